/*
 * Response bean returning a Vector of TUserAppInfo, null until set, alongside BaseResponse's code
 * and message.
 */
package com.pelmevex.appstore.bean;

import java.util.Vector;

public class ModifyAppListResult extends BaseResponse {
    private Vector<TUserAppInfo> VAppList;

    public Vector<TUserAppInfo> getVAppList() {
        return VAppList;
    }

    public void setVAppList(Vector<TUserAppInfo> vAppList) {
        VAppList = vAppList;
    }

}
