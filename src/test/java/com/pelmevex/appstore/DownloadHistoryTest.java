/*
 * Logs in and downloads three more apps from the rank list so that the account's history holds
 * five, then opens the history from the user centre. It checks that a history opened a second time
 * keeps one row per app after being dragged past its end. It also checks that a recreated page
 * shows only the history fragment and that a row's button opens that app's download page.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadHistoryTest {

	@Test
	public void theUserCentreListsTheAppsDownloadedUnderTheAccountAndOpensTheirDownloadPage() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.backTo(main, AppDriver.logIn(main, "zhangsan", "abc123456"));
		// three more downloads from the rank list: the history then fills more than the screen
		AppDriver.wifiAndFreeSpace();
		main.findViewById(R.id.rb_rank).performClick();
		// Each pass waits until the rank list has more than i download buttons, opens the i-th
		// app's page, starts the first store's copy, then goes back to the rank list.
		for (int i = 0; i < 3; i++) {
			final int n = i;
			AppDriver.waitUntil("the rank list", () -> AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).size() > n);
			AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).get(i).performClick();
			AppDriver.waitForText(main, "来自应用宝");
			AppDriver.views(main.findViewById(R.id.listview_down), R.id.downloadbtn).get(0).performClick();
			main.goBack();
		}
		AppDriver.waitUntil("five apps in the history", () -> UserCenterManager.getInstance().getDownLoadList().size() == 5);
		AppDriver.openMeTab(main);
		main.findViewById(R.id.landingLaout).performClick();
		UserCenterActivity centre = AppDriver.follow(main, UserCenterActivity.class);
		centre.findViewById(R.id.user_download_history_layout).performClick();
		CollectAppActivity first = AppDriver.follow(centre, CollectAppActivity.class);
		AppDriver.waitForText(first, "消除小镇");
		AppDriver.waitForText(first, "欢乐斗地主");

		// left and opened again, then scrolled to the end: each app still has one row
		first.goBack();
		// onDestroy is run on the page just left, so the second open is served by a new activity.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
		centre.findViewById(R.id.user_download_history_layout).performClick();
		CollectAppActivity history = AppDriver.follow(centre, CollectAppActivity.class);
		AppDriver.waitForText(history, "消除小镇");
		PullToRefreshListView list = history.findViewById(R.id.download_app_list);
		// The count before the drag; if loading more re-added rows, the assert below would fail.
		int rows = list.getRefreshableView().getCount();
		long t = SystemClock.uptimeMillis();
		// Drags from y=300 up to y=100 in 10-pixel steps, each 10 ms later in event time (y=290 at
		// t+10, y=100 at t+200), pulling the list past its end.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 290; y >= 100; y -= 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 100, 0));
		// One wall-clock second, so any load the drag started has time to change the list.
		long later = System.currentTimeMillis() + 1000;
		AppDriver.waitUntil("a moment", () -> System.currentTimeMillis() > later);
		assertEquals(rows, list.getRefreshableView().getCount());

		// the phone turned: the history alone, no favourites page over it
		history.recreate();
		// recreate builds a new instance, and the wait ends once getInstance returns it instead of
		// the old page.
		AppDriver.waitUntil("the turned screen", () -> CollectAppActivity.getInstance() != history);
		CollectAppActivity turned = CollectAppActivity.getInstance();
		assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
		AppDriver.waitForText(turned, "下载记录");
		assertFalse(AppDriver.screenText(turned).contains("我的收藏"));

		AppDriver.tap(AppDriver.rowOf(turned, "欢乐斗地主").findViewById(R.id.downloadbtn));
		// text_collect is found in the page only once the download page is shown.
		AppDriver.waitUntil("the download page", () -> turned.findViewById(R.id.text_collect) != null);
	}
}
