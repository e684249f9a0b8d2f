/*
 * Lists daily recommended apps page by page. The items are kept in the shared DayRecomData cache,
 * so reopening the list on the same day shows the cached items and scroll position without
 * fetching again. onResume either restores from the cache or clears it and asks for page 1, and
 * reaching the last item asks for the next page. Requests go out through DailyAppListGetter, and
 * answers come back as AppStoreManager events, which this activity listens for between onCreate
 * and onDestroy. mRequestPageIndex links the two halves, so scrolling does not send a second page
 * request while one is out.
 */
package com.pelmevex.appstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.bean.TDailyAppSimpleInfo;
import com.pelmevex.appstore.data.DailyAppListGetter;
import com.pelmevex.appstore.data.DayRecomData;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.DailyListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class AllDailyAppListActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private RelativeLayout mLoadingLayout;
    private DailyListAdapter mAdapter;
    /**
     * The page asked for and not yet answered; 0 while none is out.
     */
    private int mRequestPageIndex = 0;
    /**
     * Asks for the page after the last one that arrived, unless a request is still out. The page
     * number is recorded when its data arrives, not when the request is sent.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mListLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (mRequestPageIndex == 0) {
                // If the last page that arrived was 2, this asks for page 3.
                requestData(DayRecomData.getInstance().getNowPageIndex() + 1);
            }
        }
    };
    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
        @Override
        public void onEvent(Message msg) {
            switch (msg.what) {
                // This event brings one page of daily items in msg.obj, which is appended to the
                // shared cache. A null or empty page leaves the list, the loading layout and the
                // refresh state unchanged.
                case AppStoreManager.OnEventListener.EVENT_GET_ALL_TODAY_RECOMMEND_INFO: {
                    // The pending index is read and cleared before the payload is checked, so a
                    // null or empty answer still lets the next scroll send a request. The page
                    // number is stored only for a non-empty page, so if page 3 comes back empty,
                    // nowPageIndex stays 2 and the next scroll asks for page 3 again.
                    int pageIndex = mRequestPageIndex;
                    mRequestPageIndex = 0;
                    if (msg.obj != null) {
                        // The payload is cast without a check and is expected to be a Vector of
                        // TDailyAppSimpleInfo.
                        Vector<TDailyAppSimpleInfo> data = (Vector<TDailyAppSimpleInfo>) msg.obj;
                        if (data != null && data.size() > 0) {
                            Date now = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            // The cache is stamped with today's date as yyyy-MM-dd. onResume
                            // compares this stamp with the current date to decide whether the
                            // cache is still valid.
                            DayRecomData.getInstance().setCacheTime(dateFormat.format(now));
                            DayRecomData.getInstance().setNowPageIndex(pageIndex);
                            // Items are appended to the shared cache and never replace it. Only
                            // onResume clears the cache, when it starts over from page 1.
                            DayRecomData.getInstance().getAllDailyLisCacheData().addAll(data);
                            mAdapter.setData(DayRecomData.getInstance().getAllDailyLisCacheData());
                            mAdapter.notifyDataSetChanged();
                            mListView.onRefreshComplete();
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsNeedAnimation = false;
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_out_top, R.anim.not_move);
        setContentView(R.layout.daily_applist);
        initTop();
        initView();
        // Page answers arrive through this listener. onDestroy removes it, so events stop reaching
        // a destroyed activity.
        AppStoreManager.getInstance().addOnEventListener(mEventListener);
    }

    private void initTop() {
        ((TextView)findViewById(R.id.comm_bar_left_btn)).setVisibility(View.GONE);
        Button mRightBtn = ((Button)findViewById(R.id.comm_bar_right_btn));
        mRightBtn.setText(R.string.today_close);
        mRightBtn.setOnClickListener(mBackOnClickListener);
        ((TextView)findViewById(R.id.comm_bar_title)).setText(R.string.today_get_other_day);
    }

    private void initView() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new DailyListAdapter(this);
        // Both pull directions are enabled, and their header and footer labels are blanked just
        // below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        // The flags (true, false) select the header labels, and (false, true) below select the
        // footer labels.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("");// 刷新时
        startLabels.setReleaseLabel("");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("");// 刷新时
        endLabels.setReleaseLabel("");// 上拉达到一定距离时，显示的提示
        mListView.setOnLastItemVisibleListener(mListLastItemListener);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {// 列表滑动停止的时侯
                    // The first visible row is saved only when scrolling stops. onResume uses it
                    // to restore the position on the next visit.
                    DayRecomData.getInstance().setmScrollIndex(
                            mListView.getRefreshableView().getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoadingLayout.setVisibility(View.GONE);
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String toDate = dateFormat.format(now);
        // The list is refetched when the cache is empty, has no date, or was stamped on a
        // different day. Otherwise the cached items are shown again.
        if (DayRecomData.getInstance().getAllDailyLisCacheData().size() == 0
                || DayRecomData.getInstance().getCacheTime() == null
                || !DayRecomData.getInstance().getCacheTime().equals(toDate)) {
            // The page and scroll indexes are reset together with the items, so page 2 is not
            // requested before page 1 arrives again.
            DayRecomData.getInstance().getAllDailyLisCacheData().clear();
            DayRecomData.getInstance().setNowPageIndex(0);
            DayRecomData.getInstance().setmScrollIndex(0);
            requestData(1);
        } else {
            mAdapter.setData(DayRecomData.getInstance().getAllDailyLisCacheData());
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            mLoadingLayout.setVisibility(View.GONE);
            // The position is restored only if it lies within the cache. For example, with 40
            // cached items, a saved index of 25 selects row 25, while a saved index of 45 is
            // ignored.
            if (DayRecomData.getInstance().getAllDailyLisCacheData().size() > DayRecomData.getInstance()
                    .getmScrollIndex()) {
                mListView.getRefreshableView().setSelection(DayRecomData.getInstance().getmScrollIndex());
            }
        }

    }

    private void requestData(int pagetIndex) {
        DailyAppListGetter getter = new DailyAppListGetter(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", String.valueOf(pagetIndex));
        // The page size is fixed at 20 items.
        params.put("pageSize", "20");
        // The index is recorded before the fetch, so the last-item listener sees a request in
        // progress until the event handler clears it.
        mRequestPageIndex = pagetIndex;
        getter.fetchDataAndDo(params, getter, false);
        // The full loading layout is shown only for the first page. Later pages load without
        // covering the list.
        if (pagetIndex == 1) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied here, so it runs however the activity closes. It pairs
        // with the entry transition set in onCreate.
        overridePendingTransition(R.anim.not_move, R.anim.slide_in_top);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The pull-to-refresh list counts a header row ahead of the adapter's items, so
            // positions are shifted by one. Tapping the first item gives position 1, which reads
            // item 0.
            Object data = mAdapter.getItem(position - 1);
            if (null != data && data instanceof TDailyAppSimpleInfo) {
                Intent intent = new Intent();
                intent.setClass(AllDailyAppListActivity.this, TodayRecommendActivity.class);
                intent.putExtra("data", (TDailyAppSimpleInfo) data);
                startActivity(intent);
                // This list closes after the recommendation screen starts, with the exit
                // transition from finish.
                finish();
            }
        }
    };
    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
    }

}
