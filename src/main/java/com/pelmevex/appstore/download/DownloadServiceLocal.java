package com.pelmevex.appstore.download;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.pelmevex.appstore.PelmevexApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton. mUnfinishedDownloads maps a row id to its in-memory item. Ids missing
 * from the map are looked up in the database.
 */
public class DownloadServiceLocal {

    private static String TAG = "DownloadServiceLocal";

    /**
     * Core and maximum size are both 2 with an unbounded queue. At most two downloads run at once
     * and the rest wait in mQueue. KEEP_ALIVE does not shrink the core threads.
     */
    private static DownloadServiceLocal sService;
    private final int THREAD_NUM = 2;
    private final int KEEP_ALIVE = 1;
    private Context mContext;
    private ContentResolver mResolver;
    private ThreadPoolExecutor mPool;
    private LinkedBlockingQueue<Runnable> mQueue;
    private Map<Long, DownloadItem> mUnfinishedDownloads;

    /**
     * Forwards DownloadThread callbacks to an optional observer and keeps the map and database in
     * step when a thread ends.
     */
    private class ObserverAdapter implements DownloadNotifier {
        private DownloadObserver mObserver;

        public ObserverAdapter(DownloadObserver observer) {
            this.mObserver = observer;
        }

        @Override
        public void notifyProgress(long id, long speed_kbps, int progress) {
            Log.i(TAG, String.format("notifyProgress, id %d, speed %d percent %d", id, speed_kbps,
                    progress));
            if (this.mObserver != null)
                this.mObserver.onReportProgress(id, speed_kbps, progress);
        }

        @Override
        public void notifyDownloadSpeed(long id, long speed_kbps) {
            // Speed is already reported through notifyProgress.
        }

        @Override
        public void notifyThreadEnd(long id, int status) {

            Log.i(TAG, String.format("notifyThreadEnd, id %d status %d", id, status));

            if (status == 200) {
                Log.i(TAG + id, "Task end successfully, remove from map");
                DownloadServiceLocal.this.mUnfinishedDownloads.remove(id);
            } else if (status == 490) {
                DownloadServiceLocal.this.mUnfinishedDownloads.remove(id);
                int ret = DownloadServiceLocal.this.mResolver.delete(DownloadImpl.URI,
                        "_id = ?", new String[] {
                            String.valueOf(id)
                        });
                if (ret != 1) {
                    Log.e(TAG, "Failed to remove cancel task record in database:" + id);
                }
            } else {
                DownloadItem di = DownloadServiceLocal.this.mUnfinishedDownloads.get(id);
                if (di == null) {
                    Log.d(TAG, "Task end: no record for id " + id);
                } else {
                    di.mInfo.mStatus = status;
                }
                if (DownloadServiceLocal.this.retryTask(di, status))
                    return;
            }
            if (this.mObserver != null)
                this.mObserver.onTaskExit(id, status);
        }

        @Override
        public void notifyFilename(long id, String name) {
            Log.i(TAG, String.format("notifyfilename, id %d name %s", id, name));
            DownloadItem di = DownloadServiceLocal.this.mUnfinishedDownloads.get(id);
            if (di != null)
                di.mInfo.mFileName = name;
            if (this.mObserver != null)
                this.mObserver.onFilenameReady(id, name);
        }
    }

    /**
     * submitTask sets mThread just before queuing. Without one, run only logs.
     */
    private class DownloadItem implements Runnable {
        public DownloadInfo mInfo;
        public DownloadObserver mObserver;
        public DownloadThread mThread;

        public DownloadItem(DownloadInfo info, DownloadObserver observer) {
            this.mInfo = info;
            this.mObserver = observer;
        }

        @Override
        public void run() {
            if (this.mThread == null) {
                Log.e(TAG, "No download thread to run: " + this.mInfo.mId);
                return;
            }
            // Status 192 is reported and written to the database only when an observer is
            // attached; without one it is set in memory only.
            if (this.mObserver != null) {
                this.mObserver.onStateChanged(this.mInfo.mId, 192);
                DownloadServiceLocal.this.updateStatus(this.mInfo, 192);
            } else {
                this.mInfo.mStatus = 192;
            }
            this.mThread.run();
        }
    }

    @SuppressLint("UseSparseArrays")
    private DownloadServiceLocal(Context ctx) {
        this.mContext = ctx;
        this.mResolver = ctx.getContentResolver();
        this.mUnfinishedDownloads = new ConcurrentHashMap<Long, DownloadItem>();
        this.mQueue = new LinkedBlockingQueue<Runnable>();
        this.mPool = new ThreadPoolExecutor(this.THREAD_NUM, this.THREAD_NUM, this.KEEP_ALIVE,
                TimeUnit.MINUTES, this.mQueue);
        this.init();
    }

    /**
     * Return a thread-safe singleton of DownloadServiceLocal
     * 
     * @return The DownloadServiceLocal instance
     */
    public static DownloadServiceLocal getInstance() {
        // Locking the class lets concurrent first calls create exactly one instance and one pool.
        synchronized (DownloadServiceLocal.class) {
            if (DownloadServiceLocal.sService == null) {
                Context ctx = PelmevexApplication.getInstance().getApplicationContext();
                DownloadServiceLocal.sService = new DownloadServiceLocal(ctx);
            }
            return DownloadServiceLocal.sService;
        }
    }

