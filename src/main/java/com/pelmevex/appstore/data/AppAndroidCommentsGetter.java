/*
 * Fetches an Android app's comments for one platform and reports to the application's
 * OnlineDataManager. collectParameters records the "platform" parameter in mPlatformId before the
 * request is built, and afterSuccess stamps that id on the AppAndroidCommentsResponse so the
 * listener knows which platform the list belongs to. A failed request, an empty list and any parse
 * error all end in onAppAndroidCommentsFail.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppAndroidComments;
import com.pelmevex.appstore.bean.AppAndroidCommentsResponse;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：Android应用评论 (gameid, platform, flag). The reply is a JSON array of
 * AppAndroidComments; only a non-empty list counts as success. The requested platform is handed
 * on with the list.
 */
public class AppAndroidCommentsGetter extends BaseHttpClient<HashMap<String, String>, String, String>
		implements DoAfter<String> {

	/**
	 * Platform id of the last request that named one; 0 until then.
	 */
	private int mPlatformId;

	public AppAndroidCommentsGetter(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> param) {
		if (param != null) {
			String platform = param.get("platform");
			// A missing or empty "platform" keeps the previous id; e.g. "2" sets 2. The map is
			// handed to the base class as given.
			if (platform != null && !platform.isEmpty()) {
				mPlatformId = Integer.valueOf(platform);
			}
		}
		return super.collectParameters(param);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		AppAndroidCommentsResponse requestResult = new AppAndroidCommentsResponse();
		requestResult.setCommentsPlatformID(mPlatformId);
		try {
			// The typed TypeReference makes the elements AppAndroidComments beans.
			List<AppAndroidComments> commentsList = JSON.parseObject(result,
					new TypeReference<List<AppAndroidComments>>() {
					});
			requestResult.setAppAndroidCommentsList(commentsList);

			if (commentsList != null && commentsList.size() > 0) {
				onlineDataManager.onAppAndroidCommentsSuccess(requestResult);
			} else {
				onlineDataManager.onAppAndroidCommentsFail();
			}
		} catch (Exception e) {
			// Fallback for a non-array reply such as an "IRet"/"RetMsg" error object. The finally
			// block makes sure failure is reported even if this parse throws.
			try {
				JSONObject jsonObject = JSON.parseObject(result);
				requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
				requestResult.setResponseMsg(jsonObject.getString("RetMsg"));
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				onlineDataManager.onAppAndroidCommentsFail();
			}
		}
	}

	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		// Transport failure; no platform id or message is passed on.
		onlineDataManager.onAppAndroidCommentsFail();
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
		return "http://%HOSTURL%/AppAndroidComments";
	}
}
