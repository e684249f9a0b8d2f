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
		UserLoginActivity login = Account.openLogin(main);
		login.findViewById(R.id.login_forget_btn).performClick();
		ForgetActivity forget = AppDriver.follow(login, ForgetActivity.class);
		Account.type(forget, R.id.edt_forget_phone, "13900139000");
		Account.tap(forget, R.id.btn_get_code);
		Account.toast("[24]");
		Account.type(forget, R.id.edt_forget_phone, phone);
		Account.tap(forget, R.id.btn_get_code);
		Account.type(forget, R.id.edt_get_code, Account.smsCode(phone, null));
		Account.tap(forget, R.id.btn_forget_next);
		NewPwdActivity newPwd = AppDriver.follow(forget, NewPwdActivity.class);
		AppDriver.waitForText(newPwd, phone);
		Account.type(newPwd, R.id.edt_new_pwd, "newpass2024");
		Account.type(newPwd, R.id.edt_renew_pwd, "newpass2025");
		Account.tap(newPwd, R.id.btn_commit_pwd);
		Account.toast("两次输入的密码不一致");
		Account.type(newPwd, R.id.edt_renew_pwd, "newpass2024");
		Account.tap(newPwd, R.id.btn_commit_pwd);
		UserLoginActivity again = AppDriver.follow(newPwd, UserLoginActivity.class);
		login.finish();
		Account.tapLogin(again, "zhangsan", "abc123456");
		Account.toast("密码不一致[6]");
		Account.tapLogin(again, phone, "newpass2024");
		AppDriver.follow(again, UserCenterActivity.class);
	}
}
