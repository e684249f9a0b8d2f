/*
 * Fetches the recommended-app list and delivers it to OnlineDataManager.onGetRecmdAppListSucceeded
 * as a GetRecmdAppListResult. The expected success body is a JSON array of TSoftScore entries,
 * while an object carrying IRet signals a server status instead. Successful list parsing
 * explicitly sets return code 0, parse errors set -2 and transport failures set -11.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.GetRecmdAppListResult;
import com.pelmevex.appstore.bean.TSoftScore;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

/**
 * 推荐应用（列表）
 */
public class GetRecmdAppListGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {
    
    public GetRecmdAppListGetter(Context context) {
        super(context);
    }
    
	
	@Override
	public void afterSuccess(String result) {
	    GetRecmdAppListResult requestResult = new GetRecmdAppListResult();
	    OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
         // For the normal array body this object parse throws and is swallowed. That leaves
         // jsonObject null, so the else branch deserializes the array.
         JSONObject jsonObject=null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (Exception e) {
        }
        try {
            if (jsonObject != null && jsonObject.getInteger("IRet") != null) {
                requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
            } else {
                // For example, a body of [{...},{...}] yields a Vector of two TSoftScore entries.
                Vector<TSoftScore> tSoftScores =  JSON.parseObject(
                        result, new TypeReference<Vector<TSoftScore>>() {
                	}
                );
                requestResult.settSoftScores(tSoftScores);
                // Setting 0 explicitly marks a parsed list apart from the IRet and error paths,
                // which set their own codes.
                requestResult.setResponseRetCode(0);
            }
            onlineDataManager.onGetRecmdAppListSucceeded(requestResult);
        }
        catch (Exception e) {
            requestResult.setResponseRetCode(-2);  //-2服务器格式错误
            onlineDataManager.onGetRecmdAppListSucceeded(requestResult);
        }
	}

	
	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		GetRecmdAppListResult requestResult = new GetRecmdAppListResult();
		// Only this failure path tags the result with the client's HTTP key; afterSuccess does not
		// set it.
		requestResult.setmHttpKey(getHttpKey());
		requestResult.setResponseRetCode(-11);
		onlineDataManager.onGetRecmdAppListSucceeded(requestResult);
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
	public String getUrl() {
		return "http://%HOSTURL%" + "/GetRecmdAppList";
	}

	
	@Override
	public String getLoadingMessage() {
		return "";
	}


	@Override
	public String getFailedMessage() {
		return "";
	}

	
}
