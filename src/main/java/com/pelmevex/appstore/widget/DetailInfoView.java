/*
 * Label-and-value row built from XML attributes. The constructor inflates its layout and applies
 * the title and content text, sizes and colors, the title width, the content margin and the row
 * spacing from the DetailInfoView styleable. Only the content view is kept, so setContentText is
 * the one change possible after construction.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.appstore.R;

public class DetailInfoView extends LinearLayout{

	private TextView mContent;
	
	public DetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);  
		View view = inflater.inflate(R.layout.app_detail_information, this, true);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DetailInfoView);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		float value = dm.scaledDensity;//取得当前设备的像素密度
		
		// Attributes are read by their R.styleable.DetailInfoView indices.
		String mTitleString = (String) typedArray.getText(R.styleable.DetailInfoView_info_b_title);
		// Pixel size, or 0 when the attribute is absent.
		float mTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.DetailInfoView_info_d_title_size, 0);
		// Missing colors default to -1, the ARGB value of opaque white.
		int mTitleTextColor = typedArray.getColor(R.styleable.DetailInfoView_info_c_title_color, -1);
		int mTitleWidth = typedArray.getDimensionPixelSize(R.styleable.DetailInfoView_info_a_title_width, 0);
		TextView mTitle = (TextView)view.findViewById(R.id.textView1);
		mTitle.setText(mTitleString);
		// setTextSize takes sp, so the pixel value is divided by scaledDensity to get back to sp;
		// with scaledDensity 2, a 14sp attribute reads as 28 px, and 28/2 gives 14sp again.
		mTitle.setTextSize(mTitleTextSize/value);
		mTitle.setTextColor(mTitleTextColor);
		// A missing width gives 0, so the title gets zero width.
		mTitle.setLayoutParams(new LinearLayout.LayoutParams(mTitleWidth, LayoutParams.WRAP_CONTENT));
		
		String mContentString = (String) typedArray.getText(R.styleable.DetailInfoView_info_e_content);
		float mContentTextSize = typedArray.getDimensionPixelSize(R.styleable.DetailInfoView_info_g_content_size, 0);
		int mContentTextColor = typedArray.getColor(R.styleable.DetailInfoView_info_f_content_color, -1);
		int mHorizontal_interval = typedArray.getDimensionPixelSize(R.styleable.DetailInfoView_info_h_content_margin, 0);
		mContent = (TextView)view.findViewById(R.id.textView2);
		mContent.setText(mContentString);
		mContent.setTextSize(mContentTextSize/value);
		mContent.setTextColor(mContentTextColor);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The margin spaces the content from the title.
		lp.leftMargin = mHorizontal_interval;
		mContent.setLayoutParams(lp);
		
		View viewInterval = view.findViewById(R.id.interval_vertical);
		float mViewInterval = typedArray.getDimensionPixelSize(R.styleable.DetailInfoView_info_i_row_spacing, 0);
		// Row spacing becomes the height of the spacer view.
		viewInterval.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)mViewInterval));
		
		// Recycled only after the last read, since the TypedArray cannot be used afterwards.
		typedArray.recycle();
	}
	
	public void setContentText(String content) {
		mContent.setText(content);
	}
	
}
