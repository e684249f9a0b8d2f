package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.appstore.widget.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The download settings are stored, and each changes what the app does: no images on mobile
 * data, the installer at a finished download, updates fetched on Wi-Fi, the APK kept after install.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

	@Test
	public void eachSwitchChangesWhatTheAppDoes() throws Exception {
		AppDriver.installApp("com.example.torch", "极简手电筒", 3, "1.0.2");
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.openMeTab(main);
		main.findViewById(R.id.downLoadLayout).performClick();
		SetDetailActivity more = AppDriver.follow(main, SetDetailActivity.class);
		more.findViewById(R.id.downLoadLayout).performClick();
		DownLoadInstallSetingActivity settings = AppDriver.follow(more, DownLoadInstallSetingActivity.class);
		SharedPreferences stored = main.getSharedPreferences("seting", Context.MODE_PRIVATE);

		// a first start without root turns the install prompt and fast install off; the prompt is
		// turned on, fast install is refused without root
		AppDriver.tap(settings.findViewById(R.id.downloadseting_complete_slide_switch));
		assertEquals("true", stored.getString("downCompleteAlert", null));
		AppDriver.tap(settings.findViewById(R.id.downloadseting_fast_slide_switch));
		assertEquals(settings.getString(R.string.downloadseting_root), ShadowToast.getTextOfLatestToast());
		assertEquals("false", stored.getString("installFast", null));
		AppDriver.tap(settings.findViewById(R.id.no_img_slide_switch));
		assertEquals("true", stored.getString("noImage", null));
		AppDriver.tap(settings.findViewById(R.id.install_del_slide_switch));
		assertEquals("false", stored.getString("affterInstallDel", null));
		AppDriver.tap(settings.findViewById(R.id.downloadseting_auto_update_slide_switch));
		assertEquals("true", stored.getString("autoUpdateByWifi", null));
		settings.finish();

		// no images on mobile data: an app's detail shows no screenshots
		main.findViewById(R.id.rb_rank).performClick();
		AppDriver.tap(main, "荒岛求生");
		View posters = main.findViewById(R.id.app_detail_poster_list);
		AppDriver.waitUntil("the screenshots", () -> ((ViewGroup) posters).getChildCount() > 0);
		Thread.sleep(1500);
		AppDriver.waitUntil("the screen", () -> true);
		assertFalse(screenshotShown(posters));
		for (int i = 0; i < 2; i++) { // back: closes the first-time coach mark, then the detail
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}

		// on Wi-Fi: download at once, the installer started, the APK kept afterwards; screenshots shown
		AppDriver.wifiAndFreeSpace();
		AppDriver.waitForText(main, "荒岛求生");
		AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).get(0).performClick();
		AppDriver.waitForText(main, "来自应用宝");
		View page = main.findViewById(R.id.listview_down);
		AppDriver.views(page, R.id.downloadbtn).get(0).performClick();
		Intent[] started = new Intent[1];
		AppDriver.waitUntil("the installer", () -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		File apk = new File(started[0].getData().getPath());
		assertTrue(apk.exists());

		String pkg = "com.example.islandsurvival";
		AppDriver.installApp(pkg, null, 0, null);
		main.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		AppDriver.waitForText(main, "打开");
		assertTrue("kept after install", apk.exists());
		main.goBack();
		AppDriver.tap(main, "荒岛求生");
		AppDriver.waitUntil("a screenshot", () -> screenshotShown(main.findViewById(R.id.app_detail_poster_list)));

		// a check for updates on Wi-Fi: the installed app's update is fetched and handed to the installer
		AppDriver.tap(more, R.id.checkUpdateLayout);
		AppDriver.follow(more, CheckUpdateActivity.class);
		AppDriver.waitUntil("the update's installer", () -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null
				&& String.valueOf(started[0].getData()).contains("com.example.torch"));
	}

	/** Whether the poster list shows a screenshot from the server, not the loading picture. */
	static boolean screenshotShown(View page) {
		for (View v : AppDriver.views(page, R.id.app_detail_poster_image)) {
			Drawable d = ((ImageView) v).getDrawable();
			if (d != null && shadowOf(d).getCreatedFromResId() != R.drawable.detail_loading) {
				return true;
			}
		}
		return false;
	}
}
