/*
 * Shows a splash image from a drawable resource id; loadImage sets the image and reports success
 * at once, with no failure path.
 */
package com.pelmevex.appstore.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class ZxResSplash extends ZxBaseImageSplash{

	private int resourceId = -1;
	public ZxResSplash(View splashRootView, ImageView imageView, int resourceId) {
		super(splashRootView, imageView);
		this.resourceId = resourceId;
	}
	@Override
	void loadImage(Activity context, ImageView imageView, LoadSplashCallback callback) {
		imageView.setImageResource(resourceId);
		callback.onLoadSuccess();
	}

}
