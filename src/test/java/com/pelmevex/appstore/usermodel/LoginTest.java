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
		UserLoginActivity login = Account.openLogin(main);
		Account.tapLogin(login, "zhangsan", "");
		Account.toast("账号和密码不能为空");
		Account.tapLogin(login, "zhangsan", "wrongpass1");
		Account.toast("密码不一致[6]");
		Account.tapLogin(login, "nobody", "abc123456");
		Account.toast("账户不存在[17]");
		Account.tapLogin(login, "zhangsan", "abc123456");
		UserCenterActivity center = AppDriver.follow(login, UserCenterActivity.class);
		AppDriver.waitForText(center, "zhangsan");
		Account.backTo(main, center);
		AppDriver.waitForText(main, "zhangsan");
		assertTrue(AppDriver.screenText(main), AppDriver.screenText(main).contains("13800138000"));
	}
}
