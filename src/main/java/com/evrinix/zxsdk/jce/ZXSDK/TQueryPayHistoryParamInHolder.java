/*
 * Boxes one TQueryPayHistoryParamIn in a public value field that callers read or replace.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TQueryPayHistoryParamInHolder
{
    public TQueryPayHistoryParamIn value;

    public TQueryPayHistoryParamInHolder()
    {
    }

    public TQueryPayHistoryParamInHolder(TQueryPayHistoryParamIn value)
    {
        this.value = value;
    }

}
