package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * Mutable box whose value field a callee can replace for its caller.
 */
public final class TPhoneBindDataHolder
{
    public TPhoneBindData value;

    public TPhoneBindDataHolder()
    {
    }

    public TPhoneBindDataHolder(TPhoneBindData value)
    {
        this.value = value;
    }

}
