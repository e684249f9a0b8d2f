/*
 * Walks the favourites feature in one session. Opened while logged out, the list shows a login
 * prompt. After logging in from there and reopening it, the list shows two starred apps. The star
 * on an app's detail toggles that app's state in UserCenterManager. Edit mode's per-row cancel
 * then empties the list. Checks read both the screen text and the manager, so the UI and the
 * shared user record must agree.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void theListAsksToLogInThenShowsTheStarredAppsWhichTheStarAndEditModeRemove() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		main.findViewById(R.id.zx_func_btn).performClick();
		CollectAppActivity list = AppDriver.follow(main, CollectAppActivity.class);
		AppDriver.waitUntil("the login prompt", () -> list.findViewById(R.id.no_login_layout).isShown());
		list.findViewById(R.id.login_btn).performClick();
		AppDriver.logInFrom(list, "zhangsan", "abc123456");
		// Going back closes this list, and it is opened again from the home button so that it is
		// built for the logged-in account.
		list.goBack();

		main.findViewById(R.id.zx_func_btn).performClick();
		CollectAppActivity again = AppDriver.follow(main, CollectAppActivity.class);
		AppDriver.waitForText(again, "暗影骑士");
		AppDriver.waitForText(again, "轻听音乐");

		// the row opens the detail, whose star removes the app and adds it back
		AppDriver.tap(again, "暗影骑士");
		// The star is only looked up once the detail is showing, so both the null check and
		// isShown must pass before it is tapped.
		AppDriver.waitUntil("the star", () -> again.findViewById(R.id.btn_collect) != null
				&& again.findViewById(R.id.btn_collect).isShown());
		AppDriver.tap(again.findViewById(R.id.btn_collect));
		AppDriver.waitUntil("the app uncollected", () -> !UserCenterManager.getInstance().getIsCollect(1004));
		AppDriver.tap(again.findViewById(R.id.btn_collect));
		AppDriver.waitUntil("the app collected", () -> UserCenterManager.getInstance().getIsCollect(1004));
		// Starting from collected, the three taps go uncollected, collected, uncollected, so the
		// app ends removed, which the list check after goBack relies on.
		AppDriver.tap(again.findViewById(R.id.btn_collect));
		AppDriver.waitUntil("the app uncollected", () -> !UserCenterManager.getInstance().getIsCollect(1004));
		// back on the list, the app is gone
		again.goBack();
		AppDriver.waitForText(again, "轻听音乐");
		AppDriver.waitUntil("the list re-read", () -> !AppDriver.screenText(again).contains("暗影骑士"));

		// edit mode: the row's cancel removes it
		again.findViewById(R.id.comm_bar_right_btn).performClick();
		AppDriver.tap(AppDriver.rowOf(again, "轻听音乐").findViewById(R.id.collect_btn_layout));
		AppDriver.waitUntil("the app removed", () -> !AppDriver.screenText(again).contains("轻听音乐"));
		assertFalse(UserCenterManager.getInstance().getIsCollect(1011));
		// One starred app went through the star and the other through edit mode, so the manager's
		// group list must now be empty.
		assertEquals(0, UserCenterManager.getInstance().getCollectAppList().VGroupList.size());
	}
}
