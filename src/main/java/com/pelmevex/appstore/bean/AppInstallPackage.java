/*
 * Plain holder for an install package's name, size as text and download path. The fields are
 * public, so the getters and setters are just another way to reach the same values.
 */
package com.pelmevex.appstore.bean;

/**
 * 应用安装包的信息
 */
public class AppInstallPackage {
	
	// 包名
	public String ApkPackageName;
	// apk大小
	public String ApkSize;
	// 存放下载安装包路径
	public String ApkDownLoadPath;

	public String getApkPackageName() {
		return ApkPackageName;
	}

	public void setApkPackageName(String apkPackageName) {
		ApkPackageName = apkPackageName;
	}

	public String getApkSize() {
		return ApkSize;
	}

	public void setApkSize(String apkSize) {
		ApkSize = apkSize;
	}

	public String getApkDownLoadPath() {
		return ApkDownLoadPath;
	}

	public void setApkDownLoadPath(String apkDownLoadPath) {
		ApkDownLoadPath = apkDownLoadPath;
	}

}
