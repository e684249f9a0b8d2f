package com.pelmevex.appstore.usermodel;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.bean.OtherPlatformLoginUserInfo;
import com.pelmevex.appstore.bean.TSDKUserData;
import com.pelmevex.appstore.utils.Base64Coder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void theAccountALoginStoredLogsInByItselfAtTheNextStart() throws Exception {
		// what a login of lisi leaves behind: the account file and the platform of the login
		TSDKUserData account = new TSDKUserData();
		account.setSUin("lisi");
		account.setSPwd("lisi2024");
		account.setLogin(true);
		File dir = new File(Environment.getExternalStorageDirectory(), "zx_duola");
		dir.mkdirs();
		Files.write(new File(dir, "sdk_account.txt").toPath(),
				Base64Coder.encodeString(JSON.toJSONString(account)).getBytes());
		OtherPlatformLoginUserInfo platform = new OtherPlatformLoginUserInfo();
		platform.setPlatfromType(4);
		RuntimeEnvironment.getApplication().getSharedPreferences("username_key", Context.MODE_PRIVATE).edit()
				.putString("other_platform_userdata", JSON.toJSONString(platform)).commit();

		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		AppDriver.waitUntil("the auto-login", () -> UserCenterManager.getInstance().getIsLogin());
		AppDriver.backTo(main);
		AppDriver.waitForText(main, "lisi");
	}
}