    /**
     * Loads every row whose status is not 200 into the map, with no observer. This runs inside the
     * constructor, so the first getInstance queries on the calling thread.
     */
    private void init() {
        // Load every unfinished download from the database
        Cursor cs = this.mResolver.query(DownloadImpl.URI, null, "status != ?",
                new String[] {
                    "200"
                }, null);
        while (cs.moveToNext()) {
            DownloadInfo info = this.readInfo(cs);
            if (info.mStatus == 192
                    || info.mStatus == 190) {
                Log.i(TAG, "Found RUNNING or PENDING state at init time, fix it: " + info.mStatus);
            } else if (info.mStatus == 195
                    || info.mStatus == 194) {
                Log.i(TAG, "Found waiting task, fix state to PAUSE");
            }
            DownloadItem di = new DownloadItem(info, null);
            this.mUnfinishedDownloads.put(info.mId, di);
            Log.i(TAG, "Read old download:" + info.mId);
        }
        cs.close();
    }

    private void doRetry(DownloadItem di) {
        // Status 192 is only logged and nothing is resubmitted. Otherwise etag and numfailed are
        // re-read from the row, so the new thread starts from the stored values.
        if (di.mInfo.mStatus == 192) {
            Log.w(TAG, "Retry a RUNNING task");
        } else {
            Cursor cs = this.mResolver.query(DownloadImpl.URI, new String[] {
                    "etag", "numfailed"
            }, "_id = ?", new String[] {
                    di.mInfo.mId + ""
            }, null);
            if (cs.moveToFirst()) {
                di.mInfo.mETag = this.getString(cs, "etag");
                di.mInfo.mNumFailed = this.getInt(cs, "numfailed");
            }
            cs.close();
            this.submitTask(di);
        }
    }

    /**
     * Retry a failed task in DownloadServiceLocal
     *
     * @param di the task to retry
     * @param status The status code associated to the failed task
     * @return true if the retry might be successfully (as far as we know now),
     *         false otherwise that this task is really dead.
     */
    private boolean retryTask(DownloadItem di, int status) {
        boolean blRet;
        // Only status 194 is retried. A null item or info returns false.
        if (di != null && di.mInfo != null && status == 194) {
            Log.d(TAG, "Retry task:" + di.mInfo.mId + " status:" + status);
            this.doRetry(di);
            blRet = true;
        } else {
            blRet = false;
        }
        return blRet;
    }

    /**
     * Callback when network is available now. Used to resume a failed download
     * task because of no network
     */
    public void onNetworkConnected() {
        // Iteration over a ConcurrentHashMap is weakly consistent. Entries added or removed
        // meanwhile may or may not be visited, and no ConcurrentModificationException is thrown.
        for (DownloadItem di : this.mUnfinishedDownloads.values()) {
            if (di.mInfo.mStatus == 195) {
                Log.i(TAG, "Resume task waiting for network:" + di.mInfo.mId);
                this.doRetry(di);
            }
        }
    }

    /**
     * Start a new task, or restart a paused task. This has no effect if a task
     * is running, or an unknown id is given.
     * 
     * @param id The download task id
     */
    public void startDownload(long id, DownloadObserver observer) {
        // An id missing from the map is loaded from the database together with this observer. An
        // existing item just takes the new observer. Skipping status 192 keeps a second thread off
        // a running task, and an item still in the pool queue is not queued again.
        String tag = TAG + " #" + id;
        Log.i(tag, "startDownload, Observer " + (observer != null));
        DownloadItem di = this.mUnfinishedDownloads.get(id);
        if (di == null) {
            DownloadInfo info = this.getInfo(id);
            if (info == null) {
                Log.i(tag, "No such id in database");
                return;
            } else if (info.mStatus == 192) {
                Log.e(tag, "read from DB but get RUNNING state");
                return;
            }
            di = new DownloadItem(info, observer);
            this.mUnfinishedDownloads.put(id, di);
        } else {
            if (di.mObserver != observer)
                di.mObserver = observer;
        }

        if (di.mInfo.mStatus != 192) {
            // Fix control to RUN
            di.mInfo.mControl = 0;
            if (!this.mQueue.contains(di))
                this.submitTask(di);
        }
    }

    /**
     * Prepare DownloadItem and put it in the thread pool queue.
     * 
     * @param di the task to submit
     */
    private void submitTask(DownloadItem di) {
        // A fresh thread and adapter are built on every submit, so a changed observer takes effect
        // here.
        DownloadThread dt = new DownloadThread(this.mContext, di.mInfo,
                new DownloadServiceLocal.ObserverAdapter(di.mObserver));
        di.mThread = dt;
        Log.i(TAG, "Put task in queue: " + di.mInfo.mId);
        this.mPool.execute(di);
    }

