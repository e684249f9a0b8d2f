/*
 * Holds one installed app's local details (name, package, local version, install path, icon, a
 * date string and a system-app flag) together with the update check result the server returned for
 * it. isNeedUpdate compares the local version code with that result and consults the
 * UpdateIgnoreManager singleton's ignore list, so it can only return true after setCheckUpdateOut
 * has been called.
 */
package com.pelmevex.appstore.bean;

import android.graphics.drawable.Drawable;

import com.pelmevex.appstore.update.UpdateIgnoreManager;

import java.io.Serializable;

/**
 * 本地应用数据记录
 */
public class AppLocalInfo implements Serializable {
    private static final long serialVersionUID = -1770131263464582078L;
    private String name;
    private String packageName; // package name
    private int localVersionCode; // 本地版本号
    private String localVersionName; // 本地版本名称
    private String packageDir; // 包路径

    private Drawable icon; // 应用图标
    /**
     * Starts as an empty string rather than null, so getDate on a fresh object returns "".
     */
    private String date = "";

    /**
     * Null until setCheckUpdateOut runs; isNeedUpdate treats null as no update available.
     */
    private TCheckUpdateOut stCheckUpdateOut;
    private boolean isSysApp = false; // 是否系统应用

    public String getPackageDir() {
        return packageDir;
    }

    public void setPackageDir(String packageDir) {
        this.packageDir = packageDir;
    }

    public AppLocalInfo() {
        super();
    }

    /**
     * Copies only name, package, both version fields, package path and date. Icon, update result
     * and the system-app flag keep their field defaults (null, null, false), so the copy reports
     * no update until a result is set on it.
     */
    public AppLocalInfo(AppLocalInfo localAppInfo) {
        name = localAppInfo.name;
        packageName = localAppInfo.packageName;
        localVersionCode = localAppInfo.localVersionCode;
        localVersionName = localAppInfo.localVersionName;

        packageDir = localAppInfo.packageDir;
        date = localAppInfo.date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getLocalVersionCode() {
        return localVersionCode;
    }

    public void setLocalVersionCode(int localVersion) {
        this.localVersionCode = localVersion;
    }

    public String getLocalVersionName() {
        return localVersionName;
    }

    public void setLocalVersionName(String localVersionString) {
        this.localVersionName = localVersionString;
    }

    public Drawable getIconDrawable() {
        return icon;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.icon = iconDrawable;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String newDate) {
        this.date = newDate;
    }

    public boolean isSysApp() {
        return isSysApp;
    }

    public void setSysApp(boolean isSysApp) {
        this.isSysApp = isSysApp;
    }

    public void setCheckUpdateOut(TCheckUpdateOut stCheckUpdateOut) {
        this.stCheckUpdateOut = stCheckUpdateOut;
    }

    public TCheckUpdateOut getCheckUpdateOut() {
        return this.stCheckUpdateOut;
    }

    /**
     * True only if all three hold: a result exists, the local code is below its INewVersionCode,
     * and the result's own package name is not ignored. Example: local 12 and server 15, not
     * ignored, gives true; local 15 and server 15 gives false.
     */
    public boolean isNeedUpdate() {
        boolean bRet = false;
        if (stCheckUpdateOut != null
                && localVersionCode < stCheckUpdateOut.INewVersionCode
                && !UpdateIgnoreManager.getInstance().checkIsInIgnoreList(
                        stCheckUpdateOut.SPackgaeName))
            bRet = true;
        return bRet;
    }
}
