/*
 * Boxes one TPayHistory reference in a public, freely replaceable value field.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class TPayHistoryHolder
{
    public TPayHistory value;

    public TPayHistoryHolder()
    {
    }

    public TPayHistoryHolder(TPayHistory value)
    {
        this.value = value;
    }

}
