/*
 * Holds one game's gift configurations in a map keyed by Integer. The map is null until set and is
 * returned by reference.
 */
package com.pelmevex.appstore.bean;

import java.util.Map;

public class TGiftConfInfo {
	private int IGameId;	
	private Map<Integer,TGiftConf> MGiftInfo;
	public int getIGameId() {
		return IGameId;
	}
	public void setIGameId(int iGameId) {
		IGameId = iGameId;
	}
	public Map<Integer, TGiftConf> getMGiftInfo() {
		return MGiftInfo;
	}
	public void setMGiftInfo(Map<Integer, TGiftConf> mGiftInfo) {
		MGiftInfo = mGiftInfo;
	}
	
	
}
