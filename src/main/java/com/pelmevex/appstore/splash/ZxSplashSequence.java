/*
 * Plays splashes one after another in the order they were added: each starts only when the
 * previous one reports onFinish. The caller's listener fires after the last splash, or at once if
 * the list is empty.
 */
package com.pelmevex.appstore.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏队列
 *
 */
public class ZxSplashSequence{

	private List<ZxSplash> list = new ArrayList<ZxSplash>();

	public void addSplash(ZxSplash splash) {
		list.add(splash);

	}

	public void play(final Activity context, final ZxSplashListener listener) {
		play(context, listener, 0);
	}

	private void play(final Activity context, final ZxSplashListener listener, final int index) {
		if (index >= list.size()) {
			listener.onFinish();
			return;
		}
		list.get(index).play(context,new ZxSplashListener() {
			@Override
			public void onFinish() {
				play(context,listener, index + 1);
			}
		});
	}
}
