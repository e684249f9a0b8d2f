/*
 * Shows search keywords as tappable rows, each handed to a shared FeedbackEffect helper for its
 * touch effect and click handling. Once data is set, getCount reports a fixed 13 rows, and rows
 * past the end of the keyword vector render with empty text and a null item.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.THotKey;
import com.pelmevex.appstore.utils.FeedbackEffect;

import java.util.Vector;

/**
 * 搜索关键字列表适配器
 */
public class SearchHelpKeyListAdapter extends BaseAdapter {


	private View.OnClickListener mItemClickListener;
	private Vector<THotKey> mKeyData;
	private LayoutInflater mInflater;
	private Context mContext;
	//定词列表适配器item 效果
		private FeedbackEffect effectHelp;
	public SearchHelpKeyListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		effectHelp = new FeedbackEffect(mContext); //特效
	}
	public void setOnItemClickListener(View.OnClickListener listener) {
		mItemClickListener = listener;
	}

	public void setData(Vector<THotKey> vHotKeyList) {
		mKeyData = vHotKeyList;
	}

	@Override
	public int getCount() {
		// Thirteen whenever a vector is set, whatever its size, and zero before setData.
		return mKeyData == null ? 0 : 13;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the vector size return null.
		return position >= mKeyData.size() ? null : mKeyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView keyTex;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.seach_help_key_item, parent, false);
			keyTex = (TextView) convertView.findViewById(R.id.key_text);
			convertView.setTag(keyTex);
		} else {
			keyTex = (TextView) convertView.getTag();
		}
		if (keyTex != null) {
			if(mKeyData != null && position < mKeyData.size()){
				// A null entry in the vector also shows as empty text.
				keyTex.setText(mKeyData.get(position) == null ? "" : mKeyData.get(position).getSKeyword());
			} else{
				keyTex.setText("");
			}
		}
		//定词item 增加点击效果
		effectHelp.initEffect(convertView);
		// Each bind hands this row view, the listener last given to setOnItemClickListener and the
		// row's keyword, or null, to the one shared helper.
		effectHelp.setClickListener(mItemClickListener);
		 effectHelp.setTouchEffect(convertView, getItem(position));
		return convertView;
	}
}
