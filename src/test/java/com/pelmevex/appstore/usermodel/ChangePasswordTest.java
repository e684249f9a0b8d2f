/*
 * Changes a password from the Me tab and checks it at the next login. The first attempt gives a
 * wrong current password and gets the same toast a wrong login gets; the second succeeds. The user
 * then quits through the user center. On the login screen the old password is refused and the new
 * one opens the user center.
 */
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
		UserCenterActivity center = AppDriver.logIn(main, "lisi", "lisi2024");
		AppDriver.backTo(main, center);
		main.findViewById(R.id.modifyPwdLayout).performClick();
		ModifyPwdActivity modify = AppDriver.follow(main, ModifyPwdActivity.class);
		// The field with id edt_modify_username takes the current password here; only its value
		// differs between the two attempts, while the new password fields keep "lisi2025".
		AppDriver.type(modify, R.id.edt_modify_username, "lisi2023");
		AppDriver.type(modify, R.id.edt_modify_password, "lisi2025");
		AppDriver.type(modify, R.id.edt_modify_password2, "lisi2025");
		AppDriver.tap(modify, R.id.btn_ok);
		AppDriver.toast("密码不一致[6]");
		AppDriver.type(modify, R.id.edt_modify_username, "lisi2024");
		AppDriver.tap(modify, R.id.btn_ok);
		AppDriver.toast("修改密码成功");

		AppDriver.backTo(main, modify);
		// Once logged in, the landingLaout row opens the user center, where quit_login_layout logs
		// out.
		main.findViewById(R.id.landingLaout).performClick();
		center = AppDriver.follow(main, UserCenterActivity.class);
		center.findViewById(R.id.quit_login_layout).performClick();
		AppDriver.backTo(main, center);
		UserLoginActivity login = AppDriver.openLogin(main);
		AppDriver.tapLogin(login, "lisi", "lisi2024");
		AppDriver.toast("密码不一致[6]");
		AppDriver.tapLogin(login, "lisi", "lisi2025");
		AppDriver.follow(login, UserCenterActivity.class);
	}
}
