/*
 * Carries login results as a JCE struct: a string-to-string map, a list of role names and a nested
 * TLoginDataOut. writeTo emits the three fields under tags 0, 1 and 2, and readFrom decodes the
 * same tags in the same order, so the two must change together to stay compatible with peers.
 * readFrom relies on static sample objects, built once and shared by all instances, that tell the
 * stream which container and element types to decode.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TLoginParamOut
    extends JceStruct
{

    public String className()
    {
        return "ZXSDK.TLoginParamOut";
    }

    /**
     * All three fields start as null, and the setters only assign, so nothing is allocated until
     * readFrom or a caller supplies values.
     */
    public TLoginParamOut()
    {
        loginData = null;
        sRoleName = null;
        stLoginDataOut = null;
        setLoginData(loginData);
        setSRoleName(sRoleName);
        setStLoginDataOut(stLoginDataOut);
    }

    /**
     * Stores the given references as they are, including null, without copying the map or list.
     */
    public TLoginParamOut(Map<String, String> loginData, ArrayList<String> sRoleName, TLoginDataOut stLoginDataOut)
    {
        this.loginData = null;
        this.sRoleName = null;
        this.stLoginDataOut = null;
        setLoginData(loginData);
        setSRoleName(sRoleName);
        setStLoginDataOut(stLoginDataOut);
    }

    public Map<String, String> getLoginData()
    {
        return loginData;
    }

    public void setLoginData(Map<String, String> loginData)
    {
        this.loginData = loginData;
    }

    public ArrayList<String> getSRoleName()
    {
        return sRoleName;
    }

    public void setSRoleName(ArrayList<String> sRoleName)
    {
        this.sRoleName = sRoleName;
    }

    public TLoginDataOut getStLoginDataOut()
    {
        return stLoginDataOut;
    }

    public void setStLoginDataOut(TLoginDataOut stLoginDataOut)
    {
        this.stLoginDataOut = stLoginDataOut;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof TLoginParamOut))
        {
            return false;
        }
        TLoginParamOut t = (TLoginParamOut)o;
        return JceUtil.equals(loginData, t.loginData) && JceUtil.equals(sRoleName, t.sRoleName) && JceUtil.equals(stLoginDataOut, t.stLoginDataOut);
    }

    /**
     * Delegates to super.clone; if that throws CloneNotSupportedException, the assert trips only
     * with assertions enabled, and otherwise null is returned.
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
        _os.write(loginData, 0);
        _os.write(sRoleName, 1);
        _os.write(stLoginDataOut, 2);
    }

    /**
     * Prototype map for decoding tag 0; its single String-to-String entry is what tells the stream
     * the key and value types.
     */
    static volatile Map<String, String> cache_loginData;
    static volatile ArrayList<String> cache_sRoleName;
    static TLoginDataOut cache_stLoginDataOut;


    public void readFrom(JceInputStream _is)
    {
        // Built lazily on the first decode; if two threads race here, each builds an equivalent
        // sample and either one serves.
        if(cache_loginData == null) {
            Map<String, String> sample = new HashMap<String,String>();
            String sampleKey = "";
            String sampleValue = "";
            sample.put(sampleKey, sampleValue);
            cache_loginData = sample;
        }
        // The true flag marks tag 0 as required on read.
        setLoginData((Map<String,String>)_is.read(cache_loginData, 0, true));
        if(cache_sRoleName == null) {
            ArrayList<String> sample = new ArrayList<String>();
            String sampleRoleName = "";
            sample.add(sampleRoleName);
            cache_sRoleName = sample;
        }
        setSRoleName((ArrayList<String>)_is.read(cache_sRoleName, 1, true));
        if(cache_stLoginDataOut == null)
            cache_stLoginDataOut = new TLoginDataOut();
        setStLoginDataOut((TLoginDataOut)_is.read(cache_stLoginDataOut, 2, true));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(loginData, "loginData");
        _ds.display(sRoleName, "sRoleName");
        _ds.display(stLoginDataOut, "stLoginDataOut");
    }

    public Map<String, String> loginData;
    public ArrayList<String> sRoleName;
    public TLoginDataOut stLoginDataOut;
}
