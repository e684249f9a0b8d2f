package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The download page of an app, from a rank list's button. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPageTest {

	private HttpServer mProxy;
	private final CountDownLatch mRelease = new CountDownLatch(1);

	@After
	public void tearDown() {
		mRelease.countDown();
		AppDriver.stopProxy(mProxy);
	}

	@Test
	public void pickAStoreCopyDownloadPauseResumeInstallAndOpenIt() throws Exception {
		holdFirstApkDownloadHalfWay();
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.freeSpace();
		main.findViewById(R.id.rb_rank).performClick();
		AppDriver.waitForText(main, "数独大师");
		// the third app's download button opens its page: one row per Android store that has it
		AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).get(2).performClick();
		AppDriver.waitForText(main, "来自百度手机助手");
		String screen = AppDriver.screenText(main);
		assertTrue(screen, screen.contains("来自应用宝"));
		View page = main.findViewById(R.id.listview_down);

		// Robolectric's network is mobile data: the app asks first; "cancel" downloads nothing.
		AppDriver.views(page, R.id.downloadbtn).get(1).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.using_not_wifi), text(ask, R.id.custom_tv));
		ask.findViewById(R.id.left_btn).performClick();
		assertFalse(ask.isShowing());
		AppDriver.views(page, R.id.downloadbtn).get(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		AppDriver.waitForText(main, "49%");

		// pause: the wheel reads "继续" and stays so when the network comes back
		View wheel = AppDriver.views(page, R.id.progressBarTwo).get(0);
		wheel.performClick();
		mRelease.countDown();
		File apk = new File(main.getExternalFilesDir("apk"), "1003.apk");
		AppDriver.waitUntil("the paused file", () -> apk.length() > 0);
		main.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Thread.sleep(1500);
		AppDriver.waitUntil("the screen", () -> true);
		assertTrue(AppDriver.screenText(main).contains("继续"));
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

		// resume (asked again on mobile data): cancelled, it stays paused and the next tap asks again;
		// confirmed, done. The install prompt is off after a first start without root, so the file
		// waits on 安装, which starts the installer on it
		wheel.performClick();
		Dialog resume = ShadowDialog.getLatestDialog();
		resume.findViewById(R.id.left_btn).performClick();
		assertTrue(AppDriver.screenText(main).contains("继续"));
		wheel.performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(resume, again);
		assertTrue(again.isShowing());
		again.findViewById(R.id.right_btn).performClick();
		View[] install = new View[1];
		AppDriver.waitUntil("the install button", () -> (install[0] = AppDriver.withText(page, "安装")) != null);
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		AppDriver.tap(install[0]);
		Intent[] started = new Intent[1];
		AppDriver.waitUntil("the installer", () -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals(Uri.fromFile(apk), started[0].getData());
		assertEquals("application/vnd.android.package-archive", started[0].getType());

		// Android installs it and says so: the button opens the app
		String pkg = "com.example.sudoku";
		AppDriver.installApp(pkg, null, 0, null);
		// (the page reloads itself when the store is the task's top activity, as Android reports it)
		AppDriver.setTopActivity(main);
		main.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		AppDriver.waitUntil("the open button", () -> AppDriver.views(page, R.id.downloadbtn).size() > 1
				&& pkg.equals(AppDriver.views(page, R.id.downloadbtn).get(1).getTag()));
		assertEquals("打开", ((TextView) AppDriver.views(page, R.id.downloadbtn).get(1)).getText().toString());
		assertFalse("deleted after install by default", apk.exists());
		AppDriver.views(page, R.id.downloadbtn).get(1).performClick();
		AppDriver.waitUntil("the app to be opened", () -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		assertEquals(pkg, started[0].getComponent().getPackageName());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** APK downloads go through a proxy that sends half of the first one, then waits. */
	private void holdFirstApkDownloadHalfWay() throws IOException {
		mProxy = AppDriver.proxyApkDownloads((body, response, first) -> {
			try (OutputStream out = response) {
				if (first) {
					out.write(body, 0, body.length / 2);
					out.flush();
					mRelease.await(20, TimeUnit.SECONDS);
					out.write(body, body.length / 2, body.length - body.length / 2);
				} else {
					out.write(body);
				}
			} catch (IOException | InterruptedException e) {
				// the app went away
			}
		});
	}
}
