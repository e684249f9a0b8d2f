/*
 * Mutable box for a TRetrievePassWordParamIn that a callee can replace; the no-arg constructor
 * leaves value null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * 找回密码接口入参
 */
public final class TRetrievePassWordParamInHolder
{
    public TRetrievePassWordParamInHolder() 
    {
    }
    
    public TRetrievePassWordParamInHolder(TRetrievePassWordParamIn value) 
    {
        this.value = value;
    }
    public  TRetrievePassWordParamIn value;
}
