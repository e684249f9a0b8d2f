package com.pelmevex.appstore;

import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryTest {

	@Test
	public void theUserCentreListsTheAppsDownloadedUnderTheAccountAndOpensTheirDownloadPage() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity centre = AppDriver.logIn(main, "zhangsan", "abc123456");
		centre.findViewById(R.id.user_download_history_layout).performClick();
		CollectAppActivity history = AppDriver.follow(centre, CollectAppActivity.class);
		AppDriver.waitForText(history, "消除小镇");
		AppDriver.waitForText(history, "欢乐斗地主");

		AppDriver.tap(AppDriver.rowOf(history, "欢乐斗地主").findViewById(R.id.downloadbtn));
		AppDriver.waitUntil("the download page", () -> history.findViewById(R.id.text_collect) != null);
	}
}
