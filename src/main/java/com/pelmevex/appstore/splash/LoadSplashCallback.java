package com.pelmevex.appstore.splash;

/**
 * 闪屏图片加载结果
 */
public interface LoadSplashCallback {
	public void onLoadSuccess();

	public void onLoadFailed();
}
