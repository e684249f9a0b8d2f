/*
 * Downloads the update apk in the background and verifies it by MD5. doInBackground first checks
 * whether a file at the target path already matches the expected MD5, and if so returns that path
 * without downloading. Otherwise it streams the URL into the path, publishing percent progress,
 * and returns the path only if the new file matches, else null. cancelTask stops the copy loop and
 * cancels the AsyncTask.
 */
package com.pelmevex.appstore.update;

import android.os.AsyncTask;

import com.pelmevex.appstore.utils.DESedeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdateDownloadTask extends AsyncTask<String, Integer, String> {
    
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;
    private String mDownloadUrl = "";
    private String mFilePath = "";
    private String mFileMd5 = "";
    private volatile boolean mCanceled = false;
    
    public AppUpdateDownloadTask(String path, String url, String md5, String fileSize) {
        mDownloadUrl = url;
        mFilePath = path;
        mFileMd5 = md5;
    }
    
    /**
     * True only if the file exists and its MD5 equals the expected one, ignoring case; a file that
     * doesn't match is deleted so it is never reused.
     */
    private boolean md5Checksum() {
    	boolean ret = false;
    	if(mFilePath != null) {
    		File file = new File(mFilePath);
            if (file.exists()) {
                String fileMd5 = DESedeHelper.getFileMd5(file);
                if (mFileMd5.equalsIgnoreCase(fileMd5)) {
                	ret = true;
                } else {
                	try{
                		file.delete();
                	}catch(Exception e) {
                		
                	}
                }
            } else {
            	ret = false;
            }
    	}
    	
    	return ret;
    }
    
    @Override
    protected String doInBackground(String... params) {
        
        boolean md5Checked = md5Checksum();
        return md5Checked ? mFilePath : downloadApk(new File(mFilePath));
    }
    
    private String downloadApk(File apk) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            
            URLConnection conn = new URL(mDownloadUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.connect();
            is = conn.getInputStream();
            int apkSize = conn.getContentLength();
            // getContentLength is -1 when the server sends no length, so downloads of unknown size
            // are refused along with empty ones.
            if(is == null || apkSize <= 0) {
                if(is != null) {
                    is.close();
                }
                return null;
            }
            fos = new FileOutputStream(apk);
            byte[] buf = new byte[4096];
            int count = 0;
            int loadedLength = 0;
            int loadPercent = 0;
            // mCanceled is checked after each read, so cancelling takes effect at the next chunk
            // boundary.
            while ((count = is.read(buf)) != -1 && !mCanceled) {
                fos.write(buf, 0, count);
                loadedLength += count;
                // Float division avoids integer truncation, e.g. 2048 of 8192 bytes gives 25.
                loadPercent = (int)(((float)loadedLength / apkSize) * 100.0);
                publishProgress(loadPercent);
            }
            
            is.close();
            fos.close();

            // A cancelled download leaves its partial file behind; md5Checksum on the next run
            // deletes it.
            if(mCanceled) {
                return null;
            } else {
                return md5Checksum() ? apk.getAbsolutePath() : null;  
            }
        } catch (Throwable e) {
        	e.printStackTrace();
        	return null;
        } finally {
            try { if (is != null) is.close(); } catch (Exception ignored) {}
            try { if (fos != null) fos.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * The flag lets the copy loop stop even if the blocking read ignores the interrupt sent by
     * cancel(true).
     */
    public void cancelTask() {
        mCanceled = true;
        super.cancel(true);
    }
}
