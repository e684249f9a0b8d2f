/*
 * Serializable, cloneable app listing that pairs fields sent by the server with a LocalInfo object
 * holding local state. clone makes a copy that shares no list or LocalInfo with its source.
 * copyServerFields refreshes only the server fields in place and keeps the existing LocalInfo.
 * equals compares LocalInfo identity, not field values.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = -4463708835045095177L;

	private String name;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String publishTime;
	private String size;
	private String apkUrl;
	private String posterUrl;
	private String downloadCount;
	private String brief;
	private String developer;
	private String updateContent;
	private String controllerSupport;
	/**
	 * Starts as an empty list, but setSnapshotsUrls stores whatever list it is given by reference.
	 * clone and copyServerFields copy it through the ArrayList constructor, which throws
	 * NullPointerException on null.
	 */
	private List<String> snapshotsUrls = new ArrayList<String>();
	private String category;
	private float rate;
	private String iconUrl;
	/**
	 * Starts non-null so a fresh object has a LocalInfo to copy in clone. The identity of this
	 * object is what equals compares.
	 */
	private LocalInfo localInfo = new LocalInfo(); // 本地信息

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

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getControllerSupport() {
		return controllerSupport;
	}

	public void setControllerSupport(String controllerSupport) {
		this.controllerSupport = controllerSupport;
	}

	public List<String> getSnapshotsUrls() {
		return snapshotsUrls;
	}

	public void setSnapshotsUrls(List<String> snapshotsUrls) {
		this.snapshotsUrls = snapshotsUrls;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * Builds the copy by hand rather than through super.clone, so only the fields assigned here
	 * are copied. A field added to the class but not listed here is left at its default in the
	 * clone.
	 */
	@Override
	public AppInfo clone() {
		AppInfo info = new AppInfo();
		info.iconUrl = iconUrl;
		info.name = name;
		info.packageName = packageName;
		info.versionName = versionName;
		info.versionCode = versionCode;
		info.publishTime = publishTime;
		info.size = size;
		info.apkUrl = apkUrl;
		info.posterUrl = posterUrl;
		info.downloadCount = downloadCount;
		info.brief = brief;
		info.developer = developer;
		info.updateContent = updateContent;
		info.controllerSupport = controllerSupport;
		// A new list, so adding or removing snapshots on the clone does not change the source; the
		// URL strings themselves are shared.
		info.snapshotsUrls = new ArrayList<String>(snapshotsUrls);
		info.category = category;
		info.rate = rate;
		// The clone gets its own LocalInfo built from this one, so a fresh clone is never equal to
		// its source under equals.
		info.localInfo = new LocalInfo(localInfo);
		return info;
	}

	/**
	 * Copies the same server fields as clone but leaves localInfo alone, so this object keeps its
	 * local state and stays equal to the same objects as before.
	 */
	public void copyServerFields(AppInfo appInfo) {
		this.iconUrl = appInfo.iconUrl;
		this.name = appInfo.name;
		this.packageName = appInfo.packageName;
		this.versionName = appInfo.versionName;
		this.versionCode = appInfo.versionCode;
		this.publishTime = appInfo.publishTime;
		this.size = appInfo.size;
		this.apkUrl = appInfo.apkUrl;
		this.posterUrl = appInfo.posterUrl;
		this.downloadCount = appInfo.downloadCount;
		this.brief = appInfo.brief;
		this.developer = appInfo.developer;
		this.updateContent = appInfo.updateContent;
		this.controllerSupport = appInfo.controllerSupport;
		this.snapshotsUrls = new ArrayList<String>(appInfo.snapshotsUrls);
		this.category = appInfo.category;
		this.rate = appInfo.rate;
	}

	public void setLocalInfo(LocalInfo localInfo) {
		this.localInfo = localInfo;
	}

	public LocalInfo getLocalInfo() {
		return localInfo;
	}

	/**
	 * Two AppInfo objects are equal only when they hold the very same LocalInfo instance. Two
	 * objects with identical data but separate LocalInfo objects are not equal, and two with null
	 * localInfo are.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AppInfo) {
			AppInfo i = (AppInfo) o;
			// This is a reference comparison, not a call to LocalInfo.equals.
			if (i.getLocalInfo() == this.localInfo) {
				return true;
			}
		}
		return false;
	}

}
