/*
 * Sends a user-data modification by POST and reports a UserCenterUserDataResult, tagged with the
 * request's HTTP key, to OnlineDataManager.onModifUserData on success and failure alike. The
 * response bytes are decoded as UTF-8. A JSON object carrying IRet is reported as a status code.
 * Anything else is parsed as TUserData, saved as the raw JSON string through UserCenterManager and
 * attached to the result. Unlike the login request, no parameter values are kept before sending.
 */
package com.pelmevex.appstore.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TUserData;
import com.pelmevex.appstore.bean.UserCenterUserDataResult;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UserCenterModifyDataGetter extends BaseHttpClient<HashMap<String, String>, String, String>
        implements DoAfter<String> {

    public UserCenterModifyDataGetter(Context context) {
        super(context);
    }

    @Override
    public void afterSuccess(String response) {
        UserCenterUserDataResult result = new UserCenterUserDataResult();
        result.setmHttpKey(getHttpKey());
        OnlineDataManager manager = PelmevexApplication.getInstance().getOnlineDataManager();
        JSONObject obj = null;
        // Parse errors are ignored so obj stays null, and the response is then handled as user
        // data.
        try {
            obj = JSON.parseObject(response);
        } catch (Exception e) {
        }
        try {
            // When IRet is present, only the code is set; no user data is parsed or saved.
            if (obj != null && obj.getInteger("IRet") != null) {
                result.setResponseRetCode(obj.getInteger("IRet"));
            } else {
                TUserData object = JSON.parseObject(response, new TypeReference<TUserData>() {
                });
                UserCenterManager.getInstance().saveUserData(response);
                result.setInfo(object);
            }
            manager.onModifUserData(result);
        } catch (Exception e) {
            // Any exception in the try, such as a TUserData parse failure or a failure while
            // saving, is reported as code -2.
            result.setResponseRetCode(-2);
            manager.onModifUserData(result);
        }
    }

    @Override
    public void afterFailed(String e, Exception errorInfo) {
        OnlineDataManager manager = PelmevexApplication.getInstance().getOnlineDataManager();
        UserCenterUserDataResult result = new UserCenterUserDataResult();
        result.setmHttpKey(getHttpKey());
        // A failed request gets code -11 and no info.
        result.setResponseRetCode(-11);
        manager.onModifUserData(result);
    }

    @Override
    public Map<String, String> collectParameters(HashMap<String, String> parameters) {
        // Parameters are passed unchanged to the base implementation.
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
        return "";
    }

    @Override
    protected String getHttpType() {
        return "POST";
    }

    @Override
    public String getUrl() {
        return "http://%HOSTURL%/ModifyUserData";
    }
}
