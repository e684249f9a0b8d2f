/*
 * Posts a request to BatchAppInfo, parses the UTF-8 body as a list of RankAppInfo and hands it to
 * OnlineDataManager.onGetBatchAppInfo. Every failure, whether the transport fails or the JSON is
 * not a list, reaches the same callback with null. The receiver therefore has to treat null as the
 * failure signal.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchAppInfoGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements DoAfter<String>{


	public BatchAppInfoGetter(Context mContext) {
		super(mContext);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		
		try {
			// Whatever this parse returns, an empty list included, is passed on unchecked. An
			// exception thrown inside onGetBatchAppInfo is also caught below, which leads to a
			// second call with null.
			List<RankAppInfo> userAppInfos = JSON.parseObject(result, new TypeReference<List<RankAppInfo>>() {});
			onlineDataManager.onGetBatchAppInfo(userAppInfos);
		} catch (Exception e) {
			onlineDataManager.onGetBatchAppInfo(null);
		}		
	}

	@Override
	public void afterFailed(String request, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		onlineDataManager.onGetBatchAppInfo(null);		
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
    public String getLoadingMessage() {
        return "";
    }
	
	@Override
	protected String getHttpType() {
		// Unlike the GenreType, GetDailyAppList and Feedback getters, this request overrides the
		// method to POST.
		return "POST";
	}
    
    @Override
    public String getFailedMessage() {
        return "获取收藏列表数据失败";
    }

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/BatchAppInfo";
	}
	
	@Override
	public String parseResponse(byte[] data) {
		String response = null;
		try {
			// On an unsupported charset the method returns null, and the parse in afterSuccess
			// then decides the outcome.
			response = new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
}
