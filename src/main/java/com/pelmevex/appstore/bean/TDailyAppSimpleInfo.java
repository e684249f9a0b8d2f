/*
 * Light form of a daily feature that holds only a date, a title and app info. It has none of the
 * summary text, body blocks or comments that TDailyAppInfo carries.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TDailyAppSimpleInfo implements Serializable {
	private static final long serialVersionUID = 3129872493682864870L;
	private String SDate;// 日期
	private String STitle;// 标题
	private RankAppInfo StAppInfo;// 游戏信息

	public String getSDate() {
		return SDate;
	}

	public void setSDate(String sDate) {
		SDate = sDate;
	}

	public String getSTitle() {
		return STitle;
	}

	public void setSTitle(String sTitle) {
		STitle = sTitle;
	}

	public RankAppInfo getStAppInfo() {
		return StAppInfo;
	}

	public void setStAppInfo(RankAppInfo stAppInfo) {
		StAppInfo = stAppInfo;
	}

}
