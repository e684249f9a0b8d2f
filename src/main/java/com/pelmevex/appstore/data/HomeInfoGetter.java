/*
 * Loads home page app group data, records which genre and group the request was for, and reports
 * the result to OnlineDataManager. collectParameters captures genre and groupId before delegating
 * to the base class, and afterSuccess copies them onto the HomeInfoRequestResult, so parameters
 * must be collected before the response is handled. For group 0 with a non-empty group list, the
 * raw body is cached in SharedPreferences together with a flag saying whether it changed. Null
 * data, a parse error and a transport error all end in onHomeFailed.
 */
package com.pelmevex.appstore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppGroupInfo;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.utils.BaseHttpClient;
import com.pelmevex.appstore.utils.DoAfter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：主页信息
 */
public class HomeInfoGetter extends BaseHttpClient<HashMap<String, String>, String, String> implements
        DoAfter<String> {


    /**
     * Both fields stay -1 unless the request parameters supply them. They are instance state, so a
     * reused getter keeps the last values it collected.
     */
    private int genre = -1;
    private int groupId = -1;

    public HomeInfoGetter(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> collectParameters(HashMap<String, String> param) {
        if (param != null) {
            String genreStr = param.get("genre");
            // An empty string leaves the field at its previous value. A non-numeric string makes
            // Integer.valueOf throw.
            if (!genreStr.isEmpty()) {
                genre = Integer.valueOf(genreStr);
            }
            String groupIdStr = param.get("groupId");
            if (!groupIdStr.isEmpty()) {
                groupId = Integer.valueOf(groupIdStr);
            }
        }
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
    public String getUrl() {
        return "http://%HOSTURL%" + "/AppGroupInfo";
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
    public void afterSuccess(String result) {
        HomeInfoRequestResult requestResult = new HomeInfoRequestResult();

        OnlineDataManager onlineDataManager = PelmevexApplication
            .getInstance().getOnlineDataManager();

        try{
            AppGroupInfo appGroupInfo = JSON.parseObject(
                    result, new TypeReference<AppGroupInfo>() {
                    });
            requestResult.setAppGroupInfo(appGroupInfo); // 首页
            requestResult.setGenre(genre);
            requestResult.setGroupId(groupId);

            if (appGroupInfo != null) {
                if (groupId ==0 && appGroupInfo.getVGroupList()!=null && !appGroupInfo.getVGroupList().isEmpty()) {
                    // 缓存首页数据，并记录数据是否有更新
                    SharedPreferences settings = PelmevexApplication.getInstance()
                            .getSharedPreferences("home_info_file", 0);
                    // The empty default means the first cached response always differs from what
                    // is stored and is flagged as new.
                    String originData = settings.getString("home_info_data", "");
                    SharedPreferences.Editor editor = settings.edit();
                    // For example, the first load stores the body and sets home_data_is_new to
                    // "true". A later identical body leaves the stored copy alone and sets the
                    // flag to "false".
                    if (!originData.equals(result)) {
                        editor.putString("home_info_data", result);
                        editor.putString("home_data_is_new", "true");
                    } else {
                        editor.putString("home_data_is_new", "false");
                    }
                    // commit writes synchronously, so the cache and flag are stored before
                    // onHomeSuccess runs.
                    editor.commit();
                }

                onlineDataManager.onHomeSuccess(requestResult);

            }else{

                onlineDataManager.onHomeFailed();
            }

        }catch(Exception e){
            // 解析失败
            try {
                // An error body is expected to be a JSON object with IRet and RetMsg. If it is
                // not, the exception is printed and onHomeFailed still runs from the finally
                // block.
                JSONObject jsonObject = JSON.parseObject(result);
                requestResult.setResponseRetCode(jsonObject
                        .getInteger("IRet"));
                requestResult.setResponseMsg(jsonObject.getString("RetMsg"));
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                onlineDataManager.onHomeFailed();
            }
        }

    }


    @Override
    public void afterFailed(String result, Exception e) {
        OnlineDataManager onlineDataManager = PelmevexApplication.getInstance().getOnlineDataManager();

        onlineDataManager.onHomeFailed();
    }

}
