package com.pelmevex.appstore.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One attempt at one download: fetches the row's URL over HTTP into its file, resuming with a
 * Range request when the file already holds bytes. DownloadServiceLocal runs it on its pool.
 *
 * The row is kept current as it goes (status, current_bytes, total_bytes, _data, mimetype, etag,
 * numfailed), and it ends with exactly one notifyThreadEnd carrying the final status: 200 done,
 * 193 paused (mControl set to 1), 194 retry after a network or server error, 195 no network, 198
 * no space, 404, other HTTP errors by their code, 490 cancelled (the row is gone), 492 file error.
 */
public class DownloadThread implements Runnable {

    private static final String TAG = "DownloadThread";

    /** Attempts in a row that may fail without progress before the download gives up (495). */
    static final int MAX_RETRIES = 5;
    private static final int MAX_REDIRECTS = 5;
    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int READ_TIMEOUT_MS = 20000;
    private static final int BUFFER_SIZE = 8192;
    /** Progress goes to the row and the notifier at most this often, plus once at the end. */
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long RETRY_DELAY_MS = 1000;
    /** The destination whose hint is the full file path; any other one names a directory. */
    private static final int DESTINATION_FILE = 4;

    private static final Pattern DISPOSITION_FILENAME = Pattern.compile(
            "filename\\*?\\s*=\\s*(?:[\\w-]+'[\\w-]*')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT_RANGE = Pattern.compile(
            "bytes\\s+(?:(\\d+)-\\d+|\\*)/(\\d+|\\*)", Pattern.CASE_INSENSITIVE);

    private final Context mContext;
    private final ContentResolver mResolver;
    private final DownloadInfo mInfo;
    private final DownloadNotifier mNotifier;
    /** Submitted again after a 194 exit, so it waits a little before connecting. */
    private final boolean mIsRetry;

    private long mLastReportNanos;
    private long mLastReportBytes;
    private boolean mReported;
    private boolean mGotData;

    public DownloadThread(Context context, DownloadInfo info, DownloadNotifier notifier) {
        mContext = context;
        mResolver = context.getContentResolver();
        mInfo = info;
        mNotifier = notifier;
        mIsRetry = info.mStatus == 194;
        if (!mIsRetry) {
            // Started or resumed anew, not resubmitted after a failure: a fresh retry budget.
            info.mNumFailed = 0;
        }
    }

    @Override
    public void run() {
        int status;
        try {
            stopIfPaused();
            waitBeforeRetry();
            markRunning();
            transfer();
            status = 200;
        } catch (StopRequestException e) {
            status = e.getFinalStatus();
            Log.i(TAG, "Download " + mInfo.mId + " stopped (" + status + "): " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e(TAG, "Download " + mInfo.mId + " failed", e);
            status = 491;
        }
        status = finish(status);
        mNotifier.notifyThreadEnd(mInfo.mId, status);
    }

    private void stopIfPaused() throws StopRequestException {
        if (mInfo.mControl == 1) {
            throw new StopRequestException(193, "paused");
        }
    }

    private void waitBeforeRetry() throws StopRequestException {
        if (!mIsRetry || mInfo.mNumFailed <= 0) {
            return;
        }
        long until = System.currentTimeMillis()
                + RETRY_DELAY_MS * Math.min(mInfo.mNumFailed, MAX_RETRIES);
        while (System.currentTimeMillis() < until) {
            stopIfPaused();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new StopRequestException(193, "interrupted");
            }
        }
    }

    private void markRunning() throws StopRequestException {
        mInfo.mStatus = 192;
        ContentValues cv = new ContentValues();
        cv.put("status", 192);
        cv.put("control", 0);
        if (!writeRow(cv)) {
            throw new StopRequestException(490, "row removed");
        }
    }

    private void transfer() throws StopRequestException {
        File file = mInfo.mFileName != null ? new File(mInfo.mFileName) : null;
        long have = (file != null && file.isFile()) ? file.length() : 0;
        if (have > 0 && mInfo.mTotalBytes > 0 && have > mInfo.mTotalBytes) {
            have = 0;
        }

        String url = mInfo.mUri;
        HttpURLConnection conn;
        int code;
        int hops = 0;
        while (true) {
            if (++hops > MAX_REDIRECTS + 2) {
                throw new StopRequestException(497, "too many redirects or restarts");
            }
            conn = open(url, have);
            try {
                code = conn.getResponseCode();
            } catch (IOException e) {
                conn.disconnect();
                throw networkError("connect: " + e, e);
            }
            if (code == 301 || code == 302 || code == 303 || code == 307 || code == 308) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (location == null) {
                    throw new StopRequestException(493, "redirect without Location");
                }
                try {
                    url = new URL(new URL(url), location).toString();
                } catch (MalformedURLException e) {
                    throw new StopRequestException(400, "bad redirect " + location, e);
                }
                continue;
            }
            if (have > 0 && code == 416) {
                // The range starts at or past the end: complete if the file has every byte.
                long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                conn.disconnect();
                if (range != null && range[1] == have) {
                    mInfo.mTotalBytes = have;
                    mInfo.mCurrentBytes = have;
                    announceFile(file, have);
                    reportProgress(true);
                    return;
                }
                have = 0;
                continue;
            }
            if (have > 0 && code == 206) {
                long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                if (range == null || range[0] != have) {
                    conn.disconnect();
                    have = 0;
                    continue;
                }
            } else if (code == 200) {
                // A full body: whatever the file held is replaced.
                have = 0;
            } else {
                conn.disconnect();
                throw httpError(code);
            }
            break;
        }

