package com.pelmevex.appstore.usermodel;

import static org.junit.Assert.assertFalse;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void theStartUpPromptLogsInAndQuitLoginLeavesTheMeTabLoggedOutUntilHomesLoginButton() throws Exception {
		// a start after a logout: the prompt's login button opens the login screen
		AppDriver.storeAccount("lisi", "lisi2024", false);
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.tap(AppDriver.dialog("登录提示").findViewById(R.id.right_btn));
		UserCenterActivity center = AppDriver.follow(AppDriver.logInFrom(main, "lisi", "lisi2024"), UserCenterActivity.class);
		AppDriver.waitForText(center, "lisi");
		AppDriver.openMeTab(main);
		center.findViewById(R.id.quit_login_layout).performClick();
		AppDriver.backTo(main, center);
		AppDriver.waitForText(main, "点击登录");
		assertFalse(AppDriver.screenText(main), AppDriver.screenText(main).contains("lisi"));
		// the login row now opens the login screen again
		main.findViewById(R.id.landingLaout).performClick();
		AppDriver.backTo(main, AppDriver.follow(main, UserLoginActivity.class));

		// Home's login button logs in and then shows the account
		main.findViewById(R.id.rb_home).performClick();
		AppDriver.waitUntil("Home's login button", () -> main.findViewById(R.id.login_btn).isShown());
		AppDriver.tap(main.findViewById(R.id.login_btn));
		AppDriver.backTo(main, AppDriver.logInFrom(main, "lisi", "lisi2024"));
		AppDriver.waitForText(main, "账号：lisi");
	}
}
