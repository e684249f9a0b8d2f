/*
 * Returns a balance as a JCE struct holding one int, iBalance, written and read at required tag 0.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TQueryBalanceParamOut
    extends JceStruct
{
    public String className()
    {
        return "ZXSDK.TQueryBalanceParamOut";
    }

    /**
     * A new instance reports a balance of 0 until it is set or decoded.
     */
    public TQueryBalanceParamOut()
    {
        iBalance = 0;
        setIBalance(iBalance);
    }

    /**
     * The argument is stored as given; negative values are not rejected.
     */
    public TQueryBalanceParamOut(int iBalance)
    {
        this.iBalance = 0;
        setIBalance(iBalance);
    }

    public int getIBalance()
    {
        return iBalance;
    }

    public void setIBalance(int iBalance)
    {
        this.iBalance = iBalance;
    }

    /**
     * Matches only another TQueryBalanceParamOut with the same iBalance.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof TQueryBalanceParamOut))
        {
            return false;
        }
        TQueryBalanceParamOut t = (TQueryBalanceParamOut)o;
        return JceUtil.equals(iBalance, t.iBalance);
    }

    /**
     * Returns the result of super.clone, falling back to null when cloning fails and assertions
     * are off.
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
        _os.write(iBalance, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        // The current iBalance is passed only as the int prototype; the decoded value replaces it.
        setIBalance(_is.read(iBalance, 0, true));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iBalance, "iBalance");
    }

    public int iBalance;
}
