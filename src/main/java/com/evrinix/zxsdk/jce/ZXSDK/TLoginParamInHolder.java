/*
 * Boxes one TLoginParamIn reference in a public, freely replaceable value field.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TLoginParamInHolder
{
    public TLoginParamIn value;

    public TLoginParamInHolder()
    {
    }

    public TLoginParamInHolder(TLoginParamIn value)
    {
        this.value = value;
    }

}
