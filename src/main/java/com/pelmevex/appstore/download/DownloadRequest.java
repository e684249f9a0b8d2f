/*
 * Describes one HTTP or HTTPS download, either built fresh from a URL and target directory or
 * rebuilt from one row of the download content provider. A fresh request writes its row through
 * enqueue(), which uses toContentValues(), and takes its id from the URI the insert returns.
 * start, pause and cancel then hand that id to the DownloadServiceLocal singleton. The mAdded flag
 * links these steps: enqueue inserts only once, and start refuses to run before it. Rows read back
 * by getMyDownloads count as already added.
 */
package com.pelmevex.appstore.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;

import java.util.LinkedList;

public class DownloadRequest {

    /**
     * The state constants are consecutive ints, from STATE_NEW = 0 up to STATE_ERROR_NETWORK = 8,
     * each one more than the one before. mState itself holds the numeric status codes read from or
     * written to the database, such as 190.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_ADDED = STATE_NEW + 1;
    public static final int STATE_STARTING = STATE_ADDED + 1;
    public static final int STATE_RUNNING = STATE_STARTING + 1;
    public static final int STATE_PENDING = STATE_RUNNING + 1;
    public static final int STATE_PAUSING = STATE_PENDING + 1;
    public static final int STATE_PAUSED = STATE_PAUSING + 1;
    public static final int STATE_COMPLETED = STATE_PAUSED + 1;
    public static final int STATE_ERROR_NETWORK = STATE_COMPLETED + 1;

    private static String TAG = "DownloadRequest";
    /**
     * Takes the place of a null author in the URL constructor, so such requests are found by
     * getMyDownloads("global").
     */
    private static String DEFAULT_AUTHOR = "global";

    private Context mContext;
    private ContentResolver mResolver;
    private DownloadServiceLocal mService;
    private DownloadObserver mObserver;

    private AppDownloadInfo mDownloadInfo;

    public AppDownloadInfo getAppDownloadInfo() {
		return mDownloadInfo;
	}

	public void setAppDownloadInfo(AppDownloadInfo info) {
		this.mDownloadInfo = info;
	}

	/**
	 * Both constructors call this first, so the resolver and service are set before enqueue,
	 * start, pause or cancel use them.
	 */
	private void initCommon() {
        mContext = PelmevexApplication.getInstance().getApplicationContext();
        mResolver = mContext.getContentResolver();
        mService = DownloadServiceLocal.getInstance();
    }

    /**
     * setUri rejects a null or empty URL and any scheme other than http or https before anything
     * is stored. The request is not in the database until enqueue is called.
     */
    public DownloadRequest(String author, DownloadObserver observer, String url,
            String directory) {
        this.initCommon();
        this.mObserver = observer;
        this.mAuthor = author;
        // Stored status code for a pending download
        this.mState = 190;
        this.mPkgName = "";
        if (this.mAuthor == null)
            this.mAuthor = DownloadRequest.DEFAULT_AUTHOR;

        this.setUri(url);
        this.setDirectory(directory);

        // Control value 0 lets the download run
        mControl = 0;
    }

    private String mAuthor;
    private String mFilename;
    private int mState;
    private int mId;
    private Uri mUrl;
    private Uri mDownloadDir;
    private String mPkgName;
    private int mProgress;
    private boolean mAdded;
    private int mControl;

    /**
     * This download is not reliable anymore.  We can assume it to be not
     * valid anymore now.
     */
    private boolean mCorrupted;

