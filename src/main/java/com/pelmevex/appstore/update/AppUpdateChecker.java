/*
 * Checks a server for a newer build of this app, downloads it and hands it to the system
 * installer. checkUpdate sends a request built by UpdateRequest on a background executor, parses
 * the reply with getUpdateInfo and sanityCheck, and, unless the flag is "none", opens an
 * AppUpdateDialogManager whose download ends in installApk. Replies other than "none" are saved in
 * shared preferences. sUpdateChecked is reset by each check and set once an install is launched,
 * so checkForceUpdateSucess can re-show a forced update that the installed version still lacks.
 * The apk is kept under one fixed name in the external or internal cache.
 */
package com.pelmevex.appstore.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.dialog.BaseDialog;
import com.pelmevex.appstore.fileexplorer.filestore.bean.ApkInfo;
import com.pelmevex.appstore.utils.DeviceUtil;
import com.pelmevex.appstore.utils.DialogUtils;
import com.pelmevex.appstore.utils.HttpUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateChecker {
	
	private static final String TAG = AppUpdateChecker.class.getSimpleName();
    
    /**
     * Reset at the start of every checkUpdate and set when installApk launches the installer;
     * checkForceUpdateSucess does nothing while it is false.
     */
    private static boolean sUpdateChecked = false;
    
    /**
     * Name of the shared preferences file; UPDATE_JSON is the key under which the last reply that
     * was not "none" is stored.
     */
    private static final String UPDATE_FILE = "UPDATE_FILE";
    private static final String UPDATE_JSON = "UPDATE_JSON";
    
    /**
     * develop selects TYPE_DEVELOP instead of TYPE_STABLE in the request. toast controls the
     * checking, "no update" and network-error toasts, so a silent check shows only the update
     * dialog.
     */
    public static final void checkUpdate(final Activity activity, final boolean develop, final boolean toast) {
        sUpdateChecked = false;
        if (toast)
            showToast(R.string.update_checking_now);
        new AsyncTask<String, Void, UpdateInfo>() {

			@Override
			protected UpdateInfo doInBackground(String... params) {
                // Stays null if building or sending the request throws; getUpdateInfo turns that
                // into a null result, and onPostExecute into the network-error path.
                String json = null;
                try {
                    UpdateRequest request = new UpdateRequest(activity, PelmevexApplication.getInstance().getChannelId());
                    String requestJson = request.getUpdateJSON(!develop ? UpdateRequest.TYPE_STABLE : UpdateRequest.TYPE_DEVELOP);
                    json = HttpUtil.requestJson(params[0], requestJson);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Parsing runs here on the background thread, including the shared-preferences
                // commit inside getUpdateInfo.
                return getUpdateInfo(json);
			}
			@Override
            protected void onPostExecute(UpdateInfo result) 
            {
                // onPostExecute runs on the UI thread; an activity that is finishing gets no toast
                // or dialog.
                if( activity != null  && !activity.isFinishing()) {
                    if (result != null) {
                        // A "none" reply means no update is offered; the cached apk is only
                        // cleaned up when the check was started with toast.
                        if ("none".equals(result.flag)) {
                            if (toast) {
                                showToast(R.string.update_status_none);
                                deleteIfNewest();
                            }
                        }
                        else {
                            showUpdateConfirmDialog(activity, toast, result, getApkFilePath());
                        }
                    }
                    else {
                        // Null covers network failures and any reply that fails sanityCheck, e.g.
                        // a filesize of "12MB", which is not an integer.
                        if (toast)
                            showToast(R.string.update_check_neterr);
                    }
                } else {
                    Log.d(TAG, "activity destroyed");
                }
            }
        }.executeOnExecutor(PelmevexApplication.DEFAULT_EXECUTOR, HOST + UPDATE_API);
    }

    private static void deleteIfNewest() {
        // Both cache directories are checked because getApkFilePath may have used either,
        // depending on whether external storage was mounted.
        File externalCacheDir = PelmevexApplication.getInstance().getExternalCacheDir();
        deleteIfNewest(externalCacheDir);
        deleteIfNewest(PelmevexApplication.getInstance().getCacheDir());
    }

    // Removes the cached update apk once the installed version is not older than it
    private static void deleteIfNewest(File parentDir) {
        try {
            File file = new File(parentDir, APK_FILE_NAME);
            // A missing or unparseable file makes getApkInfo return null, so the next line throws
            // and the empty catch leaves the file alone.
            ApkInfo apkInfo = getApkInfo(PelmevexApplication.getInstance(), file.getAbsolutePath(), file.getName());
            int versionCode = apkInfo.getVersionCode();
            int curVersionCode = DeviceUtil.getAppVersionCode(PelmevexApplication.getInstance());
            // Example: with installed version 120, a cached 118 or 120 is deleted, while a cached
            // 121 is kept.
            if (curVersionCode >= versionCode) {
                file.delete();
            }
        }catch (Exception e){
        }
    }

    /**
     * Reads name, package, label and version from an apk that is not installed; dir is the full
     * file path, not a directory. Returns null if the archive can't be parsed, declares no
     * activities, or has no label.
     */
    public static ApkInfo getApkInfo(Context context, String dir, String name) {
        ApkInfo info = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(dir, PackageManager.GET_ACTIVITIES);

        if (pkgInfo != null && pkgInfo.activities != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            // The archive's ApplicationInfo needs its source paths pointed at the file before
            // getApplicationLabel can load the label from it.
            appInfo.sourceDir = dir;
            appInfo.publicSourceDir = dir;
            CharSequence label = pm.getApplicationLabel(appInfo);
            if (label != null) {
                info = new ApkInfo(name, pkgInfo.packageName, label.toString(),
                        pkgInfo.versionCode, pkgInfo.versionName);
            }
        }
        return info;
    }
    
    /**
     * Acts only if installApk has launched the installer since the last checkUpdate. It then
     * re-shows the dialog when the stored reply is "force" and its version is still above the
     * installed one, e.g. stored 121 against installed 120.
     */
    public static void checkForceUpdateSucess(Activity activity) {
        Log.d(TAG, "checkForceUpdateSucess");
        
        if (!sUpdateChecked)
            return;
        String JSON_STR = getUpdateSharepref().getString(UPDATE_JSON, null);
        if (JSON_STR != null) {
            // Re-parsing also commits the same JSON to preferences again.
            UpdateInfo updaterInfo = getUpdateInfo(JSON_STR);
            if(updaterInfo != null && "force".equals(updaterInfo.flag) && DeviceUtil.getAppVersionCode(activity) < updaterInfo.getVersion()) {
            	showUpdateConfirmDialog(activity, false, updaterInfo, getApkFilePath());
            }
        }
    }
    

    
    /**
     * Hands the reply and the target apk path to a new AppUpdateDialogManager, which drives the
     * download and install.
     */
    protected static void showUpdateConfirmDialog(final Activity activity, final boolean toast, final UpdateInfo result, String apkFilePath) {
    	AppUpdateDialogManager dialog = new AppUpdateDialogManager(activity,result,apkFilePath);
        dialog.start();
    }
    
    private static final String HOST = "http://ott-api.appstore-vendor.example/self-update";
    private static final String UPDATE_API = "/tomato/v1";
    
    public static int getAppVersionName(String mPackageName) {
        return 0;
    }

    /**
     * Prefers the app's external cache when external storage is mounted, and falls back to the
     * internal cache if it isn't or if getExternalCacheDir returns null. The name is always
     * APK_FILE_NAME, so each download replaces the last one.
     */
    protected static String getApkFilePath() {
        File cacheDir = null;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = PelmevexApplication.getInstance().getExternalCacheDir();
        }
        
        if (cacheDir == null) {
            cacheDir = PelmevexApplication.getInstance().getCacheDir();
        }
        
        return new File(cacheDir, APK_FILE_NAME).getAbsolutePath();
    }
    
    private static final String APK_FILE_NAME = "tv.fun.appstore.apk";
    private static final String ANDROID_PACKAGE_ARCHIVE = "application/vnd.android.package-archive";
    public static final void installApk(Context context, String filePath) {
        // Installation is refused unless the apk carries exactly the installed app's signatures; a
        // file that doesn't match is deleted and reported with the download-error toast.
        if (!hasSameSignature(context, filePath)) {
            new File(filePath).delete();
            DialogUtils.showToast(PelmevexApplication.getInstance(), R.string.update_download_neterr);
            return;
        }
    	changeFilePermition(filePath);
    	
        // Records that an install was launched, so checkForceUpdateSucess can re-check a forced
        // update later.
        sUpdateChecked = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setDataAndType(Uri.parse("file://" + filePath), ANDROID_PACKAGE_ARCHIVE);
        context.getApplicationContext().startActivity(intent);
    }
    
    /**
     * Compares signature sets, so order and duplicates don't matter; missing signature data or any
     * lookup exception counts as a mismatch.
     */
    private static boolean hasSameSignature(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs chmod 644 in a separate process and waits for it to end; a failure is only logged, and
     * the process is destroyed in all cases.
     */
    protected static void changeFilePermition(String apkPath){
    	Process process = null;
    	try {
			String command = "chmod 644" + " " + apkPath;
		    Runtime runtime = Runtime.getRuntime();
		    process = runtime.exec(command);
		    process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (process != null){
				process.destroy();
			}
		}
    }
    
    protected static final void showToast(int resID) {
        PelmevexApplication.getInstance().showToast(resID);
    }
    
    protected static final String formatApkUrl(String url) {
        String result = url;
        if (result.contains("%3A"))
            result = result.replace("%3A", ":");
        if (result.contains("%2F"))
            result = result.replace("%2F", "/");
        
        return result;
    }
    
    protected static final JSONObject stringToJSONObject(String jsonStr) {
        JSONObject result = null;
        // null, an empty string and the literal text "null" all give null without parsing;
        // malformed JSON gives null after logging.
        if (jsonStr != null && jsonStr.length() != 0 && !jsonStr.equals("null"))
            try {
                result = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        
        return result;
    }
    
    /**
     * Returns null when the text isn't a JSON object or fails sanityCheck. For "none" only the
     * flag is set; otherwise every field is filled and the raw reply is committed to preferences,
     * overwriting any earlier one.
     */
    protected static final UpdateInfo getUpdateInfo(String jsonStr) {
        UpdateInfo result = null;
        JSONObject json = stringToJSONObject(jsonStr);
        if (json != null && sanityCheck(json)) {
            result = new UpdateInfo();
            result.setFlag(json.optString("flag"));
            if (!result.getFlag().equals("none")) {
                result.setFilesize(json.optString("filesize"));
                result.setInfo(json.optString("info"));
                result.setMd5(json.optString("md5"));
                result.setName(json.optString("name"));
                result.setUrl(formatApkUrl(json.optString("url")));
                // optInt gives 0 when versionCode is absent or not numeric.
                result.setVersionCode(json.optInt("versionCode"));
                result.setVersionName(json.optString("versionName"));
                
                getUpdateSharepref().edit().putString(UPDATE_JSON, jsonStr).commit();
            }
        }
        
        return result;
    }
    
    /**
     * Accepts only the flags "normal", "force" and "none". The first two also need a non-empty url
     * and a filesize that parses as an int, e.g. "2048" passes and "" fails.
     */
    private static boolean sanityCheck(JSONObject json) {
        boolean result = false;
        String flag= json.optString("flag");
        if (flag.equals("normal") || flag.equals("force") || flag.equals("none")) {
            if (flag.equals("none"))
                result = true;
            else {
                String url = json.optString("url");
                if (!url.equals("")) {
                    String filesize = json.optString("filesize");
                    try {
                        Integer.parseInt(filesize);
                        result = true;
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * MODE_MULTI_PROCESS asks Android to reload the file when another process may have changed it.
     */
    private static SharedPreferences getUpdateSharepref() {
        return PelmevexApplication
                .getInstance()
                .getSharedPreferences(UPDATE_FILE, Context.MODE_MULTI_PROCESS|Context.MODE_PRIVATE);
    }

    /**
     * Holds the activity only through a WeakReference, so a pending download doesn't keep it
     * alive. The positive button starts the download task, and any other button cancels it once it
     * has started.
     */
    public static class AppUpdateDialogManager implements DialogInterface.OnClickListener {
        private static final String TAG = AppUpdateDialogManager.class.getSimpleName();
        private WeakReference<Activity> mActivityRef;
        private BaseDialog mAppUpdateProgressDialog = null;
        private AppUpdateDownloadTask mApkDownloadTask = null;
        private boolean mDownloading = false;
        
        public AppUpdateDialogManager(Activity activity, UpdateInfo updatetInfo, String path) {
        }
        
        @Override
        public void onClick(DialogInterface dialog, int button) {
            if (DialogInterface.BUTTON_POSITIVE == button) {
                mDownloading = true;
                mApkDownloadTask.executeOnExecutor(PelmevexApplication.DEFAULT_EXECUTOR);
            } else {
                // Cancelling before the download has started does nothing here.
                if(mDownloading) {
                    mApkDownloadTask.cancelTask();
                }
            }
        }
        
        public void start() {
            mAppUpdateProgressDialog.show();
        }
        
        /**
         * A null path shows the download-error toast, and a real path goes to installApk, but only
         * while the activity is still alive.
         */
        public void onDownloadComplete(String filePath) {
        	final Activity activity = mActivityRef.get();
            if( activity != null  && !activity.isFinishing()) {
                if(filePath != null) {
                	installApk(activity, filePath);
                } else {
                    DialogUtils.showToast(PelmevexApplication.getInstance(), R.string.update_download_neterr);
                }
            } else {
                Log.d(TAG, "activity destroyed");
            }
        }
    }
}
