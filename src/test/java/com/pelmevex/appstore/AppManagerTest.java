/*
 * Registers three installed packages, downloads an update for one of them, and then works through
 * the app manager. Opening an installed app must start that package's activity. Uninstall must be
 * started only for the selected app: the removal of another app neither starts it nor closes the
 * edit screen, and the selected app's removal broadcast does close it. The downloaded package must
 * start an install view intent on an existing file. The package file must be deleted only when a
 * row is chosen on the same visit, since a choice left behind earlier does not carry over.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AppManagerTest {

	@Test
	public void managerOpensAndUninstallsAppsAndInstallsAndDeletesPackages() throws Exception {
		// Each app is installed with a launcher activity. Version 1.3 of this one is what the
		// update row shows as "1.3 -> 1.4.2".
		AppDriver.installApp("com.example.matchtown", "消除小镇", 10, "1.3");
		AppDriver.installApp("com.example.sudoku", "数独大师", 21, "5.2");
		AppDriver.installApp("com.example.notes", "随手记", 3, "2.0");
		// Wi-Fi and free storage are set up before launch so that the update download below can
		// run.
		AppDriver.wifiAndFreeSpace();
		AppStoreActivity main = AppDriver.launch();
		AppLocalListActivity local = AppDriver.openLocalList(main);
		// a downloaded package: the update of one app
		AppDriver.waitForText(local, "1.3 -> 1.4.2");
		LocalAppUpdatesTest.rowButton(local, "消除小镇").performClick();
		// The row button's label turning to 安装 marks the finished download that the package tab
		// uses later.
		AppDriver.waitUntil("the downloaded update", () -> "安装".equals(((android.widget.TextView) LocalAppUpdatesTest.rowButton(local, "消除小镇")).getText().toString()));

		((View) AppDriver.withText(local.getWindow().getDecorView(), "应用管理").getParent().getParent()).performClick();
		AppManagerActivity manager = AppDriver.follow(local, AppManagerActivity.class);
		AppDriver.waitForText(manager, "数独大师");
		assertTrue(AppDriver.screenText(manager).contains("消除小镇"));
		// open an installed app
		LocalAppUpdatesTest.row(manager, R.id.app_manager_installed_lv, "数独大师").findViewById(R.id.downloadbtn).performClick();
		// The started intent targets the package that installApp registered for this app.
		assertEquals("com.example.sudoku", shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getPackageName());

		// select one installed app and uninstall it; Android removes it and announces it
		manager.findViewById(R.id.zx_appmanager_edit).performClick();
		AppManagerEditActivity edit = AppDriver.follow(manager, AppManagerEditActivity.class);
		AppDriver.waitForText(edit, "消除小镇");
		LocalAppUpdatesTest.row(edit, R.id.app_manager_installed_lv, "消除小镇").performClick();
		// another app removed meanwhile starts no uninstall, and the screen stays
		shadowOf(main.getPackageManager()).deletePackage("com.example.notes");
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.notes")));
		long later = System.currentTimeMillis() + 500;
		// Runs the looper for half a second of real time, so that a reaction to the broadcast
		// would have happened by now.
		AppDriver.waitUntil("a moment", () -> System.currentTimeMillis() > later);
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		assertFalse(edit.isFinishing());
		edit.findViewById(R.id.main_tab_bottom_3).performClick();
		// The bottom action starts an ACTION_DELETE whose package: URI names only the selected
		// app.
		Intent uninstall = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.matchtown", uninstall.getDataString());
		shadowOf(main.getPackageManager()).deletePackage("com.example.matchtown");
		main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:com.example.matchtown")));
		// The edit screen closes only after the selected package is really gone and its removal is
		// broadcast.
		AppDriver.waitUntil("the edit screen to close", edit::isFinishing);
		// The manager is resumed by hand, as if brought back to the front, so that it refreshes
		// its lists.
		new android.app.Instrumentation().callActivityOnResume(manager); // back in front

		// the downloaded package: install it, then select and delete it
		manager.findViewById(R.id.app_manager_package_btn).performClick();
		AppDriver.waitForText(manager, "安装");
		// On the package tab, the installed app is no longer listed.
		assertFalse(AppDriver.screenText(manager).contains("数独大师"));
		LocalAppUpdatesTest.row(manager, R.id.app_manager_package_lv, "消除小镇").findViewById(R.id.downloadbtn).performClick();
		Intent[] started = new Intent[1];
		AppDriver.waitUntil("the installer", () -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		Intent install = started[0];
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The installer intent's data path must point at the downloaded APK, still on disk.
		File apk = new File(install.getData().getPath());
		assertTrue(apk.exists());
		manager.findViewById(R.id.zx_appmanager_edit).performClick();
		AppManagerEditPackageActivity first = AppDriver.follow(manager, AppManagerEditPackageActivity.class);
		// chosen, then left without deleting: a delete on the next visit with nothing chosen keeps it
		LocalAppUpdatesTest.row(first, R.id.app_manager_installed_lv, "消除小镇").performClick();
		AppDriver.waitForText(first, "已选1个");
		// Leaves this edit screen with a row chosen but nothing deleted.
		first.findViewById(R.id.zx_appmanager_back).performClick();
		manager.findViewById(R.id.zx_appmanager_edit).performClick();
		AppManagerEditPackageActivity packages = AppDriver.follow(manager, AppManagerEditPackageActivity.class);
		// Deleting with nothing chosen on the new visit must leave the file, which the check after
		// the half-second wait confirms.
		packages.findViewById(R.id.main_tab_bottom_3).performClick();
		long after = System.currentTimeMillis() + 500;
		AppDriver.waitUntil("a moment", () -> System.currentTimeMillis() > after);
		assertTrue("the package file kept", apk.exists());
		LocalAppUpdatesTest.row(packages, R.id.app_manager_installed_lv, "消除小镇").performClick();
		AppDriver.waitForText(packages, "已选1个");
		packages.findViewById(R.id.main_tab_bottom_3).performClick();
		// Choosing the row and deleting removes both the file and its row.
		AppDriver.waitUntil("the package file to go", () -> !apk.exists());
		assertFalse(AppDriver.screenText(packages).contains("消除小镇"));
	}
}
