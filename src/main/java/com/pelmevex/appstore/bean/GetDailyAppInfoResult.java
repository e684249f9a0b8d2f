/*
 * Response bean for a daily app request that adds a date string and one TDailyAppInfo to the
 * fields inherited from BaseResponse; both stay null until set.
 */
package com.pelmevex.appstore.bean;

public class GetDailyAppInfoResult extends BaseResponse{
    private String mDate;
    private TDailyAppInfo sTDailyAppInfo;

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public TDailyAppInfo getsTDailyAppInfo() {
        return sTDailyAppInfo;
    }

    public void setsTDailyAppInfo(TDailyAppInfo sTDailyAppInfo) {
        this.sTDailyAppInfo = sTDailyAppInfo;
    }
}
