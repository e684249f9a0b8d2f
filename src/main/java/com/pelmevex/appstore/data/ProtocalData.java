/*
 * Builds the request bodies for the SDK gateway and checks and decodes its replies, shared through
 * a lazily created instance. genPostString wraps a JCE struct in a ZXSDKProtocol client envelope,
 * stamps it with the next sequence number for its command, encodes it into a fixed buffer and
 * returns it as Base64. parseResonse decodes the server envelope and accepts it only if its
 * sequence number matches the last one issued for that command. Accepted login, balance and
 * pay-history replies are decoded, and their results go to UserCenterManager or into mPayHistory.
 * Because the sequence map lives in the instance, requests and replies must go through the same
 * instance.
 */
package com.pelmevex.appstore.data;

import android.annotation.SuppressLint;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.Base64Coder;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.Logger;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamOut;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryBalanceParamOut;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryPayHistoryParamOut;
import com.evrinix.zxsdk.jce.ZXSDK.ZXSDKProtocol;

import java.util.HashMap;
import java.util.Map;

public class ProtocalData {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ProtocalData mInstance;
	
	public static ProtocalData getInstance() {
		if (mInstance == null) {
			mInstance = new ProtocalData();
		}
		return mInstance;
	}
	
	/**
	 * The constructor is public, so any other instance gets its own empty sequence map; a reply
	 * parsed through getInstance() only matches requests built through getInstance().
	 */
	public ProtocalData() {
		init();
	}
	
	private final static String Tag = "duola_protocal";
	/**
	 * 协议编码缓冲区大小
	 */
	private static final int Buf_Size = 1024 * 10;
	//存储不同命令周的请求ID号
	private Map<Integer, Integer> mRequestID;
	/**
	 * 初始化
	 */
	@SuppressLint("UseSparseArrays")
	public void init() {
		mRequestID = new HashMap<Integer, Integer>();
		mRequestID.clear();
	}
	/**
	 * 根据命令字生成ID,同一条指令ID号依次累加，
		不同指令的ID号不同
	 * @param nCmd
	 * @return
	 */
	@SuppressLint("UseValueOf")
	private int genRequestID(int nCmd) {
		int request_id = 0;
		if (mRequestID.containsKey(nCmd)) {
			request_id = mRequestID.get(nCmd);
			request_id += 1;
			mRequestID.put(nCmd, request_id);
		} else {
			request_id = 1;
			mRequestID.put(nCmd, new Integer(request_id));
		}
		return request_id;
	}
	
	/**
	 * True only when a reply's sequence equals the last one issued for its command. If requests 1
	 * and 2 for the same command are in flight, the late reply to 1 is rejected; a command never
	 * sent here has no entry and is rejected too.
	 */
	private boolean checkRequestValide(int nCmd, int request_id) {
		boolean bRet = false;
		
		if (mRequestID.containsKey(nCmd)) {
			int rec_request_id = mRequestID.get(nCmd);
			if (rec_request_id == request_id) {
				bRet = true;
			}
		}
		
		return bRet;
	}
	/**
	 * 根据命令字和协议结构体－生成一份post请求
	 * @param nCmd
	 * @param data
	 * @return
	 */
	public String genPostString(int nCmd, JceStruct data) {
		// The payload struct is serialized and Base64-encoded into sInputParam, so the server sees
		// it as text inside the envelope.
		ZXSDKProtocol zxSDK = new ZXSDKProtocol();
		
		zxSDK.client.shVersion = EnvironmentConf.getVersionCode();
		zxSDK.client.shAppId = EnvironmentConf.getAppID();
		zxSDK.client.sDeviceId = DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance().getApplicationContext());
		zxSDK.client.shCmd = 1;
		// Advances the per-command counter, so every call, even one whose body is never sent,
		// makes earlier replies for that command stale.
		zxSDK.client.iMsgSeq = genRequestID(nCmd);
		zxSDK.client.iTimeStamp = (int) (System.currentTimeMillis() / 1000L);
		zxSDK.client.cscallRpcFun.stCmdInfo.iSvrCmd = nCmd;
		zxSDK.client.cscallRpcFun.sInputParam = String.copyValueOf(Base64Coder.encode(data.toByteArray()));
		zxSDK.client.cFlag = 1;
		zxSDK.client.shMsgLen = 1;
		zxSDK.client.iOptionLen = 1;
		zxSDK.client.sOption = "1";
		// The login token from the user center serves as the signature; it is read at build time,
		// so a token obtained later is not in bodies built before.
		zxSDK.client.sSignature = UserCenterManager.getInstance().getSDKLoginMapParam("token");
		