    /**
     * Reads the row at the cursor's current position and does not move the cursor. Each column is
     * looked up with getColumnIndexOrThrow, so a missing column throws. mAdded ends up true, so
     * enqueue returns the stored _id instead of inserting again.
     */
    public DownloadRequest(Cursor cs) {
        this.initCommon();

        int idx;
        idx = cs.getColumnIndexOrThrow("author");
        mAuthor = cs.getString(idx);
        idx = cs.getColumnIndexOrThrow("_data");
        mFilename = cs.getString(idx);
        idx = cs.getColumnIndexOrThrow("status");
        mState = cs.getInt(idx);
        idx = cs.getColumnIndexOrThrow("uri");
        mUrl = Uri.parse(cs.getString(idx));
        idx = cs.getColumnIndexOrThrow("entity");
        mPkgName = cs.getString(idx);
        idx = cs.getColumnIndexOrThrow("destination");
        int dst = cs.getInt(idx);
        idx = cs.getColumnIndexOrThrow("hint");
        String hint = cs.getString(idx);
        // A destination of 4 means the hint ends with "/" plus the forced filename.
        if (dst == 4 && hint != null && hint.lastIndexOf('/') >= 0)
            hint = hint.substring(0, hint.lastIndexOf('/'));
        // For example, destination 4 with hint "/sdcard/apps/a.apk" gives the directory
        // "/sdcard/apps". Any other destination keeps the hint whole.
        mDownloadDir = Uri.parse(hint);
        idx = cs.getColumnIndexOrThrow("_id");
        mId = cs.getInt(idx);

        idx = cs.getColumnIndexOrThrow("cookiedata");
        String downloadInfoJson = cs.getString(idx);
        // cookiedata holds the JSON that toContentValues wrote from AppDownloadInfo, and it is
        // turned back into that object here.
        JSONObject j = JSON.parseObject(downloadInfoJson);
        this.mDownloadInfo = AppDownloadInfo.toObject(j);

        idx = cs.getColumnIndexOrThrow("numfailed");

        // get progress
        long current, total;
        idx = cs.getColumnIndexOrThrow("current_bytes");
        current = cs.getLong(idx);
        idx = cs.getColumnIndexOrThrow("total_bytes");
        total = cs.getLong(idx);
        // Progress is an integer percent, computed in long arithmetic. For example, 512 of 2048
        // bytes gives 25. A total of 0 gives 0 rather than dividing by zero.
        if (total == 0)
            mProgress = 0;
        else
            mProgress = (int) ((current * 100) / total);
        Log.d(TAG, "HACK: current - " + current + " total - " + total);
        mAdded = true;
    }

    /**
     * Get current download progress
     * @return the progress in percent
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Set download progress
     * @param progress the progress in percent
     */
    public void setProgress(int progress) {
        // The value is stored as given, without clamping to 0–100.
        this.mProgress = progress;
    }

    /**
     * Returns one request per row whose author matches, in cursor order. A null cursor or no
     * matching rows gives an empty list. The cursor is closed after the loop.
     */
    public static LinkedList<DownloadRequest> getMyDownloads(String author) {
        Context ctx = PelmevexApplication.getInstance().getApplicationContext();
        LinkedList<DownloadRequest> list = new LinkedList<>();
        Cursor cs = ctx.getContentResolver().query(DownloadImpl.URI, null,
                "author = ?", new String[] {
                    author
                }, null);

        if (cs != null) {
            while (cs.moveToNext()) {
                DownloadRequest dr = new DownloadRequest(cs);
                list.add(dr);
            }
            cs.close();
        }
        return list;
    }

    public void setObserver(DownloadObserver observer) {
        this.mObserver = observer;
    }

    public void setPackageName(String pkgName) {
        this.mPkgName = pkgName;
    }

    /**
     * Set the state of this download request
     *
     * @param state the new state
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * Reserve a place in queue
     *
     * @return the id of this download request
     */
    public long enqueue() {
        // A second call returns the same id without writing a new row.
        if (this.mAdded) {
            return this.mId;
        }
        this.mAdded = true;
        Log.d(TAG, "Enqueue " + this.mUrl);
        ContentValues values = this.toContentValues();
        Uri ret = this.mResolver.insert(DownloadImpl.URI, values);
        // The new row id is the last path segment of the inserted URI; for example, a URI ending
        // in "/17" gives mId 17.
        String last = ret.getLastPathSegment();
        this.mId = Integer.parseInt(last);
        return this.mId;
    }

