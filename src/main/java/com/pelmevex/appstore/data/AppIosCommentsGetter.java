/*
 * Fetches an iOS app's comments and reports to the application's OnlineDataManager. Reply bytes
 * are decoded as UTF-8, then afterSuccess parses them as an array into an AppIosCommentsResponse
 * and calls onAppIosCommentsSuccess. A null or empty list, any parse error and a failed request
 * all end in onAppIosCommentsFail.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppIosComments;
import com.pelmevex.appstore.bean.AppIosCommentsResponse;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：iOS应用评论 (gameid, flag). The reply is a JSON array of AppIosComments; only a
 * non-empty list counts as success.
 */
public class AppIosCommentsGetter extends BaseHttpClient<HashMap<String, String>, String, String>
		implements DoAfter<String> {

	public AppIosCommentsGetter(Context context) {
		super(context);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		AppIosCommentsResponse requestResult = new AppIosCommentsResponse();
		try {
			// The anonymous TypeReference carries the element type so fastjson builds
			// AppIosComments beans.
			List<AppIosComments> commentsList = JSON.parseObject(result,
					new TypeReference<List<AppIosComments>>() {
					});
			requestResult.setAppIosCommentsList(commentsList);

			if (commentsList != null && commentsList.size() > 0) {
				onlineDataManager.onAppIosCommentsSuccess(requestResult);
			} else {
				onlineDataManager.onAppIosCommentsFail();
			}
		} catch (Exception e) {
			// Fallback for a reply that is not an array, such as an object with "IRet" and
			// "RetMsg". The codes are copied when present, and the finally block still reports
			// failure if this parse throws.
			try {
				JSONObject jsonObject = JSON.parseObject(result);
				requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
				requestResult.setResponseMsg(jsonObject.getString("RetMsg"));
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				onlineDataManager.onAppIosCommentsFail();
			}
		}
	}

	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		onlineDataManager.onAppIosCommentsFail();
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
		return "http://%HOSTURL%/AppIosComments";
	}
}
