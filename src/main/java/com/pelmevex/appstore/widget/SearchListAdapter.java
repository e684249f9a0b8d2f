/*
 * Lists hot search strings as single-text rows, all wired to one click listener supplied by the
 * caller. setHotData and setClickEvent only store references and do not call notifyDataSetChanged;
 * rows pick up the current list entry and listener when getView binds them.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.appstore.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	public SearchListAdapter(Context context) {
		mContext = context;

		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}

	private Context mContext;

	private View.OnClickListener mClickListener;
	private List<String> mHotList;

	public void setHotData(List<String> infos) {
		mHotList = infos;
	
	}

	public void setClickEvent(View.OnClickListener click) {
		mClickListener = click;
	}


	@Override
	public int getCount() {
		return mHotList == null ? 0 : mHotList.size();
	}


	@Override
	public Object getItem(int position) {
		return mHotList == null ? null : mHotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hd;
		// Rows are only requested while getCount is above zero, which needs a non-null list.
		String strHot = mHotList.get(position);
		// Recycled views carry their ViewHolder as the tag.
		if (convertView != null) {
			hd = (ViewHolder) convertView.getTag();
		} else {
			hd = new ViewHolder();
			convertView = mInflater.inflate(R.layout.app_search_hotitem, parent, false);
			hd.mHotTip = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(hd);
		}
		if (hd != null) {
			hd.setHotItem(strHot);
		}
		return convertView;
	}

	private class ViewHolder {

		TextView mHotTip;

		public void setHotItem(String str) {
			mHotTip.setText(str);
			// The listener goes on the text view, not the row, and is whatever setClickEvent last
			// stored when this row was bound.
			mHotTip.setOnClickListener(mClickListener);
		}
	}

}
