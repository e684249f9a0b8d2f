/*
 * Holds one payment record as a JCE struct: an int amount and three strings for order id, product
 * name and pay time. writeTo emits them under tags 0 to 3, and readFrom decodes the same tags in
 * that order with each one required, so the two lists must stay in step. equals compares all four
 * fields through JceUtil.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TPayHistory
    extends JceStruct
{

    public String className()
    {
        return "ZXSDK.TPayHistory";
    }

    /**
     * Defaults are 0 and empty strings, so a fresh record holds no null string fields.
     */
    public TPayHistory()
    {
        amount = 0;
        sOrderId = "";
        sProductName = "";
        sPayTIme = "";
        setAmount(amount);
        setSOrderId(sOrderId);
        setSProductName(sProductName);
        setSPayTIme(sPayTIme);
    }

    /**
     * Fields are first set to defaults and then overwritten by the setters, which assign without
     * checks, so a null string argument is stored as null.
     */
    public TPayHistory(int amount, String sOrderId, String sProductName, String sPayTIme)
    {
        this.amount = 0;
        this.sOrderId = "";
        this.sProductName = "";
        this.sPayTIme = "";
        setAmount(amount);
        setSOrderId(sOrderId);
        setSProductName(sProductName);
        setSPayTIme(sPayTIme);
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public String getSOrderId()
    {
        return sOrderId;
    }

    public void setSOrderId(String sOrderId)
    {
        this.sOrderId = sOrderId;
    }

    public String getSProductName()
    {
        return sProductName;
    }

    public void setSProductName(String sProductName)
    {
        this.sProductName = sProductName;
    }

    public String getSPayTIme()
    {
        return sPayTIme;
    }

    public void setSPayTIme(String sPayTIme)
    {
        this.sPayTIme = sPayTIme;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof TPayHistory))
        {
            return false;
        }
        TPayHistory t = (TPayHistory)o;
        return JceUtil.equals(amount, t.amount) && JceUtil.equals(sOrderId, t.sOrderId) && JceUtil.equals(sProductName, t.sProductName) && JceUtil.equals(sPayTIme, t.sPayTIme);
    }

    /**
     * Returns the result of super.clone, or null when that throws and assertions are off.
     */
    public Object clone()
    {
        Object o = null;
        try {
            o = super.clone();
        }
        catch(CloneNotSupportedException cloneNotSupportedException) {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(amount, 0);
        _os.write(sOrderId, 1);
        _os.write(sProductName, 2);
        _os.write(sPayTIme, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        // Passing the current amount gives the stream an int prototype for tag 0; the string tags
        // are read with readString instead.
        setAmount(_is.read(amount, 0, true));
        setSOrderId(_is.readString(1, true));
        setSProductName(_is.readString(2, true));
        setSPayTIme(_is.readString(3, true));
    }

    /**
     * Appends each field with its name at the given indent level.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(amount, "amount");
        _ds.display(sOrderId, "sOrderId");
        _ds.display(sProductName, "sProductName");
        _ds.display(sPayTIme, "sPayTIme");
    }

    public int amount;
    public String sOrderId;
    public String sProductName;
    public String sPayTIme;
}
