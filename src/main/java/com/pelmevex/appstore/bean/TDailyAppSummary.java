/*
 * Header of a daily feature: its id, date, the featured game's id, a like count, title, image and
 * summary text, plus the game's full app info. TDailyAppInfo holds one of these alongside the body
 * blocks and comments.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TDailyAppSummary implements Serializable {
	private static final long serialVersionUID = 5691200126787630890L;
	private int IDailyId;// 日报编号
	/**
	 * Kept as a String, so sorting features by date depends on the sender's format.
	 */
	private String SDate;// 日期
	/**
	 * This id and StAppInfo are set independently, and nothing here keeps them in step.
	 */
	private int IGameId;// 游戏编号
	private int IWellCnt;// 点赞计数
	private String STitle;// 推荐标题
	private String SImgUrl;// 图片地址(301*100)
	private String SSummary;// 摘要内容

	private RankAppInfo StAppInfo;// 游戏信息

	public RankAppInfo getStAppInfo() {
		return StAppInfo;
	}

	public void setStAppInfo(RankAppInfo stAppInfo) {
		StAppInfo = stAppInfo;
	}

	public int getIDailyId() {
		return IDailyId;
	}

	public void setIDailyId(int iDailyId) {
		IDailyId = iDailyId;
	}

	public String getSDate() {
		return SDate;
	}

	public void setSDate(String sDate) {
		SDate = sDate;
	}

	public int getIGameId() {
		return IGameId;
	}

	public void setIGameId(int iGameId) {
		IGameId = iGameId;
	}

	public int getIWellCnt() {
		return IWellCnt;
	}

	public void setIWellCnt(int iWellCnt) {
		IWellCnt = iWellCnt;
	}

	public String getSTitle() {
		return STitle;
	}

	public void setSTitle(String sTitle) {
		STitle = sTitle;
	}

	public String getSImgUrl() {
		return SImgUrl;
	}

	public void setSImgUrl(String sImgUrl) {
		SImgUrl = sImgUrl;
	}

	public String getSSummary() {
		return SSummary;
	}

	public void setSSummary(String sSummary) {
		SSummary = sSummary;
	}

}
