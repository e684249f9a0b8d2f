/*
 * Carries one ranking page returned by the server, with the ranking type and page number it
 * belongs to, on top of whatever BaseResponse holds.
 */
package com.pelmevex.appstore.bean;

import java.util.Set;

public class RankListRequestResult extends BaseResponse {
	// 排行榜列表
	private Set<RankAppInfo> mInfoList;

	private int mRankType;
	private int mPageId;

	/**
	 * 设置应用列表
	 */
	public void setRankList(Set<RankAppInfo> iRankList) {
		// Stores the caller's set by reference; as a Set, entries equal under RankAppInfo equality
		// appear once.
		mInfoList = iRankList;
	}

	public Set<RankAppInfo> getRankList() {
		return mInfoList;
	}

	/**
	 * 设置排行榜类型
	 */
	public void setRankType(int iRankType) {
		mRankType = iRankType;
	}

	public int getRankType() {
		return mRankType;
	}

	/**
	 * 设置排行榜的页码
	 */
	public void setPageId(int iPageId) {
		mPageId = iPageId;
	}

	public int getPageId() {
		return mPageId;
	}
}
