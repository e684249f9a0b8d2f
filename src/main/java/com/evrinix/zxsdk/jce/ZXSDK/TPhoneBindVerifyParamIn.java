/*
 * Packs a phone number and two ints, iCode and iModType, as a JCE struct. writeTo puts the phone
 * number at tag 0 ahead of the two ints at tags 1 and 2, an order that differs from
 * TPhoneBindData, and readFrom mirrors that layout with all three tags required. The remaining
 * members are getters, setters, equals, clone and display over the same three fields.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TPhoneBindVerifyParamIn
    extends JceStruct
{
    public String className()
    {
        return "ZXSDK.TPhoneBindVerifyParamIn";
    }

    /**
     * Defaults are an empty phone number and zeros for both ints.
     */
    public TPhoneBindVerifyParamIn()
    {
        sPhoneNum = "";
        iCode = 0;
        iModType = 0;
        setSPhoneNum(sPhoneNum);
        setICode(iCode);
        setIModType(iModType);
    }

    /**
     * Arguments go through the setters unchecked, so any int value and a null string are accepted.
     */
    public TPhoneBindVerifyParamIn(String sPhoneNum, int iCode, int iModType)
    {
        this.sPhoneNum = "";
        this.iCode = 0;
        this.iModType = 0;
        setSPhoneNum(sPhoneNum);
        setICode(iCode);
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
        if (!(o instanceof TPhoneBindVerifyParamIn))
        {
            return false;
        }
        TPhoneBindVerifyParamIn t = (TPhoneBindVerifyParamIn)o;
        return JceUtil.equals(sPhoneNum, t.sPhoneNum) && JceUtil.equals(iCode, t.iCode) && JceUtil.equals(iModType, t.iModType);
    }

    /**
     * Yields the result of super.clone, or null if cloning fails while assertions are disabled.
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
        _os.write(sPhoneNum, 0);
        _os.write(iCode, 1);
        _os.write(iModType, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        // Reads in tag order 0, 1, 2; the int reads reuse the current field values only as type
        // prototypes.
        setSPhoneNum(_is.readString(0, true));
        setICode(_is.read(iCode, 1, true));
        setIModType(_is.read(iModType, 2, true));
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sPhoneNum, "sPhoneNum");
        _ds.display(iCode, "iCode");
        _ds.display(iModType, "iModType");
    }

    public String sPhoneNum;
    public int iCode;
    public int iModType;
}
