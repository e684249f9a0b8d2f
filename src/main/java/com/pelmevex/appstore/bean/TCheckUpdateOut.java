/*
 * Update-check reply for one package, covering whether a newer build exists and its version, date,
 * size, notes and download location.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TCheckUpdateOut implements Serializable {
	private static final long serialVersionUID = -48601666889262984L;

	// 包名
	public String SPackgaeName = "";

	// 是否找到新版本
	public boolean BFindNewVersion = false;

	// 新版本显示版本号
	public int INewVersionCode = 0;

	// 新版本显示版本名
	public String SNewVersionName = "";

	// 新版本更新日期
	public String SUpdatedDate = "";

	// 新版本安装包大小
	public String SApkSize = "";

	// 版本描述
	public String SUpdatedDesc = "";

	// 下载地址
	public String SDownloadUrl = "";

}
