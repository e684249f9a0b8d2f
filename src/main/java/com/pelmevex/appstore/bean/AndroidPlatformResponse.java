/*
 * Holds the platform list that comes with a base response and looks up one platform by ID with a
 * linear scan. The list is stored by reference as given and is null until set.
 */
package com.pelmevex.appstore.bean;

import java.util.List;

/**
 * Android应用商店的Platform的List
 */
public class AndroidPlatformResponse extends BaseResponse {
	private List<AndroidPlatform> mPlatformList;

	/**
	 * 设置Platform的List
	 */
	public void setAndroidPlatformList(List<AndroidPlatform> infoList) {
		mPlatformList = infoList;
	}

	/**
	 * 获取Platform的List
	 */
	public List<AndroidPlatform> getAndroidPlatformList() {
		return mPlatformList;
	}
	
	/**
	 * 根据platform ID找到对应的platform
	 * @param iPlatformId
	 * @return 对应的platform，找不到时为null
	 */
	public AndroidPlatform getAndroidPlatform(int iPlatformId){
		if(null!=mPlatformList){
			for (int i = 0; i < mPlatformList.size();i++) {
				// The first match wins, so when two entries share an ID the earlier one is
				// returned; a null list and a missing ID both give null.
				if(mPlatformList.get(i).IId == iPlatformId){
					return mPlatformList.get(i);
				}
				
			}
			return null;
			
		}
		return null;
	}

}
