/*
 * Response bean that pairs a genre and a group id with an AppGroupInfo, alongside the code and
 * message from BaseResponse. The two ints start at 0 and the group at null until their setters
 * run.
 */
package com.pelmevex.appstore.bean;

public class HomeInfoRequestResult extends BaseResponse {

    private int genre;

    private int groupId;

    private AppGroupInfo appGroupInfo;

    public int getGenre() {
        return genre;
    }

    public void setGenre(int genre) {
        this.genre = genre;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public AppGroupInfo getAppGroupInfo() {
        return appGroupInfo;
    }

    public void setAppGroupInfo(AppGroupInfo appGroupInfo) {
        this.appGroupInfo = appGroupInfo;
    }
    
}
