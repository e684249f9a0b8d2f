package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.data.DayRecomData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyPicksTest {

	@Test
	public void todaysPickTakesPraiseAndACommentAndAnOlderDayOpensOnTheOneDailyPage() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "快捷入口");
		main.findViewById(R.id.guess_like).performClick();
		AppDriver.tap(main, "今日推荐");
		TodayRecommendActivity today = AppDriver.follow(main, TodayRecommendActivity.class);
		AppDriver.waitForText(today, "本周更新的「灰烬城堡」带来五位新首领。");
		AppDriver.waitForText(today, "美术风格很喜欢。");
		AppDriver.waitForText(today, "游客");

		// scrolled to the end, the comments come a page (20) at a time, the hot ones not twice
		ScrollView scroll = today.findViewById(R.id.scrollview);
		scrollToEnd(scroll);
		AppDriver.waitForText(today, "打卡第 4 天");
		assertFalse(AppDriver.screenText(today).contains("打卡第 3 天"));
		assertEquals(1, AppDriver.screenText(today).split("美术风格很喜欢。", -1).length - 1);
		scrollToEnd(scroll);
		AppDriver.waitForText(today, "打卡第 1 天");

		TextView praised = today.findViewById(R.id.praise).findViewById(R.id.praise_size);
		assertEquals("128", praised.getText().toString());
		today.findViewById(R.id.praise).performClick();
		AppDriver.waitUntil("the praise", () -> "129".equals(praised.getText().toString()));

		today.findViewById(R.id.discuss).performClick();
		((EditText) today.findViewById(R.id.edit_text)).setText("第五个首领太难了");
		today.findViewById(R.id.edit_comment).findViewById(R.id.comm_bar_right_btn).performClick();
		AppDriver.waitForText(today, "第五个首领太难了");

		// an older day from the days list opens on the same daily page; one back press leaves it
		AppDriver.tap(today, "往日推荐");
		AllDailyAppListActivity days = AppDriver.follow(today, AllDailyAppListActivity.class);
		AppDriver.waitForText(days, "轻听音乐");

		// past the last page the list asks for the page after the last that came, not one further
		int[] replies = {0};
		AppStoreManager.OnEventListener counter = msg -> replies[0] += msg.what == AppStoreManager.OnEventListener.EVENT_GET_ALL_TODAY_RECOMMEND_INFO ? 1 : 0;
		AppStoreManager.getInstance().addOnEventListener(counter);
		PullToRefreshListView list = days.findViewById(R.id.listview);
		for (int i = 1; i <= 2; i++) {
			list.getRefreshableView().fling(4000);
			int reply = i;
			AppDriver.waitUntil("the page after the last", () -> replies[0] == reply);
		}
		AppStoreManager.getInstance().removeOnEventListener(counter);
		assertEquals(1, DayRecomData.getInstance().getNowPageIndex());
		AppDriver.tap(days, "轻听音乐");
		assertSame(today, AppDriver.follow(days, TodayRecommendActivity.class));
		AppDriver.waitForText(today, "新版本加入睡眠定时，听着音乐入睡不再担心耗电。");
		assertFalse(AppDriver.screenText(today).contains("灰烬城堡"));
		today.onBackPressed();
		assertTrue(today.isFinishing() && !main.isFinishing());
	}

	/** Drags the list down, half a screen a time, to its end. */
	private static void scrollToEnd(ScrollView scroll) {
		AppDriver.waitUntil("the list laid out", () -> !scroll.isLayoutRequested());
		while (scroll.canScrollVertically(1)) {
			scroll.scrollBy(0, scroll.getHeight() / 2);
		}
	}
}
