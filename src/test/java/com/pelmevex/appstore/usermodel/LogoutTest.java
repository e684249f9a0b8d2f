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
	public void quitLoginInTheUserCentreLeavesTheMeTabLoggedOut() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity center = AppDriver.logIn(main, "lisi", "lisi2024");
		AppDriver.waitForText(center, "lisi");
		center.findViewById(R.id.quit_login_layout).performClick();
		AppDriver.backTo(main, center);
		AppDriver.waitForText(main, "点击登录");
		assertFalse(AppDriver.screenText(main), AppDriver.screenText(main).contains("lisi"));
		// the login row now opens the login screen again
		main.findViewById(R.id.landingLaout).performClick();
		AppDriver.follow(main, UserLoginActivity.class);
	}
}
