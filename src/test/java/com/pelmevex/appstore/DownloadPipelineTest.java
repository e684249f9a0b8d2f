package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.pelmevex.appstore.download.DownloadImpl;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * §3.4: a download started from the app, logged in, loses the network half-way, waits for it,
 * goes on when it is back, lands in the apk folder and is reported and synced to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPipelineTest {

	private HttpServer mProxy;
	private final CountDownLatch mCut = new CountDownLatch(1);

	@After
	public void tearDown() {
		mCut.countDown();
		AppDriver.stopProxy(mProxy);
	}

	@Test
	public void aDownloadCutByTheNetworkWaitsResumesWhenItIsBackAndGoesToTheAccountHistory() throws Exception {
		cutFirstApkDownloadHalfWay();
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitForText(main, "热门游戏");
		AppDriver.backTo(main, AppDriver.logIn(main, "zhangsan", "abc123456"));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = AppDriver.wifiAndFreeSpace();
		File dir = main.getExternalFilesDir("apk");

		main.findViewById(R.id.rb_rank).performClick();
		AppDriver.waitForText(main, "数独大师");
		AppDriver.views(main.getWindow().getDecorView(), R.id.downloadbtn).get(2).performClick();
		AppDriver.waitForText(main, "来自应用宝");
		View page = main.findViewById(R.id.listview_down);
		AppDriver.views(page, R.id.downloadbtn).get(0).performClick();
		AppDriver.waitForText(main, "49%");

		// the network goes and the connection with it: the download waits for the network
		shadowOf(cm).setActiveNetworkInfo(null);
		main.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		mCut.countDown();
		AppDriver.waitForText(main, "等待Wifi");
		assertEquals(195, rowStatus(main));

		// it comes back: the receiver the app registered resumes the download to the end, where
		// it waits on 安装 (the install prompt is off after a first start)
		shadowOf(cm).setActiveNetworkInfo(wifi);
		main.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.tap(main, "安装");
		Intent[] started = new Intent[1];
		AppDriver.waitUntil("the installer", () -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		File apk = new File(started[0].getData().getPath());
		assertEquals(dir, apk.getParentFile());
		assertEquals(200, rowStatus(main));
		assertEquals(apkLength(), apk.length());

		String report = AppDriver.servers().lastReport("download");
		assertTrue(report, report != null && report.contains("gameId=1003"));
		main.findViewById(R.id.landingLaout).performClick();
		UserCenterActivity centre = AppDriver.follow(main, UserCenterActivity.class);
		centre.findViewById(R.id.user_download_history_layout).performClick();
		CollectAppActivity history = AppDriver.follow(centre, CollectAppActivity.class);
		AppDriver.waitForText(history, "数独大师");
		assertTrue(AppDriver.screenText(history).contains("消除小镇"));
	}

	private static int rowStatus(Context context) {
		try (Cursor c = context.getContentResolver().query(DownloadImpl.URI, new String[] { "status" }, null, null, null)) {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		}
	}

	private static long apkLength() throws IOException {
		String url = AppDriver.servers().httpBase() + "/files/apk/1003.apk";
		try (InputStream in = new java.net.URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
			return in.readAllBytes().length;
		}
	}

	/** APK downloads go through a proxy that sends half of the first one and then drops it. */
	private void cutFirstApkDownloadHalfWay() throws IOException {
		mProxy = AppDriver.proxyApkDownloads((body, out, first) -> {
			if (first) {
				out.write(body, 0, body.length / 2);
				out.flush();
				try {
					mCut.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// cut now
				}
				// thrown out of the handler, it makes the server close the connection
				throw new IOException("the network is cut");
			}
			out.write(body);
		});
	}
}
