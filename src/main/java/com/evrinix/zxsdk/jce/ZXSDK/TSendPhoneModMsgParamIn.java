/*
 * Describes a request to send a verification code when a phone number is changed: an open id, the
 * phone number and an int modification type, encoded as a JCE struct. The open id takes tag 0,
 * which moves the phone number to tag 1 and the type to tag 2. The phone number therefore does not
 * share a tag with TSendPhoneBindMsgParamIn, where it sits at tag 0, and the two structs cannot
 * stand in for each other on the wire. All three tags are written and read as required.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 修改手机时发送验证码的入参
 */
public final class TSendPhoneModMsgParamIn extends JceStruct
{
    /**
     * Returns the struct name with the ZXSDK prefix.
     */
    public String className()
    {
        return "ZXSDK.TSendPhoneModMsgParamIn";
    }
    /**
     * Copies through super.clone, returning null if that throws and assertions are off.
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
    public String sOpenId = "";

    public String sPhoneNum = "";

    // 修改类型
    public int iModType = 0;

    /**
     * Stores the initializer values again, giving two empty strings and a type of 0.
     */
    public TSendPhoneModMsgParamIn()
    {
        setSOpenId(sOpenId);
        setSPhoneNum(sPhoneNum);
        setIModType(iModType);
    }
    public TSendPhoneModMsgParamIn(String sOpenId, String sPhoneNum, int iModType)
    {
        setSOpenId(sOpenId);
        setSPhoneNum(sPhoneNum);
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
        if (!(o instanceof TSendPhoneModMsgParamIn))
        {
            return false;
        }
        TSendPhoneModMsgParamIn t = (TSendPhoneModMsgParamIn) o;
        return (
                JceUtil.equals(this.sOpenId, t.sOpenId) 
                &&JceUtil.equals(this.sPhoneNum, t.sPhoneNum) 
                &&JceUtil.equals(this.iModType, t.iModType) 
                );
    }
    
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sOpenId, "sOpenId");
        _ds.display(this.sPhoneNum, "sPhoneNum");
        _ds.display(this.iModType, "iModType");
    }
    /**
     * Every field is written regardless of value, matching the required reads below.
     */
    public void writeTo(JceOutputStream _os)
    {
            _os.write(this.sOpenId, 0);
            _os.write(this.sPhoneNum, 1);
            _os.write(this.iModType, 2);
    }
    /**
     * Tags 0 to 2 are all required; this.iModType is passed only as the int type sample.
     */
    public void readFrom(JceInputStream _is)
    {
        setSOpenId(_is.readString(0, true));
        setSPhoneNum(_is.readString(1, true));
        setIModType(_is.read(this.iModType, 2, true));
    }


}
