/*
 * Shows a back button, a title and one pull-to-refresh list of recommendations for a single app.
 * The TSoftScore argument is read in onCreateView, before the list is built. The request goes out
 * in onCreateDelayExecute with that app's game id, and only when the argument was found. The event
 * listener, registered in initView and removed in onDestroy, fills the adapter from the reply or
 * reports its error code.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelmevex.appstore.bean.GetRecmdAppListResult;
import com.pelmevex.appstore.bean.TSoftScore;
import com.pelmevex.appstore.data.GetRecmdAppListGetter;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.RecommendDetailAdapter;

import java.util.HashMap;

/**
 * Lists apps recommended for the TSoftScore passed under DATAKEY. The list arrives as
 * AppStoreManager event EVENT_GET_USERSOFTSCORE_DETAIL.
 */
public class RecommendDetailFragment extends BaseFragment {

    public static final String DATAKEY = "data_key";
    private Context mContext;
    private View mContextView;
    private TSoftScore mInfo;
    private PullToRefreshListView mListView;
    private RecommendDetailAdapter mAdapter;
    private RelativeLayout mLoading;

    private Button mBackBtn;

    /**
     * Back navigation goes through CollectAppActivity's singleton, not through this fragment's own
     * activity.
     */
    private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CollectAppActivity.getInstance().goBack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextView = inflater.inflate(R.layout.recommend_fragment, container, false);
        mContext = getActivity();
        ((Button) mContextView.findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);

        // getBundleAppInfo runs here so mInfo is set before onCreateDelayExecute decides whether
        // to fetch.
        initTop(mContextView);
        getBundleAppInfo();
        initView();
        return mContextView;
    }

    private void initTop(View view) {
        mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
        mBackBtn.setText(R.string.title_back);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);

        // setCompoundDrawables draws nothing without bounds, so the icon is sized from the
        // back-icon dimensions first.
        dw.setBounds(0, 0, iWidth, iHeight);

        mBackBtn.setCompoundDrawables(dw, null, null, null);
        mBackBtn.setOnClickListener(mBackBtnClickListener);

        ((TextView) view.findViewById(R.id.comm_bar_title)).setText(R.string.recommend_title);
    }

    private void initView() {
        mListView = (PullToRefreshListView) mContextView.findViewById(R.id.listview);
        // Both pull directions are enabled, and every indicator label is blanked below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout mStartLabels = mListView.getLoadingLayoutProxy(true, false);
        mStartLabels.setPullLabel("");
        mStartLabels.setRefreshingLabel("");
        mStartLabels.setReleaseLabel("");

        ILoadingLayout mEndLabels = mListView.getLoadingLayoutProxy(false, true);
        mEndLabels.setPullLabel("");
        mEndLabels.setRefreshingLabel("");
        mEndLabels.setReleaseLabel("");

        mAdapter = new RecommendDetailAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mLoading = (RelativeLayout) mContextView.findViewById(R.id.loading_layout);
        // Registered here and removed in onDestroy; it has to be in place before the fetch in
        // onCreateDelayExecute can reply.
        AppStoreManager.getInstance().addOnEventListener(mEventListener);
    }

    @Override
    public void onCreateDelayExecute() {
        // Without a TSoftScore argument nothing is requested, and the adapter gets no data.
        if (mInfo != null) {
            GetRecmdAppListGetter mGetter = new GetRecmdAppListGetter(mContext);
            HashMap<String, String> map = new HashMap<String, String>();
            // Sent under the key gameid as the decimal string of the app's game id, e.g. 1234
            // becomes "1234".
            map.put("gameid", mInfo.getStAppInfo().getIGameId() + "");
            Log.e("gameid", mInfo.getStAppInfo().getIGameId() + "");
            mGetter.fetchDataAndDo(map, mGetter, false);
        }
    }

    @Override
    public void onDestroy() {
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }

    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
        @Override
        public void onEvent(Message msg) {
            switch (msg.what) {
                case AppStoreManager.OnEventListener.EVENT_GET_USERSOFTSCORE_DETAIL: // recommended app list loaded
                    // Hidden for every such event, including a null result or an error code.
                    mLoading.setVisibility(View.GONE);
                    if (msg.obj != null) {
                        GetRecmdAppListResult data = (GetRecmdAppListResult) msg.obj;
                        // Return code 0 means success, and the adapter receives the source score
                        // along with its recommended scores. Any other code goes to
                        // Utils.errorReminder, and the list is left as it was.
                        if (data.getResponseRetCode() == 0) {
                            mAdapter.setData(mInfo, data.gettSoftScores());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Utils.errorReminder(mContext, ((GetRecmdAppListResult) msg.obj).getResponseRetCode());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Leaves mInfo null when there are no arguments or when DATAKEY holds something other than a
     * TSoftScore.
     */
    private void getBundleAppInfo() {
        Bundle args = getArguments();
        if (args != null) {
            Object obj = args.get(DATAKEY);
            if (obj instanceof TSoftScore) {
                mInfo = (TSoftScore) obj;
            }
        }
    }
}
