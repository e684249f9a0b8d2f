/*
 * Configuration of one gift package: its id, name and description, whether it is in-game or
 * reached through a link, and whether it has already been claimed.
 */
package com.pelmevex.appstore.bean;

public class TGiftConf {
	/**
	 * Set to false, the same as the Java default, so a new object reads as not yet claimed.
	 */
	private boolean BIsHave = false;// 是否已经领取
	private int IGiftId;
	private String SGiftName;
	private String SGiftContent;// 礼包内容描述
	private boolean BInnerGift;// 是否游戏内礼包
	/**
	 * Null until set, like the other String fields, so check it before following the link.
	 */
	private String SUrl;// 跳转外部礼包的地址

	public boolean isBIsHave() {
		return BIsHave;
	}

	public void setBIsHave(boolean bIsHave) {
		BIsHave = bIsHave;
	}

	public int getIGiftId() {
		return IGiftId;
	}

	public void setIGiftId(int iGiftId) {
		IGiftId = iGiftId;
	}

	public String getSGiftName() {
		return SGiftName;
	}

	public void setSGiftName(String sGiftName) {
		SGiftName = sGiftName;
	}

	public String getSGiftContent() {
		return SGiftContent;
	}

	public void setSGiftContent(String sGiftContent) {
		SGiftContent = sGiftContent;
	}

	public boolean isBInnerGift() {
		return BInnerGift;
	}

	public void setBInnerGift(boolean bInnerGift) {
		BInnerGift = bInnerGift;
	}

	public String getSUrl() {
		return SUrl;
	}

	public void setSUrl(String sUrl) {
		SUrl = sUrl;
	}

}
