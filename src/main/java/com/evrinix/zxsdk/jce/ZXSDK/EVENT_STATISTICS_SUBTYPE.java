/*
 * Defines the statistics event subtypes for user and currency actions as a closed set of singleton
 * instances, each holding an int code from 1 to 11 and its name. Matching int constants sit
 * alongside them for use as switch labels. Construction during static initialization fills the
 * shared __values table in declaration order, and convert scans it by code or by name.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

public final class EVENT_STATISTICS_SUBTYPE
{
    //const def
    public static final int _Event_ShellMoney_Charge = 7;
    public static final int _Event_ShellMoney_Pay = 6;
    public static final int _Event_User_ChangePassword = 10;
    public static final int _Event_User_CreateRole = 5;
    public static final int _Event_User_Login = 4;
    public static final int _Event_User_ModPhone = 9;
    public static final int _Event_User_PhoneBindSendMsg = 1;
    public static final int _Event_User_PhoneBindVerify = 2;
    public static final int _Event_User_PhoneModSendMsg = 8;
    public static final int _Event_User_Registry = 3;
    public static final int _Event_User_RetrievePassWord = 11;

    // must be initialized before the enum instances below
    private static EVENT_STATISTICS_SUBTYPE[] __values = new EVENT_STATISTICS_SUBTYPE[11];
    /**
     * Next free slot; the eleven instances fill the array of length 11 exactly, so a twelfth needs
     * a larger array.
     */
    private static int __count = 0;

    //enum def
    public static final EVENT_STATISTICS_SUBTYPE Event_User_PhoneBindSendMsg = new EVENT_STATISTICS_SUBTYPE( 1, "Event_User_PhoneBindSendMsg");//统计获取短信验证码
    public static final EVENT_STATISTICS_SUBTYPE Event_User_PhoneBindVerify = new EVENT_STATISTICS_SUBTYPE( 2, "Event_User_PhoneBindVerify");//统计绑定手机号
    public static final EVENT_STATISTICS_SUBTYPE Event_User_Registry = new EVENT_STATISTICS_SUBTYPE( 3, "Event_User_Registry");//统计注册
    public static final EVENT_STATISTICS_SUBTYPE Event_User_Login = new EVENT_STATISTICS_SUBTYPE( 4, "Event_User_Login");//统计登陆
    public static final EVENT_STATISTICS_SUBTYPE Event_User_CreateRole = new EVENT_STATISTICS_SUBTYPE( 5, "Event_User_CreateRole");//统计创建角色
    public static final EVENT_STATISTICS_SUBTYPE Event_ShellMoney_Pay = new EVENT_STATISTICS_SUBTYPE( 6, "Event_ShellMoney_Pay");//统计消费
    public static final EVENT_STATISTICS_SUBTYPE Event_ShellMoney_Charge = new EVENT_STATISTICS_SUBTYPE( 7, "Event_ShellMoney_Charge");//统计充值

    public static final EVENT_STATISTICS_SUBTYPE Event_User_PhoneModSendMsg = new EVENT_STATISTICS_SUBTYPE( 8, "Event_User_PhoneModSendMsg");//统计修改绑定获取短信验证码
    public static final EVENT_STATISTICS_SUBTYPE Event_User_ModPhone = new EVENT_STATISTICS_SUBTYPE( 9, "Event_User_ModPhone");//统计修改绑定手机号
    public static final EVENT_STATISTICS_SUBTYPE Event_User_ChangePassword = new EVENT_STATISTICS_SUBTYPE( 10, "Event_User_ChangePassword");//统计修改密码
    public static final EVENT_STATISTICS_SUBTYPE Event_User_RetrievePassWord = new EVENT_STATISTICS_SUBTYPE( 11, "Event_User_RetrievePassWord");//统计找回密码


    public int value()
    {
        return __value;
    }

    /**
     * Scans all slots for a matching code; convert(4) returns Event_User_Login at index 3. Codes 0
     * or 12 match nothing: they fail the assertion when assertions are on and otherwise yield
     * null.
     */
    public static EVENT_STATISTICS_SUBTYPE convert(int val)
    {
        for (int __i = 0; __i < __values.length; __i++)
        {
            if (__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Exact, case-sensitive comparison with toString, so only names such as "Event_User_Login"
     * match; null or unknown input ends at the same assertion and null return.
     */
    public static EVENT_STATISTICS_SUBTYPE convert(String val)
    {
        for (int __i = 0; __i < __values.length; __i++)
        {
            if (__values[__i].toString().equals(val))
            {
                return __values[__i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Returns the name set at construction, the key convert(String) depends on.
     */
    public String toString()
    {
        return __T;
    }

    private EVENT_STATISTICS_SUBTYPE(int val, String s)
    {
        __T = s;
        __value = val;
        // values start at 1, so store by creation order
        __values[__count++] = this;
    }

    private int __value;
    private String __T = new String();
}
