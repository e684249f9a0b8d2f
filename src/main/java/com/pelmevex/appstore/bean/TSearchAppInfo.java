/*
 * One search hit: the app's basic info plus image urls and an author name. TSearchResult holds a
 * list of these.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TSearchAppInfo implements Serializable {

	private static final long serialVersionUID = 2023819647102663010L;
	private RankAppInfo StAppInfo;// 游戏基本信息
	/**
	 * Null until set; the Vector is stored and returned by reference.
	 */
	private Vector<String> VImgUrl;// 图片列表
	private String SArtist;// 作者

	public String getSArtist() {
		return SArtist;
	}

	public void setSArtist(String sArtist) {
		SArtist = sArtist;
	}

	public RankAppInfo getStAppInfo() {
		return StAppInfo;
	}

	public void setStAppInfo(RankAppInfo stAppInfo) {
		StAppInfo = stAppInfo;
	}

	public Vector<String> getVImgUrl() {
		return VImgUrl;
	}

	public void setVImgUrl(Vector<String> vImgUrl) {
		VImgUrl = vImgUrl;
	}

}
