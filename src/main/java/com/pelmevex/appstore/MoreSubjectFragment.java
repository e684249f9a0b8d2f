/*
 * Shows one subject group: a title taken from the BannerInfo passed in the arguments, a top
 * section with the group's image and expandable intro text, then a two-column grid of other
 * groups. onCreateView reads the arguments and builds the title bar. onCreateDelayExecute finds
 * the content views, registers mEventListener with AppStoreManager and requests home info for this
 * group id. When EVENT_HOME_LIST_CHANGED arrives, the listener takes the entry with the same group
 * id as the fresh mBannerInfo, removes it from the list and rebuilds the content through
 * setListData. Tapping a tile opens the fragment that SubjectFactory picks for it.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.SubjectFactory;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.StickyScrollView;

import java.util.Vector;

/**
 * 游戏专区展示发现界面更多专题
 */
public class MoreSubjectFragment extends BaseFragment {

    protected View mContextView;
    /** Context */
    protected Context mContext;
    protected LinearLayout mContentLayout;
    /**
     * Set on hide and remove, cleared on resume; onCreateDelayExecute and setListData do nothing
     * while it is true.
     */
    protected boolean mIsHide = false;
    /** 当前专区详情 */
    protected BannerInfo mBannerInfo;
    /** 顶部文字最大行 */
    protected static int mMaxLines = 3;
    protected StickyScrollView mScrollView;
    protected RelativeLayout mLoadingLayout;
    /** top back button */
    protected Button mBackBtn;

    /**
     * Null unless setTopClickEvent is called; only then does the top image get a click handler.
     */
    protected View.OnClickListener mTopClickListener;

    /** 事件回调 */
    protected AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
        @Override
        public void onEvent(Message msg) {
            switch (msg.what) {
            case AppStoreManager.OnEventListener.EVENT_HOME_LIST_CHANGED: {
                // Responses that are null or carry group id 0 or either of the two listed ids are
                // dropped before any other field is read.
                HomeInfoRequestResult rsp = (HomeInfoRequestResult) msg.obj;
                // 分组不对， 屏蔽掉
                if (rsp == null
                        || rsp.getGroupId() == 0
                        || rsp.getGroupId() == 999999999
                        || rsp.getGroupId() == 999999998) {
                    return;
                }

                Vector<BannerInfo> data = rsp.getAppGroupInfo().getVGroupList();
                // If the group list is null nothing is drawn and the loading layout stays visible.
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // The first entry whose id equals the current group replaces mBannerInfo
                        // and is taken out of the list, so the grid shows only the other groups.
                        // The loop breaks right after the removal, so the shifted indices are
                        // never visited.
                        if (data.get(i).getIGroupId() == mBannerInfo.getIGroupId()) {
                            mBannerInfo = data.get(i);
                            data.remove(i);

                            if (mBannerInfo.getSBgColor() != null) {
                                // A non-null value should be a color string that Color.parseColor
                                // accepts, such as "#RRGGBB". Any other string is ignored and the
                                // background stays as it was.
                                try {
                                    mScrollView.setBackgroundColor(Color.parseColor(mBannerInfo.getSBgColor()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                        }
                    }

                    setListData(data, rsp);
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
                break;
            default:
                break;
            }
        }
    };

    /** item click listener */
    protected View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object dataObject = v.getTag();
            if (dataObject != null) {
                BannerInfo sSubjectInfo = (BannerInfo) dataObject;
                Bundle bundle = new Bundle();
                bundle.putSerializable("subjectInfo", sSubjectInfo);

                // The BannerInfo goes under the same "subjectInfo" key that getBundleAppInfo
                // reads, and its getIDisTempId value decides through SubjectFactory which fragment
                // opens.
                AppStoreActivity.getInstance().switchFragment(
                        SubjectFactory.getSubjectFramentId(sSubjectInfo.getIDisTempId()), bundle);
            }
        }
    };

    /** 返回事件 */
    protected View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppStoreActivity.getInstance().goBack();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextView = inflater.inflate(R.layout.more_subject, container, false);
        mContext = getActivity();

        // getBundleAppInfo must run before initTop, which reads the group name from mBannerInfo
        // without a null check.
        getBundleAppInfo();
        initTop(mContextView);

        return mContextView;
    }

