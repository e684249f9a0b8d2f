/*
 * Shows one day's recommended app: a header with image, icon, name, category and like count, then
 * content blocks, hot comments and further comment pages loaded when the scroll reaches its end.
 * Every network result arrives asynchronously through mEventListener, registered in initView and
 * removed in onDestroy; the day's result sets mTodayInfo and initData rebuilds the views from it.
 * onResume calls getData, which fetches only while the intent still carries a "data" extra and
 * then removes it; onNewIntent installs a fresh intent for the next onResume. Likes are keyed
 * "today_<id>" or "comment_<id>", and prauseViewMap and prauseBtnList let the like result find the
 * +1 view and count text to update.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelmevex.appstore.bean.AddDailyComment;
import com.pelmevex.appstore.bean.GetDailyAppInfoResult;
import com.pelmevex.appstore.bean.GetDailyCommentResult;
import com.pelmevex.appstore.bean.MakeAdvance;
import com.pelmevex.appstore.bean.MakeAdvanceResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TDailyAppComment;
import com.pelmevex.appstore.bean.TDailyAppDetail;
import com.pelmevex.appstore.bean.TDailyAppInfo;
import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;
import com.pelmevex.appstore.bean.TDailyAppSummary;
import com.pelmevex.appstore.data.AddDailyCommentGetter;
import com.pelmevex.appstore.data.DayRecomData;
import com.pelmevex.appstore.data.GetDailyCommentGetter;
import com.pelmevex.appstore.data.MakeAdvanceGetter;
import com.pelmevex.appstore.data.TodayRecommendGetter;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.StickyScrollView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class TodayRecommendActivity extends BaseActivity {
 
    
	/**
	 * CONTENT_TYPE_TEXT:文字类型
	 */
	private final int CONTENT_TYPE_TEXT = 1;

	/**
	 * CONTENT_TYPE_IMAGE:图片类型
	 */
	private final int CONTENT_TYPE_IMAGE = 2;

	/**
	 * CONTENT_TYPE_VIDEO:视频类型
	 */
	private final int CONTENT_TYPE_VIDEO = 3;

	/**
	 * mScreenWidth:屏幕宽度
	 */
	private int mScreenWidth;

	/**
	 * mImagMargin:图片的左右边距
	 */
	private int mImagMargin;

	/**
	 * mImageView:应用图片
	 */
	private ImageView mImageView;

	/**
	 * mGiftImage:礼包图标
	 */
	public ImageView mGiftImage;

	/**
	 * mAppName:标题
	 */
	private TextView mAppName;

	/**
	 * mAppTyp:应用类别
	 */
	private TextView mAppTyp;

	/**
	 * Opens CollectAppActivity through mBtnGetClickListener with FIRST_PAGE_KEY 6.
	 */
	private Button mAppGet;

	/**
	 * mTitle:TitleBar上的标题
	 */
	private TextView mTitle;

	/**
	 * Title-bar right button; opens AllDailyAppListActivity through mgetOtherClickListener.
	 */
	private Button mRightBtn;

	/**
	 * mHeadLayout:头部布局
	 */
	private View mHeadLayout;

	/**
	 * mDetailContentLayout:应用详情布局
	 */
	private LinearLayout mDetailContentLayout;

	/**
	 * mHotCommentLayout:热门评论
	 */
	private LinearLayout mHotCommentLayout;

	/**
	 * mContext:当前的Context
	 */
	private Context mContext;

	/**
	 * mAppIcon:应用ICON
	 */
	private ImageView mAppIcon;

	/**
	 * mMenu:下拉菜单
	 */
	private RelativeLayout mMenu;

	/**
	 * mMenuTop:菜单顶部
	 */
	private int mMenuTop = 0;

	/**
	 * True until the first onScroll call, which captures mMenu's laid-out top into mMenuTop; later
	 * calls reuse that value instead of reading a top that the listener has already moved.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Reports both scroll offsets (to mScrollListener) and reaching the end (to
	 * onScrollEndListener, which loads comment pages).
	 */
	private StickyScrollView mScrollView;

	/**
	 * Its global-layout callbacks replay mScrollListener so mMenu is placed again after every
	 * layout pass.
	 */
	private LinearLayout mOuterLayout;

	/**
	 * mAppPraise:点赞布局
	 */
	private RelativeLayout mAppPraise;

	/**
	 * mAddOne:加1动画
	 */
	private TextView mAddOne;

	/**
	 * mPraiseSize:点赞数
	 */
	private TextView mPraiseSize;

	/**
	 * mNowLoadpage:目前加载到第几页
	 */
	private int mNowLoadpage = 1;

	/***
	 * mDiscussTitle:讨论的标题
	 */
	private TextView mDiscussTitle;

	/**
	 * mDiscussBtn 展开讨论点击按钮
	 */
	private Button mDiscussBtn;

	/**
	 * mDiscussLayout:输入讨论的内容
	 */
	private RelativeLayout mDiscussLayout;

	/**
	 * mTodayKey:期号
	 */
	private int mTodayKey = -990;

	/**
	 * Looked up with the same id as mDiscussLayout; the editor's back button, submit button and
	 * title are found inside it.
	 */
	private View mDiscussHead;

	/**
	 * Back button in the title bar; calls onBackPressed.
	 */
	private TextView mBackTextView;

	/**
	 * mRelease:发布按钮
	 */
	private TextView mRelease;

	/**
	 * mDiscussContent:讨论的内容
	 */
	private EditText mDiscussContent;
	
	/**
	 * 发布进度条
	 */
	private RelativeLayout mLoadingPageLayout;

	/**
	 * Opens CollectAppActivity for the day's app, passing the summary's RankAppInfo under
	 * "app_id". Does nothing until mTodayInfo has arrived.
	 */
	private View.OnClickListener mBtnGetClickListener = new View.OnClickListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View arg0) {
			if (mTodayInfo != null) {
				RankAppInfo info = mTodayInfo.getStSummary().getStAppInfo();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("app_id", info);
				bundle.putSerializable("activity_name", "activity_name");
				bundle.putSerializable("back_title", mContext.getResources().getString(R.string.today_recommend));
				intent.putExtras(bundle);// 输入的数据
				// 标记首次进入二级页面的key
				intent.putExtra("FIRST_PAGE_KEY", 6);
				intent.setClass(mContext, CollectAppActivity.class);
				startActivity(intent);	
			}
		}
	};

	/**
	 * Click on the menu strip (mMenu). Differs from mBtnGetClickListener only in the bundle key
	 * "appInfo" and FIRST_PAGE_KEY 5.
	 */
	private View.OnClickListener mIconClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mTodayInfo!=null){
				RankAppInfo item = mTodayInfo.getStSummary().getStAppInfo();
				Bundle bundle = new Bundle();
				bundle.putSerializable("appInfo", item);
				bundle.putSerializable("activity_name", "activity_name");
				bundle.putSerializable("back_title", mContext.getResources().getString(R.string.today_recommend));
				Intent intent = new Intent();
			    intent.putExtras(bundle);
			    intent.putExtra("FIRST_PAGE_KEY", 5);
				intent.setClass(mContext, CollectAppActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Fetches the next comment page when the scroll view reports its end, unless a fetch is in
	 * flight or no day is loaded yet.
	 */
	private StickyScrollView.OnScrollEndListener onScrollEndListener = new StickyScrollView.OnScrollEndListener() {

		@Override
		public void onScrollEnd() {

			/**
			 * 如果处于加载中，则不做任何动作
			 */
			if (mIsLoading) {
				return;
			}

			if (mTodayInfo == null) {
				return;
			}

			// A negative page index means the previous page came back empty
			// (EVENT_GET_DAILYCOMMENT sets -1), so paging stops and the link to other days'
			// recommendations is shown instead.
			if (mNowLoadpage < 0) {
				mOtherRecommend.setVisibility(View.VISIBLE);
			} else {
				
				// This is cleared only when a comment-page result (EVENT_GET_DAILYCOMMENT) arrives. Until then,
				// further scroll-end events are ignored.
				mIsLoading = true;
				
				GetDailyCommentGetter getter = new GetDailyCommentGetter(mContext);
				HashMap<String, String> paramsHashMap = new HashMap<String, String>();
				// optObj "1" with the daily id addresses the day itself, the same pairing IOptObj
				// 1 uses for likes and for comment submission.
				paramsHashMap.put("optObj", "1");
				paramsHashMap.put("optId", "" + mTodayInfo.getStSummary().getIDailyId());
				// Pages start at 1, set by setHotCommentList, and hold 20 comments each.
				paramsHashMap.put("pageIndex", "" + mNowLoadpage);
				paramsHashMap.put("pageSize", "20");
				getter.fetchDataAndDo(paramsHashMap, getter, false);
			}

		}
	};

	/**
	 * mOtherRecommend:点击后获取其他应用点击
	 */
	private RelativeLayout mOtherRecommend;

	/**
	 * 标识是否正在加载，防止重复加载
	 */
	private boolean mIsLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_recommend);
		
		// Must be set before initTopView and initView, because the listeners they attach read
		// mContext.
		mContext = this;
		initTopView();
		initView();
	}

	/**
	 * Fills the shared title bar: back text with an icon, a right button that opens other days,
	 * and the page title.
	 */
	private void initTopView() {
		View topView = findViewById(R.id.todayrecommend);
		mBackTextView = (TextView) topView.findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setText(R.string.explore_title);
		mBackTextView.setOnClickListener(mBackOnClickListener);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set first;
		// with empty bounds the icon would not appear.
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);

		mRightBtn = (Button) topView.findViewById(R.id.comm_bar_right_btn);
		mRightBtn.setText(R.string.today_get_other_day);
		mRightBtn.setOnClickListener(mgetOtherClickListener);
		
		mTitle = (TextView) topView.findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.today_recommend);
		
	}
	
	/**
	 * Finds the views, wires listeners, builds the comment editor overlay and registers for store
	 * events. It fills no data; that waits for the first EVENT_GET_TODAY_RECOMMEND_INFO.
	 */
	private void initView() {
		mScrollView = (StickyScrollView) this.findViewById(R.id.scrollview);
		mHeadLayout = this.findViewById(R.id.todayrecommend);
		mAppName = (TextView) this.findViewById(R.id.app_name);
		mAppTyp = (TextView) this.findViewById(R.id.app_type);
		mAppGet = (Button) this.findViewById(R.id.downloadbtn);
		mImageView = (ImageView) this.findViewById(R.id.today_image);
		mGiftImage = (ImageView) this.findViewById(R.id.gift_img);
		mAppIcon = (ImageView) this.findViewById(R.id.icon_img);
		mMenu = (RelativeLayout) this.findViewById(R.id.down_menu);
		mDetailContentLayout = (LinearLayout) this.findViewById(R.id.detail_content_layout);
		mHotCommentLayout = (LinearLayout) this.findViewById(R.id.hot_comment_layout);
		mOuterLayout = (LinearLayout) this.findViewById(R.id.outer_layout);
		mOtherRecommend = (RelativeLayout) this.findViewById(R.id.other_recommend);
		mAppPraise = (RelativeLayout) this.findViewById(R.id.praise);
		mAppPraise.setOnClickListener(onPrauseClickListener);
		mAddOne = (TextView) this.findViewById(R.id.add_one);
		mAddOne.setVisibility(View.INVISIBLE);
		mPraiseSize = (TextView) this.findViewById(R.id.praise_size);
		mDiscussTitle = (TextView) this.findViewById(R.id.discuss_title);

		// Keeps mMenu following the content until it reaches the header, then pins it below the
		// header. With mMenuTop 300: scrollY 100 gives difference 200, so the menu sits 200 px
		// below the header; scrollY 500 gives min 300 and difference 0, so it stays against the
		// header.
		mScrollListener = new StickyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollY) {
				mMenuTop = isFirstLoad ? mMenu.getTop() : mMenuTop;
				isFirstLoad = false;
				int difference = mMenuTop - Math.min(scrollY, mMenuTop);
				mMenu.layout(0, mHeadLayout.getHeight() + difference, mMenu.getWidth(), mHeadLayout.getHeight() + mMenu.getHeight() + difference);
			}
		};

		mScrollView.setOnScrollListener(mScrollListener);
		mScrollView.setOnScrollEndListener(onScrollEndListener);
		// A layout pass puts mMenu back at its layout position, so the scroll offset is reapplied
		// right after each one.
		mOuterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mScrollListener.onScroll(mScrollView.getScrollY());
			}
		});

		mDiscussBtn = (Button) this.findViewById(R.id.discuss);
		mDiscussBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDiscuss();
			}
		});

		// Full-screen comment editor; hidden until openDiscuss, hidden again by closeDiscuss or a
		// successful submit.
		mDiscussLayout = (RelativeLayout) this.findViewById(R.id.edit_comment);
		mDiscussHead = mDiscussLayout.findViewById(R.id.edit_comment);
		mDiscussLayout.setVisibility(View.GONE);
		mDiscussLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拦截点击，避免传递到下层视图
			}
		});
		
		// The editor's own back button closes only the editor, not the activity.
		TextView backTextView = (TextView) mDiscussHead.findViewById(R.id.comm_bar_left_btn);
		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDiscuss();
			}
		});
		
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		backTextView.setCompoundDrawables(dw, null, null, null);

		// Submit button. sendAddRecommentListener disables it and EVENT_ADD_DAILYCOMMENT enables
		// it again.
		mRelease = (TextView) mDiscussHead.findViewById(R.id.comm_bar_right_btn);
		mRelease.setText(R.string.today_sumbit);
		mRelease.setOnClickListener(sendAddRecommentListener);
		TextView titleView = (TextView) mDiscussHead.findViewById(R.id.comm_bar_title);
		titleView.setText(R.string.today_write_title);
		mDiscussContent = (EditText) mDiscussLayout.findViewById(R.id.edit_text);
		
		// After 100 ms the handler asks the input method to show for mDiscussContent, even though
		// the editor starts hidden.
		resetPositionHandler.sendEmptyMessageDelayed(0, 100);
		// From here on every getter result for this page arrives in mEventListener; onDestroy
		// removes it.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		
		// Overlay that blocks input while a request runs: white during the day fetch in getData,
		// transparent during comment submission.
		mLoadingPageLayout = (RelativeLayout) this.findViewById(R.id.loading_page);
		mLoadingPageLayout.setVisibility(View.GONE);
		mLoadingPageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 加载中拦截点击
			}
		});
		
		mAppGet.setOnClickListener(mBtnGetClickListener);
		mMenu.setOnClickListener(mIconClickListener);
		mOtherRecommend.setOnClickListener(mgetOtherClickListener);
		
	}

	/**
	 * Fetches the day's info only when the intent carries "data". A TDailyAppInfo sends an empty
	 * date; any other object is cast to TDailyAppSimpleInfo and its date is sent.
	 */
	private void getData() {
		Serializable object = this.getIntent().getSerializableExtra("data");

		if (object != null) {
			
			
			mLoadingPageLayout.setVisibility(View.VISIBLE);
			mLoadingPageLayout.setBackgroundColor(Color.WHITE);
			
			String dataString = "";
			if (!(object instanceof TDailyAppInfo)) {
				TDailyAppSimpleInfo data = (TDailyAppSimpleInfo) object;
				dataString = data.getSDate();
			}

			TodayRecommendGetter getter = new TodayRecommendGetter(this);
			HashMap<String, String> keyMap = new HashMap<String, String>();
			keyMap.put("date", dataString);
			getter.fetchDataAndDo(keyMap, getter, false);

			// Removing the extra means a later onResume, for example after returning from
			// CollectAppActivity, keeps the page and does not fetch again.
			this.getIntent().removeExtra("data");
		}
	}

	/**
	 * Null until the first successful day result; the click and scroll handlers check it before
	 * use.
	 */
	private TDailyAppInfo mTodayInfo = null;
	/**
	 * Comments parsed from an add-comment result whose body is a list; reset on every such result.
	 */
	private Vector<TDailyAppComment> mDailyAppComments = null;

	/**
	 * Rebuilds the whole page from mTodayInfo; a null value leaves the page as it is.
	 */
	private void initData() {

		if (mTodayInfo != null) {

			// A new day replaces the content, so the view returns to the top.
			mScrollView.scrollTo(0, 0);

			// Tagging the day's like button with a TDailyAppInfo makes onPrauseClickListener
			// choose the "today_" key.
			PrauseData prauseData = new PrauseData();
			prauseData.view = mAddOne;
			prauseData.data = mTodayInfo;
			mAppPraise.setTag(prauseData);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			mScreenWidth = dm.widthPixels;
			// Screen width minus this 60 dp gives the width of detail images; it must be set
			// before createDetailContentView's image callbacks run.
			mImagMargin = Utils.dipTopx(60);
			mOtherRecommend.setVisibility(View.GONE);

			TDailyAppSummary summary = mTodayInfo.getStSummary();
			mTodayKey = summary.getIDailyId();

			// The shown count is the larger of the locally cached count and the server's: cache 12
			// and server 10 shows 12, cache 0 and server 10 shows 10. Counts above 999 show
			// "999+".
			int size = DayRecomData.getInstance().getSize("" + mTodayKey);
			if (size <= summary.getIWellCnt()) {
				size = summary.getIWellCnt();
			}

			mPraiseSize.setText(size > 999 ? "999+" : ("" + size));

			// Cleared first so the previous day's pictures are not shown while the new ones load.
			mImageView.setImageDrawable(null);
			mAppIcon.setImageDrawable(null);
			ImageHelper.gentInstance().displayImage(this, summary.getSImgUrl(), mImageView,
					PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1));

			ImageHelper.gentInstance().displayImage(this, summary.getStAppInfo().getSIconUrl(), mAppIcon,
					PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3, R.drawable.placeholder));

			mAppName.setText(summary.getStAppInfo().getSFullName());
			mGiftImage.setVisibility(summary.getStAppInfo().getBGiftFlag() ? View.VISIBLE : View.INVISIBLE);
			// Without the global category table the type text keeps its previous value.
			if (AppStoreManager.mTypeResult != null) {
				mAppTyp.setText(AppStoreManager.mTypeResult.getTypeInfo(summary.getStAppInfo().getICategory()).getSGenreCn());
			}

			// Detail blocks are rebuilt in server order; blocks that yield no view (video or
			// unknown types) are skipped.
			Vector<TDailyAppDetail> detail = mTodayInfo.getVDetail();
			mDetailContentLayout.removeAllViews();
			for (int i = 0; i < detail.size(); i++) {
				View view = createDetailContentView(detail.get(i));
				if (view != null) {
					mDetailContentLayout.addView(view);
				}
			}
			mDetailContentLayout.requestLayout();
			// Also resets paging to page 1 and clears the like key maps.
			setHotCommentList();
			mLoadingPageLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the like-target maps so results for the old rows update nothing, resets paging to
	 * page 1 and recreates the hot-comment rows. With no hot comments the discussion title is
	 * hidden and the other-days link shown.
	 */
	private void setHotCommentList() {

		prauseBtnList.clear();
		prauseViewMap.clear();

		if (mTodayInfo != null) {
			mNowLoadpage = 1;

			Vector<TDailyAppComment> hotCommentList = mTodayInfo.getVHotCommentList();
			mHotCommentLayout.removeAllViews();
			if (!hotCommentList.isEmpty()) {
				mDiscussTitle.setVisibility(View.VISIBLE);
				mOtherRecommend.setVisibility(View.GONE);
			} else {
				mDiscussTitle.setVisibility(View.GONE);
				mOtherRecommend.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < hotCommentList.size(); i++) {
				createHotComment(hotCommentList.get(i), mHotCommentLayout);
			}
			mHotCommentLayout.requestLayout();
		}
	}

	/**
	 * Drops from the incoming list each comment whose id is already among the hot comments, so
	 * paged rows do not repeat them. It walks backwards so a removal does not shift entries not
	 * yet checked: incoming ids [5, 7, 9] with hot [7] become [5, 9].
	 */
	private void deleteHotComment(Vector<TDailyAppComment> commentList) {
		if (mTodayInfo != null) {
			Vector<TDailyAppComment> hotCommentList = mTodayInfo.getVHotCommentList();

			for (int i = commentList.size() - 1; i >= 0; i--) {
				for (TDailyAppComment tDailyAppComment : hotCommentList) {
					if (commentList.get(i).getICommentId() == tDailyAppComment.getICommentId()) {
						commentList.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Appends rows below the existing ones in the same layout as the hot comments.
	 */
	private void addComment(Vector<TDailyAppComment> commentList) {
		for (int i = 0; i < commentList.size(); i++) {
			createHotComment(commentList.get(i), mHotCommentLayout);
		}
		mHotCommentLayout.requestLayout();
	}

	/**
	 * Builds one view per detail block: content type 1 gives text, 2 gives an image, and 3 or any
	 * other type gives null.
	 */
	private View createDetailContentView(TDailyAppDetail info) {
		View result = null;

		if (info != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Utils.dipTopx(14);
			params.rightMargin = Utils.dipTopx(14);
			params.topMargin = Utils.dipTopx(14);

			int type = info.getIContentType();

			switch (type) {
			case CONTENT_TYPE_TEXT:
				TextView textView = new TextView(this);
				result = textView;
				textView.setText(info.getSContent());
				textView.setTextColor(Color.parseColor(info.getSFontColor()));
				// setTextSize takes sp, and the server size is halved with integer division: 32
				// gives 16 sp, 33 also gives 16.
				textView.setTextSize(info.getIFontSize() / 2);
				textView.setLayoutParams(params);
				textView.setLineSpacing(0f, 1.2f);

				// Align types 1, 2 and 3 map to left, center and right; any other value keeps the
				// TextView default.
				switch (info.getIAlignType()) {
				case 1:
					textView.setGravity(Gravity.LEFT);
					break;
				case 2:
					textView.setGravity(Gravity.CENTER);
					break;
				case 3:
					textView.setGravity(Gravity.RIGHT);
					break;
				}
				break;
			case CONTENT_TYPE_IMAGE:
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setBackgroundColor(Color.LTGRAY);
				img.setPadding(1, 1, 1, 1);
				img.setLayoutParams(params);

				ImageHelper.gentInstance().loadImage(this, info.getSContent(), img,
						PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								// Resizes the image to the content width and keeps its aspect
								// ratio. Screen 1080 px with a 180 px margin gives width 900; a
								// 600×400 image then gets height 400*900/600 = 600. The 30 dp side
								// margins add up to the 60 dp in mImagMargin.
								int width = mScreenWidth - mImagMargin;
								int height = (loadedImage.getHeight() * width / loadedImage.getWidth());

								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
								params.leftMargin = Utils.dipTopx(30);
								params.rightMargin = Utils.dipTopx(30);
								params.topMargin = Utils.dipTopx(14);
								view.setLayoutParams(params);
							}
						});

				result = img;

				break;
			// Video blocks produce no view.
			case CONTENT_TYPE_VIDEO:
				break;
			}
		}
		return result;
	}

	/**
	 * Inflates one comment row and appends it to root. Its like button is tagged with the comment
	 * so a like uses the "comment_" key.
	 */
	private void createHotComment(TDailyAppComment info, ViewGroup root) {
		View item = LayoutInflater.from(this).inflate(R.layout.discuss_item, null);
		ImageView iconImageView = (ImageView) item.findViewById(R.id.user_icon);
		TextView userName = (TextView) item.findViewById(R.id.user_name);
		TextView discussContent = (TextView) item.findViewById(R.id.discuss_content);
		TextView time = (TextView) item.findViewById(R.id.time);
		TextView praiseSize = (TextView) item.findViewById(R.id.praise_size);
		TextView addOne = (TextView) item.findViewById(R.id.add_one);
		PrauseData prauseData = new PrauseData();
		prauseData.view = addOne;
		prauseData.data = info;
		RelativeLayout prauseBtn = (RelativeLayout) item.findViewById(R.id.prause_btn);
		prauseBtn.setOnClickListener(onPrauseClickListener);
		prauseBtn.setTag(prauseData);

		// Lets EVENT_MAJE_ADVANCE find this row's count text by "comment_<id>".
		prauseBtnList.put("comment_" + info.getICommentId(), praiseSize);

		String userNameString = info.getSNick();

		if (info.getSUin().equals("")) {
			userNameString = "游客";
		} else if (userNameString.equals("")) {
			userNameString = info.getSUname();
			String[] splits = userNameString.split("@");
			String s = splits[0];
			
			// 账号较长时隐藏中间部分
			if (splits[0].length() > 2) {
				if (splits[0].length() < 4) {
					s = splits[0].substring(0, 1) + "**" + splits[0].substring(splits[0].length() - 1, splits[0].length());
				} else {
					s = splits[0].substring(0, 2) + "***" + splits[0].substring(splits[0].length() - 2, splits[0].length());
				}
				userNameString = splits.length > 1 ? s + "@" + splits[1] : s;
			}
		}

		userName.setText(userNameString);
		discussContent.setText(info.getSContent());
		time.setText(info.getSCommentTime());
		praiseSize.setText("" + info.getIWellCnt());
		// Empty avatar gives the default icon. Numbers 0, 1 and 2 select built-in icons; other
		// numbers keep the inflated layout's image. A non-numeric value makes Integer.valueOf
		// throw, and the value is then loaded as an image address.
		if (info.getSAvatar().equals("")) {
			iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.persion_icon));
		} else {
			try {
				switch (Integer.valueOf(info.getSAvatar())) {
				case 0:
					iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.persion_icon));
					break;
				case 1:
					iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_man));
					break;
				case 2:
					iconImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_woman));
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// 非数字时按图片地址加载
				ImageHelper.gentInstance().displayImage(mContext, info.getSAvatar(), iconImageView,
						PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1));
			}
		}
		
		root.addView(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not a held-key repeat, with the editor open is consumed to
		// close the editor; otherwise back behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mIsOpenDiscuss) {
			closeDiscuss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private StickyScrollView.OnScrollListener mScrollListener;

	

	/**
	 * Hides the editor and the keyboard; the typed text stays until openDiscuss clears it.
	 */
	private void closeDiscuss() {
		mIsOpenDiscuss = false;
		mDiscussLayout.setVisibility(View.GONE);
		closeKeyboard();
	}

	/**
	 * Each opening starts from an empty text field and shows the keyboard on it.
	 */
	private void openDiscuss() {
		mIsOpenDiscuss = true;
		mDiscussLayout.setVisibility(View.VISIBLE);
		mDiscussContent.requestFocus();
		mDiscussContent.setText("");
		openKeyboard();
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mDiscussContent.getWindowToken(), 0);
	}

	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mDiscussContent, 0);
	}

	/**
	 * Its only job is to show the soft keyboard for mDiscussContent; it ignores the message
	 * content.
	 */
	private Handler resetPositionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mDiscussContent, 0);
		}

	};

	/**
	 * Rejects text that is empty after trimming. Otherwise it posts an AddDailyComment for the day
	 * (IOptObj 1 with the daily id), adding the user's SUin and SSid only when logged in.
	 */
	private View.OnClickListener sendAddRecommentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String text = mDiscussContent.getText().toString().trim();

			if (text.equals("")) {
				Toast.makeText(mContext, R.string.today_is_not_empty, Toast.LENGTH_SHORT).show();
			} else {
				AddDailyComment comment = new AddDailyComment();

				comment.MInfo.put("deviceId", DeviceInfoUtil.getDeviceId(mContext));
				comment.SContent = text;
				comment.IOptObj = 1;
				comment.IOptId = mTodayInfo.getStSummary().getIDailyId();
				if (UserCenterManager.getInstance().getIsLogin()) {
					comment.SUin = UserCenterManager.getInstance().getUserData().getSUin();
					comment.SSid = UserCenterManager.getInstance().getUserData().getSSid();
				}

				// The submit control stays disabled until the add-comment result (EVENT_ADD_DAILYCOMMENT) turns
				// it back on, which blocks double submission.
				v.setClickable(false);
				AddDailyCommentGetter getter = new AddDailyCommentGetter(mContext);
				getter.fetchDataAndDo(null, getter, false, comment);
				

				// A transparent overlay keeps the page visible but blocks input until
				// EVENT_ADD_DAILYCOMMENT hides it.
				mLoadingPageLayout.setVisibility(View.VISIBLE);
				mLoadingPageLayout.setBackgroundColor(Color.TRANSPARENT);
				
				closeKeyboard();
			}

		}
	};

	/**
	 * Handles every result for this page on one listener, switching on msg.what.
	 */
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {

		@Override
		public void onEvent(Message msg) {

			switch (msg.what) {
			case AppStoreManager.OnEventListener.EVENT_GET_TODAY_RECOMMEND_INFO:
				// This event carries the day's info. A result with no info leaves the current page
				// unchanged.
				GetDailyAppInfoResult result = (GetDailyAppInfoResult) msg.obj;
				if (result.getsTDailyAppInfo() != null) {
					mTodayInfo = result.getsTDailyAppInfo();
					initData();
				}
				break;
			// The body is either a JSON object with IRet, or a JSON list of comments meaning
			// success. Text that parses as neither sets ret to -1, and no message is shown.
			case AppStoreManager.OnEventListener.EVENT_ADD_DAILYCOMMENT:
				mLoadingPageLayout.setVisibility(View.GONE);
				mRelease.setClickable(true);
				mDailyAppComments = null;

				if (msg.obj != null) {
					int ret = 0;
					JSONObject json = null;

					try {
						json = JSON.parseObject(msg.obj.toString());
					} catch (Exception e) {

					}

					try {
						if (json == null || json.getInteger("IRet") == null) {
							mDailyAppComments = JSON.parseObject(msg.obj.toString(), new TypeReference<Vector<TDailyAppComment>>() {
							});
						} else {
							ret = json.getInteger("IRet");
						}

					} catch (Exception e) {
						ret = -1;
					}

					// On success the hot rows are rebuilt, and any returned comments count as page
					// 1, so the next scroll-end fetch asks for page 2.
					if (ret == 0) {
						setHotCommentList();
						if (mDailyAppComments != null) {
							mNowLoadpage = 2;
							deleteHotComment(mDailyAppComments);
							addComment(mDailyAppComments);
						}
						mDiscussLayout.setVisibility(View.GONE);
						Toast.makeText(mContext, R.string.today_sumbit_success, Toast.LENGTH_SHORT).show();
					} else if (ret == 23) {
						Toast.makeText(mContext, R.string.login_other, Toast.LENGTH_SHORT).show();
					} else if (ret == 21 || ret == 22) {
						Toast.makeText(mContext, R.string.session_error, Toast.LENGTH_SHORT).show();
					}

				}
				break;
			// The body is either a JSON object with IRet or the new like count as plain text: "17"
			// gives ret 0 and count 17. A body that is neither sets ret to -1.
			case AppStoreManager.OnEventListener.EVENT_MAJE_ADVANCE:
				MakeAdvanceResult data = (MakeAdvanceResult) msg.obj;

				int ret = 0;
				int count = 0;
				JSONObject json = null;

				try {
					json = JSON.parseObject(data.getData());
				} catch (Exception e) {

				}

				try {
					if (json == null || json.getInteger("IRet") == null) {
						count = Integer.parseInt(data.getData());
					} else {
						ret = json.getInteger("IRet");
					}

				} catch (Exception e) {
					ret = -1;
				}

				if (ret == 0) {
					TextView sizeTextView;
					View view;
					// The day's own like: updates the header count, caches it in DayRecomData
					// (initData reads it back as a lower bound), plays the +1 animation and
					// returns, skipping the comment loop below.
					if (data.getObjId() != null && data.getObjId().equals("today_" + mTodayKey)) {
						mPraiseSize.setText(count > 999 ? "999+" : ("" + count));
						
						DayRecomData.getInstance().addData("" + mTodayKey, count);

						view = (View) prauseViewMap.get(data.getObjId());
						if (view != null) {
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.praise_anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									view.setVisibility(View.INVISIBLE);
								}
							});
							view.setVisibility(View.VISIBLE);
							view.startAnimation(anim);
						}
						return;
					} else {
						// A comment like updates the row found by its "comment_<id>" key; rows
						// cleared by setHotCommentList are no longer found.
						sizeTextView = prauseBtnList.get(data.getObjId());
						
						if (sizeTextView != null) {
							sizeTextView.setText("" + count);
						}
						
						view = (View) prauseViewMap.get(data.getObjId());
						if (view != null) {
							Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.praise_anim);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									view.setVisibility(View.INVISIBLE);
								}
							});
							view.setVisibility(View.VISIBLE);
							view.startAnimation(anim);
						}
					}
					
					
					// Writes the new count back into the matching hot comment, so a later
					// setHotCommentList rebuild shows it.
					Vector<TDailyAppComment> hotCommentList = mTodayInfo.getVHotCommentList();
					
					for (TDailyAppComment tDailyAppComment : hotCommentList) {
						if (data.getObjId().equals("comment_" + tDailyAppComment.getICommentId())) {
							tDailyAppComment.setIWellCnt(count);
						}
					}
					
				} else if (ret == 23) {
					Toast.makeText(mContext, R.string.login_other, Toast.LENGTH_SHORT).show();
				} else if (ret == 21 || ret == 22) {
					Toast.makeText(mContext, R.string.session_error, Toast.LENGTH_SHORT).show();
				} else if (ret == 2005) {
					Toast.makeText(mContext, R.string.today_praise_not_again, Toast.LENGTH_SHORT).show();
				}

				break;
			// Clears mIsLoading so the next scroll end can fetch again. An empty page sets -1 and
			// stops paging; a non-empty one advances the page and appends its comments after
			// removing hot-comment duplicates. A null list leaves the page index as it is, so the
			// same page is requested again.
			case AppStoreManager.OnEventListener.EVENT_GET_DAILYCOMMENT:
				
				mIsLoading = false;
				
				GetDailyCommentResult dailyResult = (GetDailyCommentResult) msg.obj;
				if (dailyResult.getmDailyAppComments() != null) {
					if (dailyResult.getmDailyAppComments().size() == 0) {
						mNowLoadpage = -1;
					} else {
						mNowLoadpage = mNowLoadpage + 1;
						deleteHotComment(dailyResult.getmDailyAppComments());
						addComment(dailyResult.getmDailyAppComments());
					}

				}

				break;
			}

		}
	};

	/**
	 * Tag on each like button: the +1 view to animate and the liked object, a TDailyAppComment or
	 * a TDailyAppInfo.
	 */
	private class PrauseData {
		public View view;
		public Object data;
	}

	/**
	 * Maps a like key to the +1 view of the latest click with that key; read when the like result
	 * arrives.
	 */
	private HashMap<String, Object> prauseViewMap = new HashMap<String, Object>();
	private View.OnClickListener onPrauseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Untagged views send nothing.
			if (v.getTag() != null) {
				PrauseData prauseData = (PrauseData) v.getTag();

				MakeAdvanceGetter getter = new MakeAdvanceGetter(mContext);
				MakeAdvance makeAdvance = new MakeAdvance();

				makeAdvance.MInfo.put("deviceId", DeviceInfoUtil.getDeviceId(mContext));
				HashMap<String, String> keyDataHashMap = new HashMap<String, String>();

				String keyId = "";

				// Comments are sent with IOptObj 2 and their comment id. The day item is sent with
				// IOptObj 1 and its daily id. The key sent back ("comment_" or "today_") picks the
				// branch for EVENT_MAJE_ADVANCE.
				if (prauseData.data instanceof TDailyAppComment) {
					TDailyAppComment info = (TDailyAppComment) prauseData.data;
					keyId = "comment_" + info.getICommentId();
					keyDataHashMap.put("id", keyId);
					makeAdvance.IOptId = info.getICommentId();
					makeAdvance.IOptObj = 2;
					makeAdvance.IOptType = 1;
				} else if (prauseData.data instanceof TDailyAppInfo) {
					keyId = "today_" + mTodayKey;
					keyDataHashMap.put("id", keyId);
					TDailyAppInfo info = (TDailyAppInfo) prauseData.data;
					makeAdvance.IOptId = info.getStSummary().getIDailyId();
					makeAdvance.IOptObj = 1;
					makeAdvance.IOptType = 1;
				}

				if (UserCenterManager.getInstance().getIsLogin()) {
					makeAdvance.SUin = UserCenterManager.getInstance().getUserData().getSUin();
					makeAdvance.SSid = UserCenterManager.getInstance().getUserData().getSSid();
				}

				if (prauseViewMap.containsKey(keyId)) {
					prauseViewMap.remove(keyId);
				}

				// Registered before the request starts, so the result can always find the view to
				// animate.
				prauseViewMap.put(keyId, prauseData.view);
				getter.fetchDataAndDo(keyDataHashMap, getter, false, makeAdvance);

			}
		}
	};

	/**
	 * Maps "comment_<id>" to the count text of that comment row; filled by createHotComment and
	 * cleared with each rebuild.
	 */
	private HashMap<String, TextView> prauseBtnList = new HashMap<String, TextView>();

	/**
	 * True while the comment editor is shown; onKeyDown reads it to decide whether back closes the
	 * editor.
	 */
	private boolean mIsOpenDiscuss = false;

	/**
	 * Shared by the title-bar right button and mOtherRecommend; opens the list of all days.
	 */
	private View.OnClickListener mgetOtherClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, AllDailyAppListActivity.class);
			startActivity(intent);

		}
	};
	
	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, but fetches only when a new "data" extra is present.
		getData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, the next getData would read the old intent, whose extra has already
		// been removed.
		setIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops results from reaching this destroyed activity's views; pairs with the registration
		// in initView.
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);

		prauseBtnList.clear();
		prauseViewMap.clear();
	}

}
