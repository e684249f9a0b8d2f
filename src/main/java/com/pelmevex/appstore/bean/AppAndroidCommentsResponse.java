/*
 * Wraps a list of Android comments together with the platform ID they belong to. The two are set
 * separately, so the ID matches the list only if the caller sets both.
 */
package com.pelmevex.appstore.bean;

import java.util.List;

public class AppAndroidCommentsResponse extends BaseResponse{
	
	private List<AppAndroidComments> mCommentsList;

	/**
	 * 设置AppAndroidComments的列表
	 * @param infoList    AppAndroidComments的列表
	 */
	public void setAppAndroidCommentsList(List<AppAndroidComments> infoList) {
		mCommentsList = infoList;
	}
	
	/**
	 * 获取AppAndroidComments的列表
	 * @return AppAndroidComments的列表
	 */
	public List<AppAndroidComments> getAppAndroidCommentsList() {
		return mCommentsList;
	}
	
	
	/**
	 * Stays 0 until setCommentsPlatformID is called.
	 */
	private int mPlatformID;
	public void setCommentsPlatformID(int iPlatform){
		mPlatformID = iPlatform;
	}
	/**
	 * 评论所属的平台ID
	 */
	public int getCommentsPlatformID(){
		return mPlatformID;
	}
}
