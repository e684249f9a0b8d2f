/*
 * Boxes one TQueryBalanceParamIn in a public value field declared after the constructors.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TQueryBalanceParamInHolder
{

    public TQueryBalanceParamInHolder()
    {
    }

    public TQueryBalanceParamInHolder(TQueryBalanceParamIn value)
    {
        this.value = value;
    }

    public TQueryBalanceParamIn value;
}
