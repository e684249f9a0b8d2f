/*
 * A header row that shows a title, a "show all" button and a horizontally scrolling list of app
 * entries, with a nested adapter and view holder reading the shared mDatas vector. setData
 * supplies the group info and list, and the adapter then shows at most 18 entries. Tapping an
 * entry switches AppStoreActivity to fragment 5 with that app in a Bundle. The button instead
 * switches to the fragment that SubjectFactory picks from the group's template id, passing the
 * group and its full list. The constructor wires both listeners, so setData should run before the
 * user can tap.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.SubjectFactory;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.HorizontalListView;

import java.util.Vector;

/*
 * 横向列表框
 */
public class AppstoreGridView extends RelativeLayout{
	private Context mContext;
	/**
	 * Holds the caller's vector by reference; the adapter, the holder and both listeners read it
	 * directly, and it is only replaced through setData.
	 */
	private Vector<RankAppInfo> mDatas;
	private BannerInfo mGroupInfo;
	private AppstoreGridViewAdapter mAdapter;
	private HorizontalListView mGridView;
	private TextView mGridName;
	private Button mShowAllBtn;
	private int mTypeCode;
	/**
	 * Caches one row's child views, stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	private final class AppGridViewHolder{
		public ImageView imageView;
		public TextView tv_name;
		public TextView tv_type;
		public ImageView giftImage;
		public View root;
		
		public void setItem(int position){
			final RankAppInfo appInfo = mDatas.get(position);
			if (appInfo != null) {
				// Clearing first means a recycled row does not keep showing the previous app's
				// icon.
				imageView.setImageDrawable(null);
				
				if(EnvironmentConf.isShowSmallIcon()){
					// Asks for a larger icon by rewriting the size token in the URL, e.g.
					// "...100x100.png" becomes "...138x138.png"; a URL without that token is used
					// unchanged.
					ImageHelper.gentInstance().displayImage(mContext,appInfo.getSIconUrl().replace("100x100", "138x138"),
							imageView,PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_138,R.drawable.placeholder));
				}else{
					ImageHelper.gentInstance().displayImage(mContext,appInfo.getSIconUrl().replace("100x100", "182x182"),
							imageView,PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_1,R.drawable.placeholder));
				}
				
				tv_name.setText(appInfo.getSFullName());
				
				// The category text is set only once type results exist; otherwise a recycled row
				// keeps whatever category text it already had.
				if(AppStoreManager.getInstance().mTypeResult != null){
					tv_type.setText(AppStoreManager.getInstance().mTypeResult.getTypeInfo(appInfo.getICategory()).getSGenreCn());
				}
				
				// INVISIBLE rather than GONE keeps the row's layout the same with or without a
				// gift.
				giftImage.setVisibility(
						appInfo.getBGiftFlag()?View.VISIBLE:View.INVISIBLE);
			}
		}
	}
	private class AppstoreGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public AppstoreGridViewAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}
		
        @Override
		public int getCount() {
        	// The list is capped at 18 entries: 25 items give 18, 5 give 5, and a null list gives
        	// 0.
        	int count = 0;
        	if(mDatas == null){
        		count = 0;
        	}else{
        		if(mDatas.size() > 18){
        			count = 18;
        		}else{
        			count = mDatas.size();
        		}
        	}
            return count;
        }  
 
        @Override
        public Object getItem(int position) { 
            // Nothing reads items through the adapter; the holder and click listener index mDatas
            // themselves.
            return null;
        }  
 
        @Override
        public long getItemId(int position) {  
            return position;
        }  
          
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	AppGridViewHolder hld;
			
			if (convertView == null) {
				// The small or normal layout is chosen only when a row is first inflated.
				if(EnvironmentConf.isShowSmallIcon()){
					convertView = mInflater.inflate(R.layout.appstore_item_small, 
					        parent, false);
				}else{
					convertView = mInflater.inflate(R.layout.appstore_item, 
							  parent, false);
				}
				hld = new AppGridViewHolder();
				hld.imageView=(ImageView)convertView.findViewById(R.id.imageView1);
				hld.tv_name = (TextView) convertView.findViewById(R.id.text_item_1);
				hld.tv_type = (TextView) convertView.findViewById(R.id.text_item_2);
				hld.giftImage = (ImageView)convertView.findViewById(R.id.gift_img);
				hld.root = convertView;
				convertView.setTag(hld);
			} else {
				hld = (AppGridViewHolder) convertView.getTag();
			}

			// The holder is null only if a reused view carries no holder tag; such a row is
			// returned without being filled.
			if(hld != null){
				hld.setItem(position);
			}
             
            return convertView;  
        } 
	}
	public AppstoreGridView(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = LayoutInflater.from(context); 
		// With attachToRoot true the layout becomes this view's child, and the returned view is
		// this view.
		View view = inflater.inflate(R.layout.appstore_grid, this,true);
		
		mGridName = (TextView) view.findViewById(R.id.text_item_3);
		mShowAllBtn = (Button) view.findViewById(R.id.show_all_btn);
		mGridView = (HorizontalListView) view.findViewById(R.id.gridview);
		// The list height, 151 dp or 173 dp, is set to match the item layout chosen in getView.
		if(EnvironmentConf.isShowSmallIcon()){
			mGridView.getLayoutParams().height =  Utils.dipTopx(151 );
		}else{
			mGridView.getLayoutParams().height =  Utils.dipTopx(173 );
		}
		
		Drawable[] dw = mShowAllBtn.getCompoundDrawables();
		int iWidth = mContext.getResources().getDimensionPixelSize(R.dimen.icon_more_other_width);
		int iHeight = mContext.getResources().getDimensionPixelSize(R.dimen.icon_more_other_height);
		int top = Utils.dipTopx(1);
	    // Index 2 is the right-hand compound drawable; its bounds are moved down by 1 dp, so it
	    // spans top to iHeight + top.
	    dw[2].setBounds(0, top, iWidth, iHeight + top);
	    mShowAllBtn.setCompoundDrawables(null, null, dw[2], null);
		mAdapter = new AppstoreGridViewAdapter(mContext);
		mGridView.setAdapter(mAdapter);
		// Default listeners are attached here; setButtonListener can later replace the button's
		// handler.
		setOnItemClickListener(mGridItemClickListener);
		setButtonListener(mGridBtnClickListener);
	}
	
	public void setData(BannerInfo groupInfo,Vector<RankAppInfo> itemInfos){
		// A null list is ignored entirely, so the group info is not updated either.
		if(itemInfos != null){
			mGroupInfo = groupInfo;
			mDatas = itemInfos;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public Boolean isHaveData(){
		// True once any non-null list was set, even an empty one.
		Boolean isHaveData = false;
		if(mDatas != null){
			isHaveData = true;
		}
		return isHaveData;
	}
	
	/**
	 * The code is also stored as a tag on the button and the list, so listeners can read it from
	 * the clicked view.
	 */
	public void SetGridTypeCode(int iCode){
		mTypeCode = iCode;
		mShowAllBtn.setTag(mTypeCode);
		mGridView.setTag(mTypeCode);
	}
	
