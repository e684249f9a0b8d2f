package com.pelmevex.appstore.utils;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp to pixels, rounded to the nearest pixel: at density 3.0, 38dp gives 114px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
