/*
 * Fetches the list of Android store platforms and reports to the application's OnlineDataManager.
 * The reply bytes are decoded as UTF-8 text, then afterSuccess parses them into an
 * AndroidPlatformResponse and calls onAndroidPlatformSuccess. afterFailed, an empty list and any
 * parse error all end in onAndroidPlatformFailed.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AndroidPlatform;
import com.pelmevex.appstore.bean.AndroidPlatformResponse;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：Android应用商店平台列表。The reply is a JSON array of AndroidPlatform; only a
 * non-empty list counts as success.
 */
public class AndroidPlatformGetter extends BaseHttpClient<HashMap<String, String>, String, String>
		implements DoAfter<String> {

	public AndroidPlatformGetter(Context context) {
		super(context);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		AndroidPlatformResponse requestResult = new AndroidPlatformResponse();
		try {
			// The anonymous TypeReference keeps the generic element type so fastjson builds
			// AndroidPlatform objects, not plain maps.
			List<AndroidPlatform> platformList = JSON.parseObject(result,
					new TypeReference<List<AndroidPlatform>>() {
					});
			requestResult.setAndroidPlatformList(platformList);

			// A null or empty array, e.g. "[]", is treated as failure.
			if (platformList != null && platformList.size() > 0) {
				onlineDataManager.onAndroidPlatformSuccess(requestResult);
			} else {
				onlineDataManager.onAndroidPlatformFailed();
			}
		} catch (Exception e) {
			// Reached when the reply is not an array, such as an error object with "IRet" and
			// "RetMsg". Those fields are copied if present, and the finally block reports failure
			// even when this second parse throws too.
			try {
				JSONObject jsonObject = JSON.parseObject(result);
				requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
				requestResult.setResponseMsg(jsonObject.getString("RetMsg"));
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				onlineDataManager.onAndroidPlatformFailed();
			}
		}
	}

	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		// Request-level failures report the same callback as a bad reply.
		onlineDataManager.onAndroidPlatformFailed();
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
		return "http://%HOSTURL%/AndroidPlatform";
	}
}
