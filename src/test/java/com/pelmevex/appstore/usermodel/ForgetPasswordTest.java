/*
 * Resets a password through the forget-password path. A phone answered by the toast "[24]" gets no
 * code, while the registered one does. An 11-digit code is refused with the formatted fail text,
 * and the real code leads to the new-password screen showing the phone. Mismatched passwords are
 * refused. Matching ones open a fresh login screen where the account's old password fails and the
 * new one logs in.
 */
package com.pelmevex.appstore.usermodel;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.NewPwdActivity;
import com.pelmevex.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Test
	public void smsCodeAndANewPasswordLeadBackToLoginWhereOnlyTheNewOneWorks() {
		String phone = "13800138000";
		AppStoreActivity main = AppDriver.launch();
		UserLoginActivity login = AppDriver.openLogin(main);
		login.findViewById(R.id.login_forget_btn).performClick();
		ForgetActivity forget = AppDriver.follow(login, ForgetActivity.class);
		AppDriver.type(forget, R.id.edt_forget_phone, "13900139000");
		AppDriver.tap(forget, R.id.btn_get_code);
		AppDriver.toast("[24]");
		AppDriver.type(forget, R.id.edt_forget_phone, phone);
		AppDriver.tap(forget, R.id.btn_get_code);
		// a code too long for a number is told as a failed check
		AppDriver.type(forget, R.id.edt_get_code, "12345678901");
		AppDriver.tap(forget, R.id.btn_forget_next);
		// The expected toast is built from the same string resource with the typed code, so the
		// check follows the resource's wording.
		AppDriver.toast(forget.getString(R.string.duola_getcode_next_fail, "12345678901"));
		AppDriver.type(forget, R.id.edt_get_code, AppDriver.smsCode(phone, null));
		AppDriver.tap(forget, R.id.btn_forget_next);
		NewPwdActivity newPwd = AppDriver.follow(forget, NewPwdActivity.class);
		AppDriver.waitForText(newPwd, phone);
		AppDriver.type(newPwd, R.id.edt_new_pwd, "newpass2024");
		AppDriver.type(newPwd, R.id.edt_renew_pwd, "newpass2025");
		AppDriver.tap(newPwd, R.id.btn_commit_pwd);
		AppDriver.toast("两次输入的密码不一致");
		AppDriver.type(newPwd, R.id.edt_renew_pwd, "newpass2024");
		AppDriver.tap(newPwd, R.id.btn_commit_pwd);
		UserLoginActivity again = AppDriver.follow(newPwd, UserLoginActivity.class);
		// The first login screen is closed so that only the one opened after the reset stays in
		// use.
		login.finish();
		// zhangsan owns 13800138000 (LoginTest sees that number on his Me tab), so his old
		// password must now fail.
		AppDriver.tapLogin(again, "zhangsan", "abc123456");
		AppDriver.toast("密码不一致[6]");
		AppDriver.tapLogin(again, phone, "newpass2024");
		AppDriver.follow(again, UserCenterActivity.class);
	}
}
