/*
 * List adapter for daily picks that binds each TDailyAppSimpleInfo to a row with an icon, name,
 * category and date badge. getView takes a holder from the view's tag or inflates a new row, then
 * setItem fills it. The badge reads the item's dash-separated date, labels today's and yesterday's
 * picks with a text tag, and shows day and month for other dates.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;
import com.pelmevex.appstore.utils.ImageHelper;

import java.util.Calendar;
import java.util.Vector;

public class DailyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference; setData neither copies it nor notifies the list.
	 */
	private Vector<TDailyAppSimpleInfo> mData;

	
	public DailyListAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(Vector<TDailyAppSimpleInfo> data)
	{
		this.mData = data;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int location) {
		return mData == null ? null : mData.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		// A view carrying a holder tag is bound again in place instead of being inflated.
		if(convertView != null && convertView.getTag() != null){
			viewHolder = (ListViewHolder)convertView.getTag();
		}else {
			viewHolder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.daily_applist_item, parent, false);
			viewHolder.imageViewIcon = (ImageView)convertView.findViewById(R.id.app_icon);
			viewHolder.appName = (TextView)convertView.findViewById(R.id.app_name);
			viewHolder.appType = (TextView)convertView.findViewById(R.id.app_type);
			viewHolder.timeDay = (TextView)convertView.findViewById(R.id.time_day);
			viewHolder.timeMonth = (TextView)convertView.findViewById(R.id.time_month);
			viewHolder.timeToday = (TextView)convertView.findViewById(R.id.time_today);
		}
		if (viewHolder != null) {
			TDailyAppSimpleInfo info = (TDailyAppSimpleInfo) getItem(position);
			viewHolder.setItem(info);
		}
			return convertView;
		
	}

	private final class ListViewHolder {
		public ImageView imageViewIcon;
		public TextView appName;
		public TextView appType;
		public TextView timeDay;
		public TextView timeMonth;
		public TextView timeToday;
		
		public ListViewHolder() {
			
		}
	
		public void setItem(TDailyAppSimpleInfo info) {
			ImageHelper.gentInstance().displayImage(mContext, info.getStAppInfo().getSIconUrl(),
					imageViewIcon, PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3, R.drawable.placeholder));
			appName.setText(info.getStAppInfo().getSFullName());
			if(AppStoreManager.mTypeResult != null){
			appType.setText(AppStoreManager.getInstance().mTypeResult.getTypeInfo(info.getStAppInfo().getICategory()).getSGenreCn());
			}else{
				appType.setText(mContext.getResources().getString(R.string.type_alltype));
			}
			
			// All three date views are made visible first, since a recycled row may still have
			// some hidden from an earlier item.
			timeDay.setVisibility(View.VISIBLE);
			timeMonth.setVisibility(View.VISIBLE);
			timeToday.setVisibility(View.VISIBLE);
			// Expects year, month and day split by dashes; any other shape skips the badge update
			// and leaves the earlier texts on the views. Each part goes through parseInt, so a
			// non-numeric part throws NumberFormatException.
			String[] dateItem = info.getSDate().split("-");
			if(dateItem.length==3){
				Calendar c=Calendar.getInstance();
				// Calendar.MONTH is zero-based, hence +1. Only dates equal to today or yesterday
				// get the today or yesterday label.
				if(Integer.parseInt(dateItem[0])==c.get(Calendar.YEAR) && Integer.parseInt(dateItem[1])==(c.get(Calendar.MONTH)+1)
						&& Integer.parseInt(dateItem[2])==c.get(Calendar.DAY_OF_MONTH)){
					timeDay.setVisibility(View.GONE);
					timeMonth.setVisibility(View.GONE);
					timeToday.setText("今日\n推荐");
				}else{
					// Stepping one day back lets Calendar handle month and year boundaries for the
					// yesterday check.
					c.add(Calendar.DATE, -1);
					if(Integer.parseInt(dateItem[0])==c.get(Calendar.YEAR) && Integer.parseInt(dateItem[1])==(c.get(Calendar.MONTH)+1)
							&& Integer.parseInt(dateItem[2])==c.get(Calendar.DAY_OF_MONTH)){
						timeDay.setVisibility(View.GONE);
						timeMonth.setVisibility(View.GONE);
						timeToday.setText("昨日\n推荐");
					}
					else{
						// Other days show only the day and month.
						timeToday.setVisibility(View.GONE);
					}
				}
				// Set even when hidden; parseInt drops leading zeros, so a day part of "05" shows
				// as "5日".
				timeDay.setText(Integer.parseInt(dateItem[2])+"日");
				timeMonth.setText(Integer.parseInt(dateItem[1])+"月");
			}

		}	
	}

}
