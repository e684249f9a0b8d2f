/*
 * Carries a single iOS app detail with a base response; the detail is null until setAppIosDetail
 * is called.
 */
package com.pelmevex.appstore.bean;

public class AppIosDetailResponse extends BaseResponse{
	private AppIosDetail mIosDetail;

	/**
	 * 设置AppIosDetail
	 * @param appInfo    AppIosDetail
	 */
	public void setAppIosDetail(AppIosDetail appInfo) {
		mIosDetail = appInfo;
	}
	
	/**
	 * 获取AppIosDetail
	 * @return AppIosDetail
	 */
	public AppIosDetail getAppIosDetail() {
		return mIosDetail;
	}
}
