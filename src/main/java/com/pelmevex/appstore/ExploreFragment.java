/*
 * Shows a radar screen that requests a fixed app group and then pops up to five of its apps at set
 * spots. onCreateView builds the view, the five spots and the title bar, and registers with
 * AppStoreManager; its home-list event stores this group's apps, places their views invisibly and
 * tells the radar it has data. A radar click drops the old apps and requests new ones. When the
 * radar animation ends with data present, the views appear with a scale pop. Tapping an app opens
 * fragment 5 with its info; onDestroy unregisters the listener.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TDailyAppInfo;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.RadarView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 猜你喜欢
 */
@SuppressLint("NewApi")
public class ExploreFragment extends BaseFragment {
	
	/**
	 * Group id sent with each home-info request, matched against incoming results, and used as the
	 * key of this group's app list in the result.
	 */
	private final int mMyGroupId =999999999;
	private ArrayList<View>   mViewList = new ArrayList<View>();
	private RadarView mContextView;
	private Vector<RankAppInfo> mAppInfos;
    private RelativeLayout mContentLayout;
    private Context mContext;
	private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
		
		@Override
		public void onEvent(Message msg) {
			switch(msg.what){
			case AppStoreManager.OnEventListener.EVENT_HOME_LIST_CHANGED: {
				HomeInfoRequestResult mHomeInfoRequestResult = (HomeInfoRequestResult) msg.obj;
				// The event can carry a result for any group id, so only a result tagged with this
				// group is used.
				if (mHomeInfoRequestResult != null && mHomeInfoRequestResult.getGroupId() == mMyGroupId) {
					mAppInfos = mHomeInfoRequestResult.getAppGroupInfo().getMAppInfo().get(mMyGroupId);
					showAllItems();
					mContextView.setIsHaveData(true);
				}
				break;
			}
			}
		}
	};
	
	
	private View.OnClickListener mItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if(obj!=null){
				RankAppInfo item = (RankAppInfo)obj;
				Bundle bundle = new Bundle();
				bundle.putSerializable("appInfo", item);
				bundle.putSerializable("back_title", mContext.getResources().getString(R.string.explore_title));
                // Passes the tapped app and this screen's title as the back label; 5 selects the
                // target in switchFragment.
                AppStoreActivity.getInstance().switchFragment( 5 ,bundle);
			}
		}
	};
	
	private RadarView.RadarViewEvent radarViewEvent = new RadarView.RadarViewEvent() {
		
		@Override
		public void OnExploreClickEvent() {  //点击时 加载
			// Old data is dropped and the views cleared so that the next animation end shows
			// nothing until the new result has arrived and been laid out.
			mAppInfos = null;
			AppStoreManager.getInstance().asyncLoadHomeInfo(0,mMyGroupId);
			clearAllItem();
		}
		
		@Override
		public void OnAnimationPlayEndEvent() {
			// If the result comes after this event, its views stay invisible until the event fires
			// again with data present.
			if(mAppInfos!=null){
				playShowAnimation();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
	};
	
	@Override
	public void hideFragment() {
		mContextView.cancelAllAnimation();
	}
	@Override
	public void onRefresh(Object data) {
		mContextView.init();
	}
	
	
	private void setItemData(View item,RankAppInfo itemData){
		item.setOnClickListener(mItemClickListener);
		item.setTag(itemData);  //设置tag
		ImageView icon = (ImageView) item.findViewById(R.id.app_icon);
		TextView name = (TextView)item.findViewById(R.id.app_name);
		RatingBar rb = (RatingBar)item.findViewById(R.id.app_ratingbar);
		TextView num  = (TextView)item.findViewById(R.id.app_discuss_num);
		TextView type = (TextView)item.findViewById(R.id.app_type);

		LinearLayout starLayout=(LinearLayout) item.findViewById(R.id.star_layout);

		// The icon URL's "100x100" part is swapped for "128x128" to request the larger image; a
		// URL without that text is used unchanged.
		ImageHelper.gentInstance().displayImage(mContext, itemData.getSIconUrl().replace("100x100", "128x128"), icon,
				PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3, R.drawable.placeholder));
		name.setText(itemData.getSFullName());
		
		
		// The category label is filled only once the type list has loaded; otherwise the text
		// keeps its layout value.
		if(AppStoreManager.getInstance().mTypeResult!=null){
		     type.setText(AppStoreManager.getInstance().mTypeResult.getTypeInfo(itemData.getICategory()).getSGenreCn());
		}
		
		float frating=0;
		// A score that is not a number, such as an empty string, leaves the rating at 0, which
		// hides the star row. E.g. "4.5" shows 4.5 stars, and a user count of 1234 shows as
		// "(1,234)" with a locale that groups by comma.
		try {
			 frating =Float.valueOf(itemData.getSAllverScore());
		} catch (NumberFormatException e) {
		}
	
		if(frating==0){
			starLayout.setVisibility(View.GONE);
		}else{
			starLayout.setVisibility(View.VISIBLE);
			rb.setRating(frating);
			NumberFormat format = NumberFormat.getInstance();
			num.setText("("+format.format(itemData.getICurScoreUser())+")");
		}
	}
	
	private void clearAllItem(){
		if(mViewList!=null){
			mViewList.clear();
		}
		if(mContentLayout!=null){
			mContentLayout.removeAllViews();
		}
	}
	
	
	private void showAllItems(){
		if(mAppInfos!=null){
			// Only the views are removed here; mViewList is emptied by clearAllItem, which runs
			// alongside each request.
			mContentLayout.removeAllViews();
			for(int i=0;i<mAppInfos.size() && i<positions.size();i++){
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.explore_item, null);
				// Added before setMargins because a view inflated with a null root has no layout
				// params; addView gives it the parent's default params, which carry margins.
				mContentLayout.addView(itemView);
				mViewList.add(itemView);
				// Item i goes to slot i of positions; initPoints fills five slots, so at most five show.
				int topMarg=positions.get(i).y;
				int lefMarg=positions.get(i).x;
				
				setMargins(itemView, lefMarg, topMarg,  0,  0);
				setItemData(itemView, mAppInfos.get(i));
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirst){
			isFirst=false;			
	    	// Only on the first resume after the view is created: a load starts if the radar has
	    	// no event handler, and the radar then gets clickUp.
	    	if(mContextView.getRadarViewEvent()==null){
				mAppInfos = null;
				AppStoreManager.getInstance().asyncLoadHomeInfo(0,mMyGroupId);
	    		clearAllItem();
	    	}
	    	
	    	mContextView.clickUp();
			
		}
	}
	
	
	private void playShowAnimation(){
		
		if(mViewList!=null){
		  for(final View itemView :mViewList){
			itemView.setVisibility(View.VISIBLE);
			// Each view grows from 1% to 120% of its size around its centre over 300 ms, starting
			// after a random 0 to 199 ms so the items pop at different times; onAnimationEnd then
			// shrinks it from 120% back to 100% in 50 ms.
			Animation animation = new ScaleAnimation(
				0.01f, 1.2f, 
				0.01f, 1.2f, 
                 ScaleAnimation.RELATIVE_TO_SELF,0.5f,  
                 ScaleAnimation.RELATIVE_TO_SELF,0.5f); 
			animation.setDuration(300);
			animation.setStartOffset((int)(Math.random()*200));
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override 
				public void onAnimationStart(Animation animation) {
						
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					Animation an = new ScaleAnimation(
							1.2f, 1.0f, 
							1.2f, 1.0f, 
			                 ScaleAnimation.RELATIVE_TO_SELF,0.5f,  
			                 ScaleAnimation.RELATIVE_TO_SELF,0.5f); 
					an.setDuration(50);
					itemView.startAnimation(an);
				}
			});
			
			itemView.startAnimation(animation);
		  }
	    }
	}
	
	
	private void setMargins(View v, int l, int t, int r, int b) {
	  // Margins are applied only when the view's params support them; otherwise the call does
	  // nothing.
	  if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	    p.setMargins(l, t, r, b);
	    v.requestLayout();
	  }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mContextView = (RadarView) inflater.inflate(R.layout.explore_fragment, container, false);
		 mContextView.setRadarViewEvent(radarViewEvent);
		 mContext = getActivity();
		 initPoints();
		 initMemberVariables(mContextView);
		 AppStoreManager.getInstance().addOnEventListener(mEventListener);
		 isFirst=true;
		 return mContextView;
	}
	
	
	   private ArrayList<Point> positions = new ArrayList<Point>();
		/**
		 * Five fixed spots as pixel margins from the content layout's top left: two near the left
		 * edge, one centred by taking 55 dp off half the screen width, and two set 140 dp and 120
		 * dp in from the right edge. E.g. on a 1080 px wide screen the centre spot's left margin
		 * is 540 px minus 55 dp in pixels.
		 */
		private void initPoints(){
			WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			positions.add(new Point(Utils.dipTopx(10), Utils.dipTopx(51)));
			positions.add(new Point(Utils.dipTopx(30), Utils.dipTopx(300)));
			positions.add(new Point(width/2-Utils.dipTopx(55), Utils.dipTopx(170)));
			positions.add(new Point(width-Utils.dipTopx(140), Utils.dipTopx(70)));
			positions.add(new Point(width-Utils.dipTopx(120), Utils.dipTopx(310)));
		}
		
		
		private void initMemberVariables(View view) {
	        TextView titleView = (TextView) view.findViewById(R.id.comm_bar_title);
	        titleView.setText(R.string.guess_like_title);

	        Button mRightBtn = (Button) view.findViewById(R.id.comm_bar_right_btn);
	        mRightBtn.setVisibility(View.GONE);

	        Button mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
	        mBackBtn.setText(R.string.title_back);
	        mBackBtn.setOnClickListener(mBackOnClickListener);

			Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
			int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
			int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
			dw.setBounds(0, 0, iWidth, iHeight);

			mBackBtn.setCompoundDrawables(dw, null, null, null);
			mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);

			// 今日推荐: an empty TDailyAppInfo asks for today's pick
			view.findViewById(R.id.today_recommend_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TodayRecommendActivity.class);
					intent.putExtra("data", new TDailyAppInfo());
					startActivity(intent);
				}
			});
	     }

        /**
         * Set true again in onCreateView, so onResume does its first-load work once per created
         * view.
         */
        public  boolean isFirst=true;
	
		 private  View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	goBack();
		        }
		    };
	class ScaleAnim extends Animation {

		public ScaleAnim() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

		
		}
		
	}
}
