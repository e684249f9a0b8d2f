package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalAppUpdatesTest {

	@Test
	public void meTabListsUpdatesAndUpdatesIgnoresAndOpensApps() throws Exception {
		// installed below the server's versions (12 and 4) and at it (21): two updates, one not
		AppDriver.installApp("com.example.matchtown", "消除小镇", 10, "1.3");
		AppDriver.installApp("com.example.torch", "极简手电筒", 3, "1.0.2");
		AppDriver.installApp("com.example.sudoku", "数独大师", 21, "5.2");
		AppDriver.wifiAndFreeSpace();
		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		TextView badge = (TextView) main.findViewById(R.id.update_ver_cnt);
		AppDriver.waitUntil("the update badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		AppLocalListActivity local = AppDriver.openLocalList(main);
		AppDriver.waitForText(local, "1.3 -> 1.4.2");
		String screen = AppDriver.screenText(local);
		assertTrue(screen, screen.contains("消除小镇") && screen.contains("1.0.2 -> 1.0.3") && screen.contains("数独大师"));
		assertEquals(View.VISIBLE, local.findViewById(R.id.update_all).getVisibility());

		// update one (not fetched at start, auto-update being off): its new version is downloaded and
		// waits on 安装 (the install prompt is off after a first start), which hands it to Android's
		// installer
		assertEquals("更新", ((TextView) rowButton(local, "消除小镇")).getText().toString());
		rowButton(local, "消除小镇").performClick();
		AppDriver.waitUntil("the install button", () -> "安装".equals(((TextView) rowButton(local, "消除小镇")).getText().toString()));
		rowButton(local, "消除小镇").performClick();
		Intent[] install = new Intent[1];
		AppDriver.waitUntil("the installer", () -> (install[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertTrue(install[0].getData().getPath(), install[0].getData().getPath().endsWith(".apk"));
		// Android installs it, its installer in front, and announces the package; back on the list,
		// the app has one row, at the new version, and the list and the badge drop the update
		AppDriver.installApp("com.example.matchtown", "消除小镇", 12, "1.4.2");
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.matchtown")));
		AppDriver.backTo(local);
		AppDriver.waitUntil("the installed update to leave the list", () -> !AppDriver.screenText(local).contains("1.3 -> 1.4.2"));
		assertEquals(1, AppDriver.screenText(local).split("消除小镇", -1).length - 1);
		assertEquals("打开", ((TextView) rowButton(local, "消除小镇")).getText().toString());
		AppDriver.waitUntil("the badge to count one update", () -> "1".equals(badge.getText().toString()));

		// open an installed app
		rowButton(local, "数独大师").performClick();
		assertEquals("com.example.sudoku", shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getPackageName());

		// an update of it is installed and removed again before the app hears of the install: the
		// list, in front, drops the app, and the thread that handles the broadcast throws nothing
		AppDriver.waitUntilNothingThrown("the gone app to leave the list", () -> {
			AppDriver.installApp("com.example.sudoku", "数独大师", 22, "5.3");
			shadowOf(main.getPackageManager()).deletePackage("com.example.sudoku");
			AppDriver.setTopActivity(local);
			main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.sudoku")));
		}, () -> !AppDriver.screenText(local).contains("数独大师"));
		assertTrue(AppDriver.screenText(local).contains("消除小镇"));

		// ignore the other update: the badge goes, an "ignored" row comes
		row(local, R.id.listview, "极简手电筒").findViewById(R.id.holder).performClick();
		AppDriver.waitForText(local, "已忽略的更新");
		AppDriver.waitUntil("the badge to go", () -> badge.getVisibility() == View.GONE);
		assertEquals(View.INVISIBLE, local.findViewById(R.id.update_all).getVisibility());

		// the ignored list, and un-ignore from it
		TextView ignoredRow = local.findViewById(R.id.ignore_num);
		assertEquals("1", ignoredRow.getText().toString());
		((View) ignoredRow.getParent().getParent()).performClick();
		assertTrue(local.isFinishing());
		AppDriver.waitForText(main, "极简手电筒");
		AppDriver.waitForText(main, "恢复");
		AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).get(0).performClick();
		AppDriver.waitUntil("the badge to count the update again", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
		AppDriver.waitUntil("the Me page back", () -> !AppDriver.screenText(main).contains("极简手电筒"));
	}

	static View rowButton(android.app.Activity activity, String name) {
		return row(activity, R.id.listview, name).findViewById(R.id.downloadbtn);
	}

	/** The row of the given list that shows the given app name. */
	static View row(android.app.Activity activity, int listId, String name) {
		android.view.ViewGroup list = activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.text_item_1) != null
					&& name.equals(((TextView) row.findViewById(R.id.text_item_1)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	static Fragment meFragment(AppStoreActivity main) {
		AppDriver.waitForText(main, "下载安装设置");
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof AppStoreSetingFragment && f.isVisible()) {
				return f;
			}
		}
		throw new AssertionError("no Me page");
	}
}
