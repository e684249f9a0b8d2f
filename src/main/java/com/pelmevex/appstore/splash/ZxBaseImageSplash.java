package com.pelmevex.appstore.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * 单张图片闪屏：加载图片到 imageView，显示根视图，停留 SHOW_TIME 毫秒后结束。
 * An image that cannot be loaded ends the splash at once.
 */
public abstract class ZxBaseImageSplash implements ZxSplash {
	private static final long SHOW_TIME = 2000;

	private final View splashRootView;
	private final ImageView imageView;

	public ZxBaseImageSplash(View splashRootView, ImageView imageView) {
		this.splashRootView = splashRootView;
		this.imageView = imageView;
	}

	abstract void loadImage(Activity context, ImageView imageView, LoadSplashCallback callback);

	@Override
	public void play(Activity uiContext, final ZxSplashListener listener) {
		loadImage(uiContext, imageView, new LoadSplashCallback() {
			@Override
			public void onLoadSuccess() {
				splashRootView.setVisibility(View.VISIBLE);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						listener.onFinish();
					}
				}, SHOW_TIME);
			}

			@Override
			public void onLoadFailed() {
				listener.onFinish();
			}
		});
	}
}
