/*
 * Serializable record that places one app in one ranking by list number, entry number and current
 * position.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TAppRankInfo implements Serializable {
	private static final long serialVersionUID = 5787917193010639852L;
	/**
	 * Int fields default to 0, so an unset record reads as position 0 of list 0.
	 */
	private int IGenre;//排行榜编号
	private int IRankId;//游戏编号
	private int IRankIndex;//应用所在排行榜的实时排名
	public int getIGenre() {
		return IGenre;
	}
	public void setIGenre(int iGenre) {
		IGenre = iGenre;
	}
	public int getIRankId() {
		return IRankId;
	}
	public void setIRankId(int iRankId) {
		IRankId = iRankId;
	}
	public int getIRankIndex() {
		return IRankIndex;
	}
	public void setIRankIndex(int iRankIndex) {
		IRankIndex = iRankIndex;
	}
}
