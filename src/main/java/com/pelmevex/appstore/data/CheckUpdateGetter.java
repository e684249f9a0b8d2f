/*
 * Posts to CheckUpdate, parses the UTF-8 body as a list of TCheckUpdateOut and wraps it in a
 * CheckUpdateResult for onCheckUpdateSuccess. After the manager has the new data, the running
 * AppStoreActivity, if there is one, is told to refresh its update display, so the refresh sees
 * the stored result. A null list, a parse exception or a transport failure each lead to
 * onCheckUpdateFailed.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.CheckUpdateResult;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckUpdateGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements DoAfter<String> {
	
	public CheckUpdateGetter(Context mContext) {
		super(mContext);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> params) {
		return super.collectParameters(params);
	}

	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();

		CheckUpdateResult stResult = new CheckUpdateResult();
		try {
			List<TCheckUpdateOut> vCheckUpdateOut = JSON.parseObject(result, new TypeReference<List<TCheckUpdateOut>>() {});
            // An empty list still counts as success here, whereas AppTypeInfoGetter treats an
            // empty list as failure.
            if (vCheckUpdateOut != null) {
                stResult.setCheckUpdateResult(vCheckUpdateOut);
                onlineDataManager.onCheckUpdateSuccess(stResult);
                // getInstance() is null when no AppStoreActivity instance is registered, and the
                // check skips the refresh in that case.
                if (AppStoreActivity.getInstance() != null) {
                	AppStoreActivity.getInstance().refreshUpdateInfo();
                }
            } else {
            	onlineDataManager.onCheckUpdateFailed();
            }
		} catch(Exception e) {
			onlineDataManager.onCheckUpdateFailed();
		}
	}

	@Override
	public void afterFailed(String request, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
        onlineDataManager.onCheckUpdateFailed();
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
		return "http://%HOSTURL%/CheckUpdate";
	}
	
	@Override
	protected String getHttpType() {
		return "POST";
	}
	
	@Override
	public String getResult(String response) {
		return response;
	}

	@Override
	public String parseResponse(byte[] data) {
		String response = null;
		try {
			// An unsupported charset leaves the result null, which is returned as the response
			// string.
			response = new String(data, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
}
