/*
 * Fetches the genre/type list from the GenreType endpoint, decodes the body as UTF-8 text and
 * parses it into a list of TypeInfo for the application's OnlineDataManager. A non-empty list is
 * cached as the raw body under the "type_info" key of the "home_info_file" preferences, then
 * onAppTypeSuccess receives it. An empty or null list, a transport failure or a body that is not a
 * JSON array all end in onAppTypeFailed. A body that is not an array is read a second time as an
 * object holding IRet and RetMsg.
 */
package com.pelmevex.appstore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TypeInfo;
import com.pelmevex.appstore.bean.TypeRequestResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppTypeInfoGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements DoAfter<String>{

	public AppTypeInfoGetter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public Map<String, String> collectParameters(HashMap<String, String> params) {
		return super.collectParameters(params);
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/GenreType";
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
	public void afterFailed(String request, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		onlineDataManager.onAppTypeFailed();
	}
	
	@Override
	public void afterSuccess(String response) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		TypeRequestResult requestResult = new TypeRequestResult();
		
		try {
			// A body that is a JSON object rather than an array throws here, which sends control
			// to the catch block that reads IRet and RetMsg.
			List<TypeInfo> userAppInfos = JSON.parseObject(response, new TypeReference<List<TypeInfo>>() {});
			requestResult.setTypeList(userAppInfos);
			
			if (userAppInfos != null && userAppInfos.size() > 0) {	
				SharedPreferences preferences = PelmevexApplication.getInstance().getSharedPreferences("home_info_file", Context.MODE_PRIVATE);
				String home_info_str = preferences.getString("type_info", "") ;
				//如果有更新就覆盖本地的缓存
				if(!home_info_str.equals(response)) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("type_info", response);
					editor.commit();
				}
				onlineDataManager.onAppTypeSuccess(requestResult);
			} else {
				onlineDataManager.onAppTypeFailed();
			}
		} catch (Exception e) {
			// The code and message are copied into requestResult, but onAppTypeFailed takes no
			// arguments, so they stay local; the finally block makes the failure callback run
			// whether or not this second parse succeeds.
			try {
				JSONObject jsonObject = JSON.parseObject(response);
				requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
				requestResult.setResponseMsg(jsonObject.getString("RetMsg"));
			} catch (Exception ey) {
				ey.printStackTrace();
			} finally {
				onlineDataManager.onAppTypeFailed();
			}
		}	
	}

	@Override
	public String getResult(String response) {
		return response;
	}

	@Override
	public String parseResponse(byte[] data) {
		String response = null;
		try {
			// If the charset lookup throws, the method returns null and afterSuccess receives
			// null.
			response = new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}


}
