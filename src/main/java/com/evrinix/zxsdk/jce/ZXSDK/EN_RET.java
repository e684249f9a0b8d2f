/*
 * Defines the result codes as a closed set of singleton instances, each pairing an int code with a
 * symbolic name. Matching int constants sit alongside them and, being compile-time constants, can
 * serve as switch labels. Each private constructor call runs during static initialization and
 * appends its instance to the shared __values table. convert then scans that table linearly, by
 * code or by name. Codes are sparse and include negatives such as -999, so the table is ordered by
 * creation rather than indexed by code.
 */
package com.evrinix.zxsdk.jce.ZXSDK;

/**
 * Final with a private constructor, so only the instances declared below exist; their codes are
 * all distinct, so comparing instances with == agrees with comparing value().
 */
public final class EN_RET
{
    //const def
    public static final int _RET_ACCOUNTTYPE_INVALID = 11;
    /**
     * Each int constant repeats the code of the like-named instance below; changing one without
     * the other makes a switch on value() miss that instance.
     */
    public static final int _RET_ACCOUNT_INVALID = 17;
    public static final int _RET_ACCOUNT_NOTENOUGH = 21;
    public static final int _RET_DATA_NOT_FOUND = 2;
    public static final int _RET_DB_ERR = 4;
    public static final int _RET_DB_TABLE_NAME_ERR = 3;
    public static final int _RET_DUPLICATE_ERR = 5;
    public static final int _RET_DUPLICATE_ORDER_ID = 18;
    public static final int _RET_EER_SERVER_FULL = -7;
    public static final int _RET_ERR = -1;
    public static final int _RET_ERR_AMOUNT = 20;
    public static final int _RET_ERR_CONFIG = -5;
    public static final int _RET_ERR_VERSION_EXPIRE = -6;
    public static final int _RET_HAD_CHARGED = 19;
    public static final int _RET_INVALIDPARAM = -3;
    public static final int _RET_OK = 0;
    public static final int _RET_PACKNAME_INCONSISTENT = 9;
    public static final int _RET_PASSWD_INCONSISTENT = 6;
    public static final int _RET_PHONE_BIND_CODE_ERROR = 14;
    public static final int _RET_PHONE_BIND_CODE_HAD_SEND = 12;
    public static final int _RET_PHONE_BIND_CODE_OVERTIME = 13;
    public static final int _RET_PHONE_BIND_CODE_USED = 15;
    public static final int _RET_PHONE_HAD_BIND = 23;
    public static final int _RET_PHONE_INCONSISTENT = 16;
    public static final int _RET_PHONE_NOT_BIND = 24;
    public static final int _RET_SESSION_ERROR = 8;
    public static final int _RET_SESSION_EXPIRE = 7;
    public static final int _RET_SYS = -999;
    public static final int _RET_USERNAME_GEN_ERR = 10;
    public static final int _RET_USER_HAD_BIND_PHONE = 25;
    public static final int _RET_USER_INCONSISTENT = 22;

    // must be initialized before the enum instances below
    private static EN_RET[] __values = new EN_RET[31];
    /**
     * Next free slot in __values; the 31 instances below fill the array of length 31 exactly, so a
     * new instance also needs a larger array, or its constructor throws
     * ArrayIndexOutOfBoundsException during class initialization.
     */
    private static int __count = 0;

    //enum def
    public static final EN_RET RET_OK = new EN_RET(0, "RET_OK");
    /**
     * Declaration order sets each slot: RET_OK at 0, RET_ERR at 1, RET_SYS at 2, and so on, which
     * is the order convert searches.
     */
    public static final EN_RET RET_ERR = new EN_RET( -1, "RET_ERR");//未知错误
    public static final EN_RET RET_SYS = new EN_RET( -999, "RET_SYS");//系统错误
    public static final EN_RET RET_INVALIDPARAM = new EN_RET( -3, "RET_INVALIDPARAM");//非法输入参数
    public static final EN_RET RET_ERR_CONFIG = new EN_RET( -5, "RET_ERR_CONFIG");//配置读取或其它错误
    public static final EN_RET RET_ERR_VERSION_EXPIRE = new EN_RET( -6, "RET_ERR_VERSION_EXPIRE");//客户端版本号过期
    public static final EN_RET RET_EER_SERVER_FULL = new EN_RET( -7, "RET_EER_SERVER_FULL");//服务器负载过重,暂停服务
    public static final EN_RET RET_DATA_NOT_FOUND = new EN_RET( 2, "RET_DATA_NOT_FOUND");//查询结果为空
    public static final EN_RET RET_DB_TABLE_NAME_ERR = new EN_RET( 3, "RET_DB_TABLE_NAME_ERR");//访问数据库出现错误，数据表的名字不匹配
    public static final EN_RET RET_DB_ERR = new EN_RET( 4, "RET_DB_ERR");//访问数据库出现错误
    public static final EN_RET RET_DUPLICATE_ERR = new EN_RET( 5, "RET_DUPLICATE_ERR");//主键冲突或唯一对较验错误
    public static final EN_RET RET_PASSWD_INCONSISTENT = new EN_RET( 6, "RET_PASSWD_INCONSISTENT");//密码不一至
    public static final EN_RET RET_SESSION_EXPIRE = new EN_RET( 7, "RET_SESSION_EXPIRE");//session过期或不存在
    public static final EN_RET RET_SESSION_ERROR = new EN_RET( 8, "RET_SESSION_ERROR");//session非法
    public static final EN_RET RET_PACKNAME_INCONSISTENT = new EN_RET( 9, "RET_PACKNAME_INCONSISTENT");//packname不一至
    public static final EN_RET RET_USERNAME_GEN_ERR = new EN_RET( 10, "RET_USERNAME_GEN_ERR");//用户名生成错误
    public static final EN_RET RET_ACCOUNTTYPE_INVALID = new EN_RET( 11, "RET_ACCOUNTTYPE_INVALID");//用户登陆方式类型错误

