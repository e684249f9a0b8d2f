/*
 * Boxes one TPhoneBindVerifyParamIn reference in a public value field that callers may read or
 * replace.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TPhoneBindVerifyParamInHolder
{
    public TPhoneBindVerifyParamIn value;

    public TPhoneBindVerifyParamInHolder()
    {
    }

    public TPhoneBindVerifyParamInHolder(TPhoneBindVerifyParamIn value)
    {
        this.value = value;
    }

}
