package com.pelmevex.appstore.fileexplorer.filestore.bean;

/**
 * What an APK file declares, read with PackageManager.getPackageArchiveInfo.
 */
public class ApkInfo {

    private final String mFileName;
    private final String mPackageName;
    private final String mLabel;
    private final int mVersionCode;
    private final String mVersionName;

    public ApkInfo(String fileName, String packageName, String label, int versionCode,
            String versionName) {
        mFileName = fileName;
        mPackageName = packageName;
        mLabel = label;
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }
}
