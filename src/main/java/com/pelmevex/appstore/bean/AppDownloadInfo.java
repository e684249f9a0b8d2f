/*
 * Serializable, mutable record of one app's download and install state: identity, local version,
 * icon, size, URL, file path, progress, install type and state, and platform ID. toJson and
 * toObject convert some of these fields to and from a fastjson JSONObject with upper-case keys.
 * Progress, install state, type, download state and the installed and update flags are not carried
 * over, so toObject gives them their field defaults. The copy constructor copies field by field
 * but leaves out the icon Drawable and the update flag.
 */
package com.pelmevex.appstore.bean;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class AppDownloadInfo implements Serializable {

	private static final long serialVersionUID = -2211570001066597371L;

	/** 有更新	 */
	private boolean isUpdate = false;

	/** 系统应用没有更新，标记为3 */
	public static final int INSTALL_TYPE_SYSTEM = 3;

	/** 未安装的，标记为1 */
	public static final int INSTALL_TYPE_NOT_INSTALL = 1;

	/** 已安装，没有更新，标记为2 */
	public static final int INSTALL_TYPE_INSTALLED = 2;
	
	/** 系统应用，有更新，标记为4 */
	public static final int INSTALL_TYPE_UPDATED_SYSTEM = 4;

	/**
	 * The install-state values 11 to 13 are kept apart from the install-type values 1 to 4, so the
	 * two kinds of code never share a number.
	 */
	public static final int INSTALL_STATE_NOT_INSTALLED = 11;
	public static final int INSTALL_STATE_INSTALLING = 12;
	public static final int INSTALL_STATE_COMPLETED = 13;

	/** apk 名称 */
	private String name;
	// 包名
	private String packageName;
	// 已安装版本号
	private String localVersionCode;
	// 已安装版本名
	private String localVersionName;
	// 图标URL
	private String iconUrl;
	// 图标图片
	private Drawable apkIcon;

	/** 大小 */
	private String sApkSize;

	/** 下载地址 */
	private String apkUrl;

	/** 下载路径 */
	private String downloadPath;

	/** 应用ID*/
	private String id;
	
	/** 安装状态 */
	private int installState = INSTALL_STATE_NOT_INSTALLED;

	/** 安装类型，1：未安装，2：已安装，3：系统应用 */
	private int type = INSTALL_TYPE_NOT_INSTALL;

	/** 下载进度 */
	private int downloadProgress = -1;

	/**
	 * 下载状态
	 */
	private int downloadState = 1;

	/**是否已安装*/
	private boolean installed = false;
	
	/**
	 * Platform this download belongs to; it is saved and restored through JSON under PLATFORMID.
	 */
	private int iPlatformId;
	
	/**
	 * 构造方法
	 */
	public AppDownloadInfo() {
	}

	/**
	 * The copy has a null icon and isUpdate false, whatever the source holds, because neither is
	 * copied here. Every other field is assigned directly from the source.
	 */
	public AppDownloadInfo(AppDownloadInfo other) {
		this.name = other.name;
		this.packageName = other.packageName;
		this.localVersionCode = other.localVersionCode;
		this.localVersionName = other.localVersionName;
		this.iconUrl = other.iconUrl;
		this.sApkSize = other.sApkSize;
		this.apkUrl = other.apkUrl;
		this.downloadPath = other.downloadPath;
		// The state fields are copied here even though toJson drops them, so a copy keeps the
		// current progress and install state.
		this.installState = other.installState;
		this.type = other.type;
		this.downloadState = other.downloadState;
		this.downloadProgress = other.downloadProgress;
		this.installed = other.installed;
		this.iPlatformId = other.iPlatformId;
		this.id = other.id;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * This flag is neither copied by the copy constructor nor written by toJson, so it must be set
	 * again after either one.
	 */
	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * @param apkIcon
	 *            the apkIcon to set
	 */
	public void setApkIcon(Drawable apkIcon) {
		// The icon is kept only on this object: toJson leaves it out and the copy constructor
		// skips it.
		this.apkIcon = apkIcon;
	}

	public Drawable getApkIcon() {
		return this.apkIcon;
	}
	
	/**
	 * Written and read under the JSON key ID.
	 */
	public void setAppId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return id;
	}
	public void setApkUrl(String url) {
		this.apkUrl = url;
	}

	public String getApkUrl() {
		return apkUrl;
	}
	/**
	 * @return the name
	 */
	public String getAppName( ) {
		return this.name;
	}

	/**
	 * @param sName
	 *            the name to set
	 */
	public void setAppName( String sName ) {
		this.name = sName;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName( ) {
		return this.packageName;
	}

	/**
	 * @param packageName
	 *            the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}


	/**
	 * @return the localVersionCode
	 */
	public String getLocalVersionCode( ) {
		return this.localVersionCode;
	}

	/**
	 * @param sVersion
	 *            the localVersionCode to set
	 */
	public void setLocalVersionCode( String sVersion ) {
		// The version code is kept as a string here, while AppInfo holds its version code as an
		// int.
		this.localVersionCode = sVersion;
	}

	/**
	 * @return the localVersionName
	 */
	public String getLocalVersionName( ) {
		return this.localVersionName;
	}

	/**
	 * @param localVersionString
	 *            the localVersionName to set
	 */
	public void setLocalVersionName( String localVersionString ) {
		this.localVersionName = localVersionString;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl( ) {
		return this.iconUrl;
	}

	/**
	 * @param strUrl
	 *            the iconUrl to set
	 */
	public void setIconUrl( String strUrl ) {
		this.iconUrl = strUrl;
	}

	/**
	 * @return the apk file size
	 */
	public String getApkSize( ) {
		return sApkSize;
	}

	/**
	 * @param size
	 */
	public void setApkSize( String size ) {
		this.sApkSize = size;
	}

	/**
	 * @param path
	 */
	public void setDownloadPath( String path ) {
		this.downloadPath = path;
	}

	/**
	 * @return download path
	 */
	public String getDownloadPath( ) {
		return downloadPath;
	}

	/**
	 * @return 安装状态
	 */
	public int getInstallState( ) {
		return installState;
	}

	/**
	 * @param installState
	 *            安装状态
	 */
	public void setInstallState( int installState ) {
		// Stores any int without checking it against the INSTALL_STATE constants.
		this.installState = installState;
	}


	/**
	 * @return 下载进度
	 */
	public int getDownloadProgress( ) {
		return downloadProgress;
	}

	/**
	 * @param downloadProgress
	 *            下载进度
	 */
	public void setDownloadProgress( int downloadProgress ) {
		// Stores any int with no range check; the field starts at -1 before any progress is set.
		this.downloadProgress = downloadProgress;
	}


	/**
	 * @return 是否已安装
	 */
	public boolean isInstalled() {
		return installed;
	}

	/**
	 * @param installed
	 */
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	/**
	 * @return 安装类型
	 */
	public int getType( ) {
		return type;
	}

	/**
	 * @param type
	 */
	public void setType( int type ) {
		// Stores any int; the INSTALL_TYPE constants 1 to 4 are the only values this class defines
		// for it.
		this.type = type;
	}

	/**
	 * No constant here names the download-state values; the field starts at 1.
	 */
	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState( int downloadState ) {
		this.downloadState = downloadState;
	}

	public void setPlatformID(int id){
		iPlatformId = id;
	}
	public int getPlatformID(){
		return iPlatformId;
	}
	
	/**
	 * Builds a flat object from the identity, version, icon, size, URL, path and platform fields.
	 * toObject reads the same keys back.
	 */
	public static JSONObject toJson( AppDownloadInfo appDownloadInfo ) {
		JSONObject object = new JSONObject( );
		object.put( "ID", appDownloadInfo.getAppId( ) );
		object.put( "NAME", appDownloadInfo.getAppName( ) );
		object.put( "PACKAGENAME", appDownloadInfo.getPackageName( ) );
		object.put( "VERSIONCODE", appDownloadInfo.getLocalVersionCode( ) );
		object.put( "VERSIONNAME", appDownloadInfo.getLocalVersionName( ) );
		object.put( "ICONURL", appDownloadInfo.getIconUrl( ) );
		object.put( "APKSIZE", appDownloadInfo.getApkSize( ) );
		object.put( "APKURL", appDownloadInfo.getApkUrl( ) );
		object.put( "DOWNLOADPATH", appDownloadInfo.getDownloadPath( ) );
		object.put("PLATFORMID", appDownloadInfo.getPlatformID() );

		return object;
	}

	/**
	 * Reverses toJson. getString gives null for a missing key and getIntValue gives 0 for a
	 * missing PLATFORMID, so an empty object yields null strings and platform 0. All other fields
	 * keep their defaults: not installed, type 1, install state 11, progress -1, download state 1.
	 */
	public static AppDownloadInfo toObject( JSONObject object ) {
		AppDownloadInfo appDownloadInfo = new AppDownloadInfo( );
		appDownloadInfo.setAppId( object.getString( "ID" ) );
		appDownloadInfo.setAppName( object.getString( "NAME" ) );
		appDownloadInfo.setPackageName( object.getString( "PACKAGENAME" ) );
		appDownloadInfo.setLocalVersionCode( object.getString( "VERSIONCODE" ) );
		appDownloadInfo.setLocalVersionName( object.getString( "VERSIONNAME" ) );
		appDownloadInfo.setIconUrl( object.getString( "ICONURL" ) );
		appDownloadInfo.setApkSize( object.getString( "APKSIZE" ) );
		appDownloadInfo.setApkUrl( object.getString( "APKURL" ) );
		appDownloadInfo.setDownloadPath( object.getString( "DOWNLOADPATH" ) );
		appDownloadInfo.setPlatformID( object.getIntValue("PLATFORMID"));

		return appDownloadInfo;
	}
}
