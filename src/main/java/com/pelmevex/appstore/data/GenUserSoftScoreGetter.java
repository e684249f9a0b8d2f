/*
 * Posts to GenUserSoftScore and reports every outcome through onGenUserSoftScoreSucceeded, with
 * the outcome carried in the result's response code. The code is 0 when the body parses as a
 * TUserSoftScoreResult and the server's IRet when the body is an object that has one. A failed
 * parse gives -2 and a failed request gives -11. Receivers must read the code rather than trust
 * the callback's name.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TUserSoftScoreResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class GenUserSoftScoreGetter extends BaseHttpClient<HashMap<String, String>, String, String>  implements DoAfter<String> {

	public GenUserSoftScoreGetter(Context mContext) {
		super(mContext);
	}

	@Override
	public void afterSuccess(String response) {
		TUserSoftScoreResult requestResult = new TUserSoftScoreResult();
		
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		// The first parse is only a probe; an array or non-JSON body leaves jsonObject null and
		// falls through to the typed parse.
		JSONObject jsonObject = null;
		try {
			jsonObject = JSON.parseObject(response);
		} catch(Exception e) {}
		
		try {
			// A body that carries IRet is treated as an error reply, and the result then holds
			// only that code.
			if(jsonObject != null && jsonObject.getInteger("IRet") != null) {
				requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
			} else {
                // The fresh object is replaced by the parsed one, and setting code 0 marks it as a
                // real score result.
                TUserSoftScoreResult tUserSoftScoreResult = JSON.parseObject(response, new TypeReference<TUserSoftScoreResult>() {});
                requestResult = tUserSoftScoreResult;
                requestResult.setResponseRetCode(0);
			}
			onlineDataManager.onGenUserSoftScoreSucceeded(requestResult);
		} catch (Exception e) {
			// an empty response parses to null
			if (requestResult == null) {
				requestResult = new TUserSoftScoreResult();
			}
			requestResult.setResponseRetCode(-2);
			onlineDataManager.onGenUserSoftScoreSucceeded(requestResult);
		}
	}
	
	@Override
	public void afterFailed(String request, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		TUserSoftScoreResult requestResult = new TUserSoftScoreResult();
		// Only the transport-failure path copies getHttpKey() into the result.
		requestResult.setmHttpKey(getHttpKey());
		requestResult.setResponseRetCode(-11);
		onlineDataManager.onGenUserSoftScoreSucceeded(requestResult);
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
        return "";
    }
    
    @Override
	protected String getHttpType() {
		return "POST";
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/GenUserSoftScore";
	}
}
