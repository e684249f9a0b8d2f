/*
 * Shows a row of banner images in a grid and, when one is tapped, asks AppStoreActivity's single
 * instance to switch to a fragment chosen by the banner's group type. The constructor inflates the
 * layout and finds the grid. setData must then be called with the banners and a map from group id
 * to app lists before anything shows. The adapter and view holder read the shared mDatas vector
 * directly, and the click listener reads both mDatas and mAppDatas, so all three see whatever the
 * last successful setData stored.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.SubjectFactory;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

public class AppstoreSliderView extends RelativeLayout {

	private GridView mGridView;
	private Context mContext;    
    private AppstoreSliderViewAdapter mAdapter;
    private Vector<BannerInfo> mDatas;
    /**
     * Maps a banner's group id to its app list; only group-type 4 clicks read it, and it may be
     * null.
     */
    private Map<Integer, Vector<RankAppInfo>> mAppDatas;
    private int mTypeCode;
    
	public AppstoreSliderView(Context context) {
		super(context);
		mContext=context;
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.appstore_slider, this, true);
		
		mGridView=(GridView)view.findViewById(R.id.gridview);  
	}

     public void setData(Vector<BannerInfo> datas, Map<Integer, Vector<RankAppInfo>> appDatas){
    	 // Null or empty input returns early, keeping any previously shown banners and adapter.
    	 if(datas == null || datas.size() <= 0)
    		 return;
    	 
    	 mAppDatas = appDatas;
    	 mDatas = datas;
    	 
    	 int nSize = datas.size();
    	 int nWidth = getResources().getDimensionPixelSize(R.dimen.home_slider_img_width);
    	 // Width fits one column plus interval per banner, with 30 extra pixels: for 200-pixel
    	 // images, a 10-pixel interval and 3 banners, (200+10)*3+30 = 660.
    	 int gridviewWidth = (nWidth+getResources().getDimensionPixelSize(R.dimen.home_slider_interval))*nSize+30;
    	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);  	
    	 mGridView.setLayoutParams(params); 
    	 mGridView.setColumnWidth(nWidth);      
    	 mGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.app_store_grid_hor_interval));      
    	 mGridView.setStretchMode(GridView.NO_STRETCH); 
    	 // One column per banner lays every banner in a single row.
    	 mGridView.setNumColumns(nSize);      
    	 mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
    	 // A fresh adapter is set on each call; it reads mDatas, so the fields must be assigned
    	 // before it is attached.
    	 mAdapter=new AppstoreSliderViewAdapter(mContext);
    	 mGridView.setAdapter(mAdapter);
    	 mGridView.setOnItemClickListener(mGridItemClickListener);
    	 
    	 mAdapter.notifyDataSetChanged();
		
     }
     private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                   
				if(mDatas == null)
					return;
				
				// position indexes mDatas directly because the adapter counts mDatas.size() items
				// and its getItem returns null.
				BannerInfo info = mDatas.get(position);
				if(info == null)
					return;
				
				switch(info.getIGroupType())
				{
				// Group type 3 and any unlisted type behave alike: they open the subject fragment
				// whose id SubjectFactory derives from the banner's template id, passing the
				// banner under "subjectInfo".
				case 3:{
					Bundle bundle=new Bundle();
					bundle.putSerializable("subjectInfo", info);
					AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(info.getIDisTempId()),bundle);
					}
					break;
				case 4:{
					// Group type 4 opens fragment 5 with the first app of the banner's group; a
					// null map, a missing group or an empty list makes the tap do nothing.
					Vector<RankAppInfo> appList = null;
					if(mAppDatas == null)
						appList = null;
					else
						appList = mAppDatas.get(info.getIGroupId());
					
					if(appList != null && appList.size() != 0){
						Bundle bundle=new Bundle();
						bundle.putSerializable("appInfo", (Serializable) appList.get(0));
						bundle.putSerializable("back_title", mContext.getResources().getString(R.string.app_page_title));
						AppStoreActivity.getInstance().switchFragment(5, bundle);
					}
					}
					break;
				default:{
					Bundle bundle=new Bundle();
					bundle.putSerializable("subjectInfo", info);
					AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(info.getIDisTempId()),bundle);
					}
					break;
				}
			}
    	 
     };
     
     public void SetGridTypeCode(int iCode)
     {
    	 mTypeCode = iCode;
     }
     public int GetGridTypeCode()
     {
    	 return mTypeCode;
     }
     private class AppstoreSliderViewAdapter extends BaseAdapter {  
 		

 		private LayoutInflater mInflater;  
         
 	    public AppstoreSliderViewAdapter(Context ctx) {  
 	        mInflater = LayoutInflater.from(ctx);  
 	        // Assigns the outer view's mContext, which the view holder uses for image loading.
 	        mContext = ctx;
 	    }  
 	  
 	    @Override  
 	    public int getCount() {  
 	        return (mDatas == null)? 0:mDatas.size();  
 	    }  
 	  
 	    @Override  
 	    public Object getItem(int position) {  
 	        return null;  
 	    }  
 	  
 	    @Override  
 	    public long getItemId(int position) {  
 	        return position; 
 	    }  
 	  
 	    @Override  
 	    public View getView(final int position, View convertView, final ViewGroup parent) {  
 	        AppSliderViewHolder viewHolder = null;  
 	          
 	        // A new item view is inflated only when none is recycled; recycled views carry their
 	        // holder in the tag.
 	        if (convertView == null) {  
 	            convertView = mInflater.inflate(R.layout.appstore_slideritem, null);  
 	            viewHolder = new AppSliderViewHolder();  
 	            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView1);       
 	            convertView.setTag(viewHolder);  
 	        } else {  
 	            viewHolder = (AppSliderViewHolder) convertView.getTag();  
 	        }  
 	      
 	        if(viewHolder != null){  
 	        	viewHolder.setItem(position);  
 	        }  
 	  
 	        return convertView;  
 	    }  
     }
     
    private final class AppSliderViewHolder {  
        public ImageView imageView;       
    	/**
    	 * Loads this position's banner image URL into the holder's ImageView, with rounded-corner
    	 * and loading-placeholder options taken from the application.
    	 */
    	public void setItem(int position) {
			ImageHelper.gentInstance().displayImage(mContext, mDatas.get(position).getSGroupImgUrl(),
					imageView,PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_banner_round, R.drawable.slider_loading));  
		}  
    }  
}
