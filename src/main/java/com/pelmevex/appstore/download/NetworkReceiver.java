/*
 * Receives broadcasts and, when the active network reports connected, calls onNetworkConnected on
 * the DownloadServiceLocal singleton; the static isNetworkConnected check is shared for other
 * callers.
 */
package com.pelmevex.appstore.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pelmevex.appstore.PelmevexApplication;

public class NetworkReceiver extends BroadcastReceiver{
    /**
     * Set once at class load from the application singleton, so that instance must exist before
     * this class is first touched.
     */
    private static Context mContext = PelmevexApplication.getInstance().getApplicationContext();
    private static ConnectivityManager mManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
    private static String TAG = "DownloadNetworkReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only connected states act; broadcasts arriving while disconnected are ignored.
        if (isNetworkConnected()) {
            DownloadServiceLocal.getInstance().onNetworkConnected();
        }
    }

    public synchronized static boolean isNetworkConnected() {
        NetworkInfo info = mManager.getActiveNetworkInfo();
        // A null info means no active network, reported as disconnected.
        if (info == null) {
            Log.i(TAG, "No active network info.");
            return false;
        }

        Log.i(TAG, info.getTypeName() + " connected: " + info.isConnected());
        return info.isConnected();
    }
}
