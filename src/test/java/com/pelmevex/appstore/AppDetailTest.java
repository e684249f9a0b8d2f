/*
 * Goes from the ranking tab's free list into one game's detail, and checks its summary, version
 * and size text. It opens the second screenshot into the snapshot pager and checks that the pager
 * starts at that index and holds as many pages as the poster list. It then clicks through the
 * coach mark, opens ratings, and switches between per-store tabs, checking each tab's comments,
 * including the empty message for a store with none.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmevex.appstore.widget.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {

	@Test
	public void detailShowsSummaryVersionSizeScreenshotsAndRatingsAndCommentsPerStore() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.tap(main, "排行");
		AppDriver.waitForText(main, "荒岛求生");
		AppDriver.tap(main, "免费");
		AppDriver.tap(main, "欢乐斗地主");
		AppDriver.waitForText(main, "6.8.0");
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("经典三人斗地主，随时随地开一局。") && screen.contains("75.1M"));

		HorizontalListView posters = main.findViewById(R.id.app_detail_poster_list);
		// Needs at least two posters laid out and one shown, as DownloadSettingsTest judges it,
		// before item 1 can be clicked.
		AppDriver.waitUntil("the screenshots", () -> posters.getChildCount() > 1 && DownloadSettingsTest.screenshotShown(posters));
		// Position 1 and id 1 are passed, so the pager must open at index 1.
		posters.performItemClick(posters.getChildAt(1), 1, 1);
		SnapshotActivity snapshots = AppDriver.follow(main, SnapshotActivity.class);
		ViewPager pager = snapshots.findViewById(R.id.snapshot_activity_viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(posters.getAdapter().getCount(), pager.getAdapter().getCount());

		// The coach mark's second child is clicked once the mark is visible, before the rating
		// button is tapped.
		AppDriver.waitUntil("the coach mark", () -> main.mLearnerLayout.getVisibility() == View.VISIBLE);
		main.mLearnerLayout.getChildAt(1).performClick();
		main.findViewById(R.id.rating_Btn).performClick();
		AppDriver.waitForText(main, "牌友"); // App Store comment
		screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("98,200人评分") && screen.contains("应用宝") && screen.contains("360手机助手"));
		AppDriver.tap(main, "360手机助手");
		AppDriver.waitForText(main, "豆豆");
		AppDriver.tap(main, "应用宝");
		AppDriver.waitForText(main, "暂无评论"); // a store with no comments
		// After switching stores, the previous store's comment is gone, so the list is replaced
		// rather than added to.
		assertFalse(AppDriver.screenText(main).contains("豆豆"));
	}
}
