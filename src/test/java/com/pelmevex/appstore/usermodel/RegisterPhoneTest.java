/*
 * Registers an account by phone. After a code is asked for 13900139000, an 11-digit code is
 * refused by the fail string and a wrong six-digit one by a toast. The real code leads to the
 * second step, which shows the phone. That step opens the user agreement, takes the password twice
 * and registers. The new account then logs in by its phone.
 */
package com.pelmevex.appstore.usermodel;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneTest {

	@Test
	public void phoneVerifiedBySmsCodeRegistersAndTheNewAccountLogsIn() {
		String phone = "13900139000";
		AppStoreActivity main = AppDriver.launch();
		UserLoginActivity login = AppDriver.openLogin(main);
		login.findViewById(R.id.comm_bar_right_btn).performClick();
		RegisterPhoneActivity first = AppDriver.follow(login, RegisterPhoneActivity.class);
		AppDriver.type(first, R.id.edt_register_phone, phone);
		AppDriver.tap(first, R.id.btn_get_code);
		// The code is read once and kept, so the wrong code below can be chosen against it.
		String code = AppDriver.smsCode(phone, null);
		// a code too long for a number is told as a failed check
		AppDriver.type(first, R.id.edt_register_code, "12345678901");
		AppDriver.tap(first, R.id.btn_register_next);
		AppDriver.toast(first.getString(R.string.duola_getcode_next_fail, "12345678901"));
		// The wrong code is sure to differ from the real one: if the real one is 111111, 222222 is
		// typed, otherwise 111111.
		AppDriver.type(first, R.id.edt_register_code, code.equals("111111") ? "222222" : "111111");
		AppDriver.tap(first, R.id.btn_register_next);
		AppDriver.toast("手机绑定验证码错误[14]");
		AppDriver.type(first, R.id.edt_register_code, code);
		AppDriver.tap(first, R.id.btn_register_next);
		RegisterPhone2Activity second = AppDriver.follow(first, RegisterPhone2Activity.class);
		AppDriver.waitForText(second, phone);
		AppDriver.tap(second, R.id.duola_rule_btn);
		AppDriver.waitForText(AppDriver.follow(second, UserProtocolActivity.class), "欢迎使用应用商店");
		AppDriver.type(second, R.id.edt_register_password, "phone2024");
		AppDriver.type(second, R.id.edt_register_password2, "phone2024");
		AppDriver.tap(second, R.id.btn_register);
		AppDriver.toast("注册成功");
		UserCenterActivity center = AppDriver.logIn(main, phone, "phone2024");
		AppDriver.waitForText(center, phone);
	}
}
