/*
 * Base for the server response beans: it carries the request key, a numeric return code and a
 * return message, and subclasses such as CheckUpdateResult add the payload. The code starts at 0
 * and the key and message at null until set.
 */
package com.pelmevex.appstore.bean;

public class BaseResponse {

    private String mHttpKey;

    private int mRetCode;

    private String mRetMsg;

    public String getmHttpKey() {
        return mHttpKey;
    }

    public void setmHttpKey(String mHttpKey) {
        this.mHttpKey = mHttpKey;
    }

    /**
     * 设置返回码
     * 
     * @param iCode 返回码
     */
    public void setResponseRetCode(int iCode) {
        mRetCode = iCode;
    }

    /**
     * 获取返回码
     */
    public int getResponseRetCode() {
        return mRetCode;
    }

    /**
     * 设置返回msg
     * 
     * @param msg 返回msg
     */
    public void setResponseMsg(String msg) {
        this.mRetMsg = msg;
    }

    /**
     * 获取返回msg
     */
    public String getResponseMsg() {
        return this.mRetMsg;
    }
}
