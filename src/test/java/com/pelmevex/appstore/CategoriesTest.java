package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	@Test
	public void genresWithTheirSubLevelOpenTheGenresRanking() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.tap(main, "排行");
		AppDriver.waitForText(main, "荒岛求生");
		AppDriver.tap(main, "返回"); // the rank page's type button
		AppDriver.waitForText(main, "应用");
		AppDriver.tap(main, "游戏");
		AppDriver.waitForText(main, "动作冒险");
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("休闲益智") && screen.contains("棋牌桌游") && !screen.contains("实用工具"));
		AppDriver.tap(main, "返回"); // from the sub-level back to the top level
		AppDriver.waitForText(main, "应用");
		assertFalse(AppDriver.screenText(main).contains("动作冒险"));

		AppDriver.tap(main, "应用");
		AppDriver.tap(main, "实用工具");
		AppDriver.waitForText(main, "极简手电筒");
		screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("实用工具\n已购") && screen.contains("文件快传") && !screen.contains("荒岛求生"));
		AppDriver.tap(main, "返回"); // the genre's ranking back to the categories, each shown once
		AppDriver.waitForText(main, "社交通讯");
		screen = AppDriver.screenText(main);
		assertEquals(screen, screen.indexOf("社交通讯"), screen.lastIndexOf("社交通讯"));
		AppDriver.tap(main, "返回");
		AppDriver.tap(main, "全部分类"); // back to the chart of all genres, a game and an app in it
		AppDriver.waitForText(main, "荒岛求生");
		screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("排行榜") && screen.contains("口袋影院"));
	}
}
