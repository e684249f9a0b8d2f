package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

	@Test
	public void checkUpdateShowsTheStoresNewVersionDownloadsAndInstallsIt() throws Exception {
		AppDriver.wifiAndFreeSpace();
		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		LocalAppUpdatesTest.meFragment(main).getView().findViewById(R.id.downLoadLayout).performClick();
		SetDetailActivity settings = AppDriver.follow(main, SetDetailActivity.class);
		settings.findViewById(R.id.checkUpdateLayout).performClick();
		CheckUpdateActivity check = AppDriver.follow(settings, CheckUpdateActivity.class);
		// the store's own entry on the server (data.json: version 1.1 of 2026-12-01, 6.2 MB)
		AppDriver.waitForText(check, "1.1");
		String screen = AppDriver.screenText(check);
		assertTrue(screen, screen.contains("修复已知问题"));

		// another app downloaded from the rank list and installed meanwhile leaves the button alone
		main.findViewById(R.id.rb_rank).performClick();
		AppDriver.waitForText(main, "数独大师");
		AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).get(2).performClick();
		AppDriver.waitForText(main, "来自应用宝");
		AppDriver.views(main.findViewById(R.id.listview_down), R.id.downloadbtn).get(0).performClick();
		AppDriver.waitForText(main, "安装");
		main.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sudoku")));
		AppDriver.waitUntil("the broadcast", () -> true);
		Button update = check.findViewById(R.id.downloadbtn);
		assertEquals("更新", update.getText().toString());
		assertTrue(update.isShown());

		check.findViewById(R.id.downloadbtn).performClick();
		// the install prompt is off after a first start without root: the file waits on 安装
		AppDriver.tap(check, "安装");
		Intent[] install = new Intent[1];
		AppDriver.waitUntil("the installer", () -> (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertTrue(install[0].getData().getPath().endsWith(".apk"));

		// Android installs it and says so: the button opens the store, by its launcher
		String pkg = main.getPackageName();
		main.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		AppDriver.tap(check, "打开");
		Intent[] open = new Intent[1];
		AppDriver.waitUntil("the app to be opened", () -> (open[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(main.getPackageManager().getLaunchIntentForPackage(pkg).getComponent(), open[0].getComponent());

		// installed: the store is at the server's version, and a new check finds nothing to update
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).setLongVersionCode(2);
		check.finish();
		settings.findViewById(R.id.checkUpdateLayout).performClick();
		CheckUpdateActivity again = AppDriver.follow(settings, CheckUpdateActivity.class);
		AppDriver.waitForText(again, "已是最新版本");
		assertFalse(AppDriver.screenText(again).contains("更新版本"));
	}
}
