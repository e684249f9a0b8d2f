/*
 * Fetches one iOS app's detail and reports it to the application's OnlineDataManager. afterSuccess
 * first parses the reply as a generic JSONObject to reject error replies, then parses it again
 * into an AppIosDetail, wraps it in an AppIosDetailResponse and calls onAppIosDetailSuccess.
 * Unlike the Android detail, no inner field is checked, so any object without "IRet" succeeds.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppIosDetail;
import com.pelmevex.appstore.bean.AppIosDetailResponse;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 功能描述：iOS应用详情 (gameid, flag). The reply is one AppIosDetail object; an object holding
 * "IRet" is an error.
 */
public class AppIosDetailGetter extends BaseHttpClient<HashMap<String, String>, String, String>
		implements DoAfter<String> {

	public AppIosDetailGetter(Context context) {
		super(context);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		AppIosDetailResponse requestResult = new AppIosDetailResponse();
		try {
			// A reply that is not a JSON object throws here and goes to the catch; one that parses
			// to null is rejected below.
			JSONObject jsonObject = JSON.parseObject(result);
			// 如果包含IRet就是返回错误状态了
			if (jsonObject == null || jsonObject.getInteger("IRet") != null) {
				onlineDataManager.onAppIosDetailFailed();
				return;
			}
			AppIosDetail detail = JSON.parseObject(result, new TypeReference<AppIosDetail>() {
			});
			requestResult.setAppIosDetail(detail);
			onlineDataManager.onAppIosDetailSuccess(requestResult);
		} catch (Exception e) {
			// Any exception from either parse reports failure.
			onlineDataManager.onAppIosDetailFailed();
		}
	}

	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		onlineDataManager.onAppIosDetailFailed();
	}

	@Override
	public String getResult(String result) {
		return result;
	}

	@Override
	public String parseResponse(byte[] data) {
		try {
			return new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getLoadingMessage() {
		return "";
	}

	@Override
	public String getFailedMessage() {
		return "";
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/AppIosDetail";
	}
}
