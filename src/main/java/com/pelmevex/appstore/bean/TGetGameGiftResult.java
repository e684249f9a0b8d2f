/*
 * Reply to a gift request that carries a single gift and, separately, a game's gift list, on top
 * of BaseResponse. Either one stays null if it is not set.
 */
package com.pelmevex.appstore.bean;

public class TGetGameGiftResult extends BaseResponse {

	private TGiftInfo stGiftInfo;
	private TGameGiftInfo stGameGiftInfo;

	public TGiftInfo getStGiftInfo() {
		return stGiftInfo;
	}

	public void setStGiftInfo(TGiftInfo stGiftInfo) {
		this.stGiftInfo = stGiftInfo;
	}

	public TGameGiftInfo getStGameGiftInfo() {
		return stGameGiftInfo;
	}

	public void setStGameGiftInfo(TGameGiftInfo stGameGiftInfo) {
		this.stGameGiftInfo = stGameGiftInfo;
	}

}
