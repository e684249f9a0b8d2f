/*
 * A user's named group of saved games, each entry holding an app id and a time.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TFavorGroupInfo implements Serializable{

	private static final long serialVersionUID = 220488377215091545L;
	/**
	 * The fields are public, so callers can use them directly as well as through the accessors;
	 * the list is null until set.
	 */
	public int  IGroupId;// 标识号，通常是用户自定义标识的序号
	public String SGroupName;// 组名
	public Vector<TUserAppInfo> VGroupList;// 分组内的游戏

	public int getIGroupId() {
		return IGroupId;
	}

	public void setIGroupId(int iGroupId) {
		IGroupId = iGroupId;
	}

	public String getSGroupName() {
		return SGroupName;
	}

	public void setSGroupName(String sGroupName) {
		SGroupName = sGroupName;
	}

	public Vector<TUserAppInfo> getVGroupList() {
		return VGroupList;
	}

	public void setVGroupList(Vector<TUserAppInfo> vGroupList) {
		VGroupList = vGroupList;
	}
	
	
}
