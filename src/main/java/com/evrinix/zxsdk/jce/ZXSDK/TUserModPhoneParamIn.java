/*
 * Carries a phone-change request as a JCE struct: open id under tag 0, phone number under tag 1,
 * int verification code under tag 2 and int modification type under tag 3. Every tag is written on
 * each encode and read back as required, so a zero code or type still travels on the wire. A
 * stream missing any tag fails to decode rather than falling back to defaults. equals compares all
 * four fields and display prints them in tag order.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 用户修改手机接口入参
 */
public final class TUserModPhoneParamIn extends JceStruct
{
    /**
     * Returns the struct name with the ZXSDK prefix.
     */
    public String className()
    {
        return "ZXSDK.TUserModPhoneParamIn";
    }
    /**
     * Copies through super.clone; if it throws and assertions are disabled, null is returned.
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
    // 用户OpenId
    public String sOpenId = "";

    // 用户手机号码
    public String sPhoneNum = "";

    // 验证码
    public int iCode = 0;

    // 修改类型
    public int iModType = 0;

    /**
     * Field initializers already ran, so these calls leave two empty strings and zeros for the
     * code and the type.
     */
    public TUserModPhoneParamIn()
    {
        setSOpenId(sOpenId);
        setSPhoneNum(sPhoneNum);
        setICode(iCode);
        setIModType(iModType);
    }
    public TUserModPhoneParamIn(String sOpenId, String sPhoneNum, int iCode, int iModType)
    {
        setSOpenId(sOpenId);
        setSPhoneNum(sPhoneNum);
        setICode(iCode);
        setIModType(iModType);
    }
    public String getSOpenId()
    {
        return sOpenId;
    }
    public void setSOpenId(String sOpenId)
    {
        this.sOpenId = sOpenId;
    }
    public String getSPhoneNum()
    {
        return sPhoneNum;
    }
    public void setSPhoneNum(String sPhoneNum)
    {
        this.sPhoneNum = sPhoneNum;
    }
    public int getICode()
    {
        return iCode;
    }
    public void setICode(int iCode)
    {
        this.iCode = iCode;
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
        if (!(o instanceof TUserModPhoneParamIn))
        {
            return false;
        }
        TUserModPhoneParamIn t = (TUserModPhoneParamIn) o;
        return (
                JceUtil.equals(this.sOpenId, t.sOpenId) 
                &&JceUtil.equals(this.sPhoneNum, t.sPhoneNum) 
                &&JceUtil.equals(this.iCode, t.iCode) 
                &&JceUtil.equals(this.iModType, t.iModType) 
                );
    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sOpenId, "sOpenId");
        _ds.display(this.sPhoneNum, "sPhoneNum");
        _ds.display(this.iCode, "iCode");
        _ds.display(this.iModType, "iModType");
    }
    /**
     * All four fields are written even when the code or type is 0, matching readFrom, which
     * requires every tag.
     */
    public void writeTo(JceOutputStream _os)
    {
            _os.write(this.sOpenId, 0);
            _os.write(this.sPhoneNum, 1);
            _os.write(this.iCode, 2);
            _os.write(this.iModType, 3);
    }
    /**
     * The current iCode and iModType are passed only as int type samples; the true flag means a
     * missing tag ends decoding with a failure.
     */
    public void readFrom(JceInputStream _is)
    {
        setSOpenId(_is.readString(0, true));
        setSPhoneNum(_is.readString(1, true));
        setICode(_is.read(this.iCode, 2, true));
        setIModType(_is.read(this.iModType, 3, true));
    }


}
