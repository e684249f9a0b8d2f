/*
 * Tours the rank tab. The best-selling chart must list its first three apps in order, and
 * scrolling near the end then dragging up loads the next page without repeats. The free chart must
 * leave out a paid app, and one of its apps opens a detail whose 获取 button leads to a screen
 * showing 来自应用宝 and the app's name. The paid chart must leave out a free app.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankChartsTest {

	@Test
	public void rankTabShowsTheChartsPagesOnAndOpensDetailAndDownload() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.tap(main, "排行");
		// best-selling first: takings (price x downloads), then downloads
		AppDriver.waitForText(main, "荒岛求生");
		String screen = AppDriver.screenText(main);
		// (?s) lets .* cross newlines, so each rank number must sit on the line directly above its
		// name, with ranks 1 to 3 in that order.
		assertTrue(screen, screen.matches("(?s).*1\n荒岛求生.*2\n口袋影院.*3\n数独大师.*"));
		// scrolling to the end asks for the next page; the 14 apps stay, each once
		PullToRefreshListView bestSell = main.findViewById(R.id.listview_bestsell);
		bestSell.getRefreshableView().setSelection(bestSell.getRefreshableView().getCount() - 2);
		// The condition holds at once; it only gives AppDriver a turn to lay out the new selection
		// before the touch.
		AppDriver.waitUntil("a frame", () -> true);
		long t = android.os.SystemClock.uptimeMillis();
		bestSell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 250, 0));
		// The finger goes up from y 250 to 100 in 10-pixel steps, 150 pixels in all. Move times
		// run from t+60 at y 240 to t+200 at y 100, and the up comes at t+2000.
		for (int y = 240; y >= 100; y -= 10) {
			bestSell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300 - y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		bestSell.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
		AppDriver.waitUntil("the next page's answer", () -> !bestSell.isRefreshing());
		screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("14\n同城圈") && !screen.contains("15\n"));

		AppDriver.tap(main, "免费");
		AppDriver.waitForText(main, "聊聊");
		assertFalse(AppDriver.screenText(main).contains("荒岛求生"));
		AppDriver.tap(main, "聊聊");
		AppDriver.waitForText(main, "4.1.0");
		for (int i = 0; i < 2; i++) { // back: closes the first-time coach mark, then the detail
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		AppDriver.tap(main, "获取");
		AppDriver.waitForText(main, "来自应用宝");
		assertTrue(AppDriver.screenText(main).contains("聊聊"));
		main.goBack();

		AppDriver.tap(main, "付费");
		AppDriver.waitForText(main, "口袋影院");
		screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("数独大师") && !screen.contains("聊聊"));
	}
}