    @Override
    public void onCreateDelayExecute() {
        if (!mIsHide) {
            mLoadingLayout = (RelativeLayout) mContextView.findViewById(R.id.loading_layout);
            mScrollView = (StickyScrollView) mContextView.findViewById(R.id.scrollview);
            mContentLayout = (LinearLayout) mContextView.findViewById(R.id.content_layout);
            mLoadingLayout.setVisibility(View.VISIBLE);

            // This is the only place the listener is added; onResume does not add it again.
            AppStoreManager.getInstance().addOnEventListener(mEventListener);
            mScrollView.setIsOpenSticky(true);

            // Without a BannerInfo no request is sent, and the loading layout stays up.
            if (mBannerInfo != null) {
                AppStoreManager.getInstance().asyncLoadHomeInfo(0, mBannerInfo.getIGroupId());
            }
        }
    }

    /** 初始化顶部标题 */
    protected void initTop(View view) {
        ((Button) view.findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);

        mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
        mBackBtn.setText(R.string.title_back);
        setBtnLefImage(mBackBtn);
        mBackBtn.setOnClickListener(mBackBtnClickListener);

        TextView title = (TextView) view.findViewById(R.id.comm_bar_title);
        title.setText(mBannerInfo.getSGroupName());
    }

    /** 设置list数据 */
    protected void setListData(Vector<BannerInfo> data, HomeInfoRequestResult rsp) {
        if (!mIsHide) {
            // Clearing the container first keeps repeated events from stacking a second copy of
            // the content.
            mContentLayout.removeAllViewsInLayout();

            setTopData(mBannerInfo, rsp);
            addInterval(15);
            setConttentData(data, rsp);
        }
    }

    protected void setTopClickEvent(View.OnClickListener clickListener) {
        mTopClickListener = clickListener;
    }

