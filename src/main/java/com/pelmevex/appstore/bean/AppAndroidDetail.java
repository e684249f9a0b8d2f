/*
 * Serializable detail of an Android app on one platform, as sent by the server. Two local records
 * can be attached to it: an install record and a download state. getSnapshotsUrls builds a cleaned
 * screenshot list from VImgUrl and leaves VImgUrl itself unchanged.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppAndroidDetail implements Serializable {
	private static final long serialVersionUID = 8390254762666857498L;
	
	public long IGameId;
	public String SFullName;
	
	public boolean BIsSafe = false;
	public boolean BIsOfficial = false;
	
	public String SSummary;
	
	public String SArtist;
	
	public int IScore;
	public String SDownloads;
	
	public String SVersion;
	
	public String SLang;
	
	public String SReleaseDate;
	
	public String SApkSize;
	
	public String SIconUrl;
	
	public List<String> VImgUrl = new ArrayList<String>();
	
	public int IPlatform;
	
	public String SPackageName;
	
	public int IVersionCode;
	
	public String SDownloadUrl;
	
	
	/**
	 * Local state that only setAppInstallInfo fills; it is null until then.
	 */
	private  AppInstallInfo mInstallInfo;
	/**
	 * 保存（已安装/更新可安装）的包的信息
	 * @param installInfo
	 */
	public void setAppInstallInfo(AppInstallInfo installInfo){
		mInstallInfo = installInfo;
	}
	public AppInstallInfo getAppInstallInfo(){
		return mInstallInfo;
	}
	
	
	/**
	 * Download state that only setAppDownloadInfo fills; it is null until then.
	 */
	private AppDownloadInfo mDownloadInfo;
	public void setAppDownloadInfo(AppDownloadInfo downloadInfo ){
		mDownloadInfo = downloadInfo;
	}
	public AppDownloadInfo getAppDownloadInfo( ){
		return mDownloadInfo;
	}
	
	/**
	 * 获取详情中有效的截图的列表
	 * @return 去掉空白后非空的截图URL列表
	 */
	public List<String> getSnapshotsUrls( ) {
		List<String> vResult = new ArrayList<String>( );
		for ( int i = 0; i < this.VImgUrl.size( ); i++ )
		{
			String str_test =this.VImgUrl.get(i);
			// Null and empty entries are skipped before trim is called. A second check after
			// trimming drops entries that held only whitespace, so "  " is dropped and " a.png "
			// becomes "a.png".
			if ( str_test == null || str_test.isEmpty( ) ) continue;
			str_test = str_test.trim( );
			if ( str_test.isEmpty( ) ) continue;
			vResult.add( str_test );
		}
		
		return vResult;
	}
}
