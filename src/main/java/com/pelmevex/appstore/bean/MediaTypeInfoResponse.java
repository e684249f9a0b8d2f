/*
 * Response bean adding a list of MediaTypeInfo records, null until setMediaTypeList runs, to the
 * fields inherited from BaseResponse.
 */
package com.pelmevex.appstore.bean;

import java.util.List;

public class MediaTypeInfoResponse extends BaseResponse {
    private List<MediaTypeInfo> mMediaTypeList;

    public void setMediaTypeList(List<MediaTypeInfo> list) {
        this.mMediaTypeList = list;
    }

    public List<MediaTypeInfo> getMediaTypeList() {
        return this.mMediaTypeList;
    }
}
