/*
 * Response bean holding the server's list of per-package update results, with a lookup by package
 * name.
 */
package com.pelmevex.appstore.bean;

import java.util.List;

public class CheckUpdateResult extends BaseResponse {

    private List<TCheckUpdateOut> vCheckUpdateOut;

    public List<TCheckUpdateOut> getCheckUpdateResult() {
        return vCheckUpdateOut;
    }

    public void setCheckUpdateResult(List<TCheckUpdateOut> vCheckUpdateOut) {
        this.vCheckUpdateOut = vCheckUpdateOut;
    }
    
    /**
     * Scans the list in order and returns the first entry whose SPackgaeName equals the argument;
     * returns null when the list is null or nothing matches.
     */
    public TCheckUpdateOut getCheckUpdateOut(String sPackageName) {
        if (vCheckUpdateOut != null) {
            TCheckUpdateOut stCheckOut = null;
            for (int i = 0; i < vCheckUpdateOut.size(); i++) {
                if (vCheckUpdateOut.get(i).SPackgaeName.equals(sPackageName)) {
                    return vCheckUpdateOut.get(i);
                }
            }
            return stCheckOut;
        }
        return null;
    }
}
