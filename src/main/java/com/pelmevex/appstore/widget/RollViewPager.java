/*
 * Reports each touch-down and touch-up to a callback and, while a finger is down, stops the parent
 * from intercepting touches, so an enclosing view cannot take over the pager's gesture.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RollViewPager extends ViewPager {

	private OnTouchListener mListener;

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		mListener = null;
	}

	public RollViewPager(Context context) {
		super(context);

		mListener = null;
	}

	/**
	 * Must be set before any touch arrives, since dispatchTouchEvent calls it without a null
	 * check.
	 */
	public void setTouchDownCallBack(final OnTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mListener.onTouch(this, ev);
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			mListener.onTouch(this, ev);
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}


}
