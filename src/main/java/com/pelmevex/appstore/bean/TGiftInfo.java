/*
 * Serializable pairing of a gift id with a per-user code string. TGameGiftInfo keeps a list of
 * these for a game.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TGiftInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int IGiftId;//礼包ID
	private String  SGiftCode;//礼包的个人序列号
	public int getIGiftId() {
		return IGiftId;
	}
	public void setIGiftId(int iGiftId) {
		IGiftId = iGiftId;
	}
	public String getSGiftCode() {
		return SGiftCode;
	}
	public void setSGiftCode(String sGiftCode) {
		SGiftCode = sGiftCode;
	}
	
}
