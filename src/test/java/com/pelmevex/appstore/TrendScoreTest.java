package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import com.pelmevex.appstore.usermodel.CollectAppActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendScoreTest {

	@Test
	public void theHomeShortcutScoresTheInstalledAppsRanksThemRecommendsOthersAndShares() throws Exception {
		AppDriver.installApp("com.example.landlord", null, 0, "1.0");
		AppDriver.installApp("com.example.lightmusic", null, 0, "1.0");
		AppStoreActivity main = AppDriver.launch();
		// the one-time dialog after the update check opens the same page
		AppDriver.tap(AppDriver.dialog("多啦潮流值").findViewById(R.id.right_btn));
		CollectAppActivity first = AppDriver.follow(main, CollectAppActivity.class);
		AppDriver.waitForText(first, "欢乐斗地主");
		AppDriver.backTo(main, first);
		AppDriver.waitUntil("the home shortcuts and genres",
				() -> main.findViewById(R.id.display) != null && AppStoreManager.mTypeResult != null);
		// from here on the genre table is missing, as after a failed or empty genre reply
		AppStoreManager.mTypeResult = null;
		String allTypesRank = main.getString(R.string.type_alltype) + "畅销榜 - 第";
		main.findViewById(R.id.display).performClick();
		CollectAppActivity page = AppDriver.follow(main, CollectAppActivity.class);
		String rank = rankText(AppDriver.rowOf(page, "欢乐斗地主"));
		assertTrue(rank, rank.startsWith(allTypesRank));
		String screen = AppDriver.screenText(page);
		// both installed apps rank in the top 100 of their genre; nothing else is scored
		assertTrue(screen, screen.contains("2\n前100名应用") && screen.contains("超过了 "));
		assertTrue(screen, !screen.contains("消除小镇"));

		AppDriver.tap(page.findViewById(R.id.display_btn));
		assertTrue(String.valueOf(OnekeyShare.lastShared), OnekeyShare.lastShared != null
				&& String.valueOf(OnekeyShare.lastShared).contains("dl_score_index.jsp?key="));

		// the row opens the apps that rank in the same genre
		AppDriver.tap(page, "欢乐斗地主");
		rank = rankText(AppDriver.rowOf(page, "中国象棋"));
		assertTrue(rank, rank.startsWith(allTypesRank));
	}

	private static String rankText(View row) {
		return ((TextView) row.findViewById(R.id.rank)).getText().toString();
	}
}
