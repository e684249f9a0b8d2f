/*
 * Sets up a fragment whose only work is the shared title bar. On view creation it inflates its
 * layout, hides the bar's left and right buttons and sets the title from a string resource.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevex.appstore.widget.BaseFragment;

public class AppStoreVIPFragment extends BaseFragment {
	
	private View mContextView = null;
	private Context mContext;
	private TextView mTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContextView = inflater.inflate(R.layout.vip_fragment, container, false);
		mContext = getActivity();
		initView();
		return mContextView;
	}
	
	/**
	 * Needs mContextView to be inflated first, because every lookup here searches it. Hiding both
	 * side buttons leaves only the title showing in the bar.
	 */
	private void initView() {
		TextView backTextView = (TextView)mContextView.findViewById(R.id.comm_bar_left_btn);
		backTextView.setVisibility(View.GONE);
		
		TextView rightTextView = (TextView)mContextView.findViewById(R.id.comm_bar_right_btn);
		rightTextView.setVisibility(View.GONE);
		
		mTitle = (TextView)mContextView.findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.duola_vip_title);
	}
}
