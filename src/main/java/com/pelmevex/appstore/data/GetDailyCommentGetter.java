/*
 * Fetches one page of daily comments from GetDailyComment and returns a GetDailyCommentResult
 * through onGetDailyComment for every outcome. collectParameters records the page number from the
 * "index" parameter, and each result is stamped with it. That call must therefore happen before
 * the response callbacks for the page to be right. An object body with IRet yields that code; any
 * other body is read as a Vector of TDailyAppComment, and parse errors or transport failures give
 * -2.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.GetDailyCommentResult;
import com.pelmevex.appstore.bean.TDailyAppComment;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GetDailyCommentGetter extends BaseHttpClient<HashMap<String, String>, String, String>  implements DoAfter<String> {

	/**
	 * Holds the page from the latest collectParameters call; it stays 0 until an "index" is seen
	 * and keeps its old value when a later call has none.
	 */
	private int pagetIndex;
	
	public GetDailyCommentGetter(Context mContext) {
		super(mContext);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> params) {
	    if(params != null && params.containsKey("index")) {
	        // Integer.parseInt throws NumberFormatException for text such as "2a", and that
	        // exception escapes collectParameters.
	        pagetIndex = Integer.parseInt(params.get("index"));
	    }
		return super.collectParameters(params);
	}

	@Override
	public void afterSuccess(String response) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		GetDailyCommentResult requestResult = new GetDailyCommentResult();
		requestResult.setPagetIndex(pagetIndex);
		
		JSONObject jsonObject = null;
		try {
			// This parse only probes for an error object; an array body throws, leaves jsonObject
			// null and takes the list branch.
			jsonObject = JSON.parseObject(response);
		} catch (Exception e) {}

		try {
			// 如果包含IRet就是返回错误状态了
			if (jsonObject != null && jsonObject.getInteger("IRet") != null) {
				requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
			} else {
				// No response code is set in this branch, so the result keeps
				// GetDailyCommentResult's initial code.
				Vector<TDailyAppComment> vDailyAppComments = JSON.parseObject(response, new TypeReference<Vector<TDailyAppComment>>() {});
                requestResult.setmDailyAppComments(vDailyAppComments);				
			}
			onlineDataManager.onGetDailyComment(requestResult);
		} catch (Exception e) {
			requestResult.setResponseRetCode(-2);
			onlineDataManager.onGetDailyComment(requestResult);
		}
	}
	
	@Override
	public void afterFailed(String request, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		GetDailyCommentResult requestResult = new GetDailyCommentResult();
		requestResult.setPagetIndex(pagetIndex);
		// The code is the same -2 as a parse error, so the receiver cannot tell a transport
		// failure from a bad body, unlike GenUserSoftScoreGetter's -11.
		requestResult.setResponseRetCode(-2);
		
		onlineDataManager.onGetDailyComment(requestResult);
	}

	@Override
	public String getResult(String response) {
		return response;
	}

	@Override
	public String parseResponse(byte[] data) {
		String response = null;
		try {
			// On an unsupported charset this returns null; the probe then gives no object, and the
			// list parse decides the result.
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
        return "";
     }
	
	@Override
	public String getUrl() {
		return "http://%HOSTURL%/GetDailyComment";
	}
}
