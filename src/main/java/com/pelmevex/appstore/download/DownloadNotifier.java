package com.pelmevex.appstore.download;

/**
 * What a DownloadThread reports while it runs. DownloadServiceLocal implements it and forwards to
 * a DownloadObserver.
 */
public interface DownloadNotifier {

    /** Progress in whole percent of the total; speed in KiB/s over the last interval. */
    void notifyProgress(long id, long speed_kbps, int progress);

    void notifyDownloadSpeed(long id, long speed_kbps);

    /**
     * The thread has ended with this status: 200 done, 193 paused, 194 retry, 195 waiting for
     * network, 490 cancelled, or an error code. The row already holds the status, except 490,
     * whose row is gone or about to be removed.
     */
    void notifyThreadEnd(long id, int status);

    /** The full path of the file being written. */
    void notifyFilename(long id, String name);
}
