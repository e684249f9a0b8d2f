/*
 * Tracks APK downloads for the store. Each ApkDownload wraps one DownloadRequest, and a static map
 * keyed by request id holds every task currently managed. When the class loads, it resolves the
 * download directory and rebuilds that map and a completed list from the stored requests. Callers
 * use static methods keyed by the app id string (add, addWait, pause, resume, cancel, remove,
 * afterInstall); these look the wrapper up in the map and drive its request. The shared JSNotifier
 * observer receives request callbacks, updates the wrapper's state, progress and filename, and
 * rebroadcasts them as local intents.
 */
package com.pelmevex.appstore.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.DownLoadInstallSetingActivity;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.DeviceData;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps a DownloadRequest that writes an APK file to external storage (SD card).
 * 
 */
public final class ApkDownload {
    
    private static final String TAG = ApkDownload.class.getSimpleName();
    
    /**
     * Only gates the log line in the AppDownloadInfo constructor.
     */
    private static final boolean DEBUG = true;
    
    /**
     * Sent as EXTRA_PROGRESS in every state broadcast; createStateJson leaves the progress key out
     * for this negative value.
     */
    public static final int PROGRESS_NOT_STARTED = -1;
    
    /**
     * Action of the local state broadcasts. They carry EXTRA_PACKAGE and EXTRA_STATE, plus
     * EXTRA_VERSION, EXTRA_PATH, EXTRA_REASON or EXTRA_PROGRESS depending on the sender.
     */
    public static final String ACTION_DOWNLOAD_STATE_CHANGED = "action_download_state_changed";
    
    /**
     * Action used only by onReportProgress, carrying EXTRA_PACKAGE and the percent in
     * EXTRA_PROGRESS.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS_CHANGED = "action_download_progress_changed";
    
    public static final String EXTRA_PACKAGE = "extra_package";
    
    public static final String EXTRA_REASON = "extra_reason";
    
    public static final String EXTRA_STATE = "extra_state";
    
    public static final String EXTRA_PROGRESS = "extra_progress";
    
    public static final String EXTRA_PATH = "extra_path";
    
    public static final String EXTRA_VERSION = "extra_version";
    
    /**
     * App-level states. translateState produces DOWNLOADING, COMPLETED, NEXWORKBREAK, WAIT_DOWN
     * and PAUSED from raw request codes. PENDING, NOT_START and DEAD are only put into broadcasts
     * directly, by sendPending, cancel and onTaskExit.
     */
    public static final int DOWNLOAD_STATE_NOT_START = 1;
    
    public static final int DOWNLOAD_STATE_PENDING = 2;
    
    public static final int DOWNLOAD_STATE_DOWNLOADING = 3;
    
    public static final int DOWNLOAD_STATE_PAUSED = 4;
    
    public static final int DOWNLOAD_STATE_COMPLETED = 5;
    
    public static final int DOWNLOAD_STATE_DEAD = 6;
    
    public static final int DOWNLOAD_STATE_NEXWORKBREAK = 7;
    
    //等待下载状态
    public static final int DOWNLOAD_STATE_WAIT_DOWN = 8;
    
    /**
     * Request id to wrapper for every managed task. clearCompletedTasks reads and changes it from
     * a background thread while callers use it too, hence the concurrent map.
     */
    private static Map<Long, ApkDownload> sMap = new ConcurrentHashMap<Long, ApkDownload>();
    
    /**
     * Filled only by getLastDownloads, with restored requests whose raw state is 200 or 201;
     * isHavePackage searches only this list.
     */
    public static List<ApkDownload> sPackageData = new ArrayList<ApkDownload>();
    
    /**
     * Owner tag given to every new DownloadRequest and used to query stored requests at class
     * load.
     */
    private static String sAuthor = "apk_update";
    
    /**
     * Stays null when external storage gives no directory; add then refuses with a toast.
     */
    private static String sDir;
    
    /**
     * Taken at class load, so the application instance must exist before this class is first
     * touched.
     */
    private static Context sContext = PelmevexApplication.getInstance()
            .getApplicationContext();
    
    /**
     * One observer shared by every request, new or restored.
     */
    private static DownloadObserver sObserver;
    
    private DownloadRequest mDr;
    
    /**
     * The lookup key for all static methods: the app id as a string, not the Android package name.
     */
    private String mPackageName;
    
    private String mVersion;
    
    private String mFilename;
    
