/*
 * Runs a search over HTTP and reports the outcome of every received body through
 * OnlineDataManager.onSearchInfoSuccess. collectParameters records the search type and keyword
 * first, so they can be stamped on the result. The body is parsed as a TSearchResult, its IRet is
 * copied in as the return code, and type and keyword are applied again. A body that cannot be
 * parsed still goes out as a success call with code -1, and only a transport failure calls
 * onSearchInfoFailed.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TSearchResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SeachInfoGetter extends
		BaseHttpClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {

	/**
	 * They default to 0 and the empty string and keep the last request's values if the instance is
	 * reused.
	 */
	private int type = 0;
	private String keyword = "";

	public SeachInfoGetter(Context context) {
		super(context);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> args) {
		if (args != null) {
			// A present args map must contain "type", since a missing key throws on isEmpty();
			// "keyword" may be absent and then stays null.
			String strType = args.get("type");
			if (!strType.isEmpty()) {
				type = Integer.valueOf(strType);
			}
			keyword = args.get("keyword");
		}
		return super.collectParameters(args);
	}

	@Override
	public String getResult(String result) {
		return result;
	}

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
		return "";
	}

	@Override
	public String getFailedMessage() {
		return "";
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/Search";
	}

	@Override
	public void afterSuccess(String result) {
		TSearchResult requestResult = new TSearchResult();
		requestResult.setType(type);
		requestResult.setKeyword(keyword);

		OnlineDataManager onlineDataManager = PelmevexApplication
				.getInstance().getOnlineDataManager();
		TSearchResult searchresult = null;
		try {
			searchresult = JSON.parseObject(result,
					new TypeReference<TSearchResult>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when parsing failed: the null searchresult or a missing IRet then throws, and
		// the empty catch discards the exception, leaving the code unset.
		try {
			searchresult.setResponseRetCode(JSON.parseObject(result).getInteger("IRet"));
		} catch (Exception e) {
		}
		try {
			if (searchresult != null) {
				// The parsed object replaces the pre-filled one, so type and keyword must be
				// copied onto it again, or the listener loses them.
				requestResult = searchresult;
				requestResult.setType(type);
				requestResult.setKeyword(keyword);
				onlineDataManager.onSearchInfoSuccess(requestResult);
			} else {
				// -1 marks a body that did not parse as a search result, still delivered through
				// the success call.
				requestResult.setResponseRetCode(-1);
				onlineDataManager.onSearchInfoSuccess(requestResult);
			}
		} catch (Exception e) {
			// Fallback reads IRet and RetMsg straight from the raw body, and the finally block
			// reports onSearchInfoSuccess whether or not that read works.
			try {
				JSONObject jobj = JSON.parseObject(result);
				requestResult.setResponseRetCode(jobj.getInteger("IRet"));
				requestResult.setResponseMsg(jobj.getString("RetMsg"));
			} catch (Exception extraE) {
				extraE.printStackTrace();
			} finally {
				onlineDataManager.onSearchInfoSuccess(requestResult);
			}
		}
	}

	@Override
	public void afterFailed(String msg, Exception e) {
		// Only transport errors end here; the listener gets no code, message or keyword.
		OnlineDataManager onlineDataManager = PelmevexApplication
				.getInstance().getOnlineDataManager();
		onlineDataManager.onSearchInfoFailed();
	}

}
