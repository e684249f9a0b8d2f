/*
 * Shows one app's detail page: a header with icon, name and score, a segmented toggle between a
 * detail panel and a ratings panel, a strip of stores, and a paged comment list. onCreateView
 * inflates the layout and the back bar. onCreateDelayExecute then runs initRes, findViews,
 * setValues and setListeners in that order, because each step uses fields set by the step before
 * it. Detail and comment data arrive asynchronously through mEventListener, which is registered on
 * AppStoreManager. iOS comments and per-store Android comments are cached, so refreshComments can
 * redraw them without a new request. The collect icon toggles a favourite through
 * UserCenterManager; when the user is not logged in, the request waits for login and runs in
 * onResume.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.AppStoreManager.OnEventListener;
import com.pelmevex.appstore.bean.AppAndroidComments;
import com.pelmevex.appstore.bean.AppAndroidCommentsResponse;
import com.pelmevex.appstore.bean.AppAndroidDetail;
import com.pelmevex.appstore.bean.AppAndroidDetailResponse;
import com.pelmevex.appstore.bean.AppIosComments;
import com.pelmevex.appstore.bean.AppIosCommentsResponse;
import com.pelmevex.appstore.bean.AppIosDetail;
import com.pelmevex.appstore.bean.AppIosDetailResponse;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserCenterManager.UserCenterCallBack;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.StringUtils;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.AppPosterAdapter;
import com.pelmevex.appstore.widget.AppUserRatingItem;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.CollapsibleTextView;
import com.pelmevex.appstore.widget.DetailInfoView;
import com.pelmevex.appstore.widget.HorizontalListView;
import com.pelmevex.appstore.widget.StickyScrollView;
import com.pelmevex.appstore.widget.StickyScrollView.OnScrollEndListener;
import com.pelmevex.appstore.widget.StickyScrollView.OnScrollListener;
import com.pelmevex.appstore.widget.platformRatingAdapter;
import com.pelmevex.appstore.widget.platformRatingAdapter.ViewHolder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Views are built in onCreateView; everything else is wired later in onCreateDelayExecute, so the
 * fields below stay null until that runs.
 */
public class AppDetailInfoFragment extends BaseFragment {

	private View mContextView;
	private ImageView mAppIcon;
	private TextView mAppName;
	private TextView mAppType;
	private ImageView mCollectBtn;

	private LinearLayout mGiftLayout;
	private RelativeLayout mGetGifLayout;
	private RelativeLayout mMarginLayout;
	private RelativeLayout mLoadingLayout;
	private LinearLayout mOuterLayout;
	private StickyScrollView mFirstScrollview;
	private View mHeadLayout;
	private LinearLayout mMenuLayout;
	private SegmentedGroup mSeggroup;
	private HorizontalListView mRatingItemHorizonListView;
	private TextView mStarTitle;
	private RatingBar mRatingBar;
	private ImageView mNotInIos;
	private TextView mRatingUser;

	private View mCommonLayout;
	private View mFrameLayout_rating;
	private View mFrameLayout_detail;
	private View mZwAallstore;
	private HorizontalListView mHorizontalListView;
	private RelativeLayout mCollectBtnLayout;
	private LinearLayout mSummaryLayout;
	private LinearLayout mNewDynamic;
	private LinearLayout mNewDynamicContent;
	private TextView mNewDynamicTime;
	private RelativeLayout mNowVersionLayout;
	private TextView mNowVersionSore;
	private TextView mNowVersionSoreNum;
	private TextView mAllVersionSore;
	private TextView mAllVersionSoreNum;
	private LinearLayout mRatingLayout;
	private TextView mNoCommentsTextView;

	/**
	 * Per-store Android details. This is null until the Android detail event arrives, and
	 * refreshComments reads it for every store id other than -1.
	 */
	private AppAndroidDetailResponse mAndroidAppDetailInfo;
	/**
	 * iOS detail. This is null until the iOS detail event arrives; the poster click handler and
	 * the iOS score branch of refreshComments read it.
	 */
	private AppIosDetail mAppDetailInfo;

	/**
	 * Set from the fragment arguments in initRes. getBundleAppInfo falls back to an empty
	 * RankAppInfo, so this is not null after initRes.
	 */
	private RankAppInfo mAppInfo;
	private DetailInfoView mDevelopmentTextView;
	private DetailInfoView mDetailTypeTextView;
	private DetailInfoView mUpdateTimeTextView;
	private DetailInfoView mVersionTextView;
	private DetailInfoView mPkgSizeTextView;
	private DetailInfoView mPingjiTextView;
	private DetailInfoView mLanguageTextView;

	private AppPosterAdapter mPosterAdapter;
	private platformRatingAdapter mRatingAdapter;
	private OnScrollListener mScrollListener;
	private OnScrollEndListener mScrollEndListener;

	private boolean mReady;

