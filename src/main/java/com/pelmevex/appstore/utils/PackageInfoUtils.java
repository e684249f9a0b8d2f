/*
 * Reads the label, icon, version name and file size of an APK file that is not installed, and
 * checks whether a package is installed. The constructor stores the context and package manager in
 * static fields, so every instance uses the ones from the most recently constructed instance.
 * getApkIcon takes its own context instead. Each reader parses the archive through getPackageInfo
 * and returns null, or -1 for the size, when parsing fails.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;

public class PackageInfoUtils {
    private static PackageManager pm;
    private static Context mContext;

    public PackageInfoUtils(Context context) {
        mContext = context;
        pm = mContext.getPackageManager();
    }

    public PackageInfo getPackageInfo(String apkFilepath) {
        PackageInfo pkgInfo = null;
        try {
            // Any exception from parsing is printed and turns into a null result.
            pkgInfo = pm.getPackageArchiveInfo(apkFilepath, 0x05);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }

    public CharSequence getAppLabel(String apkFilepath) {
        PackageInfo pkgInfo = getPackageInfo(apkFilepath);
        if (pkgInfo == null) {
            return null;
        }

        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        // The package manager resolves labels and icons through these source paths, so they are
        // pointed at the APK file itself; the same block repeats in each reader.
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkFilepath;
            appInfo.publicSourceDir = apkFilepath;
        }
        return pm.getApplicationLabel(appInfo);
    }

    public Drawable getAppIcon(String apkFilepath) {
        PackageInfo pkgInfo = getPackageInfo(apkFilepath);
        if (pkgInfo == null) {
            return null;
        }

        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkFilepath;
            appInfo.publicSourceDir = apkFilepath;
        }

        return pm.getApplicationIcon(appInfo);
    }


    /**
     * Static variant of getAppIcon that uses the given context's package manager. A null path or
     * an unparseable file gives null, and parse exceptions are not caught here.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        Drawable drawable = null;
        if (apkPath != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo getPackageInfo = pm.getPackageArchiveInfo(apkPath, 0x05);
            if (getPackageInfo != null) {
                ApplicationInfo appInfo = getPackageInfo.applicationInfo;
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }

                drawable = pm.getApplicationIcon(appInfo);
            }
        }
        return drawable;
    }

    /**
     * Returns the versionName string, not a numeric code, and null when the file cannot be parsed.
     */
    public String getAppVerSionCode(String apkFilepath) {
        PackageInfo pkgInfo = getPackageInfo(apkFilepath);
        if (pkgInfo == null) {
            return null;
        }

        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkFilepath;
            appInfo.publicSourceDir = apkFilepath;
        }
        return pkgInfo.versionName;
    }


    public long getAppSize(String apkFilepath) {
        PackageInfo pkgInfo = getPackageInfo(apkFilepath);
        if (pkgInfo == null) {
            return -1;
        }

        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        if (Build.VERSION.SDK_INT >= 8) {
            appInfo.sourceDir = apkFilepath;
            appInfo.publicSourceDir = apkFilepath;
        }
        // The size is the APK file's length in bytes, read from publicSourceDir, which on SDK 8
        // and above is the given path.
        File file = new File(appInfo.publicSourceDir);
        return file.length();
    }
    /**
     * Returns true only when the package manager finds the name; NameNotFoundException yields
     * false.
     */
    public boolean isApkInstalled(String packagename) {
        boolean status = false;
        try {
            pm.getPackageInfo(packagename, 8192);
            status = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return status;
    }

}
