/*
 * Feeds a list view with an optional header row built from a banner's image and text, followed by
 * one row per ranked app. setData stores the banner and the app list and decides whether the
 * header exists, recording that as mTopCount of 0 or 1. getCount, getItem and getView all shift
 * positions by that count, so the header takes position 0. The header's expand/collapse state
 * lives in mDetailTextIsShowAll, which the header's click handler flips and setData resets. App
 * rows reuse their inflated views through ListViewHolder, which fills in each app's fields and
 * opens a detail screen when the row is tapped.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.utils.FeedbackEffect;
import com.pelmevex.appstore.utils.ImageHelper;

import java.util.List;

public class SubjectAdapter extends BaseAdapter{
	
	public static final int CONST_LIST_INAGE = 1;
	public static final int CONST_LIST_TEXT = 2;
	public static final int CONST_LIST_INfo = 3;  
	
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RankAppInfo> mInfos;
	/**
	 * Number of rows before the app rows: 1 when setData finds a banner with a non-empty image URL
	 * or non-empty text, else 0.
	 */
	private int mTopCount = 0; 
	private BannerInfo mTopInfo;
	private ImageView mTopImageView;	
	private TextView mtopDetailText;	
	/**
	 * Boxed flag shared by getView and the header's click handler; the constructor and setData set
	 * it to false, so every new data set starts collapsed.
	 */
	private Boolean mDetailTextIsShowAll;//详细内容textview是否显示全部内容
	/**
	 * Height of the collapsed header text, in lines.
	 */
	private int mMaxLines = 3;
	
	/**
	 * Attached to every app row's download button on each bind; the button's tag holds that row's
	 * RankAppInfo, so one listener serves all rows.
	 */
	private OnClickListener mBtnClickListener;
	
	public SubjectAdapter(Context ctx)
	{
		mContext = ctx;
		mInflater = LayoutInflater.from(ctx);
		mDetailTextIsShowAll = false;
	}	
	
	public void setBtnClickListener(OnClickListener listener)
	{
		mBtnClickListener = listener;
	}
	
	/**
	 * Apps plus the header row; for example, 10 apps with a banner gives 11, and with no app list
	 * only the header, if any, is counted.
	 */
	@Override
	public int getCount() {
		if(mInfos == null)
		{
			return mTopCount;
		}
		return mInfos.size() + mTopCount;
	}

	/**
	 * Subtracts the header count to find the app index, so with a header position 1 returns the
	 * first app and position 0 returns null.
	 */
	@Override
	public Object getItem(int position) {
		if (mInfos != null && position >= mTopCount) {
			return mInfos.get(position-mTopCount);
		}
		return null;		
	}

	@Override
	public long getItemId(int position) {
		return position;		
	}

	/**
	 * The header and the app rows use different layouts; only app rows reuse convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder = null;
		if (position == 0 && mTopCount > 0) {
			try {
				convertView = mInflater.inflate(
						R.layout.subject_top, parent, false);					
				mTopImageView = (ImageView) convertView.findViewById(R.id.topImageView);
				mtopDetailText = (TextView) convertView.findViewById(R.id.detailTex);
				final Button showMoreBtn = (Button) convertView.findViewById(R.id.show_more_btn);
				RelativeLayout textLayout = (RelativeLayout)convertView.findViewById(R.id.detailTextLayout);
				
				LinearLayout layout = (LinearLayout)convertView;
				
				if (mTopInfo.getSInfoImgUrl() != null && !mTopInfo.getSInfoImgUrl().equals("")) {		
					ImageHelper.gentInstance(
							).displayImage(mContext, mTopInfo.getSInfoImgUrl(),
									mTopImageView, PelmevexApplication.getInstance(
											).getDisplayImageCustomOptions(-1));					
				}
				else {
					layout.removeViewInLayout(mTopImageView);
				}
				if (mTopInfo.getSInfoText() != null && !mTopInfo.getSInfoText().equals("")) {
					// Turns each two-character backslash-n sequence in the banner text into a real
					// line break before display.
					mtopDetailText.setText(mTopInfo.getSInfoText().replaceAll("\\\\n", "\\\n"));
					// The expanded state lifts the line cap to 1000, which in effect shows all the
					// text.
					if(mDetailTextIsShowAll){
						mtopDetailText.setMaxLines(1000);
					}else{
						mtopDetailText.setMaxLines(mMaxLines);
						final TextView detailText = mtopDetailText;
						// The line count is known only after layout, so the overflow check is
						// posted to run later; before then getLayout returns null and the check
						// fails.
						detailText.post(new Runnable() {
						    public void run() {
						        // Text longer than mMaxLines is clamped, and the button and the
						        // text itself share one toggle listener; shorter text just hides
						        // the button.
						        if (detailText.getLayout() != null && detailText.getLayout().getLineCount() > mMaxLines) {
						        	detailText.setMaxLines(mMaxLines);
						        	OnClickListener clickListener = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(!mDetailTextIsShowAll){
												detailText.setMaxLines(1000);
												showMoreBtn.setVisibility(View.GONE);
												// Flipping the shared flag makes the next getView
												// for the header render it expanded.
												mDetailTextIsShowAll = mDetailTextIsShowAll ? false : true;
											}else{
												detailText.setMaxLines(mMaxLines);
												showMoreBtn.setVisibility(View.VISIBLE);
												mDetailTextIsShowAll = mDetailTextIsShowAll ? false : true;
											}										
										} 
									};
						        	showMoreBtn.setOnClickListener(clickListener);
						        	detailText.setOnClickListener(clickListener);
						        }else{
									//文字未超过最大行数
						        	showMoreBtn.setVisibility(View.GONE);
								}
						    }
						});
					}
				}
				else {
					layout.removeViewInLayout(textLayout);
				}				
			}
			catch (Exception e) {
				e.printStackTrace();
			}				
		}
		else {
			// The header view is never tagged, so when it comes back as convertView for an app row
			// this check sends it to inflation instead of a failed cast.
			if(convertView != null && convertView.getTag() != null)
			{
				holder = (ListViewHolder)convertView.getTag();				
			}
			else
			{
				convertView = mInflater.inflate(
						R.layout.subject_list_item, parent, false);
				
				holder = new ListViewHolder();
	            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);
	            holder.appName = (TextView) convertView.findViewById(R.id.text_item_1);
	            holder.appType = (TextView) convertView.findViewById(R.id.text_item_2) ;
	            holder.appRating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
	            holder.appRatingNum = (TextView) convertView.findViewById(R.id.text_item_3) ;
	            holder.appDownBtn = (Button) convertView.findViewById(R.id.downloadbtn);
	            holder.appPrice = (TextView)convertView.findViewById(R.id.text_item_4);
	            holder.starLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_out_2);
	            holder.giftImage = (ImageView)convertView.findViewById(R.id.gift_img);
	            
	            holder.root = convertView;
	            holder.effectHelp = new FeedbackEffect(mContext);
				convertView.setTag(holder);
			}
			if (holder != null) {
				// The listener and the item are rebound on every call, because a recycled view may
				// still show another app.
				holder.setDownBtnOnClickListener(mBtnClickListener);
				
				RankAppInfo app = (RankAppInfo)getItem(position);				
				holder.setItem(app);	
			}			
		}
		return convertView;
	}
	
	/**
	 * The header counts only when the banner has a non-empty image URL or non-empty text; if both
	 * are empty there is no header row, and getView never builds it.
	 */
	public void setData(BannerInfo info, List<RankAppInfo> data) {
		mTopInfo = info;		
		mInfos = data;
		if (mTopInfo == null) {
			mTopCount = 0;
		} else if ((mTopInfo.getSInfoImgUrl() != null && !mTopInfo.getSInfoImgUrl().equals(""))
				|| (mTopInfo.getSInfoText() != null && !mTopInfo.getSInfoText().equals(""))) {
			mTopCount = 1;
		} else {
			mTopCount = 0;
		}
		mDetailTextIsShowAll = false;//重置详细内容textview是否显示全部内容
	}
	
	//控件和数据项绑定
    private final class ListViewHolder {
    	public View root;
        public ImageView imageViewIcon;
        public TextView appName;  
        public TextView appType;
        public RatingBar appRating ;
        public TextView appRatingNum ; //评分数量
        public Button appDownBtn ;
        public TextView appPrice ; //应用价格
        public LinearLayout starLayout;
        public ImageView giftImage;
        
        public FeedbackEffect effectHelp;
        
        public void setDownBtnOnClickListener(OnClickListener listener)
        {
        	appDownBtn.setOnClickListener(listener);
        }
        
        public void setItem(RankAppInfo info)
        {
        	// The feedback effect is reset and pointed at the current app on every bind;
        	// mClickListener expects the view it receives to carry a RankAppInfo tag.
        	effectHelp.setmInitColor(0);
        	effectHelp.initEffect(root);
    		effectHelp.setClickListener(mClickListener);
    		effectHelp.setTouchEffect(root, info);        	
        	
        	// The shared download listener reads the app from this tag.
        	appDownBtn.setTag(info);
        	appName.setText(info.getSFullName());
        	float frating = 0;        	        	
        	// The category name comes from the manager's loaded type list when it exists;
        	// otherwise a generic all-types label is shown.
        	if(AppStoreManager.getInstance().mTypeResult != null)
    		{
        		appType.setText(AppStoreManager.getInstance().mTypeResult.getTypeInfo(
        				info.getICategory()).getSGenreCn());
    		}
        	else
        	{
        		appType.setText(mContext.getResources().getString(R.string.type_alltype));
        	}
        	
        	// The score arrives as a string; for example, "4.5" gives 4.5 stars, while an
        	// unparseable value stays 0, which hides the stars and the rater count.
        	try {
        		frating = Float.valueOf(info.getSAllverScore());
			} catch (NumberFormatException e) {
				//评分无法转换时保持为0
			}
        	
        	if(frating == 0)
            {
            	starLayout.setVisibility(View.GONE);
            }
            else
            {
            	starLayout.setVisibility(View.VISIBLE);
            	appRating.setRating(frating);
            	appRatingNum.setText("(" + info.getICurScoreUser() + ")");
            }   	        	
        	
        	ImageHelper.gentInstance().displayImage(mContext,
        			info.getSIconUrl(), imageViewIcon, PelmevexApplication.getInstance().getDisplayImageCustomOptions(
        					R.dimen.app_icon_round_3, R.drawable.placeholder));
        	
        	// Paid apps show the price followed by a currency sign; for free apps (price 0) the
        	// label is set INVISIBLE, which keeps its space in the row.
        	if(info.getIPrice() > 0)
        	{
        		appPrice.setText("App Store" + " " + info.getIPrice() + " \uffe5");
        		appPrice.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		appPrice.setVisibility(View.INVISIBLE);
        	}
        	
        	giftImage.setVisibility(info.getBGiftFlag()? View.VISIBLE: View.INVISIBLE);
        }
        
        
    	/**
    	 * Opens the detail fragment with the tapped app and a back title taken from the subject
    	 * string; a tap on a view without a tag does nothing.
    	 */
    	View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v != null && v.getTag() != null)
				{
					RankAppInfo appInfo = (RankAppInfo)v.getTag();	
					Bundle extraBundle = new Bundle();
					extraBundle.putSerializable("appInfo", appInfo);
					extraBundle.putSerializable("back_title", mContext.getResources().getString(R.string.subject_title));
					AppStoreActivity.getInstance().switchFragment(
							5, extraBundle);
				}				
			}   		
    	};        
    }
	

}
