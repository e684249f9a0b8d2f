/*
 * Returns a list of TPayHistory records as a JCE struct with one required field at tag 0. writeTo
 * hands the whole list to the stream, and readFrom decodes it against a static sample list shared
 * by all instances, so each element is read as a TPayHistory using that class's own tag layout.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class TQueryPayHistoryParamOut
    extends JceStruct
{
    public String className()
    {
        return "ZXSDK.TQueryPayHistoryParamOut";
    }

    /**
     * The list starts as null, not empty, so the getter returns null until a list is decoded or
     * set.
     */
    public TQueryPayHistoryParamOut()
    {
        vPayHistory = null;
        setVPayHistory(vPayHistory);
    }

    public TQueryPayHistoryParamOut(ArrayList<TPayHistory> vPayHistory)
    {
        this.vPayHistory = null;
        setVPayHistory(vPayHistory);
    }

    public ArrayList<TPayHistory> getVPayHistory()
    {
        return vPayHistory;
    }

    public void setVPayHistory(ArrayList<TPayHistory> vPayHistory)
    {
        this.vPayHistory = vPayHistory;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof TQueryPayHistoryParamOut))
        {
            return false;
        }
        TQueryPayHistoryParamOut t = (TQueryPayHistoryParamOut)o;
        return JceUtil.equals(vPayHistory, t.vPayHistory);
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
        _os.write(vPayHistory, 0);
    }

    /**
     * Prototype list whose one default TPayHistory tells the stream which element type to decode.
     */
    static volatile ArrayList<TPayHistory> cache_vPayHistory;

    public void readFrom(JceInputStream _is)
    {
        // Created on the first decode and then reused; a concurrent first call may build a second,
        // equivalent sample.
        if(cache_vPayHistory == null) {
            ArrayList<TPayHistory> sample = new ArrayList<TPayHistory>();
            TPayHistory samplePayHistory = new TPayHistory();
            sample.add(samplePayHistory);
            cache_vPayHistory = sample;
        }
        setVPayHistory((ArrayList<TPayHistory>)_is.read(cache_vPayHistory, 0, true));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vPayHistory, "vPayHistory");
    }

    public ArrayList<TPayHistory> vPayHistory;
}
