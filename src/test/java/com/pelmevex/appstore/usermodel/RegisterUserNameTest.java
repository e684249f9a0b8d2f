/*
 * Registers by user name, reached through a link on the phone-registration screen. The agreement
 * page opens first. A taken name, "zhangsan" (the account LoginTest logs in with), is refused by a
 * toast. "wangwu" then registers, logs in and shows in the user center.
 */
package com.pelmevex.appstore.usermodel;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserNameTest {

	@Test
	public void userNameRegistersAndTheNewAccountLogsIn() {
		AppStoreActivity main = AppDriver.launch();
		UserLoginActivity login = AppDriver.openLogin(main);
		login.findViewById(R.id.comm_bar_right_btn).performClick();
		RegisterPhoneActivity byPhone = AppDriver.follow(login, RegisterPhoneActivity.class);
		byPhone.findViewById(R.id.tv_register_username).performClick();
		RegisterUserNameActivity register = AppDriver.follow(byPhone, RegisterUserNameActivity.class);
		register.findViewById(R.id.duola_rule_btn).performClick();
		AppDriver.waitForText(AppDriver.follow(register, UserProtocolActivity.class), "欢迎使用应用商店");
		AppDriver.type(register, R.id.edt_register_username, "zhangsan");
		AppDriver.type(register, R.id.edt_register_password, "wangwu2024");
		AppDriver.type(register, R.id.edt_register_password2, "wangwu2024");
		AppDriver.tap(register, R.id.btn_register);
		AppDriver.toast("用户名被占用[5]");
		// Only the name is retyped; both password fields keep what was typed before the refused
		// attempt.
		AppDriver.type(register, R.id.edt_register_username, "wangwu");
		AppDriver.tap(register, R.id.btn_register);
		AppDriver.toast("注册成功");
		UserCenterActivity center = AppDriver.logIn(main, "wangwu", "wangwu2024");
		AppDriver.waitForText(center, "wangwu");
	}
}
