/*
 * Mutable wrapper for returning a TLoginDataOut through a parameter; value starts null.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

//登陆输出参数
public final class TLoginDataOutHolder
{
    public TLoginDataOut value;

    public TLoginDataOutHolder()
    {
    }

    public TLoginDataOutHolder(TLoginDataOut value)
    {
        this.value = value;
    }
}
