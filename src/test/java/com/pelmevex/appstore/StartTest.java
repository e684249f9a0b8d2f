package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheMainScreenWithTheServersHomeGroupsAndApps() {
		AppStoreActivity main = AppDriver.launch();
		// group and app names from the stand-in server's data (stubs/server/standin/data.json)
		AppDriver.waitForText(main, "热门游戏");
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("欢乐斗地主"));
		assertTrue(screen, screen.contains("编辑推荐"));
		assertTrue(screen, screen.contains("首页") && screen.contains("排行") && screen.contains("搜索"));
	}
}