	/**
	 * Page size for the comment list; addCommentsToLayout adds at most this many items per call.
	 */
	private final int mLoadCount = 15; // 滚动加载每次加载的数量
	/**
	 * Store id of the tapped strip item. -1 stands for position 0, the iOS entry.
	 */
	private int mRatingPlatformId = -1;
	/**
	 * Adapter position of the selected strip item. It is pushed into mRatingAdapter so rows drawn
	 * later also show the selection.
	 */
	private int mCurrRatingIndex = 0;
	/**
	 * Last checked segment id, so a repeated check of the same button does not redraw the panels.
	 */
	private int mLastRadioButtonID = -1;
	/**
	 * Cached iOS comments. null means not loaded yet, which makes showRadioView and
	 * refreshComments request them.
	 */
	private AppIosCommentsResponse mIosCommentData;
	/**
	 * Android comments cached by store id, filled by the event handler and read by refreshComments
	 * and the scroll-end pager.
	 */
	private HashMap<Integer, AppAndroidCommentsResponse> mAndroidCommentData = new HashMap<Integer, AppAndroidCommentsResponse>();
	/**
	 * -1 selects the iOS entry. The event handler compares incoming responses against this so that
	 * late replies for another store are not drawn.
	 */
	private int mNowSelectedPlatformId = -1; // 当前选择的商店ID，决定当前显示的评论

	/**
	 * Menu top offset in layout coordinates. It is captured once, on the first onScroll, while
	 * isFirstLoad is true.
	 */
	private int mMenuTop = 0;
	private boolean isFirstLoad = true;

	public static final String KEY_APP_INFO = "appInfo";

	public static final String KEY_APP_ACTIVITY_NAME = "activity_name";
	public static final String KEY_APP_BACK_TITLE = "back_title";
	public static final String BAIDU_SEARCH_RESULT_FLAG = "3";
	private Context mContext;
	/**
	 * Set when the collect icon is tapped while logged out; onResume then runs collectApp once and
	 * clears it.
	 */
	private Boolean mIsCollect = false;
	/**
	 * These values are passed to setCollectState in place of a game id: collectState forces
	 * icon_collect without a lookup, and defaultState forces icon_collect_2.
	 */
	private final int defaultState = -1001; // 未收藏状态
	private final int collectState = -1; // 收藏状态

