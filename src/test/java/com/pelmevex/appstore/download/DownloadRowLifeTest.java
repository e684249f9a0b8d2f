/*
 * Runs download rows through DownloadRequest against a local HttpServer and reads each row back
 * through the DownloadImpl provider. The server sends a 200 KB body with an ETag and byte ranges.
 * It can cut a response half-way or hold it there on mHold, which lets a test pause, cancel or
 * fail a download mid-body, and mRanges records every Range header to prove that a resume asks
 * only for the rest. Observer turns the callbacks into latches and a queue of exit states for the
 * tests to wait on. setUp clears the service singleton and installs a fresh provider; tearDown
 * releases held responses and stops the server and the service's pool.
 */
package com.pelmevex.appstore.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A download row's life through DownloadRequest, DownloadServiceLocal, DownloadThread and
 * DownloadImpl, fetching from a tiny HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadRowLifeTest {

    /**
     * Each byte depends on its index, so any byte written at a wrong offset fails
     * assertArrayEquals. Example: index 256 gives 256*31+1 = 7937, and the cast keeps 7937 mod 256
     * = 1.
     */
    private static final byte[] BODY = new byte[200 * 1024];
    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 31 + (i >> 8));
        }
    }

    private HttpServer mServer;
    private ExecutorService mServerThreads;
    private String mBase;
    /** Range header of each request for a file ("-" for none). */
    private final List<String> mRanges = new CopyOnWriteArrayList<String>();
    /**
     * Counts requests for flaky.apk. Only the first one, where the count was 0, is cut.
     */
    private final AtomicInteger mFlakyCalls = new AtomicInteger();
    /** When set, a full response stops after half the body until it is counted down. */
    private volatile CountDownLatch mHold;

    private Application mApp;
    private ContentResolver mResolver;
    private File mDir;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // sService is static, so a service left by an earlier test in the same JVM would otherwise
        // be reused with its pool.
        setService(null);
        // Installs a fresh DownloadImpl, which also gives each test an empty row table.
        Robolectric.setupContentProvider(DownloadImpl.class, DownloadImpl.AUTHORITY);
        mResolver = mApp.getContentResolver();
        mDir = mApp.getExternalFilesDir("apk");
        // Registers sizes for mDir so that free-space queries on it see room.
        ShadowStatFs.registerStats(mDir, 100000, 100000, 100000);

        // Port 0 lets the system pick a free port, and mBase reads it back after start.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/files/app.apk", exchange -> serveApk(exchange, false));
        mServer.createContext("/files/flaky.apk",
                exchange -> serveApk(exchange, mFlakyCalls.getAndIncrement() == 0));
        mServer.createContext("/files/missing.apk", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mServerThreads = Executors.newCachedThreadPool();
        mServer.setExecutor(mServerThreads);
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        // Releases a held response first, so its server thread can finish before the server stops.
        CountDownLatch hold = mHold;
        if (hold != null) {
            hold.countDown();
        }
        mServer.stop(0);
        mServerThreads.shutdownNow();
        DownloadServiceLocal service = getService();
        if (service != null) {
            // The service's pool is reached by reflection and shut down, interrupting download
            // threads still running, so none outlives the test.
            Field pool = DownloadServiceLocal.class.getDeclaredField("mPool");
            pool.setAccessible(true);
            ((ThreadPoolExecutor) pool.get(service)).shutdownNow();
        }
        setService(null);
    }

    /** Serves BODY with ETag and byte ranges; cut: drop the connection after half the body. */
    private void serveApk(HttpExchange exchange, boolean cut) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        mRanges.add(range == null ? "-" : range);
        int from = 0;
        // Only the form "bytes=N-" is parsed. Example: "bytes=102400-" gives from = 102400. A
        // range without a start number would make parseInt throw.
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        exchange.getResponseHeaders().set("ETag", "\"v1\"");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        // A start above 0 gets 206 with Content-Range and the remaining length. A request without
        // a range, or from 0, gets 200 and the whole body.
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (BODY.length - 1) + "/" + BODY.length);
            exchange.sendResponseHeaders(206, BODY.length - from);
        } else {
            exchange.sendResponseHeaders(200, BODY.length);
        }
        OutputStream out = exchange.getResponseBody();
        // half is the middle of what is left. Example: from 0 gives 102400, and from 102400 gives
        // 153600.
        int half = from + (BODY.length - from) / 2;
        try {
            out.write(BODY, from, half - from);
            out.flush();
            if (cut) {
                // Thrown out of the handler, so the server drops the connection mid-body.
                throw new IllegalStateException("cut");
            }
            CountDownLatch hold = mHold;
            // Only full responses wait on the latch. A resumed request, with from above 0, always
            // runs through.
            if (hold != null && from == 0) {
                hold.await(10, TimeUnit.SECONDS);
            }
            // Write errors after the client disconnects, and interrupts from shutdownNow, both
            // land in the catch and end the handler.
            out.write(BODY, half, BODY.length - half);
            out.close();
        } catch (IOException | InterruptedException e) {
            // the client went away (pause or cancel)
        }
        exchange.close();
    }

    @Test
    public void rowGoesQueuedRunningPausedAndFinishedResumingWithRange() throws Exception {
        Observer observer = new Observer();
        DownloadRequest dr = request(observer, mBase + "/files/app.apk", "42");

        long id = dr.enqueue();
        // enqueue inserts the row as 190. Calling it again returns the same id and adds no second
        // row.
        assertEquals("queued", 190, row(id).getAsInteger("status").intValue());
        assertEquals(id, dr.enqueue());

        // Set before start, so the first response stops half-way and the pause finds some bytes on
        // disk.
        mHold = new CountDownLatch(1);
        dr.start();
        assertTrue(observer.running.await(10, TimeUnit.SECONDS));
        assertTrue(observer.progressed.await(10, TimeUnit.SECONDS));
        assertEquals("running", 192, row(id).getAsInteger("status").intValue());

        // Pause comes before the hold is released, so the thread meets the pause before the second
        // half arrives and exits with 193.
        dr.pause();
        mHold.countDown();
        assertEquals(Integer.valueOf(193), observer.exits.poll(10, TimeUnit.SECONDS));
        ContentValues paused = row(id);
        assertEquals("paused", 193, paused.getAsInteger("status").intValue());
        // The bytes on disk must equal current_bytes and lie strictly between 0 and the total.
        // That is the offset the resume must ask from.
        long have = paused.getAsLong("current_bytes");
        assertTrue("some bytes, not all: " + have, have > 0 && have < BODY.length);
        assertEquals(BODY.length, paused.getAsLong("total_bytes").longValue());
        File file = new File(paused.getAsString("_data"));
        assertEquals(mDir, file.getParentFile());
        assertEquals("app.apk", file.getName());
        assertEquals(have, file.length());
        assertEquals(file.getPath(), observer.filename);

        // The resumed request starts above 0 and would not be held anyway. Clearing mHold also
        // keeps tearDown off this used latch.
        mHold = null;
        dr.start();
        assertEquals(Integer.valueOf(200), observer.exits.poll(10, TimeUnit.SECONDS));
        ContentValues done = row(id);
        assertEquals("finished", 200, done.getAsInteger("status").intValue());
        assertEquals(BODY.length, done.getAsLong("current_bytes").longValue());
        assertEquals(BODY.length, done.getAsLong("total_bytes").longValue());
        assertEquals("\"v1\"", done.getAsString("etag"));
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        // Exactly two requests were made: the first without a Range header, the second asking from
        // the paused length.
        assertEquals(2, mRanges.size());
        assertEquals("-", mRanges.get(0));
        assertEquals("bytes=" + have + "-", mRanges.get(1));
        assertEquals(100, observer.lastPercent);

        // Rows are read back by the author "life-test" that request() gives every row. State and
        // progress come from the stored row.
        DownloadRequest read = DownloadRequest.getMyDownloads("life-test").getFirst();
        assertEquals(id, read.getId());
        assertEquals(200, read.getState());
        assertEquals(100, read.getProgress());
        assertEquals("42", read.getAppDownloadInfo().getAppId());
    }

    @Test
    public void cancelRemovesRowAndFileRetryResumesAndNotFoundIsFinal() throws Exception {
        Observer observer = new Observer();
        DownloadRequest dr = request(observer, mBase + "/files/app.apk", "7");
        long id = dr.enqueue();
        mHold = new CountDownLatch(1);
        dr.start();
        assertTrue(observer.progressed.await(10, TimeUnit.SECONDS));
        String path = observer.filename;
        assertNotNull(path);

        // Cancel also comes before the release. Exit 490 follows, with the row and the partial
        // file both deleted.
        dr.cancel();
        mHold.countDown();
        assertEquals(Integer.valueOf(490), observer.exits.poll(10, TimeUnit.SECONDS));
        assertNull(row(id));
        assertFalse(new File(path).exists());

        // The connection drops half-way: 194, DownloadServiceLocal submits it again, and the
        // second attempt asks for the rest. Only the final end reaches the observer.
        mRanges.clear();
        Observer flaky = new Observer();
        DownloadRequest retried = request(flaky, mBase + "/files/flaky.apk", "9");
        long retriedId = retried.enqueue();
        retried.start();
        assertEquals(Integer.valueOf(200), flaky.exits.poll(15, TimeUnit.SECONDS));
        // The cut first attempt reports nothing, so no second exit follows the 200 within this
        // window.
        assertNull(flaky.exits.poll(200, TimeUnit.MILLISECONDS));
        ContentValues done = row(retriedId);
        assertEquals(200, done.getAsInteger("status").intValue());
        assertEquals(0, done.getAsInteger("numfailed").intValue());
        assertArrayEquals(BODY, Files.readAllBytes(new File(done.getAsString("_data")).toPath()));
        assertEquals(2, mRanges.size());
        // The cut response had written half of BODY, 102400 bytes, so the retry asks for
        // "bytes=102400-".
        assertEquals("bytes=" + (BODY.length / 2) + "-", mRanges.get(1));

        Observer missing = new Observer();
        DownloadRequest gone = request(missing, mBase + "/files/missing.apk", "8");
        long goneId = gone.enqueue();
        gone.start();
        // A 404 ends the row with the HTTP status itself as its state, and no retry follows.
        assertEquals(Integer.valueOf(404), missing.exits.poll(10, TimeUnit.SECONDS));
        assertEquals(404, row(goneId).getAsInteger("status").intValue());
    }

    @Test
    public void aQueuedRowPausedBeforeItsTurnEndsPausedAndStartsAgainLater() throws Exception {
        // Both pool threads hold a download half-way, so the third row waits in the pool queue.
        mServer.createContext("/files/two.apk", exchange -> serveApk(exchange, false));
        AtomicInteger thirdCalls = new AtomicInteger();
        mServer.createContext("/files/three.apk", exchange -> {
            thirdCalls.incrementAndGet();
            serveApk(exchange, false);
        });
        mHold = new CountDownLatch(1);
        Observer one = new Observer();
        Observer two = new Observer();
        DownloadRequest first = request(one, mBase + "/files/app.apk", "1");
        DownloadRequest second = request(two, mBase + "/files/two.apk", "2");
        first.enqueue();
        second.enqueue();
        first.start();
        second.start();
        assertTrue(one.progressed.await(10, TimeUnit.SECONDS));
        assertTrue(two.progressed.await(10, TimeUnit.SECONDS));

        Observer observer = new Observer();
        DownloadRequest dr = request(observer, mBase + "/files/three.apk", "3");
        long id = dr.enqueue();
        // The second start must not queue a second run. The pause then lands while the row is
        // still waiting for a pool thread.
        dr.start();
        dr.start();
        dr.pause();
        mHold.countDown();
        assertEquals(Integer.valueOf(200), one.exits.poll(10, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(200), two.exits.poll(10, TimeUnit.SECONDS));
        // When its turn comes the paused row exits as 193 without any request, as thirdCalls stays
        // 0.
        assertEquals(Integer.valueOf(193), observer.exits.poll(10, TimeUnit.SECONDS));
        // No second exit follows, which shows the double start queued one run only.
        assertNull(observer.exits.poll(500, TimeUnit.MILLISECONDS));
        assertEquals("paused", 193, row(id).getAsInteger("status").intValue());
        assertEquals(0, thirdCalls.get());

        // Starting again makes exactly one request and finishes the row.
        dr.start();
        assertEquals(Integer.valueOf(200), observer.exits.poll(10, TimeUnit.SECONDS));
        assertEquals("finished", 200, row(id).getAsInteger("status").intValue());
        assertEquals(1, thirdCalls.get());
    }

    @Test
    public void providerNarrowsToOneRowAndResetsRowsLeftRunning() {
        ContentValues cv = new ContentValues();
        cv.put("author", "p");
        cv.put("uri", "http://127.0.0.1/x.apk");
        // Rows are inserted straight through the provider with chosen states, with no thread
        // behind them.
        cv.put("status", 192);
        Uri a = mResolver.insert(DownloadImpl.URI, cv);
        cv.put("status", 193);
        Uri b = mResolver.insert(DownloadImpl.URI, cv);
        long idA = ContentUris.parseId(a);

        ContentValues set = new ContentValues();
        set.put("current_bytes", 5);
        // An update on a row URI plus a selection changes that row only when the selection matches
        // it, so the same call returns 1, then 0.
        assertEquals(1, mResolver.update(b, set, "status = ?", new String[] {"193"}));
        assertEquals(0, mResolver.update(b, set, "status = ?", new String[] {"192"}));

        // A new process: a row still marked running has no thread any more.
        Robolectric.setupContentProvider(DownloadImpl.class, DownloadImpl.AUTHORITY);
        assertEquals(190, row(idA).getAsInteger("status").intValue());
        assertEquals(193, row(ContentUris.parseId(b)).getAsInteger("status").intValue());
        assertEquals(5, row(ContentUris.parseId(b)).getAsInteger("current_bytes").intValue());

        // Deleting by row URI removes just that row.
        assertEquals(1, mResolver.delete(a, null, null));
        assertNull(row(idA));
    }

    /**
     * Builds a row under the author "life-test" with mDir as its folder. The package field is JSON
     * carrying the app id, and the AppDownloadInfo holds the same id and URL. Example: appId "42"
     * gives {"package":"42","version":"1"}.
     */
    private DownloadRequest request(DownloadObserver observer, String url, String appId) {
        AppDownloadInfo info = new AppDownloadInfo();
        info.setAppId(appId);
        info.setApkUrl(url);
        info.setLocalVersionCode("1");
        DownloadRequest dr = new DownloadRequest("life-test", observer, url, mDir.getPath());
        dr.setPackageName("{\"package\":\"" + appId + "\",\"version\":\"1\"}");
        dr.setAppDownloadInfo(info);
        return dr;
    }

    /** The row as values, or null when there is none. */
    private ContentValues row(long id) {
        // The query goes to the row's own URI. An empty cursor means the row is gone, and the
        // method returns null.
        try (Cursor c = mResolver.query(ContentUris.withAppendedId(DownloadImpl.URI, id), null,
                null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues cv = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, cv);
            return cv;
        }
    }

    private static DownloadServiceLocal getService() throws Exception {
        // sService is private and static, so reflection is the only way the test can read it.
        Field f = DownloadServiceLocal.class.getDeclaredField("sService");
        f.setAccessible(true);
        return (DownloadServiceLocal) f.get(null);
    }

    private static void setService(DownloadServiceLocal s) throws Exception {
        Field f = DownloadServiceLocal.class.getDeclaredField("sService");
        f.setAccessible(true);
        f.set(null, s);
    }

    /**
     * running opens on the first 192, and progressed on the first progress report. exits collects
     * exit states in order for poll with a timeout. filename keeps the last name, and lastPercent
     * stays -1 until a report comes.
     */
    static class Observer implements DownloadObserver {
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch progressed = new CountDownLatch(1);
        final BlockingQueue<Integer> exits = new LinkedBlockingQueue<Integer>();
        volatile String filename;
        volatile int lastPercent = -1;

        @Override
        public void onStateChanged(long id, int state) {
            if (state == 192) {
                running.countDown();
            }
        }

        @Override
        public void onFilenameReady(long id, String name) {
            filename = name;
        }

        @Override
        public void onTaskExit(long id, int state) {
            exits.add(state);
        }

        @Override
        public void onReportProgress(long id, long speed, int percent) {
            lastPercent = percent;
            progressed.countDown();
        }
    }
}
