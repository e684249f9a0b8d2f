package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.pelmevex.appstore.widget.SlideSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** M1: the download settings are stored, and "delete after install" decides whether the APK stays. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

	@Test
	public void switchesAreStoredAndKeepingTheApkAfterInstallKeepsIt() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.openMeTab(main);
		main.findViewById(R.id.downLoadLayout).performClick();
		SetDetailActivity more = AppDriver.follow(main, SetDetailActivity.class);
		more.findViewById(R.id.downLoadLayout).performClick();
		DownLoadInstallSetingActivity settings = AppDriver.follow(more, DownLoadInstallSetingActivity.class);
		SharedPreferences stored = main.getSharedPreferences("seting", Context.MODE_PRIVATE);

		// fast install is on by default; off is stored, on again is refused without root
		AppDriver.tap(settings.findViewById(R.id.downloadseting_fast_slide_switch));
		assertEquals("false", stored.getString("installFast", null));
		AppDriver.tap(settings.findViewById(R.id.downloadseting_fast_slide_switch));
		assertEquals(settings.getString(R.string.downloadseting_root), ShadowToast.getTextOfLatestToast());
		assertEquals("false", stored.getString("installFast", null));
		AppDriver.tap(settings.findViewById(R.id.no_img_slide_switch));
		assertEquals("true", stored.getString("noImage", null));
		AppDriver.tap(settings.findViewById(R.id.install_del_slide_switch));
		assertEquals("false", stored.getString("affterInstallDel", null));
		settings.finish();

		// on Wi-Fi: download at once, install, and the APK is kept afterwards
		AppDriver.wifiAndFreeSpace();
		main.findViewById(R.id.rb_rank).performClick();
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
	}
}
