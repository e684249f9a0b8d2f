/*
 * One saved game inside a favourite group, held as an app id string and an int time.
 * TFavorGroupInfo keeps a list of these.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TUserAppInfo implements Serializable {

	private static final long serialVersionUID = 7974350550873666249L;
	private String  SAppId;// 游戏编号
	/**
	 * An int, so the time's unit and starting point come from the sender.
	 */
	private int IOptTime;// 收藏/购买时间

	public String getSAppId() {
		return SAppId;
	}

	public void setSAppId(String sAppId) {
		SAppId = sAppId;
	}

	public int getIOptTime() {
		return IOptTime;
	}

	public void setIOptTime(int iOptTime) {
		IOptTime = iOptTime;
	}
	
	
}
