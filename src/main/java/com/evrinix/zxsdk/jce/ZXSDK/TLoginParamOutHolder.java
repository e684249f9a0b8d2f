/*
 * Boxes one TLoginParamOut reference in a public value field that callers may replace.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TLoginParamOutHolder
{
    public TLoginParamOut value;

    public TLoginParamOutHolder()
    {
    }

    public TLoginParamOutHolder(TLoginParamOut value)
    {
        this.value = value;
    }

}
