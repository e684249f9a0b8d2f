/*
 * Fetches one gift configuration record by POST and reports the outcome to the application's
 * OnlineDataManager. parseResponse decodes the response bytes as UTF-8 and getResult returns them
 * unchanged. afterSuccess then forwards either a server return code or a deserialized
 * TGiftConfInfo. Every path ends in a single call to onGetGameGiftConfInfoByIdSucceeded, including
 * transport failure in afterFailed, so the receiver must check the return code to tell the
 * outcomes apart.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoByIdResult;
import com.pelmevex.appstore.bean.TGiftConfInfo;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 功能描述：礼包配置（信息）
 */
public class GetGameGiftConfInfoByIdGetter extends BaseHttpClient<HashMap<String, String>, String, String>
        implements DoAfter<String> {

    public GetGameGiftConfInfoByIdGetter(Context context) {
        super(context);
    }

    @Override
    public void afterSuccess(String result) {
        GetGameGiftConfInfoByIdResult response = new GetGameGiftConfInfoByIdResult();
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance()
                .getOnlineDataManager();
        // A body that is not a JSON object makes this first parse throw. The exception is ignored,
        // so jsonObject stays null and the else branch tries the full TGiftConfInfo
        // deserialization instead.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (Exception ignored) {

        }
        try {
            // An IRet key marks a status reply. For a body such as {"IRet":5}, code 5 is forwarded
            // and no gift info is set.
            if (jsonObject != null && jsonObject.getInteger("IRet") != null) {
                response.setResponseRetCode(jsonObject.getInteger("IRet"));
            } else {
//                属性名字（变量名和方法名）要和json字符串中key的字段一样
                TGiftConfInfo string = JSON.parseObject(result,
                        new TypeReference<TGiftConfInfo>() {});
                response.settGiftConfInfo(string);
            }
            // If deserialization or this callback throws, the catch below calls the same callback
            // again with -2.
            onlineDataManager.onGetGameGiftConfInfoByIdSucceeded(response);
        }catch (Exception e){
            response.setResponseRetCode(-2);  //-2服务器格式错误
            onlineDataManager.onGetGameGiftConfInfoByIdSucceeded(response);
        }
    }

    @Override
    public void afterFailed(String result, Exception e) {
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance()
                .getOnlineDataManager();
        GetGameGiftConfInfoByIdResult response = new GetGameGiftConfInfoByIdResult();
        // Transport failures get -11, which keeps them apart from the -2 used when the body cannot
        // be parsed.
        response.setResponseRetCode(-11);
        onlineDataManager.onGetGameGiftConfInfoByIdSucceeded(response);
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

    @Override
    protected String getHttpType() {
        return "POST";
    }

    @Override
    public String getUrl() {
        return "http://%HOSTURL%" + "/GetGameGiftConfById";
    }

    @Override
    public String getLoadingMessage() {
        return "";
    }

    @Override
    public String getFailedMessage() {
        return "";
    }
}
