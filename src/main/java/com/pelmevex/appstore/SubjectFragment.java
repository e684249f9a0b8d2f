/*
 * Shows the app list of one subject group under the group's name. onCreateView reads a BannerInfo
 * and an optional app vector from the arguments and sets up the title bar. onCreateDelayExecute
 * then builds the list, shows the loading view, registers with AppStoreManager, and either
 * displays the passed list or requests that group's home info. An EVENT_HOME_LIST_CHANGED reply
 * replaces the banner and list with the first group in the response. hideFragment and onDestroy
 * both unregister, and tapping an app hands it to AppStoreActivity.switchFragment.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.SubjectAdapter;

import java.util.Vector;

public class SubjectFragment extends BaseFragment {
	public final static String KEY_TITLE_NAME = "titleName";
	private View mContextView;
	private PullToRefreshListView mListView;
	private SubjectAdapter mAdapter;
	private Context mContext;
    private Button mBackBtn;
	private Vector<RankAppInfo> mAppInfos;
	private BannerInfo mBannerInfo;
    private RelativeLayout mLoadingLayout;
	
    /**
     * Argument keys read by getBundleAppInfo: a BannerInfo under the first and a Vector of
     * RankAppInfo under the second.
     */
    public static final String KEY_SUBJECT_INFO = "subjectInfo";
    public static final String KEY_LIST_INFOS = "listInfos";
    
    @Override
    public void onDestroy() {
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }
    
	@Override
    public void onCreateDelayExecute() {
        // The list view, adapter and loading view are created here, not in onCreateView, and
        // setListData uses all three, so this has to run first.
        initMemberVariables(mContextView);
        mLoadingLayout.setVisibility(View.VISIBLE);
        
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		// A list passed in the arguments is shown at once. With only a banner, the group is
		// requested by id. With neither, the loading view stays visible.
		if (mAppInfos != null) {
			setListData();
		} else if (mBannerInfo != null){
			AppStoreManager.getInstance().asyncLoadHomeInfo(0, mBannerInfo.getIGroupId());
		}
    }
	
	@Override
	public void hideFragment() {
		// Unregisters when the fragment is hidden; onCreateDelayExecute registers the listener
		// again.
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContextView=inflater.inflate(R.layout.subject, container, false);
		mContext = getActivity();
		// This has to run before initTop, because initTop reads the group name from mBannerInfo.
		getBundleAppInfo();
		
        //设置标题栏更多按键隐藏
        Button btnMore = (Button) mContextView.findViewById(R.id.comm_bar_right_btn);
		btnMore.setVisibility(View.GONE);
		
        initTop(mContextView);
		return mContextView;
	}
	
    //顶部导航栏
	private void initTop(View view)
	{
		mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
		mBackBtn.setText(R.string.title_back);
		Drawable dw =  getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackBtn.setCompoundDrawables(dw, null, null, null);
		mBackBtn.setOnClickListener(mBackBtnClickListener);
		
		TextView title = (TextView) view.findViewById(R.id.comm_bar_title);
		title.setText(mBannerInfo.getSGroupName());
	}
	
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		@Override
		public void onEvent(Message msg) {
			switch (msg.what) {
            case AppStoreManager.OnEventListener.EVENT_HOME_LIST_CHANGED: {
                HomeInfoRequestResult rsp = (HomeInfoRequestResult) msg.obj;
                // Responses with group id 0 or either of the two excluded ids are ignored.
                // Otherwise the first entry in the group list becomes the banner, and its apps
                // come from the map under that entry's group id.
                if (rsp != null && rsp.getGroupId() != 0 && rsp.getGroupId() != 999999999
                        && rsp.getGroupId() != 999999998) {
                    mBannerInfo = rsp.getAppGroupInfo().getVGroupList().get(0);
                    mAppInfos = rsp.getAppGroupInfo().getMAppInfo().get(mBannerInfo.getIGroupId());
                    setListData();
                }
            }
            break;
			
			default:
				break;
			}
		}
	};
	
	private void initMemberVariables(View view)
	{
	    mLoadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
        mListView = (PullToRefreshListView)view.findViewById(R.id.listview);
        
        mAdapter = new SubjectAdapter(getActivity());
        mAdapter.setBtnClickListener(mBtnClickListener);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(mListRefreshListener);
        // The adapter goes on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().setAdapter(mAdapter);
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
	}
	
	private void setListData()
	{
		// Nothing changes while mAppInfos is null, and the loading view is hidden only once data
		// has been handed to the adapter.
		if (mAppInfos != null)
		{
			// getSBgColor() should be in a form Color.parseColor accepts, such as "#RRGGBB"; any
			// other string is ignored and the background stays as it was.
			try {
				mListView.setBackgroundColor(Color.parseColor(mBannerInfo.getSBgColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAdapter.setData(mBannerInfo, mAppInfos);
			mAdapter.notifyDataSetChanged();
            mLoadingLayout.setVisibility(View.GONE);
		}
	}
	
	private void getBundleAppInfo()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mBannerInfo = (BannerInfo)bundle.get(KEY_SUBJECT_INFO);
			// Unchecked casts: the arguments must hold a BannerInfo and a Vector under these keys.
			// With no arguments, both fields stay null.
			mAppInfos = (Vector<RankAppInfo>) bundle.get(KEY_LIST_INFOS);
		}
	}
	
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("ShowToast")
        public void onClick(View arg0) {
            // Each item view carries its RankAppInfo as its tag; taps on a view with no tag do
            // nothing.
            RankAppInfo info = (RankAppInfo) arg0.getTag();
            if (info != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("app_id", info);
                // The target fragment gets the app under "app_id" and the subject title string
                // under "back_title".
                bundle.putSerializable("back_title", mContext.getResources().getString(R.string.subject_title));
                AppStoreActivity.getInstance().switchFragment(6, bundle);
            }
        }
    };
    
    //返回按键
	private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppStoreActivity.getInstance().goBack();
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<ListView> mListRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The Handler is bound to the looper of the thread that calls onRefresh. With a zero
			// delay the indicator is dismissed on the next pass of that looper, and nothing is
			// reloaded.
			new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, (long)0);
		}
	};
}
