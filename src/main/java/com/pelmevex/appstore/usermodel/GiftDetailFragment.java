/*
 * Shows the gifts of one game. The header shows the app passed in the arguments, and the rows fill
 * once the server returns the configuration for the game's gift ids. onCreateView reads both
 * argument keys, builds the views and fills the header. onCreateDelayExecute shows progress,
 * registers mEventListener and sends one GetGameGiftConfInfoByIdGetter request. The reply arrives
 * as EVENT_GET_GETGAMEGIFCONFINFOBYID, and the adapter pairs mGiftInfo's gift list with the
 * returned gift info. The listener is removed in onDestroy.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.GetGameGiftConfInfoByIdResult;
import com.pelmevex.appstore.bean.JsonGetGameGiftConfByIdIn;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TGameGiftInfo;
import com.pelmevex.appstore.bean.TGiftInfo;
import com.pelmevex.appstore.data.GetGameGiftConfInfoByIdGetter;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.GiftDetailListAdapter;

import java.util.ArrayList;

public class GiftDetailFragment extends BaseFragment {

	/**
	 * Argument keys. getBundleAppInfo ignores a value of the wrong type, and the matching field
	 * stays null.
	 */
	public static final String KEY_APP_INFO = "appInfo";
	public static final String KEY_GIFT_INFO = "giftInfo";
	
	private Button mBackBtn;
	
	private RankAppInfo mAppInfo;
	private TGameGiftInfo mGiftInfo;
	
	private View mContextView;
	private Context mContext;
	
	private ImageView mIcon;
    private TextView mAppName;
    private TextView mAppType;
    
    private RelativeLayout mProgress;
	private ListView mListView;
	private GiftDetailListAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContextView = inflater.inflate(R.layout.gift_detail, container, false);
		mContext = getActivity();
		// The arguments must be read before setAppInfo, which shows nothing when mAppInfo is null.
		getBundleAppInfo();
		// The title bar's right button is not used on this page.
		Button tvEdit = (Button) mContextView.findViewById(R.id.comm_bar_right_btn);
		tvEdit.setVisibility(View.GONE);
		initTop(mContextView);
		initView();
		setAppInfo();
		return mContextView;
	}
	
	private void initView() {
		mIcon = (ImageView) mContextView.findViewById(R.id.icon);
        mAppName = (TextView) mContextView.findViewById(R.id.name);
        mAppType = (TextView) mContextView.findViewById(R.id.type);
        mProgress = (RelativeLayout) mContextView
                .findViewById(R.id.app_rank_loading);
        
        
        mListView = (ListView) mContextView.findViewById(R.id.listview);
        
        mAdapter = new GiftDetailListAdapter(mContext);
        mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onCreateDelayExecute() {
		mProgress.setVisibility(View.VISIBLE);
		// The listener is registered before the request is sent, so the asynchronous reply has a
		// receiver.
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
		if (mGiftInfo != null) {
			GetGameGiftConfInfoByIdGetter getter = new GetGameGiftConfInfoByIdGetter(PelmevexApplication.getInstance());
			JsonGetGameGiftConfByIdIn data = new JsonGetGameGiftConfByIdIn();
			// The request carries the device id, the game id and the id of each gift in mGiftInfo.
			// For example, a game with gifts 3 and 7 sends VGiftId [3, 7].
			data.MInfo.put("deviceId", DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));
			data.IGameId = mGiftInfo.getIGameId();
			data.VGiftId = new ArrayList<Integer>();
			for (TGiftInfo info : mGiftInfo.getVGiftList()) {
				data.VGiftId.add(info.getIGiftId());
			}
			
			getter.fetchDataAndDo(null, getter, false, data);
		}
	}

	@Override
	public void onDestroy() {
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
	}

	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {

		@Override
		public void onEvent(Message msg) {
			switch (msg.what) {
			case AppStoreManager.OnEventListener.EVENT_GET_GETGAMEGIFCONFINFOBYID: // gift config result
				// Progress is hidden for both the error and the success path.
				mProgress.setVisibility(View.GONE);
				GetGameGiftConfInfoByIdResult data = (GetGameGiftConfInfoByIdResult) msg.obj;
				// A missing config or missing gift info counts as a failure: Utils.errorReminder
				// reports the response code and the adapter keeps its previous data.
				if (data.gettGiftConfInfo() == null
						|| data.gettGiftConfInfo().getMGiftInfo() == null) {
					Utils.errorReminder(mContext, data.getResponseRetCode());
					break;
				}
				// The row order comes from mGiftInfo's gift list, and the returned config supplies
				// each gift's details.
				mAdapter.setData(mGiftInfo.getVGiftList(), data.gettGiftConfInfo().getMGiftInfo());
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	private void setAppInfo() {
		if (mAppInfo != null) {
			// The icon loads with rounded-corner options and a placeholder drawable until the
			// image arrives.
			ImageHelper.gentInstance().displayImage(mContext, mAppInfo.getSIconUrl(), mIcon,
					PelmevexApplication.getInstance()
							.getDisplayImageCustomOptions(R.dimen.app_icon_round_3,
									R.drawable.placeholder));
			mAppName.setText(mAppInfo.getSFullName());
			// The category name is shown only once AppStoreManager.mTypeResult has been loaded.
			// Otherwise the type text stays as the layout sets it.
			if (AppStoreManager.mTypeResult != null) {
				mAppType.setText(AppStoreManager.mTypeResult.getTypeInfo(mAppInfo.getICategory())
						.getSGenreCn());
			}
		}
	}
	
	private void initTop(View view) {
		mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);
        // Bounds must be set before setCompoundDrawables, as in the other screens' back buttons.
        mBackBtn.setCompoundDrawables(dw, null, null, null);
		mBackBtn.setOnClickListener(mBackOnClickListener);
		TextView tvEdit = (TextView) view.findViewById(R.id.comm_bar_title);
		tvEdit.setText(R.string.my_gift_title);
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back navigation is handled by the hosting CollectAppActivity.
			CollectAppActivity.getInstance().goBack();
		}
	};
	
	private void getBundleAppInfo() {
		// With no arguments, both mAppInfo and mGiftInfo stay null, so the header is left empty
		// and no gift request is sent.
		Bundle bundle = getArguments();
		if (bundle != null) {
			Object info = bundle.get(KEY_APP_INFO);
			if (info instanceof RankAppInfo) {
				mAppInfo = (RankAppInfo) info;
			}
			info = bundle.get(KEY_GIFT_INFO);
			if (info instanceof TGameGiftInfo) {
				mGiftInfo = (TGameGiftInfo) info;
			}
		}
	}

}
