/*
 * Draws the field shifted right so that the left compound drawable plus the text, or the hint when
 * the text is empty, appear centered. After setDrawableIsLeft(true) the content is drawn in its
 * normal place.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search field whose left icon and text (or hint) sit centered while it is idle, and move to the
 * left edge for typing after setDrawableIsLeft(true).
 */
public class SearchEditText extends EditText {

    private boolean mIsLeft = false;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableIsLeft(boolean isLeft) {
        mIsLeft = isLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsLeft) {
            Drawable left = getCompoundDrawables()[0];
            CharSequence text = getText().length() > 0 ? getText() : getHint();
            // The body is the text width, plus the icon width and drawable padding when there is
            // an icon. For example, a 200px field with no padding and a 120px body leaves a space
            // of 80 and shifts the content by 40.
            float bodyWidth = text == null ? 0 : getPaint().measureText(text.toString());
            if (left != null) {
                bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
            }
            float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            // A body that fills or overflows the field leaves no positive space, so it is drawn
            // unshifted.
            if (space > 0) {
                canvas.save();
                canvas.translate(space / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
