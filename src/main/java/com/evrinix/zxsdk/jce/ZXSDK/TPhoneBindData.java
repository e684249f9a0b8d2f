/*
 * Describes a phone-binding entry as a JCE struct: two ints, a phone-number string and a verify
 * flag. writeTo and readFrom pair the fields with tags 0 to 3 in one fixed order, and all four are
 * required on read. The int and boolean reads pass the current field values as type prototypes, so
 * the field types and tags must stay aligned with the peer's schema.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TPhoneBindData
    extends JceStruct
{
    public String className()
    {
        return "ZXSDK.TPhoneBindData";
    }

    /**
     * Starts with zeros, an empty phone number and bVerify false.
     */
    public TPhoneBindData()
    {
        iTime = 0;
        iCode = 0;
        sPhoneNum = "";
        bVerify = false;
        setITime(iTime);
        setICode(iCode);
        setSPhoneNum(sPhoneNum);
        setBVerify(bVerify);
    }

    /**
     * Each argument replaces its default through a plain setter, with no range or format check on
     * the phone number or code.
     */
    public TPhoneBindData(int iTime, int iCode, String sPhoneNum, boolean bVerify)
    {
        this.iTime = 0;
        this.iCode = 0;
        this.sPhoneNum = "";
        this.bVerify = false;
        setITime(iTime);
        setICode(iCode);
        setSPhoneNum(sPhoneNum);
        setBVerify(bVerify);
    }

    public int getITime()
    {
        return iTime;
    }

    public void setITime(int iTime)
    {
        this.iTime = iTime;
    }

    public int getICode()
    {
        return iCode;
    }

    public void setICode(int iCode)
    {
        this.iCode = iCode;
    }

    public String getSPhoneNum()
    {
        return sPhoneNum;
    }

    public void setSPhoneNum(String sPhoneNum)
    {
        this.sPhoneNum = sPhoneNum;
    }

    public boolean getBVerify()
    {
        return bVerify;
    }

    public void setBVerify(boolean bVerify)
    {
        this.bVerify = bVerify;
    }

    /**
     * True only for another TPhoneBindData whose four fields all match under JceUtil.equals; any
     * other type, or null, gives false.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof TPhoneBindData))
        {
            return false;
        }
        TPhoneBindData t = (TPhoneBindData)o;
        return JceUtil.equals(iTime, t.iTime) && JceUtil.equals(iCode, t.iCode) && JceUtil.equals(sPhoneNum, t.sPhoneNum) && JceUtil.equals(bVerify, t.bVerify);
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
        _os.write(iTime, 0);
        _os.write(iCode, 1);
        _os.write(sPhoneNum, 2);
        _os.write(bVerify, 3);
    }

    public void readFrom(JceInputStream _is)
    {
        setITime(_is.read(iTime, 0, true));
        setICode(_is.read(iCode, 1, true));
        setSPhoneNum(_is.readString(2, true));
        // The current bVerify only signals the boolean type; the decoded value replaces it.
        setBVerify(_is.read(bVerify, 3, true));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(iTime, "iTime");
        _ds.display(iCode, "iCode");
        _ds.display(sPhoneNum, "sPhoneNum");
        _ds.display(bVerify, "bVerify");
    }

    public int iTime;
    public int iCode;
    public String sPhoneNum;
    public boolean bVerify;
}
