/*
 * Holds a content view and an 80 dp menu holder in one horizontal row, and reveals the holder by
 * scrolling the row, with scrollX from 0 (closed) to the holder's width (open).
 * onInterceptTouchEvent takes over a gesture once startDragIfNeeded sees a mostly horizontal move
 * past the touch slop. onTouchEvent then scrolls with the finger and on release settles through
 * smoothScrollTo, whose Scroller animation computeScroll advances. Both touch methods share
 * mIsDragging and the down and last positions.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelmevex.appstore.R;

/**
 * List row that slides left to uncover a button (the R.id.holder view, "删除" unless setFontText
 * says otherwise) beside its content. The OnSlideListener hears of each slide: STATUS_START while
 * moving, then STATUS_ON when it rests open or STATUS_OFF when it rests closed.
 */
public class SwipeItemView extends LinearLayout {

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    public static final int STATUS_OFF = 0;
    public static final int STATUS_START = 1;
    public static final int STATUS_ON = 2;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final RelativeLayout mHolder;
    private final TextView mMenuText;
    private View mContentView;
    private OnSlideListener mOnSlideListener;
    private VelocityTracker mVelocityTracker;
    private boolean mIsCanSwipe = true;
    private boolean mIsDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;

    public SwipeItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBaselineAligned(false);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        // A release counts as a fling only above four times the platform minimum, so slower
        // releases are decided by position.
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;

        mHolder = new RelativeLayout(context);
        mHolder.setId(R.id.holder);
        mHolder.setBackgroundColor(Color.rgb(0xe5, 0x39, 0x35));
        mMenuText = new TextView(context);
        mMenuText.setText("删除");
        mMenuText.setTextColor(Color.WHITE);
        mMenuText.setGravity(Gravity.CENTER);
        mHolder.addView(mMenuText, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int menuWidth = (int) (80 * getResources().getDisplayMetrics().density);
        // The holder's width is the full open scroll distance that onTouchEvent clamps to.
        addView(mHolder, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts view in the row as its content, filling the row's width. */
    public void setContentView(View view) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        // Index 0 puts the content before the holder, so the holder sits to its right and is
        // uncovered as scrollX grows.
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setIsCanSwipe(boolean isCanSwipe) {
        mIsCanSwipe = isCanSwipe;
        if (!isCanSwipe) {
            // This closes the row at once, with no animation and no listener call.
            scrollTo(0, 0);
        }
    }

    public void setFontText(String text) {
        mMenuText.setText(text);
    }

    public void setMenuBackgroundColor(int color) {
        mHolder.setBackgroundColor(color);
    }

    /** Slides the row closed. */
    public void shrink() {
        // A row that is already closed does nothing, so no STATUS_OFF is sent.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsCanSwipe) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
        }
        // The gesture is taken from the content's children only after a drag starts, so taps still
        // reach them.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsCanSwipe) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during the settle animation stops it where it is, and the finger
                // continues from there.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                if (mIsDragging) {
                    // dx is positive when the finger moves left, which opens the row. For example,
                    // a move from 300 to 280 with scrollX 40 gives 60, clamped to 0..holder width.
                    int dx = (int) (mLastX - ev.getX());
                    int x = getScrollX() + dx;
                    scrollTo(Math.max(0, Math.min(mHolder.getWidth(), x)), 0);
                    // Subtracting the truncated dx, rather than storing the event x, carries the
                    // dropped fraction to the next move, so slow drags still add up.
                    mLastX -= dx;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mIsDragging) {
                    boolean open;
                    // Fast releases go by direction, and negative (leftward) velocity opens.
                    // Slower ones open only past half the holder width; for example, a 240px
                    // holder opens when scrollX is above 120.
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        open = velocity < 0;
                    } else {
                        open = getScrollX() > mHolder.getWidth() / 2;
                    }
                    smoothScrollTo(open ? mHolder.getWidth() : 0);
                } else if (getScrollX() != 0) {
                    // A tap on an open row closes it.
                    smoothScrollTo(0);
                }
                mIsDragging = false;
                return true;
        }
        return true;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mIsDragging && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mIsDragging = true;
            // Resetting mLastX here stops the slop distance from being applied as a sudden jump.
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mOnSlideListener != null) {
                mOnSlideListener.onSlide(this, STATUS_START);
            }
        }
    }

    private void smoothScrollTo(int x) {
        // The row animates from the current scrollX to x over 200 ms. The listener is told the
        // final status at once, before the animation ends.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, x == 0 ? STATUS_OFF : STATUS_ON);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Another frame is requested until the Scroller reports that it has finished.
            postInvalidate();
        }
    }
}
