/*
 * Binds search results to list rows in pages of ten, each row showing an app's name, artist,
 * rating or an Android tag, a gift marker, an icon and up to two screenshots sized from the screen
 * width. setData and addPage grow the visible count that getCount reports, and getView reuses row
 * views through a holder whose setItem fills them. Image loads finish asynchronously, so each
 * holder remembers the item it is showing and drops callbacks meant for an item it no longer
 * holds. The download button opens another screen with the tapped item's app info.
 */
package com.pelmevex.appstore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TSearchAppInfo;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;

import java.text.NumberFormat;
import java.util.Vector;

public class SearchDetailAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context mContext;
	private Vector<TSearchAppInfo> mData;
	/**
	 * Number of rows exposed to the list; grows by ten per page and never exceeds the data size.
	 */
	private int mLoadCount =0;

	/**
	 * Screen width in pixels, read once in the constructor and used for all screenshot sizing.
	 */
	private int mScreenWidth=0;

	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View arg0) {
			// The tag is the TSearchAppInfo that setItem put on the button, so a tap refers to the
			// row the button currently shows.
			TSearchAppInfo info = (TSearchAppInfo) arg0.getTag();
			if (info != null) {
				Bundle b = new Bundle();
				// Only the nested app info is passed on, under the "app_id" key, to fragment 6 of
				// the activity.
				b.putSerializable("app_id", info.getStAppInfo());
				AppStoreActivity.getInstance().switchFragment(6, b);

			}
		}

	};

	/**
	 * Adds up to ten more rows, clamped to the data size; with no data the count resets to zero.
	 * For 23 items, setData gives 10, then addPage gives 20, then 23, and later calls stay at 23.
	 */
	public void addPage()
	{
		if(mData == null){
			mLoadCount =0;
		}else{
			mLoadCount +=10;
			if(mLoadCount > mData.size()){
				mLoadCount = mData.size();
			}
		}

	}

	/**
	 * setData alone keeps adding to the current count, so this reset is what makes the next
	 * setData start again at ten rows.
	 */
	public void clearCount()
	{
		mLoadCount=0;
	}

	/**
	 * Stores the vector by reference and opens one more page on it.
	 */
	public void setData(Vector<TSearchAppInfo> data)	{
		mData = data;
		addPage();
	}

	public SearchDetailAdapter( Context context) {
		mContext=context;
		mInflater = LayoutInflater.from(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;

	}
	@Override
	public int getCount() {
		return mLoadCount;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the data size, or any position with no data, yield null, which setItem
		// treats as nothing to bind.
		return mData != null && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dipTopx(Context context, float dpValue) {
		// Adds 0.5 before truncating so the result rounds to the nearest pixel: 38dp at density
		// 1.5 is 57 plus 0.5, truncated to 57.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		// Child views are looked up once per inflated row; recycled rows bring their holder back
		// through the tag.
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.search_detail_item, parent, false);

			viewHolder=new ListViewHolder();
			viewHolder.imageViewIcon=(ImageView)convertView.findViewById(R.id.imageView1);
			viewHolder.firstDetailImage=(ImageView)convertView.findViewById(R.id.detailImageView1);
			viewHolder.secondDetailImage=(ImageView)convertView.findViewById(R.id.detailImageView2);
			viewHolder.appName=(TextView)convertView.findViewById(R.id.text_item_1);
			viewHolder.appAuthor =(TextView)convertView.findViewById(R.id.text_item_2);
			viewHolder.appRating =(RatingBar)convertView.findViewById(R.id.ratingBar1);
			viewHolder.appRatingNum =(TextView)convertView.findViewById(R.id.text_item_3);
			viewHolder.appDownBtn = (Button)convertView.findViewById(R.id.downloadbtn);
			viewHolder.noDownBtn =(Button)convertView.findViewById(R.id.undownloadbtn);
			viewHolder.notInIosImage = (ImageView)convertView.findViewById(R.id.image_not_in_ios);
			viewHolder.giftImage = (ImageView)convertView.findViewById(R.id.gift_img);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ListViewHolder)convertView.getTag();
		}

		if(viewHolder!=null)
		{
			// Listener and item are rebound on every call because a recycled view may have shown
			// another row.
			viewHolder.setDownBtnOnClickListener(mBtnClickListener);
			TSearchAppInfo info = (TSearchAppInfo) getItem(position);

			viewHolder.setItem(info);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views plus per-row state: the placeholder screenshot size and the item
	 * currently bound, which the image callbacks check.
	 */
	private final class ListViewHolder {
		/**
		 * Second screenshot URL of the current item, or null; read later by the first screenshot's
		 * callback.
		 */
		public String SecondImagUrl;

		public ImageView imageViewIcon;
		public ImageView firstDetailImage;
		public ImageView secondDetailImage;
		public TextView appName;
		public TextView appAuthor;
		public RatingBar appRating;
		public Button appDownBtn;
		public Button noDownBtn;
		public ImageView notInIosImage;//非iOS标签图片
		public TextView appRatingNum;
		public ImageView giftImage;
		private int initWidth=0;
		private int initHeight=0;
		/**
		 * Compared by reference in load callbacks; if the view was rebound to another item
		 * meanwhile, the loaded image is ignored.
		 */
		private TSearchAppInfo boundInfo;

		public void setDownBtnOnClickListener(View.OnClickListener click)
		{
			appDownBtn.setOnClickListener(click);
		}

		public void setItem(TSearchAppInfo info) {
			boundInfo = info;

			if (info != null) {
				RankAppInfo appInfo = info.getStAppInfo();

				appDownBtn.setTag(info);
				noDownBtn.setVisibility(View.INVISIBLE);
				appName.setText(appInfo.getSFullName());
				appAuthor.setText(info.getSArtist());
				notInIosImage.setVisibility(View.GONE);
				// Ratings are hidden when no user has scored the app or when Utils.isFromAndroid
				// holds; in the latter case the tag image is shown instead.
				if (appInfo.getICurScoreUser() == 0 || Utils.isFromAndroid(appInfo)) {
					appRatingNum.setVisibility(View.GONE);
					appRating.setVisibility(View.GONE);
					if(Utils.isFromAndroid(appInfo)){
						notInIosImage.setVisibility(View.VISIBLE);
					}
				} else {
					appRatingNum.setVisibility(View.VISIBLE);
					appRating.setVisibility(View.VISIBLE);
					notInIosImage.setVisibility(View.GONE);
					NumberFormat nFormat = NumberFormat.getInstance();
					appRatingNum.setText("(" + nFormat.format(appInfo.getICurScoreUser()) + ")");
					float frating = 0.0f;
					try {
						// An unparsable score string shows as zero stars instead of failing the
						// bind.
						frating = Float.valueOf(appInfo.getSAllverScore());
					} catch (NumberFormatException e) {
						frating = 0.0f;
					}
					appRating.setRating(frating);
				}
				giftImage.setVisibility(appInfo.getBGiftFlag() ? View.VISIBLE : View.GONE);
				// Clears the old icon first so a recycled row does not show the previous app's
				// icon while loading.
				imageViewIcon.setImageDrawable(null);

				// Requests the larger icon by swapping the size segment of the URL before loading.
				ImageHelper.gentInstance().displayImage(mContext, appInfo.getSIconUrl().replace("100x100", "144x144"), imageViewIcon,
						PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_2, R.drawable.placeholder));

				Vector<String>mDetailImageUrl =info.getVImgUrl();
				firstDetailImage.setImageDrawable(null);
				secondDetailImage.setImageDrawable(null);
				firstDetailImage.setVisibility(View.VISIBLE);
				secondDetailImage.setVisibility(View.VISIBLE);
				int margin = dipTopx(mContext, 38);//IOS截图写死的值 38dp
				int interval= dipTopx(mContext, 6);//IOS 截图间隔固定值 6dp
				// Placeholder size is computed once per holder and reused. At 1080 px wide and
				// density 3, margin 114 and interval 18 give (1080 - 114 - 18) / 2 = 474 px wide
				// and 840 px high.
				if(initWidth==0)
				{
					initWidth=(mScreenWidth -margin-interval)/2;
					initHeight=dipTopx(mContext, 280);//IOS截图高度 280dip
				}
				// Both slots start at the placeholder size until the first screenshot reports its
				// real size.
				LinearLayout.LayoutParams initPara=new LinearLayout.LayoutParams(initWidth,initHeight);
				initPara.leftMargin=interval;
				firstDetailImage.setLayoutParams(initPara);
				secondDetailImage.setLayoutParams(initPara);
				SecondImagUrl= mDetailImageUrl.size()>1?info.getVImgUrl().get(1):null;
				if(mDetailImageUrl.size()>0)
				{
					// The first screenshot is loaded with no target view so its size can decide
					// the layout before it is shown.
					ImageHelper.gentInstance().loadImage(mContext, info.getVImgUrl().get(0), null, PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1), new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if (boundInfo != info) {
								return;
							}
							int firstImageWidth=loadedImage.getWidth();
							int firstImageHight=loadedImage.getHeight();
							int width;
							//如果第一张图为横屏,独自显示
							boolean isLoadTwoImag=true;
							// A landscape first image takes the full width, 966 px in the example
							// above, and the second slot is hidden; a portrait one takes half, 474
							// px.
							if(loadedImage.getWidth()>loadedImage.getHeight())
							{
								width=mScreenWidth-margin;
								isLoadTwoImag=false;
								secondDetailImage.setVisibility(View.GONE);
							}else
							{
								width=(mScreenWidth-margin-interval)/2;
							}
							// Keeps the aspect ratio in integer math: a 640 x 1136 image at width
							// 474 gives 1136 * 474 / 640 = 841 px.
							int height =loadedImage.getHeight()*width/loadedImage.getWidth();
							LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(width,height);

							firstDetailImage.setLayoutParams(para);
							firstDetailImage.setImageBitmap(loadedImage);

							if(SecondImagUrl!=null&&isLoadTwoImag)
							{

								// The second slot reuses the first image's computed size, with the
								// interval as its left margin.
								final LinearLayout.LayoutParams spara=new LinearLayout.LayoutParams(width,height);
								spara.leftMargin=interval;
								secondDetailImage.setLayoutParams(spara);
								secondDetailImage.setVisibility(View.VISIBLE);
								ImageHelper.gentInstance().loadImage(mContext, SecondImagUrl, null, PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1), new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (boundInfo != info) {
											return;
										}
										// The second image shows only when both sides are within
										// 20% of the first's; for a 640 x 1136 first image that
										// means width 512 to 768 and height about 909 to 1363.
										if(firstImageHight*0.8<=loadedImage.getHeight()&&loadedImage.getHeight()<=firstImageHight*1.2&&loadedImage.getWidth()>=firstImageWidth*0.8&&loadedImage.getWidth()<=firstImageWidth*1.2)
										{
											secondDetailImage.setImageBitmap(loadedImage);
										}
										else
										{
											//如果第二第图片尺寸和第一张差距很大，则视为不合法 不予显示
											secondDetailImage.setVisibility(View.GONE);

										}

									}});
							}
						}});
				}

				else{
					// With no screenshots both slots are removed from the layout.
					firstDetailImage.setVisibility(View.GONE);
					secondDetailImage.setVisibility(View.GONE);

				}


			}

		}
	}

}
