/*
 * Relays the results of network requests to registered listeners on the UI thread. Listeners are
 * held through weak references in a copy-on-write list that addCallback and removeCallback edit.
 * Each on* method hands one Runnable to PelmevexApplication.runOnUiThread, and that Runnable walks
 * the list and calls the matching OnlineDataResultCallback method on every listener still
 * reachable. Many success relays turn a null payload into the matching failure call, while the
 * pass-through relays hand the result over unchanged, null included. Request type ids, interface
 * names and versions, and a success code are kept as constants alongside.
 */
package com.pelmevex.appstore.data;

import com.pelmevex.appstore.PelmevexApplication;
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

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Contains no request logic of its own; it only relays outcomes passed into its on* methods. The
 * listener list is an instance field, so producers and listeners must use the same instance for
 * results to arrive.
 */
public class OnlineDataManager {


	/**
	 * Each group of three constants pairs a request type id with an interface name and a version;
	 * the ids are 1, 4, 6 and 7, so no two groups share one.
	 */
	public static final int TYPE_GET_SEARCH_RESULT = 0x000000001;
	public static final String INTERFACE_SEARCH_NAME = "search";
	public static final int INTERFACE_SEARCH_VERSION = 1;


	public static final int TYPE_GET_APP_DETAIL = 0x000000004;
	public static final String INTERFACE_APP_DETAIL_NAME = "appdetails";
	public static final int INTERFACE_APP_DETAIL_VERSION = 1;


	public static final int TYPE_GET_APPTYPE = 0x000000006;
	public static final String INTERFACE_APPTYPE_NAME = "type";
	public static final int INTERFACE_APPTYPE_VERSION = 1;


	public static final int TYPE_GET_RANKLIST = 0x000000007;
	public static final String INTERFACE_RANKLIST_NAME = "rank";
	public static final int INTERFACE_RANKLIST_VERSION = 1;

	public static final int RET_CODE_SUCCESS = 200;

	/**
	 * Weak references let a listener be garbage collected without a call to removeCallback. A
	 * collected listener leaves its cleared reference in the list, where get() returns null and
	 * every dispatch loop skips it. The copy-on-write list makes each for-each loop run over a
	 * snapshot, so removeCallback can remove inside its loop, and a callback can add or remove
	 * listeners without a ConcurrentModificationException.
	 */
	private List<WeakReference<OnlineDataResultCallback>> mCallbackRefs
			= new CopyOnWriteArrayList<WeakReference<OnlineDataResultCallback>>();

