/*
 * Response bean that adds a single TGiftConfInfo, null until set, to the key, code and message
 * from BaseResponse.
 */
package com.pelmevex.appstore.bean;

public class GetGameGiftConfInfoByIdResult extends BaseResponse{
    private TGiftConfInfo tGiftConfInfo;

    public TGiftConfInfo gettGiftConfInfo() {
        return tGiftConfInfo;
    }

    public void settGiftConfInfo(TGiftConfInfo tGiftConfInfo) {
        this.tGiftConfInfo = tGiftConfInfo;
    }
    
    
}