    public long getId() {
        return this.mId;
    }

    public int getState() {
        return this.mState;
    }

    public String getPackageName() {
        return this.mPkgName;
    }

    /**
     * Start a enqueued task in the download queue
     */
    public void start() {
        // Requests rebuilt from a cursor pass this check, because that constructor sets mAdded.
        if (!this.mAdded) {
            throw new IllegalArgumentException("Start download task before enqueue");
        }
        this.mService.startDownload(this.mId, this.mObserver);
    }

    /**
     * Pause a running task.
     */
    public void pause() {
        this.mService.pause(this.mId);
    }

    /**
     * Stop an task. Its downloaded data will be removed as well.
     */
    public void cancel() {
        this.mService.cancel(this.mId);
    }

    public ContentValues toContentValues() {
        assert this.mUrl != null;
        assert this.mDownloadDir != null;

        // Destination 7 means the provider picks the name, and the hint is just the directory
        // path. When forceFilename was called, destination 4 is used and the hint becomes the
        // directory plus "/" plus the name, e.g. "/sdcard/apps/a.apk". The cursor constructor
        // splits that hint apart again.
        int dst = 7;
        String hint = this.mDownloadDir.getPath();
        if (this.mFilename != null) {
            dst = 4;
            hint += "/" + this.mFilename;
        }

        ContentValues values = this.newContentValues();
        values.put("author", this.mAuthor);
        values.put("uri", this.mUrl.toString());
        // The status is written as 190 whatever setState stored, so every inserted row starts with
        // that code.
        values.put("status", 190);
        values.put("destination", dst);
        values.put("hint", hint);
        values.put("entity", this.mPkgName);

        // The download info goes into the cookiedata column as JSON, where the cursor constructor
        // reads it back.
        String downloadInfoJson = AppDownloadInfo.toJson(this.mDownloadInfo).toJSONString();
		values.put("cookiedata", downloadInfoJson);
        return values;
    }

    /**
     * Seeds every value set with no_integrity false and the current control. A setControl call
     * before enqueue therefore decides the control value of the inserted row.
     */
    private ContentValues newContentValues() {
        ContentValues values = new ContentValues();

        values.put("no_integrity", false);
        values.put("control", mControl);

        return values;
    }

    public String getDownloadDir() {
        return this.mDownloadDir.getPath();
    }

    public String getUrl() {
        return this.mUrl.toString();
    }

    public int getControl() {
        return this.mControl;
    }

    public void setControl(int control) {
        this.mControl = control;
    }

    public void setDirectory(String dir) {
        // The directory is kept as a Uri, and toContentValues and getDownloadDir use only its path
        // part.
        this.mDownloadDir = Uri.parse(dir);
    }

    /**
     * Get filename of current download
     * @return the filename, or null if it was not set
     */
    public String getFilename() {
        return this.mFilename;
    }

    public void setUri(String uri) {
        if(uri == null || uri.isEmpty()) {
            throw new NullPointerException();
        }

        Uri tmp = Uri.parse(uri);
        String scheme = tmp.getScheme();
        if(!this.isSchemeSupported(scheme)) {
            throw new IllegalArgumentException(String.format("Scheme [%s] is not supported!", scheme));
        }

        this.mUrl = tmp;
    }

    /**
     * Force download filename.
     *
     * @param filename the forced filename.
     */
    public void forceFilename(String filename) {
        this.mFilename = filename;
    }

    private boolean isSchemeSupported(String scheme) {
        // equals is case-sensitive, so only lowercase "http" and "https" are accepted.
        return scheme.equals("http") || scheme.equals("https");
    }

    /**
     * Determine if this download task is corrupted
     * @return true if cannot get data from this task coz corrupted
     */
    public boolean isCorrupted() {
        return this.mCorrupted;
    }
}
