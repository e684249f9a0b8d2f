/*
 * Shows a pull-to-refresh list of recommendations scored against the apps installed on the device.
 * onCreateView inflates the layout, sets up the title bar and list, registers mEventListener with
 * AppStoreManager, and calls sendData. sendData sends the installed package names, the device id
 * and, when logged in, the nickname through GenUserSoftScoreGetter. Replies come in as
 * EVENT_GET_USERSOFTSCORE messages: return code 0 fills the adapter and any other code goes to
 * Utils.errorReminder. The adapter's check-again button reruns sendData, and onDestroy unregisters
 * the listener.
 */
package com.pelmevex.appstore;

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
import com.pelmevex.appstore.bean.AppLocalInfo;
import com.pelmevex.appstore.bean.JsonUserSoftInfoIn;
import com.pelmevex.appstore.bean.TUserSoftScoreResult;
import com.pelmevex.appstore.data.GenUserSoftScoreGetter;
import com.pelmevex.appstore.localapp.LocalAppsHelper;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.RecommendAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Both the view references and the adapter are set once per view creation, and the listener fields
 * are built with the instance.
 */
public class RecommendFragment extends BaseFragment {
	private View mContextView;
	private PullToRefreshListView mListView;
	private RecommendAdapter mAdapter;
	private Context mContext;
	private Button mBackBtn;
	private RelativeLayout mLoading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The last argument is false because the fragment returns the view and the container
		// attaches it; initTop and initView read mContextView, so they run after this.
		mContextView=inflater.inflate(R.layout.recommend_fragment, container, false);
		mContext = getActivity();
		
        //设置标题栏更多按键隐藏
        Button btnMore = (Button) mContextView.findViewById(R.id.comm_bar_right_btn);
		btnMore.setVisibility(View.GONE);
		
        initTop(mContextView);
		initView();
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
		// setCompoundDrawables draws using the drawable's own bounds, so the size from the
		// dimension resources has to be set first or the icon would not get that size.
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackBtn.setCompoundDrawables(dw, null, null, null);
		mBackBtn.setOnClickListener(mBackBtnClickListener);
		
		TextView title = (TextView) view.findViewById(R.id.comm_bar_title);
		title.setText(R.string.recommend_title);
	}
	
	private void initView()
	{				
		mListView = (PullToRefreshListView) mContextView.findViewById(R.id.listview);
		// BOTH allows pulling at the top and at the bottom; no refresh listener is attached here,
		// so a pull only shows the indicator.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// (true, false) addresses only the header layout and (false, true) only the footer layout,
		// so each group of labels is blanked on one end.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("");// 刷新时
		startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("");// 刷新时
		endLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
		
		mAdapter = new RecommendAdapter(mContext);
		// A tap on the adapter's check-again view runs the whole request again, which also shows
		// the loading view again.
		mAdapter.setCheckAgainListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				sendData();				
			}
		});
		mListView.setAdapter(mAdapter);
		
		// mLoading must be looked up before sendData, because sendData makes it visible straight
		// away.
		mLoading = (RelativeLayout)mContextView.findViewById(R.id.loading_layout);
		// The listener is registered before the first request goes out, so a reply delivered
		// through AppStoreManager has a receiver.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		sendData();
	}
	
	@Override
	public void onDestroy() {
		// This pairs with the add in initView; without it AppStoreManager would keep calling into
		// a destroyed fragment.
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
	}
	
	//返回按键
	private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CollectAppActivity.getInstance().goBack();
		}
	};
	
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		@Override
		public void onEvent(Message msg) {
			switch (msg.what) {
			case AppStoreManager.OnEventListener.EVENT_GET_USERSOFTSCORE: {
				// The loading view is hidden for every such event, even when obj is null or the code
				// is an error, so it never stays on screen.
				mLoading.setVisibility(View.GONE);
				if (msg.obj != null) {
					TUserSoftScoreResult data = (TUserSoftScoreResult)msg.obj;
					int res = data.getResponseRetCode();
					// 0 is the success code; the adapter receives the whole result object, not
					// just a list.
					if(res == 0)
					{
						mAdapter.setData(data);
						mAdapter.notifyDataSetChanged();
					}
					else
					{
		                Utils.errorReminder(mContext,res);                   
		            }
				}				
			}	
			break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds one request from the current device state each time it is called; it does not reuse
	 * results from earlier calls.
	 */
	private void sendData()
	{
		mLoading.setVisibility(View.VISIBLE);
		// Each installed app adds its package name, so with 30 local apps the request carries 30
		// names; with none it sends an empty vector.
		List<AppLocalInfo> data = LocalAppsHelper.getInstance().getLocalAppList(false);
		Vector<String> packageNames =  new Vector<String>();
		for(AppLocalInfo info : data)
		{
			packageNames.add(info.getPackageName());
		}
		JsonUserSoftInfoIn inData = new JsonUserSoftInfoIn();
		inData.VPackageName = packageNames;
		inData.MInfo = new HashMap<String,String>();
		inData.MInfo.put("deviceId", DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));
		// The nick key is added only when the user is logged in and the nickname is not the empty
		// string; otherwise only deviceId is sent.
		if (UserCenterManager.getInstance().getIsLogin() && !UserCenterManager.getInstance().getUserData().getSNick().equals("")) 
		{
			inData.MInfo.put("nick", UserCenterManager.getInstance().getUserData().getSNick());
		}
		
		GenUserSoftScoreGetter getter = new GenUserSoftScoreGetter(mContext);
		// The getter object is also passed as its own second argument; the reply is handled by
		// mEventListener, not here.
		getter.fetchDataAndDo(null, getter, false, inData);
	}
	
}
