/*
 * Ties one game's basic info and its ranking data to a score. TSoftScoreAndRecmd uses it both for
 * the user's own entry and for its recommended entries.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TSoftScore implements Serializable {
	private static final long serialVersionUID = 2170772401740924703L;

	private RankAppInfo StAppInfo;// 游戏基本信息
	private TAppRankInfo stRankInfo;//排行榜信息（游戏编号、排名等）
	public TAppRankInfo getStRankInfo() {
		return stRankInfo;
	}

	public void setStRankInfo(TAppRankInfo stRankInfo) {
		this.stRankInfo = stRankInfo;
	}

	/**
	 * Declared after the rank accessors but an ordinary field that reads 0 until set.
	 */
	private int IScore;// 评分

	public RankAppInfo getStAppInfo() {
		return StAppInfo;
	}

	public void setStAppInfo(RankAppInfo stAppInfo) {
		StAppInfo = stAppInfo;
	}

	public int getIScore() {
		return IScore;
	}

	public void setIScore(int iScore) {
		IScore = iScore;
	}

}
