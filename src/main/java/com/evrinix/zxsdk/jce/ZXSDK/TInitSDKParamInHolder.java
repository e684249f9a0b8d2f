/*
 * Mutable wrapper for handing a TInitSDKParamIn by reference; value is null until set.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

//初始化SDK输入参数
public final class TInitSDKParamInHolder
{
    public TInitSDKParamIn value;

    public TInitSDKParamInHolder()
    {
    }

    public TInitSDKParamInHolder(TInitSDKParamIn value)
    {
        this.value = value;
    }
}
