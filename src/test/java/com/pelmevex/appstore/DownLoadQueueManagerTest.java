package com.pelmevex.appstore.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.utils.EnvironmentConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The queue's limit: at most EnvironmentConf.MAX_DOWN_SIZE downloads run, the rest wait in order
 * and start as slots free up. The downloads themselves are a recording fake.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadQueueManagerTest {

    private FakeLauncher mLauncher;
    private DownLoadQueueManager mQueue;

    @Before
    public void setUp() {
        assertEquals(2, EnvironmentConf.MAX_DOWN_SIZE);
        mLauncher = new FakeLauncher();
        mQueue = new DownLoadQueueManager(mLauncher, EnvironmentConf.MAX_DOWN_SIZE);
    }

    @Test
    public void atMostTwoRunAndWaitingOnesStartInOrderAsSlotsFree() {
        mQueue.addDownLoad(app("a"));
        mQueue.addDownLoad(app("b"));
        mQueue.addDownLoad(app("c"));
        mQueue.addDownLoad(app("d"));
        mQueue.addDownLoad(app("a"));
        assertEquals(Arrays.asList("a", "b"), mLauncher.started);
        assertEquals(Arrays.asList("c", "d"), mLauncher.held);
        assertEquals(2, mQueue.getRuningSize());

        mQueue.appdownLoadCompleted("a");
        assertEquals(Arrays.asList("a", "b", "c"), mLauncher.started);
        assertEquals(2, mQueue.getRuningSize());

        // b fails (an exit other than 200 that nobody asked for): d gets its slot.
        assertFalse(mQueue.pullPauseId(mLauncher.row("b")));
        assertEquals(Arrays.asList("a", "b", "c", "d"), mLauncher.started);
        assertEquals(2, mQueue.getRuningSize());

        // Pausing frees the slot at once; its thread's end changes nothing more.
        mQueue.addDownLoad(app("e"));
        mQueue.pause("c");
        assertEquals(Collections.singletonList("c"), mLauncher.paused);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), mLauncher.started);
        assertFalse(mQueue.pullPauseId(mLauncher.row("c")));
        assertEquals(2, mQueue.getRuningSize());

        // Resuming while full waits; cancelling a running one lets it in.
        mQueue.resume("c");
        assertEquals(Arrays.asList("c", "d", "e", "c"), mLauncher.held);
        mQueue.cancel("d");
        assertEquals(Collections.singletonList("d"), mLauncher.cancelled);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "c"), mLauncher.started);
        assertEquals(2, mQueue.getRuningSize());

        // A download with nothing to run (already done) takes no slot.
        mQueue.appdownLoadCompleted("e");
        mLauncher.nothingToRun.add("f");
        mQueue.addDownLoad(app("f"));
        assertEquals(1, mQueue.getRuningSize());
    }

    @Test
    public void mobileDataPausesAllAndHoldsTheQueueUntilResumed() {
        mQueue.addDownLoad(app("a"));
        mQueue.addDownLoad(app("b"));
        mQueue.addDownLoad(app("c"));

        mQueue.pauseAllByWifi();
        assertEquals(0, mQueue.getRuningSize());
        assertEquals(Arrays.asList("a", "b"), mLauncher.paused);
        assertEquals(Arrays.asList("a", "b"), mLauncher.started);

        // Each paused thread's end is reported once as "paused by the Wi-Fi rule".
        assertTrue(mQueue.pullPauseId(mLauncher.row("a")));
        assertFalse(mQueue.pullPauseId(mLauncher.row("a")));

        // b's thread has not ended yet when the user goes on: it restarts once it has.
        mQueue.resumAllByWifiPause();
        assertEquals(Arrays.asList("a", "b", "a"), mLauncher.started);
        assertEquals(2, mQueue.getRuningSize());
        assertTrue(mQueue.pullPauseId(mLauncher.row("b")));
        assertEquals(Arrays.asList("a", "b", "a", "b"), mLauncher.started);
        assertEquals(2, mQueue.getRuningSize());

        mQueue.appdownLoadCompleted("a");
        assertEquals(Arrays.asList("a", "b", "a", "b", "c"), mLauncher.started);
    }

    @Test
    public void restoredDownloadsQueueInterruptedOnesFirstAndStartLater() {
        List<AppDownloadInfo> downloading = new ArrayList<AppDownloadInfo>();
        List<AppDownloadInfo> waiting = new ArrayList<AppDownloadInfo>();
        // ApkDownload calls once per restored row with the lists so far.
        waiting.add(app("w1"));
        mQueue.initQueue(downloading, waiting);
        downloading.add(app("r1"));
        mQueue.initQueue(downloading, waiting);
        waiting.add(app("w2"));
        mQueue.initQueue(downloading, waiting);
        assertTrue(mLauncher.started.isEmpty());
        assertEquals(1, mLauncher.later.size());

        mLauncher.later.get(0).run();
        assertEquals(Arrays.asList("r1", "w1"), mLauncher.started);
        mQueue.appdownLoadCompleted("r1");
        assertEquals(Arrays.asList("r1", "w1", "w2"), mLauncher.started);
    }

    private static AppDownloadInfo app(String id) {
        AppDownloadInfo info = new AppDownloadInfo();
        info.setAppId(id);
        info.setApkUrl("http://127.0.0.1/" + id + ".apk");
        return info;
    }

    static class FakeLauncher implements DownLoadQueueManager.Launcher {
        final List<String> started = new ArrayList<String>();
        final List<String> held = new ArrayList<String>();
        final List<String> paused = new ArrayList<String>();
        final List<String> cancelled = new ArrayList<String>();
        final List<String> nothingToRun = new ArrayList<String>();
        final List<Runnable> later = new ArrayList<Runnable>();
        final Map<String, AppDownloadInfo> known = new HashMap<String, AppDownloadInfo>();
        final Map<String, Long> rows = new HashMap<String, Long>();

        long row(String appId) {
            return rows.get(appId);
        }

        private void know(AppDownloadInfo info) {
            known.put(info.getAppId(), info);
            if (!rows.containsKey(info.getAppId())) {
                rows.put(info.getAppId(), 100L + rows.size());
            }
        }

        @Override
        public boolean start(AppDownloadInfo info) {
            if (nothingToRun.contains(info.getAppId())) {
                return false;
            }
            know(info);
            started.add(info.getAppId());
            return true;
        }

        @Override
        public void hold(AppDownloadInfo info) {
            know(info);
            held.add(info.getAppId());
        }

        @Override
        public void pause(String appId) {
            paused.add(appId);
        }

        @Override
        public void pausedWhileWaiting(String appId) {
            paused.add(appId);
        }

        @Override
        public void cancel(String appId) {
            cancelled.add(appId);
        }

        @Override
        public long rowId(String appId) {
            Long row = rows.get(appId);
            return row == null ? -1 : row;
        }

        @Override
        public AppDownloadInfo info(String appId) {
            return known.get(appId);
        }

        @Override
        public void later(Runnable r) {
            later.add(r);
        }
    }
}