	/**
	 * Receives load results from AppStoreManager for as long as it is registered, from
	 * setListeners until onDestroy.
	 */
	private OnEventListener mEventListener = new OnEventListener() {
		@Override
		public void onEvent(Message msg) {
			switch (msg.what) {
			// Four events are handled: the iOS and Android detail and the iOS and Android
			// comments. Any other code is ignored.
			case OnEventListener.EVENT_APP_IOS_DETAIL_RECEIVED:
				AppIosDetailResponse rsp = (AppIosDetailResponse) msg.obj;
				if (rsp != null) {
					mAppDetailInfo = rsp.getAppIosDetail();
					mPosterAdapter.setSnapUrl(mAppDetailInfo
							.getSnapshotsUrls());
					mPosterAdapter.notifyDataSetChanged();

					// The new iOS detail is handed to the strip adapter and the saved selection
					// index is reapplied, so the strip keeps showing the entry the user picked.
					mRatingAdapter.setIosDetail(mAppDetailInfo);
					mRatingAdapter.setCurrSelItemIndex(mCurrRatingIndex);
					mRatingAdapter.notifyDataSetChanged();
					// Posted to the view's message queue, so it runs after this handler returns
					// and the list has processed the data change.
					mRatingItemHorizonListView.post(new Runnable() {
						@Override
						public void run() {
							mRatingItemHorizonListView.setSelection(0);
						}
					});

					addGameSummary(StringUtils
							.dealHtml(mAppDetailInfo.SSummary));
					addNewDynaminc(
							StringUtils.dealHtml(mAppDetailInfo.SNewVerInfo),
							mAppDetailInfo.SReleaseDate);
					mDevelopmentTextView.setContentText(mAppDetailInfo.SArtist);
					// The category name comes from the shared type table when it has been loaded;
					// otherwise the generic all-types string is shown.
					if (AppStoreManager.getInstance().mTypeResult != null) {
						mDetailTypeTextView.setContentText(AppStoreManager
								.getInstance()
								.mTypeResult
								.getTypeInfo(mAppInfo.getICategory())
								.getSGenreCn());
					} else {
						mDetailTypeTextView.setContentText(mContext
								.getResources().getString(R.string.type_alltype));
					}
					mUpdateTimeTextView.setContentText(mAppDetailInfo.SReleaseDate);
					mVersionTextView.setContentText(mAppDetailInfo.SVersion);
					mPkgSizeTextView.setContentText(mAppDetailInfo.SIpaSize);
					// setValues leaves the size row INVISIBLE until real detail data fills it
					// here.
					mPkgSizeTextView.setVisibility(View.VISIBLE);
					// A null or empty rating removes the row entirely (GONE) instead of showing a
					// blank value; the language row below follows the same rule.
					if (mAppDetailInfo.SPgInfo != null
							&& !mAppDetailInfo.SPgInfo.equals("")) {
						mPingjiTextView.setVisibility(View.VISIBLE);
						mPingjiTextView.setContentText(mAppDetailInfo.SPgInfo);
					} else {
						mPingjiTextView.setVisibility(View.GONE);
					}
					if (mAppDetailInfo.SLang != null
							&& !mAppDetailInfo.SLang.equals("")) {
						mLanguageTextView.setVisibility(View.VISIBLE);
						mLanguageTextView.setContentText(mAppDetailInfo.SLang);
					} else {
						mLanguageTextView.setVisibility(View.GONE);
					}
					// setValues clears this header line; it is filled with the developer name only
					// once the detail arrives.
					mAppType.setText(mAppDetailInfo.SArtist);
					mLoadingLayout.setVisibility(View.GONE);
					// The guide overlay opens only until onRemove clears the flag. Its host
					// activity is chosen the same way as the navigation calls, by whether the
					// arguments carry an activity name.
					if (mIsCanShowLearner) {
						if (getBundleComeFrom() == null) {
							AppStoreActivity.getInstance().mLearnerLayout
									.open(5);
						} else {
							CollectAppActivity.getInstance().mLearnerLayout
									.open(5);
						}
					}
				}
				break;
			case OnEventListener.EVENT_APP_ANDROID_DETAIL_RECEIVED:
				// Stored even when null. The loading view is hidden either way, so a failed load
				// does not leave the spinner up.
				mAndroidAppDetailInfo = (AppAndroidDetailResponse) msg.obj;
				if (mAndroidAppDetailInfo != null) {
					mRatingAdapter.setAndroidDetailList(mAndroidAppDetailInfo
							.getAndroidDetailList().getVAndroidDetail());
					mRatingAdapter.notifyDataSetChanged();
				}
				mLoadingLayout.setVisibility(View.GONE);
				break;
			case OnEventListener.EVENT_IOS_COMMENTS_RECEIVED:
				mRatingAdapter.setCurrSelItemIndex(mCurrRatingIndex);
				AppIosCommentsResponse iosComments = (AppIosCommentsResponse) msg.obj;
				if (iosComments != null) {
					mIosCommentData = iosComments;
					// A reply that arrives after the user has moved to an Android store is only
					// cached; refreshComments draws it when the iOS entry is picked again.
					if (mNowSelectedPlatformId == -1) {
						addCommentsToLayout(-1, iosComments);
					}
				} else {
					// A null reply shows the no-comments text and resets both scores. Because the
					// cache stays null, the next visit to the iOS entry requests the comments
					// again.
					mRatingLayout.setVisibility(View.GONE);
					mNoCommentsTextView.setVisibility(View.VISIBLE);
					mNowVersionSore.setText("暂无评分");
					mAllVersionSore.setText("暂无评分");
				}
				// INVISIBLE rather than GONE, matching refreshComments, so the overlay keeps its
				// space in the layout.
				mLoadingLayout.setVisibility(View.INVISIBLE);
				break;
			case OnEventListener.EVENT_ANDROID_COMMENTS_RECEIVED:
				mRatingAdapter.setCurrSelItemIndex(mCurrRatingIndex);
				AppAndroidCommentsResponse androidComments = (AppAndroidCommentsResponse) msg.obj;
				if (androidComments != null) {
					// Only the first response for each store is cached, and it is drawn only
					// while that store is still selected.
					if (!mAndroidCommentData.containsKey(androidComments
							.getCommentsPlatformID())) {
						mAndroidCommentData.put(
								androidComments.getCommentsPlatformID(),
								androidComments);
					}
					if (androidComments.getCommentsPlatformID() == mNowSelectedPlatformId) {
						addCommentsToLayout(
								androidComments.getCommentsPlatformID(),
								androidComments);
					}
				} else {
					mRatingLayout.setVisibility(View.GONE);
					mNoCommentsTextView.setVisibility(View.VISIBLE);
					mNowVersionSore.setText("暂无评分");
					mAllVersionSore.setText("暂无评分");
				}
				mLoadingLayout.setVisibility(View.INVISIBLE);
				break;
			}
		};
	};

