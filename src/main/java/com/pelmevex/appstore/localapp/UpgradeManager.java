package com.pelmevex.appstore.localapp;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.bean.AppInfo;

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

    /** A second add for the same package replaces the first, keeping its place. */
    public synchronized void addUpgrade(AppInfo info) {
        if (info != null && info.getPackageName() != null) {
            mUpgrades.put(info.getPackageName(), info);
        }
    }

    public synchronized void removeUpgrade(AppInfo info) {
        if (info != null && info.getPackageName() != null) {
            mUpgrades.remove(info.getPackageName());
        }
    }
}
