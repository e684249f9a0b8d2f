/*
 * Draws a rounded track with a white knob placed by the fraction mOffset, and turns touches into
 * on/off changes. ACTION_DOWN stops any running animation and records the start point, and moves
 * past the touch slop drag the knob. ACTION_UP picks the new state, animates there through moveTo,
 * and tells the SlideListener only if mIsOpen changed. setState jumps straight to a state and
 * never calls the listener.
 */
package com.pelmevex.appstore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * On/off switch: a tap flips it, a drag moves the knob and it settles on the nearer side. Each
 * change the user makes is reported to the SlideListener; setState changes it silently.
 */
public class SlideSwitch extends View {

    public interface SlideListener {
        void slidEableChange(View view, boolean isOpen);
    }

    private static final int COLOR_ON = Color.rgb(0x4c, 0xd9, 0x64);
    private static final int COLOR_OFF = Color.rgb(0xcc, 0xcc, 0xcc);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mTouchSlop;
    private boolean mIsOpen;
    /** Knob position, 0 at the off side and 1 at the on side. */
    private float mOffset;
    private float mDownX;
    private float mDownOffset;
    private boolean mIsDragging;
    private ValueAnimator mAnimator;
    private SlideListener mListener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    public void setState(boolean isOpen) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mIsOpen = isOpen;
        mOffset = isOpen ? 1 : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 by 28 dp, scaled by screen density; resolveSize keeps it unless
        // the parent's measure spec demands another size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        mRect.set(left, top, left + w, top + h);
        // The track takes the on color once the knob passes halfway, so it changes color during a
        // drag before release.
        mPaint.setColor(mOffset >= 0.5f ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = h / 14;
        // The knob centre runs from left+radius to left+w-radius. For example, w 150 and h 84 give
        // radius 42; offset 0.5 puts the centre at left+42+33, which is left+75, the track's
        // middle.
        float knobX = left + radius + mOffset * (w - h);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, top + radius, radius - inset, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Travel is the track width minus its height, the distance the knob centre can move. It is
        // kept at least 1 so the division in ACTION_MOVE never divides by zero.
        float travel = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight()
                - (getHeight() - getPaddingTop() - getPaddingBottom()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDownX = event.getX();
                mDownOffset = mOffset;
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mIsDragging && Math.abs(dx) > mTouchSlop) {
                    mIsDragging = true;
                    // Once dragging starts, the parent is asked not to intercept, so a scrolling
                    // container cannot take over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mIsDragging) {
                    // The offset follows the finger relative to where it was at ACTION_DOWN,
                    // clamped to 0..1.
                    mOffset = Math.max(0, Math.min(1, mDownOffset + dx / travel));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap toggles the committed state. A drag settles on the nearer side, and
                // exactly 0.5 counts as on.
                boolean open = mIsDragging ? mOffset >= 0.5f : !mIsOpen;
                moveTo(open);
                if (open != mIsOpen) {
                    mIsOpen = open;
                    if (mListener != null) {
                        mListener.slidEableChange(this, open);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture animates back to the committed state without notifying
                // anyone.
                moveTo(mIsOpen);
                break;
        }
        return true;
    }

    private void moveTo(boolean open) {
        // The animation starts from the current offset, so a knob released mid-way finishes from
        // where it stands. mAnimator keeps it so a new touch or setState can cancel it.
        mAnimator = ValueAnimator.ofFloat(mOffset, open ? 1 : 0);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }
}
