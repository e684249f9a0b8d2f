/*
 * Checks that an account left stored with its login platform logs in by itself when the app
 * starts. It stores the account through AppDriver and writes an OtherPlatformLoginUserInfo as JSON
 * into the "username_key" preferences. It then launches the main screen and opens the Me tab. It
 * waits for UserCenterManager to report a login and expects the account name on the main screen.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.bean.OtherPlatformLoginUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void theAccountALoginStoredLogsInByItselfAtTheNextStart() throws Exception {
		// what a login of lisi leaves behind: the account file and the platform of the login
		AppDriver.storeAccount("lisi", "lisi2024", true);
		OtherPlatformLoginUserInfo platform = new OtherPlatformLoginUserInfo();
		platform.setPlatfromType(4);
		// commit() writes the entry at once rather than in the background, so it is in place
		// before launch() below.
		RuntimeEnvironment.getApplication().getSharedPreferences("username_key", Context.MODE_PRIVATE).edit()
				.putString("other_platform_userdata", JSON.toJSONString(platform)).commit();

		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		// The name is looked for only after the manager's login flag turns true, not straight
		// after the tab opens.
		AppDriver.waitUntil("the auto-login", () -> UserCenterManager.getInstance().getIsLogin());
		AppDriver.backTo(main);
		AppDriver.waitForText(main, "lisi");
	}
}
