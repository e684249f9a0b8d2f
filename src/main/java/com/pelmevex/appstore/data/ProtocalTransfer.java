/*
 * Sends SDK gateway requests as HTTPS POSTs and turns every outcome into a BaseSDKResponse for
 * OnlineDataManager.onHandleMsg. A successful body is handed to the shared ProtocalData, whose
 * return code, together with this request's HTTP key and the command from setCmd, is forwarded. A
 * transport failure is forwarded the same way with code -11. setCmd has to be called before the
 * reply arrives, because the command is read only when the response is wrapped.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.utils.BaseHttpsClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ProtocalTransfer extends
		BaseHttpsClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {
	
	private Context mContext;
	
	/**
	 * Defaults to 0 when setCmd is not called, and is then reported as such in the forwarded
	 * response.
	 */
	private int iCmd;

	public ProtocalTransfer(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected String getHttpType() {
		return "POST";
	}
	
	@Override
	protected String getProtocal() {
		return "https";
	}
	
	public void setCmd(int iCmd) {
		this.iCmd = iCmd;
	}
	
	@Override
	public void afterSuccess(String result) {
		// The body still holds a Base64 envelope here; the code is 0, -99 for a stale sequence, or
		// the server's result code.
		int iRet = ProtocalData.getInstance().parseResonse(result);
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		BaseSDKResponse rsp = new BaseSDKResponse();
		rsp.setmHttpKey(this.getHttpKey());
		rsp.setResponseRetCode(iRet);
		rsp.setResponseMsg("");
		rsp.setCmd(iCmd);
		
		onlineDataManager.onHandleMsg(rsp);
	}

	@Override
	public void afterFailed(String msg, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		BaseSDKResponse rsp = new BaseSDKResponse();
		rsp.setmHttpKey(this.getHttpKey());
		// -11 marks a network-level failure, apart from the codes parseResonse can return.
		rsp.setResponseRetCode(-11);
		rsp.setResponseMsg("");
		rsp.setCmd(iCmd);
		onlineDataManager.onHandleMsg(rsp);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> args) {
		return super.collectParameters(args);
	}

	@Override
	public String getResult(String result) {
		return result;
	}

	/**
	 * Decodes the raw bytes as UTF-8 text, which afterSuccess then passes on to the Base64
	 * decoder; null is returned only if that charset is refused.
	 */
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
		// The loading text reads "logging in...", matching the login commands sent through this
		// client.
		return "正在登陆中...";
	}

	@Override
	public String getFailedMessage() {
		return "";
	}

	@Override
	public String getUrl() {
		return "https://%HOSTURL%/GateServer";
	}
}
