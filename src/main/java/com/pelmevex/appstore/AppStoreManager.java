/*
 * Connects the store's network requests, the APK download queue, the APK installer and the system
 * package and connectivity broadcasts to the screens that listen for results. Requests start in
 * the asyncLoad and asyncCheckUpdate methods, which build string parameter maps for getter
 * objects. Replies come back through the single mDataCallback, which caches some of them in fields
 * and turns each one into an event code and payload. Download broadcasts and installer callbacks
 * update AppDownloadInfo entries in mAppDownloadInfoCacheMap, and package broadcasts update
 * install records. Every event then goes through notifyListeners to weakly held OnEventListener
 * objects. init registers the receivers and the callback once, and destroy undoes the
 * registrations.
 */
package com.pelmevex.appstore;

import static com.pelmevex.appstore.AppStoreManager.OnEventListener.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.bean.AndroidPlatformResponse;
import com.pelmevex.appstore.bean.AppAndroidCommentsResponse;
import com.pelmevex.appstore.bean.AppAndroidDetailResponse;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppInfo;
import com.pelmevex.appstore.bean.AppInstallInfo;
import com.pelmevex.appstore.bean.AppInstallPackage;
import com.pelmevex.appstore.bean.AppIosCommentsResponse;
import com.pelmevex.appstore.bean.AppIosDetailResponse;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.bean.CheckUpdateResult;
import com.pelmevex.appstore.bean.DeviceData;
import com.pelmevex.appstore.bean.GetDailyAppInfoResult;
import com.pelmevex.appstore.bean.GetDailyCommentResult;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoByIdResult;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoResponse;
import com.pelmevex.appstore.bean.GetRecmdAppListResult;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.MakeAdvanceResult;
import com.pelmevex.appstore.bean.MediaTypeInfoResponse;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.bean.OtherPlatformLoginUserInfo;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.RankListRequestResult;
import com.pelmevex.appstore.bean.RequestAuthCodeResult;
import com.pelmevex.appstore.bean.SearchResponse;
import com.pelmevex.appstore.bean.TCheckUpdateIn;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;
import com.pelmevex.appstore.bean.TGetGameGiftResult;
import com.pelmevex.appstore.bean.TSearchResult;
import com.pelmevex.appstore.bean.TUserSoftScoreResult;
import com.pelmevex.appstore.bean.TypeInfo;
import com.pelmevex.appstore.bean.TypeRequestResult;
import com.pelmevex.appstore.bean.UserCenterUserDataResult;
import com.pelmevex.appstore.bean.UserLoginRequestResult;
import com.pelmevex.appstore.data.AndroidPlatformGetter;
import com.pelmevex.appstore.data.AppAndroidCommentsGetter;
import com.pelmevex.appstore.data.AppAndroidDetailGetter;
import com.pelmevex.appstore.data.AppIosCommentsGetter;
import com.pelmevex.appstore.data.AppIosDetailGetter;
import com.pelmevex.appstore.data.AppTypeInfoGetter;
import com.pelmevex.appstore.data.CheckUpdateGetter;
import com.pelmevex.appstore.data.DataReportGetter;
import com.pelmevex.appstore.data.FeedBackGetter;
import com.pelmevex.appstore.data.HomeInfoGetter;
import com.pelmevex.appstore.data.MediaTypeInfoGetter;
import com.pelmevex.appstore.data.OnlineDataResultCallback;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.data.RankAppInfoGetter;
import com.pelmevex.appstore.data.SeachInfoGetter;
import com.pelmevex.appstore.download.ApkDownload;
import com.pelmevex.appstore.download.DownLoadQueueManager;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.localapp.UpgradeManager;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.AESUtility;
import com.pelmevex.appstore.utils.ApkInstaller;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.NetworkUtils;
import com.pelmevex.appstore.utils.PackageInfoUtils;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.widget.menu.CustomDialog;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamIn;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Callers reach one shared instance through getInstance. Building it registers receivers, loads
 * persisted downloads and starts a background scan of local apps, so the constructor has side
 * effects beyond field setup.
 */
public class AppStoreManager {

	/**
	 * Assigned by the first getInstance call and never cleared in this class.
	 */
	private static AppStoreManager mInstance = null;

	/**
	 * Filled by initLocalAppInfos with the path and size of each managed download.
	 * getAppPackagePathes returns this same list object, not a copy.
	 */
	private List<AppInstallPackage> appPackageList = new ArrayList<AppInstallPackage>(); // 新安装应用集合
	/**
	 * Gets entries in initLocalAppInfos and again each time a download completes.
	 * setAppPackageDownloadList can swap the whole list out, and later completions then append to
	 * the new list.
	 */
	private List<AppDownloadInfo> appPackageDownList = new ArrayList<AppDownloadInfo>();// 已下载应用集合
	private String TAG = "AppStoreManager";

	/**
	 * Lookups, the download state and progress handlers and the installer listener all lock on
	 * this object while they read or change mAppDownloadInfoCacheMap and its entries.
	 */
	private Object mCacheMapLock = new Object();
	/**
	 * Lets init register receivers and the data callback only once. destroy unregisters them only
	 * if this flag is set, and then clears it.
	 */
	private boolean hasInited = false;
	/**
	 * Makes the body of initLocalAppInfos run once per instance, even though the constructor calls
	 * it and the method is also visible to the package.
	 */
	private boolean hasLocalInfosInit = false;

	/**
	 * Static, so it outlives any one instance. initLocalData fills it from preferences,
	 * onAppTypeSucceeded replaces it on a non-empty reply, and asyncLoadTypeInfo serves it instead
	 * of fetching.
	 */
	public static TypeRequestResult mTypeResult;// 主页分类信息
	
	/**
	 * Set only by a reply with a non-empty platform list. Once it is set, asyncLoadAndroidPlatform
	 * never fetches again in this instance.
	 */
	public AndroidPlatformResponse mAndroidPlatformRsp;//rom信息
	/**
	 * Set only by a reply with a non-empty media type list. Like the platform field, it is served
	 * from memory once present.
	 */
	public MediaTypeInfoResponse mMediaTypeInfoRsp;//资讯信息
	/**
	 * Replaced by every non-null check-update reply, so it holds the most recent result.
	 */
	public CheckUpdateResult mCheckUpdateReult= null;//自更新信息
	
	/**
	 * Set only from search replies of type 1 with an empty keyword. Replies of other types or with
	 * a keyword leave the stored value alone.
	 */
	public TSearchResult mSearchHotKey;//搜索热词

	/**
	 * Sent as the pagesize parameter in every rank request. A caller picks only the page ID.
	 */
	private static final int RANK_PAGE_SIZE 	= 20;
	
	/**
	 * Built lazily by getDeviceData and reused for the life of the instance.
	 */
	private DeviceData mDeviceData;

