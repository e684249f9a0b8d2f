/*
 * Sends usage reports to the DataReport endpoint and ignores the reply: afterSuccess and
 * afterFailed both do nothing. No caller therefore learns whether a report was delivered. The
 * three public constants name the report kinds, and callers place them in the request parameters.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DataReportGetter extends
		BaseHttpClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {
	
	/**
	 * No code in this class reads these values; they are only exposed for callers building
	 * parameters.
	 */
	public final static String DATA_REPORT_TYPE_DOWNLOAD = "download";
	public final static String DATA_REPORT_TYPE_LOGIN = "login";
	public final static String DATA_REPORT_TYPE_ONLINE = "online";
	
	public DataReportGetter(Context mContext) {
		super(mContext);
	}

	@Override
	public void afterFailed(String request, Exception e) {
		/* do nothing */
	}

	@Override
	public void afterSuccess(String result) {
		
	}

	@Override
	public Map<String, String> collectParameters(
			HashMap<String, String> params) {
		return super.collectParameters(params);
	}
	
	@Override
	public String getResult(String response) {
		// The decoded body is returned as is, with no parsing, because neither callback looks at
		// it.
		return response;
	};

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
	public String getUrl() {
		return "http://%HOSTURL%/DataReport";
	}
}