	private OnCheckedChangeListener mRadioChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
			// Only the detail/ratings toggle is handled. A repeat check of the same button is
			// ignored through mLastRadioButtonID.
			if (radioGroup.getId() == R.id.segmented2) {
				if (mLastRadioButtonID != radioId) {
					mLastRadioButtonID = radioId;
					switch (radioId) {
					case R.id.detail_btn:
						showRadioView(0);
						break;
					case R.id.rating_Btn:
						showRadioView(1);
						break;
					}
				}
			}
		}
	};

	/**
	 * get 按钮的监听器
	 */
	private OnClickListener mBtnClickListener = new OnClickListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View arg0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("app_id", mAppInfo);
			bundle.putSerializable(KEY_APP_BACK_TITLE, mContext.getResources()
					.getString(R.string.detail_title));

			if (getBundleComeFrom() == null) {
				AppStoreActivity.getInstance().switchFragment(
						6, bundle);
			} else {
				bundle.putSerializable(KEY_APP_ACTIVITY_NAME,
						KEY_APP_ACTIVITY_NAME);
				CollectAppActivity.getInstance().changeFragment(
						6, bundle);
			}

		}

	};

	/**
	 * 评分点击事件
	 */
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			for (int i = 0; i < parent.getChildCount(); ++i) {
				View vPre = parent.getChildAt(i);
				if (vPre != null) {
					ViewHolder vh_pre = (ViewHolder) vPre.getTag();
					if (vh_pre != null) {
						vh_pre.setBeSelected(false);
					}
				}
			}

			ViewHolder vh_cur = (ViewHolder) view.getTag();
			vh_cur.setBeSelected(true);
			mCurrRatingIndex = position;
			if (position == 0) {
				mRatingPlatformId = -1;
			} else {
				AppAndroidDetail item = (AppAndroidDetail) parent
						.getItemAtPosition(position);
				mRatingPlatformId = item.IPlatform;
			}

			mRatingAdapter.setCurrSelItemIndex(mCurrRatingIndex);
			refreshComments(mRatingPlatformId);
		}
	};

	/**
	 * 收藏按钮监听器
	 */
	private OnClickListener mCollectClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mAppInfo != null) {
				// When the user is logged out, only the intent is recorded and the login screen is
				// started; the actual request runs from onResume after returning.
				if (!UserCenterManager.getInstance().getIsLogin()) {
					mIsCollect = true;
					Intent intent = new Intent();
					intent.putExtra("AFTER_LOGIN_KEY", UserLoginActivity.AFTER_LOGIN_FINISH);
					intent.setClass(mContext, UserLoginActivity.class);
					startActivity(intent);
				} else {
					collectApp();
				}
			}
		}
	};
	/**
	 * Cleared by onRemove so a late iOS detail event no longer opens the guide overlay.
	 */
	private boolean mIsCanShowLearner = true;

	/**
	 * Resets the score area, fills the scores for the chosen store, then draws cached comments or
	 * requests them. The selection is stored before any request so the event handler can match the
	 * reply. The loading view stays visible until a reply or the cache path hides it.
	 */
	private void refreshComments(int iPlatformId) {
		mLoadingLayout.setVisibility(View.VISIBLE);
		mNowSelectedPlatformId = iPlatformId;

		mNoCommentsTextView.setVisibility(View.GONE);
		mRatingLayout.setVisibility(View.INVISIBLE);
		mNowVersionSore.setText("暂无评分");
		mAllVersionSore.setText("暂无评分");

		if (iPlatformId == -1) {
			// Counts use locale grouping; for example, 12345 users format as "12,345人评分" in an
			// English locale.
			NumberFormat format = NumberFormat.getInstance();
			mNowVersionLayout.setVisibility(View.VISIBLE);
			// Store id -1 means the iOS entry, which reads mAppDetailInfo. Until the iOS detail
			// response fills that field, the scores stay unrated.
			if (mAppDetailInfo != null) {
				mNowVersionSoreNum
						.setText(format.format(mAppDetailInfo.ICurScoreUser)
								+ "人评分");
				mNowVersionSore.setText(String.format("%s分",
						mAppDetailInfo.SCurVerScore));
				mAllVersionSoreNum.setVisibility(View.VISIBLE);
				mAllVersionSoreNum.setText(format
						.format(mAppDetailInfo.IAllScoreUser) + "人评分");
				mAllVersionSore.setText(String.format("%s分",
						mAppDetailInfo.SAllverScore));
			}
		} else {
			// Android stores have a single overall score, so the current-version row is hidden and
			// only the all-version score is set.
			mNowVersionLayout.setVisibility(View.GONE);
			mAllVersionSoreNum.setVisibility(View.INVISIBLE);
			AppAndroidDetail stAppAndroidDetail = mAndroidAppDetailInfo
					.getAppAndroidDetail(iPlatformId);
			if (stAppAndroidDetail != null) {
				// IScore is in tenths: 45 gives 45 / 10 = 4 and 45 % 10 = 5, which shows as
				// "4.5分".
				int iScore = stAppAndroidDetail.IScore;
				mAllVersionSore.setText(String.format("%d.%d分", iScore / 10,
						iScore % 10));
			} else {
				mNowVersionSore.setText("暂无评分");
				mAllVersionSore.setText("暂无评分");
			}
		}

		// Cached comments are drawn at once, with the list cleared first; otherwise a request is
		// sent and the event handler draws the reply if this store is still selected.
		if (iPlatformId == -1) {
			if (mIosCommentData == null) {
				AppStoreManager.getInstance().asyncLoadIosComments(
						mAppInfo.getIGameId(), mAppInfo.getSFlag());
			} else {
				addCommentsToLayout(-1, mIosCommentData);
				mLoadingLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			if (mAndroidCommentData.containsKey(iPlatformId)) {
				addCommentsToLayout(iPlatformId,
						mAndroidCommentData.get(iPlatformId));
				mLoadingLayout.setVisibility(View.INVISIBLE);
			} else {
				AppStoreManager.getInstance().asyncLoadAndroidComments(
						mAppInfo.getIGameId(), iPlatformId, mAppInfo.getSFlag());
			}
		}
	}

	/**
	 * 0 shows the detail panel; any other value shows the ratings panel with the store strip. The
	 * first switch to ratings loads the iOS entry, which is also the default strip selection.
	 */
	private void showRadioView(int iType) {
		if (iType == 0) {
			mFrameLayout_rating.setVisibility(View.GONE);
			mFrameLayout_detail.setVisibility(View.VISIBLE);
			mZwAallstore.setVisibility(View.GONE);
			mRatingItemHorizonListView.setVisibility(View.GONE);
		} else {
			mFrameLayout_rating.setVisibility(View.VISIBLE);
			mFrameLayout_detail.setVisibility(View.GONE);
			mZwAallstore.setVisibility(View.VISIBLE);
			mRatingItemHorizonListView.setVisibility(View.VISIBLE);
			if (mIosCommentData == null) {
				refreshComments(-1);
			}
		}
	}

	/**
	 * Each call replaces the summary with a new collapsible text view, so repeated detail events
	 * do not stack summaries.
	 */
	private void addGameSummary(String strText) {
		mSummaryLayout.removeAllViewsInLayout();
		CollapsibleTextView summary = new CollapsibleTextView(mSummaryLayout
				.getContext());
		summary.setText(strText);
		mSummaryLayout.addView(summary);
	}

	// 填充游戏动态
	private void addNewDynaminc(String newDynamic, String releaseDate) {
		if (newDynamic != null && !newDynamic.equals("")) {
			mNewDynamicContent.removeAllViewsInLayout();
			mNewDynamicTime.setText(releaseDate);
			CollapsibleTextView dynamic = new CollapsibleTextView(
					mNewDynamicContent.getContext());
			dynamic.setText(newDynamic);
			mNewDynamicContent.addView(dynamic);
			mNewDynamic.setVisibility(View.VISIBLE);
		} else {
			mNewDynamic.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据数据填充评论列表
	 * 
	 * @param objData
	 *            数据
	 */
	private void addCommentsToLayout(int iPlatformId, Object objData) {
		addCommentsToLayout(iPlatformId, objData, true);
	}

	/**
	 * Appends the next page after the items already shown. It assumes the layout holds only
	 * comment items, since the child count is used as the list offset. needLoadCount is min(size -
	 * existCount, 15): with 40 comments, a cleared call adds items 0–14, and scroll ends add
	 * 15–29, then 30–39, then nothing. Any object that is not an iOS response is treated as an
	 * Android response.
	 */
	private void addCommentsToLayout(int iPlatformId, Object objData,
			boolean isClear) {
		mRatingLayout.setVisibility(View.VISIBLE);
		if (isClear) {
			mRatingLayout.removeAllViewsInLayout();
		}
		int existCount = mRatingLayout.getChildCount();
		if (objData instanceof AppIosCommentsResponse) {
			List<AppIosComments> iosComments = ((AppIosCommentsResponse) objData)
					.getAppIosCommentsList();
			int needLoadCount = iosComments.size() - existCount <= mLoadCount ? iosComments
					.size() - existCount : mLoadCount;
			for (int i = existCount; i < existCount + needLoadCount; ++i) {
				AppUserRatingItem item = new AppUserRatingItem(
						mRatingLayout.getContext());
				item.setRatingTitle(iosComments.get(i).STitle);
				item.setUserRating(iosComments.get(i).SScore);
				item.setRatingUserName(iosComments.get(i).SUserName);
				// iOS comments carry no time, so the time field is blanked. Android items below
				// hide the title instead and show the time after " - ".
				item.setRatingUpdateTime("");
				item.setRatingContent(iosComments.get(i).SContent);
				mRatingLayout.addView(item);
			}
		} else {
			List<AppAndroidComments> androidComments = ((AppAndroidCommentsResponse) objData)
					.getAppAndroidCommentsList();
			int needLoadCount = androidComments.size() - existCount <= mLoadCount ? androidComments
					.size() - existCount : mLoadCount;
			for (int i = existCount; i < existCount + needLoadCount; ++i) {
				AppUserRatingItem item = new AppUserRatingItem(
						mRatingLayout.getContext());
				item.setRatingTitleVisible(View.GONE);
				item.setUserRating(androidComments.get(i).SScore);
				item.setRatingUserName(androidComments.get(i).SUserName);
				item.setRatingUpdateTime(String.format(" - %s",
						androidComments.get(i).SCommentTime));
				item.setRatingContent(androidComments.get(i).SContent);
				mRatingLayout.addView(item);
			}
		}
	}

	@Override
	public void onCreateDelayExecute() {
		initRes();
		findViews();
		setValues();
		setListeners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mContextView = inflater.inflate(R.layout.app_detail, container, false);
		initTop();

		mCollectBtn = (ImageView) mContextView
				.findViewById(R.id.btn_collect);
		mCollectBtn.setVisibility(View.GONE);

		return mContextView;
	}

	/**
	 * 初始化资源
	 */
	private void initRes() {
		mAppInfo = getBundleAppInfo();

		mPosterAdapter = new AppPosterAdapter(getActivity());
		mRatingAdapter = new platformRatingAdapter(getActivity());
	}

	/**
	 * The back button returns through whichever host activity the arguments point to. Its left
	 * compound drawable is resized to the dimension resources, so the layout must give it a left
	 * drawable. A back title from the arguments replaces the layout text.
	 */
	private void initTop() {
		Button back_btn = (Button)mContextView.findViewById(R.id.zx_rank_type);
		back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (getBundleComeFrom() == null) {
					AppStoreActivity.getInstance().goBack();
				} else {
					CollectAppActivity.getInstance().goBack();
				}
				
			}
		});
		
		Drawable[] dw = back_btn.getCompoundDrawables();
		int iWidth = getResources().getDimensionPixelSize(R.dimen.back_icon_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.back_icon_height);
		dw[0].setBounds(0, 0, iWidth, iHeight);
		back_btn.setCompoundDrawables(dw[0],null,null,null);
		
		String btnText = getShowBackTitle();
		if (btnText != null) {
			back_btn.setText(btnText);
		}
	}

	/**
	 * 查找控件
	 */
	private void findViews() {

		mCollectBtnLayout = (RelativeLayout) mContextView
				.findViewById(R.id.collect_btn_layout);

		mFirstScrollview = (StickyScrollView) mContextView
				.findViewById(R.id.firstScrollview);
		mOuterLayout = (LinearLayout) mContextView
				.findViewById(R.id.outerLayout);

		mHeadLayout = mContextView.findViewById(R.id.detail_headbar);
		mMenuLayout = (LinearLayout) mContextView.findViewById(R.id.common_menu);
		mSeggroup = (SegmentedGroup) mMenuLayout.findViewById(R.id.segmented2);
		mRatingItemHorizonListView = (HorizontalListView) mMenuLayout.findViewById(R.id.app_rating_platform);

		mLoadingLayout = (RelativeLayout) mContextView
				.findViewById(R.id.loading_layout);

		mCommonLayout = mContextView.findViewById(R.id.detail_common);
		mZwAallstore = mContextView.findViewById(R.id.view_zw_allstore);
		mAppIcon = (ImageView) mCommonLayout.findViewById(R.id.imageView1);
		mAppName = (TextView) mCommonLayout.findViewById(R.id.text_item_0);
		mAppType = (TextView) mCommonLayout.findViewById(R.id.text_item_1);
		mStarTitle = (TextView) mCommonLayout.findViewById(R.id.text_item_2);
		mRatingBar = (RatingBar) mCommonLayout.findViewById(R.id.ratingBar1);
		mNotInIos = (ImageView) mCommonLayout
				.findViewById(R.id.image_not_in_ios);
		mRatingUser = (TextView) mCommonLayout.findViewById(R.id.text_item_3);
		Button btn_get = (Button) mCommonLayout.findViewById(R.id.downloadbtn);
		btn_get.setOnClickListener(mBtnClickListener);

		mGiftLayout = (LinearLayout) mCommonLayout.findViewById(R.id.gif_layout);

		mFrameLayout_rating = mContextView.findViewById(R.id.detail_rating);
		mNowVersionLayout = (RelativeLayout) mFrameLayout_rating
				.findViewById(R.id.now_version);
		mNowVersionSore = (TextView) mNowVersionLayout
				.findViewById(R.id.detail_rating_now_score);
		mNowVersionSoreNum = (TextView) mNowVersionLayout
				.findViewById(R.id.detail_rating_now_num);
		mAllVersionSore = (TextView) mFrameLayout_rating
				.findViewById(R.id.detail_rating_all_score);
		mAllVersionSoreNum = (TextView) mFrameLayout_rating
				.findViewById(R.id.detail_rating_all_num);
		mRatingLayout = (LinearLayout) mFrameLayout_rating
				.findViewById(R.id.linearlayout_out_4);
		mNoCommentsTextView = (TextView) mFrameLayout_rating.findViewById(R.id.text_item_3);

		mFrameLayout_detail = mContextView.findViewById(R.id.detail_detail);
		mHorizontalListView = (HorizontalListView) mFrameLayout_detail.findViewById(R.id.app_detail_poster_list);
		mSummaryLayout = (LinearLayout) mFrameLayout_detail.findViewById(R.id.linearlayout_out_4);
		mGetGifLayout = (RelativeLayout) mFrameLayout_detail.findViewById(R.id.get_gif_layout);
		mMarginLayout = (RelativeLayout) mFrameLayout_detail.findViewById(R.id.margin_layout);
		mNewDynamic = (LinearLayout) mFrameLayout_detail.findViewById(R.id.new_dynamic);
		mNewDynamicContent = (LinearLayout) mFrameLayout_detail.findViewById(R.id.dynamic_content_layout);
		mNewDynamicTime = (TextView) mFrameLayout_detail.findViewById(R.id.dynamic_time);

		mDevelopmentTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_development);
		mDetailTypeTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_type);
		mUpdateTimeTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_upatetime);
		mVersionTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_version);
		mPkgSizeTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_pkgsize);
		mPingjiTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_pingji);
		mLanguageTextView = (DetailInfoView) mFrameLayout_detail.findViewById(R.id.app_language);

	}

	/**
	 * Both detail requests are sent first. The segment listener is attached before the first
	 * button is checked, so that check goes through mRadioChangeListener and shows the detail
	 * panel.
	 */
	private void setValues() {
		AppStoreManager.getInstance().asyncLoadIosDetail(mAppInfo.getIGameId(), mAppInfo.getSFlag());
		AppStoreManager.getInstance().asyncLoadAndroidDetail(mAppInfo.getIGameId(), mAppInfo.getSFlag());

		mSeggroup.setOnCheckedChangeListener(mRadioChangeListener);
		((RadioButton) mSeggroup.getChildAt(0)).setChecked(true);

		// The larger icon is requested by replacing the "100x100" segment of the URL with
		// "182x182"; a URL without that segment is used unchanged.
		ImageHelper.gentInstance().displayImage(
				mContext,
				mAppInfo.getSIconUrl().replace("100x100", "182x182"),
				mAppIcon,
				PelmevexApplication
						.getInstance()
						.getDisplayImageCustomOptions(
								R.dimen.app_icon_round_1,
								R.drawable.placeholder));
		mAppName.setText(mAppInfo.getSFullName());
		mHorizontalListView.setAdapter(mPosterAdapter);
		mHorizontalListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against an empty snapshot list before opening the full-screen viewer at
				// the tapped position.
				if (mAppDetailInfo.getSnapshotsUrls().size() > 0) {
					PackageUtils.openSnapshotActivity(mAppDetailInfo
							.getSnapshotsUrls(), position);
				}

			}
		});

		mAppType.setText("");

		// Apps from the Android side show the not-in-iOS marker and hide the star row entirely.
		if (Utils.isFromAndroid(mAppInfo)) {
			mNotInIos.setVisibility(View.VISIBLE);
			mRatingUser.setVisibility(View.GONE);
			mRatingBar.setVisibility(View.GONE);
			mStarTitle.setVisibility(View.INVISIBLE);
		} else {
			mNotInIos.setVisibility(View.GONE);
			float frating = 0;
			// A score that cannot be parsed stays 0 and is treated like an unrated app, hiding the
			// stars, the count and the title.
			try {
				frating = Float.valueOf(mAppInfo.getSAllverScore());
			} catch (NumberFormatException e) {
			}
			if (frating == 0) {
				mRatingUser.setVisibility(View.INVISIBLE);
				mRatingBar.setVisibility(View.INVISIBLE);
				mStarTitle.setVisibility(View.INVISIBLE);
			} else {
				mStarTitle.setVisibility(View.VISIBLE);
				mRatingUser.setVisibility(View.VISIBLE);
				mRatingBar.setVisibility(View.VISIBLE);
				mRatingBar.setRating(frating);

				NumberFormat format = NumberFormat.getInstance();
				mRatingUser.setText("("
						+ format.format(mAppInfo.getICurScoreUser()) + ")");
			}
		}

		mGiftLayout.setVisibility(mAppInfo.getBGiftFlag() ? View.VISIBLE
				: View.GONE);
		mGetGifLayout.setVisibility(mAppInfo.getBGiftFlag() ? View.VISIBLE
				: View.GONE);

		// With a gift row, the menu is moved down by 40dp from its current top, and the spacer in
		// the detail panel is set to 38dp.
		if (mAppInfo.getBGiftFlag()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, mMenuLayout.getTop() + Utils.dipTopx(40), 0, 0);
			mMenuLayout.setLayoutParams(params);

			LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipTopx(38));
			mMarginLayout.setLayoutParams(marginParams);
		}

		mPkgSizeTextView.setVisibility(View.INVISIBLE);

		mRatingItemHorizonListView.setAdapter(mRatingAdapter);
		mRatingItemHorizonListView.setOnItemClickListener(mItemClickListener);

		// Sets the icon from the stored favourites using the real game id.
		if (mAppInfo != null) {
			setCollectState(mAppInfo.getIGameId());
		}
	}

	private void setListeners() {
		AppStoreManager.getInstance().addOnEventListener(mEventListener);

		// 滚动显示菜单
		mScrollListener = new StickyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollY) {
				mMenuTop = isFirstLoad ? mMenuLayout.getTop() : mMenuTop;
				isFirstLoad = false;
				int difference = mMenuTop - Math.min(scrollY, mMenuTop);
				mMenuLayout.layout(0, mHeadLayout.getHeight() + difference,
						mMenuLayout.getWidth(), 
						mHeadLayout.getHeight() + mMenuLayout.getHeight() + difference);

			}
		};

		// 滚动结束后，适当加载一部分数据
		mScrollEndListener = new StickyScrollView.OnScrollEndListener() {
			@Override
			public void onScrollEnd() {
				Object objData = null;
				if (mNowSelectedPlatformId == -1) {
					objData = mIosCommentData;
				} else {
					if (mAndroidCommentData
							.containsKey(mNowSelectedPlatformId)) {
						objData = mAndroidCommentData.get(mNowSelectedPlatformId);
					}
				}

				if (objData != null) {
					addCommentsToLayout(mNowSelectedPlatformId, objData, false);
				}
			}
		};

		mFirstScrollview.setOnScrollListener(mScrollListener);
		mFirstScrollview.setOnScrollEndListener(mScrollEndListener);

		// A manual layout() call is undone by the next layout pass, so the menu position is
		// reapplied after every global layout.
		mOuterLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mScrollListener.onScroll(mFirstScrollview
								.getScrollY());
					}
				});

		mCollectBtnLayout.setOnClickListener(mCollectClickListener);

		mGetGifLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(KEY_APP_INFO, mAppInfo);

				if (getBundleComeFrom() == null) {
					AppStoreActivity.getInstance().switchFragment(
							19, bundle);
				} else {
					bundle.putSerializable(KEY_APP_ACTIVITY_NAME,
							KEY_APP_ACTIVITY_NAME);
					CollectAppActivity.getInstance().changeFragment(
							19, bundle);
				}
			}
		});

	}

	/**
	 * Does nothing while logged out. Otherwise it removes or adds the app depending on the current
	 * favourite state. Both callbacks store the returned list and force the icon on success, show
	 * a network toast on a network error code, and otherwise let dealLoginOverdue handle the code
	 * before falling back to a toast that shows the code.
	 */
	private void collectApp() {
		if (!UserCenterManager.getInstance().getIsLogin()) {
			return;
		}
		UserCenterCallBack addColectCallback = new UserCenterCallBack() {
			@Override
			public void sendMsgCallBack(Object result) {
				if (result != null) {
					ModifyAppListResult rsp = (ModifyAppListResult) result;
					if (rsp.getVAppList() != null) {
						UserCenterManager.getInstance().setCollectAppList(
								rsp.getVAppList());
						// The sentinel forces the collected icon without querying the list that
						// was just stored.
						setCollectState(collectState);
						Toast.makeText(mContext, R.string.collect_success,
								Toast.LENGTH_SHORT).show();
					} else if (rsp.getResponseRetCode() == UserCenterManager.NETWORK_ERROR) {
						Toast.makeText(mContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					} else {
						if (!UserCenterManager.getInstance()
								.dealLoginOverdue(AppStoreActivity.getInstance(),
										rsp.getResponseRetCode(), false)) {
							Toast.makeText(
									mContext,
									String.format(getResources().getString(
											R.string.unknow_error), rsp
											.getResponseRetCode()),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};

		UserCenterCallBack deleteColectCallback = new UserCenterCallBack() {
			@Override
			public void sendMsgCallBack(Object result) {
				if (result != null) {
					ModifyAppListResult rsp = (ModifyAppListResult) result;
					if (rsp.getVAppList() != null) {
						UserCenterManager.getInstance().setCollectAppList(
								rsp.getVAppList());
						setCollectState(defaultState);
						Toast.makeText(mContext,
								R.string.collect_cancel_success,
								Toast.LENGTH_SHORT).show();
					} else if (rsp.getResponseRetCode() == UserCenterManager.NETWORK_ERROR) {
						Toast.makeText(mContext, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					} else {
						if (!UserCenterManager.getInstance()
								.dealLoginOverdue(AppStoreActivity.getInstance(),
										rsp.getResponseRetCode(), false)) {
							Toast.makeText(
									mContext,
									String.format(getResources().getString(
											R.string.unknow_error), rsp
											.getResponseRetCode()),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};

		int type;
		UserCenterCallBack callback;
		// The request type follows the current collection state: APP_LIST_OPT_TYPE_DEL removes
		// an app that is already collected and APP_LIST_OPT_TYPE_ADD adds one that is not.
		if (UserCenterManager.getInstance().getIsCollect(
				mAppInfo.getIGameId())) {
			type = UserCenterManager.APP_LIST_OPT_TYPE_DEL;
			callback = deleteColectCallback;
		} else {
			type = UserCenterManager.APP_LIST_OPT_TYPE_ADD;
			callback = addColectCallback;
		}

		// The game id is sent as its decimal string.
		UserCenterManager.getInstance().modifyAppList(mContext, type, UserCenterManager.APP_LIST_TYPE_FAVOR, 0,
				"" + mAppInfo.getIGameId(), callback);

	}

	/**
	 * Hidden when the app's flag equals "3", ignoring case. Otherwise collectState forces the
	 * collected icon, defaultState forces the uncollected one without a lookup, and any other id
	 * is checked against the stored favourites.
	 */
	private void setCollectState(long id) {
		if (mCollectBtn == null || mAppInfo == null)
			return;
		if (mAppInfo != null
				&& mAppInfo.getSFlag().equalsIgnoreCase(BAIDU_SEARCH_RESULT_FLAG)) {
			mCollectBtn.setVisibility(View.GONE);
		} else {
			mCollectBtn.setVisibility(View.VISIBLE);
			if ((id == collectState)
					|| (id != defaultState && UserCenterManager.getInstance()
							.getIsCollect(id))) {
				mCollectBtn
						.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_collect));
			} else {
				mCollectBtn
						.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_collect_2));
			}
		}
	}

	@Override
	public void onResume() {
		if (mAppInfo != null) {
			setCollectState(mAppInfo.getIGameId());
		} else {
			setCollectState(defaultState);
		}
		if (mIsCollect) {
			collectApp();
			mIsCollect = false;
		}

		super.onResume();

	}

	@Override
	public void onRemove() {
		mIsCanShowLearner = false;
	}

	@Override
	public void onDestroy() {
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		mIosCommentData = null;
		mAndroidCommentData.clear();
		mAndroidCommentData = null;
		super.onDestroy();
	}

	/**
	 * 返回键文字
	 * 
	 * @return
	 */
	private String getShowBackTitle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			Object obj = bundle.get(KEY_APP_BACK_TITLE);
			return obj == null ? null : (String) obj;
		}

		return null;
	}

	/**
	 * 获取传入的应用信息
	 * 
	 * @return RankAppInfo 应用信息
	 */
	private RankAppInfo getBundleAppInfo() {
		Bundle bundle = getArguments();

		if (bundle != null) {
			Object obj = bundle.get(KEY_APP_INFO);
			if (obj instanceof RankAppInfo) {
				return (RankAppInfo) obj;
			}
		}

		return new RankAppInfo();
	}

	/**
	 * A non-null value means this page belongs to CollectAppActivity; null routes every navigation
	 * through AppStoreActivity.
	 */
	private Object getBundleComeFrom() {
		Bundle bundle = getArguments();

		if (bundle == null) {
			return null;
		}

		return bundle.get(KEY_APP_ACTIVITY_NAME);
	}
}
