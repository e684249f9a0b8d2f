/*
 * Requests GetDailyAppList, parses the UTF-8 body into a Vector of TDailyAppSimpleInfo and passes
 * it to OnlineDataManager.onGetDailyAppList. A transport failure or a parse error passes null to
 * that same callback. The HTTP method is not overridden, so the request uses BaseHttpClient's
 * getHttpType.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DailyAppListGetter  extends BaseHttpClient<HashMap<String, String>, String, String>  implements DoAfter<String> {


	public DailyAppListGetter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance()
				.getOnlineDataManager();

		try {
			// The TypeReference names Vector, so fastjson builds a Vector rather than a general
			// List for the callback.
			Vector<TDailyAppSimpleInfo> vDailyAppSimpleInfo = JSON.parseObject(result, new TypeReference<Vector<TDailyAppSimpleInfo>>() {});
            onlineDataManager.onGetDailyAppList(vDailyAppSimpleInfo);
		} catch (Exception e) {
			onlineDataManager.onGetDailyAppList(null);
		}
	}

	@Override
	public void afterFailed(String request, Exception e) {
        PelmevexApplication.getInstance().getOnlineDataManager().onGetDailyAppList(null);		
	}
	
	@Override
	public Map<String, String> collectParameters(HashMap<String, String> params) {
		return super.collectParameters(params);
	}

	@Override
	public String getResult(String response) {
		return response;
	}

	@Override
	public String parseResponse(byte[] data) {
		String response = null;
		try {
			response = new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public String getLoadingMessage() {
		return "";
	}

	@Override
	public String getFailedMessage() {
		// This is one of the few getters that supplies a non-empty failure message; the others
		// here mostly return "".
		return "网络连接失败";
	}
	
	@Override
	public String getUrl() {
		return "http://%HOSTURL%/GetDailyAppList";
	}
}