    /**
     * Zero for wrappers built from AppDownloadInfo until start or startWait enqueues the request;
     * restored wrappers copy the stored request id.
     */
    private long mId;
    
    private AppDownloadInfo mAppDownloadinfo;
    
    public AppDownloadInfo getAppDownloadInfo() {
        return mAppDownloadinfo;
    }
    
    public String getDownloadVersion() {
        return mVersion;
    }
    
    public String getFileName() {
        return mFilename;
    }
    
    public int getProgress() {
        return mDr.getProgress();
    }
    
    public int getState() {
        return translateState(mDr.getState());
    }
    
    /**
     * Maps raw request codes to DOWNLOAD_STATE_* values. Only 192, 200, 195 and 190 are listed;
     * any other code, such as 193 or 404, becomes PAUSED. For example, 195 yields NEXWORKBREAK
     * (7).
     */
    private static int translateState(int state) {
        int reasonState = 0;
        switch (state) {
            case 192:
                reasonState = DOWNLOAD_STATE_DOWNLOADING;
                break;
            case 200:
                reasonState = DOWNLOAD_STATE_COMPLETED;
                break;
            case 195:
                reasonState = DOWNLOAD_STATE_NEXWORKBREAK;
                break;
            case 190:
                reasonState = DOWNLOAD_STATE_WAIT_DOWN;
                break;
            default:
                reasonState = DOWNLOAD_STATE_PAUSED;
                break;
        }
        return reasonState;
    }
    
    public String getPackageName() {
        return mPackageName;
    }
    
    public long getId() {
        return mId;
    }
    
    static {
        // getExternalFilesDir returns null when shared storage is unavailable, so sDir may stay
        // null.
        File f = sContext.getExternalFilesDir("apk");
        if (f != null) {
            sDir = f.getPath();
        }
        // The observer must exist before getLastDownloads, because the restore constructor
        // attaches sObserver to each request.
        sObserver = new JSNotifier();
        getLastDownloads();
    }
    
    /**
     * Go over last downloads, manage them with current app's task list, remove records that cannot be restored.
     */
    private static void getLastDownloads() {
        // Every stored request with this owner tag is examined once; each one is either dropped,
        // kept in sPackageData only, or put under management in sMap.
        final LinkedList<DownloadRequest> list = DownloadRequest.getMyDownloads(sAuthor);
        LinkedList<AppDownloadInfo> waitInfos = new LinkedList<AppDownloadInfo>();
        LinkedList<AppDownloadInfo> downloadingInfos = new LinkedList<AppDownloadInfo>();
        for (DownloadRequest dr : list) {
            final long id = dr.getId();
            ApkDownload ad = null;
            try {
                // The restore constructor throws when the metadata is not a JSON object or lacks
                // "package"; such requests lose both their database row and their file.
                ad = new ApkDownload(dr);
            } catch (Exception e) {
                removeRecordDB(dr.getId());
                removeFile(dr);
            }
            
            // 201 is the status afterInstall writes when it keeps the file. These records go to
            // sPackageData but never into sMap, so no static method can pause, resume or remove
            // them. Their package name is re-read from the APK on disk when the file still exists.
            if (ad != null && dr.getState() == 201) {
                if (ad.getAppDownloadInfo() != null && dr.getFilename() != null
                        && new File(dr.getFilename()).exists()) {
                    ad.getAppDownloadInfo()
                            .setPackageName(
                                    PackageUtils.getPkgNameByPath(
                                            PelmevexApplication.getInstance(),
                                            dr.getFilename()));
                }
                sPackageData.add(ad);
            } else if (ad != null) {
                // A completed (200) record goes to both sPackageData and sMap.
                if (dr.getState() == 200) {
                    if (ad.getAppDownloadInfo() != null && dr.getFilename() != null
                            && new File(dr.getFilename()).exists()) {
                        ad.getAppDownloadInfo()
                                .setPackageName(
                                        PackageUtils.getPkgNameByPath(
                                                PelmevexApplication.getInstance(),
                                                dr.getFilename()));
                    }
                    sPackageData.add(ad);
                }
                
                // Raw 195, 196 and 192 are handed to the queue manager as downloading and 190 as
                // waiting. initQueue runs after each record with the lists built so far.
                if (dr.getState() == 195
                        || dr.getState() == 196
                        || dr.getState() == 192) {
                    downloadingInfos.add(ad.getAppDownloadInfo());
                } else if (dr.getState() == 190) {
                    waitInfos.add(ad.getAppDownloadInfo());
                }
                DownLoadQueueManager.getInstance().initQueue(downloadingInfos,
                        waitInfos);
                // Every restorable record except 201 enters sMap, whatever its state.
                sMap.put(id, ad);
            }
        }
    }
    
