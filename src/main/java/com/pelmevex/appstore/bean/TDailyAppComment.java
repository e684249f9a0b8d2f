/*
 * Serializable record of one user comment on a daily app feature. It holds ids that tie it to the
 * feature, a like count, the commenter's identity and display fields, the text and its time. Its
 * accessors only store and return values and run no checks.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TDailyAppComment implements Serializable {
	private static final long serialVersionUID = -9122872342371697002L;

	/**
	 * This is the comment's own id. Ints default to 0 and Strings to null until set.
	 */
	private int ICommentId;
	/**
	 * Ties the comment to a feature through the same kind of daily id that TDailyAppSummary and
	 * TDailyAppDetail carry.
	 */
	private int IDailyId;
	private int IWellCnt;
	private String SUin;
	private String SUname;
	private String SNick;
	private String SAvatar;
	private String SContent;
	/**
	 * Kept as a String, so its format is whatever the sender used.
	 */
	private String SCommentTime;

	public int getICommentId() {
		return ICommentId;
	}

	public void setICommentId(int iCommentId) {
		ICommentId = iCommentId;
	}

	public int getIDailyId() {
		return IDailyId;
	}

	public void setIDailyId(int iDailyId) {
		IDailyId = iDailyId;
	}

	public int getIWellCnt() {
		return IWellCnt;
	}

	public void setIWellCnt(int iWellCnt) {
		IWellCnt = iWellCnt;
	}

	public String getSUin() {
		return SUin;
	}

	public void setSUin(String sUin) {
		SUin = sUin;
	}

	public String getSUname() {
		return SUname;
	}

	public void setSUname(String sUname) {
		SUname = sUname;
	}

	public String getSNick() {
		return SNick;
	}

	public void setSNick(String sNick) {
		SNick = sNick;
	}

	public String getSAvatar() {
		return SAvatar;
	}

	public void setSAvatar(String sAvatar) {
		SAvatar = sAvatar;
	}

	public String getSContent() {
		return SContent;
	}

	public void setSContent(String sContent) {
		SContent = sContent;
	}

	public String getSCommentTime() {
		return SCommentTime;
	}

	public void setSCommentTime(String sCommentTime) {
		SCommentTime = sCommentTime;
	}

}
