/*
 * Requests the daily recommended-app info over HTTP and hands a GetDailyAppInfoResult to the
 * application's OnlineDataManager through onGetTodayContent. Before the request goes out,
 * collectParameters keeps the "date" parameter in a field. afterSuccess later stamps that date
 * onto the result, so the date reported is whichever one was last collected. The response bytes
 * are decoded as UTF-8 text. That text is parsed first as TDailyAppInfo and, if that throws, as an
 * error object carrying IRet and RetMsg.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.GetDailyAppInfoResult;
import com.pelmevex.appstore.bean.TDailyAppInfo;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TodayRecommendGetter extends BaseHttpClient<HashMap<String, String>, String, String>
        implements DoAfter<String> {
    /**
     * Date copied from the request parameters. It stays null if no parameters were passed or they
     * had no "date" key.
     */
    private String date;

    public TodayRecommendGetter(Context context) {
        super(context);
    }

    @Override
    public void afterSuccess(String response) {
        GetDailyAppInfoResult result = new GetDailyAppInfoResult();
        OnlineDataManager manager = PelmevexApplication.getInstance().getOnlineDataManager();
        try {
            TDailyAppInfo object = JSON.parseObject(response, new TypeReference<TDailyAppInfo>() {
            });
            result.setmDate(date);
            result.setsTDailyAppInfo(object);
            manager.onGetTodayContent(result);
        } catch (Exception e) {
            // Fallback that reads the error code and message from the raw JSON. Even when this
            // parse throws and the inner catch returns, the finally block still delivers the
            // result, so the manager is notified on every path through this catch.
            try {
                JSONObject object = JSON.parseObject(response);
                result.setResponseRetCode(object.getInteger("IRet"));
                result.setResponseMsg(object.getString("RetMsg"));
            } catch (Exception e1) {
                return;
            } finally {
                manager.onGetTodayContent(result);
            }
        }
    }

    @Override
    public void afterFailed(String e, Exception errorInfo) {
        // A failed request is reported as a fresh result with no date, info, code or message set.
        GetDailyAppInfoResult result = new GetDailyAppInfoResult();
        OnlineDataManager manager = PelmevexApplication.getInstance().getOnlineDataManager();
        manager.onGetTodayContent(result);
    }

    @Override
    public Map<String, String> collectParameters(HashMap<String, String> parameters) {
        if (parameters != null) {
            date = parameters.get("date");
        }
        return super.collectParameters(parameters);
    }

    @Override
    public String getResult(String response) {
        return response;
    }

    @Override
    public String parseResponse(byte[] response) {
        // If the charset lookup throws, respStr stays null and null is returned.
        String respStr = null;
        try {
            respStr = new String(response, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return respStr;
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
    public String getUrl() {
        return "http://%HOSTURL%/GetDailyAppInfo";
    }
}