	/**
	 * Registered through LocalBroadcastManager, so it only receives download broadcasts sent
	 * inside this process. Every such broadcast must carry an extras bundle with extra_package,
	 * because the bundle is read without a null check.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle b = intent.getExtras();
			String packageName = b.getString("extra_package");
			if (action.equals("action_download_progress_changed")) {
				int progress = b.getInt("extra_progress");
				// Range checking of the progress value happens in onDownloadProgressChanged, not
				// here.
				onDownloadProgressChanged(packageName, progress);
			}
			else if (action.equals("action_download_state_changed"))
			{
				int downloadState = b.getInt("extra_state");
				// Listeners get EVENT_DOWNLOAD_STATE_CHANGED first. On completion the install step
				// below runs after that event has been posted.
				onDownloadStateChanged(packageName, downloadState);
				
				// DOWNLOAD_STATE_COMPLETED is the only state that carries extra_path and leads to an
				// install. The APK icon and package name are read from that file, the ApkDownload is
				// recorded in sPackageData, and the entry is added to the downloaded list before
				// install starts.
				if (downloadState == ApkDownload.DOWNLOAD_STATE_COMPLETED) {
					String filePath = b.getString("extra_path");
					// The lookup uses the broadcast's package string as the key. The setters below
					// assume an entry is there.
					AppDownloadInfo info = getCacheAppInfo(packageName);

  					info.setApkIcon(
  							PackageInfoUtils.getApkIcon(context,
  									filePath));
  					info.setDownloadPath(filePath);
  					// The name read from the APK replaces the broadcast's name on the entry.
  					// onAppAdded, getCacheAppInfoByPkgName and the installer then match the real
  					// installed package.
  					info.setPackageName(PackageUtils.getPkgNameByPath(
							PelmevexApplication.getInstance(), filePath));
  					info.getPackageName();
  													
  					// Looks up the managed download by the package name just read from the APK
  					// file.
  					ApkDownload dw = ApkDownload.getApkDownload(info.getPackageName());
					if (dw != null) {
						// sPackageData is a static collection that initLocalAppInfos also walks.
						// Both places lock on the collection itself.
						synchronized (ApkDownload.sPackageData) {
							ApkDownload.sPackageData.add(dw);
						}      					
					}
  					
  					// The entry is appended to the list returned by getAppPackageDownloadInfo, so
  					// download-manager screens can show it.
  					appPackageDownList.add(info);
  					
					// 下载完成提醒安装 off: no installer, the APK waits on the 安装 button (INSTALL_STATE_NOT_INSTALLED).
					if (DownLoadInstallSetingActivity.getIsDownCompleteAlert()) {
						// install checks again that the file still exists, and shows a toast if it
						// has been deleted.
						install(info);
					} else {
						// The install state on the entry is left as it was. The event only tells
						// views to redraw the entry.
						notifyListeners(EVENT_INSTALL_STATE_CHANGED, info);
					}
				} 
				else if (downloadState == ApkDownload.DOWNLOAD_STATE_WAIT_DOWN) //本地app版本更新通知
				{
					// DOWNLOAD_STATE_WAIT_DOWN carries extra_version, which is stored as the entry's
					// local version code string.
					String donwloadVersion = b.getString("extra_version");
					// This branch only records the version string. The state event was already
					// sent above.
					AppDownloadInfo info = getCacheAppInfo(packageName);
					info.setLocalVersionCode(donwloadVersion);
				}
			}
		}
	};
	/**
	 * 第一个为request pkg,第二个为need ins pkg/need ins path
	 */
	public Map<String, String> mNeedInstallPage = new HashMap<String, String>();

	/**
	 * Registered on the application context with the package data scheme. The affected package
	 * name therefore arrives as the scheme-specific part of the intent's data URI.
	 */
	private BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			final String packageName = intent.getData()
					.getSchemeSpecificPart();
			// During an upgrade the system sends a removal with EXTRA_REPLACING set to true, then
			// an added broadcast. Skipping those removals keeps an upgrade from being recorded as
			// an uninstall.
			final boolean replacing = intent.getBooleanExtra(
					Intent.EXTRA_REPLACING, false);