        try {
            long length = conn.getContentLengthLong();
            long total;
            if (code == 206) {
                long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
                total = (range != null && range[1] > 0) ? range[1]
                        : (length >= 0 ? have + length : 0);
            } else {
                total = length > 0 ? length : 0;
            }
            String etag = conn.getHeaderField("ETag");
            if (etag != null) {
                mInfo.mETag = etag;
            }
            String mime = conn.getContentType();
            if (mime != null) {
                mInfo.mMimeType = mime;
            }
            if (file == null) {
                file = chooseFile(conn.getHeaderField("Content-Disposition"), url);
            }
            File dir = file.getParentFile();
            if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
                throw new StopRequestException(492, "no download directory " + dir);
            }
            new StorageManager().verifySpace(mInfo.mDestination, dir.getPath(),
                    total > 0 ? total - have : 0);

            mInfo.mTotalBytes = total;
            mInfo.mCurrentBytes = have;
            announceFile(file, have);
            copy(conn, file, have, total);
        } finally {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String url, long have) throws StopRequestException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
                if (mInfo.mETag != null) {
                    conn.setRequestProperty("If-Range", mInfo.mETag);
                }
            }
            return conn;
        } catch (MalformedURLException e) {
            throw new StopRequestException(400, "bad URL " + url, e);
        } catch (ClassCastException e) {
            throw new StopRequestException(400, "not an HTTP URL " + url, e);
        } catch (IOException e) {
            throw networkError("open: " + e, e);
        }
    }

    /** Records the file and the sizes in the row and tells the notifier the file's path. */
    private void announceFile(File file, long have) throws StopRequestException {
        mInfo.mFileName = file.getAbsolutePath();
        ContentValues cv = new ContentValues();
        cv.put("_data", mInfo.mFileName);
        cv.put("current_bytes", have);
        cv.put("total_bytes", mInfo.mTotalBytes);
        cv.put("mimetype", mInfo.mMimeType);
        cv.put("etag", mInfo.mETag);
        if (!writeRow(cv)) {
            throw new StopRequestException(490, "row removed");
        }
        try {
            mNotifier.notifyFilename(mInfo.mId, mInfo.mFileName);
        } catch (RuntimeException e) {
            Log.w(TAG, "notifyFilename failed for " + mInfo.mId, e);
        }
    }

    private void copy(HttpURLConnection conn, File file, long have, long total)
            throws StopRequestException {
        mLastReportNanos = System.nanoTime();
        mLastReportBytes = have;
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                throw networkError("response: " + e, e);
            }
            try {
                out = new FileOutputStream(file, have > 0);
            } catch (IOException e) {
                throw new StopRequestException(492, "cannot write " + file, e);
            }
            byte[] buf = new byte[BUFFER_SIZE];
            while (true) {
                int n;
                try {
                    n = in.read(buf);
                } catch (IOException e) {
                    saveProgress();
                    throw networkError("read: " + e, e);
                }
                if (n < 0) {
                    break;
                }
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    throw new StopRequestException(492, "write failed: " + e, e);
                }
                have += n;
                mInfo.mCurrentBytes = have;
                mGotData = true;
                reportProgress(false);
                if (mInfo.mControl == 1) {
                    flush(out);
                    saveProgress();
                    throw new StopRequestException(193, "paused");
                }
            }
            flush(out);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (total > 0 && have < total) {
            saveProgress();
            throw networkError("connection closed at " + have + " of " + total, null);
        }
        mInfo.mTotalBytes = total > 0 ? total : have;
        reportProgress(true);
    }

    private void flush(OutputStream out) throws StopRequestException {
        try {
            out.flush();
        } catch (IOException e) {
            throw new StopRequestException(492, "flush failed: " + e, e);
        }
    }

    /** Throttled unless forced. Fails with 490 once the row has been deleted (cancel). */
    private void reportProgress(boolean force) throws StopRequestException {
        long now = System.nanoTime();
        long elapsedMs = (now - mLastReportNanos) / 1000000L;
        if (!force && mReported && elapsedMs < PROGRESS_INTERVAL_MS) {
            return;
        }
        long current = mInfo.mCurrentBytes;
        long speedKbps = elapsedMs > 0 ? (current - mLastReportBytes) * 1000L / 1024L / elapsedMs
                : 0;
        saveProgress();
        long total = mInfo.mTotalBytes;
        int percent = total > 0 ? (int) Math.min(100, current * 100 / total) : 0;
        try {
            mNotifier.notifyProgress(mInfo.mId, speedKbps, percent);
            mNotifier.notifyDownloadSpeed(mInfo.mId, speedKbps);
        } catch (RuntimeException e) {
            Log.w(TAG, "progress report failed for " + mInfo.mId, e);
        }
        mLastReportNanos = now;
        mLastReportBytes = current;
        mReported = true;
    }

    private void saveProgress() throws StopRequestException {
        ContentValues cv = new ContentValues();
        cv.put("current_bytes", mInfo.mCurrentBytes);
        cv.put("total_bytes", mInfo.mTotalBytes);
        if (!writeRow(cv)) {
            throw new StopRequestException(490, "row removed");
        }
    }

    /** Writes the row's final state. Returns 490 instead when the row is gone. */
    private int finish(int status) {
        mInfo.mStatus = status;
        if (status != 490) {
            ContentValues cv = new ContentValues();
            cv.put("status", status);
            cv.put("control", mInfo.mControl);
            cv.put("current_bytes", mInfo.mCurrentBytes);
            cv.put("total_bytes", mInfo.mTotalBytes);
            cv.put("numfailed", status == 200 ? 0 : mInfo.mNumFailed);
            if (writeRow(cv)) {
                return status;
            }
            mInfo.mStatus = 490;
        }
        if (mInfo.mFileName != null && new File(mInfo.mFileName).delete()) {
            Log.i(TAG, "Cancelled, removed " + mInfo.mFileName);
        }
        return 490;
    }

    private boolean writeRow(ContentValues cv) {
        cv.put("lastmod", System.currentTimeMillis());
        int n = mResolver.update(DownloadImpl.URI, cv, "_id = ?", new String[] {
            String.valueOf(mInfo.mId)
        });
        return n > 0;
    }

    /**
     * 195 without a network. Otherwise 194 (numfailed goes up, DownloadServiceLocal submits the
     * row again) until MAX_RETRIES failures in a row, then 495. Bytes received in this attempt
     * start the count again.
     */
    private StopRequestException networkError(String message, Throwable cause) {
        if (!isNetworkConnected()) {
            return new StopRequestException(195, "no network; " + message, cause);
        }
        if (mGotData) {
            mInfo.mNumFailed = 0;
        }
        mInfo.mNumFailed++;
        int status = mInfo.mNumFailed < MAX_RETRIES ? 194 : 495;
        return new StopRequestException(status, message, cause);
    }

    private StopRequestException httpError(int code) {
        if (code >= 500 && code < 600) {
            mInfo.mNumFailed++;
            int status = mInfo.mNumFailed < MAX_RETRIES ? 194 : code;
            return new StopRequestException(status, "HTTP " + code, null);
        }
        if (code >= 400) {
            return new StopRequestException(code, "HTTP " + code, null);
        }
        return new StopRequestException(494, "unhandled HTTP " + code, null);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Destination 4: the hint is the file. Otherwise a new file in the hint directory, named
     * after Content-Disposition or the URL's last path segment, with ".apk" added when the name
     * has no extension and "-1", "-2"… before the extension when the name is taken.
     */
    private File chooseFile(String disposition, String url) throws StopRequestException {
        if (mInfo.mHint == null || mInfo.mHint.isEmpty()) {
            throw new StopRequestException(492, "no destination");
        }
        if (mInfo.mDestination == DESTINATION_FILE) {
            return new File(mInfo.mHint);
        }
        String name = null;
        if (disposition != null) {
            Matcher m = DISPOSITION_FILENAME.matcher(disposition);
            if (m.find()) {
                name = Uri.decode(m.group(1).trim());
            }
        }
        if (name == null || lastSegment(name).isEmpty()) {
            name = Uri.parse(url).getLastPathSegment();
        }
        name = sanitize(name == null ? "" : lastSegment(name));
        if (name.isEmpty()) {
            name = "download";
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : ".apk";
        File dir = new File(mInfo.mHint);
        File f = new File(dir, base + ext);
        for (int i = 1; f.exists(); i++) {
            if (i > 999) {
                throw new StopRequestException(488, "no free name for " + name);
            }
            f = new File(dir, base + "-" + i + ext);
        }
        return f;
    }

    private static String lastSegment(String name) {
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(slash + 1).trim();
    }

    private static String sanitize(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() && sb.length() < 100; i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == 0x7f || "/\\:*?\"<>|".indexOf(c) >= 0) {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        String s = sb.toString();
        while (s.startsWith(".")) {
            s = s.substring(1);
        }
        return s.trim();
    }

    /** {first byte, total} of "bytes a-b/total" or "bytes *&#47;total"; -1 where unknown. */
    private static long[] parseContentRange(String header) {
        if (header == null) {
            return null;
        }
        Matcher m = CONTENT_RANGE.matcher(header.trim());
        if (!m.matches()) {
            return null;
        }
        long first = m.group(1) != null ? Long.parseLong(m.group(1)) : -1;
        long total = "*".equals(m.group(2)) ? -1 : Long.parseLong(m.group(2));
        return new long[] {
                first, total
        };
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
