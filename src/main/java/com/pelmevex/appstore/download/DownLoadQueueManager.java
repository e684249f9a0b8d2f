package com.pelmevex.appstore.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.utils.EnvironmentConf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The queue of app downloads, keyed by app id (ApkDownload's package name). At most
 * EnvironmentConf.MAX_DOWN_SIZE run at once; the rest wait in order (row status 190, UI state 8)
 * and start as running ones complete, fail, are paused or are cancelled.
 *
 * A download leaves the running set when the queue pauses or cancels it, or when ApkDownload
 * reports its end: appdownLoadCompleted for 200, pullPauseId(row id) for any other exit.
 * pauseAllByWifi pauses every running download and holds the queue until resumAllByWifiPause.
 *
 * All methods are synchronized; download threads call appdownLoadCompleted and pullPauseId.
 */
public class DownLoadQueueManager {

    private static final String TAG = "DownLoadQueueManager";

    private static DownLoadQueueManager sInstance;

    private static final Executor sLater = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "DownLoadQueueManager");
            t.setDaemon(true);
            return t;
        }
    });

    private final LinkedHashSet<String> mRunning = new LinkedHashSet<String>();
    private final LinkedList<AppDownloadInfo> mWaiting = new LinkedList<AppDownloadInfo>();
    /** Asked to pause, thread not yet ended. */
    private final Set<String> mStopping = new HashSet<String>();
    /** Started again while still stopping: started for real once the old thread has ended. */
    private final Map<String, AppDownloadInfo> mRestartOnExit = new HashMap<String, AppDownloadInfo>();
    /** Paused by pauseAllByWifi, in order, to be resumed by resumAllByWifiPause. */
    private final LinkedHashSet<String> mWifiPaused = new LinkedHashSet<String>();
    /** Row ids paused by pauseAllByWifi whose end has not been pulled yet. */
    private final Set<Long> mWifiPausedRows = new HashSet<Long>();
    private final Map<String, Long> mRowIds = new HashMap<String, Long>();
    /** Set by pauseAllByWifi: waiting downloads are not started until resumAllByWifiPause. */
    private boolean mWifiHold;
    /** Restored downloads that were running before the restart go ahead of restored waiting ones. */
    private int mRestoredFront;
    private boolean mRestoreScheduled;

    public static DownLoadQueueManager getInstance() {
        synchronized (DownLoadQueueManager.class) {
            if (sInstance == null) {
                sInstance = new DownLoadQueueManager();
            }
            return sInstance;
        }
    }

    /** Starts the download now if a slot is free, otherwise puts it at the end of the queue. */
    public synchronized void addDownLoad(AppDownloadInfo info) {
        if (info == null || info.getAppId() == null) {
            return;
        }
        submit(info);
    }

    /** Resumes a paused, failed or waiting-for-network download, through the queue. */
    public synchronized void resume(String appId) {
        if (appId == null) {
            return;
        }
        AppDownloadInfo info = info(appId);
        if (info == null) {
            Log.w(TAG, "resume: no download for " + appId);
            return;
        }
        submit(info);
    }

    public synchronized void pause(String appId) {
        if (appId == null) {
            return;
        }
        mWifiPaused.remove(appId);
        if (mRestartOnExit.remove(appId) != null) {
            // Paused again before the earlier pause took effect: it simply stays paused.
            mRunning.remove(appId);
            promote();
        } else if (mRunning.remove(appId)) {
            mStopping.add(appId);
            ApkDownload.pause(appId);
            promote();
        } else if (removeWaiting(appId) != null) {
            broadcastState(appId, ApkDownload.DOWNLOAD_STATE_PAUSED);
        } else {
            ApkDownload.pause(appId);
        }
    }

    public synchronized void cancel(String appId) {
        if (appId == null) {
            return;
        }
        boolean wasRunning = mRunning.remove(appId);
        removeWaiting(appId);
        forget(appId);
        ApkDownload.cancel(appId);
        if (wasRunning) {
            promote();
        }
    }

    /**
     * The downloads found in the database at start-up. ApkDownload calls this once per restored
     * row with the lists so far, so only app ids not seen yet are taken. They queue up and start
     * shortly after, up to the limit.
     */
    public synchronized void initQueue(List<AppDownloadInfo> downloadingInfos,
            List<AppDownloadInfo> waitInfos) {
        if (downloadingInfos != null) {
            for (AppDownloadInfo info : downloadingInfos) {
                if (info != null && info.getAppId() != null && !isQueued(info.getAppId())) {
                    mWaiting.add(Math.min(mRestoredFront++, mWaiting.size()), info);
                }
            }
        }
        if (waitInfos != null) {
            for (AppDownloadInfo info : waitInfos) {
                if (info != null && info.getAppId() != null && !isQueued(info.getAppId())) {
                    mWaiting.add(info);
                }
            }
        }
        if (!mWaiting.isEmpty() && !mRestoreScheduled) {
            mRestoreScheduled = true;
            // Not now: ApkDownload is still loading its downloads (it calls this while it loads);
            // touching it first, outside the queue's lock, waits for it to finish.
            sLater.execute(new Runnable() {
                @Override
                public void run() {
                    ApkDownload.getManagedDownloads();
                    promoteNow();
                }
            });
        }
    }

    /** The download finished (200): its slot goes to the next waiting one. */
    public synchronized void appdownLoadCompleted(String appId) {
        if (appId == null) {
            return;
        }
        mRunning.remove(appId);
        removeWaiting(appId);
        forget(appId);
        promote();
    }

    /**
     * A download thread ended with a status other than 200. Returns true when pauseAllByWifi
     * paused it (the screens then show "waiting for Wi-Fi"); each such pause is returned once.
     * A download that was still counted as running has failed and frees its slot.
     */
    public synchronized boolean pullPauseId(long id) {
        boolean byWifi = mWifiPausedRows.remove(id);
        String appId = appIdOf(id);
        if (appId != null) {
            mStopping.remove(appId);
            AppDownloadInfo again = mRestartOnExit.remove(appId);
            if (again != null) {
                // Resumed while its pause was under way: now that the thread has ended, run it.
                if (!start(again)) {
                    mRunning.remove(appId);
                    promote();
                } else {
                    remember(appId);
                }
                return byWifi;
            }
            if (mRunning.remove(appId)) {
                promote();
            }
        }
        return byWifi;
    }

    public synchronized int getRuningSize() {
        return mRunning.size();
    }

    /**
     * Pauses every running download (the network turned to mobile data) and keeps waiting ones
     * from starting until resumAllByWifiPause.
     */
    public synchronized void pauseAllByWifi() {
        mWifiHold = true;
        for (String appId : new ArrayList<String>(mRunning)) {
            mRunning.remove(appId);
            if (mRestartOnExit.remove(appId) == null) {
                mStopping.add(appId);
                ApkDownload.pause(appId);
            }
            mWifiPaused.add(appId);
            Long row = mRowIds.get(appId);
            if (row != null) {
                mWifiPausedRows.add(row);
            }
        }
    }

    /** Resumes what pauseAllByWifi paused, then lets waiting downloads start again. */
    public synchronized void resumAllByWifiPause() {
        mWifiHold = false;
        List<String> paused = new ArrayList<String>(mWifiPaused);
        mWifiPaused.clear();
        for (String appId : paused) {
            AppDownloadInfo info = info(appId);
            if (info != null) {
                submit(info);
            }
        }
        promote();
    }

    private void promoteNow() {
        synchronized (this) {
            promote();
        }
    }

    private void submit(AppDownloadInfo info) {
        String appId = info.getAppId();
        if (mRunning.contains(appId) || isWaiting(appId)) {
            return;
        }
        mWifiPaused.remove(appId);
        if (mRunning.size() < EnvironmentConf.MAX_DOWN_SIZE) {
            startNow(info);
        } else {
            mWaiting.add(info);
            hold(info);
            remember(appId);
        }
    }

    private void promote() {
        while (!mWifiHold && mRunning.size() < EnvironmentConf.MAX_DOWN_SIZE && !mWaiting.isEmpty()) {
            if (mRestoredFront > 0) {
                mRestoredFront--;
            }
            startNow(mWaiting.removeFirst());
        }
    }

    private void startNow(AppDownloadInfo info) {
        String appId = info.getAppId();
        if (mStopping.contains(appId)) {
            // Its thread is still ending after a pause; start it again when it has.
            mRunning.add(appId);
            mRestartOnExit.put(appId, info);
            return;
        }
        if (start(info)) {
            mRunning.add(appId);
            remember(appId);
        } else {
            Log.i(TAG, "Nothing to run for " + appId);
        }
    }

    private void remember(String appId) {
        long row = rowId(appId);
        if (row >= 0) {
            mRowIds.put(appId, row);
        }
    }

    private void forget(String appId) {
        mStopping.remove(appId);
        mRestartOnExit.remove(appId);
        mWifiPaused.remove(appId);
        Long row = mRowIds.remove(appId);
        if (row != null) {
            mWifiPausedRows.remove(row);
        }
    }

    private String appIdOf(long rowId) {
        for (Map.Entry<String, Long> e : mRowIds.entrySet()) {
            if (e.getValue() == rowId) {
                return e.getKey();
            }
        }
        return null;
    }

    private boolean isQueued(String appId) {
        return mRunning.contains(appId) || isWaiting(appId);
    }

    private boolean isWaiting(String appId) {
        for (AppDownloadInfo info : mWaiting) {
            if (appId.equals(info.getAppId())) {
                return true;
            }
        }
        return false;
    }

    private AppDownloadInfo removeWaiting(String appId) {
        for (int i = 0; i < mWaiting.size(); i++) {
            if (appId.equals(mWaiting.get(i).getAppId())) {
                if (i < mRestoredFront) {
                    mRestoredFront--;
                }
                return mWaiting.remove(i);
            }
        }
        return null;
    }

    /** Starts or resumes the download; false when nothing will run (done, or no storage). */
    private static boolean start(AppDownloadInfo info) {
        String appId = info.getAppId();
        ApkDownload ad = ApkDownload.getApkDownload(appId);
        if (ad == null) {
            ApkDownload.add(info);
            return ApkDownload.getApkDownload(appId) != null;
        }
        int state = ApkDownload.getDownloadState(appId);
        if (state == 200) {
            return false;
        }
        if (state == 192) {
            return true;
        }
        if (state == 190 || sameDownload(ad.getAppDownloadInfo(), info)) {
            // Its row goes on where it stopped. (ApkDownload.add would take a waiting row
            // for a duplicate.)
            ApkDownload.resume(appId);
            return true;
        }
        // Another version or URL: add drops the old download and starts this one.
        ApkDownload.add(info);
        return ApkDownload.getApkDownload(appId) != null;
    }

    private static boolean sameDownload(AppDownloadInfo a, AppDownloadInfo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return equal(a.getApkUrl(), b.getApkUrl())
                && equal(a.getLocalVersionCode(), b.getLocalVersionCode());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Records a download that waits for a free slot. */
    private static void hold(AppDownloadInfo info) {
        if (ApkDownload.getApkDownload(info.getAppId()) == null) {
            ApkDownload.addWait(info);
        } else {
            broadcastState(info.getAppId(), ApkDownload.DOWNLOAD_STATE_WAIT_DOWN);
        }
    }

    /** The download row id, or -1. */
    private static long rowId(String appId) {
        ApkDownload ad = ApkDownload.getApkDownload(appId);
        return ad == null ? -1 : ad.getId();
    }

    /** The download's info, or null when no download is known for the app. */
    private static AppDownloadInfo info(String appId) {
        ApkDownload ad = ApkDownload.getApkDownload(appId);
        return ad == null ? null : ad.getAppDownloadInfo();
    }

    private static void broadcastState(String appId, int state) {
        Intent intent = new Intent(ApkDownload.ACTION_DOWNLOAD_STATE_CHANGED);
        intent.putExtra(ApkDownload.EXTRA_PACKAGE, appId);
        intent.putExtra(ApkDownload.EXTRA_STATE, state);
        intent.putExtra(ApkDownload.EXTRA_PROGRESS, ApkDownload.PROGRESS_NOT_STARTED);
        LocalBroadcastManager.getInstance(PelmevexApplication.getInstance())
                .sendBroadcast(intent);
    }
}
