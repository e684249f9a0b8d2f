/*
 * Mutable box for a TSessionData that a callee can reassign; the no-arg constructor leaves value
 * null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * session数据
 */
public final class TSessionDataHolder
{
    public TSessionDataHolder() 
    {
    }
    
    public TSessionDataHolder(TSessionData value) 
    {
        this.value = value;
    }
    public  TSessionData value;
}
