/*
 * Holds the same key, return code and message as BaseResponse plus a command number, but it does
 * not extend BaseResponse, so the two are not interchangeable. Its fields stay 0 or null until
 * set.
 */
package com.pelmevex.appstore.bean;

public class BaseSDKResponse {

    private String mHttpKey;
    
    private int mCmdInt;
    
    private int mRetCode;

    private String mRetMsg;

    public String getmHttpKey() {
        return mHttpKey;
    }

    public void setmHttpKey(String mHttpKey) {
        this.mHttpKey = mHttpKey;
    }


    public void setResponseRetCode(int iCode) {
        mRetCode = iCode;
    }

    public int getResponseRetCode() {
        return mRetCode;
    }

    public void setResponseMsg(String msg) {
        this.mRetMsg = msg;
    }

    public String getResponseMsg() {
        return this.mRetMsg;
    }

    
    public void setCmd(int icmd) {
        this.mCmdInt = icmd;
    }
    
    public int getCmd() {
        return this.mCmdInt;
    }
}
