/*
 * Turns a header row into a tap-to-toggle section whose detail area slides open and shut. When
 * inflation finishes, the header and detail children are looked up by id, the detail area is
 * hidden and the header's click goes through a FeedbackEffect to the listener. Every measure pass
 * first measures the detail area with an unconstrained height, and the listener reads that size.
 * Each tap starts one DropDownAnim on this layout, which resizes the detail area frame by frame
 * and flips the header background.
 */
package com.pelmevex.appstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.utils.FeedbackEffect;

/********************
 * 可扩展的界面
 ********************/
public class ExpandableLayout extends LinearLayout {

    /**
     * Both child fields are filled in onFinishInflate, so onMeasure and the click listener depend
     * on that lookup having run first.
     */
    private LinearLayout mContentView;
    private RelativeLayout mHandleView;
    private boolean mIsExpand;
    /**
     * Natural height of the detail area, refreshed on every measure pass and used as the target
     * size of both animations.
     */
    private int mContentHeight = 0;
    private DropDownAnim mAnimationDown;
    private DropDownAnim mAnimationUp;
    //动画播放时间
    private final int mAnimationTime = 200;
    private Context mContext;
    private FeedbackEffect effectHelp;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height spec of 0 is the UNSPECIFIED mode with size 0, so the detail area reports its
        // full wrapped height even while hidden or squeezed.
        mContentView.measure(widthMeasureSpec, 0);
        mContentHeight = mContentView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandleView = (RelativeLayout) findViewById(R.id.top_layout);
        mContentView = (LinearLayout) findViewById(R.id.detail_layout);
        effectHelp = effectHelp == null ? new FeedbackEffect(mContext) : effectHelp;
        effectHelp.initEffect(mHandleView);
        effectHelp.setClickListener(mItemClickListener);
        effectHelp.setTouchEffect(mHandleView, null);
        // Starting GONE keeps the section collapsed until the first tap, and the animation makes
        // it VISIBLE on its first frame.
        mContentView.setVisibility(GONE);
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            // Stops any running animation first, so a quick second tap replaces it; the new one
            // starts from full height or zero, not from the partial height on screen.
            clearAnimation();
            //下拉动画
            if (!mIsExpand) {
                if (mAnimationDown == null) {
                    mAnimationDown = new DropDownAnim(mContentView, mContentHeight, true);
                    mAnimationDown.setDuration(mAnimationTime);
                }
                // The cached animations are reused, so the target is refreshed each time in case
                // the content height changed since they were built.
                mAnimationDown.setTargetHeight(mContentHeight);
                startAnimation(mAnimationDown);
                mIsExpand = true;
            } else {//关闭动画
                mIsExpand = false;
                if (mAnimationUp == null) {
                    mAnimationUp = new DropDownAnim(mContentView, mContentHeight, false);
                    mAnimationUp.setDuration(mAnimationTime);
                }
                mAnimationUp.setTargetHeight(mContentHeight);
                startAnimation(mAnimationUp);
            }

            // Expanded gives the header the opaque color both at rest and as its touch-cancel
            // color; collapsed sets both to zero, which is fully transparent.
            effectHelp.setmTouchCancelColor(mIsExpand ? 0xFFECECEC : 0x00000000);
            mHandleView.setBackgroundColor(!mIsExpand ? 0x00000000 : 0xFFECECEC);

        }
    };

    /**
     * Linear height animation on a target view. It changes the view's LayoutParams height rather
     * than scaling the drawing, which is why willChangeBounds returns true and the parent is
     * relaid out every frame.
     */
    class DropDownAnim extends Animation {
        private View view;
        private int targetHeight;
        private boolean down;

        public DropDownAnim(View targetview, int vieweight, boolean isdown) {
            super();
            view = targetview;
            targetHeight = vieweight;
            down = isdown;
        }

        public void setTargetHeight(int height) {
            targetHeight = height;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight;
            //下拉与上拉的线性动作
            if (down) {
                // With a target of 300, interpolatedTime 0.5 gives a height of 150 when opening;
                // when closing, 0.25 gives 300 × 0.75 = 225.
                newHeight = (int) (targetHeight * interpolatedTime);
            } else {
                newHeight = (int) (targetHeight * (1f - interpolatedTime));
            }
            view.getLayoutParams().height = newHeight;
            //如果是打开则需要设置下高度为WRAP_CONTENT，因为之前设置了高度才有了方便的线性运行。
            if (down && interpolatedTime == 1f) {
                // A fixed pixel height is only needed while the animation runs; switching to
                // WRAP_CONTENT at the end lets the area grow or shrink with its content later. A
                // collapse ends at height 0 and leaves the view VISIBLE.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            view.requestLayout();
            if (view.getVisibility() == GONE) {
                view.setVisibility(VISIBLE);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
