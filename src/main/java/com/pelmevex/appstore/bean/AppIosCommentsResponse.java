/*
 * Carries the list of iOS comments that comes with a base response. The list is stored by
 * reference and is null until set.
 */
package com.pelmevex.appstore.bean;

import java.util.List;

public class AppIosCommentsResponse extends BaseResponse{
	
	private List<AppIosComments> mCommentsList;

	/**
	 * 设置AppIosComments的列表
	 * @param infoList    AppIosComments的列表
	 */
	public void setAppIosCommentsList(List<AppIosComments> infoList) {
		mCommentsList = infoList;
	}
	
	/**
	 * 获取AppIosComments的列表
	 * @return AppIosComments的列表
	 */
	public List<AppIosComments> getAppIosCommentsList() {
		return mCommentsList;
	}
	
	
}
