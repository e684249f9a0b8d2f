/*
 * Response bean that adds one TGameGifAllConfInfo, null until set, to the key, code and message
 * inherited from BaseResponse.
 */
package com.pelmevex.appstore.bean;

public class GetGameGiftConfInfoResponse extends BaseResponse{
    private TGameGifAllConfInfo sTGameGiftInfo;

    public TGameGifAllConfInfo getsTGameGiftInfo() {
        return sTGameGiftInfo;
    }

    public void setsTGameGiftInfo(TGameGifAllConfInfo sTGameGiftInfo) {
        this.sTGameGiftInfo = sTGameGiftInfo;
    }
    
    

}
