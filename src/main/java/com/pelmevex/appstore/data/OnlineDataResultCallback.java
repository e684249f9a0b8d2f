/*
 * Declares an abstract listener for the results of the store's online requests, with an empty
 * default body for every event so that a subclass overrides only the events it handles. Most
 * request kinds come as a pair: a success method that receives the decoded bean, and a failure
 * method that takes no argument. Some kinds have only one method, so any failure for them has to
 * travel inside the result object. No method here keeps state or depends on another, so a subclass
 * can be called in any order.
 */
package com.pelmevex.appstore.data;

import com.pelmevex.appstore.bean.AndroidPlatformResponse;
import com.pelmevex.appstore.bean.AppAndroidCommentsResponse;
import com.pelmevex.appstore.bean.AppAndroidDetailResponse;
import com.pelmevex.appstore.bean.AppIosCommentsResponse;
import com.pelmevex.appstore.bean.AppIosDetailResponse;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.bean.CheckUpdateResult;
import com.pelmevex.appstore.bean.GetDailyAppInfoResult;
import com.pelmevex.appstore.bean.GetDailyCommentResult;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoByIdResult;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoResponse;
import com.pelmevex.appstore.bean.GetRecmdAppListResult;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.MakeAdvanceResult;
import com.pelmevex.appstore.bean.MediaTypeInfoResponse;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.RankListRequestResult;
import com.pelmevex.appstore.bean.RequestAuthCodeResult;
import com.pelmevex.appstore.bean.SearchResponse;
import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;
import com.pelmevex.appstore.bean.TGetGameGiftResult;
import com.pelmevex.appstore.bean.TSearchResult;
import com.pelmevex.appstore.bean.TUserSoftScoreResult;
import com.pelmevex.appstore.bean.TypeRequestResult;
import com.pelmevex.appstore.bean.UserCenterUserDataResult;
import com.pelmevex.appstore.bean.UserLoginRequestResult;

import java.util.List;
import java.util.Vector;

public abstract class OnlineDataResultCallback {
	/**
	 * Failure variants carry no code or message, so a listener cannot tell why a request failed
	 * from these calls alone.
	 */
	public void onAppTypeSucceeded(TypeRequestResult typeRsp) {}
	public void onAppTypeFailed() {}
	
	public void onRankListSucceeded(RankListRequestResult rankRsp) {}
	public void onRankListFailed() {}
	
	/**
	 * The detail and comment events for iOS, Android and the Android platform end in "Succeed"
	 * rather than "Succeeded", unlike the type and rank events above; overriding must follow each
	 * spelling as written.
	 */
	public void onAppIosDetailSucceed(AppIosDetailResponse appInfo){}
	public void onAppIosDetailFailed() {}
	
	public void onAppAndroidDetailSucceed(AppAndroidDetailResponse appInfo){}
	public void onAppAndroidDetailFailed() {}
	
	public void onAndroidPlatformSucceed(AndroidPlatformResponse platformResponse){}
	public void onAndroidPlatformFailed() {}

	public void onAppIosCommentsSucceed(AppIosCommentsResponse rsp){}
	public void onAppIosCommentsFailed() {}
	
	public void onAppAndroidCommentsSucceed(AppAndroidCommentsResponse rsp){}
	public void onAppAndroidCommentsFailed() {}

	public void onMediaTypeSucceeded(MediaTypeInfoResponse rsp) {}
	public void onMediaTypeFailed() {}
	
	public void onHomeSucceeded(HomeInfoRequestResult rankRsp){}
	public void onHomeFailed(){}
	
	/**
	 * The daily-content events have no failure counterparts; a subclass learns of an error only
	 * from fields of the delivered result.
	 */
	public void onGetTodayContent(GetDailyAppInfoResult result) {}
	/**
	 * Receives a Vector of simple daily app records rather than a wrapper bean, so no return code
	 * accompanies this list.
	 */
	public void onGetDailyAppList(Vector<TDailyAppSimpleInfo> result){}
	public void onAddDailyComment(String data) {}
	public void onMakeAdvance(MakeAdvanceResult data){}
	public void onGetDailyComment(GetDailyCommentResult result){}
	
	public void onSearchInfoSucceeded(TSearchResult rsp){}
	public void onSearchInfoFailed(){}
	
	public void onFeedBackSucceeded(String rsp){}
	public void onFeedBackFailed(){}
	
	public void onCheckUpdateSucceeded(CheckUpdateResult rsp){}
	public void onCheckUpdateFailed(){}
	
	public void onUserLoginSucceeded(UserLoginRequestResult rsp){}
	public void onUserLoginFailed(){}
	
	/**
	 * User-center events are single entry points; success and failure must be told apart by the
	 * code inside the result object.
	 */
	public void onRequestAuthCode(RequestAuthCodeResult requestResult){}
	public void onModifUserData(UserCenterUserDataResult requestResult){}
	public void onModifAppList(ModifyAppListResult requestResult){}
	
	/**
	 * Delivers a plain list, so an empty list is the only sign that nothing came back.
	 */
	public void onGetBatchAppInfo(List<RankAppInfo> appInfos){}
	
	/**
	 * Both search-app events carry the keyword, so a listener can discard results for a keyword
	 * that is no longer current.
	 */
	public void onSearchAppSucceeded(String keyword,SearchResponse searchRsp){}
	public void onSearchAppFailed(String keyword){}
	
	/**
	 * Gift and score events only signal success; no failure hook exists for them here.
	 */
	public void onGetGameGiftConfInfoSucceeded(GetGameGiftConfInfoResponse rsp){}
	public void onGetGameGiftConfInfoByIdSucceeded(GetGameGiftConfInfoByIdResult rsp){}
	public void onGetGameGiftSucceeded(TGetGameGiftResult rsp){}
	
	public void onGenUserSoftScoreSucceeded(TUserSoftScoreResult rsp){}
	
	public void onGetRecmdAppListSucceeded(GetRecmdAppListResult resp){}
	
	/**
	 * Receives the wrapped gateway response whose return code distinguishes the outcomes;
	 * onDispatchFailed has no argument at all.
	 */
	public void onDispatchSucceeded(BaseSDKResponse rsp){}
	public void onDispatchFailed(){}
}
