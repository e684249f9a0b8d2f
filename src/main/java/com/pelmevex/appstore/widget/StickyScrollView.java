/*
 * Adds scroll callbacks and an optional pinned view to ScrollView. onScrollChanged passes each new
 * scrollY to the OnScrollListener, and calls the OnScrollEndListener only when the view moves from
 * not-at-end to at-end. With sticky on, setIsOpenSticky and then every onLayout find the first
 * view tagged "sticky" in a depth-first search of the content. Once the scroll passes that view's
 * top, dispatchDraw draws it a second time at the visible top.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position to an OnScrollListener and reports reaching the
 * bottom to an OnScrollEndListener, once each time the bottom is reached. With sticky on, a view
 * in the content whose tag is "sticky" stays drawn at the top once it has scrolled past it.
 */
public class StickyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    private static final String STICKY_TAG = "sticky";

    private OnScrollListener mScrollListener;
    private OnScrollEndListener mScrollEndListener;
    private boolean mIsAtEnd = false;
    private boolean mIsOpenSticky = false;
    private View mStickyView;

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        mScrollEndListener = listener;
    }

    public void setIsOpenSticky(boolean isOpenSticky) {
        mIsOpenSticky = isOpenSticky;
        // The search needs the content child to be attached already; if it isn't yet, onLayout
        // finds the view later.
        mStickyView = isOpenSticky && getChildCount() > 0 ? findSticky(getChildAt(0)) : null;
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(t);
        }
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        // For example, scrollY 600, height 800, no padding and content height 1400 give 1400 >=
        // 1400, so the bottom has been reached.
        boolean atEnd = t + getHeight() - getPaddingTop() - getPaddingBottom() >= content.getHeight();
        if (atEnd && !mIsAtEnd && mScrollEndListener != null) {
            mScrollEndListener.onScrollEnd();
        }
        // This stores the last result, so the end callback fires once per arrival and again only
        // after scrolling away and back.
        mIsAtEnd = atEnd;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIsOpenSticky && getChildCount() > 0) {
            mStickyView = findSticky(getChildAt(0));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mStickyView == null || mStickyView.getVisibility() != VISIBLE) {
            return;
        }
        int top = topInContent(mStickyView);
        // Until the scroll passes the view's top within the content, the view is visible in its
        // own place and needs no second draw.
        if (getScrollY() > top) {
            // Drawn again over the content, pinned to the visible top.
            canvas.save();
            // The canvas is in scrolled coordinates, so adding getScrollY places the copy at the
            // visible top. The clip limits it to the view's own bounds.
            canvas.translate(getPaddingLeft() + leftInContent(mStickyView), getScrollY() + getPaddingTop());
            canvas.clipRect(0, 0, mStickyView.getWidth(), mStickyView.getHeight());
            mStickyView.draw(canvas);
            canvas.restore();
        }
    }

    private static View findSticky(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSticky(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int topInContent(View view) {
        int top = 0;
        // Adds up getTop of the view and of each ancestor below the content child. For example, a
        // view at 50 inside a layout at 300 within the content gives 350.
        for (View v = view; v != null && v.getParent() != this; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    private int leftInContent(View view) {
        int left = 0;
        for (View v = view; v != null && v.getParent() != this; v = (View) v.getParent()) {
            left += v.getLeft();
        }
        return left;
    }
}
