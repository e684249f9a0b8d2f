/*
 * Mutable box for a TUserModPhoneParamIn that a callee can replace; the no-arg constructor leaves
 * value null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * 用户修改手机接口入参
 */
public final class TUserModPhoneParamInHolder
{
    public TUserModPhoneParamInHolder() 
    {
    }
    
    public TUserModPhoneParamInHolder(TUserModPhoneParamIn value) 
    {
        this.value = value;
    }
    public  TUserModPhoneParamIn value;
}
