/*
 * Sends an AddDailyComment request as a POST and forwards the reply text to the application's
 * OnlineDataManager without parsing it. parseResponse decodes the bytes, getResult passes the text
 * on unchanged, and afterSuccess and afterFailed both end in onAddDailyComment, so that one
 * callback sees every outcome.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * POSTs an AddDailyComment body. The raw reply (the new hot comment list, or an object holding
 * "IRet") goes to onAddDailyComment unparsed; null marks a failure.
 */
public class AddDailyCommentGetter extends BaseHttpClient<HashMap<String, String>, String, String>
		implements DoAfter<String> {

	public AddDailyCommentGetter(Context context) {
		super(context);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		onlineDataManager.onAddDailyComment(result);
	}

	@Override
	public void afterFailed(String result, Exception e) {
		// The failing text and exception are dropped; only null reaches the manager.
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		onlineDataManager.onAddDailyComment(null);
	}

	@Override
	public String getResult(String resultStr) {
		return resultStr;
	}

	@Override
	public String parseResponse(byte[] data) {
		try {
			// A decoding failure returns null, the same value afterFailed sends.
			return new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/AddDailyComment";
	}

	@Override
	public String getLoadingMessage() {
		return "";
	}

	@Override
	public String getFailedMessage() {
		return "网络连接失败";
	}

	@Override
	protected String getHttpType() {
		return "POST";
	}
}
