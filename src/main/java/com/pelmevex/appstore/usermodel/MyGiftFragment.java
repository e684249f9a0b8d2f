/*
 * Shows the user's gifts as a paged list inside CollectAppActivity. Gift entries come from
 * UserCenterManager.getGiftList(). App details for them are fetched in batches of up to 20 game
 * ids through BatchAppInfoGetter. Each answer arrives as an EVENT_GET_BATCH_APP_INFO message on
 * the AppStoreManager listener registered in initView and removed in onDestroy. Fetched details
 * are appended to UserCenterManager's cached gift info list, which initData reuses on every
 * resume. Tapping a row opens fragment 22 with the app and gift objects.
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
import com.pelmevex.appstore.bean.TGameGiftInfo;
import com.pelmevex.appstore.data.BatchAppInfoGetter;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.CollectAppListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MyGiftFragment extends BaseFragment {
	
	private Context mContext;
	
	private TextView mBackTextView;

	private TextView mTitle;
	
	private Button mRightEditBtn;
	
	private PullToRefreshListView mGiftList;
	
	private RelativeLayout mLoadingLayout;
	
	private RelativeLayout mNoDownLoadListLayout;
	
	private CollectAppListAdapter mGiftListAdapter;
	
	/**
	 * Maximum number of game ids sent in one batch request.
	 */
	private final int mAddCount = 20;  //每次获取的详细info数量
	/**
	 * Index in getGiftList() where the next batch starts, which is also the number of entries
	 * treated as already requested.
	 */
	private int mRequestDataSize = 0;
	/**
	 * Blocks a second batch request while one is pending; the batch event clears it.
	 */
	private boolean mIsRequesting = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.my_gift_list, container, false);
		mContext = getActivity();
		initTopView(rootView);
		initView(rootView);
		return rootView;
	}

	private void initTopView(View root) {
		mBackTextView = (TextView) root.findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackOnClickListener);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(
				R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(
				R.dimen.icon_back_height); 
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		mRightEditBtn = (Button)root.findViewById(R.id.comm_bar_right_btn);
		// INVISIBLE rather than GONE keeps the button's space in the bar layout.
		mRightEditBtn.setVisibility(View.INVISIBLE);
		
		mTitle = (TextView) root.findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.my_gift_title);
		
	}
	
	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			goBack();
		}
	};
	
	@Override
	public boolean goBack() {
		// Back navigation is delegated to the CollectAppActivity singleton, and its result is
		// passed through.
		return CollectAppActivity.getInstance().goBack();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds the list from the cache on every resume, for example after returning from the
		// detail fragment.
		initData();
	}
	
	private void initView(View root){
		mNoDownLoadListLayout = (RelativeLayout) root.findViewById(R.id.no_downLoad);
		mGiftList = (PullToRefreshListView) root.findViewById(R.id.download_app_list);
		mGiftList.setOnLastItemVisibleListener(mListLastItemListener);
		// Allows pulling from both ends; the labels are blanked below so no text appears.
		mGiftList.setMode(PullToRefreshBase.Mode.BOTH);
		
		mGiftList.setVisibility(View.GONE);
		mGiftListAdapter = new CollectAppListAdapter(mContext);
		mGiftListAdapter.setBtnClickListener(mBtnClickListener);
		mGiftListAdapter.setDetailBackTitle(mContext.getResources().getString(R.string.my_gift_title));
		mGiftListAdapter.setBtnTex("查看");
		mGiftListAdapter.setIsShowGiftIcon(false);
		mGiftList.setAdapter(mGiftListAdapter);
		
		ILoadingLayout startLabels = mGiftList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("");
		startLabels.setReleaseLabel("");
		
		ILoadingLayout endLabels = mGiftList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		mLoadingLayout = (RelativeLayout) root.findViewById(R.id.loading_layout);
		// Must be paired with the removal in onDestroy so the manager stops calling this fragment.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
	}
	
	private void initData() {
		// The loading view stays up until one of the branches below or the batch event hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		Vector<TGameGiftInfo> info = UserCenterManager.getInstance().getGiftList();
		if (info == null || info.size() == 0) {
			mNoDownLoadListLayout.setVisibility(View.VISIBLE);
			mGiftList.setVisibility(View.GONE);
			mLoadingLayout.setVisibility(View.GONE);
		} else {
			mNoDownLoadListLayout.setVisibility(View.GONE);
			mGiftList.setVisibility(View.VISIBLE);
			List<RankAppInfo> infos = UserCenterManager.getInstance().getGiftListInfo();
			// A null cache means nothing has been fetched yet, so the first batch is requested and
			// the loading view stays until its event.
			if (infos == null) {
				getMoreInfos();
			} else {
				if (infos.size() == 0) {
					mNoDownLoadListLayout.setVisibility(View.VISIBLE);
					mGiftList.setVisibility(View.GONE);
				} else {
					// Continues from the end of the cache. For example, 20 cached items make the
					// next batch start at gift index 20.
					mRequestDataSize = infos.size();
					mGiftListAdapter.setData(infos);
					mGiftListAdapter.notifyDataSetChanged();
					mLoadingLayout.setVisibility(View.GONE);
				}
				mLoadingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private PullToRefreshBase.OnLastItemVisibleListener mListLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			getMoreInfos();
		}
	};
	
    private void getMoreInfos(){
    	Vector<TGameGiftInfo> info = UserCenterManager.getInstance().getGiftList();
    	// Does nothing when the gift list is missing, fully requested, or a request is already in
    	// flight.
    	if (info == null || mRequestDataSize >= info.size() || mIsRequesting) {
    		return;
    	}
		List<Integer> downLoadList = new ArrayList<Integer>();
		int endSize;
		// With 45 gifts and a start of 20, 25 remain, which is more than 20, so endSize is 40. On
		// the next call only 5 remain, so endSize is 45.
		if (info.size() - mRequestDataSize > mAddCount) {
			endSize = mRequestDataSize + mAddCount;
		} else {
			endSize = info.size();
		}
		for(int i = mRequestDataSize; i < endSize; i++){
			downLoadList.add(info.get(i).getIGameId());
		}
		BatchAppInfoGetter getter = new BatchAppInfoGetter(mContext);
		// Set before the fetch so that a repeated last-item callback returns early.
		mIsRequesting = true;
    	getter.fetchDataAndDo(null,getter, false, downLoadList);
    }
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View arg0) {
			RankAppInfo info = (RankAppInfo) arg0.getTag();
			if (info != null) {
				Bundle bundle = new Bundle();
				// The row's tag is cast to RankAppInfo. The gift is looked up by that app's game
				// id cast to int, and nothing opens when no gift matches.
				TGameGiftInfo giftInfo = UserCenterManager.getInstance().getGameGift((int) info.getIGameId());
				if (giftInfo != null) {
					bundle.putSerializable("appInfo", info);
					bundle.putSerializable("giftInfo", giftInfo);
					CollectAppActivity.getInstance().changeFragment(22, bundle);
				}
			}
		}
	};
	
	private void addGiftInfo(List<RankAppInfo> infos){
		// Appends to the shared cache, creating it when null. Storing it back makes it visible to
		// initData on the next resume.
		List<RankAppInfo> data = UserCenterManager.getInstance().getGiftListInfo();
		if(data==null){
			data=new ArrayList<RankAppInfo>();
		}	
		data.addAll(infos);
		UserCenterManager.getInstance().setGiftListInfo(data);
    }
	
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		
		@Override
    	public void onEvent(Message msg) {
			switch(msg.what){
			case AppStoreManager.OnEventListener.EVENT_GET_BATCH_APP_INFO:
				// Reset before the null check so that a result without data still allows later
				// requests.
				mIsRequesting = false;
				mLoadingLayout.setVisibility(View.GONE);
				if (msg.obj != null) {
	            	List<RankAppInfo> data=(List<RankAppInfo>) msg.obj;
	            	// Advances by the full batch size, not by data.size(). With 45 gifts, a start
	            	// of 40 becomes 60, and getMoreInfos then stops because 60 >= 45.
	            	mRequestDataSize = mRequestDataSize + mAddCount;
		            // An empty batch shows the empty view only when nothing was cached before.
		            if(data==null || data.size()<=0){
		            	List<RankAppInfo> loaded = UserCenterManager.getInstance().getGiftListInfo();
		            	if (loaded == null || loaded.isEmpty()) {
		            		mNoDownLoadListLayout.setVisibility(View.VISIBLE);
		            		mGiftList.setVisibility(View.GONE);
		            	}
		            }else{
		            	addGiftInfo(data);
		            	List<RankAppInfo> infos = UserCenterManager.getInstance().getGiftListInfo();
		            	// The adapter receives the whole accumulated list, not just this batch.
		            	mGiftListAdapter.setData(infos);
		            	mGiftListAdapter.notifyDataSetChanged();
		            	mLoadingLayout.setVisibility(View.GONE);
		            }
				}
				break;
			default:
				break;
			}
		}
    };
    
    @Override
	public void onDestroy(){
    	// Unregisters before super.onDestroy so no later event reaches this fragment.
    	AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
    }
}
