/*
 * Installs three apps with newer versions, taps update all and reads the download rows' statuses
 * from the download provider. While the proxy holds every APK back, two rows run and one waits;
 * once released, all three finish.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.pelmevex.appstore.download.DownLoadQueueManager;
import com.pelmevex.appstore.download.DownloadImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The download queue's rule, through "update all" and the stand-in server's APKs: at most
 * EnvironmentConf.MAX_DOWN_SIZE (2) run, the rest wait (row status 190) and start as one ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DownLoadQueueManagerTest {

	/**
	 * Set by the test; tearDown stops it.
	 */
	private HttpServer mProxy;
	/**
	 * One count frees every handler waiting on it at once.
	 */
	private final CountDownLatch mRelease = new CountDownLatch(1);

	@After
	public void tearDown() {
		// Counted down first, so no handler still waiting sits out its 20-second limit while the
		// proxy stops.
		mRelease.countDown();
		AppDriver.stopProxy(mProxy);
	}

	@Test
	public void updateAllRunsTwoDownloadsAtOnceAndTheThirdAsOneEnds() throws Exception {
		// each APK is held back until released
		mProxy = AppDriver.proxyApkDownloads((body, out, first) -> {
			try {
				// If the wait times out, await returns and the body is sent anyway, so a download
				// never released cannot hang the test.
				mRelease.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// send it now
			}
			out.write(body);
		});
		AppDriver.installApp("com.example.matchtown", "消除小镇", 10, "1.3");
		AppDriver.installApp("com.example.torch", "极简手电筒", 3, "1.0.2");
		AppDriver.installApp("com.example.sudoku", "数独大师", 20, "5.1");
		AppDriver.wifiAndFreeSpace();
		AppStoreActivity main = AppDriver.launch();
		AppLocalListActivity local = AppDriver.openLocalList(main);
		AppDriver.waitForText(local, "1.3 -> 1.4.2");

		local.findViewById(R.id.update_all).performClick();
		// Sorted by status, the waiting 190 comes before the two running rows at 192.
		AppDriver.waitUntil("two running, one waiting", () -> Arrays.asList(190, 192, 192).equals(statuses(local)));
		assertEquals(2, DownLoadQueueManager.getInstance().getRuningSize());
		mRelease.countDown();
		AppDriver.waitUntil("all three done", () -> Collections.nCopies(3, 200).equals(statuses(local)));
	}

	private static List<Integer> statuses(AppLocalListActivity local) {
		List<Integer> out = new ArrayList<Integer>();
		// Ordering by status lets the list be compared with a fixed sequence whatever order the
		// rows were inserted in.
		try (Cursor c = local.getContentResolver().query(DownloadImpl.URI, new String[] { "status" }, null, null, "status")) {
			while (c.moveToNext()) {
				out.add(c.getInt(0));
			}
		}
		return out;
	}
}
