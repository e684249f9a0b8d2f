/*
 * Submits an app-list change by POST and reports the server's reply to
 * OnlineDataManager.onModifAppList as a ModifyAppListResult. Both afterSuccess and afterFailed set
 * the result's HTTP key from getHttpKey before it is handed over. A reply is either an object
 * carrying IRet, which becomes the return code, or a JSON array deserialized into a Vector of
 * TUserAppInfo. Parse errors report -2 and transport failures report -11 through the same
 * callback.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.bean.TUserAppInfo;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 功能描述：编辑软件列表类
 */
public class ModifyApppListGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements
        DoAfter<String> {

    public ModifyApppListGetter(Context context) {
        super(context);
    }


    @Override
    public void afterSuccess(String result) {
        ModifyAppListResult requestResult = new ModifyAppListResult();
        requestResult.setmHttpKey(getHttpKey());
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();
        // The usual array reply makes this object parse throw. The exception is dropped and
        // jsonObject stays null, which sends the body to the Vector deserialization.
        JSONObject jsonObject=null;
        try {
            jsonObject = JSON.parseObject(result);
        } catch (Exception e) {
        }
        try {
            // For example, a body of {"IRet":3} sets code 3 and leaves the app list unset.
            if (jsonObject != null && jsonObject.getInteger("IRet") != null) {
                requestResult.setResponseRetCode(jsonObject.getInteger("IRet"));
            } else {
                Vector<TUserAppInfo> requestResult1 = JSON.parseObject(
                        result, new TypeReference<Vector<TUserAppInfo>>() {
                }
                );
                // This path sets no return code, unlike the recommended-app getter, which sets 0
                // after the same kind of parse.
                requestResult.setVAppList(requestResult1);
            }
            // If onModifAppList itself throws, the catch calls it a second time with -2.
            onlineDataManager.onModifAppList(requestResult);
        }
        catch (Exception e) {
            requestResult.setResponseRetCode(-2);  //-2服务器格式错误
            onlineDataManager.onModifAppList(requestResult);
        }


    }

    
    @Override
    public void afterFailed(String result, Exception e) {
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();

        ModifyAppListResult requestResult = new ModifyAppListResult();
        requestResult.setmHttpKey(getHttpKey());
        // -11 separates a transport failure from the -2 parse failure.
        requestResult.setResponseRetCode(-11);
        onlineDataManager.onModifAppList(requestResult);
    }

    
    @Override
    public Map<String, String> collectParameters(HashMap<String, String> param) {
        return super.collectParameters(param);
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
        return "http://%HOSTURL%" + "/ModifyAppList";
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
