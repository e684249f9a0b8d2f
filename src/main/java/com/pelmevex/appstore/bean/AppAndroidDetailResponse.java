/*
 * Stores an app's detail list for each platform. Unless the environment is set to all platforms,
 * setAndroidDetailList narrows the list to one platform. That platform is found by matching the
 * configured platform name against the list cached on the AppStoreManager singleton. If no name
 * matches, the configured platform ID is used.
 */
package com.pelmevex.appstore.bean;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.utils.EnvironmentConf;

import java.util.List;
import java.util.Vector;

/**
 * Appstore的Android应用商店详情
 */
public class AppAndroidDetailResponse extends BaseResponse{
	 
	 private TAndroidDetailFullInfo mInfoList;

		/**
		 * 设置AndroidDetail的列表
		 * @param infoList    AndroidDetail的列表
		 */
		public void setAndroidDetailList(TAndroidDetailFullInfo infoList) {
			int iYybPlatformId=0;
			// In this branch the configured ID is the default, and a name match in the cached
			// platform list replaces it.
			if(!EnvironmentConf.isPlatformAll()){//非全部
				iYybPlatformId=EnvironmentConf.getPlatformId();
				String sPlatformName="";
				sPlatformName=EnvironmentConf.getPlatformName();
				//找到平台名称对应的平台ID
				if(null!=AppStoreManager.getInstance().mAndroidPlatformRsp && 
						null!=AppStoreManager.getInstance().mAndroidPlatformRsp.getAndroidPlatformList()){
					List<AndroidPlatform> platformList=AppStoreManager.getInstance().
							mAndroidPlatformRsp.getAndroidPlatformList();
					for(int i=0; i<platformList.size(); i++){
						// Only the list entry's name is trimmed before this exact, case-sensitive
						// comparison, and the first entry that matches sets the ID.
						if(platformList.get(i).SName.trim().equals(sPlatformName)){
							iYybPlatformId = platformList.get(i).IId;
							break;
						}
					}
				}
				
				// A new container replaces the one passed in, so the caller's object is never
				// stored when a single platform is configured.
				mInfoList =  new TAndroidDetailFullInfo();
				mInfoList.setVAndroidDetail(new Vector<AppAndroidDetail>());
				// Keeps at most the first detail whose IPlatform matches. With no match the stored
				// list is empty, not null.
				for(int i=0; i<infoList.getVAndroidDetail().size(); i++){
					if(infoList.getVAndroidDetail().get(i).IPlatform == iYybPlatformId){
						mInfoList.getVAndroidDetail().add(infoList.getVAndroidDetail().get(i));
						break;
					}
				}
				
			}else{//全部
				mInfoList = infoList;
			}
		}
		
		/**
		 * 获取AndroidDetail的列表
		 * @return AndroidDetail的列表
		 */
		public TAndroidDetailFullInfo getAndroidDetailList() {
			return mInfoList;
		}
		
		
		/**
		 * 根据PlatformID，查询AppDetail
		 * @param platform
		 * @return 对应的AppDetail，找不到时为null
		 */
		public AppAndroidDetail getAppAndroidDetail(int platform){
			AppAndroidDetail stAppAndroidDetail=null;
			// Reads mInfoList, which is null until setAndroidDetailList runs. It returns the first
			// detail for the platform, or null if there is none.
			for(int i = 0;i< mInfoList.getVAndroidDetail().size();i++){
				if(mInfoList.getVAndroidDetail().get(i).IPlatform == platform){
					stAppAndroidDetail=mInfoList.getVAndroidDetail().get(i);
					break;
				}
			}
			return stAppAndroidDetail;
		}
}