    /** 设置顶部数据 */
    protected void setTopData(BannerInfo data, HomeInfoRequestResult rsp) {
        if (data == null) {
            return;
        }

        try {
            // The top view is added before its parts are hidden or removed. An exception anywhere
            // below only prints its stack trace and leaves whatever was already built.
            View convertView = LinearLayout.inflate(mContext, R.layout.subject_top, null);

            mContentLayout.addView(convertView);
            ImageView mTopImageView = (ImageView) convertView.findViewById(R.id.topImageView);
            final TextView mtopDetailText = (TextView) convertView.findViewById(R.id.detailTex);

            final Button showMoreBtn = (Button) convertView.findViewById(R.id.show_more_btn);
            final RelativeLayout textLayout = (RelativeLayout) convertView.findViewById(R.id.detailTextLayout);

            if (mTopClickListener != null) {
                // The top image's tag is the first RankAppInfo listed for this group id in the
                // response's app map; a missing or empty list leaves the image without a handler.
                Vector<RankAppInfo> appDatas = rsp.getAppGroupInfo().getMAppInfo().get(data.getIGroupId());
                if (appDatas != null && appDatas.size() > 0) {
                    mTopImageView.setTag(appDatas.get(0));
                    mTopImageView.setOnClickListener(mTopClickListener);
                }
            }

            LinearLayout layout = (LinearLayout) convertView;
            if (data.getSInfoImgUrl() != null && !data.getSInfoImgUrl().trim().equals("")) {
                ImageHelper.gentInstance().displayImage(mContext, data.getSInfoImgUrl(), mTopImageView,
                        PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1));
            } else {
                // With a null or blank image URL, the image view is removed from the inflated root
                // instead of being hidden.
                layout.removeViewInLayout(mTopImageView);
            }
            if (data.getSInfoText() != null && !data.getSInfoText().equals("")) {
                // 专题简介文字
                mtopDetailText.setTag(null);
                // The regex matches a literal backslash followed by n, and the replacement yields
                // a real line break, so text stored as the four characters a, backslash, n, b
                // shows as "a" and "b" on two lines.
                mtopDetailText.setText(data.getSInfoText().replaceAll("\\\\n", "\\\n"));
                mtopDetailText.setMaxLines(mMaxLines);
                // The line count is only known after layout, so it is checked in a posted
                // runnable; a layout that is still null is treated as fitting, and the more button
                // is removed.
                mtopDetailText.post(new Runnable() {
                    @Override
                    public void run() {
                        // 如果有更多
                        if (mtopDetailText.getLayout() != null && mtopDetailText.getLayout().getLineCount() > mMaxLines) {
                            mtopDetailText.setMaxLines(mMaxLines);
                            View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The handler reads the tag of the clicked view. The button's
                                    // tag is never set, so tapping it expands to 1000 lines. The
                                    // text's tag toggles: null means collapsed, and an empty
                                    // string marks expanded. While expanded the button is
                                    // invisible, so tapping the text restores mMaxLines and the
                                    // button.
                                    Object isShowAll = v.getTag();
                                    if (isShowAll == null) {
                                        mtopDetailText.setMaxLines(1000);
                                        showMoreBtn.setVisibility(View.INVISIBLE);

                                        mtopDetailText.setTag("");
                                    } else {
                                        mtopDetailText.setMaxLines(mMaxLines);
                                        showMoreBtn.setVisibility(View.VISIBLE);
                                        mtopDetailText.setTag(null);
                                    }
                                }
                            };
                            showMoreBtn.setOnClickListener(clickListener);
                            mtopDetailText.setOnClickListener(clickListener);
                        } else {
                            // 去掉更多按钮
                            showMoreBtn.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // 去掉布局
                textLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 添加间距空白 */
    protected void addInterval(int size) {
        View view = new View(mContext);
        // The spacer spans the full width; its height is size passed through Utils.dipTopx.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipTopx(size));
        view.setLayoutParams(params);
        mContentLayout.addView(view);
    }

    /** 设置内容数据 */
    protected void setConttentData(Vector<BannerInfo> data, HomeInfoRequestResult rsp) {
        if (data == null || rsp == null) {
            return;
        }

        // Two groups per row: with five entries, rows start at 0, 2 and 4, and the last row's
        // right slot at index 5 becomes a placeholder.
        for (int i = 0; i < data.size(); i = i + 2) {
            View imageViews = LinearLayout.inflate(mContext, R.layout.more_subject_item, null);
            ImageView viewLeft = (ImageView) imageViews.findViewById(R.id.item_imageView_left);
            ImageView viewRight = (ImageView) imageViews.findViewById(R.id.item_imageView_right);

            mContentLayout.addView(imageViews);
            setImageData(data, i, viewLeft);
            setImageData(data, i + 1, viewRight);
        }
    }

    /** 设置ImageView数据 */
    protected void setImageData(Vector<BannerInfo> data, int index, ImageView view) {
        BannerInfo bannerInfo;

        // An index past the end gives a null BannerInfo; the view is made INVISIBLE rather than
        // GONE, so it still occupies its space in the row.
        if (index >= data.size()) {
            bannerInfo = null;
        } else {
            bannerInfo = data.get(index);
        }

        view.setTag(bannerInfo);
        // Placeholders get the listener too, but mItemClickListener ignores their null tag.
        view.setOnClickListener(mItemClickListener);
        if (bannerInfo != null) {
            ImageHelper.gentInstance().displayImage(mContext, bannerInfo.getSGroupImgUrl(), view,
                    PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_banner_round, R.drawable.slider_loading));
        } else {
            // 设置为不显示
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the flag is cleared here; the event listener is not registered again on resume.
        mIsHide = false;
    }

    @Override
    public void hideFragment() {
        mIsHide = true;
        // Unregistering stops further events from rebuilding the content while hidden.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
    }

    @Override
    public void onRemove() {
        mIsHide = true;
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
    }

    protected void getBundleAppInfo() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the BannerInfo under "subjectInfo", the key mItemClickListener also uses;
            // without arguments, mBannerInfo stays null.
            mBannerInfo = (BannerInfo) bundle.get("subjectInfo");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here as well covers destruction without a prior hide or remove.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }

}
