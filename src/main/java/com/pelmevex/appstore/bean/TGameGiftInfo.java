/*
 * Serializable pairing of a game id with its list of TGiftInfo entries, each a gift id and a code.
 * TGetGameGiftResult can carry one of these.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class TGameGiftInfo implements Serializable{
	private static final long serialVersionUID = 7379097810280690700L;
	
	private int IGameId;
	private Vector<TGiftInfo> VGiftList;//礼物列表
	public int getIGameId() {
		return IGameId;
	}
	public void setIGameId(int iGameId) {
		IGameId = iGameId;
	}
	public Vector<TGiftInfo> getVGiftList() {
		return VGiftList;
	}
	public void setVGiftList(Vector<TGiftInfo> vGiftList) {
		VGiftList = vGiftList;
	}
	
	
}
