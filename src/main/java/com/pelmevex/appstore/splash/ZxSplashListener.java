/*
 * Completion callback, used both for each splash and for a whole ZxSplashSequence.
 */
package com.pelmevex.appstore.splash;

/**
 * 闪屏监听接口
 *
 */

public interface ZxSplashListener {
	public void onFinish();
}
