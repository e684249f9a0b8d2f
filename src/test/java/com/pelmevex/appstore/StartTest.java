/*
 * Follows a first start from the splash screen through the guide into the main screen and checks
 * the groups, apps and tabs it shows. It then turns on the download-complete setting from the me
 * tab and starts the splash again. The second start must go straight to AppStoreActivity with the
 * setting kept. The switch is tapped once to turn it on, so the test counts on it being off after
 * the first start.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheSplashAndTheGuideThenTheServersHomeGroupsAndApps() {
		AppDriver.servers();
		AppStoreSplashActivity splash = Robolectric.buildActivity(AppStoreSplashActivity.class).setup().get();
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		// The splash image is taken as the first child of the first child of the content view. A
		// wrapper or reordering in the splash layout breaks this.
		ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue("splash image shown", image.isShown() && image.getDrawable() != null);
		AppStoreActivity main = AppDriver.leaveGuide(AppDriver.follow(splash, AppstoreGuideActivity.class));
		// group and app names from the stand-in server's data (stubs/server/standin/data.json)
		AppDriver.waitForText(main, "热门游戏");
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("欢乐斗地主"));
		assertTrue(screen, screen.contains("编辑推荐"));
		// The three bottom tab labels.
		assertTrue(screen, screen.contains("首页") && screen.contains("排行") && screen.contains("搜索"));

		// 下载完成提醒安装, off after the first start without root, turned on
		AppDriver.openMeTab(main);
		main.findViewById(R.id.downLoadLayout).performClick();
		SetDetailActivity more = AppDriver.follow(main, SetDetailActivity.class);
		more.findViewById(R.id.downLoadLayout).performClick();
		DownLoadInstallSetingActivity settings = AppDriver.follow(more, DownLoadInstallSetingActivity.class);
		// A single tap toggles the switch, so its state before decides the saved value.
		AppDriver.tap(settings.findViewById(R.id.downloadseting_complete_slide_switch));
		settings.finish();
		more.finish();

		// a second start opens the main screen directly, and the setting stays
		splash = Robolectric.buildActivity(AppStoreSplashActivity.class).setup().get();
		AppDriver.follow(splash, AppStoreActivity.class);
		// Read through main, since the "seting" preferences file is shared by the whole app. The
		// value is stored as the string "true": getString would throw ClassCastException on a
		// boolean entry.
		assertEquals("true", main.getSharedPreferences("seting", Context.MODE_PRIVATE).getString("downCompleteAlert", null));
	}
}
