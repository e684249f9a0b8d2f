/*
 * Search reply built on BaseResponse. It holds the keyword actually used, related hot terms,
 * matching apps, the search kind and a keyword. Implementing Serializable here makes the result
 * serializable, but if BaseResponse is not serializable its fields are not written.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TSearchResult extends BaseResponse implements Serializable {
	private static final long serialVersionUID = -1540662020230434164L;
    private String SHintKeyword;  //(本次搜索用的实际关键词, 如果用户输入关键词不合理, 给用户提示); 
	private Vector<THotKey> VHotKeyList; //(热搜/相关搜索);
	private Vector<TSearchAppInfo> VAppInfoList;// 应用信息
	/**
	 * A plain int, so values outside the listed ones are stored unchecked; it reads 0 when unset.
	 */
	private int type;//游戏搜索：1，动态搜索：2，体验作者搜索：3
	/**
	 * Kept apart from SHintKeyword; both are null until set.
	 */
	private String keyword;
	public String getSHintKeyword() {
		return SHintKeyword;
	}

	public void setSHintKeyword(String sHintKeyword) {
		SHintKeyword = sHintKeyword;
	}

	public Vector<THotKey> getVHotKeyList() {
		return VHotKeyList;
	}

	public void setVHotKeyList(Vector<THotKey> vHotKeyList) {
		VHotKeyList = vHotKeyList;
	}

	public Vector<TSearchAppInfo> getVAppInfoList() {
		return VAppInfoList;
	}

	public void setVAppInfoList(Vector<TSearchAppInfo> vAppInfoList) {
		VAppInfoList = vAppInfoList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
