/*
 * Describes one banner or group entry from the server: its group identity and parent group,
 * display order, validity flag, image URLs, text, background colour, genres and a begin/end time
 * pair. Equality and hashing use IGroupId alone, so in a HashSet or HashMap two entries with the
 * same group id collapse into one. compareTo instead sorts by IOrderIndex ascending, so sorting
 * and de-duplication rely on different fields.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.Vector;

public class BannerInfo implements Serializable, Comparable<BannerInfo>{
    private static final long serialVersionUID = 2188910818924699725L;
    /**
     * Initialised to an empty Vector so getVGenre returns a usable list on a new object; setVGenre
     * can still replace it with null.
     */
    private Vector<Integer> VGenre=new Vector<Integer>();
    private int IGroupType;

    /**
     * Boolean wrapper, so it is null until set, and unboxing it directly in a condition would
     * throw NullPointerException; BValidFlag behaves the same way.
     */
    private Boolean BItemIsGroup;

    private int IUpperGroupId;

    private String SGroupName;

    private int IOrderIndex;

    private Boolean BValidFlag;

    private String SGroupImgUrl;

    private String SInfoImgUrl;

    private String SInfoText;

    private int IBeginTime;

    private int IEndTime;
    
    private int IDisTempId;
    
    private int IGroupId;
    
    private String SBgColor;
    
    public String getSBgColor() {
        return SBgColor;
    }

    public void setSBgColor(String sBgColor) {
        SBgColor = sBgColor;
    }

    public int getIDisTempId() {
        return IDisTempId;
    }

    public void setIDisTempId(int iDisTempId) {
        IDisTempId = iDisTempId;
    }

    public int getIGroupId() {
        return IGroupId;
    }

    public void setIGroupId(int iGroupId) {
        IGroupId = iGroupId;
    }

    public Vector<Integer> getVGenre() {
        return VGenre;
    }

    public void setVGenre(Vector<Integer> vGenre) {
        VGenre = vGenre;
    }

    public int getIGroupType() {
        return IGroupType;
    }

    public void setIGroupType(int iGroupType) {
        IGroupType = iGroupType;
    }

    public Boolean getBItemIsGroup() {
        return BItemIsGroup;
    }

    public void setBItemIsGroup(Boolean bItemIsGroup) {
        BItemIsGroup = bItemIsGroup;
    }

    public int getIUpperGroupId() {
        return IUpperGroupId;
    }

    public void setIUpperGroupId(int iUpperGroupId) {
        IUpperGroupId = iUpperGroupId;
    }

    public String getSGroupName() {
        return SGroupName;
    }

    public void setSGroupName(String sGroupName) {
        SGroupName = sGroupName;
    }

    public int getIOrderIndex() {
        return IOrderIndex;
    }

    public void setIOrderIndex(int iOrderIndex) {
        IOrderIndex = iOrderIndex;
    }

    public Boolean getBValidFlag() {
        return BValidFlag;
    }

    public void setBValidFlag(Boolean bValidFlag) {
        BValidFlag = bValidFlag;
    }

    public String getSGroupImgUrl() {
        return SGroupImgUrl;
    }

    public void setSGroupImgUrl(String sGroupImgUrl) {
        SGroupImgUrl = sGroupImgUrl;
    }

    public String getSInfoImgUrl() {
        return SInfoImgUrl;
    }

    public void setSInfoImgUrl(String sInfoImgUrl) {
        SInfoImgUrl = sInfoImgUrl;
    }

    public String getSInfoText() {
        return SInfoText;
    }

    public void setSInfoText(String sInfoText) {
        SInfoText = sInfoText;
    }

    public int getIBeginTime() {
        return IBeginTime;
    }

    public void setIBeginTime(int iBeginTime) {
        IBeginTime = iBeginTime;
    }

    public int getIEndTime() {
        return IEndTime;
    }

    public void setIEndTime(int iEndTime) {
        IEndTime = iEndTime;
    }
    
    /**
     * Returns the group id itself, which matches equals: equal group ids always yield equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return this.IGroupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BannerInfo)) {
            return false;
        }
        BannerInfo bannerInfo = (BannerInfo)obj;
        return this.IGroupId == bannerInfo.IGroupId;
    }

    /**
     * Orders by IOrderIndex ascending through subtraction. For example, indexes 2 and 5 give -3,
     * so index 2 sorts first; entries with equal order index compare as 0 even when their group
     * ids differ.
     */
    @Override
    public int compareTo(BannerInfo another) {
        return this.IOrderIndex - another.getIOrderIndex();
    }
}
