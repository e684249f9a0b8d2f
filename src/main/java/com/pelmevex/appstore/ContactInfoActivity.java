/*
 * Shows the static contact-information screen: onCreate sets the layout, then initView sets up the
 * shared title bar, with the back button calling onBackPressed, the right button hidden and the
 * title text set.
 */
package com.pelmevex.appstore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.appstore.widget.BaseActivity;

/**
 * 联系方式
 */
public class ContactInfoActivity extends  BaseActivity {

	private TextView mBackTextView,mTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info);
		initView();
	}

	private void initView() {
		mBackTextView = (TextView)findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		// setCompoundDrawables draws a drawable only at its bounds, so the back icon gets its size
		// here from the two dimension resources before it is attached.
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		TextView mRightTextView = (TextView)findViewById(R.id.comm_bar_right_btn);
		mRightTextView.setVisibility(View.GONE);
		
		mTitle = (TextView)findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.about_contact_information);
  
	}
	
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
}
