/*
 * Shows the signed-in user's collected apps and lets the user open or uncollect entries. Each time
 * the page appears, through onResume or through onReShow from the hosting activity, initData
 * chooses between a login prompt, an empty-collection notice and the list. The collected ids come
 * from UserCenterManager. When their app details are not cached yet, a BatchAppInfoGetter request
 * is sent, and mEventListener caches the answer and fills the adapter. Uncollecting calls
 * modifyAppList; on success the returned list is stored and initData runs again.
 */
package com.pelmevex.appstore.usermodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TFavorGroupInfo;
import com.pelmevex.appstore.data.BatchAppInfoGetter;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.CollectAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectAppListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.collect_app_list, container, false);
        
        // Set before initView, whose adapter and click handlers use it.
        mContext = getActivity();
        
        initTopView(view);
        initView(view);
        return view;
    }
    
    /**
     * Adapter states set by mEditOnClickListener: 1 for plain rows, 2 for rows in edit mode.
     */
    public static final int LIST_STATE_NORMAL = 1;
    public static final int LIST_STATE_EDIT = 2;
    
    private Context mContext;
    
    private TextView mBackTextView;
    private TextView mTitle;
    private Button mCollectEditBtn;
    private Button mLoginBtn;

    private PullToRefreshListView mCollectList;
    
    private CollectAppListAdapter mCollectAppListAdapter;
    
    private TextView mToGoHomeBtn;
    
    private RelativeLayout mNoCollectListLayout;
    private RelativeLayout mNoLoginLayout;
    private RelativeLayout mLoadingLayout;
    
    /**
     * Mirrors the adapter state: true while LIST_STATE_EDIT is set.
     */
    private Boolean mIsEdit = false;

    private void initTopView(View view){
    	mBackTextView = (TextView) view.findViewById(R.id.comm_bar_left_btn);
    	mBackTextView.setOnClickListener(mBackOnClickListener);
    	Drawable dw=getResources().getDrawable(R.drawable.icon_more2);
    	int iWidth=getResources().getDimensionPixelSize(R.dimen.icon_back_width);
    	int iHeight=getResources().getDimensionPixelSize(R.dimen.icon_back_height);
    	// setCompoundDrawables draws with the bounds already on the drawable, so they are sized
    	// from the back-icon dimensions first.
    	dw.setBounds(0,0,iWidth,iHeight);
    	mBackTextView.setCompoundDrawables(dw, null, null, null);
    	
    	mCollectEditBtn = (Button)view.findViewById(R.id.comm_bar_right_btn);
    	mCollectEditBtn.setText(R.string.collect_edit);
    	// Hidden until initData or mEventListener shows a non-empty list.
    	mCollectEditBtn.setVisibility(View.GONE);
    	mCollectEditBtn.setOnClickListener(mEditOnClickListener);
    	
    	mTitle = (TextView)view.findViewById(R.id.comm_bar_title);
    	mTitle.setText(R.string.collect_title);
    }
    
    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            goBack();
        }
    };
    
    private View.OnClickListener mEditOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Each tap flips between normal and edit mode, swapping the button text and redrawing
        	// the rows for the new adapter state.
        	if(mIsEdit){
        		mIsEdit = false;
        		mCollectEditBtn.setText(R.string.collect_edit);
        		mCollectAppListAdapter.setState(LIST_STATE_NORMAL);
        		mCollectAppListAdapter.notifyDataSetChanged();
        	}else{
        		mIsEdit = true;
        		mCollectEditBtn.setText(R.string.collect_cancel_all);
        		mCollectAppListAdapter.setState(LIST_STATE_EDIT);
        		mCollectAppListAdapter.notifyDataSetChanged();
        	}
        }
    };
	
    public boolean goBack(){
    	// Delegates to the hosting activity's page stack, whose goBack returns true in every
    	// branch.
    	return CollectAppActivity.getInstance().goBack();
    }
    
    private void initView(View view){
    	mNoCollectListLayout = (RelativeLayout)view.findViewById(R.id.no_collect);
    	mNoLoginLayout = (RelativeLayout)view.findViewById(R.id.no_login_layout);
    	mLoginBtn = (Button)view.findViewById(R.id.login_btn);
    	mLoginBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, UserLoginActivity.class);
				// AFTER_LOGIN_FINISH is passed to UserLoginActivity under AFTER_LOGIN_KEY.
				intent.putExtra("AFTER_LOGIN_KEY", UserLoginActivity.AFTER_LOGIN_FINISH);
				startActivity(intent);
			}
		});
    	
    	mCollectList = (PullToRefreshListView)view.findViewById(R.id.collect_app_list);
    	
    	mToGoHomeBtn = (TextView)view.findViewById(R.id.to_home);
    	mToGoHomeBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(); 
		        intent.setClass(mContext, AppStoreActivity.class);
		        intent.putExtra("is_show_index", 1);
		        // NEW_TASK with CLEAR_TASK starts the home activity in a fresh task and clears the
		        // current one; goBack then also pops or closes this activity's own page stack.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        startActivity(intent);
		        
		        CollectAppActivity.getInstance().goBack();
			}
		});
    	
    	// The list stays hidden until initData finds collected apps with details.
    	mCollectList.setVisibility(View.GONE);
    	mCollectAppListAdapter = new CollectAppListAdapter(mContext); 
		mCollectAppListAdapter.setBtnClickListener(mBtnClickListener);
		mCollectAppListAdapter.setCancelBtnClickListener(mCancelClickListener);
		mCollectList.setAdapter(mCollectAppListAdapter);
		
		ILoadingLayout startLabels = mCollectList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("");
		startLabels.setRefreshingLabel("");
		startLabels.setReleaseLabel("");

		ILoadingLayout endLabels = mCollectList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("");
		endLabels.setRefreshingLabel("");
		endLabels.setReleaseLabel("");
		
		mLoadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
		
		// Registration here pairs with the removal in onDestroy, and batch results for initData's
		// request arrive through this listener.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
    }
    
    @Override
    public void onResume() {    
    	super.onResume();    
    	// Runs on every resume, so coming back from the login screen re-reads the login and
    	// collection state.
    	initData();
    }
    
    @Override
    public void onReShow() {
    	// the page shows again when the one above it goes back
    	initData();
    }
    
    private void initData(){
    	// A logged-out user sees only the login prompt, whatever collection data is cached.
    	if(!UserCenterManager.getInstance().getIsLogin()){
    		mLoadingLayout.setVisibility(View.GONE);
    		mNoCollectListLayout.setVisibility(View.GONE);
    		mCollectList.setVisibility(View.GONE);
    		mNoLoginLayout.setVisibility(View.VISIBLE);
    	}else{
    		mNoLoginLayout.setVisibility(View.GONE);
    		TFavorGroupInfo info = UserCenterManager.getInstance().getCollectAppList();
    		// With no collected ids at all, the empty notice is shown and nothing is fetched.
    		if(info == null || info.VGroupList == null || info.VGroupList.size() == 0){
    			mNoCollectListLayout.setVisibility(View.VISIBLE);
	    		mCollectList.setVisibility(View.GONE);
	    		mLoadingLayout.setVisibility(View.GONE);
    		}else{
    			mNoCollectListLayout.setVisibility(View.GONE);
	    		mCollectList.setVisibility(View.VISIBLE);
	    		List<RankAppInfo> infos = UserCenterManager.getInstance().getCollectAppListInfo();
	    		if(infos == null){
	    			// details not cached yet: request them, the result arrives in mEventListener
	    			List<Integer> collectList = new ArrayList<Integer>();
	    			// The request lists each group entry's app id in the group's order.
	    			for(int i=0; i< info.VGroupList.size(); i++){
	    				collectList.add(Integer.valueOf(info.VGroupList.get(i).getSAppId()));
	    			}
	    			BatchAppInfoGetter getter = new BatchAppInfoGetter(mContext);
	    			// No loading view change is made here; the event listener hides it when the
	    			// answer arrives.
	    			getter.fetchDataAndDo(null, getter, false, collectList);
	    		}else{
	    			// A cached but empty detail list also leads to the empty notice, and the edit
	    			// button keeps its current visibility.
	    			if(infos.size() == 0){
	    				mNoCollectListLayout.setVisibility(View.VISIBLE);
	    	    		mCollectList.setVisibility(View.GONE);
	    			}else{
	    				mCollectAppListAdapter.setData(infos);
	    				mCollectAppListAdapter.notifyDataSetChanged();
	    				mLoadingLayout.setVisibility(View.GONE);
	    				mCollectEditBtn.setVisibility(View.VISIBLE);
	    			}	    			
	    			// Hides the loading view on both cached branches, the empty one included.
	    			mLoadingLayout.setVisibility(View.GONE);
	    		}
    		}
    	}
    }
    
    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		
        @Override
        public void onEvent(Message msg){
            switch (msg.what) {
                // Every batch-info event delivered to this listener is taken as the collection's
                // details.
                case AppStoreManager.OnEventListener.EVENT_GET_BATCH_APP_INFO:
                	mLoadingLayout.setVisibility(View.GONE);
                    // A null payload only hides the loading view and leaves the other layouts as
                    // they are.
                    if(msg.obj != null){
                        List<RankAppInfo> infos = (List<RankAppInfo>) msg.obj;
                        if (infos != null && infos.size() > 0) {

                        	// Caching the details lets the next initData show the list without
                        	// another request.
                        	UserCenterManager.getInstance().setCollectAppListInfo(infos);
                            mCollectAppListAdapter.setData(infos);
            				mCollectAppListAdapter.notifyDataSetChanged();
            				mLoadingLayout.setVisibility(View.GONE);
            				mCollectEditBtn.setVisibility(View.VISIBLE);
                        } else {
                        	mNoCollectListLayout.setVisibility(View.VISIBLE);
    			    		mCollectList.setVisibility(View.GONE);
                        }
                    }
                    break;
                    
                default: break;
            }
        }
    };
    
    @Override
    public void onDestroy() {
    	// After removal, AppStoreManager events no longer reach this fragment once it is
    	// destroyed.
    	AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }
    
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @SuppressLint("ShowToast")
		public void onClick(View v) {
        	// Each row carries its RankAppInfo as the view tag, and a view without one does
        	// nothing.
        	RankAppInfo info = (RankAppInfo) v.getTag();
        	if (null != info) {
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("app_id", info);
	            bundle.putSerializable("activity_name", "activity_name");
	            bundle.putSerializable("back_title", mContext.getResources().getString(R.string.collect_title));
	            // Pushes page 6, which CollectAppActivity.createFragment maps to
	            // AppDownListFragment, passing the app info, an activity name marker and this
	            // page's title under back_title.
	            CollectAppActivity.getInstance().changeFragment(6, bundle);
        	}
        }
	};
	
	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	mLoadingLayout.setVisibility(View.VISIBLE);
        	RankAppInfo info = (RankAppInfo)v.getTag();
        	if(info != null){
        		UserCenterManager.UserCenterCallBack callback = new UserCenterManager.UserCenterCallBack() {
		        	
        	        @Override
        	        public void sendMsgCallBack(Object object) {
        	            // A null result, or one without an app list, ends the loading state here;
        	            // on success initData or the later batch result hides it instead.
        	            if(object == null || ((ModifyAppListResult)object).getVAppList() == null){
        	            	mLoadingLayout.setVisibility(View.GONE);
        	            }
        	            if(object != null){
        	            	ModifyAppListResult rsp = (ModifyAppListResult)object;
        	            	if(rsp.getVAppList() != null){
        	            		// The returned list replaces the stored collection, and initData
        	            		// redraws the page from it.
        	            		UserCenterManager.getInstance().setCollectAppList(rsp.getVAppList());
	        	            	initData();
        	            	}else{
        	            		// NETWORK_ERROR gets the network error toast. Any other code goes
        	            		// to dealLoginOverdue first, and the update-failure toast appears
        	            		// only when that returns false.
        	            		if(rsp.getResponseRetCode() == UserCenterManager.NETWORK_ERROR){
	        	            		Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
	        	            	}else{
	            	            	if(!UserCenterManager.getInstance().dealLoginOverdue(CollectAppActivity.getInstance() ,rsp.getResponseRetCode() , true)){
	        	            			Toast.makeText(mContext, R.string.usercentre_update_fail, Toast.LENGTH_SHORT).show();
	        	            		}
	        	            	}
        	            	}
        	            }
        	        }
        	    };
        	    // Sends a delete from the favourites list, with the game id given as a decimal
        	    // string; the callback receives the server's result.
        	    UserCenterManager.getInstance().modifyAppList(mContext, UserCenterManager.APP_LIST_OPT_TYPE_DEL, UserCenterManager.APP_LIST_TYPE_FAVOR,
        	    		0, info.getIGameId() + "", callback);
        	}
        }
	};
	
}
