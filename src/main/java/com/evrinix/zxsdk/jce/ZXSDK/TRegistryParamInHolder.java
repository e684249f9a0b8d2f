/*
 * Mutable box for a TRegistryParamIn that a callee can reassign; the no-arg constructor leaves
 * value null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * 注册接口输入参数
 */
public final class TRegistryParamInHolder
{
    public TRegistryParamInHolder() 
    {
    }
    
    public TRegistryParamInHolder(TRegistryParamIn value) 
    {
        this.value = value;
    }
    public  TRegistryParamIn value;
}
