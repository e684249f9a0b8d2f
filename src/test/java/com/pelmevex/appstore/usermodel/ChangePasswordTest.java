package com.pelmevex.appstore.usermodel;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.ModifyPwdActivity;
import com.pelmevex.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Test
	public void newPasswordSetFromTheMeTabWorksAtTheNextLogin() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity center = Account.logIn(main, "lisi", "lisi2024");
		Account.backTo(main, center);
		main.findViewById(R.id.modifyPwdLayout).performClick();
		ModifyPwdActivity modify = AppDriver.follow(main, ModifyPwdActivity.class);
		Account.type(modify, R.id.edt_modify_username, "lisi2023");
		Account.type(modify, R.id.edt_modify_password, "lisi2025");
		Account.type(modify, R.id.edt_modify_password2, "lisi2025");
		Account.tap(modify, R.id.btn_ok);
		Account.toast("密码不一致[6]");
		Account.type(modify, R.id.edt_modify_username, "lisi2024");
		Account.tap(modify, R.id.btn_ok);
		Account.toast("修改密码成功");

		Account.backTo(main, modify);
		main.findViewById(R.id.landingLaout).performClick();
		center = AppDriver.follow(main, UserCenterActivity.class);
		center.findViewById(R.id.quit_login_layout).performClick();
		Account.backTo(main, center);
		UserLoginActivity login = Account.openLogin(main);
		Account.tapLogin(login, "lisi", "lisi2024");
		Account.toast("密码不一致[6]");
		Account.tapLogin(login, "lisi", "lisi2025");
		AppDriver.follow(login, UserCenterActivity.class);
	}
}
