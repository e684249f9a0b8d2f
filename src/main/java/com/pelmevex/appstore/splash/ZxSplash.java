/*
 * One splash step; ZxSplashSequence advances only when play's listener reports onFinish.
 */
package com.pelmevex.appstore.splash;

import android.app.Activity;

/**
 * 单个闪屏接口
 *
 */
public interface ZxSplash {
	public void play(Activity uiContext, ZxSplashListener listener);
}
