/*
 * Supplies a list view with category rows, each a TypeInfo_List that pairs a TypeInfo with a
 * has-subcategories flag. setData installs the rows, and setRankTypeInfo records the chosen
 * category. getView compares each row's genre id with that category to decide the flag it passes
 * to the row holder, falling back to the first row when no category is chosen. Views are reused
 * through a holder kept in each view's tag.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.TypeInfo;

import java.util.List;

public class TypeListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TypeInfo_List> mInfos;
	private TypeInfo mRankTypeInfo;
	
	public void setRankTypeInfo(TypeInfo ref) {
		mRankTypeInfo = ref;
	}
	
	public TypeInfo getRankTypeInfo() {
		return mRankTypeInfo;
	}
	
	public TypeListAdapter(Context ctx)
	{
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
	}	
	
	public void setData(List<TypeInfo_List> data){
		mInfos = data;
	}
	
	public List<TypeInfo_List> getData()
	{
		return mInfos;
	}

	/**
	 * Checks bounds, so an index outside 0 to size-1 returns null instead of throwing.
	 */
	public TypeInfo_List getTypeInfoByIndex(int index){
		if(index >=0 && index < mInfos.size())
		{
			return mInfos.get(index);
		}
		return null;
	}
	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return mInfos == null ? 0:mInfos.size();
	}

	@Override
	public TypeInfo_List getItem(int position) {
		return mInfos == null ? null : mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		// A new view gets a holder with its child views cached; a recycled view reuses the holder
		// in its tag.
		if(convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.type_item_listview, parent, false);
			
			holder = new ListViewHolder();
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.appType = (TextView) convertView.findViewById(R.id.text_item_name) ;
            holder.subTip = (ImageView) convertView.findViewById(R.id.image_item_2) ;
            holder.mContext = mContext;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ListViewHolder)convertView.getTag();
		}
		if (holder != null) {
			
			TypeInfo_List typeInfoList = getItem(position);
			TypeInfo curTypeInfo = getRankTypeInfo();
			// With no chosen category only position 0 gets true; otherwise true goes to the row
			// whose genre id equals the chosen category's.
			if (curTypeInfo == null && position == 0) {
				holder.setItem(typeInfoList, true);
			}
			else if (curTypeInfo == null) {
				holder.setItem(typeInfoList, false);
			}
			else if (curTypeInfo.getIGenre() == typeInfoList.getTypeInfo().getIGenre()) {
				holder.setItem(typeInfoList, true);
			}
			else {
				holder.setItem(typeInfoList, false);
			}				
		}
		return convertView;
	}
    
    /**
     * Because this is a non-static inner class, creating an instance needs an enclosing
     * TypeListAdapter.
     */
    public class TypeInfo_List{
    	private TypeInfo mType ;
    	private boolean mHasSub ;
    	public void setTypeInfo(TypeInfo type){
    		mType = type ;
    	}
    	
    	public TypeInfo getTypeInfo(){
    		return mType ;
    	}
    	
    	public void setHasSub(boolean hasSub){
    		mHasSub = hasSub ;
    	}
    	
    	public boolean getHasSub(){
    		return mHasSub ;
    	}
    }
}
