/*
 * Shows the user's download history as a pull-to-refresh list that fills in pages of up to 20
 * apps. The ids come from UserCenterManager.getDownLoadList(). getMoreInfos() sends the next slice
 * of ids to BatchAppInfoGetter. The reply comes back through mEventListener as
 * EVENT_GET_BATCH_APP_INFO, is appended to the detail list cached in UserCenterManager, and the
 * whole list is handed to the adapter. mRequestDataSize tracks how many ids have been requested,
 * and mRequesting blocks a second request while one is pending. The listener is registered in
 * initView and removed in onDestroy.
 */
package com.pelmevex.appstore.usermodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TUserAppInfo;
import com.pelmevex.appstore.data.BatchAppInfoGetter;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.CollectAppListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownLoadHistoryFragment extends BaseFragment {

	private TextView mTitle;
	private Button mCollectEditBtn;
	private RelativeLayout mNoDownLoadListLayout;
	private PullToRefreshListView mDownLoadList;
	private TextView mBackTextView;
	private CollectAppListAdapter mDownLoadListAdapter;
	private Context mContext;
	private RelativeLayout mLoadingLayout;
	
	/**
	 * The back arrow calls goBack(), which passes navigation to the hosting CollectAppActivity.
	 */
	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			goBack();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.download_app_list, container, false);
		mContext = getActivity();
		// initView must run before initData, because initData toggles the views and the adapter
		// that initView looks up and creates.
		initTopView(rootView);
		initView(rootView);
		initData(); 
		return rootView;
	}

	private void initTopView(View root) {
		mBackTextView = (TextView) root.findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackOnClickListener);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        // setCompoundDrawables draws the drawable with the bounds it already has, so the bounds
        // are set to the back-icon dimensions first.
        dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		mCollectEditBtn = (Button) root.findViewById(R.id.comm_bar_right_btn);
		// INVISIBLE rather than GONE, so the hidden edit button still takes up its space in the
		// bar.
		mCollectEditBtn.setVisibility(View.INVISIBLE);
		mTitle = (TextView) root.findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.downloadhistory_title);
	}
	
	@Override
	public boolean goBack() {
		return CollectAppActivity.getInstance().goBack();
	}
	
	private void initView(View root) {  
		mNoDownLoadListLayout = (RelativeLayout) root.findViewById(R.id.no_downLoad);
		mDownLoadList = (PullToRefreshListView) root.findViewById(R.id.download_app_list); 
		mDownLoadList.setOnLastItemVisibleListener(mListLastItemListener);
		// Mode.BOTH enables pull gestures at both ends, but the next page is actually requested by
		// mListLastItemListener when the last row shows.
		mDownLoadList.setMode(PullToRefreshBase.Mode.BOTH);
		mDownLoadList.setVisibility(View.GONE);
		mDownLoadListAdapter = new CollectAppListAdapter(mContext);
		mDownLoadListAdapter.setBtnClickListener(mBtnClickListener);  
		mDownLoadListAdapter.setDetailBackTitle(mContext.getResources().getString(R.string.downloadhistory_title));
		mDownLoadList.setAdapter(mDownLoadListAdapter);
		ILoadingLayout startLabels = mDownLoadList
				.getLoadingLayoutProxy(true, false);
		// Blank labels on the header proxy (true, false) and the footer proxy (false, true), so
		// neither pull indicator shows text.
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("");
		startLabels.setReleaseLabel("");

		ILoadingLayout endLabels = mDownLoadList.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		mLoadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
		// Every batch reply reaches this fragment only through this listener, so it must be
		// registered before getMoreInfos can run.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		
		
	}
	
	private void initData() {//根据从UCM获取的id列表展示app列表
		// There are three outcomes. No downloaded ids shows the empty view. Ids with no cached
		// details start the first page request and leave the loading layout visible. Cached
		// details go straight into the adapter with no request.
		Vector<TUserAppInfo> info = UserCenterManager.getInstance().getDownLoadList();  
		if (info == null || info.size() == 0) {
			mNoDownLoadListLayout.setVisibility(View.VISIBLE);
			mDownLoadList.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE); 
		} 
		else {   
			mNoDownLoadListLayout.setVisibility(View.GONE);
			mDownLoadList.setVisibility(View.VISIBLE);
			List<RankAppInfo> infos = UserCenterManager.getInstance().getDownLoadListInfo();
			if (infos == null) {//为空的话说明该页没有展开
				getMoreInfos();
			} else {
				// Rounds the cached count up to a multiple of mAddCount so the next request starts
				// after what is already cached. For example, 35 cached gives (35 + 19) / 20 * 20 =
				// 40, so the next slice begins at index 40. Math.max keeps any larger value
				// already reached.
				mRequestDataSize = Math.max(mRequestDataSize, (infos.size() + mAddCount - 1) / mAddCount * mAddCount);
				// A non-null but empty cache means earlier replies held no apps, so the empty view
				// replaces the list.
				if (infos.size() == 0) {
					mNoDownLoadListLayout.setVisibility(View.VISIBLE);
					mDownLoadList.setVisibility(View.GONE);
				} else {
					mDownLoadListAdapter.setData(infos); 
					mDownLoadListAdapter.notifyDataSetChanged();
					mLoadingLayout.setVisibility(View.GONE);
				}
				mLoadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private void getMoreInfos() { 
		int endSize;
		Vector<TUserAppInfo> info = UserCenterManager.getInstance().getDownLoadList();    
		// Nothing is sent once mRequestDataSize reaches the id count. Otherwise at most 20 ids are
		// sent. For example, with 45 ids and 40 requested, endSize is 45 and indexes 40 to 44 are
		// sent.
		if (info != null && mRequestDataSize < info.size()) { 
			List<Integer> downLoadList = new ArrayList<Integer>();    
			if (info.size() - mRequestDataSize > 20) {
				endSize = mRequestDataSize + 20;
			} else {
				endSize = info.size();
			}
			for (int i = mRequestDataSize ; i < endSize ; i++) {
				int id = Integer.valueOf(info.get(i).getSAppId());
				downLoadList.add(id);
			}  
			BatchAppInfoGetter getter = new BatchAppInfoGetter(mContext);
			// The result arrives asynchronously as EVENT_GET_BATCH_APP_INFO in mEventListener.
			mRequesting = true;
			getter.fetchDataAndDo(null, getter, false, downLoadList);
		}
	}
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// Each row button carries its RankAppInfo as the view tag. A click opens the detail
			// page with that app and this page's title as the back title.
			RankAppInfo info = (RankAppInfo) v.getTag();
			if (info != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("app_id", info);
				bundle.putSerializable("activity_name", "activity_name");
				bundle.putSerializable("back_title", mContext.getResources().getString(R.string.downloadhistory_title));
				// 6: app detail page
				CollectAppActivity.getInstance().changeFragment(
						6, bundle);  
			}
		}  
	};
	
	private PullToRefreshBase.OnLastItemVisibleListener mListLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() { 
		@Override
		public void onLastItemVisible() {
			// Reaching the last row loads the next page only when no request is pending, so
			// scrolling cannot queue duplicate slices.
			if (!mRequesting) {
				getMoreInfos();
			}
		}
	};
	
	/**
	 * Start index of the next slice in getMoreInfos. It advances by mAddCount on each reply.
	 */
	private int mRequestDataSize = 0;
	/**
	 * Set just before fetchDataAndDo and cleared when the batch reply event arrives.
	 */
	private boolean mRequesting = false;
	/**
	 * Page size. getMoreInfos uses the same 20 as a literal, so both values must change together.
	 */
	final private int mAddCount = 20;
	/**
	 * Appends a page to the list cached in UserCenterManager, creating the list on first use, so a
	 * later initData can show it without refetching.
	 */
	private void addDownLoadInfo(List<RankAppInfo> infos) {
		List<RankAppInfo> data = UserCenterManager.getInstance().getDownLoadListInfo();
		if (data == null) {
			data = new ArrayList<RankAppInfo>();
		}
		data.addAll(infos); 
		UserCenterManager.getInstance().setDownLoadListInfo(data);
	}
	
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener(){

		@Override
		public void onEvent(Message msg) {
			switch (msg.what) {
			case AppStoreManager.OnEventListener.EVENT_GET_BATCH_APP_INFO: // batch app info result
				// The pending flag is cleared before the reply is checked, so a null or empty
				// reply still lets the next last-item event request again.
				mRequesting = false;
				mLoadingLayout.setVisibility(View.GONE);
				if (msg.obj != null) {
					List<RankAppInfo> data = (List<RankAppInfo>)msg.obj;
					// Advances by a full page even when fewer apps came back, which keeps later
					// slices aligned to multiples of 20.
					mRequestDataSize += mAddCount;
					if (data != null && data.size() > 0) {
						addDownLoadInfo(data);
						List<RankAppInfo> infos = UserCenterManager.getInstance().getDownLoadListInfo();
						// The adapter gets the whole cached list, not just the new page.
						mDownLoadListAdapter.setData(infos);    
						mDownLoadListAdapter.notifyDataSetChanged();
						mLoadingLayout.setVisibility(View.GONE); 
					} else if (mDownLoadListAdapter.getCount() == 0) {
						// An empty page with nothing shown yet hides the list and shows the empty view.
						mNoDownLoadListLayout.setVisibility(View.VISIBLE);
						mDownLoadList.setVisibility(View.GONE);
					}
				}
				break;    
			default:
				break;
			}
		}};
	
	@Override
	public void onDestroy() {
		// Unregistering stops batch events from reaching this fragment's views after it is
		// destroyed.
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
	}

}
