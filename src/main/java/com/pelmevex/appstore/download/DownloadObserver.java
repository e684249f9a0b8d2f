package com.pelmevex.appstore.download;

/**
 * Callbacks for one download, called on the download's worker thread.
 */
public interface DownloadObserver {

    void onStateChanged(long id, int state);

    void onFilenameReady(long id, String filename);

    void onTaskExit(long id, int state);

    void onReportProgress(long id, long speed, int percent);
}
