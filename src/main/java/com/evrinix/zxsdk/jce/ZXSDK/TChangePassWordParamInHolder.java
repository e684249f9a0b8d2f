/*
 * Mutable wrapper whose public value field lets a callee hand back a TChangePassWordParamIn; the
 * no-arg constructor leaves it null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

//修改密码输入参数
public final class TChangePassWordParamInHolder
{
    public TChangePassWordParamIn value;

    public TChangePassWordParamInHolder()
    {
    }

    public TChangePassWordParamInHolder(TChangePassWordParamIn value)
    {
        this.value = value;
    }
}
