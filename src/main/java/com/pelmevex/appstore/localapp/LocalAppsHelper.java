/*
 * Keeps two in-memory records of apps: a list of user-installed launcher apps built from the
 * PackageManager, and a map of install-history rows from LocalAppsProvider keyed by package name.
 * The list is filled by initLoadLocalApps, or lazily by getLocalAppList(boolean), and then kept
 * current by onAppInstalled and onAppUninstalled. The map is filled by initLoadInstallApps;
 * refreshInstallApps then inserts or updates both the map and the provider table, carrying the row
 * id returned by the insert into later updates. The class is used as a single shared instance from
 * getInstance.
 */
package com.pelmevex.appstore.localapp;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppInstallInfo;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.ItemInfo;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.PackageUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalAppsHelper {
	public static final String TAG = "LocalAppsHelper";
	/**
	 * Created on first getInstance call and reused afterwards.
	 */
	private static LocalAppsHelper sInstance;
	
	public static final int APP_WHITE_LIST = 1;
	public static final int APP_BLACK_LIST = 0;
	public static final int APP_UNSYSTEM = 2;
	public static final int APP_SYSTEM = 3;
	public static final int APP_ALL = -1;
	public static final int APP_INSTALLED = 0x1000;
	public static final int APP_UNISNTALLED = APP_INSTALLED + 1;
	
	public static final String KEY_PACKAGE_NAME = "package_name";
	public static final String KEY_OPERATION_TIME = "operation_time";
	public static final String KEY_IS_DEL = "is_del";
	public static final String KEY_APP_NAME = "app_name";
	public static final String KEY_USER_ID = "user_id";
	
	/**
	 * SQL order clause that sorts rows by operation_time with the largest value first.
	 */
	public static final String ORDER_BY_OPERATION_TIME = KEY_OPERATION_TIME + " DESC";
	
    public static final String NAME = "name";
    public static final String VERSION_CODE = "versionCode";
    public static final String VERSION_NAME = "versionName";
    public static final String PERMISSION = "permission";
    public static final String PROGRESS = "progress";
    public static final String PACKAGE_NAME = "packageName";
    public static final String ICON_PATH = "iconPath";
    public static final String POSTER_URL = "posterUrl";
    public static final String HAS_UPDATE = "hasUpdate";
    public static final String DOWNLOAD_STATE = "downloadState";
    public static final String INSTALL_TYPE = "installType";
    public static final String DATE = "date";
	
	private List<ItemInfo> mLocalApps;
	private List<ItemInfo> mLocalSysApps;
	private List<ItemInfo> mLocalMyApps;
	
	/**
	 * Non-system launcher apps, other than this app itself; each call of initLoadLocalApps
	 * replaces the whole list.
	 */
	private List<AppLocalInfo> mLocalAppList;
	
	/**
	 * Held only while initLoadLocalApps rebuilds the list; the other methods read and change the
	 * list without it.
	 */
	private final Object mLock = new Object();
	
	/**
	 * One entry per package name; a later row or refresh with the same package replaces the
	 * earlier entry.
	 */
	private Map<String, AppInstallInfo> mInstallAppList;;
	
	public static LocalAppsHelper getInstance() {
		if (sInstance == null) {
			sInstance = new LocalAppsHelper();
		}
		return sInstance;
	}

	public void initLoadLocalApps() {
		synchronized (mLock) {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        Context appContext = PelmevexApplication.getInstance();
        
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager pm = PelmevexApplication.getInstance().getPackageManager();
        // Only activities matching MAIN with the LAUNCHER category are returned, so apps with no
        // launcher icon never enter the list.
        List<ResolveInfo> installedApps = PackageUtils.queryIntentActivities(appContext, mainIntent, 0);
        String selfPkgName = PackageUtils.getSelfPackageName();
      
        // sort by last update time, newest first
        try {
            // Ascending order from InstallDateComparator followed by reverse gives descending
            // order; if the sort throws, the list keeps the query's order and is still reversed
            // only if sorting succeeded.
            Collections.sort(installedApps, new InstallDateComparator(pm));
            Collections.reverse(installedApps);
        } catch (Exception x) {
            // ignored
        }
        
        mLocalAppList = new ArrayList<AppLocalInfo>();
		for (ResolveInfo app : installedApps) {
            String pkgName = app.activityInfo.packageName;
            // This app and system apps are skipped before any AppLocalInfo is built.
            if (pkgName.equals(selfPkgName) || PackageUtils.isSystemApplication(appContext, pkgName)) {
                continue;
            }
            
            AppLocalInfo item = BeanUtils.construnctAppLocalInfo(PelmevexApplication.getInstance(), pkgName);
            // A package for which construnctAppLocalInfo returns null is left out of the list.
            if (item != null) {
                if (!PackageUtils.isSystemApplication(appContext, pkgName)) {
                    item.setSysApp(false);
                    mLocalAppList.add(item);
                } else {
                    item.setSysApp(true);
                }
            }
        }
		}
	}
	
	public List<AppLocalInfo> getLocalAppList(boolean bNeedRefreshList) {
		if (bNeedRefreshList || mLocalAppList == null) {
			initLoadLocalApps();
		}
	
		return mLocalAppList;
	}
	
	/**
	 * Scans the loaded list linearly and matches package names without regard to case;
	 * initLoadLocalApps or getLocalAppList must have run first so the list exists.
	 */
	public boolean checkPackageInstalled(String packageName) {
		
		boolean bInstalled = false;
		Iterator<AppLocalInfo>It = mLocalAppList.iterator();
		while (It.hasNext()) {
			AppLocalInfo localInfo = It.next();
			if (localInfo.getPackageName().equalsIgnoreCase(packageName)) {
				bInstalled = true;
				break;
			}
		}
		return bInstalled;
	}
	
	/**
	 * APP_UNSYSTEM and APP_SYSTEM pick their own lists; every other value, such as APP_ALL,
	 * returns mLocalApps.
	 */
	public List<ItemInfo> getLocalAppList(int permission) {
		if (permission == APP_UNSYSTEM) {
			return mLocalMyApps;
		} else if (permission == APP_SYSTEM) {
			return mLocalSysApps;
		}
		
		return mLocalApps;
	}
	
	/**
	 * Removes every entry whose package name matches without regard to case, not just the first.
	 */
	public void onAppUninstalled(String pkgName) {
		Iterator<AppLocalInfo>It = mLocalAppList.iterator();
		while (It.hasNext()) {
			AppLocalInfo localInfo = It.next();
			if (localInfo.getPackageName().equalsIgnoreCase(pkgName)) {
				It.remove();
			}
		}
	}
	
	/**
	 * This app's own package is ignored, and system packages are built but not added to the list.
	 */
	public void onAppInstalled(String pkgName) {
		String selfPkgName = PackageUtils.getSelfPackageName();
        if (!pkgName.equals(selfPkgName)) {   
            AppLocalInfo item = BeanUtils.construnctAppLocalInfo(PelmevexApplication.getInstance(), pkgName);
            if (item == null) {
                return;
            }
            if (!PackageUtils.isSystemApplication(PelmevexApplication.getInstance(), pkgName)) {
                item.setSysApp(false);
                // New installs go to index 0, which keeps the newest-first order of the loaded
                // list. An update replaces the row of the version it replaces.
                onAppUninstalled(pkgName);
                mLocalAppList.add(0, item);
            } else {
                item.setSysApp(true);
            }
        }
	}
	
	public void initLoadInstallApps() {
		mInstallAppList = new HashMap<String, AppInstallInfo>();
		
		Context ctx = PelmevexApplication.getInstance().getApplicationContext();
		
		// Reads every history row with no selection or sort, so when two rows share a package the
		// one the cursor returns last is kept.
		Cursor cs = ctx.getContentResolver().query(LocalAppsProvider.URI_APPS_HISTORY, null, null, null, null);
		
		while (cs.moveToNext()) {
			AppInstallInfo info = new AppInstallInfo(cs);
			mInstallAppList.put(info.mPackageName, info);
		}
		
		cs.close();
	}
	
	public void addAppInstallInfo(AppInstallInfo info) {
		
		ContentValues v = new ContentValues();
		v.put("download_id", info.mDownloadID);
		v.put(LocalAppsHelper.KEY_PACKAGE_NAME, info.mPackageName);
		v.put("label", info.mLabel);
		v.put("version_code", info.mVersionCode);
		v.put("version_name", info.mVersionName);
		v.put(LocalAppsHelper.KEY_OPERATION_TIME, info.mOptTime);
		v.put(LocalAppsHelper.KEY_IS_DEL, info.mIsDel);
		v.put("local_path", info.mLocalApkPath);
		
		Uri ret = PelmevexApplication.getInstance().getApplicationContext().getContentResolver().insert(LocalAppsProvider.URI_APPS_HISTORY, v);
		// The provider returns the new row's Uri; its last path segment is parsed as the row id,
		// which updateAppInstallInfo later uses to find the row.
		info.mTableId = Integer.parseInt(ret.getLastPathSegment());
	}
	
	public void updateAppInstallInfo(AppInstallInfo info) {
		
		ContentValues v = new ContentValues();
		v.put("download_id", info.mDownloadID);
		v.put(LocalAppsHelper.KEY_PACKAGE_NAME, info.mPackageName);
		v.put("label", info.mLabel);
		v.put("version_code", info.mVersionCode);
		v.put("version_name", info.mVersionName);
		v.put(LocalAppsHelper.KEY_OPERATION_TIME, info.mOptTime);
		v.put(LocalAppsHelper.KEY_IS_DEL, info.mIsDel);
		v.put("local_path", info.mLocalApkPath);
		
		// Only the row whose _id equals info.mTableId is rewritten, with all eight columns taken
		// from info.
		PelmevexApplication.getInstance().getApplicationContext()
				.getContentResolver().update(LocalAppsProvider.URI_APPS_HISTORY, v, "_id = ?", 
						new String[]{""+info.mTableId});
	}
	
	/**
	 * initLoadInstallApps must have run first, since the map is only created there.
	 */
	public void refreshInstallApps(AppInstallInfo info) {
		
		AppInstallInfo hasInfo = mInstallAppList.get(info.mPackageName);
		
		if (hasInfo == null) {
			addAppInstallInfo(info);
			mInstallAppList.put(info.mPackageName, info);
		} else {
			// For a known package, the new entry takes the stored entry's mTableId from the
			// earlier insert, and is written back and updated.
			info.mTableId = hasInfo.mTableId;
			mInstallAppList.put(info.mPackageName, info);
			updateAppInstallInfo(info);
		}
	}
	
	public Map<String, AppInstallInfo> getAppInstallList() {
		return mInstallAppList;
	}
	
	public AppInstallInfo getAppInstallInfo(String pkgName) {
		return mInstallAppList == null ? null : mInstallAppList.get(pkgName);
	}
	
	/**
	 * Null or empty ids return null; otherwise the map is scanned and the first entry whose
	 * mDownloadID matches without regard to case is returned, in HashMap iteration order.
	 */
	public AppInstallInfo getAppInstallInfoByGameId(String gameId) {
		if (mInstallAppList == null || gameId == null || gameId.isEmpty())
			return null;
		
		Iterator<Map.Entry<String, AppInstallInfo>> it = mInstallAppList.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<String, AppInstallInfo>entry = it.next();
			AppInstallInfo info = entry.getValue();
			if (gameId.equalsIgnoreCase(info.mDownloadID))
				return info;
		}
		
		return null;
	}
	
	/**
	 * Orders launcher entries by the lastUpdateTime of their packages.
	 */
	private class InstallDateComparator implements Comparator<ResolveInfo> {
        private final Collator sCollator = Collator.getInstance();
        private PackageManager mPM;

        public InstallDateComparator(PackageManager pm) {
            mPM = pm;
        }

        @Override
        public final int compare(ResolveInfo a, ResolveInfo b) {
            PackageInfo pkgInfo_a = null;
            PackageInfo pkgInfo_b = null;
            try {
                String pkgName_a = a.activityInfo.packageName;
                String pkgName_b = b.activityInfo.packageName;
                pkgInfo_a = mPM.getPackageInfo(pkgName_a, 0);
                pkgInfo_b = mPM.getPackageInfo(pkgName_b, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // ignored
            }
            
            long installTime_a = 0;
            long installTime_b = 0;
            // If either package lookup failed, both times stay 0 and the pair compares as equal.
            if ((pkgInfo_a != null) && (pkgInfo_b != null)) {
                installTime_a = pkgInfo_a.lastUpdateTime;
                installTime_b = pkgInfo_b.lastUpdateTime;
            }
            
            // The two times are turned into decimal strings and compared with the default-locale
            // Collator, not as numbers.
            return sCollator.compare(String.valueOf(installTime_a), String.valueOf(installTime_b));
        }
    }
	
}
