/*
 * Integer codes for server results: zero is success, the positive values are request-specific
 * errors, and the negative values cover parameter, configuration, version, capacity and system
 * errors. Every value is distinct, so each code maps to exactly one constant. Several numbers also
 * occur in ResultCode with other meanings.
 */
package com.pelmevex.appstore.utils;

public interface ResultServerCode {
    /** 处理成功*/
    public static final int RET_OK = 0;
    /** 参数错误*/
    public static final int RET_INVALIDPARAM = -3;
    /** Session过期*/
    public static final int RET_SESSION_EXPIRE = 7;
    /** Session错误*/
    public static final int RET_SESSION_ERROR = 8;
    /** 密码错误*/
    public static final int RET_PASSWD_INCONSISTENT = 6;
    /** 帐号类型错误*/
    public static final int RET_ACCOUNTTYPE_INVALID = 11;
    /** 密码无效*/
    public static final int RET_PWD_INVALID = 26;
    /** 帐号无效*/
    public static final int RET_ACCOUNT_INVALID = 17;
    /** 包名不一致*/
    public static final int RET_PACKNAME_INCONSISTENT = 9;

    /**手机已经绑定过手机*/
    public static final int RET_PHONE_HAD_BIND = 23;
    /**手机号码与已绑定的手机号码不一致*/
    public static final int RET_PHONE_INCONSISTENT = 16;
    /**手机绑定验证码错误*/
    public static final int RET_PHONE_BIND_CODE_ERROR = 14;
    /**手机绑定验证码已使用*/
    public static final int RET_PHONE_BIND_CODE_USED = 15;
    
    /**帐号或手机未绑定*/
    public static final int RET_PHONE_NOT_BIND = 24;
    /** 验证码超时*/
    public static final int RET_PHONE_BIND_CODE_OVERTIME = 13;
    /** 验证码已发送*/
    public static final int RET_PHONE_BIND_CODE_HAD_SEND = 12;

    /** 系统错误，默认错误*/
    public static final int RET_SYS = -999;


    /** 用户已经在游戏区绑定过手机*/
    public static final int RET_USER_HAD_BIND_PHONE = 25;
    /** 游戏不存在*/
    public static final int RET_DATA_NOT_FOUND = 2;
    /** 数据库表不存在*/
    public static final int RET_DB_TABLE_NAME_ERR = 3;
    /** 数据库处理失败*/
    public static final int RET_DB_ERR = 4;
    /** 重复或已存在*/
    public static final int RET_DUPLICATE_ERR = 5;

    /**
     * A positive request error like its neighbours; 10 fills the gap between
     * RET_PACKNAME_INCONSISTENT at 9 and RET_ACCOUNTTYPE_INVALID at 11.
     */
    public static final int RET_USERNAME_GEN_ERR = 10;
    /** 角色超出限制*/
    public static final int RET_OVER_ROLE_LIMIT = 27;

    /**
     * Negative like the global errors that follow it at -6 and -7; no constant in this interface
     * uses -4.
     */
    public static final int RET_ERR_CONFIG = -5;
    /** 版本过期（全局）*/
    public static final int RET_ERR_VERSION_EXPIRE = -6;
    /** 服务器已满（全局）*/
    public static final int RET_EER_SERVER_FULL = -7;
    /** 金额不足够支付*/
    public static final int RET_ERR_AMOUNT = 20;
    /** orderid 重复*/
    public static final int RET_DUPLICATE_ORDER_ID = 18;
    /** 用户已绑定过支付信息*/
    public static final int RET_HAD_CHARGED = 19;
    /**帐号金额不足*/
    public static final int RET_ACCOUNT_NOTENOUGH= 21;
    /**用户已绑定手机帐号*/
    public static final int RET_USER_INCONSISTENT = 22;

}