			// onReceive runs on the main thread, so the record updates move to a new thread.
			// Listener delivery is still posted back through notifyListeners.
			new Thread(new Runnable() {
				public void run() {
					if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
						if (!replacing) {
							onAppRemoved(packageName);
							// A package fully uninstalled while listed in mNeedInstallPage starts
							// one install of the stored APK path. The entry is removed first, so a
							// second removal of the same package does nothing.
							String path = mNeedInstallPage.get(packageName);
							if (path != null) {
								mNeedInstallPage.remove(packageName);

								PackageUtils.installNormal(path);
							}
						}
					} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						onAppAdded(packageName);
					}// end else if
				}// end run
			}).start();
		}
	};

	/**
	 * Reacts to connectivity changes based on the type number that NetworkUtils.reportNetType
	 * returns. Type 2 while downloads are running pauses them and asks the user. Type 1 resumes
	 * downloads that were paused this way.
	 */
	private BroadcastReceiver mNetWorkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			final String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if (NetworkUtils.reportNetType(context) == 2
						&& DownLoadQueueManager.getInstance().getRuningSize() > 0) {
					// Downloads pause before the dialog appears. Confirming resumes them, while
					// cancelling or leaving the dialog open keeps them paused until a later type-1
					// change.
					DownLoadQueueManager.getInstance().pauseAllByWifi();
					// The dialog is built on the application context because no activity is
					// available to a broadcast receiver.
					final CustomDialog dialog = new CustomDialog(
							PelmevexApplication.getInstance());
					dialog.setMessage(R.string.using_change_not_wifi);
					dialog.setPositiveButton(R.string.using_not_wifi_ok,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DownLoadQueueManager.getInstance()
											.resumAllByWifiPause();
									dialog.dismiss();
								}
							});
					dialog.setNegativeButton(R.string.using_not_wifi_cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else if (NetworkUtils.reportNetType(context) == 1) {
					// resume all downloading
					DownLoadQueueManager.getInstance().resumAllByWifiPause();
				}
			}
		}
	};

	/**
	 * The single reply handler that init registers with the online data manager. Most overrides
	 * send a null payload when the request failed or the result is empty, so listeners must
	 * null-check msg.obj for those event codes.
	 */
	private OnlineDataResultCallback mDataCallback = new OnlineDataResultCallback() {

		
		@Override
		public void onRankListSucceeded(RankListRequestResult rsp) {
			boolean success = false;

			// The result counts as a success only if the rank set is non-null and non-empty.
			// Otherwise listeners get null instead of the response.
			Set<RankAppInfo> list = rsp.getRankList();
			if (list != null && list.size() > 0) {
				success = true;
			}

			notifyListeners(EVENT_RANK_LIST_CHANGED, !success ? null : rsp);
		}
		
		@Override
		public void onRankListFailed() {
			super.onAppTypeFailed();
			
			notifyListeners(EVENT_RANK_LIST_CHANGED, null);
		}
		
		@Override
		public void onHomeSucceeded(HomeInfoRequestResult rsp) {
			boolean success = false;
			
			// Success here only requires a non-null app group info. An empty group still passes.
			if (rsp.getAppGroupInfo() != null) {
				success = true;
			}
			
			notifyListeners(EVENT_HOME_LIST_CHANGED, !success ? null : rsp);
		}
		
		@Override
		public void onHomeFailed() {
			super.onHomeFailed();
			
			notifyListeners(EVENT_HOME_LIST_CHANGED, null);			
		}
		
		@Override
		public void onSearchInfoSucceeded(TSearchResult rsp) {
			boolean success = false;
			// Any non-null search reply is forwarded. Only hot-word replies are also cached.
			if (rsp != null) {
				success = true;
				if(rsp.getType() == 1 && rsp.getKeyword().equals("")){
					mSearchHotKey = rsp;
				}
			}

			notifyListeners(EVENT_SEARCH_MODEL_SEARCH, !success ? null : rsp);
		}
		
		@Override
		public void onSearchInfoFailed() {
			super.onSearchInfoFailed();
			
			notifyListeners(EVENT_SEARCH_MODEL_SEARCH, null);
		}
		
		@Override
		public void onFeedBackSucceeded(String rsp) {
			// Any non-null feedback string counts as success, including an empty one.
			boolean success = false;
			
			if (rsp != null) {
				success = true;
			}
			
			notifyListeners(EVENT_FEEDBACK_SUBMINT, !success ? null : rsp);
		}
		
		@Override
		public void onFeedBackFailed() {
			super.onSearchInfoFailed();
			
			notifyListeners(EVENT_FEEDBACK_SUBMINT, null);
		}
		
		@Override
		public void onUserLoginSucceeded(UserLoginRequestResult rsp) {
			boolean success = false;
			
			// A non-null login result is forwarded even if it reports an error code. Listeners
			// read the code themselves.
			if (rsp != null ) {
				success = true;
			}
			
			notifyListeners(EVENT_USER_LOGIN, !success ? null : rsp);
		}
		
		@Override
		public void onUserLoginFailed() {
			notifyListeners(EVENT_USER_LOGIN, null);
		}
		
		// This and the callbacks below, up to the batch app info one, forward the result unchanged
		// under their own event code. Nothing is cached or null-checked, so a null result reaches
		// listeners as null.
		@Override
		public void onRequestAuthCode(RequestAuthCodeResult requestResult) {
			notifyListeners(EVENT_USER_FORGET_SEND, requestResult);
		}
		
		@Override
		public void onModifUserData(UserCenterUserDataResult requestResult) {
			notifyListeners(EVENT_USER_MODIFY_DATA, requestResult);
		}

		@Override
		public void onModifAppList(ModifyAppListResult requestResult) {
			notifyListeners(EVENT_USER_MODIFY_APPLIST, requestResult);
		}

		@Override
		public void onGetTodayContent(GetDailyAppInfoResult result)
		{
			notifyListeners(EVENT_GET_TODAY_RECOMMEND_INFO, result);
		}

		@Override
		public void onGetDailyAppList(Vector<TDailyAppSimpleInfo> result)
		{
			notifyListeners(EVENT_GET_ALL_TODAY_RECOMMEND_INFO, result);
		}

		@Override
		public void onAddDailyComment(String result)
		{
			notifyListeners(EVENT_ADD_DAILYCOMMENT, result);
		}

		@Override
		public void onMakeAdvance(MakeAdvanceResult result)
		{
			notifyListeners(EVENT_MAJE_ADVANCE, result);
		}

		@Override
		public void onGetDailyComment(GetDailyCommentResult result)
		{
			notifyListeners(EVENT_GET_DAILYCOMMENT, result);
		}

		@Override
		public void onGetBatchAppInfo(List<RankAppInfo> appInfos) 
		{
			notifyListeners(EVENT_GET_BATCH_APP_INFO, appInfos);
		}

		@Override
		public void onCheckUpdateSucceeded(CheckUpdateResult rsp) {
			// A non-null reply is cached and walked entry by entry before listeners hear about it.
			// The upgrade list is therefore updated by the time EVENT_CHECK_UPDATE arrives.
			boolean success = false;
			if (rsp != null) {
				success = true;
				mCheckUpdateReult = rsp;
				// Each app with a new version, the store itself aside, is handed to the UpgradeManager.
				for (TCheckUpdateOut out : rsp.getCheckUpdateResult()) {
					// setAppUpdate receives a fresh AppInfo carrying only the package name, and
					// UpgradeManager is given that same object.
					AppInfo app = new AppInfo();
					app.setPackageName(out.SPackgaeName);
					setAppUpdate(app, out.BFindNewVersion
							&& !out.SPackgaeName.equals(PelmevexApplication.getInstance().getPackageName()));
				}
			}
			notifyListeners(EVENT_CHECK_UPDATE, !success ? null : rsp);
		}
		
		@Override
		public void onCheckUpdateFailed() {
			super.onCheckUpdateFailed();
			notifyListeners(EVENT_CHECK_UPDATE, null);
		}
		
		
		@Override
		public void onAppTypeSucceeded(TypeRequestResult typeRsp) {
			boolean success = false;

			// On success listeners get the type list itself, not the whole TypeRequestResult. An
			// empty reply leaves the previous mTypeResult in place. Nothing here writes the list
			// back to preferences.
			List<TypeInfo> typeInfo = typeRsp.getTypeList();
			if (typeInfo != null && typeInfo.size() > 0) {
				mTypeResult = typeRsp;
				success = true;
			}

			notifyListeners(EVENT_APPTYPE_LIST_CHANGED, !success ? null : typeInfo);
		}

		@Override
		public void onAppTypeFailed() {
			super.onAppTypeFailed();
			
			notifyListeners(EVENT_APPTYPE_LIST_CHANGED, null);
		}
		
		@Override
		public void onAppIosDetailSucceed(AppIosDetailResponse appInfo) {
			boolean success = false;
			// Any non-null detail response is a success, with no check on its contents.
			if (appInfo != null) {
				success = true;
			}
			
			notifyListeners(EVENT_APP_IOS_DETAIL_RECEIVED, !success ? null : appInfo);
		}

		@Override
		public void onAppIosDetailFailed() {
			super.onAppAndroidDetailFailed();
			
			notifyListeners(EVENT_APP_IOS_DETAIL_RECEIVED, null);
		}
		
		@Override
		public void onAppAndroidDetailSucceed(
				AppAndroidDetailResponse appInfo) {
			boolean success = false;
			if (appInfo != null) {
				success = true;
			}
			notifyListeners(EVENT_APP_ANDROID_DETAIL_RECEIVED, !success ? null : appInfo);
		}
		
		@Override
		public void onAppAndroidDetailFailed() {
			super.onAppAndroidDetailFailed();
			
			notifyListeners(EVENT_APP_ANDROID_DETAIL_RECEIVED, null);
		}
		
		@Override
		public void onAndroidPlatformSucceed(AndroidPlatformResponse platformRsp) {
			boolean success = false;
			// An empty platform list counts as a failure, so it neither replaces the cache nor
			// reaches listeners.
			if (platformRsp != null && platformRsp.getAndroidPlatformList().size() > 0) {
				mAndroidPlatformRsp = platformRsp;
				success = true;
			}
			notifyListeners(EVENT_ANDROID_PLATFORM_CHANGED, !success ? null : platformRsp);
		}
		
		@Override
		public void onAndroidPlatformFailed() {
			super.onAndroidPlatformFailed();
			
			notifyListeners(EVENT_ANDROID_PLATFORM_CHANGED, null);
		}
		
		@Override
		public void onAppIosCommentsSucceed(AppIosCommentsResponse rsp) {
			boolean success = false;
			// An empty comment list reaches listeners as null, the same as a failed request.
			if (rsp != null && rsp.getAppIosCommentsList().size() > 0) {
				success = true;
			}
			
			notifyListeners(EVENT_IOS_COMMENTS_RECEIVED, !success ? null : rsp);
		}
		
		@Override
		public void onAppIosCommentsFailed() {
			super.onAppIosCommentsFailed();
			
			notifyListeners(EVENT_IOS_COMMENTS_RECEIVED, null);
		}
		
		@Override
		public void onAppAndroidCommentsSucceed(AppAndroidCommentsResponse rsp) {
			boolean success = false;
			// As for iOS comments, an empty list is reported as null.
			if (rsp != null && rsp.getAppAndroidCommentsList().size() > 0) {
				success = true;
			}
			
			notifyListeners(EVENT_ANDROID_COMMENTS_RECEIVED, !success ? null : rsp);
		}
		
		@Override
		public void onAppAndroidCommentsFailed() {
			super.onAppAndroidCommentsFailed();
			
			notifyListeners(EVENT_ANDROID_COMMENTS_RECEIVED, null);
		}
		
		@Override
		public void onMediaTypeSucceeded(MediaTypeInfoResponse rsp) {
			boolean success = false;
			// Only a non-empty media type list is cached and forwarded.
			if (rsp != null && rsp.getMediaTypeList().size() > 0) {
				mMediaTypeInfoRsp = rsp;
				success = true;
			}
			
			notifyListeners(EVENT_MEDIA_TYPE_RECEIVED, !success ? null : rsp);
		}
		
		@Override
		public void onMediaTypeFailed() {
			super.onMediaTypeFailed();
			
			notifyListeners(EVENT_MEDIA_TYPE_RECEIVED, null);
		}
		
		@Override
		public void onSearchAppSucceeded(String keyword, SearchResponse searchRsp) {
			super.onSearchAppSucceeded(keyword, searchRsp);
			
			// Search results use arg1 to report the outcome: 1 for a reply and 0 for a failure. In
			// both cases msg.obj is a SearchResponse. A failed search for "chess" therefore
			// arrives with arg1 0 and a response whose keyword is "chess".
			notifyListeners(EVENT_SEARCH_RESULT, searchRsp, 1);
		}

		@Override
		public void onSearchAppFailed(String keyword) {
			super.onSearchAppFailed(keyword);
			
			SearchResponse searchRsp = new SearchResponse();
			searchRsp.setKeyword(keyword);
			//No Result
			notifyListeners(EVENT_SEARCH_RESULT, searchRsp, 0);
		}

        @Override
        public void onGetGameGiftConfInfoSucceeded(
                GetGameGiftConfInfoResponse resp) {
            // The gift, score and recommendation callbacks below forward their responses
            // unchanged, each under its own event code.
            notifyListeners(EVENT_GET_GETGAMEGIFCONFINFO, resp);
        }


		@Override
		public void onGetGameGiftConfInfoByIdSucceeded(
				GetGameGiftConfInfoByIdResult resp) {
			notifyListeners(EVENT_GET_GETGAMEGIFCONFINFOBYID, resp);
		}

		@Override
		public void onGetGameGiftSucceeded(TGetGameGiftResult resp) {
			notifyListeners(EVENT_GET_GETGAMEGIF, resp);
		}


		@Override
		public void onGenUserSoftScoreSucceeded(TUserSoftScoreResult resp) {
			notifyListeners(EVENT_GET_USERSOFTSCORE, resp);
		}


		@Override
		public void onGetRecmdAppListSucceeded(GetRecmdAppListResult resp) {
			// A recommended-app list reply is sent under EVENT_GET_USERSOFTSCORE_DETAIL.
			notifyListeners(EVENT_GET_USERSOFTSCORE_DETAIL, resp);
		}

		// A non-null SDK reply is always forwarded. When its code is 7, the re-login dialog is
		// shown first. A null reply produces no event.
		@Override
		public void onDispatchSucceeded(BaseSDKResponse rsp) {
			if (rsp != null) {
				if(rsp.getResponseRetCode() == 7){
					popAgainloginDialog();
				}
				notifyListeners(EVENT_GET_SDK_PROTOCAL, rsp);
				
			}
		}

		// A failed dispatch sends no event, so listeners waiting for EVENT_GET_SDK_PROTOCAL get no
		// reply for that request.
		@Override
		public void onDispatchFailed() {
			
		}
		
		// The dialog is built on the application context. Its title is a literal string, while the
		// message and buttons come from resources.
		private void popAgainloginDialog(){
			final CustomDialog dialog = new CustomDialog(
					PelmevexApplication.getInstance());
			dialog.setMessage(R.string.login_danger_dialog_msg);
			dialog.setTitle("账号异常");
			dialog.setPositiveButton(R.string.login_again_ok,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Re-login sends _CMD_DO_LOGIN with the stored uid and pwd and role index
							// 0. The reply goes to mCallBack.
							TLoginParamIn paramIn = new TLoginParamIn();
							paramIn.setUid(UserCenterManager.getInstance().getId());
							paramIn.setPwd(UserCenterManager.getInstance().getPwd());
							paramIn.setIRoleIndex(0);
							int iCmd = EN_CMD._CMD_DO_LOGIN;
							String sInputString = ProtocalData.getInstance().genPostString(iCmd, paramIn); 
							UserCenterManager.getInstance().addTask(iCmd, PelmevexApplication.getInstance(), sInputString, true, mCallBack);
							
							dialog.dismiss();
							
						}
					});
			dialog.setNegativeButton(R.string.using_not_wifi_cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
		
		//三方登录
		private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {
			@Override
			public void sendMsgCallBack(Object data) {
				// The data must be a BaseSDKResponse, because the cast is unchecked and a
				// different type throws.
				BaseSDKResponse rsp = (BaseSDKResponse)data;
				int iCmd = rsp.getCmd();
				Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
				// A reply with code 0 and _CMD_DO_LOGIN finishes the login through
				// AfterLoginSuccessByOther, as TYPE_PLATFORM_DUOLA, with the SDK token as the open ID
				// and an empty avatar.
				if (rsp.getResponseRetCode() == 0){
					if (iCmd == EN_CMD._CMD_DO_LOGIN) {
						OtherPlatformLoginUserInfo mUserInfo = new OtherPlatformLoginUserInfo();
						mUserInfo.setPlatfromType(UserCenterManager.TYPE_PLATFORM_DUOLA);
						mUserInfo.setOpenID(UserCenterManager.getInstance().getSDKLoginMapParam("token"));
						mUserInfo.setName(UserCenterManager.getInstance().getSDKLoginMapParam("username"));
						mUserInfo.setSex(UserCenterManager.getInstance().getSex());
						mUserInfo.setAvatar("");
						UserCenterManager.getInstance().AfterLoginSuccessByOther(mUserInfo,mLoginCallBack);
					}
				} else {
					// Builds the toast text from the server code's message with the code in
					// brackets. For code 5 that gives "登录失败，" plus the code's text followed by
					// "[5]".
					String error = String.format("登录失败，%s", CodeServerUtil.getSting(rsp.getResponseRetCode())+"[" + rsp.getResponseRetCode() + "]");
				    Toast.makeText(PelmevexApplication.getInstance().getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Receives the outcome of AfterLoginSuccessByOther. The only result is a toast: success
		// when the result carries info, otherwise a message chosen by the result's code.
		private UserCenterManager.UserCenterCallBack mLoginCallBack = new UserCenterManager.UserCenterCallBack() {
			@Override
			public void sendMsgCallBack(Object data) {
				UserLoginRequestResult rsp = (UserLoginRequestResult)data;
				if (rsp != null) {
					if (rsp == null || rsp.getInfo() == null) 
					{
						// NETWORK_ERROR gets the network message. Codes 2 and 6 share the
						// not-exist message. Any other code falls to the generic text, so code 9
						// shows "未知错误，错误码：9".
						if (rsp.getResponseRetCode() == UserCenterManager.NETWORK_ERROR){
							Toast.makeText(PelmevexApplication.getInstance().getBaseContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
						}else if(rsp.getResponseRetCode() == 2){
							Toast.makeText(PelmevexApplication.getInstance().getBaseContext(), R.string.login_reminder_id_not_exist, Toast.LENGTH_SHORT).show();
						}else if(rsp.getResponseRetCode() == 6){
							Toast.makeText(PelmevexApplication.getInstance().getBaseContext(), R.string.login_reminder_id_not_exist, Toast.LENGTH_SHORT).show();
						}
						else{
							Toast.makeText(PelmevexApplication.getInstance().getBaseContext(), String.format("未知错误，错误码：%d", rsp.getResponseRetCode()), Toast.LENGTH_SHORT).show();
						}

					}else{
						Toast.makeText(PelmevexApplication.getInstance().getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();

					}
				}

			}
		};
	};

	/**
	 * Installer state reports are matched to cache entries by package name. Reports for packages
	 * with no entry are dropped without an event.
	 */
	private ApkInstaller.InstallStateChangeListener mInstallStateChangeListener = new ApkInstaller.InstallStateChangeListener() {
		@Override
		public void onInstallStateChanged(String packageName, int installState) {
			AppDownloadInfo cacheInfo = null;
			synchronized (mCacheMapLock) {
				cacheInfo = mAppDownloadInfoCacheMap.get(packageName);
				if (cacheInfo != null) {
					cacheInfo.setInstallState(installState);
				}
			}
			// The event is posted after the lock is released, carrying the same entry object that
			// was just updated.
			if (cacheInfo != null) {
				notifyListeners(EVENT_INSTALL_STATE_CHANGED, cacheInfo);
			}
		}
	};

	/**
	 * Holds the shared LocalAppsHelper instance, which receives install and uninstall notices from
	 * the package handlers.
	 */
	private LocalAppsHelper mLocalAppsHelper;
	/**
	 * Created with this manager, and given apps that gain or lose an update in setAppUpdate.
	 */
	private UpgradeManager mUpgradeManager;
	
	/**
	 * Listeners are held through weak references, so one that is garbage-collected drops out on
	 * the next notification. Each caller must keep its own strong reference.
	 */
	private List<WeakReference<OnEventListener>> mAppStateChangeListeners = 
			Collections.synchronizedList(new ArrayList<WeakReference<OnEventListener>>());
	private ApkInstaller mApkInstaller;

	/**
	 * Keys come from two sources. downloadApk uses the app ID as a string, while the download
	 * broadcasts and initLocalAppInfos use package names. getCacheAppInfoByPkgName scans the
	 * values, so it finds an entry under either kind of key.
	 */
	public Map<String, AppDownloadInfo> mAppDownloadInfoCacheMap = new HashMap<String, AppDownloadInfo>();

	/**
	 * The installer must exist before init, which adds mInstallStateChangeListener to it.
	 * initLocalAppInfos then fills the cache from saved downloads on this thread before the
	 * local-app scan starts in the background.
	 */
	public AppStoreManager() {
		mLocalAppsHelper = LocalAppsHelper.getInstance();
		mUpgradeManager = new UpgradeManager(this);
		mApkInstaller = new ApkInstaller(PelmevexApplication.getInstance());

		init();
		initLocalAppInfos();
		asyncInitLocalAppInfos();
	}

	/**
	 * The first call builds the instance and then loads the persisted type list and the device
	 * data. Later calls return the stored instance.
	 */
	public static AppStoreManager getInstance() {
		if (mInstance == null) {
			synchronized (AppStoreManager.class) {
				mInstance = new AppStoreManager();
				initLocalData();
				mInstance.getDeviceData();
			}
		}

		return mInstance;
	}
	
	/**
	 * Reads the JSON under type_info in the home_info_file preferences, then parses it as a list
	 * of TypeInfo using fastjson's TypeReference. A missing value yields the empty default and
	 * skips parsing. A parse error is printed and leaves mTypeResult as it was.
	 */
	private static void initLocalData() {
		SharedPreferences sharedPreferences = PelmevexApplication.getInstance().getSharedPreferences("home_info_file", Context.MODE_PRIVATE); 
		String str = sharedPreferences.getString("type_info", "");
		
		if (!str.equals("")) {
			try {
				List<TypeInfo> list = JSON.parseObject(str, new TypeReference<List<TypeInfo>>(){});
				TypeRequestResult requestResult = new TypeRequestResult();
				requestResult.setTypeList(list);
				
				mTypeResult = requestResult;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Built once on the first call. Network type and IP are captured at that moment and are not
	 * refreshed on later calls.
	 */
	public DeviceData getDeviceData() {
		if (mDeviceData == null) {
			mDeviceData = new DeviceData();
			mDeviceData.model           = DeviceInfoUtil.getModel();
			mDeviceData.os_version 		= DeviceInfoUtil.getSystemVersions();
			DisplayMetrics dm = PelmevexApplication.getInstance().getResources()
			         .getDisplayMetrics();
			// Stored as width and height joined by an underscore, so a 1080 by 1920 display gives
			// "1080_1920". Density becomes a plain string such as "480".
			mDeviceData.resolution = dm.widthPixels + "_" + dm.heightPixels;
			mDeviceData.dpi = "" + dm.densityDpi;
			
			TelephonyManager tm =(TelephonyManager)PelmevexApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// The device ID is stored only in its AESUtility-encoded form, with the token, from
			// and iv fields of this same DeviceData as arguments.
			mDeviceData.bdi_imei = AESUtility.encode(tm.getDeviceId(), mDeviceData.token, mDeviceData.from, mDeviceData.iv);
			
			mDeviceData.pver = "2";
			// The platform API level, stored as a decimal string.
			mDeviceData.apilevel = "" + Build.VERSION.SDK_INT;
			mDeviceData.bdi_uip = DeviceInfoUtil.getLocalIpAddress();
			mDeviceData.bdi_bear = NetworkUtils.GetNetworkType(PelmevexApplication.getInstance());
			mDeviceData.brand = android.os.Build.BRAND;
		}
		
		return mDeviceData;
	}
	
	private void clearOutdateDownloads() {
		synchronized (mCacheMapLock) {
			Collection<ApkDownload> downloads = ApkDownload
					.getManagedDownloads();

			Iterator<ApkDownload> iterator = downloads.iterator();
			while (iterator.hasNext()) {
				ApkDownload download = iterator.next();
				AppDownloadInfo cacheItem = getCacheAppInfo(download
						.getPackageName());
				if (cacheItem == null) {
					ApkDownload.remove(download.getPackageName());
				}
			}// end while
		}// end synchronized
	}

	/**
	 * Synchronized with destroy, so registration and unregistration cannot interleave.
	 */
	public synchronized void init() {
		if (!hasInited) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("action_download_progress_changed");
			intentFilter.addAction("action_download_state_changed");
			// Download broadcasts use the in-process LocalBroadcastManager, while package and
			// connectivity broadcasts come from the system and need an application-context
			// registration.
			LocalBroadcastManager
					.getInstance(PelmevexApplication.getInstance())
					.registerReceiver(mDownloadReceiver, intentFilter);

			intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// System package broadcasts carry a package URI, so without this data scheme the
			// filter would match none of them.
			intentFilter.addDataScheme("package");
			PelmevexApplication.getInstance().registerReceiver(
					mPackageReceiver, intentFilter);

			intentFilter = new IntentFilter();
			intentFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			PelmevexApplication.getInstance().registerReceiver(
					mNetWorkReceiver, intentFilter);

			
			// After this, replies from every getter started by the asyncLoad methods reach
			// mDataCallback.
			PelmevexApplication.getInstance().getOnlineDataManager()
					.addCallback(mDataCallback);
			mApkInstaller.addInstallStateChangeListener(mInstallStateChangeListener);

			// Starts loading installed-app records. The separate local-app scan runs in MyTask.
			LocalAppsHelper.getInstance().initLoadInstallApps();

			hasInited = true;
		}
	}
	
	/**
	 * The only real work is LocalAppsHelper.initLoadLocalApps, done on a background thread. The
	 * other hooks are empty.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

	    //方法1：onPreExecute（）
	    //此方法会在后台任务执行前被调用，用于进行一些准备工作
	    @Override
	    protected void onPreExecute() {
	    }

	    //方法2：doInBackground（Params… params）
	    //此方法在后台线程执行，完成任务的主要工作，通常需要较长的时间
	    //在执行过程中可以调用
	    @Override
	    protected String doInBackground(String... params) {
	      
	    	LocalAppsHelper.getInstance().initLoadLocalApps();
	    	
	      return "success";
	    }

	    //方法3：onProgressUpdate(Progress… values)
	    //当在后台任务中调用方法publishProgress(Progress… values)时，此方法被执行，
	    //直接将进度信息更新到UI组件上
	    @Override
	    protected void onProgressUpdate(Integer... values) {
	    }

	    //方法4：onPostExecute(Result result)
	    //当后台操作结束时，此方法会被调用，计算结果将做为参数传递到此方法中，直接将结果显示到UI组件上
	    @Override
	    protected void onPostExecute(String result) {
	    }

	    //方法5：onCancelled()
	    //当异步任务被取消的时候，会调用此方法
	    @Override
	    protected void onCancelled() {
	    }
	  }
	
	/**
	 * Each call creates and starts a new task. The string argument is ignored by doInBackground.
	 */
	public void asyncInitLocalAppInfos() {
    	
      //用法与AsyncTask task=new AsyncTask();相同
      MyTask mTask = new MyTask();
      //执行任务所有的参数都将转给doInBackground（Params…params）处理
      mTask.execute("test");
	}

	/**
	 * Turns each saved managed download into a cache entry and into records for both package
	 * lists. The download's state, file name and progress are copied onto the entry.
	 */
	synchronized void initLocalAppInfos() {
		
		if (!hasLocalInfosInit) {

			Collection<ApkDownload> ads = ApkDownload.getManagedDownloads();
			for (ApkDownload ad : ads) 
			{
				// An existing cache entry is reused. Otherwise the download's own info is cached
				// under its package name, and downloads that carry no info are skipped.
				AppDownloadInfo info = mAppDownloadInfoCacheMap.get(ad
						.getPackageName());
				if (info == null) {
					info = ad.getAppDownloadInfo();
					if (info == null) {
						continue;
					}
					mAppDownloadInfoCacheMap.put(ad.getPackageName(), info);

				}

				info.setDownloadState(ad.getState());
				info.setDownloadPath(ad.getFileName());
				
				String apkSize = info.getApkSize();
				String downloadPath = info.getDownloadPath();
				// A path and size record is made for every managed download, whatever its state,
				// not only for finished ones.
				AppInstallPackage installPackage = new AppInstallPackage();
				installPackage.setApkDownLoadPath(downloadPath);
				installPackage.setApkSize(apkSize);
				
        		appPackageList.add(installPackage);
        		appPackageDownList.add(info);

				info.setDownloadProgress(ad.getProgress());
			}

			// A second pass over finished downloads recorded in sPackageData. These entries join
			// the downloaded list with icons reloaded from their files, but are not added to the
			// cache map.
			synchronized (ApkDownload.sPackageData) {
				for (ApkDownload ad : ApkDownload.sPackageData) 
				{
					AppDownloadInfo info = ad
							.getAppDownloadInfo();

					info.setDownloadState(ad.getState());
					info.setDownloadPath(ad.getFileName());
					info.setApkIcon(PackageInfoUtils.getApkIcon(
							PelmevexApplication.getInstance()
									.getApplicationContext(), info
									.getDownloadPath()));

					appPackageDownList.add(info);
				}
			}

			hasLocalInfosInit = true;
		}
	}

	/**
	 * Replaces the reference, not the contents. Code that held the old list no longer sees later
	 * completions.
	 */
	public void setAppPackageDownloadList(List<AppDownloadInfo> appList) {
		appPackageDownList = appList;
	}

	/**
	 * Returns the live list, so changes by callers also affect this manager's view.
	 */
	public List<AppDownloadInfo> getAppPackageDownloadInfo() {
		return this.appPackageDownList;
	}
	
	public List<AppInstallPackage> getAppPackagePathes() {
		return this.appPackageList;
	}

	/**
	 * Shutdown AppStoreManager
	 */
	public synchronized void destroy() {
		// Unregisters the download, package and network receivers and the data callback, then
		// clears hasInited.
		if (hasInited) {
			LocalBroadcastManager
					.getInstance(PelmevexApplication.getInstance())
					.unregisterReceiver(mDownloadReceiver);
			PelmevexApplication.getInstance().unregisterReceiver(
					mPackageReceiver);
			PelmevexApplication.getInstance().unregisterReceiver(
					mNetWorkReceiver);

			PelmevexApplication.getInstance().getOnlineDataManager()
					.removeCallback(mDataCallback);
			// Clearing the flag lets a later init call register everything again on the same
			// instance.
			hasInited = false;
		}
	}
	
	/**
	 * With a cached type list and no forced update, listeners get the list right away and no
	 * request is made. Otherwise the reply arrives through onAppTypeSucceeded.
	 */
	public void asyncLoadTypeInfo(boolean bForceUpdate) {
		if (mTypeResult != null && !bForceUpdate){
			notifyListeners(EVENT_APPTYPE_LIST_CHANGED, mTypeResult.getTypeList());
		} else {
		    AppTypeInfoGetter appTypeGet = new AppTypeInfoGetter(
					PelmevexApplication.getInstance());
		    appTypeGet.fetchDataAndDo(null, appTypeGet, false);
		}
	}

	
	public void asyncLoadRankList(int iRankId, int iGenreType, int iPageId)
	{
	  // All values are sent as strings. For example, rank 3, genre 1 and page 2 give rankid "3",
	  // gt "1", pagesize "20" and pageid "2".
	  RankAppInfoGetter rankGet = new RankAppInfoGetter(PelmevexApplication.getInstance());
	  HashMap<String,String> mParam = new HashMap<String, String>();
	  mParam.put("rankid", iRankId+"");
	  mParam.put("gt", iGenreType+"");
	  mParam.put("pagesize", RANK_PAGE_SIZE+"");
	  mParam.put("pageid", iPageId+"");
	  
	  rankGet.fetchDataAndDo(mParam, rankGet, false);
	}
	
	
	public void asyncLoadHomeInfo(int genre, int groupId) {
	    // The reply arrives through onHomeSucceeded as EVENT_HOME_LIST_CHANGED.
	    HomeInfoGetter rankGet = new HomeInfoGetter(PelmevexApplication.getInstance());
	    HashMap<String,String> mParam = new HashMap<String, String>();
	    mParam.put("genre", genre + "");
	    mParam.put("groupId", groupId + "");
		
	    rankGet.fetchDataAndDo(mParam, rankGet, false);
	}
	
	// 搜索应用
	public void asyncLoadSearchModelInfo(HashMap<String, String> mParam) {
		// Changes the caller's map: its flag key is set to this app's version code, overwriting
		// any value the caller put there.
		SeachInfoGetter searchGet = new SeachInfoGetter(
				PelmevexApplication.getInstance());
		PackageInfo stPackageInfo = PackageUtils.getPackageInfo(
				PelmevexApplication.getInstance(), PelmevexApplication.getInstance()
						.getPackageName());
		
		mParam.put("flag", stPackageInfo.versionCode + "");
		searchGet.fetchDataAndDo(mParam, searchGet, false);
	}
	
	/**
	 * The first call fetches. Once a non-empty reply is cached, later calls only repeat it to
	 * listeners.
	 */
	public void asyncLoadAndroidPlatform() {
		if(mAndroidPlatformRsp == null){
			AndroidPlatformGetter platform = new AndroidPlatformGetter(
					PelmevexApplication.getInstance());
			platform.fetchDataAndDo(null, platform, false);
		}
		else{
		    notifyListeners(EVENT_ANDROID_PLATFORM_CHANGED, mAndroidPlatformRsp);
		}
	}
	
	public void asyncLoadIosDetail(long iGameId, String sFlag) {
		// The game ID is sent as a decimal string, and the flag string is passed through
		// unchanged, even if null.
		AppIosDetailGetter detailGetter = new AppIosDetailGetter(
				PelmevexApplication.getInstance());
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("gameid", iGameId+"");
		mParam.put("flag", sFlag);
		
		detailGetter.fetchDataAndDo(mParam, detailGetter, false);

	}
	
	public void asyncLoadAndroidDetail(long iGameId, String sFlag) {
		AppAndroidDetailGetter detailGetter = new AppAndroidDetailGetter(
				PelmevexApplication.getInstance());
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("gameid", iGameId+"");
		mParam.put("flag", sFlag);
		
		detailGetter.fetchDataAndDo(mParam, detailGetter, false);
	}

	public void asyncLoadIosComments(long l, String sFlag) {
		AppIosCommentsGetter commentsGetter = new AppIosCommentsGetter(
				PelmevexApplication.getInstance());
		HashMap<String, String> mParam = new HashMap<String, String>();
		// The long ID goes out as a decimal string under gameid, just as in the detail requests.
		mParam.put("gameid", l+"");
		mParam.put("flag", sFlag);
		
		commentsGetter.fetchDataAndDo(mParam, commentsGetter, false);
	}
	
	public void asyncLoadAndroidComments(long iGameId, int iPlatformId, String sFlag) {
		AppAndroidCommentsGetter commentsGetter = new AppAndroidCommentsGetter(
				PelmevexApplication.getInstance());
		HashMap<String, String> mParam = new HashMap<String, String>();
		mParam.put("gameid", iGameId+"");
		// Unlike the iOS comment request, this one also sends the platform ID.
		mParam.put("platform", iPlatformId+"");
		mParam.put("flag", sFlag);
		
		commentsGetter.fetchDataAndDo(mParam, commentsGetter, false);
	}
	public void asyncLoadFeedBack(String phone, String content) {
		FeedBackGetter commentsGetter = new FeedBackGetter(
				PelmevexApplication.getInstance());
		HashMap<String, String> mParam = new HashMap<String, String>();
		// The phone number is optional and is left out of the map when null. The feedback text is
		// always put in.
		if(phone != null){
			mParam.put("phone", phone);
		}
		mParam.put("text", content);
		
		commentsGetter.fetchDataAndDo(mParam, commentsGetter, false);
	}
	
	public void asyncDataReport(final String type, final String msg){
		DataReportGetter commentsGetter = new DataReportGetter(
				PelmevexApplication.getInstance());
		HashMap<String, String> mParam = new HashMap<String, String>();
		
		// A null type leaves the key out, while msg is always sent.
		if(type != null){
			mParam.put("type", type);
		}
		mParam.put("msg", msg);
		
		commentsGetter.fetchDataAndDo(mParam, commentsGetter, false);
	}
	
	public void asyncCheckUpdate(final String packageName, final int versionCode, final String versionName) {
		
		// Local app versions are gathered in doInBackground. The request is sent from
		// onPostExecute, which AsyncTask runs on the UI thread.
		new AsyncTask<String, Integer, List<TCheckUpdateIn>>(){  
	        //后台收集自身及本地应用的版本信息
	        @Override  
	        protected List<TCheckUpdateIn> doInBackground(String... params) {      
	        	List<AppLocalInfo> localAppList = LocalAppsHelper.getInstance().getLocalAppList(false);
	        	List<TCheckUpdateIn> checkUpdateList = new ArrayList<TCheckUpdateIn>();
	        	// The first entry describes the calling app. A blank version name is left unset.
	        	// The extension info joins four key=value pairs with semicolons, such as
	        	// platformId, platfromName, channelId and deviceId.
	        	TCheckUpdateIn stSelfCheckUpdateIn = new TCheckUpdateIn();
	        	stSelfCheckUpdateIn.SPackgaeName = packageName;
	        	stSelfCheckUpdateIn.IVersionCode = versionCode;
	        	if(versionName != null && !versionName.trim().isEmpty()){
	        		stSelfCheckUpdateIn.SVersionName = versionName;
	        	}
	        	
	        	stSelfCheckUpdateIn.SExtInfo = "platformId="+ EnvironmentConf.getPlatformId() + ";platfromName=" + EnvironmentConf.getPlatformName()
	        			+ ";channelId=" + EnvironmentConf.getChannelId() + ";deviceId=" + DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance());
	        	checkUpdateList.add(stSelfCheckUpdateIn);
	        	// One entry follows for each local app, using its installed version code and name.
	        	for (int i = 0; i< localAppList.size(); i++) {
	        		TCheckUpdateIn stCheckUpdateIn = new TCheckUpdateIn();
	        		stCheckUpdateIn.SPackgaeName = localAppList.get(i).getPackageName();
	        		stCheckUpdateIn.IVersionCode = localAppList.get(i).getLocalVersionCode();
	        		
	        		stCheckUpdateIn.SVersionName = localAppList.get(i).getLocalVersionName();
	        		checkUpdateList.add(stCheckUpdateIn);
	        	}
	        	
	        	return checkUpdateList;
	        }  
	        //执行后台耗时操作后被调用        
	        @Override  
	        protected void onPostExecute(List<TCheckUpdateIn> checkUpdateList) {       
	        	CheckUpdateGetter commentsGetter = new CheckUpdateGetter(
	    				PelmevexApplication.getInstance());
	    		HashMap<String, String> mParam = new HashMap<String, String>();
	    		
	    		// The update list travels as an extra argument. The parameter map stays empty.
	    		commentsGetter.fetchDataAndDo(mParam, commentsGetter, false, checkUpdateList);
	    		
	    		// Runs as soon as the request is queued, before any reply arrives.
	    		AppStoreActivity.getInstance().showCheck();
	        }  
		}.execute("");
		
	}

	public void asyncLoadMediTypeInfo() {
		// Same rule as the platform request: fetch once, then serve the cached response.
		if(mMediaTypeInfoRsp == null) {
			MediaTypeInfoGetter getter = new MediaTypeInfoGetter(PelmevexApplication.getInstance());
			getter.fetchDataAndDo(null, getter, false);
		}
		else {
			notifyListeners(EVENT_MEDIA_TYPE_RECEIVED, mMediaTypeInfoRsp);
		}
	}
	
	
	/**
	 * 根据appId获取应用信息
	 */
	public AppDownloadInfo getCacheAppInfo(String pkgName) {
		// An exact key lookup, returning null when the key is missing. The key may be an app ID
		// string or a package name, depending on how the entry was added.
		AppDownloadInfo info = null;
		if (mAppDownloadInfoCacheMap != null) {
			synchronized (mCacheMapLock) {
				info = mAppDownloadInfoCacheMap.get(pkgName);
			}
		}
		return info;
	}
	
	/**
	 * Scans every value and returns the first whose package name matches, ignoring case.
	 * "com.Foo.App" matches an entry holding "com.foo.app". A null or empty name returns null
	 * without scanning.
	 */
	public AppDownloadInfo getCacheAppInfoByPkgName(String pkgName) {
		if (mAppDownloadInfoCacheMap != null && pkgName != null && !pkgName.isEmpty()) {
			synchronized (mCacheMapLock) {
				Iterator<Map.Entry<String, AppDownloadInfo>> iterator = mAppDownloadInfoCacheMap.entrySet().iterator(); 
				while (iterator.hasNext())   
				{
					Map.Entry<String,AppDownloadInfo> entry = iterator.next();
					AppDownloadInfo value = entry.getValue();
					
					if (pkgName.equalsIgnoreCase(value.getPackageName())) {
						return value;
					}
				}
			}
		}
		return null;
	}

	public void install(AppDownloadInfo appInfo) {
		// A missing file only shows a toast, and the entry's state is left unchanged.
		File file = new File(appInfo.getDownloadPath());
		if (!file.exists()) {
			Toast.makeText(PelmevexApplication.getInstance(),
					R.string.package_is_delete, Toast.LENGTH_SHORT).show();
		} else {
			// The package name is read from the APK before installing, because the installer
			// reports state by package name and mInstallStateChangeListener looks entries up by
			// it.
			appInfo.setPackageName(PackageUtils.getPkgNameByPath(
					PelmevexApplication.getInstance(), appInfo.getDownloadPath()));
			mApkInstaller.install(appInfo.getPackageName(), appInfo.getAppName(), appInfo.getDownloadPath());
		}
	}
	
	public void install(AppInstallInfo appInfo) {
		// The package name and label come from the install record as they are. This variant does
		// not read them from the APK.
		File file = new File(appInfo.mLocalApkPath);
		if (!file.exists()) {
			Toast.makeText(PelmevexApplication.getInstance(),
					R.string.package_is_delete, Toast.LENGTH_SHORT).show();
		} else {
			mApkInstaller.install(appInfo.mPackageName, appInfo.mLabel, appInfo.mLocalApkPath);
		}
	}

	/**
	 * 下载应用
	 */
	public void downloadApk(AppDownloadInfo appInfo) {
		if (appInfo != null) {
			// Entries are keyed by the app ID as a string. A new app is cached and queued. A known
			// app that is not installed is queued again only when not started, paused, completed or
			// dead. Any other state, including downloading, which the progress handler expects, is
			// ignored. Installed apps are never queued again.
			AppDownloadInfo appCheck = mAppDownloadInfoCacheMap.get(appInfo.getAppId()+"");
			if (appCheck == null) {
				mAppDownloadInfoCacheMap.put(appInfo.getAppId()+"", appInfo);
				DownLoadQueueManager.getInstance().addDownLoad(appInfo);
			} else if (!appCheck.isInstalled()) {
				switch (appCheck.getDownloadState()) {
				case ApkDownload.DOWNLOAD_STATE_NOT_START:
				case ApkDownload.DOWNLOAD_STATE_PAUSED:
				case ApkDownload.DOWNLOAD_STATE_COMPLETED:
				case ApkDownload.DOWNLOAD_STATE_DEAD:
					DownLoadQueueManager.getInstance().addDownLoad(appCheck);
					break;
				default:
					break;
				}// end switch
			}// end else if
		}// end if(info != null)
	}

	private void onDownloadStateChanged(String packageName,
			int downloadState) {
		// Names that are empty or null are ignored without an event.
		if (packageName == null || TextUtils.isEmpty(packageName)) {
			return;
		}

		AppDownloadInfo info = null;
		// The entry is changed under the cache lock, and listeners are told after the lock is
		// released.
		synchronized (mCacheMapLock) {
			info = mAppDownloadInfoCacheMap.get(packageName);
			if (info != null) {
				info.setDownloadState(downloadState);
				// The completed and not-started states reset progress to 0.
				if (downloadState == ApkDownload.DOWNLOAD_STATE_COMPLETED
						|| downloadState == ApkDownload.DOWNLOAD_STATE_NOT_START) {
					info.setDownloadProgress(0);
				}
			}
		}
		if (info != null) {
			notifyListeners(EVENT_DOWNLOAD_STATE_CHANGED, info);
		}
	}

	/**
	 * Progress must be a percentage. Values from 0 to 100 are applied, so 100 is stored while 101
	 * or -1 is dropped without an event.
	 */
	private void onDownloadProgressChanged(String packageName,
			int progress) {
		if (packageName == null || TextUtils.isEmpty(packageName)) {
			return;
		}

		if (progress < 0 || progress > 100) {
			return;
		}

		AppDownloadInfo info = null;
		synchronized (mCacheMapLock) {
			info = mAppDownloadInfoCacheMap.get(packageName);
			if (info != null) {
				int state = info.getDownloadState();
				// Progress that arrives outside DOWNLOAD_STATE_DOWNLOADING is logged but still applied.
				if (state != ApkDownload.DOWNLOAD_STATE_DOWNLOADING) {
					Log.w(TAG, "package " + packageName
							+ " update downloading"
							+ " progress but state is " + state);
				}
				info.setDownloadProgress(progress);
			}
		}
		if (info != null) {
			notifyListeners(EVENT_DOWNLOAD_PROGRESS_CHANGED, info);
		}
	}

	/**
	 * Acts only on a change. Flagging an app that already has an update, or clearing one that has
	 * none, does nothing, so UpgradeManager never gets a duplicate add or remove from here.
	 */
	private void setAppUpdate(AppInfo info, boolean update) {
		if (update && !info.getLocalInfo().hasUpdate()) {
			info.getLocalInfo().setUpdate(true);
			mUpgradeManager.addUpgrade(info);
		} else if (!update && info.getLocalInfo().hasUpdate()) {
			info.getLocalInfo().setUpdate(false);
			mUpgradeManager.removeUpgrade(info);
		}
	}

	/**
	 * Runs on the receiver's worker thread. Store-known packages are marked installed and their
	 * install record gets a fresh time. LocalAppsHelper and listeners are told about every added
	 * package, store-known or not.
	 */
	private void onAppAdded(String packageName) {
		if (packageName == null || TextUtils.isEmpty(packageName)) {
			return;
		}

		AppDownloadInfo info = getCacheAppInfoByPkgName(packageName);
		if (info != null) {
			info.setInstalled(true);
			// ApkDownload is told by app ID, not by package name.
			ApkDownload.afterInstall(info.getAppId());
			
			AppInstallInfo installInfo = LocalAppsHelper.getInstance().getAppInstallInfo(packageName);
			if (installInfo == null) {
				installInfo = BeanUtils.constructAppInstallInfo(info);
				LocalAppsHelper.getInstance().refreshInstallApps(installInfo);
			} else {
				installInfo.mOptTime = System.currentTimeMillis();
				LocalAppsHelper.getInstance().refreshInstallApps(installInfo);
			}
		}
		
		mLocalAppsHelper.onAppInstalled(packageName);
		notifyListeners(EVENT_PACKAGE_ADDED, packageName);
	}

	/**
	 * Like onAppAdded, but the install record is flagged with mIsDel set to 1. There is no
	 * empty-name check here.
	 */
	private void onAppRemoved(String packageName) {
		AppDownloadInfo info = getCacheAppInfoByPkgName(packageName);
		if (info != null) {
			info.setInstalled(false);
			
			AppInstallInfo installInfo = LocalAppsHelper.getInstance().getAppInstallInfo(packageName);
			if (installInfo == null) {
				installInfo = BeanUtils.constructAppInstallInfo(info);
				installInfo.mIsDel = 1;
				LocalAppsHelper.getInstance().refreshInstallApps(installInfo);
			} else {
				installInfo.mOptTime = System.currentTimeMillis();
				installInfo.mIsDel = 1;
				LocalAppsHelper.getInstance().refreshInstallApps(installInfo);
			}
		}

		mLocalAppsHelper.onAppUninstalled(packageName);
		notifyListeners(EVENT_PACKAGE_REMOVED, packageName);
	}

	/**
	 * Events without a status use 0 as arg1.
	 */
	private void notifyListeners(final int what, final Object obj) {
		notifyListeners(what, obj, 0);
	}

	/**
	 * Delivery is posted through the application's runOnUiThread. Listeners are called from a
	 * snapshot of the list, so they can add or remove listeners during dispatch. References found
	 * cleared are removed after the loop.
	 */
	private void notifyListeners(final int what, final Object obj, final int arg1) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One Message object is handed to every listener in turn, so a change one listener
				// makes to it is seen by the next.
				Message msg = new Message();
				msg.what = what;
				msg.obj = obj;
				msg.arg1 = arg1;
				List<WeakReference<OnEventListener>> invalidListeners = new ArrayList<WeakReference<OnEventListener>>();
				List<WeakReference<OnEventListener>> cloneListeners = 
						new ArrayList<WeakReference<OnEventListener>>(mAppStateChangeListeners);

				for (WeakReference<OnEventListener> listenerRef : cloneListeners) {
					OnEventListener listener = listenerRef.get();
					if (listener != null) {
						listener.onEvent(msg);
					} else {
						invalidListeners.add(listenerRef);
					}
				}
				if (invalidListeners.size() > 0) {
					for (WeakReference<OnEventListener> invalidListener : invalidListeners) {
						mAppStateChangeListeners.remove(invalidListener);
					}
				}
			}
		});
	}

	/**
	 * Matches by identity, so adding the same listener twice keeps one entry. Only a weak
	 * reference is stored.
	 */
	public void addOnEventListener(OnEventListener listener) {
		for (WeakReference<OnEventListener> listenerRef : mAppStateChangeListeners) {
			if (listenerRef.get() == listener) {
				return;
			}
		}

		mAppStateChangeListeners.add(new WeakReference<OnEventListener>(listener));
	}

	/**
	 * Removes the first reference that points to this listener. Cleared references are left for
	 * notifyListeners to drop.
	 */
	public void removeOnEventListener(OnEventListener listener) {
		for (WeakReference<OnEventListener> listenerRef : mAppStateChangeListeners) {
			if (listenerRef.get() == listener) {
				mAppStateChangeListeners.remove(listenerRef);
				break;
			}
		}
	}

	public UpgradeManager getUpgradeManager() {
		return mUpgradeManager;
	}

	/**
	 * The event codes arrive in Message.what, with the payload in obj and a status in arg1. All
	 * codes are distinct but not in order, and they are imported statically at the top so the
	 * manager can use them unqualified.
	 */
	public interface OnEventListener {
		public static final int EVENT_DOWNLOAD_STATE_CHANGED 	= 0;
		public static final int EVENT_DOWNLOAD_PROGRESS_CHANGED = 1;

		public static final int EVENT_PACKAGE_ADDED             = 3;
		public static final int EVENT_PACKAGE_REMOVED           = 2; 

		public static final int EVENT_SEARCH_RESULT 			= 9;
		public static final int EVENT_SEARCH_LIST_CHANGED 		= 6;

		public static final int EVENT_INSTALL_STATE_CHANGED 	= 10;

		public static final int EVENT_APPTYPE_LIST_CHANGED 		= 11;
		public static final int EVENT_APP_DETAIL_RECEIVED 		= 8;
		
		public static final int EVENT_APP_IOS_DETAIL_RECEIVED 		= 13;
		public static final int EVENT_APP_ANDROID_DETAIL_RECEIVED 	= 14;
		public static final int EVENT_ANDROID_PLATFORM_CHANGED 		= 15;
		public static final int EVENT_IOS_COMMENTS_RECEIVED 		= 16;
		public static final int EVENT_ANDROID_COMMENTS_RECEIVED 	= 17;	
		public static final int EVENT_MEDIA_TYPE_RECEIVED 	    	= 18;	
		public static final int EVENT_RANK_LIST_CHANGED 	= 12;	

		public static final int EVENT_CHECK_UPDATE = 33;

		public static final int EVENT_HOME_LIST_CHANGED = 30;
		public static final int EVENT_SEARCH_MODEL_SEARCH = 31;
		public static final int EVENT_FEEDBACK_SUBMINT = 32;

        public static final int EVENT_USER_LOGIN = 34;
        public static final int EVENT_USER_FORGET_SEND = 35;
	    public static final int EVENT_USER_MODIFY_DATA = 36;
	    public static final int EVENT_USER_MODIFY_APPLIST = 37;
	       
	    public static final int EVENT_GET_BATCH_APP_INFO = 38;
	    
	    public static final int EVENT_GET_TODAY_RECOMMEND_INFO = 39;
	    public static final int EVENT_GET_ALL_TODAY_RECOMMEND_INFO = 40;
	       
	    public static final int EVENT_ADD_DAILYCOMMENT = 41;
	    public static final int EVENT_MAJE_ADVANCE = 42;
	    public static final int EVENT_GET_DAILYCOMMENT = 43;
        
	    public static final int EVENT_GET_GETGAMEGIFCONFINFO = 44;
        public static final int EVENT_GET_GETGAMEGIF = 45;
        public static final int EVENT_GET_GETGAMEGIFCONFINFOBYID = 46;
        public static final int EVENT_GET_USERSOFTSCORE = 47;
        public static final int EVENT_GET_USERSOFTSCORE_DETAIL = 48;
        //SDK 协议获取事件
        public static final int EVENT_GET_SDK_PROTOCAL= 49;
	    
		/**
		 * The type of msg.obj depends on msg.what. For most reply events, a failure arrives as
		 * null.
		 */
		abstract public void onEvent(Message msg);
	}
}
