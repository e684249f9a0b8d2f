/*
 * Fetches one page of a ranking list over HTTP and reports it to OnlineDataManager.
 * collectParameters runs before the request and records the rank id and page id from the
 * arguments, so the result can be tagged with them. A reply that parses as a JSON array of
 * RankAppInfo and is non-empty is reported through onRankListSuccess. An empty or unparseable
 * reply, or a transport failure, is reported through onRankListFailed.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.RankListRequestResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RankAppInfoGetter extends
		BaseHttpClient<HashMap<String, String>, String, String> implements
		DoAfter<String> {

	/**
	 * Both stay -1 unless collectParameters receives a non-empty value, and they keep their last
	 * value if the same instance is reused.
	 */
	private int mRankType;
	private int mPageId;

	public RankAppInfoGetter(Context context) {
		super(context);
		mRankType = -1;
		mPageId = -1;
	}

	@Override
	public void afterSuccess(String result) {
		RankListRequestResult requestResult = new RankListRequestResult();

		OnlineDataManager onlineDataManager = PelmevexApplication
				.getInstance().getOnlineDataManager();

		try {
			// A JSON array is read into a Set, so entries that are equal under RankAppInfo's
			// equality collapse into one.
			Set<RankAppInfo> rankappinfo = JSON.parseObject(result,
					new TypeReference<Set<RankAppInfo>>() {
					});

			requestResult.setRankList(rankappinfo);
			requestResult.setRankType(mRankType);
			requestResult.setPageId(mPageId);

			// A null or empty set counts as failure, so the last page of a list, which comes back
			// empty, arrives as onRankListFailed.
			if (rankappinfo != null && rankappinfo.size() > 0) {
				onlineDataManager.onRankListSuccess(requestResult);
			} else {
				onlineDataManager.onRankListFailed();
			}
		} catch (Exception e) {
			try {
				JSONObject jobj = JSON.parseObject(result);
				requestResult.setResponseRetCode(jobj.getInteger("IRet"));
				requestResult.setResponseMsg(jobj.getString("RetMsg"));
			} catch (Exception extraE) {
				extraE.printStackTrace();
			} finally {
				onlineDataManager.onRankListFailed();
			}
		}
	}

	@Override
	public void afterFailed(String msg, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication
				.getInstance().getOnlineDataManager();
		onlineDataManager.onRankListFailed();
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> args) {
		// When args is present it must contain both keys: a missing "rankid" or "pageid" is null
		// and throws on isEmpty(), and a non-numeric value throws from Integer.valueOf.
		if (args != null) {
			String rankid = args.get("rankid");
			if (!rankid.isEmpty()) {
				mRankType = Integer.valueOf(rankid);
			}
			String pageid = args.get("pageid");
			if (!pageid.isEmpty()) {
				mPageId = Integer.valueOf(pageid);
			}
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
		return "拉取排行榜失败";
	}

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/OneRankAppPage";
	}

}
