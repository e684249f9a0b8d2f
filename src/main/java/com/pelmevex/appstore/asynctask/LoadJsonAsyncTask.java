/*
 * Helpers for a JSON text cache on disk, stored as UTF-8. A cache file counts as fresh when it was
 * modified within the last five minutes.
 */
package com.pelmevex.appstore.asynctask;

import com.pelmevex.appstore.utils.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LoadJsonAsyncTask {

    public static final String CHARSET_NAME = "utf8";
    private static final long FIVE_MINUTES = 1000 * 60 * 5;


    private boolean isFileCacheUpToDate(String filename) {
        boolean isCacheUpToDate = false;
        File cacheFile = new File(filename);
        if (cacheFile.exists()) {
            long lastModified = cacheFile.lastModified();
            long now = System.currentTimeMillis();
            // For example, a file modified 240000 ms ago is fresh (≤ 300000), and one modified
            // exactly five minutes ago still counts.
            if (now - lastModified <= FIVE_MINUTES) {
                isCacheUpToDate = true;
            }
        }
        return isCacheUpToDate;
    }

    private String loadJsonFromFile(String filename) {
        String result = null;
        File cacheFile = new File(filename);
        // A file of 10 bytes or fewer is treated as absent, and null is returned.
        if (cacheFile.exists() && cacheFile.length() > 10) {
            byte[] imageData = FileUtil.getDataFromFile(cacheFile);
            if (imageData != null) {
                try {
                    result = new String(imageData, CHARSET_NAME);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void saveJsonToFile(String result, String filename) {
        File cacheFile = new File(filename);
        try {
            // A null result or a failed write is caught and only printed, so callers get no signal
            // of failure.
            FileUtil.copy(result.getBytes(CHARSET_NAME), cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
