/*
 * Response bean for a page of daily app comments: it adds a page index, 0 until set, and a Vector
 * of TDailyAppComment entries, null until set, to the fields inherited from BaseResponse.
 */
package com.pelmevex.appstore.bean;

import java.util.Vector;

public class GetDailyCommentResult extends BaseResponse{
    private int pagetIndex;
    private Vector<TDailyAppComment> mDailyAppComments;
    
    public int getPagetIndex() {
        return pagetIndex;
    }
    
    public void setPagetIndex(int pagetIndex) {
        this.pagetIndex = pagetIndex;
    }

    public Vector<TDailyAppComment> getmDailyAppComments() {
        return mDailyAppComments;
    }

    public void setmDailyAppComments(Vector<TDailyAppComment> mDailyAppComments) {
        this.mDailyAppComments = mDailyAppComments;
    }

}
