package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view which does not allow new layouts to be triggered while a bitmap is set. */
public class BlockingImageView extends ImageView {

	private boolean mBlockLayout;

	public BlockingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void requestLayout() {
		if (!mBlockLayout) {
			super.requestLayout();
		}
	}

	/**
	 * Sets the bitmap without triggering a new layout.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// The flag covers only this call. A bitmap of a different size keeps the previous layout.
		mBlockLayout = true;

		super.setImageBitmap(bm);

		mBlockLayout = false;
	}
}
