/*
 * Builds the JSON body of the self-update request from three values: the installed version code
 * captured at construction, the release type and the channel id, e.g.
 * {"version":120,"type":1,"channel_id":3}.
 */
package com.pelmevex.appstore.update;

import android.content.Context;

import com.pelmevex.appstore.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateRequest {
    public static final int TYPE_STABLE = 1;
    public static final int TYPE_DEVELOP = 0;
    
    private Context mContext;
    private int mChannel;
    private int mVersion;
    
    public UpdateRequest(Context context, int channel) {
        mContext = context;
        mChannel = channel;
        mVersion=DeviceUtil.getAppVersionCode(mContext);
    }
    
    /**
     * type is TYPE_STABLE (1) or TYPE_DEVELOP (0), as chosen by the develop flag in checkUpdate.
     */
    public String getUpdateJSON(int type) {
        JSONObject json = new JSONObject();
        String result = null;
        try {
            json.put("version", mVersion);
            json.put("type", type);
            json.put("channel_id", mChannel);
            result = json.toString();
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        return result;
    }
}
