/*
 * Integer result codes grouped by tens: general results, then initialization, registration, login,
 * payment, session, verification code and exit. The values are unique within this interface but
 * reuse numbers found in ResultServerCode; 20, for example, is REGIST_SUCCESS here and
 * RET_ERR_AMOUNT there. A value must therefore be read against the interface it came from.
 */
package com.pelmevex.appstore.utils;

public interface ResultCode {
	//通用
	/** 成功 */
	public static final int RET_SUCC = 0;
	/** 失败*/
	public static final int RET_FAILED = -1;
	/** SDK自身取消*/
	public static final int RET_CANCEL = -2;

		
	//初始化	
	/** 初始化回调code值为10*/
	public static final int INIT_SUCCESS = 10;
	/** 初始化回调code值为11*/
	public static final int INIT_FAIL = 11;	
	/** 用户未初始化code值为12*/
	public static final int INIT_NOT_INIT = 12;
	
	//注册
	/** 注册成功*/
	public static final int REGIST_SUCCESS = 20;
	/** 注册失败，帐号已存在*/
	public static final int REGIST_ACCOUNT_ERROR = 21;
	/** 手机验证码校验成功*/
	public static final int PHONE_CODE_SUCCESS = 22;
		
	//登录
	/** 登录成功 */
	public static final int LOGIN_SUCCESS = 30;
	/** 登录取消*/
	public static final int LOGIN_CANCEL = 31;
	/** 登录失败 */
	public static final int LOGIN_FAIL = 32;
	/**
	 * Sits in the login group of the 30s, between LOGIN_FAIL and LOGIN_NOT_LOGIN.
	 */
	public static final int LOGOUT_SUCCESS = 33;
	/** 用户未登录 */
	public static final int LOGIN_NOT_LOGIN = 34;
	/** 切换成功 */
	public static final int CHANGER_SUCCESS = 35;
	/** 用户信息修改成功 */
	public static final int MODIFY_SUCCESS = 36;

		
	//支付
	/** 付款成功*/
	public static final int PAY_SUCCESS = 40;
	/** 付款取消*/
	public static final int PAY_CANCEL = 41;
	/** 付款失败*/
	public static final int PAY_FAIL = 42;	
	
	/** 用户Session过期*/
	public static final int SESSION_INVALID = 51;

	// 验证码相关
	/** 验证码请求成功*/
	public static final int CODE_SUCCESS = 62;
	/** 验证码请求失败*/
	public static final int CODE_FAIL = 63;
    /** 验证码不能为空*/
    public static final int CODE_NOT_EMPTY = 61;
    /** 手机号码不能为空*/
    public static final int PHONE_NOT_EMPTY = 64;
    /** 手机绑定成功*/
    public static final int BUNDLING_PHONE_SUCCESS = 65;

    // 退出相关
    /** 退出游戏成功*/
    public static final int EXIT_SUCCESS = 70;
    /** 退出游戏取消*/
    public static final int EXIT_CANCEL = 71;
	/**
	 * These two stand apart from the grouped codes; 1 and 2 match no other value in this
	 * interface.
	 */
	public static final int RESULTCODE_NET_ERROR = 1;
	public static final int RESULTCODE_OK = 2;
	
}
