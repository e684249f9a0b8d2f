/*
 * Carries a registration request's user id, password, password confirmation and account type as a
 * JCE struct. writeTo encodes the four fields under tags 0 to 3, and readFrom decodes the same
 * tags in the same order. Those tag numbers are the wire contract with the peer, so renumbering or
 * reordering them breaks decoding on the other side. equals compares all four fields with
 * JceUtil.equals, and display writes them into a StringBuilder in tag order.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 注册接口输入参数
 */
public final class TRegistryParamIn extends JceStruct
{
    /**
     * Returns the struct name with the ZXSDK prefix, not the Java package path.
     */
    public String className()
    {
        return "ZXSDK.TRegistryParamIn";
    }
    /**
     * Copies through super.clone; if that throws, the assertion trips only when assertions are
     * enabled, and otherwise null is returned.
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
    public String uid = "";

    public String pwd = "";

    public String pwdconfirm = "";

    public int iAccountType = 0;

    /**
     * Field initializers have already run, so each setter call stores the same value back: a
     * default instance holds three empty strings and an account type of 0.
     */
    public TRegistryParamIn()
    {
        setUid(uid);
        setPwd(pwd);
        setPwdconfirm(pwdconfirm);
        setIAccountType(iAccountType);
    }
    public TRegistryParamIn(String uid, String pwd, String pwdconfirm, int iAccountType)
    {
        setUid(uid);
        setPwd(pwd);
        setPwdconfirm(pwdconfirm);
        setIAccountType(iAccountType);
    }
    public String getUid()
    {
        return uid;
    }
    public void setUid(String uid)
    {
        this.uid = uid;
    }
    public String getPwd()
    {
        return pwd;
    }
    public void setPwd(String pwd)
    {
        this.pwd = pwd;
    }
    public String getPwdconfirm()
    {
        return pwdconfirm;
    }
    public void setPwdconfirm(String pwdconfirm)
    {
        this.pwdconfirm = pwdconfirm;
    }
    public int getIAccountType()
    {
        return iAccountType;
    }
    public void setIAccountType(int iAccountType)
    {
        this.iAccountType = iAccountType;
    }


    public boolean equals(Object o)
    {
        if (!(o instanceof TRegistryParamIn))
        {
            return false;
        }
        TRegistryParamIn t = (TRegistryParamIn) o;
        return (
                JceUtil.equals(this.uid, t.uid) 
                &&JceUtil.equals(this.pwd, t.pwd) 
                &&JceUtil.equals(this.pwdconfirm, t.pwdconfirm) 
                &&JceUtil.equals(this.iAccountType, t.iAccountType) 
                );
    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uid, "uid");
        _ds.display(this.pwd, "pwd");
        _ds.display(this.pwdconfirm, "pwdconfirm");
        _ds.display(this.iAccountType, "iAccountType");
    }
    /**
     * Every field is written whatever its value, including an empty password or an account type of
     * 0, which matches the required reads in readFrom.
     */
    public void writeTo(JceOutputStream _os)
    {
            _os.write(this.uid, 0);
            _os.write(this.pwd, 1);
            _os.write(this.pwdconfirm, 2);
            _os.write(this.iAccountType, 3);
    }
    /**
     * Each read is marked required, so a stream missing any of tags 0 to 3 fails to decode instead
     * of keeping a default; the current iAccountType only serves as the int type sample.
     */
    public void readFrom(JceInputStream _is)
    {
        setUid(_is.readString(0, true));
        setPwd(_is.readString(1, true));
        setPwdconfirm(_is.readString(2, true));
        setIAccountType(_is.read(this.iAccountType, 3, true));
    }


}
