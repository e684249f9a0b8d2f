/*
 * Shows a list of banners as swipeable image pages with a dot indicator, sized 5:2 unless the
 * layout fixes the height. setData installs the list, builds a BannerAdapter over it and starts a
 * Runnable that turns one page and reposts itself. Touches, attaching and detaching stop or
 * restart that chain through startRoll and stopRoll, which share the mIsRolling flag. Each page's
 * click listener passes its banner to openBanner, which fills a Bundle and asks AppStoreActivity
 * to switch fragments.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.SubjectFactory;
import com.pelmevex.appstore.widget.RollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * Home page banner pager: one page per banner, turning to the next every few seconds while no
 * finger is on it. A tap opens the banner's app (group type 4) or its subject (any other type).
 */
public class AppStorePageView extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns, and before the first one.
     */
    private static final long ROLL_INTERVAL = 4000;

    private final Context mContext;
    private final RollViewPager mPager;
    private final CirclePageIndicator mIndicator;
    private Vector<BannerInfo> mDatas;
    private Map<Integer, Vector<RankAppInfo>> mAppDatas;
    /**
     * True from the time startRoll posts mRollRunnable until stopRoll removes it; the runnable's
     * own reposts leave it unchanged.
     */
    private boolean mIsRolling = false;

    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            // The next page wraps to the first: with three banners on page 2, (2 + 1) % 3 gives 0.
            // With one banner or none the runnable neither turns nor reposts, so the chain ends.
            int count = mDatas == null ? 0 : mDatas.size();
            if (count > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public AppStorePageView(Context context) {
        super(context);
        mContext = context;
        mPager = new RollViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setTouchDownCallBack(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A finger on the pager holds it on its page until released.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    stopRoll();
                } else {
                    startRoll();
                }
                return false;
            }
        });
        mIndicator = new CirclePageIndicator(context);
        // Six density-independent pixels in pixels, e.g. 12 at density 2.0.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Added after the pager, so it is drawn over the bottom middle of the banners.
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, params);
    }

    /**
     * A null or empty list is ignored, and any banners already shown stay. Otherwise a new adapter
     * replaces the old one, the indicator is rebound to it and hidden for a single banner, and
     * rolling restarts.
     */
    public void setData(Vector<BannerInfo> datas, Map<Integer, Vector<RankAppInfo>> appDatas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }
        mDatas = datas;
        mAppDatas = appDatas;
        mPager.setAdapter(new BannerAdapter());
        mIndicator.setViewPager(mPager);
        mIndicator.setVisibility(datas.size() > 1 ? VISIBLE : GONE);
        startRoll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Banners are 5:2 unless the layout fixes the height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // e.g. a width of 1080 gives an exact height of 432.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before leaving the window so no page turn stays queued on a detached view;
        // onAttachedToWindow starts it again.
        stopRoll();
        super.onDetachedFromWindow();
    }

    private void startRoll() {
        // Clearing first means repeated calls from touches, attach and setData leave at most one
        // queued turn, and each call waits the full interval again.
        stopRoll();
        if (mDatas != null && mDatas.size() > 1) {
            mIsRolling = true;
            postDelayed(mRollRunnable, ROLL_INTERVAL);
        }
    }

    private void stopRoll() {
        if (mIsRolling) {
            removeCallbacks(mRollRunnable);
            mIsRolling = false;
        }
    }

    private void openBanner(BannerInfo info) {
        Bundle bundle = new Bundle();
        // Type 4 opens fragment 5 with the first app of the list stored under the banner's
        // IGroupId; with no map, no list or an empty one the tap does nothing. Any other type
        // passes the banner itself as "subjectInfo" to the fragment SubjectFactory picks from its
        // IDisTempId.
        if (info.getIGroupType() == 4) {
            Vector<RankAppInfo> appList = mAppDatas == null ? null : mAppDatas.get(info.getIGroupId());
            if (appList != null && appList.size() != 0) {
                bundle.putSerializable("appInfo", (Serializable) appList.get(0));
                bundle.putSerializable("back_title", mContext.getResources().getString(R.string.app_page_title));
                AppStoreActivity.getInstance().switchFragment(5, bundle);
            }
        } else {
            bundle.putSerializable("subjectInfo", info);
            AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(info.getIDisTempId()), bundle);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The adapter is only installed by setData after mDatas is non-empty.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so identity decides the match and destroyItem
            // removes that same view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // final so the click listener below keeps this page's banner.
            final BannerInfo info = mDatas.get(position);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageHelper.gentInstance().displayImage(mContext, info.getSGroupImgUrl(), imageView,
                    PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_banner_round, R.drawable.slider_loading));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanner(info);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