	/**
	 * Registers a listener unless the same instance is already present. The duplicate check and
	 * the add are two separate steps on the list.
	 */
	public void addCallback(OnlineDataResultCallback callback) {
		// Matches by identity (==), not equals, so two distinct but equal listener objects are
		// both kept. A null argument matches any cleared reference already in the list and is then
		// not added.
		boolean has = false;
		for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
			if (callbackRef.get() == callback) {
				has = true;
				break;
			}
		}
		// The new reference is appended, so listeners are notified in registration order.
		if (!has) {
			WeakReference<OnlineDataResultCallback> callbackRef
					= new WeakReference<OnlineDataResultCallback>(callback);
			mCallbackRefs.add(callbackRef);
		}
	}

	/**
	 * Finds the entry by identity through get(), so a listener that was never added leaves the
	 * list unchanged. Passing null removes the first cleared reference, if there is one.
	 */
	public void removeCallback(OnlineDataResultCallback callback) {
		for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
			// remove(Object) drops the first element equal to this reference; WeakReference keeps
			// Object's equals, so that element is this exact entry.
			if (callbackRef.get() == callback) {
				// Exit right after removing, so only the first matching entry is ever removed.
				mCallbackRefs.remove(callbackRef);
				break;
			}
		}
	}

	/**
	 * This is the pattern the paired success and failure relays below follow. The payload is
	 * captured as a final variable by an anonymous Runnable, and the listener list is read only
	 * when that Runnable runs, so a listener added before it runs is also notified. A null
	 * appTypeResp sends onAppTypeFailed instead of the success call.
	 */
	public void onAppTypeSuccess(final TypeRequestResult appTypeResp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				// The snapshot is taken when the loop starts; list changes made inside a
				// listener's callback apply to later dispatches, not to this one.
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					// Skips entries whose listener has already been collected.
					if (callback != null) {
						// The test is repeated for each listener, but every listener gets the same
						// outcome because the captured appTypeResp cannot change.
						if (appTypeResp != null) {
							callback.onAppTypeSucceeded(appTypeResp);
						} else {
							callback.onAppTypeFailed();
						}
					}
				}
			}
		});
	}

	/**
	 * Listeners get the same onAppTypeFailed call that a null result to onAppTypeSuccess produces,
	 * so they cannot tell the two causes apart.
	 */
	public void onAppTypeFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onAppTypeFailed();
					}
				}
			}
		});
	}

	/**
	 * Same null-to-failure routing as onAppTypeSuccess, applied to rank list results: a null
	 * rankRsp gives onRankListFailed.
	 */
	public void onRankListSuccess(final RankListRequestResult rankRsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rankRsp != null) {
							callback.onRankListSucceeded(rankRsp);
						} else {
							callback.onRankListFailed();
						}
					}
				}
			}
		});
	}

	/**
	 * Notifies every live listener through onRankListFailed, with no payload.
	 */
	public void onRankListFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onRankListFailed();
					}
				}
			}
		});
	}

	/**
	 * Here rankRsp holds a HomeInfoRequestResult; a null value is relayed as onHomeFailed.
	 */
	public void onHomeSuccess(final HomeInfoRequestResult rankRsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rankRsp != null) {
							callback.onHomeSucceeded(rankRsp);
						} else {
							callback.onHomeFailed();
						}
					}
				}
			}
		});
	}

	/**
	 * Home failures reach listeners only through this method or through a null result passed to
	 * onHomeSuccess.
	 */
	public void onHomeFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onHomeFailed();
					}
				}
			}
		});
	}


	/**
	 * The feedback result is a plain String and only null counts as failure, so an empty string is
	 * still delivered through onFeedBackSucceeded.
	 */
	public void onFeedBackSuccess(final String rsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rsp != null) {
							callback.onFeedBackSucceeded(rsp);
						} else {
							callback.onFeedBackFailed();
						}
					}
				}
			}
		});
	}



	public void onFeedBackFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onFeedBackFailed();
					}
				}
			}
		});
	}

	/**
	 * Only a null CheckUpdateResult becomes onCheckUpdateFailed; any non-null result is passed on
	 * as a success, whatever it contains, and the listener must inspect it.
	 */
	public void onCheckUpdateSuccess(final CheckUpdateResult rsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rsp != null) {
							callback.onCheckUpdateSucceeded(rsp);
						} else {
							callback.onCheckUpdateFailed();
						}
					}
				}
			}
		});
	}

	public void onCheckUpdateFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onCheckUpdateFailed();
					}
				}
			}
		});
	}



	/**
	 * Only the reference is tested, so a non-null AppIosDetailResponse reaches
	 * onAppIosDetailSucceed even if its fields are empty.
	 */
	public void onAppIosDetailSuccess(final AppIosDetailResponse appInfo ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (appInfo != null) {
							callback.onAppIosDetailSucceed(appInfo);
						} else {
							callback.onAppIosDetailFailed();
						}
					}
				}
			}
		});
	}

	/**
	 * Listeners get onSearchInfoFailed with no context, so they cannot tell which search failed;
	 * onSearchAppFailed, by contrast, passes the keyword.
	 */
	public void onSearchInfoFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onSearchInfoFailed();
					}
				}
			}
		});
	}

	/**
	 * A null TSearchResult goes to onSearchInfoFailed, the same listener method the relay above
	 * calls.
	 */
	public void onSearchInfoSuccess(final TSearchResult appInfo ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (appInfo != null) {
							callback.onSearchInfoSucceeded(appInfo);
						} else {
							callback.onSearchInfoFailed();
						}
					}
				}
			}
		});
	}


	/**
	 * A null UserLoginRequestResult becomes onUserLoginFailed. Otherwise every listener receives
	 * the same result object.
	 */
	public void onUserLoginSuccess(final UserLoginRequestResult rsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rsp != null) {
							callback.onUserLoginSucceeded(rsp);
						} else {
							callback.onUserLoginFailed();
						}
					}
				}
			}
		});
	}

	public void onUserLoginFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onUserLoginFailed();
					}
				}
			}
		});
	}

	/**
	 * Unlike the success and failure pairs above, this relay and the pass-through relays after it,
	 * up to onMakeAdvance, have no null check. requestResult goes to onRequestAuthCode as is, so
	 * each listener must handle null itself.
	 */
	public void onRequestAuthCode(final RequestAuthCodeResult requestResult ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onRequestAuthCode(requestResult);
					}
				}
			}
		});
	}

	/**
	 * Same pass-through as onRequestAuthCode, applied to the user data result.
	 */
	public void onModifUserData(final UserCenterUserDataResult requestResult ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onModifUserData(requestResult);
					}
				}
			}
		});
	}


	/**
	 * Pass-through for the app list change result; null is forwarded unchanged.
	 */
	public void onModifAppList(final ModifyAppListResult requestResult ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onModifAppList(requestResult);
					}
				}
			}
		});
	}

	/**
	 * Every listener receives the same list reference, so a listener that changes the list changes
	 * what later listeners in the same loop see.
	 */
	public void onGetBatchAppInfo(final List<RankAppInfo> appInfos ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {

						callback.onGetBatchAppInfo(appInfos);
					}
				}
			}
		});
	}


	/**
	 * The daily content result is forwarded unchanged, null included.
	 */
	public void onGetTodayContent(final GetDailyAppInfoResult result ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {

						callback.onGetTodayContent(result);
					}
				}
			}
		});
	}

	/**
	 * The Vector is shared across listeners in the same way as the list in onGetBatchAppInfo;
	 * listeners are called one after another in registration order.
	 */
	public void onGetDailyAppList(final Vector<TDailyAppSimpleInfo> result ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {

						callback.onGetDailyAppList(result);
					}
				}
			}
		});
	}

	/**
	 * The comment result arrives as a String and is forwarded unchanged, null included.
	 */
	public void onAddDailyComment(final String result ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {

						callback.onAddDailyComment(result);
					}
				}
			}
		});
	}


	/**
	 * Daily comment results are passed straight to onGetDailyComment, with no empty or null check.
	 */
	public void onGetDailyComment(final GetDailyCommentResult result ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {

						callback.onGetDailyComment(result);
					}
				}
			}
		});
	}

	/**
	 * Pass-through for the advance result, the last relay in this group with no null check.
	 */
	public void onMakeAdvance(final MakeAdvanceResult result ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {

						callback.onMakeAdvance(result);
					}
				}
			}
		});
	}


    /**
     * Apart from a null result passed to onAppIosDetailSuccess, this method is the only path in
     * this class to onAppIosDetailFailed.
     */
    public void onAppIosDetailFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onAppIosDetailFailed();
					}
				}
			}
		});
	}


	/**
	 * Android counterpart of onAppIosDetailSuccess; it calls onAppAndroidDetailSucceed, or
	 * onAppAndroidDetailFailed when appInfo is null.
	 */
	public void onAppAndroidDetailSuccess(final AppAndroidDetailResponse appInfo ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (appInfo != null) {
							callback.onAppAndroidDetailSucceed(appInfo);
						} else {
							callback.onAppAndroidDetailFailed();
						}
					}
				}
			}
		});
	}


	public void onAppAndroidDetailFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onAppAndroidDetailFailed();
					}
				}
			}
		});
	}

	/**
	 * A null AndroidPlatformResponse becomes onAndroidPlatformFailed for each live listener.
	 */
	public void onAndroidPlatformSuccess(final AndroidPlatformResponse platformRes ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (platformRes != null) {
							callback.onAndroidPlatformSucceed(platformRes);
						} else {
							callback.onAndroidPlatformFailed();
						}
					}
				}
			}
		});
	}

	public void onAndroidPlatformFailed() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onAndroidPlatformFailed();
					}
				}
			}
		});
	}

	/**
	 * The comments relays keep the same null routing. The failure relay below is named
	 * onAppIosCommentsFail, while the listener method it calls is onAppIosCommentsFailed.
	 */
	public void onAppIosCommentsSuccess(final AppIosCommentsResponse rsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rsp != null) {
							callback.onAppIosCommentsSucceed(rsp);
						} else {
							callback.onAppIosCommentsFailed();
						}
					}
				}
			}
		});
	}

	public void onAppIosCommentsFail() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onAppIosCommentsFailed();
					}
				}
			}
		});
	}



	/**
	 * Android comments counterpart; a null rsp becomes onAppAndroidCommentsFailed.
	 */
	public void onAppAndroidCommentsSuccess(final AppAndroidCommentsResponse rsp ) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						if (rsp != null) {
							callback.onAppAndroidCommentsSucceed(rsp);
						} else {
							callback.onAppAndroidCommentsFailed();
						}
					}
				}
			}
		});
	}

	public void onAppAndroidCommentsFail() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onAppAndroidCommentsFailed();
					}
				}
			}
		});
	}

	/**
	 * Stricter than the other success relays: the result also counts as failed when its media type
	 * list is null or empty.
	 */
	public void onMediaTypeSuccess(final MediaTypeInfoResponse rsp){
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					// The continue gives the same effect as the nested null checks in the other
					// loops.
					if (callback == null) {
						continue;
					}
					// Worked cases: a null rsp, a null getMediaTypeList(), or a list of size 0
					// each give onMediaTypeFailed, while a list with one entry gives
					// onMediaTypeSucceeded. Because && short-circuits, getMediaTypeList is never
					// called on a null rsp; otherwise it is called up to twice per listener.
					if (rsp != null && rsp.getMediaTypeList() != null && rsp.getMediaTypeList().size()>0) {
						callback.onMediaTypeSucceeded(rsp);
					} else {
						callback.onMediaTypeFailed();
					}
				}
			}
		});
	}

	/**
	 * Listeners get the same onMediaTypeFailed call that an empty or missing list causes in
	 * onMediaTypeSuccess.
	 */
	public void onMediaTypeFail() {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onMediaTypeFailed();
					}
				}
			}
		});
	}


	//搜索应用
	public void onSearchAppSucceeded(final SearchResponse searchRsp) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						// searchRsp must be non-null, since getKeyword() is called on it once for
						// each live listener; with no live listeners, it is never called. The
						// keyword is read from the response and passed alongside it.
						callback.onSearchAppSucceeded(searchRsp.getKeyword(),searchRsp);

					}
				}
			}
		});
	}

	/**
	 * The failure carries only the keyword, not a response object.
	 */
	public void onSearchAppFailed(final String keyword) {
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onSearchAppFailed(keyword);
					}
				}
			}
		});
	}	
	
	//游戏礼包配置信息
	public void onGetGameGiftConfInfoSucceeded(final GetGameGiftConfInfoResponse resp) {
		// Gift configuration has only a success relay here; resp is forwarded unchanged, with no
		// null check.
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onGetGameGiftConfInfoSucceeded(resp);

					}
				}
			}
		});
	}
	
	//游戏礼包指定id信息
	public void onGetGameGiftConfInfoByIdSucceeded(final GetGameGiftConfInfoByIdResult resp) {
		// Same pass-through as onGetGameGiftConfInfoSucceeded, applied to a single gift
		// configuration result.
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onGetGameGiftConfInfoByIdSucceeded(resp);

					}
				}
			}
		});
	}
	
	//获取游戏礼包
	public void onGetGameGiftSucceeded(final TGetGameGiftResult resp) {
		// The gift result is forwarded as is; this class has no separate failure relay for gift
		// requests.
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onGetGameGiftSucceeded(resp);

					}
				}
			}
		});
	}
	
	//评分
	public void onGenUserSoftScoreSucceeded(final TUserSoftScoreResult resp) {
		// The score result is passed to onGenUserSoftScoreSucceeded unchanged, null included.
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onGenUserSoftScoreSucceeded(resp);

					}
				}
			}
		});
	}
	
	//get推荐应用列表
	public void onGetRecmdAppListSucceeded(final GetRecmdAppListResult resp) {
		// The recommended app list result is forwarded unchanged, with no null check.
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onGetRecmdAppListSucceeded(resp);

					}
				}
			}
		});
	}

	/**
	 * 处理SDK请求
	 */
	public void onHandleMsg(final BaseSDKResponse rsp) {
		// Relays a generic SDK response: any non-null BaseSDKResponse goes to onDispatchSucceeded
		// as that type, and the listener must tell its kinds apart.
		PelmevexApplication.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				for (WeakReference<OnlineDataResultCallback> callbackRef : mCallbackRefs) {
					OnlineDataResultCallback callback = callbackRef.get();
					if (callback != null) {
						// null is the only failure signal here, and it produces onDispatchFailed.
						if (rsp != null) {
							callback.onDispatchSucceeded(rsp);
						} else {
							callback.onDispatchFailed();
						}
					}
				}
			}
		});
	}
}
