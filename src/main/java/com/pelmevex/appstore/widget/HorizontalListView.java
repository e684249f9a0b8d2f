/*
 * Shows an adapter's items side by side in one row and scrolls them sideways by moving the
 * children themselves, not the view's scroll offset. Only children covering the area inside the
 * padding are kept, and the child at index i always shows adapter position mFirstPosition + i.
 * setAdapter, setSelection and data changes only mark the row dirty; onLayout rebuilds it from
 * mFirstPosition, and scrollRow then fills, clamps and recycles. Drags call scrollRow once per
 * move, and a fling feeds scrollRow from the Scroller in computeScroll until the fling ends or an
 * end of the row stops it.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * List that lays out its adapter's items in one row and scrolls them sideways with drags and
 * flings. Only the items in view are children; the ones that scroll out are recycled. A tap on an
 * item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the first child. */
    private int mFirstPosition = 0;
    /** Left edge of the first child when the row is rebuilt; NO_LEFT puts it at the padding. */
    private int mFirstLeft = NO_LEFT;
    /**
     * Integer.MIN_VALUE cannot be a real left edge, so it marks that no left edge is kept.
     */
    private static final int NO_LEFT = Integer.MIN_VALUE;
    /**
     * Set by the observer, setAdapter and setSelection; onLayout rebuilds the children only when
     * this or its changed flag is true.
     */
    private boolean mDataChanged = false;
    /**
     * Indexed by item view type; each list holds views of that type that left the row, and
     * obtainView reuses the last one added.
     */
    private final List<List<View>> mRecycler = new ArrayList<List<View>>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Obtained on the first touch event and released in endTouch, so each gesture starts with a
     * fresh tracker.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * True once a horizontal move passes the slop, or when a touch lands during a fling; while
     * true, onInterceptTouchEvent takes the gesture from the children.
     */
    private boolean mIsDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * The Scroller x already applied to the row; computeScroll passes only the difference to
     * scrollRow.
     */
    private int mLastFlingX;
    private final Rect mTouchFrame = new Rect();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks and requests a layout; the rebuild happens in onLayout.
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Children are dropped without recycling and the recycler is cleared, because their view
        // types belong to the old adapter.
        mScroller.forceFinished(true);
        mFirstPosition = 0;
        mFirstLeft = NO_LEFT;
        mDataChanged = true;
        removeAllViewsInLayout();
        mRecycler.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that position is the first item in view, as far as the row's end allows. */
    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        // Unlike setAdapter, the adapter stays the same, so the current children can go to the
        // recycler for reuse.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            recycle(mFirstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        // Only negatives are clamped here; onLayout clamps a position past the end to the last
        // item, and scrollRow then pulls the row right so it ends at the right edge.
        mFirstPosition = Math.max(0, position);
        mFirstLeft = NO_LEFT;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && mAdapter != null && mAdapter.getCount() > 0) {
            // Without a fixed height the row is as tall as its first item.
            View child = obtainView(0);
            // Measured with no limits, then handed back to the recycler as position 0 so the first
            // layout can reuse it. Example: an 80 px item with 10 px top and bottom padding wants
            // 100; under AT_MOST 90 the row gets 90.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int wanted = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(0, child);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged || changed) {
            // Rebuilds the row from the first item in view, keeping its place.
            if (mFirstLeft == NO_LEFT || getChildCount() == 0) {
                mFirstLeft = getPaddingLeft();
            } else {
                mFirstLeft = getChildAt(0).getLeft();
            }
            // Positions are the ones from before the change; recycle skips any that are now past
            // the adapter's count.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                recycle(mFirstPosition + i, getChildAt(i));
            }
            removeAllViewsInLayout();
            mDataChanged = false;
            int count = mAdapter.getCount();
            if (count == 0) {
                mFirstPosition = 0;
                return;
            }
            if (mFirstPosition >= count) {
                mFirstPosition = count - 1;
            }
            // Only the first item is added here; scrollRow(0) below adds the rest and pulls the
            // row back inside its ends.
            addChild(mFirstPosition, -1, mFirstLeft);
        }
        scrollRow(0);
    }

    /**
     * Moves the row by dx pixels (positive shows the items to the right), no farther than its ends,
     * and fills in and recycles items. Returns false when an end stopped it.
     */
    private boolean scrollRow(int dx) {
        if (getChildCount() == 0) {
            return false;
        }
        int start = getPaddingLeft();
        int end = getWidth() - getPaddingRight();
        int count = mAdapter.getCount();
        // Fills past the edge by the size of the move first, so the end checks below see the items
        // about to come into view.
        fill(start - Math.max(0, -dx), end + Math.max(0, dx));
        int applied = dx;
        if (mFirstPosition + getChildCount() == count) {
            // The last item stops at the right edge; a gap there pulls the row right.
            int maxDx = getChildAt(getChildCount() - 1).getRight() - end;
            if (maxDx < 0) {
                fill(start + maxDx, end);
            }
            applied = Math.min(applied, maxDx);
        }
        if (mFirstPosition == 0) {
            // The first item stops at the left edge.
            applied = Math.max(applied, Math.min(0, getChildAt(0).getLeft() - start));
        }
        for (int i = 0; i < getChildCount(); i++) {
            // A positive applied moves the children left.
            getChildAt(i).offsetLeftAndRight(-applied);
        }
        // Recycles the items now out of view, then fills the gaps.
        while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
            recycle(mFirstPosition, getChildAt(0));
            removeViewInLayout(getChildAt(0));
            mFirstPosition++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
            View child = getChildAt(getChildCount() - 1);
            recycle(mFirstPosition + getChildCount() - 1, child);
            removeViewInLayout(child);
        }
        fill(start, end);
        invalidate();
        // False tells computeScroll that an end cut the move short.
        return applied == dx;
    }

    /** Adds items on either side until the children cover from left to right, or run out. */
    private void fill(int left, int right) {
        int count = mAdapter.getCount();
        while (mFirstPosition + getChildCount() < count
                && getChildAt(getChildCount() - 1).getRight() < right) {
            // New items on the right start at the current last child's right edge.
            addChild(mFirstPosition + getChildCount(), -1,
                    getChildAt(getChildCount() - 1).getRight());
        }
        while (mFirstPosition > 0 && getChildAt(0).getLeft() > left) {
            mFirstPosition--;
            // Added at index 0 and at left 0, then moved so its right edge meets the old first
            // child, now at index 1; mFirstPosition is lowered first to keep the index-to-position
            // rule.
            View child = addChild(mFirstPosition, 0, 0);
            int width = child.getWidth();
            child.offsetLeftAndRight(getChildAt(1).getLeft() - width);
        }
    }

    private View addChild(int position, int index, int childLeft) {
        View child = obtainView(position);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Without params, an item wraps its content in width and fills the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Adds without asking for another layout, since this runs during layout and scrolling.
        addViewInLayout(child, index, params, true);
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fixed widths are exact, MATCH_PARENT takes the inner width, and anything else is
        // measured with no limit.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : params.width == ViewGroup.LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Fixed heights are exact, MATCH_PARENT is exactly the inner height, and anything else may
        // be at most the inner height.
        int heightSpec = params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(innerHeight, params.height
                == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
        int top = getPaddingTop();
        child.layout(childLeft, top, childLeft + child.getMeasuredWidth(),
                top + child.getMeasuredHeight());
        return child;
    }

    private View obtainView(int position) {
        int type = mAdapter.getItemViewType(position);
        View convertView = null;
        // A type with no recycled view gets a null convertView, so the adapter creates a new one.
        if (type >= 0 && type < mRecycler.size() && !mRecycler.get(type).isEmpty()) {
            convertView = mRecycler.get(type).remove(mRecycler.get(type).size() - 1);
        }
        return mAdapter.getView(position, convertView, this);
    }

    private void recycle(int position, View child) {
        // Negative types, such as the adapter's ignore type, and positions past the count are not
        // kept.
        int type = position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : -1;
        if (type < 0) {
            return;
        }
        while (mRecycler.size() <= type) {
            mRecycler.add(new ArrayList<View>());
        }
        mRecycler.get(type).add(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch during a fling stops it and takes the gesture.
                mIsDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                break;
        }
        // Returning true takes later events of this gesture away from the child that was touched.
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAdapter == null || !isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev);
                if (mIsDragging) {
                    // A finger moving left gives a positive dx, which shows items to the right.
                    // mLastX moves only by the whole pixels used, so fractions add up: last 100
                    // and x 97.6 give dx 2 and leave mLastX at 98.
                    int dx = (int) (mLastX - ev.getX());
                    scrollRow(dx);
                    mLastX -= dx;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // Gives pixels per second, capped at the maximum fling velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mLastFlingX = 0;
                        // Negated so that the Scroller's x grows the same way as dx; the wide
                        // bounds leave stopping to the row's ends in scrollRow.
                        mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE / 2,
                                Integer.MAX_VALUE / 2, 0, 0);
                        invalidate();
                    }
                } else {
                    // A touch that never became a drag is a tap at the point where it ended.
                    clickChildAt((int) ev.getX(), (int) ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mIsDragging && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mIsDragging = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                // Keeps parents, such as a vertical scroller, from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void endTouch() {
        mIsDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void clickChildAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit rects are in this view's coordinates, the same as the event's.
            child.getHitRect(mTouchFrame);
            if (mTouchFrame.contains(x, y)) {
                int position = mFirstPosition + i;
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            // The Scroller counts from 0, so only the step since the last frame is passed; when an
            // end stops the row, the fling is ended.
            if (scrollRow(x - mLastFlingX)) {
                mLastFlingX = x;
                postInvalidate();
            } else {
                mScroller.forceFinished(true);
            }
        }
    }
}
