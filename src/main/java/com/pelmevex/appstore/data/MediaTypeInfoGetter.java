/*
 * Fetches the list of media types and reports either onMediaTypeSuccess with a
 * MediaTypeInfoResponse or onMediaTypeFail. afterSuccess deserializes the UTF-8 body as a JSON
 * array of MediaTypeInfo, and only a non-empty list counts as success. When the body cannot be
 * read as a list, it is reread as an object to record IRet and RetMsg before failing. Transport
 * failures go straight to onMediaTypeFail.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.MediaTypeInfo;
import com.pelmevex.appstore.bean.MediaTypeInfoResponse;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：介质类型
 */
public class MediaTypeInfoGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements
        DoAfter<String> {

    public MediaTypeInfoGetter(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> collectParameters(HashMap<String, String> param) {
        return super.collectParameters(param);
    }


    @Override
    public String getUrl() {
        return "http://%HOSTURL%" + "/MediaType";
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
    public void afterFailed(String result, Exception e) {

        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
        // No response object is built on this path; the callback receives no details.
        onlineDataManager.onMediaTypeFail();
    }


    @Override
    public void afterSuccess(String result) {
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
        MediaTypeInfoResponse requestResult = new MediaTypeInfoResponse();
        try{
            List<MediaTypeInfo> resultList = JSON.parseObject(
                    result, new TypeReference<List<MediaTypeInfo>>() {
                    });

            requestResult.setMediaTypeList(resultList);

            // For example, a body of [] parses to an empty list and reports failure. A null list
            // makes size() throw, which the catch below handles, and that also ends in failure.
            if (requestResult != null && resultList.size() > 0) {
                onlineDataManager.onMediaTypeSuccess(requestResult);
            } else {
                onlineDataManager.onMediaTypeFail();
            }
        }catch(Exception e){
            // 解析失败
            try {
                // An error body such as {"IRet":1,"RetMsg":"..."} fills the response's code and
                // message. The finally block makes onMediaTypeFail run whether or not this reparse
                // succeeds.
                JSONObject jsonObject = JSON.parseObject(result);
                requestResult.setResponseRetCode(jsonObject
                        .getInteger("IRet"));
                requestResult.setResponseMsg(jsonObject.getString("RetMsg"));
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                onlineDataManager.onMediaTypeFail();
            }
        }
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

}