		// The envelope is encoded into a fixed 10 KB buffer and the whole buffer is
		// Base64-encoded, so unused trailing bytes are sent as well.
		byte[] jsonData = new byte[Buf_Size];
		zxSDK.client.Encode(jsonData, Buf_Size, 0);
		
		return String.copyValueOf(Base64Coder.encode(jsonData));
	}
	/**
	 * 协议并根据命令字处理协议返回，非0代表解析出错，为实际错误码
	 * @param httpResponse
	 * @return
	 */
	public int parseResonse(String httpResponse) {
		int iRet = 0;
		
		ZXSDKProtocol zxSDK = new ZXSDKProtocol();
		byte[] jsonData = Base64Coder.decode(httpResponse);

		zxSDK.server.Decode(jsonData, jsonData.length, 0);
		int nCmd = zxSDK.server.sccallRpcFun.stCmdInfo.iSvrCmd;
		
		// The sequence check runs before the result code, so a stale reply reports -99 even when
		// the server marked it as failed.
		if (!checkRequestValide(nCmd, zxSDK.server.iMsgSeq)) {
			Logger.getLogger(Tag).error("enter here | parseResonse | checkRequestValide false | iMsgSeq = " + zxSDK.server.iMsgSeq);
			return -99;
		}
		
		if (zxSDK.server.shResultId != 0) {
			Logger.getLogger(Tag).error("enter here | parseResonse fail | protocal.server.shResultId = " +  zxSDK.server.shResultId);
			return zxSDK.server.shResultId;
		} else{
			Logger.getLogger(Tag).info("enter here parseResonse success | cmd = " + nCmd);
		}
		
		switch (nCmd) {
		case 1:
		case 2:
			parseLoginResponse(nCmd, zxSDK.server.sccallRpcFun.sOutParam);
			break;

		case 6:
			parseGetBalanceResponse(nCmd, zxSDK.server.sccallRpcFun.sOutParam);
			break;
			
		case 12:
			parseQueryPayHistoryResponse(nCmd, zxSDK.server.sccallRpcFun.sOutParam);
			break;
		}
		
		return iRet;
	}
	/**
	 * 解析登录响应
	 * @param nCmd
	 * @param sOutString
	 */
	private void parseLoginResponse(int nCmd, String sOutString) {
		TLoginParamOut tLoginParamOut = new TLoginParamOut();
		tLoginParamOut.readFrom(new JceInputStream(Base64Coder.decode(sOutString)));
		UserCenterManager.getInstance().afterSDKLoginSucceed(tLoginParamOut);
	}
	
	private void parseGetBalanceResponse(int nCmd, String sOutString) {
		TQueryBalanceParamOut tQueryBalanceParamOut = new TQueryBalanceParamOut();
		tQueryBalanceParamOut.readFrom(new JceInputStream(Base64Coder.decode(sOutString)));
		UserCenterManager.getInstance().afterGetBalanceSucceed(tQueryBalanceParamOut.iBalance);
	}
	
	/**
	 * Unlike the other decoders, this one only stores the result and notifies no one. Readers must
	 * fetch mPayHistory after the command-12 reply is handled, and each later reply replaces it.
	 */
	private void parseQueryPayHistoryResponse(int nCmd, String sOutString) {
		TQueryPayHistoryParamOut tQueryPayHistoryParamOut = new TQueryPayHistoryParamOut();
		tQueryPayHistoryParamOut.readFrom(new JceInputStream(Base64Coder.decode(sOutString)));
		mPayHistory = tQueryPayHistoryParamOut;
	}

	/** The last pay history (cmd 12) parsed, for ChargeInfoActivity. */
	public TQueryPayHistoryParamOut mPayHistory;
}