    /**
     * Pause a running download
     * 
     * @param id task id
     */
    public void pause(long id) {
        // A running item (192) only gets control 1, and the thread is left to act on it. Any other
        // item gets status 193 in memory and control 1, so a run still waiting in the pool queue
        // ends at once as paused (193). An id known only to the database is added without an
        // observer, and its status is unchanged.
        DownloadItem di = this.mUnfinishedDownloads.get(id);
        if (di == null) {
            DownloadInfo info = this.getInfo(id);
            if (info == null) {
                Log.e(TAG + id, "Pause a no existant task!");
            } else {
                this.mUnfinishedDownloads.put(id, new DownloadItem(info, null));
            }
        } else {
            if (di.mInfo.mStatus != 192) {
                Log.d(TAG, "Pause a no running task:" + di.mInfo.mStatus);
                di.mInfo.mStatus = 193;
                di.mInfo.mControl = 1;
            } else
                di.mInfo.mControl = 1;
        }
    }

    /**
     * Update the status of a download in database.
     * 
     * @param info The info of the download
     * @param status The new status
     */
    private void updateStatus(DownloadInfo info, int status) {
        // Memory is updated before the database, so the in-memory status changes even when the row
        // update does not touch exactly one row.
        long id = info.mId;
        info.mStatus = status;
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        int ret = this.mResolver.update(DownloadImpl.URI, cv, "_id = ?",
                new String[] {
                    String.valueOf(id)
                });
        if (ret != 1) {
            Log.w(TAG, "Failed to update status: " + id);
        }
    }

    /**
     * Get the downloading info of a specified download task.
     * 
     * @param id The DownloadRequest id
     * @return The DownloadInfo associated to the id
     */
    private DownloadInfo getInfo(long id) {
		// Returns null when the query gives no cursor or no matching row.
		DownloadInfo stDownloadInfo = null;
		Cursor cs = this.mResolver.query(DownloadImpl.URI, null, "_id = ?",
		        new String[] {
		            id + ""
		        }, null);
		if (cs != null) {
		    if (cs.moveToFirst()) {
		    	stDownloadInfo = this.readInfo(cs);
		    } else {
		        Log.i(TAG + id, "getInfo, moveToFirst failed");
		    }
		    cs.close();
		} else {
		    Log.i(TAG + id, "getInfo, query failed");
		}
        return stDownloadInfo;
    }

    /**
     * Cancel a download. Previous downloaded data will be removed.
     * 
     * @param id the id of the download task
     */
    public void cancel(long id) {
        // An item missing from the map only has its row deleted. Otherwise its file is deleted
        // first, then the map entry, then the row.
        DownloadItem di = this.mUnfinishedDownloads.get(id);
        if (di == null) {
            Log.d(TAG, "Cancel a newly added task: " + id);
            int ret = this.mResolver.delete(DownloadImpl.URI, "_id = ?",
                    new String[] {
                        String.valueOf(id)
                    });
            if (ret != 1) {
                Log.d(TAG, "Failed to cancel new task:" + id);
            }
        } else {
            DownloadInfo info = di.mInfo;
            if (info.mFileName != null) {
                Log.i(TAG + id, "Cancel remove file:" + info.mFileName);
                File file = new File(info.mFileName);
                // File.delete returns false rather than throwing, and the result is ignored.
                file.delete();
            }
            this.mUnfinishedDownloads.remove(id);
            int ret = this.mResolver.delete(DownloadImpl.URI, "_id = ?",
                    new String[] {
                        String.valueOf(id)
                    });
            if (ret != 1)
                Log.d(TAG, "Failed to delete no running task:" + id);

        }
    }

    /**
     * Read a DownloadInfo from database
     * 
     * @param cs The cursor pointing to the data
     * @return The DownloadInfo instance
     */
    private DownloadInfo readInfo(Cursor cs) {
        // Every listed column must exist, or getColumnIndexOrThrow throws.
        DownloadInfo i = new DownloadInfo();
        i.mId = this.getInt(cs, "_id");
        i.mUri = this.getString(cs, "uri");
        i.mHint = this.getString(cs, "hint");
        i.mDestination = this.getInt(cs, "destination");
        i.mStatus = this.getInt(cs, "status");
        i.mControl = this.getInt(cs, "control");
        i.mCurrentBytes = this.getInt(cs, "current_bytes");
        i.mTotalBytes = this.getInt(cs, "total_bytes");
        i.mLastMod = this.getLong(cs, "lastmod");
        i.mMimeType = this.getString(cs, "mimetype");
        i.mNumFailed = this.getInt(cs, "numfailed");
        i.mFileName = this.getString(cs, "_data");
        i.mETag = this.getString(cs, "etag");
        return i;
    }

    private long getLong(Cursor cs, String key) {
        int index = cs.getColumnIndexOrThrow(key);
        return cs.getLong(index);
    }

    private int getInt(Cursor cs, String key) {
        int index = cs.getColumnIndexOrThrow(key);
        return cs.getInt(index);
    }

    private String getString(Cursor cs, String key) {
        int index = cs.getColumnIndexOrThrow(key);
        return cs.getString(index);
    }
}