	public void setIsShowAllBtn(boolean isShow){
		if(isShow){
			mShowAllBtn.setVisibility(View.VISIBLE);
		}else{
			mShowAllBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	public int GetGridTypeCode(){
		return mTypeCode;
	}
	
	public void setGridName(String sName){
		mGridName.setText(sName);
	}
	
	public void setButtonListener(View.OnClickListener listener){
		mShowAllBtn.setOnClickListener(listener);
	}
	
	private AdapterView.OnItemClickListener mGridItemClickListener = 
		new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RankAppInfo appInfo = mDatas.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("appInfo", appInfo);
				bundle.putSerializable("back_title", 
						mContext.getResources().getString(R.string.app_page_title));
				AppStoreActivity.getInstance().switchFragment(5, bundle);
			}
	};
	
	
	private void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mGridView.setOnItemClickListener(listener);
	}
	
	
	private OnClickListener mGridBtnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("subjectInfo", mGroupInfo);
			// Passes the whole vector, not just the first 18 shown.
			bundle.putSerializable("listInfos", mDatas);
			// mGroupInfo comes from setData, and its template id selects the target fragment.
			AppStoreActivity.getInstance().switchFragment(
					SubjectFactory.getSubjectFramentId(mGroupInfo.getIDisTempId()), bundle);
		}
	};
}
