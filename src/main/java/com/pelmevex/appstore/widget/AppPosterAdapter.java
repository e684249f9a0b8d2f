/*
 * Supplies poster images for a list from the URLs passed to setSnapUrl. Each row holds one
 * ImageView, sized through Utils.dipTopx when setImageSize has given both dimensions. Images load
 * asynchronously through ImageHelper with a placeholder from the application's display options,
 * and a completion listener chooses the bitmap's orientation.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;

import java.util.List;

public class AppPosterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<String> mUrlList;

	/**
	 * -1 means unset; the layout params change only when both width and height have been given.
	 */
	private int mImageWidth = -1;

	private int mImageHeight = -1;

	private Context mContext;

	private static class ViewHolder {
		ImageView image;
	}

	public AppPosterAdapter(Context ctx) {
		mContext = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	public void setSnapUrl(List<String> infos) {
		mUrlList = infos;
	}

	@Override
	public int getCount() {
		return (null == mUrlList) ? 0 : mUrlList.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == mUrlList) ? null : mUrlList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.app_detail_poster_item,parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.app_detail_poster_image);
			ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
			// Size is applied only while a row is inflated, so calling setImageSize later affects
			// only rows created afterwards.
			if ((mImageWidth != -1) && (mImageHeight != -1)) {
				lp.width = Utils.dipTopx(mImageWidth);
				lp.height = Utils.dipTopx(mImageHeight);
			}

			convertView.setTag(holder);
		}
		final ViewHolder tempHolder = holder;
		
		String imageUrl = mUrlList.get(position);
		
		// A null or empty URL skips loading and leaves the recycled view's current image.
		if ((imageUrl != null) && (!imageUrl.isEmpty())) {
			// Cleared first so a recycled view does not show the previous poster while the new one
			// loads.
			tempHolder.image.setImageDrawable(null);
			ImageHelper.gentInstance().loadImage(mContext, imageUrl,
					tempHolder.image,
					PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1, R.drawable.detail_loading),
					new SimpleImageLoadingListener() {
						// Width above height, for example 1280x720, is rotated by -90 degrees to
						// 720x1280; a square image is shown unrotated.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// landscape images are rotated to portrait
							if (loadedImage.getWidth() > loadedImage.getHeight()) {
								((ImageView) view).setImageBitmap(ImageHelper
										.rotateBitmap(loadedImage, -90.0F));
							} else {
								((ImageView) view)
										.setImageBitmap(loadedImage);
							}
						}
					});
		}
		return convertView;
	}
}
