/*
 * List adapter for collected apps that binds each RankAppInfo row to a recycled view through a
 * holder stored in the view's tag. The host supplies the data, list state, button text and
 * listeners, and getView applies these to every row it binds, so changes show as rows are next
 * bound. In the normal state a row shows its get button tagged with the app; in any other state
 * the cancel button takes its place. A tap on the row itself opens the app detail screen unless
 * the list is in the edit state.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.CollectAppListFragment;
import com.pelmevex.appstore.utils.FeedbackEffect;
import com.pelmevex.appstore.utils.ImageHelper;

import java.util.List;

public class CollectAppListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<RankAppInfo> mData;
	private int mState = CollectAppListFragment.LIST_STATE_NORMAL;
	/**
	 * Button listeners supplied by the host; the same instances are attached to every row.
	 */
	private View.OnClickListener mBtnClickListener, mCancelCollectClickListener;
	private String mBackTitle;
	/**
	 * Null keeps whatever text the row layout or an earlier bind left on the button.
	 */
	private String mBtnText = null;
	private boolean mIsShowGiftIcon = true;
	
	public CollectAppListAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setBtnClickListener(View.OnClickListener listener)
	{
		mBtnClickListener = listener;
	}
	
	public void setDetailBackTitle(String title) {
		mBackTitle = title;
	}
	
	public void setBtnTex(String text) {
		this.mBtnText = text;
	}
	
	public void setIsShowGiftIcon(boolean isShow) {
		mIsShowGiftIcon = isShow;
	}
	
	public void setCancelBtnClickListener(View.OnClickListener listener) {
		mCancelCollectClickListener = listener;
	}
	
	/**
     * 设置当前活动状态
     * state： 1：下载状态
     * 		  2：编辑， 批量删除状态
     */
    public void setState(int state) {
    	// Does not notify the list; rows already on screen keep their old look until they are
    	// bound again.
    	if (mState == state) {
    		return ;
    	}
    	mState = state;
    }
	
	public void setData(List<RankAppInfo> data)
	{
		this.mData = data;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int location) {
		// Positions at or past the end give null instead of an exception.
		return (mData != null && mData.size() > location) ? mData.get(location) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		// A view without a holder tag is treated as new and inflated, and the holder is attached
		// before the view can be reused.
		if(convertView == null || convertView.getTag() == null){
			convertView = mInflater.inflate(R.layout.collect_app_list_item, parent, false);
			viewHolder = new ListViewHolder();
			viewHolder.imageViewIcon = (ImageView)convertView.findViewById(R.id.app_icon);
			viewHolder.appName = (TextView)convertView.findViewById(R.id.app_name);
			viewHolder.appType = (TextView)convertView.findViewById(R.id.app_type);
			viewHolder.appDownBtn = (Button)convertView.findViewById(R.id.downloadbtn);
			viewHolder.downLayout = (LinearLayout) convertView.findViewById(R.id.get_btn_layout);	
			viewHolder.cancelCollectBtn = (LinearLayout) convertView.findViewById(R.id.collect_btn_layout);
			viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.gift_img);
			viewHolder.root = convertView;
			viewHolder.effectHelp = new FeedbackEffect(mContext);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ListViewHolder)convertView.getTag();
		}
		if(viewHolder != null){
			viewHolder.setDownBtnOnClickListener(mBtnClickListener);
			viewHolder.setCancelCollectListener(mCancelCollectClickListener);
			RankAppInfo info = (RankAppInfo) getItem(position);
			viewHolder.setItem(info);			
			}
			return convertView;

	}

	private final class ListViewHolder {
		public ImageView imageViewIcon;
		public TextView appName;
		public Button appDownBtn;
		public TextView appType;
		public LinearLayout downLayout;
		public LinearLayout cancelCollectBtn;
		public ImageView giftImage;
		public FeedbackEffect effectHelp;
		public View root;
		
		public ListViewHolder() {
	
		}
		
		public void setCancelCollectListener(View.OnClickListener listener) {
			// A null listener leaves whatever listener the button already had.
			if (listener != null) {
				cancelCollectBtn.setOnClickListener(listener);
			}
		}
		
		public void setDownBtnOnClickListener(View.OnClickListener listener)
		{
			appDownBtn.setOnClickListener(listener);
		}
		
		public void setItem(RankAppInfo info) {
			// Sets up the touch effect on the row root with mClickListener and this row's app
			// info.
			effectHelp.initEffect(root);
			effectHelp.setClickListener(mClickListener);
			effectHelp.setTouchEffect(root, info);
			
			if (mBtnText != null) {
				appDownBtn.setText(mBtnText);
			}
			// INVISIBLE rather than GONE keeps the hidden button's space, so rows keep the same
			// layout in both states.
			if (mState == CollectAppListFragment.LIST_STATE_NORMAL) {
				downLayout.setVisibility(View.VISIBLE);
				cancelCollectBtn.setVisibility(View.INVISIBLE);
				// The tag carries this row's app, since one listener instance serves every row.
				appDownBtn.setTag(info);
			} else {
				cancelCollectBtn.setTag(info);
				downLayout.setVisibility(View.INVISIBLE);
				cancelCollectBtn.setVisibility(View.VISIBLE);
			}
			appName.setText(info.getSFullName());
			// With category data loaded, the label is that category's name; otherwise it falls
			// back to the all-types string.
			if(AppStoreManager.getInstance().mTypeResult != null){
				appType.setText(AppStoreManager.getInstance().mTypeResult.getTypeInfo(info.getICategory()).getSGenreCn());
			}else{
				appType.setText(mContext.getResources().getString(R.string.type_alltype));
			}
			ImageHelper.gentInstance().displayImage(mContext, info.getSIconUrl(), imageViewIcon,
									PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3, R.drawable.placeholder));
			// Shown only when the app has a gift and the host has gift icons enabled.
			giftImage.setVisibility((info.getBGiftFlag() && mIsShowGiftIcon) ? View.VISIBLE : View.INVISIBLE);
		}
		
		View.OnClickListener mClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// A tap does nothing in the edit state, or when the view carries no item.
				if (v != null && v.getTag() != null && mState != CollectAppListFragment.LIST_STATE_EDIT) {
					// The fallback back title is stored in the adapter field, so later taps reuse
					// it.
					if (mBackTitle == null) {
						mBackTitle = mContext.getResources().getString(R.string.collect_title);
					}
					
					RankAppInfo item = (RankAppInfo)v.getTag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("appInfo", item);
					bundle.putSerializable("activity_name", "activity_name");
					bundle.putSerializable("back_title", mBackTitle);
					// The bundle carries the app, a marker string and the back title to the
					// fragment that changeFragment switches in.
					CollectAppActivity.getInstance().changeFragment(5, bundle);
				}
				
			}};
	}

}