    public static final EN_RET RET_PHONE_BIND_CODE_HAD_SEND = new EN_RET( 12, "RET_PHONE_BIND_CODE_HAD_SEND");//短信验证码已发送
    public static final EN_RET RET_PHONE_BIND_CODE_OVERTIME = new EN_RET( 13, "RET_PHONE_BIND_CODE_OVERTIME");//短信验证码超时
    public static final EN_RET RET_PHONE_BIND_CODE_ERROR = new EN_RET( 14, "RET_PHONE_BIND_CODE_ERROR");//手机验证码错误
    public static final EN_RET RET_PHONE_BIND_CODE_USED = new EN_RET( 15, "RET_PHONE_BIND_CODE_USED");//手机验证码已被使用
    public static final EN_RET RET_PHONE_INCONSISTENT = new EN_RET( 16, "RET_PHONE_INCONSISTENT");//手机验证码对应手机号不一致
    public static final EN_RET RET_ACCOUNT_INVALID = new EN_RET( 17, "RET_ACCOUNT_INVALID");//账户非法

    public static final EN_RET RET_DUPLICATE_ORDER_ID = new EN_RET( 18, "RET_DUPLICATE_ORDER_ID");//订单ID重复
    public static final EN_RET RET_HAD_CHARGED = new EN_RET( 19, "RET_HAD_CHARGED");//已经充值过了
    public static final EN_RET RET_ERR_AMOUNT = new EN_RET( 20, "RET_ERR_AMOUNT");//金额错误
    public static final EN_RET RET_ACCOUNT_NOTENOUGH = new EN_RET( 21, "RET_ACCOUNT_NOTENOUGH");//账户余额不足
    public static final EN_RET RET_USER_INCONSISTENT = new EN_RET( 22, "RET_USER_INCONSISTENT");//账户不一致

    public static final EN_RET RET_PHONE_HAD_BIND = new EN_RET( 23, "RET_PHONE_HAD_BIND");//手机号已被其它用户绑定
    public static final EN_RET RET_PHONE_NOT_BIND = new EN_RET( 24, "RET_PHONE_NOT_BIND");//用户未绑定手机号
    public static final EN_RET RET_USER_HAD_BIND_PHONE = new EN_RET( 25, "RET_USER_HAD_BIND_PHONE");//用户已经绑定手机号,不能再绑定了


    /**
     * Returns the code given at construction, e.g. -999 for RET_SYS, the same number as the
     * matching _RET_ constant.
     */
    public int value()
    {
        return __value;
    }

    /**
     * Walks the slots from index 0 comparing codes, so convert(-999) checks RET_OK and RET_ERR
     * before matching RET_SYS at index 2.
     */
    public static EN_RET convert(int val)
    {
        for (int __i = 0; __i < __values.length; __i++)
        {
            if (__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Reached for an unused code such as 1; with assertions enabled this throws
        // AssertionError, otherwise the caller receives null and must check for it.
        assert false;
        return null;
    }

    /**
     * Matches the exact, case-sensitive name from toString: "RET_DB_ERR" finds RET_DB_ERR, while
     * "ret_db_err" or null matches nothing and ends at the assertion.
     */
    public static EN_RET convert(String val)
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
     * Returns the name set at construction, which is the key convert(String) matches, so renaming
     * the string breaks lookups by the old name.
     */
    public String toString()
    {
        return __T;
    }

    /**
     * Runs only during static initialization, once for each instance field above, and registers
     * the new instance in the next __values slot.
     */
    private EN_RET(int val, String s)
    {
        __T = s;
        __value = val;
        // values can be negative or sparse, so store by creation order
        __values[__count++] = this;
    }

    private int __value;
    /**
     * The empty-string initializer runs before the constructor body, which then replaces it with
     * the name.
     */
    private String __T = new String();
}
