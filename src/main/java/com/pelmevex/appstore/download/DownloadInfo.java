package com.pelmevex.appstore.download;

/**
 * In-memory copy of one row of DownloadImpl. DownloadServiceLocal and the running DownloadThread
 * share the same instance: the service sets mControl to 1 to ask the thread to pause, and the
 * thread keeps the byte counts, file name and status current, so the fields that cross threads
 * are volatile.
 */
public class DownloadInfo {

    public long mId;
    public String mUri;
    /** Target directory (destination 7) or full target path (destination 4). */
    public String mHint;
    public int mDestination;
    public volatile int mStatus;
    /** 0 run, 1 pause. */
    public volatile int mControl;
    public volatile long mCurrentBytes;
    /** 0 while the size is unknown. */
    public volatile long mTotalBytes;
    public long mLastMod;
    public String mMimeType;
    public volatile int mNumFailed;
    /** Full path of the downloaded file (column _data), null until chosen. */
    public volatile String mFileName;
    public volatile String mETag;
}
