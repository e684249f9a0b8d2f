/*
 * Quick device checks for the app: connectivity, box brand detection from the model name, the
 * app's own version name and code, and the default display's width. Nothing is cached; each call
 * queries the platform again.
 */
package com.pelmevex.appstore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

@SuppressLint("NewApi")
public final class DeviceUtil {
	private static final String TAG = DeviceUtil.class.getSimpleName();
	private static final String HAIR_MODEL = "haier";
	private static final String COOLEX_MODEL = "coolux";


	/**
	 * 是否有网絡连接
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx == null) {
			return false;
		}

		boolean ret = false;
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// True only when an active network exists and reports itself connected; a null context
		// gives false before any lookup.
		if (info != null && info.isConnected()) {
			ret = true;
		}
		return ret;
	}

	@SuppressLint("DefaultLocale")
	public static boolean isHairBox(){
		// The model is lowercased before the substring check, so a model "Haier H7" matches
		// "haier"; isCooluxBox does the same with "coolux".
		if(Build.MODEL.toLowerCase().contains(HAIR_MODEL)){
			return true;
		}else{
			return false;
		}
				
	}
	
	@SuppressLint("DefaultLocale")
	public static boolean isCooluxBox(){
		if(Build.MODEL.toLowerCase().contains(COOLEX_MODEL)){
			return true;
		}else{
			return false;
		}
				
	}

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		try {
			// A null ConnectivityManager throws inside the try and, like any other failure, yields
			// null.
			info = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			Log.d(TAG, "get NetworkInfo failed", e);
		}
		return info;
	}
	
	/**
     * 获取应用版本名称
     * @param context
     * @return app的版本名称，获取失败返回""
     */
    public static String getAppVersionName(Context context) {
        String appVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                appVersion = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions give DeviceInfoUtil's UNKNOWN_VERSION, the same marker
            // DeviceInfoUtil.getAppVersionName uses, while an empty name gives "".
            appVersion = DeviceInfoUtil.UNKNOWN_VERSION;
        }
        return appVersion;
    }
    
    /**
     * 获取应用版本Code
     * @param context
     * @return app的版本号，获取失败返回-1
     */
    public static int getAppVersionCode(Context context) {
        // Stays -1 when package info is null or the lookup throws; otherwise it is the manifest's
        // integer versionCode.
        int appVersionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                appVersionCode = pi.versionCode;
            }
        } catch (Exception e) {
            Log.e("DeviceUtils", "Failed to get app version code:" + e.toString());
        }
        return appVersionCode;
    }
    
	//获取像素宽度
	public static int getScreenWidth(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // Read fresh on every call, unlike DeviceInfoUtil.getDisplayWidth, which caches the first
	    // positive width.
	    return display.getWidth();
	}
}
