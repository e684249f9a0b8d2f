/*
 * Holds a request to send a verification message to a phone number, together with an int
 * modification type, as a JCE struct. The phone number travels under tag 0 and the type under tag
 * 1. Both tags are written every time and read back as required. equals and display cover the same
 * two fields.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 发送验证短信 发送给手机用户的验证码
 */
public final class TSendPhoneBindMsgParamIn extends JceStruct
{
    /**
     * Returns the struct name with the ZXSDK prefix.
     */
    public String className()
    {
        return "ZXSDK.TSendPhoneBindMsgParamIn";
    }
    /**
     * Copies through super.clone and returns null if that fails while assertions are disabled.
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
    // 用户手机号码
    public String sPhoneNum = "";

    // 修改类型
    public int iModType = 0;

    /**
     * Stores the initializer values again, leaving an empty phone number and a type of 0.
     */
    public TSendPhoneBindMsgParamIn()
    {
        setSPhoneNum(sPhoneNum);
        setIModType(iModType);
    }
    public TSendPhoneBindMsgParamIn(String sPhoneNum, int iModType)
    {
        setSPhoneNum(sPhoneNum);
        setIModType(iModType);
    }
    public String getSPhoneNum()
    {
        return sPhoneNum;
    }
    public void setSPhoneNum(String sPhoneNum)
    {
        this.sPhoneNum = sPhoneNum;
    }
    public int getIModType()
    {
        return iModType;
    }
    public void setIModType(int iModType)
    {
        this.iModType = iModType;
    }


    public boolean equals(Object o)
    {
        if (!(o instanceof TSendPhoneBindMsgParamIn))
        {
            return false;
        }
        TSendPhoneBindMsgParamIn t = (TSendPhoneBindMsgParamIn) o;
        return (
                JceUtil.equals(this.sPhoneNum, t.sPhoneNum) 
                &&JceUtil.equals(this.iModType, t.iModType) 
                );
    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sPhoneNum, "sPhoneNum");
        _ds.display(this.iModType, "iModType");
    }
    /**
     * Both fields are always written, so a type of 0 is still sent under tag 1.
     */
    public void writeTo(JceOutputStream _os)
    {
            _os.write(this.sPhoneNum, 0);
            _os.write(this.iModType, 1);
    }
    public void readFrom(JceInputStream _is)
    {
        setSPhoneNum(_is.readString(0, true));
        // this.iModType only gives the int type to read; because the tag is required, a stream
        // without tag 1 fails instead of keeping the current value.
        setIModType(_is.read(this.iModType, 1, true));
    }


}
