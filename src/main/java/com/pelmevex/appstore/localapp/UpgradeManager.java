package com.pelmevex.appstore.localapp;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.DownLoadInstallSetingActivity;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppInfo;
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The installed apps that have a newer version, one entry per package name, in the order they
 * were found. AppStoreManager adds an app when its local info turns to "has update" and removes it
 * when that flag clears.
 */
public class UpgradeManager {

    private final AppStoreManager mManager;
    private final Map<String, AppInfo> mUpgrades = new LinkedHashMap<String, AppInfo>();

    public UpgradeManager(AppStoreManager manager) {
        mManager = manager;
    }

    /**
     * A second add for the same package replaces the first, keeping its place. With WLAN下自动更新
     * on and the phone on Wi-Fi, an update not yet in the download cache is downloaded as the
     * update list's 更新 does.
     */
    public synchronized void addUpgrade(AppInfo info) {
        if (info != null && info.getPackageName() != null) {
            mUpgrades.put(info.getPackageName(), info);
            if (DownLoadInstallSetingActivity.getIsAutoUpdateByWifi()
                    && NetworkUtils.reportNetType(PelmevexApplication.getInstance()) == 1) {
                AppLocalInfo local = BeanUtils.construnctAppLocalInfo(PelmevexApplication.getInstance(), info.getPackageName());
                if (local != null) {
                    local.setCheckUpdateOut(mManager.mCheckUpdateReult.getCheckUpdateOut(info.getPackageName()));
                    AppDownloadInfo download = BeanUtils.construnctAppDownloadInfo(local);
                    if (download != null && !mManager.mAppDownloadInfoCacheMap.containsKey(download.getAppId())) {
                        mManager.downloadApk(download);
                    }
                }
            }
        }
    }

    public synchronized void removeUpgrade(AppInfo info) {
        if (info != null && info.getPackageName() != null) {
            mUpgrades.remove(info.getPackageName());
        }
    }
}
