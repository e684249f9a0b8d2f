/*
 * Fetches a single gift for a game by POST and reports it to
 * OnlineDataManager.onGetGameGiftSucceeded. afterSuccess deserializes the whole body into a
 * temporary TGetGameGiftResult and copies its gift overview and gift detail into a fresh result. A
 * body carrying IRet only sets the return code. Parse errors give -2 and transport failures give
 * -11, both through the same callback.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TGetGameGiftResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 功能描述：根据游戏id获取某一个礼包
 */
public class GetGameGiftGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {

	public GetGameGiftGetter(Context context) {
		super(context);
	}

	@Override
	public void afterSuccess(String result) {
		TGetGameGiftResult response = new TGetGameGiftResult();
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		// Parse errors are ignored, so a body that is not a JSON object falls through to the typed
		// deserialization below.
		JSONObject jsonObject = null;
		try{
			jsonObject = JSON.parseObject(result);
		}catch (Exception e){

		}
		try{
			if (jsonObject != null && jsonObject.getInteger("IRet") != null) {
				response.setResponseRetCode(jsonObject.getInteger("IRet"));
			} else {
				// The body is read into a throwaway object and only its two gift parts are copied.
				// This path sets no return code on response.
				TGetGameGiftResult gameGiftResult = JSON.parseObject(result, new TypeReference<TGetGameGiftResult>() {});
				response.setStGameGiftInfo(gameGiftResult.getStGameGiftInfo());//礼包概况
				response.setStGiftInfo(gameGiftResult.getStGiftInfo());//礼包详情
			}
			onlineDataManager.onGetGameGiftSucceeded(response);
		}catch (Exception e){
			// -2 is the same format-error code the other getters use when a body cannot be parsed.
			response.setResponseRetCode(-2);
			onlineDataManager.onGetGameGiftSucceeded(response);
		}
	}

	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		TGetGameGiftResult response = new TGetGameGiftResult();
		response.setResponseRetCode(-11);
		onlineDataManager.onGetGameGiftSucceeded(response);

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
	public String getUrl() {
		return "http://%HOSTURL%" + "/GetGameGift";
	}

	@Override
	public String getLoadingMessage() {
		return "";
	}

	@Override
	protected String getHttpType() {
		return "POST";
	}

	@Override
	public String getFailedMessage() {
		return "";
	}

}
