/*
 * Models one session record as a JCE struct: a session id, an int key with its load time, several
 * int timestamps, a long limit and a String-to-String property map. Only the session id at tag 0
 * and the map at tag 4 are required on the wire. writeTo omits each numeric field whose value is
 * 0, and readFrom keeps the object's current value when that tag is absent. A zero therefore
 * decodes as zero only when the receiving object already holds zero there, as a freshly
 * constructed one does. The static cache_mProperty is a shared type sample built lazily by
 * readFrom and reused by every later decode.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * session数据
 */
public final class TSessionData extends JceStruct
{
    /**
     * Returns the struct name with the ZXSDK prefix.
     */
    public String className()
    {
        return "ZXSDK.TSessionData";
    }
    /**
     * Copies through super.clone; the mProperty reference is carried into the result rather than
     * rebuilt here, and null is returned if the clone throws while assertions are off.
     */
    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }
    // sid
    public String sSid = "";

    // 用来加密的key
    public int iKey = 0;

    // key生成的时间
    public int iLoadKeyTime = 0;

    // 最后访问时间
    public int iLastVistTime = 0;

    // 属性
    public Map<String, String> mProperty;
    // 读取mProperty时使用的类型样本
    static volatile Map<String, String> cache_mProperty;

    // session的创建时间
    public int iCreateTime = 0;

    /**
     * Long limit value sent under tag 6, omitted from the stream when 0.
     */
    public long lLastVistLimitTime = 0;

    /**
     * Int value sent under tag 7, omitted from the stream when 0.
     */
    public int iLastReportTime = 0;

    /**
     * mProperty has no initializer, so a default instance holds a null map, an empty sSid and zero
     * for every numeric field.
     */
    public TSessionData()
    {
        setSSid(sSid);
        setIKey(iKey);
        setILoadKeyTime(iLoadKeyTime);
        setILastVistTime(iLastVistTime);
        setMProperty(mProperty);
        setICreateTime(iCreateTime);
        setLLastVistLimitTime(lLastVistLimitTime);
        setILastReportTime(iLastReportTime);
    }
    public TSessionData(String sSid, int iKey, int iLoadKeyTime, int iLastVistTime, Map<String, String> mProperty, int iCreateTime, long lLastVistLimitTime, int iLastReportTime)
    {
        setSSid(sSid);
        setIKey(iKey);
        setILoadKeyTime(iLoadKeyTime);
        setILastVistTime(iLastVistTime);
        setMProperty(mProperty);
        setICreateTime(iCreateTime);
        setLLastVistLimitTime(lLastVistLimitTime);
        setILastReportTime(iLastReportTime);
    }
    public String getSSid()
    {
        return sSid;
    }
    public void setSSid(String sSid)
    {
        this.sSid = sSid;
    }
    public int getIKey()
    {
        return iKey;
    }
    public void setIKey(int iKey)
    {
        this.iKey = iKey;
    }
    public int getILoadKeyTime()
    {
        return iLoadKeyTime;
    }
    public void setILoadKeyTime(int iLoadKeyTime)
    {
        this.iLoadKeyTime = iLoadKeyTime;
    }
    public int getILastVistTime()
    {
        return iLastVistTime;
    }
    public void setILastVistTime(int iLastVistTime)
    {
        this.iLastVistTime = iLastVistTime;
    }
    public Map<String, String> getMProperty()
    {
        return mProperty;
    }
    public void setMProperty(Map<String, String> mProperty)
    {
        this.mProperty = mProperty;
    }
    public int getICreateTime()
    {
        return iCreateTime;
    }
    public void setICreateTime(int iCreateTime)
    {
        this.iCreateTime = iCreateTime;
    }
    public long getLLastVistLimitTime()
    {
        return lLastVistLimitTime;
    }
    public void setLLastVistLimitTime(long lLastVistLimitTime)
    {
        this.lLastVistLimitTime = lLastVistLimitTime;
    }
    public int getILastReportTime()
    {
        return iLastReportTime;
    }
    public void setILastReportTime(int iLastReportTime)
    {
        this.iLastReportTime = iLastReportTime;
    }


    public boolean equals(Object o)
    {
        if (!(o instanceof TSessionData))
        {
            return false;
        }
        TSessionData t = (TSessionData) o;
        return (
                JceUtil.equals(this.sSid, t.sSid) 
                &&JceUtil.equals(this.iKey, t.iKey) 
                &&JceUtil.equals(this.iLoadKeyTime, t.iLoadKeyTime) 
                &&JceUtil.equals(this.iLastVistTime, t.iLastVistTime) 
                &&JceUtil.equals(this.mProperty, t.mProperty) 
                &&JceUtil.equals(this.iCreateTime, t.iCreateTime) 
                &&JceUtil.equals(this.lLastVistLimitTime, t.lLastVistLimitTime) 
                &&JceUtil.equals(this.iLastReportTime, t.iLastReportTime) 
                );
    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sSid, "sSid");
        _ds.display(this.iKey, "iKey");
        _ds.display(this.iLoadKeyTime, "iLoadKeyTime");
        _ds.display(this.iLastVistTime, "iLastVistTime");
        _ds.display(this.mProperty, "mProperty");
        _ds.display(this.iCreateTime, "iCreateTime");
        _ds.display(this.lLastVistLimitTime, "lLastVistLimitTime");
        _ds.display(this.iLastReportTime, "iLastReportTime");
    }
    /**
     * sSid and mProperty are written unconditionally, while each numeric field is written only
     * when nonzero. For example, with iKey 0 and iCreateTime 100, only tags 0, 4 and 5 appear in
     * the output, plus any other nonzero numeric fields.
     */
    public void writeTo(JceOutputStream _os)
    {
            _os.write(this.sSid, 0);
            if(this.iKey != 0)
            {
                _os.write(this.iKey, 1);
            }
            if(this.iLoadKeyTime != 0)
            {
                _os.write(this.iLoadKeyTime, 2);
            }
            if(this.iLastVistTime != 0)
            {
                _os.write(this.iLastVistTime, 3);
            }
            // The map is written even when it has no entries, because readFrom treats tag 4 as
            // required.
            _os.write(this.mProperty, 4);
            if(this.iCreateTime != 0)
            {
                _os.write(this.iCreateTime, 5);
            }
            if(this.lLastVistLimitTime != 0)
            {
                _os.write(this.lLastVistLimitTime, 6);
            }
            if(this.iLastReportTime != 0)
            {
                _os.write(this.iLastReportTime, 7);
            }
    }
    /**
     * Optional reads return the value passed in when their tag is missing. Reading a stream
     * without tag 1 into an object whose iKey is 7 leaves 7, while a new instance ends up with 0.
     */
    public void readFrom(JceInputStream _is)
    {
        setSSid(_is.readString(0, true));
        setIKey(_is.read(this.iKey, 1, false));
        setILoadKeyTime(_is.read(this.iLoadKeyTime, 2, false));
        setILastVistTime(_is.read(this.iLastVistTime, 3, false));
        // Creates the sample map on the first decode and stores it in the static field for later
        // calls. The JCE map reader takes the key and value types from the sample's single entry,
        // so the entry's contents only serve as String examples.
        if (cache_mProperty == null)
        {
            Map<String, String> sample = new  HashMap<String,String>();
            String sampleKey = "";
            String sampleValue = "";
            sample.put(sampleKey, sampleValue);
            cache_mProperty = sample;
        }
        // Tag 4 is required, so a record without a property map fails to decode; the unchecked
        // cast depends on the sample having String keys and values.
        setMProperty((Map<String , String>) _is.read(cache_mProperty, 4, true));
        setICreateTime(_is.read(this.iCreateTime, 5, false));
        // Passing the long field keeps this read on the long overload, so tag 6 decodes as a long.
        setLLastVistLimitTime(_is.read(this.lLastVistLimitTime, 6, false));
        setILastReportTime(_is.read(this.iLastReportTime, 7, false));
    }


}
