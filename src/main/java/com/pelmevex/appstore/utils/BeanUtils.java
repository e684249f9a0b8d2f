/*
 * Converts between the store's app beans. Installed packages become local-info records, server app
 * details or pending updates become download records, and download records become install records.
 * Each builder returns null for a null input, and cloneAppItemInfo copies an item with a cloned
 * app info.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelmevex.appstore.bean.AppAndroidDetail;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppInstallInfo;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.ItemInfo;
import com.pelmevex.appstore.bean.TCheckUpdateOut;

import java.io.File;
import java.util.Date;

public class BeanUtils {

	/**
	 * 功能:通过已安装的app构造本地APP信息
	 * 
	 * 
	 * @param packageName
	 */
	public static AppLocalInfo construnctAppLocalInfo(Context context,
			String packageName) {
		AppLocalInfo appInfo = null;
		// A null lookup result makes the method return null.
		PackageInfo packageInfo = PackageUtils.getPackageInfo(context,
				packageName);
		if (packageInfo == null) {
			appInfo = null;
		} else {
			appInfo = new AppLocalInfo();
			appInfo.setName(PackageUtils.loadAppLabel(context, packageName));
			appInfo.setPackageName(packageName);
			appInfo.setLocalVersionCode(packageInfo.versionCode);
			appInfo.setLocalVersionName(packageInfo.versionName);
			appInfo.setPackageDir(packageInfo.applicationInfo.publicSourceDir);
			appInfo.setIconDrawable(packageInfo.applicationInfo
					.loadIcon(context.getPackageManager()));
			// The date is the last-modified time of the installed APK file, rendered with
			// Date.toGMTString.
			String date = new Date(new File(packageInfo.applicationInfo.publicSourceDir)
					.lastModified()).toGMTString();
			appInfo.setDate(date);
		}
		return appInfo;
	}


    public static AppDownloadInfo construnctAppDownloadInfo(AppAndroidDetail androidDetailInfo) {
    	AppDownloadInfo appInfo = null;
		if (androidDetailInfo == null) {
			appInfo = null;
		} else {
			appInfo = new AppDownloadInfo();
			appInfo.setAppName(androidDetailInfo.SFullName);
			appInfo.setPackageName(androidDetailInfo.SPackageName);
			appInfo.setApkUrl(androidDetailInfo.SDownloadUrl);
			// The id joins game id and platform; for example, game 42 on platform 3 gives "42_3".
			appInfo.setAppId(androidDetailInfo.IGameId+"_"+androidDetailInfo.IPlatform);
			// The server version string is stored in the version code field.
			appInfo.setLocalVersionCode(String.valueOf(androidDetailInfo.SVersion));
			appInfo.setIconUrl(androidDetailInfo.SIconUrl);
			appInfo.setPlatformID(androidDetailInfo.IPlatform);
			appInfo.setApkSize(androidDetailInfo.SApkSize);
		}
		return appInfo;

    }
	/**
	 * 功能: 通过本地信息(有升级返回的)construnctAppDownloadInfo
	 * 
	 */
	public static AppDownloadInfo construnctAppDownloadInfo(
			AppLocalInfo stAppLocalInfo) {
		AppDownloadInfo appInfo = null;
		// Only a local app flagged as needing an update produces a record.
		if (stAppLocalInfo == null || stAppLocalInfo.isNeedUpdate() == false) {
			appInfo = null;
		} else {
			TCheckUpdateOut stCheckUpdateOut = stAppLocalInfo
					.getCheckUpdateOut();
			appInfo = new AppDownloadInfo();
			appInfo.setAppName(stAppLocalInfo.getName());

			appInfo.setPackageName(stAppLocalInfo.getPackageName());
			appInfo.setApkUrl(stCheckUpdateOut.SDownloadUrl);
			// The id is the package name plus the new version code, for example
			// "com.example.game_15".
			appInfo.setAppId(stCheckUpdateOut.SPackgaeName + "_"
					+ stCheckUpdateOut.INewVersionCode);
			// This field holds a display string rather than a numeric code: the old and new
			// version names, each passed through StringUtils.formatVersion and joined by " -> ".
			appInfo.setLocalVersionCode(StringUtils.formatVersion(stAppLocalInfo
					.getLocalVersionName())
					+ " -> "
					+ StringUtils
							.formatVersion(stCheckUpdateOut.SNewVersionName));
			appInfo.setApkIcon(stAppLocalInfo.getIconDrawable());
			// Update records carry platform 0 and have the update flag set.
			appInfo.setPlatformID(0);
			appInfo.setIsUpdate(true);
			appInfo.setApkSize(stCheckUpdateOut.SApkSize);
		}
		return appInfo;
	}

	public static AppInstallInfo constructAppInstallInfo(
			AppDownloadInfo download_info) {
		AppInstallInfo res_info = null;
		if (download_info == null) {
			res_info = null;
		} else {
			res_info = new AppInstallInfo();
			res_info.mDownloadID = download_info.getAppId();
			res_info.mPackageName = download_info.getPackageName();
			res_info.mLabel = download_info.getAppName();
			res_info.mVersionCode = download_info.getLocalVersionCode();
			res_info.mVersionName = download_info.getLocalVersionName();
			// A new install record is marked as not deleted and stamped with the current time in
			// milliseconds.
			res_info.mIsDel = 0;
			res_info.mOptTime = System.currentTimeMillis();
			res_info.mLocalApkPath = download_info.getDownloadPath();
		}

		return res_info;
	}
	
	/**
	 * Both the argument and its app info must be non-null; the type is copied and the app info is
	 * cloned.
	 */
	public static ItemInfo cloneAppItemInfo(ItemInfo item_info) {
		ItemInfo clone_info = new ItemInfo();
		clone_info.setType(item_info.getType());
		clone_info.setAppInfo(item_info.getAppInfo().clone());
		return clone_info;
	}
}
