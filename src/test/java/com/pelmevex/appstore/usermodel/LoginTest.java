/*
 * Logs in from the Me tab, meeting in turn the empty-password, wrong-password and unknown-account
 * toasts before a good login. The user center then shows the name. Back on the main screen, the
 * name and the account's phone number both appear.
 */
package com.pelmevex.appstore.usermodel;

import static org.junit.Assert.assertTrue;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void knownUserLogsInFromTheMeTabAndMistakesAreToldOnScreen() {
		AppStoreActivity main = AppDriver.launch();
		UserLoginActivity login = AppDriver.openLogin(main);
		// An empty password is refused with the toast for an empty account or password.
		AppDriver.tapLogin(login, "zhangsan", "");
		AppDriver.toast("账号和密码不能为空");
		AppDriver.tapLogin(login, "zhangsan", "wrongpass1");
		AppDriver.toast("密码不一致[6]");
		AppDriver.tapLogin(login, "nobody", "abc123456");
		AppDriver.toast("账户不存在[17]");
		AppDriver.tapLogin(login, "zhangsan", "abc123456");
		UserCenterActivity center = AppDriver.follow(login, UserCenterActivity.class);
		AppDriver.waitForText(center, "zhangsan");
		AppDriver.backTo(main, center);
		AppDriver.waitForText(main, "zhangsan");
		assertTrue(AppDriver.screenText(main), AppDriver.screenText(main).contains("13800138000"));
	}
}
