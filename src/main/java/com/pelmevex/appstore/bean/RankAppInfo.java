/*
 * Describes one app in a ranking: bundle id, category, game id, price, rank position, detail and
 * icon URLs, full name, score text, a scoring-user count, a flag string and a gift flag. Equality
 * and hashing key on IGameId, while compareTo orders by IRankIndex, so sorting and de-duplication
 * use different fields.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class RankAppInfo  implements Serializable, Comparable<RankAppInfo> {
    private static final long serialVersionUID = 7591092003727242322L;
    /**
     * SBundleId and SAllverScore have no initialiser, so they return null until set, while the
     * other strings start as "".
     */
    private String SBundleId;
    private int ICategory =0;
    private long IGameId=0;
    private int IPrice=0;
    private int IRankIndex=0;
    private String SDatailUrl="";
    private String SFullName="";
    private String SAllverScore;
    private String SIconUrl ="";
    private String SFlag ="";
    private int ICurScoreUser;
    private boolean BGiftFlag=false;
    
    public boolean getBGiftFlag() {
        return BGiftFlag;
    }

    public void setBGiftFlag(boolean bGiftFlag) {
        this.BGiftFlag = bGiftFlag;
    }

    public int getICurScoreUser() {
        return ICurScoreUser;
    }
    
    public void setICurScoreUser(int iuser ) {
        this.ICurScoreUser = iuser;
    }
    
    public String getSAllverScore() {
        return SAllverScore;
    }
    
    public void setSAllverScore(String sScore) {
        this.SAllverScore = sScore;
    }
    

    public String getSBundleId() {
        return SBundleId;
    }

    public void setSBundleId(String sBundle) {
        this.SBundleId = sBundle;
    }

    public int getICategory() {
        return ICategory;
    }

    public void setICategory(int icategory) {
        this.ICategory = icategory;
    }

    public long getIGameId() {
        return IGameId;
    }

    public void setIGameId(long igameId) {
        this.IGameId = igameId;
    }

    public int getIPrice() {
        return IPrice;
    }

    public void setIPrice(int iPrice) {
        this.IPrice = iPrice;
    }

    public int getIRankIndex() {
        return IRankIndex;
    }

    public void setIRankIndex(int iRankIndex) {
        this.IRankIndex = iRankIndex;
    }

    public String getSDatailUrl() {
        return SDatailUrl;
    }

    public void setSDatailUrl(String sDetailUrl) {
        SDatailUrl = sDetailUrl;
    }

    public String getSFullName() {
        return SFullName;
    }

    public void setSFullName(String sFullName) {
        SFullName = sFullName;
    }
    
    public String getSIconUrl() {
        return SIconUrl;
    }

    public void setSIconUrl(String SIconUrl) {
        this.SIconUrl = SIconUrl;
    }
    
    /**
     * Casts the long game id to int, keeping its low 32 bits; ids that differ only above those
     * bits share a hash code but are still unequal under equals.
     */
    @Override
    public int hashCode() {
        return (int)this.IGameId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RankAppInfo)) {
            return false;
        }
        RankAppInfo s = (RankAppInfo) o;
      return this.IGameId == s.IGameId;
    }
    
    
    /**
     * Sorts ascending by IRankIndex using subtraction. For example, ranks 3 and 7 give -4, so rank
     * 3 comes first; two games with the same rank compare as 0 even though equals treats them as
     * different.
     */
    @Override
    public int compareTo(RankAppInfo other) {
        return this.IRankIndex - other.getIRankIndex();
    }

    public String getSFlag() {
        return SFlag;
    }

    public void setSFlag(String sFlag) {
        this.SFlag = sFlag;
    }
   
}
