/*
 * Mutable box for a TSendPhoneModMsgParamIn that a callee can replace; the no-arg constructor
 * leaves value null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * 修改手机时发送验证码的入参
 */
public final class TSendPhoneModMsgParamInHolder
{
    public TSendPhoneModMsgParamInHolder() 
    {
    }
    
    public TSendPhoneModMsgParamInHolder(TSendPhoneModMsgParamIn value) 
    {
        this.value = value;
    }
    public  TSendPhoneModMsgParamIn value;
}
