/*
 * Shows a splash image read from the app's assets: loadImage opens the stored asset path, decodes
 * it into a bitmap, puts it in the given ImageView and reports the result through the callback.
 */
package com.pelmevex.appstore.splash;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

//asset格式
public class ZxAssetSplash extends ZxBaseImageSplash{
	private String assetPath;
	private String TAG="zx";
	public ZxAssetSplash(View splashRootView, ImageView imageView, String assetPath){
		super(splashRootView, imageView);
		this.assetPath = assetPath;
	}
	@Override
	void loadImage(Activity context, ImageView imageView, LoadSplashCallback callback) {
		AssetManager am = context.getAssets();
        try (InputStream inStream = am.open(assetPath)) {
        	 Bitmap image = BitmapFactory.decodeStream(inStream);
 	      	 imageView.setImageBitmap(image);
 	      	 callback.onLoadSuccess();
		} catch (Exception e) {
			callback.onLoadFailed();
		}

	}
}
