/*
 * Plain holder of one store user's identity, session and three lists (favourite groups, download
 * history, gifts), filled through get/set pairs. Each setter stores the reference it is given and
 * each getter returns that same reference, so the Vectors are shared with whoever passed them in.
 * Every field stays null, or 0 for ISex, until set.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * The store user's data as UserEnter and ModifyUserData return it.
 */
public class TUserData implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes objects serialized with the old
	 * value fail to load.
	 */
	private static final long serialVersionUID = -3120958723469418266L;

	private String SUin;// 用户编号
	private String SSid;// 会话ID
	private String SUserName;// 帐号
	private String SNick;// 昵称
	private String SAvatar;// 头像
	private int ISex;// 性别 0未知 1男 2女
	private Vector<TFavorGroupInfo> VFavorApp;// 收藏的游戏
	private Vector<TUserAppInfo> VHistoryApp;// 下载记录
	private Vector<TGameGiftInfo> VGameGIft;// 我的礼包

	public String getSUin() {
		return SUin;
	}

	public void setSUin(String sUin) {
		SUin = sUin;
	}

	public String getSSid() {
		return SSid;
	}

	public void setSSid(String sSid) {
		SSid = sSid;
	}

	public String getSUserName() {
		return SUserName;
	}

	public void setSUserName(String sUserName) {
		SUserName = sUserName;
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

	public int getISex() {
		return ISex;
	}

	public void setISex(int iSex) {
		ISex = iSex;
	}

	public Vector<TFavorGroupInfo> getVFavorApp() {
		return VFavorApp;
	}

	public void setVFavorApp(Vector<TFavorGroupInfo> vFavorApp) {
		VFavorApp = vFavorApp;
	}

	public Vector<TUserAppInfo> getVHistoryApp() {
		return VHistoryApp;
	}

	public void setVHistoryApp(Vector<TUserAppInfo> vHistoryApp) {
		VHistoryApp = vHistoryApp;
	}

	public Vector<TGameGiftInfo> getVGameGIft() {
		return VGameGIft;
	}

	public void setVGameGIft(Vector<TGameGiftInfo> vGameGIft) {
		VGameGIft = vGameGIft;
	}
}
