/*
 * Maps numeric server result codes to Chinese messages shown to the user.
 */
package com.pelmevex.appstore.utils;

public class CodeServerUtil {
	/**
	 * A pure lookup. Code 0 means success and 21 gives the insufficient-balance text. Codes 7 and
	 * 8 ask the user to log in again, and 11 describes the allowed username format.
	 */
	public static String getSting(int code) {
		String string = "";
		switch (code) {
		case 0:
			string = "操作成功";
			break;
		case -7:
			string = "分区用户已满";
			break;
		case -6:
			string = "版本号过低;不能进入改分区;请更新版本";
			break;
		case -5:
			string = "配置错误";
			break;
		case -3:
			string = "参数解析或者验证失败";
			break;
		case -999:
			string = "系统异常";
			break;
		case 2:
			string = "数据不存在";
			break;
		case 3:
			string = "数据表错误";
			break;
		case 4:
			string = "数据库错误";
			break;
		case 5:
			string = "用户名被占用";
			break;
		case 6:
			string = "密码不一致";
			break;
		case 7:
			string = "登录身份已过期;请重新登录";
			break;
		case 8:
			string = "登录身份验证失败;请重新登录";
			break;
		case 9:
			string = "包名不一致";
			break;
		case 10:
			string = "用户名生成错误";
			break;
		case 11:
			string = "仅支持小写字母开头，4-16位小写字母加数字组合";
			break;
		case 12:
			string = "手机绑定验证码已发送";
			break;
		case 13:
			string = "手机绑定验证码超时";
			break;
		case 14:
			string = "手机绑定验证码错误";
			break;
		case 15:
			string = "手机绑定验证码已使用";
			break;
		case 16:
			string = "手机号不一致";
			break;
		case 17:
			string = "账户不存在";
			break;
		case 18:
			string = "重复订单";
			break;
		case 19:
			string = "已充值过";
			break;
		case 20:
			string = "错误的金额";
			break;
		case 21:
			string = "余额不足";
			break;
		case 22:
			string = "验证身份和真实用户不一致";
			break;
		case 23:
			string = "手机号码已经绑定";
			break;
		case 24:
			string = "手机号码尚未绑定";
			break;
		case 25:
			string = "该用户名已绑定手机";
			break;
		case 26:
			string = "密码非法";
			break;
		case 27:
			string = "超出小号上限";
			break;
		// Any code not listed, such as 1, -1, -2 or -4, gives the unknown-error text.
		default:
			string = "未知错误";
			break;
		}
		return string;
	}

}
