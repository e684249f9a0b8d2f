package com.pelmevex.appstore.usermodel;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.StatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneTest {

	@Test
	public void phoneVerifiedBySmsCodeRegistersAndTheNewAccountLogsIn() {
		String phone = "13900139000";
		AppStoreActivity main = AppDriver.launch();
		UserLoginActivity login = Account.openLogin(main);
		login.findViewById(R.id.comm_bar_right_btn).performClick();
		RegisterPhoneActivity first = AppDriver.follow(login, RegisterPhoneActivity.class);
		Account.type(first, R.id.edt_register_phone, phone);
		Account.tap(first, R.id.btn_get_code);
		String code = Account.smsCode(phone, null);
		Account.type(first, R.id.edt_register_code, code.equals("111111") ? "222222" : "111111");
		Account.tap(first, R.id.btn_register_next);
		Account.toast("手机绑定验证码错误[14]");
		Account.type(first, R.id.edt_register_code, code);
		Account.tap(first, R.id.btn_register_next);
		RegisterPhone2Activity second = AppDriver.follow(first, RegisterPhone2Activity.class);
		AppDriver.waitForText(second, phone);
		Account.tap(second, R.id.duola_rule_btn);
		AppDriver.follow(second, StatementActivity.class);
		Account.type(second, R.id.edt_register_password, "phone2024");
		Account.type(second, R.id.edt_register_password2, "phone2024");
		Account.tap(second, R.id.btn_register);
		Account.toast("注册成功");
		UserCenterActivity center = Account.logIn(main, phone, "phone2024");
		AppDriver.waitForText(center, phone);
	}
}
