/*
 * Carries one sOpenId string as a JCE struct; writeTo and readFrom both map it to tag 0, required
 * on read, giving the same layout as TQueryBalanceParamIn.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TQueryPayHistoryParamIn
    extends JceStruct
{
    public String className()
    {
        return "ZXSDK.TQueryPayHistoryParamIn";
    }

    /**
     * The empty-string default keeps sOpenId non-null for a fresh instance.
     */
    public TQueryPayHistoryParamIn()
    {
        sOpenId = "";
        setSOpenId(sOpenId);
    }

    /**
     * A null argument is stored as null, since the setter does no checking.
     */
    public TQueryPayHistoryParamIn(String sOpenId)
    {
        this.sOpenId = "";
        setSOpenId(sOpenId);
    }

    public String getSOpenId()
    {
        return sOpenId;
    }

    public void setSOpenId(String sOpenId)
    {
        this.sOpenId = sOpenId;
    }

    /**
     * True only for another instance of this class whose sOpenId matches through JceUtil.equals.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof TQueryPayHistoryParamIn))
        {
            return false;
        }
        TQueryPayHistoryParamIn t = (TQueryPayHistoryParamIn)o;
        return JceUtil.equals(sOpenId, t.sOpenId);
    }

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
        _os.write(sOpenId, 0);
    }

    /**
     * Overwrites sOpenId with the required tag 0 string.
     */
    public void readFrom(JceInputStream _is)
    {
        setSOpenId(_is.readString(0, true));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sOpenId, "sOpenId");
    }

    public String sOpenId;
}
