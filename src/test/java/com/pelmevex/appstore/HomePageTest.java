/*
 * Checks the home page built from the server's groups: a three-page banner pager, a two-item topic
 * slider and the expected titles. Tapping the first grid app opens its detail, and going back
 * returns home. The grid's show-all button then opens a topic listing that grid's apps. shown and
 * find are shared with other tests: one finds the visible fragment and the other searches a view
 * tree by type.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void homeShowsTheServersGroupsAndOpensAnAppAndATopic() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "快捷入口");
		View home = main.findViewById(R.id.linearlayout_out_1);
		// banner pager (group 10: 3 child banners), the "热门游戏" grid, the "专题" slider, the shortcut block
		AppStorePageView pager = find(home, AppStorePageView.class);
		// The ViewPager is AppStorePageView's first child, so the page count is read from that
		// child's adapter.
		assertEquals(3, ((android.support.v4.view.ViewPager) pager.getChildAt(0)).getAdapter().getCount());
		AppstoreSliderView slider = find(home, AppstoreSliderView.class);
		assertEquals(2, ((AdapterView<?>) slider.findViewById(R.id.gridview)).getAdapter().getCount());
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("热门游戏") && screen.contains("欢乐斗地主") && screen.contains("编辑推荐"));

		// the first app of the first grid ("热门游戏": 欢乐斗地主) opens its detail
		AppstoreGridView grid = find(home, AppstoreGridView.class);
		AdapterView<?> apps = (AdapterView<?>) grid.findViewById(R.id.gridview);
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		AppDriver.waitUntil("the app's detail", () -> shown(main) instanceof AppDetailInfoFragment);
		AppDriver.waitForText(main, "欢乐斗地主");

		main.goBack();
		AppDriver.waitUntil("home again", () -> shown(main) instanceof AppstoreFragment);
		grid.findViewById(R.id.show_all_btn).performClick();
		AppDriver.waitUntil("the grid's topic", () -> shown(main) instanceof SubjectFragment);
		// the grid's own list, passed in: its name and its apps in the server's order
		AppDriver.waitForText(main, "暗影骑士");
		screen = AppDriver.screenText(main);
		// The grid's name coming before its first app in the screen text shows the topic kept the
		// grid's title and order.
		assertTrue(screen, screen.indexOf("热门游戏") < screen.indexOf("欢乐斗地主"));
	}

	/**
	 * Returns the first fragment in the manager's list that is added and not hidden, or null; when
	 * several qualify, the answer depends on that list's order.
	 */
	static Fragment shown(AppStoreActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Depth-first and pre-order: the view itself is tested before its children, so the first match
	 * in layout order wins, and null means no match anywhere.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
