/*
 * Requests an authentication code with an HTTP POST and reports every outcome through one
 * OnlineDataManager.onRequestAuthCode call, tagged with this request's HTTP key. On success the
 * server's IRet field becomes the return code. A body that cannot be read that way gives -2, and a
 * transport failure gives -11, so the receiver tells the cases apart by code alone.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RequestAuthCodeResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class RequestAuthCodeGetter extends
		BaseHttpClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {

	public RequestAuthCodeGetter(Context context) {
		super(context);
	}
	
	@Override
	protected String getHttpType() {
		return "POST";
	}

	@Override
	public void afterSuccess(String result) {
		// The HTTP key is set before parsing, so even the -2 fallback result can be matched to its
		// request.
		RequestAuthCodeResult requestResult = new RequestAuthCodeResult();
		requestResult.setmHttpKey(this.getHttpKey());

		OnlineDataManager onlineDataManager = PelmevexApplication
				.getInstance().getOnlineDataManager();
		try {
			// Parsing needs a JSON object with an integer IRet; any other body ends in the catch
			// below.
			JSONObject jobj = JSON.parseObject(result);
			requestResult.setResponseRetCode(jobj.getInteger("IRet"));
			onlineDataManager.onRequestAuthCode(requestResult);
		} catch (Exception e) {
			// -2 marks a reply that arrived but could not be read, apart from -11 for the
			// transport failure below.
			requestResult.setResponseRetCode(-2);
			onlineDataManager.onRequestAuthCode(requestResult);
			e.printStackTrace();
		}
	}

	@Override
	public void afterFailed(String msg, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication
				.getInstance().getOnlineDataManager();
		RequestAuthCodeResult requestResult = new RequestAuthCodeResult();
		requestResult.setmHttpKey(this.getHttpKey());
		// No message is set, unlike the other getters' error paths, so receivers see only the
		// code.
		requestResult.setResponseRetCode(-11);
		onlineDataManager.onRequestAuthCode(requestResult);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> args) {
		return super.collectParameters(args);
	}

	@Override
	public String getResult(String result) {
		return result;
	}

	@Override
	public String parseResponse(byte[] data) {
		String result = null;
		try {
			result = new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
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
		return "http://%HOSTURL%/RequestAuthCode";
	}
}
