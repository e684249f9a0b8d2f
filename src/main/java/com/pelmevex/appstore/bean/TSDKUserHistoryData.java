/*
 * Serializable holder for two string-to-string maps of past logins. They are read and written
 * through getHistory/setHistory and getHistoryIdxMap/setHistoryIdxMap.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Map;

public class TSDKUserHistoryData implements Serializable {
	private static final long serialVersionUID = -7729546264071766970L;

	/**
	 * Both maps are null until set and are stored by reference.
	 */
	private Map<String, String> mHistoryMap;
	// qq历史记录
	private Map<String, String> mHistoryIdxMap;

	public Map<String, String> getHistory() {
		return mHistoryMap;
	}

	public void setHistory(Map<String, String> iHistoryLst) {
		mHistoryMap = iHistoryLst;
	}

	// qq历史记录
	public Map<String, String> getHistoryIdxMap() {
		return mHistoryIdxMap;
	}

	public void setHistoryIdxMap(Map<String, String> mHistoryIdxMap) {
		this.mHistoryIdxMap = mHistoryIdxMap;
	}
	
	
}
