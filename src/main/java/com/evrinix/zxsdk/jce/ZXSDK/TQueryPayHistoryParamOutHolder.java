/*
 * Boxes one TQueryPayHistoryParamOut in a public value field that callers read or replace.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TQueryPayHistoryParamOutHolder
{
    public TQueryPayHistoryParamOut value;

    public TQueryPayHistoryParamOutHolder()
    {
    }

    public TQueryPayHistoryParamOutHolder(TQueryPayHistoryParamOut value)
    {
        this.value = value;
    }

}
