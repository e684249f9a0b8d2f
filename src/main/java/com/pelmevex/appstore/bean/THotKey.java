/*
 * One trending search term with a weight; TSearchResult carries a list of these.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class THotKey implements Serializable {

	private static final long serialVersionUID = -9106751594287207974L;
	private String SKeyword;// 热搜关键字
	/**
	 * An int, so an unset weight reads as 0.
	 */
	private int IHotFactor;// 热搜系数

	public String getSKeyword() {
		return SKeyword;
	}

	public void setSKeyword(String sKeyword) {
		SKeyword = sKeyword;
	}

	public int getIHotFactor() {
		return IHotFactor;
	}

	public void setIHotFactor(int iHotFactor) {
		IHotFactor = iHotFactor;
	}

}
