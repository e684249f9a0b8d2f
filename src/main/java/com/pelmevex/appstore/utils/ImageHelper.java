package com.pelmevex.appstore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelmevex.appstore.DownLoadInstallSetingActivity;
import com.pelmevex.appstore.PelmevexApplication;

/**
 * Loads icons and screenshots through Universal Image Loader, which PelmevexApplication.initImageLoader
 * configures.
 */
public class ImageHelper {
	private static ImageHelper sInstance;

	public static synchronized ImageHelper gentInstance() {
		if (sInstance == null) {
			sInstance = new ImageHelper();
		}
		return sInstance;
	}

	/** In no-image mode on mobile data nothing is fetched from the network; cached images still show. */
	private static ImageLoader loader() {
		ImageLoader.getInstance().denyNetworkDownloads(DownLoadInstallSetingActivity.getIsNoImage()
				&& NetworkUtils.reportNetType(PelmevexApplication.getInstance()) == 2);
		return ImageLoader.getInstance();
	}

	public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options) {
		loader().displayImage(uri, imageView, options);
	}

	/**
	 * With an ImageView the image is shown in it and the listener gets it as its view; with null
	 * the image is only loaded and handed to the listener.
	 */
	public void loadImage(Context context, String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		if (imageView == null) {
			loader().loadImage(uri, options, listener);
		} else {
			loader().displayImage(uri, imageView, options, listener);
		}
	}

	/**
	 * A copy of bitmap turned by degrees (negative turns counter-clockwise).
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
