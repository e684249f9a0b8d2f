/*
 * Shows app rankings in three tabs (free, best selling, pay), each with its own pull-to-refresh
 * list, though all three share one adapter. Setup runs in onCreateDelayExecute, not in
 * onCreateView, in this order: resources, views, values, then listeners; checking the default
 * segment while setting values starts the first load. Loads go through
 * AppStoreManager.asyncLoadRankList with the current rank type, the genre from the arguments (0
 * when there is none) and a page number. Results return as EVENT_RANK_LIST_CHANGED to
 * mEventListener. Two maps hold per-type state, the merged app set and the last page id, so apps
 * already loaded survive tab switches.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.bean.AppAndroidDetailResponse;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.RankListRequestResult;
import com.pelmevex.appstore.bean.TypeInfo;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.rankListAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RankFragment extends BaseFragment {
    /**
     * Argument key sent to fragment 2 by the genre button; this fragment always puts 1 under it.
     */
    public static final String KEY_TYPE_FROMRANK = "type_from_rank";
    /**
     * Key for the TypeInfo genre, read from this fragment's arguments and passed on to fragment 2.
     */
    public static final String KEY_RANKGENRE_TYPE = "rank_genretype";

    private View mContextView;
    private Context mContext;

    // title bar
    private TextView mTitleTextView;
    private Button mType;
    private Button mHasBuy;

    private PullToRefreshListView mListView_pay;
    private PullToRefreshListView mListView_free;
    private PullToRefreshListView mListView_bestSell;
    private rankListAdapter mAdapter;
    private boolean mReady;
    private TypeInfo mRankGenreType;    //当前的分类类型 （来自分类详情页面，null表示所有软件了）
    private SegmentedGroup mSeggroup;
    // rank types: 1 = free, 2 = best selling, 3 = pay
    private int mRankType = 2;
    /**
     * Id of the last checked segment; -1 makes the first check always count as a change, so it
     * always triggers a load.
     */
    private int mLastRadioButtonID = -1;
    private RelativeLayout mLoadingLayout;

    private Button mRightBtn;

    private AppAndroidDetailResponse mAndroidAppDetailInfo;

    /**
     * Apps loaded so far per rank type, grown page by page in processNetResponse; a type has no
     * entry until its first non-empty page arrives.
     */
    private Map<Integer, Set<RankAppInfo>> mMapRankList = new HashMap<Integer, Set<RankAppInfo>>();
    /**
     * Last page id received per rank type, starting at 1 for all three; selecting a tab requests
     * this page, while pulling up or reaching the last item requests it plus 1.
     */
    private Map<Integer, Integer> mMapPage = new HashMap<Integer, Integer>() {
        {
            put(3, 1);
            put(1, 1);
            put(2, 1);
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mListRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            int iCurrPage = mMapPage.get(mRankType);
            iCurrPage = iCurrPage + 1;
            AppStoreManager.getInstance().asyncLoadRankList(mRankType, (mRankGenreType == null) ? 0 : mRankGenreType.getIGenre(), iCurrPage);
        }
    };

    /**
     * Registered on all three lists in setValues. Pulling down loads nothing and only ends the
     * indicator; pulling up asks for the next page of the current type, e.g. stored page 2 gives a
     * request for page 3.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mListRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            doRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            int iCurrPage = mMapPage.get(mRankType);
            iCurrPage = iCurrPage + 1;
            AppStoreManager.getInstance().asyncLoadRankList(mRankType, (mRankGenreType == null) ? 0 : mRankGenreType.getIGenre(), iCurrPage);
        }
    };

    /**
     * Ends the refresh indicator on the list that matches mRankType. Posting with zero delay runs
     * the call after the current callback returns, on the calling thread's looper, rather than
     * inside that callback.
     */
    private void doRefreshComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (mRankType) {
                    case 1:
                        mListView_free.onRefreshComplete();
                        break;
                    case 2:
                        mListView_bestSell.onRefreshComplete();
                        break;
                    case 3:
                        mListView_pay.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }, 0);
    }

    /**
     * Sends the same next-page request as a pull up whenever the last row scrolls into view, so
     * paging also works without pulling.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mListLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            int iCurrPage = mMapPage.get(mRankType);

            iCurrPage = iCurrPage + 1;

            AppStoreManager.getInstance().asyncLoadRankList(mRankType, (mRankGenreType == null) ? 0 : mRankGenreType.getIGenre(), iCurrPage);
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with addOnEventListener in setListeners so the manager stops delivering events to
        // this fragment.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Only inflates here; views are looked up and wired later in onCreateDelayExecute.
        mContextView = inflater.inflate(R.layout.rank, container, false);

        return mContextView;
    }

    @Override
    public void onCreateDelayExecute() {
        // Order matters: the adapter from initRes and the views from findViews must exist before
        // setValues attaches them and checks the default segment.
        initRes();
        findViews();
        setValues();
        setListeners();
    }

    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
        @Override
        public void onEvent(Message msg) {
            switch (msg.what) {
                case AppStoreManager.OnEventListener.EVENT_RANK_LIST_CHANGED: // rank list loaded
                    RankListRequestResult rsp = null;
                    List<RankAppInfo> list = null;
                    if (msg.obj != null) {
                        rsp = (RankListRequestResult) msg.obj;
                    }

                    // A null result only ends the pull indicator. A result for another type, such
                    // as one that arrives after the user switched tabs, is dropped without caching
                    // it or updating the page map. The loading overlay is hidden in both cases.
                    if (rsp == null || rsp.getRankType() != mRankType) {
                        if (rsp == null) {
                            // No page (past the last one, or failed): the pull's indicator ends.
                            doRefreshComplete();
                        }
                        mLoadingLayout.setVisibility(View.GONE);
                        return;
                    }

                    // Merges the page into this type's cache, gives the full sorted list to the
                    // shared adapter and reveals this type's list.
                    list = processNetResponse(rsp);
                    mAdapter.setData(list);
                    mReady = true;
                    showRankList(mRankType);
                    mLoadingLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Returns a sorted copy of everything cached for the result's type, which the caller has
     * already checked equals mRankType, and null for a null result. Example: page 1 with 20 apps
     * becomes the cache and 20 sorted rows come back; page 2 with 20 more is added to the same set
     * and 40 rows return, fewer if the set already holds equal items. An empty page leaves the
     * cache alone and returns it again, or an empty list.
     */
    private List<RankAppInfo> processNetResponse(
            RankListRequestResult result_rank) {
        List<RankAppInfo> list_to_show = null;
        if (result_rank != null) {
            Set<RankAppInfo> list_rank = result_rank.getRankList();
            // Stored even when the page is empty, so the next pull up asks for the page after this
            // id.
            mMapPage.put(mRankType, result_rank.getPageId());
            if (list_rank != null && list_rank.size() != 0) {
                Set<RankAppInfo> list_has = mMapRankList.get(result_rank.getRankType());
                if (list_has == null || list_has.size() == 0) {
                    // The response's own set becomes the cache, so later pages are added into that
                    // same object.
                    mMapRankList.put(result_rank.getRankType(), list_rank);
                    list_to_show = new ArrayList<RankAppInfo>(mMapRankList.get(result_rank.getRankType()));
                    // A set has no order to sort, so a list copy is sorted by RankAppInfo's
                    // natural ordering.
                    Collections.sort(list_to_show);
                } else {
                    list_has.addAll(list_rank);
                    list_to_show = new ArrayList<RankAppInfo>(list_has);
                    Collections.sort(list_to_show);
                }
            } else {
                Set<RankAppInfo> list_cached = mMapRankList.get(result_rank.getRankType());
                list_to_show = (list_cached == null) ? new ArrayList<RankAppInfo>()
                        : new ArrayList<RankAppInfo>(list_cached);
                Collections.sort(list_to_show);
            }
        }
        return list_to_show;
    }

    /**
     * Points the shared adapter at this type and redraws it, then shows only this type's list; the
     * other two become INVISIBLE and keep their layout space. onRefreshComplete also ends any pull
     * still showing on the shown list.
     */
    private void showRankList(int iType) {
        mLoadingLayout.setVisibility(View.GONE);
        mAdapter.setListType(mRankType);
        switch (iType) {
            case 3:
                AppStoreActivity.getInstance().mLearnerLayout.open(1);
                mAdapter.notifyDataSetChanged();
                mListView_pay.setVisibility(View.VISIBLE);
                mListView_pay.onRefreshComplete();
                mListView_pay.requestFocus();
                mListView_free.setVisibility(View.INVISIBLE);
                mListView_bestSell.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mAdapter.notifyDataSetChanged();
                mListView_pay.setVisibility(View.INVISIBLE);
                mListView_free.setVisibility(View.VISIBLE);
                mListView_free.onRefreshComplete();
                mListView_free.requestFocus();
                mListView_bestSell.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mAdapter.notifyDataSetChanged();
                mListView_pay.setVisibility(View.INVISIBLE);
                mListView_free.setVisibility(View.INVISIBLE);
                mListView_bestSell.setVisibility(View.VISIBLE);
                mListView_bestSell.onRefreshComplete();
                mListView_bestSell.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRes() {
        // Reset on every setup so the first segment check always counts as a change.
        mLastRadioButtonID = -1;
        mRankGenreType = this.getBundleRankGenreType();
        // One adapter serves all three lists; showRankList switches which type it presents.
        mAdapter = new rankListAdapter(getActivity());
        mAdapter.setBtnClickListener(mBtnClickListener);
        mAdapter.setGenreType(mRankGenreType);
        mAdapter.setItemClickListener(mItemClickListener);
        // Best selling is the starting type until a segment check sets another.
        mRankType = 2;
    }

    private void findViews() {
        View subLayout1 = mContextView.findViewById(R.id.rank_head);
        mTitleTextView = (TextView) mContextView.findViewById(R.id.zx_rank_title);
        mType = (Button) subLayout1.findViewById(R.id.zx_rank_type);
        mHasBuy = (Button) subLayout1.findViewById(R.id.zx_func_btn);
        mSeggroup = (SegmentedGroup) subLayout1.findViewById(R.id.segmented2);
        mListView_pay = (PullToRefreshListView) mContextView.findViewById(R.id.listview_pay);
        mListView_free = (PullToRefreshListView) mContextView.findViewById(R.id.listview_free);
        mListView_bestSell = (PullToRefreshListView) mContextView.findViewById(R.id.listview_bestsell);
        mRightBtn = (Button) mContextView.findViewById(R.id.zx_func_btn);
        mLoadingLayout = (RelativeLayout) mContextView.findViewById(R.id.loading_layout);
    }

    private void setValues() {
        // Each list pulls both ways, shares the adapter and sends pulls and last-item events to
        // the same listeners, which act on mRankType, not on the list that fired.
        mListView_pay.setMode(PullToRefreshBase.Mode.BOTH);
        mListView_pay.getRefreshableView().setAdapter(mAdapter);
        mListView_pay.setOnRefreshListener(mListRefreshListener2);
        mListView_pay.setOnLastItemVisibleListener(mListLastItemListener);
        mListView_free.setMode(PullToRefreshBase.Mode.BOTH);
        mListView_free.getRefreshableView().setAdapter(mAdapter);
        mListView_free.setOnRefreshListener(mListRefreshListener2);
        mListView_free.setOnLastItemVisibleListener(mListLastItemListener);
        mListView_bestSell.setMode(PullToRefreshBase.Mode.BOTH);
        mListView_bestSell.getRefreshableView().setAdapter(mAdapter);
        mListView_bestSell.setOnRefreshListener(mListRefreshListener2);
        mListView_bestSell.setOnLastItemVisibleListener(mListLastItemListener);

        // Every pull indicator on both ends of all three lists gets empty labels, so none of them
        // shows text.
        ILoadingLayout mStartLabels = mListView_pay.getLoadingLayoutProxy(true, false);
        mStartLabels.setPullLabel("");
        mStartLabels.setRefreshingLabel("");
        mStartLabels.setReleaseLabel("");

        ILoadingLayout mEndLabels = mListView_pay.getLoadingLayoutProxy(false, true);
        mEndLabels.setPullLabel("");
        mEndLabels.setRefreshingLabel("");
        mEndLabels.setReleaseLabel("");

        ILoadingLayout mStartLabels2 = mListView_free.getLoadingLayoutProxy(true, false);
        mStartLabels2.setPullLabel("");
        mStartLabels2.setRefreshingLabel("");
        mStartLabels2.setReleaseLabel("");

        ILoadingLayout mEndLabels2 = mListView_free.getLoadingLayoutProxy(false, true);
        mEndLabels2.setPullLabel("");
        mEndLabels2.setRefreshingLabel("");
        mEndLabels2.setReleaseLabel("");

        ILoadingLayout mStartLabels3 = mListView_bestSell.getLoadingLayoutProxy(true, false);
        mStartLabels3.setPullLabel("");
        mStartLabels3.setRefreshingLabel("");
        mStartLabels3.setReleaseLabel("");

        ILoadingLayout mEndLabels3 = mListView_bestSell.getLoadingLayoutProxy(false, true);
        mEndLabels3.setPullLabel("");
        mEndLabels3.setRefreshingLabel("");
        mEndLabels3.setReleaseLabel("");

        // The listener is set before the segment is checked, so that check itself starts the first
        // load.
        mSeggroup.setOnCheckedChangeListener(mRadioChangeListener);
        RadioButton rb = (RadioButton) mSeggroup.getChildAt(2);
        rb.setChecked(true);

        // Uses the genre's name as the title. The rank page title is used instead when there is no
        // genre or when the trimmed genre name equals the all-types string.
        String strTitle = (mRankGenreType == null) ? getResources().getString(R.string.rank_page_title)
                : mRankGenreType.getSGenreCn();

        if (strTitle.trim().equals(getResources().getString(R.string.type_alltype))) {
            strTitle = getResources().getString(R.string.rank_page_title);
        }

        mTitleTextView.setText(strTitle);
    }

    private void setListeners() {
        AppStoreManager.getInstance().addOnEventListener(mEventListener);
        mType.setOnClickListener(mHeadBarBtnClickListener);
        mRightBtn.setOnClickListener(rightBtnListener);
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged with a RankAppInfo open fragment 5, which receives the app and the
            // current title under back_title.
            Object objTag = v.getTag();
            if (objTag == null || !(objTag instanceof RankAppInfo)) {
                return;
            }
            Bundle args = new Bundle();
            RankAppInfo appInfo = (RankAppInfo) v.getTag();
            args.putSerializable("appInfo", appInfo);
            args.putSerializable("back_title", mTitleTextView.getText().toString());
            AppStoreActivity.getInstance().switchFragment(5, args);
        }
    };
    /**
     * A re-check of the same segment is ignored. Any other check maps the segment id to a rank
     * type (an unknown id keeps the previous type), shows the loading overlay and requests the
     * stored page for that type, not the next one. For example, after free pages 1 and 2 have
     * loaded, switching away and back requests page 2 again, and its apps merge into the cached
     * set.
     */
    private RadioGroup.OnCheckedChangeListener mRadioChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            if (arg0.getId() == R.id.segmented2) {
                if (mLastRadioButtonID != arg1) {
                    mLastRadioButtonID = arg1;
                    switch (mLastRadioButtonID) {
                        case R.id.rank_sell_Btn:
                            mRankType = 2;
                            break;
                        case R.id.rank_pay_btn:
                            mRankType = 3;
                            break;
                        case R.id.rank_free_Btn:
                            mRankType = 1;
                            break;
                    }
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    AppStoreManager.getInstance().asyncLoadRankList(mRankType,
                            (mRankGenreType == null) ? 0 : mRankGenreType.getIGenre(), mMapPage.get(mRankType));
                }
            }
        }
    };

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @SuppressLint("ShowToast")
        @Override
        public void onClick(View arg0) {
            // The tag is cast directly, so this listener expects views tagged with a RankAppInfo
            // or null; the whole RankAppInfo goes to fragment 6 under app_id.
            RankAppInfo info = (RankAppInfo) arg0.getTag();
            if (info != null) {
                Bundle args = new Bundle();
                args.putSerializable("app_id", info);
                args.putSerializable("back_title", mTitleTextView.getText().toString());
                AppStoreActivity.getInstance().switchFragment(6, args);
            }
        }
    };

    private View.OnClickListener mHeadBarBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Opens fragment 2 with 1 under KEY_TYPE_FROMRANK and the current genre, which may be
            // null.
            if (arg0.getId() == R.id.zx_rank_type) {
                Bundle args = new Bundle();
                args.putInt(KEY_TYPE_FROMRANK, 1);
                args.putSerializable(KEY_RANKGENRE_TYPE, mRankGenreType);
                AppStoreActivity.getInstance()
                        .switchFragment(2, args);
            }
        }
    };

    /**
     * Returns the TypeInfo under KEY_RANKGENRE_TYPE, or null when there are no arguments or the
     * value is missing or of another type.
     */
    private TypeInfo getBundleRankGenreType() {
        // 获取传递过来的参数
        Bundle args = getArguments();
        if (args != null) {
            Object obj = args.get(KEY_RANKGENRE_TYPE);
            if (obj instanceof TypeInfo) {
                return (TypeInfo) obj;
            }
        }

        return null;
    }

    private View.OnClickListener rightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens CollectAppActivity with FIRST_PAGE_KEY set to 12.
            Intent intent = new Intent(mContext, CollectAppActivity.class);
            intent.putExtra("FIRST_PAGE_KEY", 12);
            startActivity(intent);
        }
    };
}
