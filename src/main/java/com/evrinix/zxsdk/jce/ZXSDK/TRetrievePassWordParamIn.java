/*
 * Carries a password-retrieval request as a JCE struct: a phone number, a new password and its
 * confirmation. writeTo puts the three strings under tags 0, 1 and 2. readFrom reads them back
 * from the same tags as required fields, so both ends must agree on that numbering. equals
 * compares all three fields with JceUtil.equals, and display lists them in tag order.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 找回密码接口入参
 */
public final class TRetrievePassWordParamIn extends JceStruct
{
    /**
     * Returns the struct name with the ZXSDK prefix, not the Java package path.
     */
    public String className()
    {
        return "ZXSDK.TRetrievePassWordParamIn";
    }
    /**
     * Copies through super.clone; on failure the assertion fires only with assertions enabled, and
     * otherwise the method returns null.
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
    public String sPhoneNum = "";

    public String sNewPwd = "";

    public String sPwdConfirm = "";

    /**
     * Initializers have already set the fields, so these setter calls leave three empty strings.
     */
    public TRetrievePassWordParamIn()
    {
        setSPhoneNum(sPhoneNum);
        setSNewPwd(sNewPwd);
        setSPwdConfirm(sPwdConfirm);
    }
    public TRetrievePassWordParamIn(String sPhoneNum, String sNewPwd, String sPwdConfirm)
    {
        setSPhoneNum(sPhoneNum);
        setSNewPwd(sNewPwd);
        setSPwdConfirm(sPwdConfirm);
    }
    public String getSPhoneNum()
    {
        return sPhoneNum;
    }
    public void setSPhoneNum(String sPhoneNum)
    {
        this.sPhoneNum = sPhoneNum;
    }
    public String getSNewPwd()
    {
        return sNewPwd;
    }
    public void setSNewPwd(String sNewPwd)
    {
        this.sNewPwd = sNewPwd;
    }
    public String getSPwdConfirm()
    {
        return sPwdConfirm;
    }
    public void setSPwdConfirm(String sPwdConfirm)
    {
        this.sPwdConfirm = sPwdConfirm;
    }


    public boolean equals(Object o)
    {
        if (!(o instanceof TRetrievePassWordParamIn))
        {
            return false;
        }
        TRetrievePassWordParamIn t = (TRetrievePassWordParamIn) o;
        return (
                JceUtil.equals(this.sPhoneNum, t.sPhoneNum) 
                &&JceUtil.equals(this.sNewPwd, t.sNewPwd) 
                &&JceUtil.equals(this.sPwdConfirm, t.sPwdConfirm) 
                );
    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sPhoneNum, "sPhoneNum");
        _ds.display(this.sNewPwd, "sNewPwd");
        _ds.display(this.sPwdConfirm, "sPwdConfirm");
    }
    /**
     * Writes each string unconditionally, so even an empty confirmation occupies tag 2.
     */
    public void writeTo(JceOutputStream _os)
    {
            _os.write(this.sPhoneNum, 0);
            _os.write(this.sNewPwd, 1);
            _os.write(this.sPwdConfirm, 2);
    }
    /**
     * The true flag makes every tag required, so a stream lacking tag 0, 1 or 2 fails to decode
     * rather than leaving the empty default.
     */
    public void readFrom(JceInputStream _is)
    {
        setSPhoneNum(_is.readString(0, true));
        setSNewPwd(_is.readString(1, true));
        setSPwdConfirm(_is.readString(2, true));
    }


}