    /**
     * 判断，是否存在该应用的下载条目
     * 
     * @param packageName
     */
    public static boolean isHavePackage(String packageName) {
        // Null or blank input gives false. The stored AppDownloadInfo package name is trimmed and
        // compared ignoring case, but the argument is not trimmed.
        boolean flag = false;
        if (packageName != null && !packageName.trim().isEmpty()) {
            for (ApkDownload item : sPackageData) {
                if (item.getAppDownloadInfo() != null
                        && item.getAppDownloadInfo().getPackageName() != null
                        && item.getAppDownloadInfo().getPackageName().trim()
                                .equalsIgnoreCase(packageName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    
    /**
     * Builds an unenqueued request that writes to sDir. The request's package-name field holds
     * JSON metadata for the restore constructor; for example, app id "123_4" and version "7" give
     * {"package":"123_4","version":"7"}. mId stays zero until start or startWait.
     */
    public ApkDownload(AppDownloadInfo info) {
        if (DEBUG) {
            Log.d(TAG, "ApkDownload() packageName : " + info.getAppId());
        }
        
        mVersion = info.getLocalVersionCode();
        mPackageName = info.getAppId() + "";
        mDr = new DownloadRequest(sAuthor, sObserver, info.getApkUrl(), sDir);
        
        JSONObject obj = new JSONObject();
        obj.put("package", info.getAppId() + "");
        obj.put("version", info.getLocalVersionCode());
        mDr.setPackageName(obj.toString());
        mDr.setAppDownloadInfo(info);
        mAppDownloadinfo = info;
    }
    
    /**
     * Reverses the metadata written by the other constructor. The two IllegalStateExceptions are
     * what getLastDownloads relies on to discard unreadable records. mVersion may be null if
     * "version" is absent, and mFilename may be null before the file name is known.
     */
    public ApkDownload(DownloadRequest dr) {
        mDr = dr;
        dr.setObserver(sObserver);
        mId = dr.getId();
        
        final String meta = dr.getPackageName();
        JSONObject obj = JSONObject.parseObject(meta);
        if (obj == null) {
            throw new IllegalStateException("Old package name: " + meta);
        }
        mPackageName = obj.getString("package");
        mVersion = obj.getString("version");
        mFilename = dr.getFilename();
        if (mPackageName == null) {
            throw new IllegalStateException(
                    "Construct a ApkDownload with empty package name:" + mId);
        }
        
        mAppDownloadinfo = dr.getAppDownloadInfo();
    }
    
    /**
     * The request's id comes from enqueue, and registering it in sMap before start lets observer
     * callbacks for that id find this wrapper.
     */
    private void start() {
        mId = mDr.enqueue();
        sMap.put(mId, this);
        mDr.start();
    }
    
    /**
     * Enqueues and registers without starting; the request stays unstarted until something calls
     * start on it.
     */
    private void startWait() {
        mId = mDr.enqueue();
        sMap.put(mId, this);
    }
    
    private void startDown() {
        mDr.start();
    }
    
    /**
     * Announces the PENDING state with the version, before add starts the request.
     */
    private static void sendPending(String pack, String version) {
        Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
        intent.putExtra(EXTRA_PACKAGE, pack);
        intent.putExtra(EXTRA_STATE, DOWNLOAD_STATE_PENDING);
        intent.putExtra(EXTRA_VERSION, version);
        sendBroadcast(intent);
    }
    
    /**
     * Unlike add, this does not call checkDuplicatedDownload or test sDir. It broadcasts WAIT_DOWN
     * first and then enqueues without starting.
     */
    public static void addWait(AppDownloadInfo info) {
        String packageName = info.getAppId() + "";
        String version = info.getLocalVersionCode();
        final ApkDownload ad = new ApkDownload(info);
        Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_STATE, DOWNLOAD_STATE_WAIT_DOWN);
        intent.putExtra(EXTRA_VERSION, version);
        sendBroadcast(intent);
        ad.startWait();
    }
    
    public static void add(AppDownloadInfo info) {
        String packageName = info.getAppId() + "";
        String url = info.getApkUrl();
        String version = info.getLocalVersionCode();
        // checkDuplicatedDownload may itself resume the existing task, or remove an older record
        // so that a fresh download follows.
        if (checkDuplicatedDownload(packageName, url, version)) {
            Log.e(TAG, "add fail: " + packageName);
        } else {
            
            Log.e(TAG, "add success: " + packageName);
            if (sDir == null) {
                PelmevexApplication.getInstance().showToast("SD卡未挂载，添加下载失败！");
            } else {
                String path = info.getApkUrl();
                // URLs with this API prefix that lack both bdi_imei and bdi_uip get the device
                // signature from makeSign(true) appended after "&". The result is written back
                // into info before the wrapper is built, so the new request gets the signed URL.
                // The word field is cleared before signing.
                if (path != null
                        && path.trim().startsWith(
                                "http://m.baidu.com/api?")
                        && !path.contains("bdi_imei")
                        && !path.contains("bdi_uip")) {
                    DeviceData data = AppStoreManager.getInstance()
                            .getDeviceData();
                    data.word = "";
                    data.makeSign(true);
                    path = path + "&" + data.makeSign(true);
                    info.setApkUrl(path);
                }
                Log.d("AppDownload--add:", "--" + path);
                // Order matters: the wrapper is built after the URL rewrite, the pending broadcast
                // goes out before start, and the download is reported only after the task is
                // running.
                final ApkDownload ad = new ApkDownload(info);
                sendPending(packageName, version);
                ad.start();
                
                addRecode(info);
            }
            
        }
        
    }
    
    /**
     * Reports the download as pipe-separated key=value pairs, e.g.
     * "deviceId=…|platfrom=…|gameId=…|packageName=…|size=…|gameName=…|apkUrl=…". When a user is
     * logged in, it also adds the app to their download list.
     */
    public static void addRecode(AppDownloadInfo info) {
        String type = "download";
        String msg = "deviceId="
                + DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()
                        .getApplicationContext()) + "|platfrom="
                + info.getPlatformID() + "|gameId=" + info.getAppId()
                + "|packageName=" + info.getPackageName() + "|size="
                + info.getApkSize() + "|gameName=" + info.getAppName()
                + "|apkUrl=" + info.getApkUrl();
        AppStoreManager.getInstance().asyncDataReport(type, msg);
        //用户登录之后，同步下载记录
        if (UserCenterManager.getInstance().getIsLogin()) {
            if (info != null) {
                UserCenterManager.UserCenterCallBack callback = new UserCenterManager.UserCenterCallBack() {
                    
                    @Override
                    public void sendMsgCallBack(Object data) {
                        //上报信息返回
                        if (data != null) {
                            // On reply, replaces the user's cached download list, but only when
                            // the result carries a non-null list.
                            ModifyAppListResult rsp = (ModifyAppListResult) data;
                            if (rsp.getVAppList() != null) {
                                UserCenterManager.getInstance()
                                        .setDownLoadAppList(
                                                rsp.getVAppList());
                            }
                        }
                    }
                };
                //用户登录之后，同步下载记录
                if (info.getAppId() != null) {
                    // Only the segment before the first "_" is sent. Integer.valueOf throws for a
                    // non-numeric segment, and the empty catch then skips the sync: "1024_3" sends
                    // "1024", while "abc_1" sends nothing. Exceptions from modifyAppList are
                    // swallowed the same way.
                    String[] appids = info.getAppId().split("_");
                    //只有首段是数字的appId才允许操作
                    try {
                        Integer.valueOf(appids[0]);
                        UserCenterManager.getInstance().modifyAppList(AppStoreActivity.getInstance().getApplicationContext(), UserCenterManager.APP_LIST_OPT_TYPE_ADD, UserCenterManager.APP_LIST_TYPE_DOWNLOAD, 0, appids[0], callback);
                    } catch (Exception e) {
                        
                    }
                    
                }
            }
        }
    }
    
    /**
     * Restarts only tasks whose raw state is 193; every other task is left as it is.
     */
    public static void resumeAllTasks() {
        Log.d(TAG, "Resume all tasks");
        for (ApkDownload ad : sMap.values()) {
            Log.d(TAG, "pack:" + ad.mPackageName + " status:" + ad.mDr.getState());
            if (ad.mDr.getState() == 193) {
                Log.d(TAG, "start task");
                ad.mDr.start();
            }
        }
    }
    
    /**
     * Returns true, which makes add refuse, when an existing task for the key is in raw state 200,
     * 190 or 192. For any other state, a matching version (ignoring case) and identical URL mean
     * the task is resumed and still counts as a duplicate. Otherwise the old row and file are
     * removed and false is returned: for example, a paused version "5" task meets a new version
     * "6".
     */
    private static boolean checkDuplicatedDownload(String packageName,
            String url, String version) {
        boolean duplicated = false;
        ApkDownload ad = getApkDownload(packageName);
        // If package is in download list, or already downloaded, check for versions.
        if (ad != null) {
            if (ad.mDr.getState() == 200) {
                duplicated = true;
            } else if (ad.mDr.getState() == 190) {
                duplicated = true;
            } else if (ad.mDr.getState() == 192) {
                duplicated = true;
                
            } else {
                // Old download exists: keep it if version and url match,
                // otherwise use new url.
                if (ad.mVersion.equalsIgnoreCase(version)
                        && ad.mDr.getUrl().equals(url)) {
                    // Keep original, try to resume it
                    resume(packageName);
                    duplicated = true;
                } else {
                    // Newer version or different environments, use new url
                    Log.e("Download",
                            "Download version changed!" + version + "-"
                                    + ad.mVersion + ";" + ad.mDr.getUrl() + "-"
                                    + url);
                    removeRecord(ad);
                }
            }
        }
        return duplicated;
    }
    
    /**
     * An unknown key only logs; nothing is created.
     */
    public static void pause(String packageName) {
        ApkDownload ak = getApkDownload(packageName);
        if (ak == null) {
            Log.d(TAG, "Request to pause a non-existant task:" + packageName);
        } else {
            ak.mDr.pause();
        }
    }
    
    /**
     * 暂停所有下载中的任务
     */
    public static void pauseAll()
    {
        // Calls pause on every managed request, whatever its state.
        for (ApkDownload ad : sMap.values()) {
            ad.mDr.pause();
        }
    }

    
    /**
     * Collects requests in raw state 192. It returns the request's package-name field, which holds
     * the JSON metadata string, not the bare key.
     */
    public static Vector<String> getAllRuning()
    {
        Vector<String> data=new Vector<String>();
        for (ApkDownload ad : sMap.values()) {
            if(ad.mDr.getState() == 192){
            data.add(ad.mDr.getPackageName());
            }
        }
        return data;
    }
    
    
    
    /**
     * Linear scan over sMap that trims both sides and compares case-sensitively. The first match
     * wins, and null input returns null.
     */
    public static ApkDownload getApkDownload(String pkgName) {
        if (pkgName != null) {
            for (ApkDownload download : sMap.values()) {
                if (download.getPackageName() != null
                        && download.getPackageName().trim()
                                .equals(pkgName.trim())) {
                    return download;
                }
            }
            return null;
        } else {
            return null;
        }
        
    }
    
    /**
     * The path is null until onFilenameReady has run for a new task.
     */
    public static String getDownloadApkPath(String pkgName) {
        ApkDownload ad = getApkDownload(pkgName);
        return ad != null ? ad.mFilename : null;
    }
    
    /**
     * Re-signs the stored info's URL the same way add does, when it has the prefix and lacks both
     * parameters, then starts the request.
     */
    public static void resume(String packageName) {
        ApkDownload ak = getApkDownload(packageName);
        if (ak == null) {
            Log.e(TAG, "Request to resume a non-existant task:" + packageName);
        } else {
            
            String path = ak.getAppDownloadInfo() != null ? ak.getAppDownloadInfo().getApkUrl() : null;
            if (path != null
                    && path.trim().startsWith("http://m.baidu.com/api?")
                    && !path.contains("bdi_imei") && !path.contains("bdi_uip")) {
                DeviceData data = AppStoreManager.getInstance().getDeviceData();
                data.word = "";
                data.makeSign(true);
                path = path + "&" + data.makeSign(true);
                ak.getAppDownloadInfo().setApkUrl(path);
            }
            Log.d("AppDownload--resume:", "--" + path);
            ak.mDr.start();
        }
    }
    
    /**
     * Unlike remove, this does not call removeRecordDB or removeFile itself. It drops the wrapper
     * from sMap and broadcasts NOT_START; an unknown key does nothing.
     */
    public static void cancel(String packageName) {
        ApkDownload ak = getApkDownload(packageName);
        if (ak != null) {
            ak.mDr.cancel();
            sMap.remove(ak.mId);
            sendStateChangeMessage(ak.mPackageName,
                    DOWNLOAD_STATE_NOT_START, PROGRESS_NOT_STARTED);
        }
    }
    
    /**
     * Return values in sMap.
     * 
     * @return collection of downloads.
     */
    public static Collection<ApkDownload> getManagedDownloads() {
        // Returns the map's live values view, so later additions and removals show through it.
        return sMap.values();
    }
    
    /**
     * Get progress of all unfinished downloads, one entry per package.
     * 
     * @return
     */
    public static JSONArray getManagedDownloadsArray() {
        // One JSON entry per key: the first wrapper seen for a key is added to tempMap before the
        // 200 check. If that wrapper is completed, the key is skipped entirely even if another
        // wrapper shares it. An entry looks like
        // {"downloadState":3,"packageName":"…","downloadProgress":42}.
        JSONArray array = new JSONArray();
        Set<String> tempMap = new HashSet<String>(sMap.size());
        for (ApkDownload ad : sMap.values()) {
            if (ad.mPackageName != null && !tempMap.contains(ad.mPackageName)) {
                tempMap.add(ad.mPackageName);
                
                int downloadState = translateState(ad.mDr.getState());
                switch (ad.mDr.getState()) {
                    case 200:
                        continue;
                }
                JSONObject object = createStateJson(ad.mPackageName,
                        downloadState, ad.mDr.getProgress());
                array.add(object);
            }
        }
        return array;
    }
    
    /**
     * Deletes the provider row by _id. Any count other than one, for example zero for an
     * unenqueued id 0, is only logged.
     */
    public static void removeRecordDB(long id) {
        int ret = sContext.getContentResolver().delete(DownloadImpl.URI,
                "_id = ?",
                new String[] {
                    String.valueOf(id)
                });
        if (ret != 1) {
            Log.e(TAG, "Failed to remove record:" + id);
        }
    }
    
    /**
     * Any exception is ignored; a null filename, for instance, makes the File constructor throw a
     * NullPointerException, which is caught here.
     */
    private static void removeFile(DownloadRequest dr) {
        try {
            new File(dr.getFilename()).delete();
        } catch (Exception e) {
        }
    }
    
    /**
     * State data sample: { "packageName":"com.cleanmaster.security", "downloadState":1 ,
     * "downloadProgress":1}
     */
    private static JSONObject createStateJson(String packageName, int state,
            int progress) {
        // A negative progress such as PROGRESS_NOT_STARTED (-1) leaves the progress key out.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("downloadState", state);
        jsonObject.put("packageName", packageName);
        
        if (progress >= 0) {
            jsonObject.put("downloadProgress", progress);
        }
        return jsonObject;
    }
    
    /**
     * Remove package from download list and sMap.
     * 
     * @param pack
     *            : package name to remove.
     * @return true if a record removed, false otherwise.
     */
    public static boolean remove(String pack) {
        // Performs a full removal (map entry, row and file); returns false only when no managed
        // task has the key.
        ApkDownload ad = getApkDownload(pack);
        if (ad == null) {
            return false;
        }
        removeRecord(ad);
        return true;
    }
    
    /**
     * Runs on a background thread and returns at once. Completed tasks are collected first and
     * then removed in a second pass.
     */
    public static void clearCompletedTasks() {
        new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected Void doInBackground(Void... arg0) {
                List<ApkDownload> completed = new ArrayList<ApkDownload>();
                for (ApkDownload ad : sMap.values()) {
                    if (ad.mDr.getState() == 200) {
                        completed.add(ad);
                    }
                }
                
                // Remove completed download from queue and SD card.
                for (ApkDownload ad : completed) {
                    removeRecord(ad);
                }
                return null;
            };
        }.execute();
    }
    
    /**
     * If the delete-after-install setting is on, the map entry, row and file all go. Otherwise
     * only the map entry goes and the row's status becomes 201, so the next class load lists it in
     * sPackageData but not in sMap.
     */
    public static void afterInstall(String pkgName) {
        Log.i(TAG, "onInstall pack:" + pkgName);
        if (sMap != null) {
            ApkDownload ad = getApkDownload(pkgName);
            if (ad != null) {
                Log.i(TAG, "Install done, remove record and file:" + pkgName);
                if (DownLoadInstallSetingActivity.getIsAffterInstallDel()) {
                    removeRecord(ad);
                } else {
                    sMap.remove(ad.mId);
                    ContentValues cv = new ContentValues();
                    cv.put("status", 201);
                    sContext
                            .getContentResolver()
                            .update(
                                    DownloadImpl.URI,
                                    cv,
                                    "_id = ?",
                                    new String[] {
                                        ad.mId + ""
                                    });
                }
            }
        }
    }
    
    /**
     * Remove record from sMap, download sqlite provider and remove downloaded file.
     * 
     * @param ad
     *            ApkDownload to remove.
     */
    private static void removeRecord(ApkDownload ad) {
        // Removes the map entry first, then the provider row, then the file from the request's
        // filename.
        sMap.remove(ad.mId);
        removeRecordDB(ad.mId);
        removeFile(ad.mDr);
    }
    
    /**
     * The EXTRA_PROGRESS value put into the intent is always PROGRESS_NOT_STARTED, whatever
     * progress argument is passed.
     */
    private static void sendStateChangeMessage(String pack, int state,
            int progress) {
        Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
        intent.putExtra(EXTRA_PACKAGE, pack);
        intent.putExtra(EXTRA_STATE, state);
        intent.putExtra(EXTRA_PROGRESS, PROGRESS_NOT_STARTED);
        sendBroadcast(intent);
    }
    
    /**
     * LocalBroadcastManager delivers only to receivers registered within this app's process.
     */
    private static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(PelmevexApplication.getInstance())
                .sendBroadcast(intent);
    }
    
    /**
     * Each callback looks up the wrapper by request id in sMap. Ids no longer mapped, for example
     * after cancel or afterInstall, are ignored, except in onReportProgress, which throws.
     */
    static class JSNotifier implements DownloadObserver {
        
        /**
         * On a miss, logs every current key with its package before returning null.
         */
        private ApkDownload getApkDownload(long id) {
            ApkDownload ad = sMap.get(id);
            if (ad == null) {
                StringBuffer sb = new StringBuffer(
                        "when crash, the queue: ");
                Iterator<Long> itor = sMap.keySet().iterator();
                while (itor.hasNext()) {
                    long key = itor.next();
                    sb.append("[key: " + key + ", pkgName: "
                            + sMap.get(key).mPackageName + " ], ");
                }
                
                Log.e(TAG, sb.toString());
            }
            return ad;
        }
        
        /**
         * Copies the raw state into the request, then broadcasts the translated state; a raw 190
         * produces no broadcast.
         */
        @Override
        public void onStateChanged(long id, int state) {
            ApkDownload ad = getApkDownload(id);
            if (ad != null) {
                ad.mDr.setState(state);
                String packageName = ad.mPackageName;
                Log.e(TAG, "onStateChanged: packageName is " + packageName
                        + ", state is " + state);
                
                if (190 != state) {
                    sendStateChangeMessage(packageName,
                            translateState(state), PROGRESS_NOT_STARTED);
                }
            }
        }
        
        /**
         * Stores the name in both the wrapper and the request, so getDownloadApkPath and
         * removeFile see the same path.
         */
        @Override
        public void onFilenameReady(long id, String filename) {
            ApkDownload ad = getApkDownload(id);
            if (ad != null) {
                ad.mFilename = filename;
                ad.mDr.forceFilename(filename);
            }
        }
        
        /**
         * A raw 200 broadcasts COMPLETED with the file path and tells the queue manager. Any other
         * state broadcasts a derived state plus the raw code as EXTRA_REASON. pullPauseId is
         * evaluated first for every non-200 exit; if it returns true, or the state is 195,
         * NEXWORKBREAK is sent. Otherwise 404 gives DEAD (6), after the file and record are
         * removed, and for example 500 gives PAUSED (4).
         */
        @Override
        public void onTaskExit(long id, int state) {
            ApkDownload ad = getApkDownload(id);
            if (ad != null) {
                String packageName = ad.mPackageName;
                ad.mDr.setState(state);
                
                if (state == 200) {
                    // New files are readable to all.
                    new File(ad.mFilename).setReadable(true, false);
                }
                
                // Shows a toast but still falls through to the normal non-completed broadcast.
                if (state == 492) {
                    PelmevexApplication.getInstance().showToast("SD卡未挂裁，下载失败!");
                }
                
                Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGED);
                intent.putExtra(EXTRA_PACKAGE, packageName);
                if (state == 200) {
                    intent.putExtra(EXTRA_STATE, DOWNLOAD_STATE_COMPLETED);
                    intent.putExtra(EXTRA_PATH, ad.mFilename);
                    Log.e("completed", state + "--" + packageName);
                    //此处需要移除队列
                    DownLoadQueueManager.getInstance().appdownLoadCompleted(packageName);
                } else {
                    // if task dead, clean its file
                    if (isDead(state)) {
                        cleanDead(ad);
                    }
                    Log.e("onTaskExit", state + "--" + id);
                    int i = isDead(state) ? DOWNLOAD_STATE_DEAD : DOWNLOAD_STATE_PAUSED;
                    intent.putExtra(EXTRA_STATE, DownLoadQueueManager
                            .getInstance().pullPauseId(id) || (state == 195) ? DOWNLOAD_STATE_NEXWORKBREAK
                                                                           : i);
                    intent.putExtra(EXTRA_REASON, state);
                }
                
                LocalBroadcastManager.getInstance(
                        PelmevexApplication.getInstance()).sendBroadcast(intent);
            }
        }
        
        /**
         * Deletes mFilename, ignoring failures, then removeRecord also drops the map entry and row
         * and deletes the request's filename.
         */
        private static void cleanDead(ApkDownload ad) {
            try {
                String file = ad.mFilename;
                new File(file).delete();
            } catch (Exception e) {
            }
            removeRecord(ad);
        }
        
        /**
         * Only raw 404 counts as dead.
         */
        public static boolean isDead(int state) {
            boolean dead;
            switch (state) {
                case 404:
                    dead = true;
                    break;
                default:
                    dead = false;
                    break;
            }
            return dead;
        }
        
        /**
         * Unlike the other callbacks, an unmapped id throws IllegalStateException instead of being
         * ignored.
         */
        @Override
        public void onReportProgress(long id, long speed, int percent) {
            Log.d(TAG, "onReportProgress: percent = " + percent);
            ApkDownload ad = sMap.get(id);
            if (ad == null) {
                throw new IllegalStateException(
                        "onReportProgress, no mapping id:" + id);
            }
            
            ad.mDr.setProgress(percent);
            Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS_CHANGED);
            intent.putExtra(EXTRA_PACKAGE, ad.mPackageName);
            intent.putExtra(EXTRA_PROGRESS, percent);
            LocalBroadcastManager.getInstance(
                    PelmevexApplication.getInstance()).sendBroadcast(intent);
        }
    }
    
    /**
     * Returns the raw request code, not a translated state, or -1 when no managed task matches.
     * packageName must not be null.
     */
    public static int getDownloadState(String packageName) {
        for (ApkDownload apkDownload : ApkDownload.getManagedDownloads()) {
            if (packageName.equals(apkDownload.getPackageName())) {
                return apkDownload.mDr.getState();
            }
        }
        return -1;
    }
    
    /**
     * Returns the first matching task's progress, or -1 when none matches; pkgName must not be
     * null.
     */
    public static int getDownloadProgress(String pkgName) {
        for (ApkDownload apkDownload : ApkDownload.getManagedDownloads()) {
            if (pkgName.equals(apkDownload.getPackageName())) {
                return apkDownload.getProgress();
            }
        }
        return -1;
    }
    
    /**
     * 是否在下载队列中且尚未完成下载
     * 
     * @param packageName
     */
    public static boolean isInDownloadQueue(String packageName) {
        // The first wrapper with this key decides: any raw state other than 200 counts as queued.
        boolean result = false;
        for (ApkDownload apkDownload : ApkDownload.getManagedDownloads()) {
            if (packageName.equals(apkDownload.getPackageName())) {
                if (apkDownload.mDr.getState() != 200) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }
    
    /**
     * 是否正在下载
     * 
     * @param packageName
     */
    public static boolean isDownloading(String packageName) {
        // The first wrapper with this key decides, and only raw state 192 counts as downloading.
        boolean result = false;
        for (ApkDownload apkDownload : ApkDownload.getManagedDownloads()) {
            if (packageName.equals(apkDownload.getPackageName())) {
                if (apkDownload.mDr.getState() == 192) {
                    result = true;
                }
                break;
            }
        }
        return result;
    }
    
}
