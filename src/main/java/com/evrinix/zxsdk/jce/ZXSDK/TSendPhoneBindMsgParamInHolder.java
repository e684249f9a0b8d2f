/*
 * Mutable box for a TSendPhoneBindMsgParamIn that a callee can reassign; the no-arg constructor
 * leaves value null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * 发送验证短信 发送给手机用户的验证码
 */
public final class TSendPhoneBindMsgParamInHolder
{
    public TSendPhoneBindMsgParamInHolder() 
    {
    }
    
    public TSendPhoneBindMsgParamInHolder(TSendPhoneBindMsgParamIn value) 
    {
        this.value = value;
    }
    public  TSendPhoneBindMsgParamIn value;
}
