/*
 * Boxes one TQueryBalanceParamOut reference in a public, replaceable value field.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TQueryBalanceParamOutHolder
{
    public TQueryBalanceParamOut value;

    public TQueryBalanceParamOutHolder()
    {
    }

    public TQueryBalanceParamOutHolder(TQueryBalanceParamOut value)
    {
        this.value = value;
    }

}
