/*
 * Sends a MakeAdvance POST for one object and reports to OnlineDataManager.onMakeAdvance with the
 * object id and the raw response text. collectParameters records the id from the request
 * parameters. Both afterSuccess and afterFailed put that id on the result they hand over.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.MakeAdvanceResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MakeAdvanceGetter extends BaseHttpClient<HashMap<String, String>, String, String>
		implements DoAfter<String> {

	/**
	 * This is set only when the parameters contain an "id" key. Otherwise it keeps any earlier
	 * value, or null.
	 */
	private String objId;
    
    public MakeAdvanceGetter(Context context) {
        super(context);
    }
   
	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		MakeAdvanceResult requestResult = new MakeAdvanceResult();
		requestResult.setObjId(objId);
		// The body is passed on unparsed; no return code or JSON handling happens here.
		requestResult.setData(result);
		onlineDataManager.onMakeAdvance(requestResult);
	}


	@Override
	public void afterFailed(String result, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		MakeAdvanceResult requestResult = new MakeAdvanceResult();
		// Failure is signalled only by a null data value, since no return code is set on this
		// result.
		requestResult.setData(null);
		requestResult.setObjId(objId);
		onlineDataManager.onMakeAdvance(requestResult);
	}



	@Override
	public Map<String, String> collectParameters(HashMap<String, String> param) {
		if(param != null){
			if(param.containsKey("id")){
				objId = param.get("id");
			}
		}
		return super.collectParameters(param);
	}

	@Override
	public String getResult(String resultStr) {
		
		return resultStr;
	}

	@Override
	public String parseResponse(byte[] data) {
	
		try {
			return new String(data,"utf8");
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%" + "/MakeAdvance";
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
