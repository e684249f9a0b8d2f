/*
 * Shows the download choices for one app, passed in the fragment arguments as a RankAppInfo, and
 * falls back to a "no resource" panel with a collect button and a grid of related apps.
 * onCreateView inflates the layout, reads the arguments and binds the views. onCreateDelayExecute
 * then registers mEventListener with AppStoreManager and calls setValues, which requests the app
 * detail asynchronously and creates the list adapter. The detail event either fills the adapter or
 * shows the fallback panel, and later download, install and package events update matching rows.
 * Row buttons route through mBtnClickListener by the type of their tag, and onDestroy removes the
 * listener that setListeners added.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.AppAndroidDetail;
import com.pelmevex.appstore.bean.AppAndroidDetailResponse;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.bean.AppInstallInfo;
import com.pelmevex.appstore.bean.ModifyAppListResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.download.DownLoadQueueManager;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.BeanUtils;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.NetworkUtils;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.downSelListAdapter;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.io.File;
import java.util.List;

public class AppDownListFragment extends BaseFragment {

    /**
     * Argument key for the RankAppInfo to show; getBundleAppId ignores a value of any other type.
     */
    public static final String KEY_APP_ID = "app_id";
    /**
     * Argument key for an optional String that replaces the back button text.
     */
    public static final String KEY_APP_BACK_TITLE = "back_title";

    /**
     * Argument key whose presence (any non-null value) sends the back button to CollectAppActivity
     * instead of AppStoreActivity.
     */
    public static final String KEY_APP_ACTIVITY_NAME = "activity_name";

    private ListView mDownSelList;
    private AppstoreGridView mGrid;
    private ProgressBar mProgress;
    private RelativeLayout mNoResoure;
    private ImageView mNoResoureIcon;
    private TextView mCollectBtn;
    private LinearLayout mAboutAppLayout;

    private boolean mReady;
    private downSelListAdapter mAdapter;
    private Context mContext;
    /**
     * Holds the RankAppInfo read from the arguments, not a bare id; it may be null when the key is
     * missing or holds another type.
     */
    private RankAppInfo mAppID;
    private View mContextView;

    /**
     * Decides the collect button state from the id: -1 always shows it as collected and disabled,
     * -1001 skips the lookup and leaves it enabled, and any other id asks UserCenterManager
     * whether it is already collected. For example, id 57 that is already collected disables the
     * button, and id 57 that is not collected enables it.
     */
    private void setCollectState(long id) {

        if (mCollectBtn != null) {
            if (id == -1 || (id != -1001 && UserCenterManager.getInstance().getIsCollect(id))) {
                mCollectBtn.setEnabled(false);
                mCollectBtn.setText(R.string.collect_iscollect);
                mCollectBtn.setTextColor(getResources().getColor(R.color.btn_enabled));
            } else {
                mCollectBtn.setEnabled(true);
                mCollectBtn.setText(R.string.detail_no_resoure_collect);
                mCollectBtn.setTextColor(getResources().getColor(R.color.usermodel_btn_color));
            }
        }
    }

    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {

        @Override
        public void onEvent(Message msg) {
            // State, progress and install events only touch a row when the app is in the adapter's
            // data; other apps' events are ignored here.
            switch (msg.what) {
                case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_STATE_CHANGED:
                case AppStoreManager.OnEventListener.EVENT_DOWNLOAD_PROGRESS_CHANGED:
                case AppStoreManager.OnEventListener.EVENT_INSTALL_STATE_CHANGED:
                    AppDownloadInfo info = (AppDownloadInfo) msg.obj;
                    int pos = getOnScreenView(info);
                    if (pos >= 0) {
                        mAdapter.onEvent(pos, msg);
                    }
                    break;
                case AppStoreManager.OnEventListener.EVENT_PACKAGE_REMOVED:
                case AppStoreManager.OnEventListener.EVENT_PACKAGE_ADDED:
                    String pkgName;
                    // For package events, msg.obj is either an AppDownloadInfo or a bare package
                    // name, so both forms are reduced to a package name.
                    if (msg.obj instanceof AppDownloadInfo) {
                        AppDownloadInfo appInfo = (AppDownloadInfo) msg.obj;
                        pkgName = appInfo.getPackageName();
                    } else {
                        pkgName = (String) msg.obj;
                    }
                    if (pkgName == null || pkgName.isEmpty()) {
                        break;
                    }
                    AppDownloadInfo downinfo = AppStoreManager.getInstance().getCacheAppInfoByPkgName(pkgName);
                    if (downinfo == null) {
                        break;
                    }
                    int pos2 = getOnScreenView(downinfo);
                    if (pos2 >= 0) {
                        msg.obj = downinfo;
                        mAdapter.onEvent(pos2, msg);
                    }
                    // The cache entry is dropped after the row update so that a later lookup for
                    // this app does not get the stale download state.
                    AppStoreManager.getInstance().mAppDownloadInfoCacheMap.remove(downinfo.getAppId());

                    // The list is reloaded only while the activity matching that name is in the
                    // foreground.
                    if (Utils.isForeground(mContext, "AppStoreActivity")) {
                        refresh(true);
                    }
                    break;
                case AppStoreManager.OnEventListener.EVENT_APP_ANDROID_DETAIL_RECEIVED:
                    AppAndroidDetailResponse rsp = (AppAndroidDetailResponse) msg.obj;
                    // The spinner is hidden on every detail response, whether it holds data or
                    // not.
                    mProgress.setVisibility(View.GONE);
                    // A null response, or one with no Android detail entries, switches to the
                    // fallback panel; a non-null response is assumed to carry a non-null detail
                    // list.
                    if (rsp == null || rsp.getAndroidDetailList().getVAndroidDetail().size() == 0) {
                        mNoResoure.setVisibility(View.VISIBLE);
                        mDownSelList.setVisibility(View.GONE);
                        ImageHelper.gentInstance().displayImage(mContext, mAppID.getSIconUrl(), mNoResoureIcon, PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_2));
                        // The RankAppInfo becomes the collect button's tag, and setCollectState
                        // then reflects whether this app is already collected.
                        mCollectBtn.setTag(mAppID);

                        setCollectState(mAppID.getIGameId());

                        if (rsp != null && rsp.getAndroidDetailList().getVRecommendApp() != null && rsp.getAndroidDetailList().getVRecommendApp().size() > 0) {
                            mAboutAppLayout.setVisibility(View.VISIBLE);
                            // The grid is filled only once, so later detail responses do not
                            // replace related apps that are already shown.
                            if (!mGrid.isHaveData()) {
                                mGrid.setData(null, rsp.getAndroidDetailList().getVRecommendApp());
                            }
                        } else {
                            mAboutAppLayout.setVisibility(View.GONE);
                        }
                        break;
                    }
                    mNoResoure.setVisibility(View.GONE);
                    mDownSelList.setVisibility(View.VISIBLE);
                    // Only this branch makes the list visible and hands the details to the
                    // adapter; getOnScreenView later searches this same data.
                    mAdapter.setData(rsp.getAndroidDetailList().getVAndroidDetail());
                    mAdapter.notifyDataSetChanged();
                    mReady = true;
                    break;
            }
        }
    };

    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

        @SuppressLint("ShowToast")
        @Override
        public void onClick(View view) {
            // Each row button carries a tag whose type picks the action: an AppAndroidDetail
            // starts a download, an AppDownloadInfo installs or opens, a String package name opens
            // that app, and an AppInstallInfo installs. A null tag or any other type does nothing.
            Object obj = view.getTag();
            if (obj != null) {

                if (obj instanceof AppAndroidDetail) {
                    AppAndroidDetail info = (AppAndroidDetail) obj;
                    final AppDownloadInfo downInfo = BeanUtils.construnctAppDownloadInfo(info);
                    // The new download info is attached to the row's detail, so the row and later
                    // events refer to the same object.
                    info.setAppDownloadInfo(downInfo);
                    int usingNetType = NetworkUtils.reportNetType(PelmevexApplication.getInstance());
                    // For any value other than 2, the download is queued at once; a value of 2
                    // instead waits until the user confirms in the dialog.
                    if (usingNetType != 2) {
                        AppStoreManager.getInstance().downloadApk(downInfo);
                        Toast.makeText(getActivity(), "已加入下载队列", Toast.LENGTH_LONG).show();
                    } else {
                        // 非wifi下提示框
                        final CustomDialog dialog = new CustomDialog(PelmevexApplication.getInstance());
                        dialog.setMessage(R.string.using_not_wifi);
                        dialog.setPositiveButton(R.string.using_not_wifi_ok,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppStoreManager.getInstance().downloadApk(downInfo);
                                        Toast.makeText(getActivity(), "已加入下载队列", Toast.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setNegativeButton(R.string.using_not_wifi_cancel,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                } else if (obj instanceof AppDownloadInfo) {
                    AppDownloadInfo info = (AppDownloadInfo) obj;
                    // INSTALL_STATE_NOT_INSTALLED installs the downloaded file; if the file is gone,
                    // the task is cancelled, the cache entry removed and the list reloaded.
                    if (info.getInstallState() == AppDownloadInfo.INSTALL_STATE_NOT_INSTALLED) {
                        File file = new File(info.getDownloadPath());
                        if (!file.exists()) {
                            Toast.makeText(PelmevexApplication.getInstance(), R.string.package_is_delete,Toast.LENGTH_SHORT).show();
                            DownLoadQueueManager.getInstance().cancel(info.getAppId());
                            AppStoreManager.getInstance().mAppDownloadInfoCacheMap.remove(info.getAppId());
                            refresh(null);
                        } else {
                            AppStoreManager.getInstance().install(info);
                        }
                    } else if (info.getInstallState() == AppDownloadInfo.INSTALL_STATE_COMPLETED) {
                        // INSTALL_STATE_COMPLETED opens the app, reading its package name from the
                        // downloaded APK.
                        String pkgName = PackageUtils.getPkgNameByPath(PelmevexApplication.getInstance(), info.getDownloadPath());
                        PackageUtils.startApp(PelmevexApplication.getInstance(), pkgName);
                    }
                } else if (obj instanceof String) {
                    String pkgName = (String) obj;
                    PackageUtils.startApp(PelmevexApplication.getInstance(), pkgName);
                } else if (obj instanceof AppInstallInfo) {
                    AppInstallInfo info = (AppInstallInfo) obj;
                    AppStoreManager.getInstance().install(info);
                }

            }
        }
    };

    /**
     * Only the header back button is handled here; clicks from any other view are ignored.
     */
    private View.OnClickListener mHeadBarBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.zx_rank_type) {
                // Without the KEY_APP_ACTIVITY_NAME argument, back goes to the store activity;
                // with it, back goes to the collect activity.
                if (getBundleComeFrom() == null) {
                    AppStoreActivity.getInstance().goBack();
                } else {
                    CollectAppActivity.getInstance().goBack();
                }
            }
        }

    };

    /**
     * Posting to this handler lets the adapter redraw after onResume returns, so rows show
     * download state that changed while the fragment was paused.
     */
    @SuppressLint("HandlerLeak")
    private Handler resetPositionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            // The null checks cover a resume that happens before setValues has created the
            // adapter.
            if (mDownSelList == null || mAdapter == null)
                return;
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the listener added in setListeners, so AppStoreManager stops sending events
        // to this fragment once it is destroyed.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }

    /**
     * Scans the adapter's data, not only the rows on screen, and returns the index of the app
     * whose id equals the download id. The row id is built as IGameId, an underscore, then
     * IPlatform: IGameId 42 with IPlatform 3 gives "42_3". On a match it also attaches the
     * download info to that row. It returns -1 when the adapter has no data or no row matches.
     */
    private int getOnScreenView(AppDownloadInfo appInfo) {
        List<AppAndroidDetail> list = mAdapter.getData();
        if (list == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); ++i) {
            AppAndroidDetail info = list.get(i);
            if (appInfo.getAppId().equals(info.IGameId + "_" + info.IPlatform)) {
                info.setAppDownloadInfo(appInfo);
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onResume() {

        // Refreshes the collect button on each resume, for example after the user returns from the
        // login screen; without an app, -1001 leaves the button enabled.
        if (mAppID != null) {
            setCollectState(mAppID.getIGameId());
        } else {
            setCollectState(-1001);
        }
        resetPositionHandler.sendEmptyMessage(0);

        super.onResume();
    };

    /**
     * The listener is registered before setValues, so the detail response requested there has a
     * receiver.
     */
    @Override
    public void onCreateDelayExecute() {

        setListeners();

        setValues();
    }

    /**
     * A refresh reruns setValues, which requests the detail again and replaces the adapter with a
     * new, empty one.
     */
    @Override
    public void onRefresh(Object data) {

        setValues();
    }

    /**
     * Order matters: initTop and findViews read mContextView, so inflation must come first, and
     * initRes must set mAppID before any click or resume reads it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mContextView = inflater.inflate(R.layout.app_down_sel, container, false);

        initTop();

        initRes();
        findViews();
         
        // The fragment instance is kept across configuration changes, so fields such as mAppID and
        // mAdapter survive an activity restart.
        setRetainInstance(true);
        return mContextView;
    }

    private void initRes() {
        mAppID = getBundleAppId();
    }

    /**
     * Expects the back button to have a left compound drawable in the layout; that drawable is
     * resized to the back icon dimensions, and the button's other compound drawables are dropped.
     */
    private void initTop() {

        Button back_btn = (Button) mContextView.findViewById(R.id.zx_rank_type);
        back_btn.setOnClickListener(mHeadBarBtnClickListener);

        // Keeps the layout's button text when no back title argument was given.
        String btnText = getShowBackTitle();
        if (btnText != null) {
            back_btn.setText(btnText);
        }

        Drawable[] dw = back_btn.getCompoundDrawables();
        int iWidth = getResources().getDimensionPixelSize(R.dimen.back_icon_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.back_icon_height);
        dw[0].setBounds(0, 0, iWidth, iHeight);
        back_btn.setCompoundDrawables(dw[0], null, null, null);

    }

    private void findViews() {
        mNoResoure = (RelativeLayout) mContextView.findViewById(R.id.no_resource);
        mNoResoure.setVisibility(View.GONE);
        mAboutAppLayout = (LinearLayout) mContextView.findViewById(R.id.about_app);
        mAboutAppLayout.setVisibility(View.GONE);
        // The related apps grid is built in code and placed inside the about_app layout, which
        // stays hidden until a detail response brings recommended apps.
        mGrid = new AppstoreGridView(mContext);
        mGrid.setIsShowAllBtn(false);
        mGrid.setGridName("相关 App");
        mAboutAppLayout.addView(mGrid);
        mNoResoureIcon = (ImageView) mContextView.findViewById(R.id.image_icon);
        mCollectBtn = (TextView) mContextView.findViewById(R.id.text_collect);
        mDownSelList = (ListView) mContextView.findViewById(R.id.listview_down);
        TextView platfromName = (TextView) mContextView.findViewById(R.id.text_1);
        // The platform-specific label is set only when EnvironmentConf reports a single platform;
        // otherwise the layout's own text stays.
        if (!EnvironmentConf.isPlatformAll()) {
            String sPlatformName = EnvironmentConf.getPlatformName();
            platfromName.setText(sPlatformName + this.getResources().getString(R.string.detail_no_resoure_none));
        }
        mCollectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click does nothing when no app was passed; a user who is not logged in is sent
                // to the login screen instead of collecting.
                if (mAppID != null) {
                    if (!UserCenterManager.getInstance().getIsLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, UserLoginActivity.class);
                        startActivity(intent);
                    } else {
                        UserCenterManager.UserCenterCallBack callback = new UserCenterManager.UserCenterCallBack() {

                            @Override
                            public void sendMsgCallBack(Object data) {
                                mProgress.setVisibility(View.GONE);
                                if (data != null) {
                                    ModifyAppListResult rsp = (ModifyAppListResult) data;
                                    if (rsp.getVAppList() != null) {
                                        UserCenterManager.getInstance().setCollectAppList(rsp.getVAppList());
                                        setCollectState(-1);
                                        Toast.makeText(mContext, R.string.collect_success, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // NETWORK_ERROR shows the network error; any other code
                                        // is shown inside the unknown error text.
                                        if (rsp.getResponseRetCode() == UserCenterManager.NETWORK_ERROR) {
                                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext,
                                                    String.format(getResources().getString(R.string.unknow_error), rsp.getResponseRetCode()),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            }
                        };
                        // The spinner stays visible until the callback runs. The request adds the
                        // app's game id, as a string, to the favourites list.
                        mProgress.setVisibility(View.VISIBLE);
                        UserCenterManager.getInstance().modifyAppList(mContext, UserCenterManager.APP_LIST_OPT_TYPE_ADD, UserCenterManager.APP_LIST_TYPE_FAVOR, 0, "" + mAppID.getIGameId(), callback);
                    }
                }
            }
        });
        mProgress = (ProgressBar) mContextView.findViewById(R.id.app_rank_loading);
    }

    private void setValues() {

        // mAppID must be non-null here. The result comes back as EVENT_APP_ANDROID_DETAIL_RECEIVED
        // and fills the adapter created below.
        AppStoreManager.getInstance().asyncLoadAndroidDetail(mAppID.getIGameId(), mAppID.getSFlag());

        // Each call creates a new adapter, so rows that are already shown are cleared until the
        // new detail response arrives.
        mAdapter = new downSelListAdapter(getActivity(), mDownSelList);

        mAdapter.setBtnClickListener(mBtnClickListener);
        mDownSelList.setAdapter(mAdapter);
    }

    private void setListeners() {

        AppStoreManager.getInstance().addOnEventListener(mEventListener);
    }

    /**
     * Returns null when there are no arguments or no title key; a stored value is cast to String,
     * so any other type fails at the cast.
     */
    private String getShowBackTitle() {
        Bundle bundle = this.getArguments();
        String s = null;
        if (bundle != null) {
            Object title = bundle.get(KEY_APP_BACK_TITLE);
            if (title == null)
                return null;
            s = (String) title;
        }
        return s;
    }

    /**
     * Any value under KEY_APP_ID that is not a RankAppInfo is treated as absent, giving null.
     */
    private RankAppInfo getBundleAppId() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            Object info = bundle.get(KEY_APP_ID);
            if (info instanceof RankAppInfo) {
                return (RankAppInfo) info;
            }
        }
        return null;
    }

    /**
     * Returns the raw value under KEY_APP_ACTIVITY_NAME; only whether it is null matters to the
     * back button handler.
     */
    private Object getBundleComeFrom() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            return bundle.get(KEY_APP_ACTIVITY_NAME);
        }
        return null;
    }

}
