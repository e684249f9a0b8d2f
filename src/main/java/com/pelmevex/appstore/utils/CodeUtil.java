/*
 * Translates integer result codes into fixed Chinese status messages through one static switch,
 * with no state and no call order to respect.
 */
package com.pelmevex.appstore.utils;

/**
 * Maps result codes to their display messages.
 */
public class CodeUtil {
	/**
	 * Cases are not in numeric order, but the values group by topic: 10s setup, 20s registration,
	 * 30s login and account, 40s payment, 50s session, 60s phone verification, 70s exit, with 1
	 * for network errors.
	 */
	public static String getSting(int code) {
		switch (code) {
			case 10:
				return "初始化成功";
			case 11:
				return "初始化失败";
			case 12:
				return "没有进行初始化";
			case 30:
				return "登录成功";
			case 31:
				return "登录取消";
			case 32:
				return "登录失败";
			case 40:
				return "支付成功";
			case 41:
				return "支付取消";
			case 42:
				return "支付失败";
			case 33:
				return "注销成功";
			case 34:
				return "没有进行登录";
			case 35:
				return "切换小号成功";
			case 36:
				return "修改密码成功";
			case 21:
				return "注册帐号失败";
			case 22:
				return "获取验证码成功";
			case 64:
				return "手机号不能为空";
			case 62:
				return "验证成功";
			case 63:
				return "验证失败";
			case 65:
				return "绑定手机成功";
			case 61:
				return "输入不能为空";
			case 51:
				return "会话无效";
			case 70:
				return "退出成功";
			case 71:
				return "退出取消";
			case 1:
				return "网络出错";
		}

		// Any code without a case, such as 0, a negative value or a gap like 13 or 43, falls
		// through to the unknown-error message.
		return "未知错误";
	}
}
