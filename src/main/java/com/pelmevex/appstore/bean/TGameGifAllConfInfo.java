/*
 * Gift configuration for one game, split into inner and outer lists of TGiftConf. Unlike most
 * beans here, it does not implement Serializable.
 */
package com.pelmevex.appstore.bean;

import java.util.Vector;

public class TGameGifAllConfInfo {
	private int IGameId;// tag:0
	/**
	 * Both lists are null until set and are returned by reference.
	 */
	private Vector<TGiftConf> VInnerGift;// 内部礼物列表 tag:1
	private Vector<TGiftConf> VOutGift;// 外部礼物列表 tag:2

	public int getIGameId() {
		return IGameId;
	}

	public void setIGameId(int iGameId) {
		IGameId = iGameId;
	}

	public Vector<TGiftConf> getVInnerGift() {
		return VInnerGift;
	}

	public void setVInnerGift(Vector<TGiftConf> vInnerGift) {
		VInnerGift = vInnerGift;
	}

	public Vector<TGiftConf> getVOutGift() {
		return VOutGift;
	}

	public void setVOutGift(Vector<TGiftConf> vOutGift) {
		VOutGift = vOutGift;
	}

}
