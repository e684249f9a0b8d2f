/*
 * Submits user feedback to the Feedback endpoint and judges the outcome only from the raw reply
 * text. A reply containing "OK" goes to onFeedBackSuccess along with the text, and anything else
 * goes to onFeedBackFailed. A transport failure also calls onFeedBackFailed.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class FeedBackGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements DoAfter<String>{


	public FeedBackGetter(Context mContext) {
		super(mContext);
	}

	@Override
	public Map<String, String> collectParameters(HashMap<String, String> params) {
		return super.collectParameters(params);
	}
	
	@Override
	public void afterSuccess(String result) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
		try {
			// This is a case-sensitive substring test, so a reply such as {"msg":"OK"} counts as
			// success and "ok" does not.
			if(result.contains("OK")) {
				onlineDataManager.onFeedBackSuccess(result);
			} else {
				onlineDataManager.onFeedBackFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onlineDataManager.onFeedBackFailed();
		}
	}

	@Override
	public void afterFailed(String request, Exception e) {
		OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
        onlineDataManager.onFeedBackFailed();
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
        // This is the failure message the base client may show, and it is set only for this
        // submission.
        return "提交反馈建议失败";
    }

	@Override
	public String getUrl() {
		return "http://%HOSTURL%/Feedback";
	}
}
