/*
 * Requests the full set of game gift configuration titles and hands the outcome to
 * OnlineDataManager.onGetGameGiftConfInfoSucceeded. afterSuccess first checks the decoded UTF-8
 * body for an IRet return code. If there is none, it deserializes the body into a
 * TGameGifAllConfInfo. getHttpType is not overridden here, so the request method is whatever the
 * base client supplies.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoResponse;
import com.pelmevex.appstore.bean.TGameGifAllConfInfo;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

//礼包配置（标题）
public class GetGameGiftConfInfoGetter extends BaseHttpClient<HashMap<String, String>, String, String>
        implements DoAfter<String> {

    public GetGameGiftConfInfoGetter(Context context) {
        super(context);
    }

    @Override
    public void afterSuccess(String result) {
        GetGameGiftConfInfoResponse data = new GetGameGiftConfInfoResponse();
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance()
                .getOnlineDataManager();
        // Parse failures are swallowed here. A null jsonObject simply routes the body to the
        // TGameGifAllConfInfo deserialization below.
        JSONObject jsonObject = null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (Exception ignored) {

        }
        try{
            // Only a present IRet value counts as a status reply. A body like {"IRet":0} sets code
            // 0 and leaves the gift info unset.
            if(jsonObject!=null&&jsonObject.getInteger("IRet")!=null){
                data.setResponseRetCode(jsonObject.getInteger("IRet"));
            }else {
                TGameGifAllConfInfo sTGameGiftInfo = JSON
                        .parseObject(result,
                                new TypeReference<TGameGifAllConfInfo>() {
                                });
                data.setsTGameGiftInfo(sTGameGiftInfo);
            }
            // This is called once when parsing succeeds. If deserialization or the callback itself
            // throws, the catch below calls it again with -2.
            onlineDataManager.onGetGameGiftConfInfoSucceeded(data);
        }catch (Exception e){
            data.setResponseRetCode(-2);  //-2服务器格式错误
            onlineDataManager.onGetGameGiftConfInfoSucceeded(data);
        }

    }

    @Override
    public void afterFailed(String result, Exception e) {
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance()
                .getOnlineDataManager();
        GetGameGiftConfInfoResponse response = new GetGameGiftConfInfoResponse();
        // A network or request failure is reported with -11 through the same callback used for
        // success.
        response.setResponseRetCode(-11);
        onlineDataManager.onGetGameGiftConfInfoSucceeded(response);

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
    public String getUrl() {
        return "http://%HOSTURL%" + "/GetGameGiftConfInfo";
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
