/*
 * Builds the home page from home data kept in a private preferences file. onCreateView shows a
 * loading cover and registers for manager events. onCreateDelayExecute draws any cached data and,
 * only on the application's first load, schedules delayExecute 50 ms later to start the background
 * loads, the data report, the home request, the update check and auto-login. initView splits the
 * groups into top-level sections and child lists, draws the first five sections at once and defers
 * the rest plus the shortcut panel to loadMoreHandler. Login callbacks keep the shortcut login
 * buttons current, and onDestroy unregisters every listener.
 */
package com.pelmevex.appstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelmevex.appstore.bean.AppGroupInfo;
import com.pelmevex.appstore.bean.BannerInfo;
import com.pelmevex.appstore.bean.HomeInfoRequestResult;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.SubjectFactory;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.StickyScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 首页Fragment
 */
@SuppressLint("HandlerLeak")
public class AppstoreFragment extends BaseFragment {

    private Context mContext;
    /**
     * Starts true so the first loadView parses the cache. It turns false after a successful render
     * and becomes true again only through the stored "new data" marker or an empty or failing
     * cache.
     */
    private boolean mIsNeewRefresh = true;		// 是否需要刷新首页数据
    private StickyScrollView mScrollView;
    private LinearLayout mShortCutLayout;
    private RelativeLayout mLoadingLayout;		// loading背景
    private Button mRightBtn;
    private LinearLayout mLayout;

    // Login
    private Button mLoginBtn;
    private Button mLoginInfo;
    private UserCenterManager.UserCenterQuitLogin mQuitLoginEvent;
    private UserCenterManager.UserCenterUpdateData mUpdateDataEvent;

    // 事件监听
    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
        @Override
        public void onEvent(Message msg) {
            // Events arrive here from AppStoreManager once setListeners has registered this
            // listener. Other event codes are ignored.
            switch (msg.what)
            {	
            case AppStoreManager.OnEventListener.EVENT_HOME_LIST_CHANGED:
                HomeInfoRequestResult rsp = (HomeInfoRequestResult)msg.obj;
                // The response only decides whether to redraw; loadView reads its data from the
                // preferences cache, not from rsp. So once a render has succeeded, nothing changes
                // unless the stored marker is "true".
                if (rsp != null && rsp.getGroupId() == 0 && rsp.getAppGroupInfo() != null
                        && !rsp.getAppGroupInfo().getVGroupList().isEmpty())
                {
                    loadView();
                }
                break;
            // setLoginBtn returns at once while the shortcut panel is not built yet.
            case AppStoreManager.OnEventListener.EVENT_USER_LOGIN:
                // 登录情况下的button状态设置
                setLoginBtn();
                break;
            }
        }
    };
    
    private View.OnClickListener rightBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intet = new Intent(mContext, CollectAppActivity.class);
            intet.putExtra("FIRST_PAGE_KEY", 12);
            startActivity(intet);
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appstore, container, false);
        // The hosting activity, used for every intent and custom view created later.
        mContext = getActivity();

        // 获取ScrollView
        mScrollView = (StickyScrollView)view.findViewById(R.id.home_scrollview);
        
        mRightBtn = (Button)view.findViewById(R.id.zx_func_btn);
        mRightBtn.setOnClickListener(rightBtnListener);

        mLayout = (LinearLayout)view.findViewById(R.id.linearlayout_out_1);

        // loading背景
        mLoadingLayout = (RelativeLayout)view.findViewById(R.id.loading_layout);
        // The cover stays visible until loadView parses non-empty cached data.
        mLoadingLayout.setVisibility(View.VISIBLE);
        TextView mRankType = (TextView)view.findViewById(R.id.zx_rank_type);
        mRankType.setText("");
        // Registering here lets a home-list event that arrives before onCreateDelayExecute already
        // trigger a redraw.
        setListeners();
        
        return view;
    }
    
    @Override
    public void onCreateDelayExecute() {
        // 显示界面
        loadView();

        // 滚动设置
        mScrollView.setIsOpenSticky(true);

        // The flag lives on the application instance and is cleared right away, so a recreated
        // fragment does not schedule delayExecute a second time.
        if (PelmevexApplication.getInstance().mIsFirstLoad)
        {
            delayHandler.sendEmptyMessageDelayed(0, 50);
            PelmevexApplication.getInstance().mIsFirstLoad = false;
        }
    }

    /**
     * Runs once per application load, through delayHandler. Each call only starts work in the
     * managers, and results come back as events or callbacks.
     */
    public void delayExecute() {
    	
        // 加载类型和地区信息
    	AppStoreManager.getInstance().asyncLoadMediTypeInfo();
    	AppStoreManager.getInstance().asyncLoadAndroidPlatform();

        // 异步加载searchView的模糊搜索关键字
        HashMap<String,String> mParam = new HashMap<String,String>();
        mParam.put("type", "1");
        mParam.put("keyword", "");
        AppStoreManager.getInstance().asyncLoadSearchModelInfo(mParam);

        String type = "login";
        // 异步数据上报
        String msg = "deviceId=" + DeviceInfoUtil.getDeviceId(this.mContext.getApplicationContext()) 
                + "|version=" + DeviceInfoUtil.getAppVersionName(this.mContext.getApplicationContext())
                + "|device=" + DeviceInfoUtil.getDevice("android") 
                + "|imei=" + DeviceInfoUtil.getPhoneImei(this.mContext.getApplicationContext())
                + "|mac=" + DeviceInfoUtil.getMacAddress(this.mContext.getApplicationContext())
                + "|screen=" + DeviceInfoUtil.getDisplayWidth(this.mContext.getApplicationContext()) + "x" + DeviceInfoUtil.getDisplayHeight(this.mContext.getApplicationContext())
                + "|platformId=" + EnvironmentConf.getPlatformId()
                + "|platformName=" + EnvironmentConf.getPlatformName()
                + "|channelId=" + EnvironmentConf.getChannelId();
        AppStoreManager.getInstance().asyncDataReport(type, msg);
        
        // 获取版本信息
        String packName = PelmevexApplication.getInstance().getPackageName();
        // Uses template 0 and group 0, the same arguments onRefresh passes. Group 0 is the only
        // group EVENT_HOME_LIST_CHANGED reacts to.
        AppStoreManager.getInstance().asyncLoadHomeInfo(0, 0);

        // 获取当前版本信息
        PackageInfo stPackageInfo = PackageUtils.getPackageInfo(PelmevexApplication.getInstance(), packName);
        // 异步检查升级
        AppStoreManager.getInstance().asyncCheckUpdate(packName, stPackageInfo.versionCode, stPackageInfo.versionName);

        // 抽取升级类型等信息
        AppStoreManager.getInstance().asyncLoadTypeInfo(true);

        // 自动登录
        UserCenterManager.getInstance().autoLogin();

        PelmevexApplication.getInstance().manager = AppStoreManager.getInstance();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onRefresh(Object data) {
        // Asks for data only while no render has succeeded. The answer returns through
        // EVENT_HOME_LIST_CHANGED, which calls loadView.
        if (mIsNeewRefresh)
        {
            requireData(0, 0);
        }
    }
    
    @Override
    public void onDestroy() {
        // Undoes the registrations made in setListeners and initShortCut so the singletons hold no
        // callbacks into a destroyed fragment.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        UserCenterManager.getInstance().removeQuitLoginEvent(mQuitLoginEvent);
        UserCenterManager.getInstance().removeUpdateDataEvent(mUpdateDataEvent);
        super.onDestroy();
    }
    
    // 重载View
    private void loadView()
    {
        SharedPreferences settings = PelmevexApplication.getInstance()
                .getSharedPreferences("home_info_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // 查看首页数据是否标记为新
        String isRefresh = settings.getString("home_data_is_new", "");
        // One-shot marker: reading "true" forces a re-parse and writes back "false", so the next
        // call parses only if the flag is set another way.
        if (isRefresh.equals("true"))
        {
            mIsNeewRefresh = true;
            editor.putString("home_data_is_new", "false");
            editor.commit();
        }

        // 需要刷新数据
        if (mIsNeewRefresh)
        {
            try
            {
                // 获取数据
                String strData = settings.getString("home_info_data", "");
                // 是否没有数据
                if (strData.equals(""))
                {
                    mIsNeewRefresh = true;
                }
                else
                {
                    // A malformed string throws here and lands in the catch, before initView or
                    // the flag change.
                    AppGroupInfo appGroupInfo = JSON.parseObject(strData, new TypeReference<AppGroupInfo>(){});

                    initView(appGroupInfo);
                    mIsNeewRefresh = false;

                    // 取消，显示界面
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
            catch (Exception ex)
            {
                // Any parse or render failure keeps the flag true so the next refresh retries.
                mIsNeewRefresh = true;
                ex.printStackTrace();
            }
        }
    }
    
    // 获取首页数据
    private void requireData(int templateId, int groupid)
    {   
        AppStoreManager.getInstance().asyncLoadHomeInfo(templateId, groupid);
    }

    // 初始化界面
    private Vector<BannerInfo> vGroupList = null;
    /**
     * Working state shared between initView and the deferred second loadBanner call, which nulls
     * all four. loadBanner does nothing while any of them is null.
     */
    private Vector<BannerInfo> showGroupList = null;
    private HashMap<Integer, Vector<BannerInfo>> items = null;
    private Map<Integer, Vector<RankAppInfo>> appData;
    private void initView(AppGroupInfo data)
    {
        if(data != null)
        {
            // Clears the sections and the shortcut panel from a previous render before rebuilding.
            mLayout.removeAllViews();
            vGroupList = data.getVGroupList();
            showGroupList = new Vector<BannerInfo>();
            items = new HashMap<Integer, Vector<BannerInfo>>();
            appData = data.getMAppInfo();
            // 排序
            Collections.sort(vGroupList);
            
            for (BannerInfo bannerInfo: vGroupList)
            {
                // Upper id 0 marks a top-level section; any other value files the entry under that
                // parent's id. Example: A(id 10, upper 0), B(id 11, upper 10) and C(id 12, upper
                // 10) give showGroupList [A] and items {10: [B, C]}.
                if (bannerInfo.getIUpperGroupId() == 0)
                {
                    showGroupList.add(bannerInfo);
                }
                else
                {
                    Vector<BannerInfo> groupListItem = items.get(bannerInfo.getIUpperGroupId());
                    if (groupListItem == null)
                    {
                        groupListItem = new Vector<BannerInfo>();
                        items.put(bannerInfo.getIUpperGroupId(), groupListItem);
                    }
                    groupListItem.add(bannerInfo);
                }
            }

            // Draws sections 0 to 4 now and keeps the data (false), because the deferred call
            // still needs it to draw the rest.
            loadBanner(0, 5, false);
            // Posting with a delay lets the first five sections be shown before the remaining ones
            // and the shortcut panel are built.
            loadMoreHandler.sendEmptyMessageDelayed(0, 50);
        }
    }
    
    
    /**
     * 延迟执行初始加载
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            delayExecute();
        }
    };
    
    // 初始化shortcut Layout
    private void initShortCut()
    {
        //意见反馈
        RelativeLayout feedBack = (RelativeLayout)mShortCutLayout.findViewById(R.id.feed_back);
        feedBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent feedbackIntent = new Intent();
                feedbackIntent.setClass(mContext, FeedBackActivity.class);
                startActivity(feedbackIntent);
            }
        });

        //猜你喜欢
        RelativeLayout guessLike = (RelativeLayout)mShortCutLayout.findViewById(R.id.guess_like);
        guessLike.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                AppStoreActivity.getInstance().switchFragment(15, null);
            }
        });

        RelativeLayout display = (RelativeLayout)mShortCutLayout.findViewById(R.id.display);
        display.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent intet = new Intent(mContext, CollectAppActivity.class);
                intet.putExtra("FIRST_PAGE_KEY", 23);
                startActivity(intet);
            }
        });
        
        //登录信息
        mLoginBtn = (Button)mShortCutLayout.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent();
                // Passes UserLoginActivity.AFTER_LOGIN_FINISH so the login screen knows what to do
                // once login completes.
                intent.putExtra("AFTER_LOGIN_KEY", UserLoginActivity.AFTER_LOGIN_FINISH);
                intent.setClass(mContext, UserLoginActivity.class);
                startActivity(intent);
            }
        });

        // 登录信息
        mLoginInfo = (Button)mShortCutLayout.findViewById(R.id.login_info);
        mLoginInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent();
                intent.setClass(mContext, UserCenterActivity.class);
                startActivity(intent);
            }
        });

        //设置登录信息
        setLoginBtn();

        //游戏专题
        RelativeLayout gameZt = (RelativeLayout)mShortCutLayout.findViewById(R.id.game_zt);
        gameZt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                // Each subject shortcut builds a BannerInfo holding a fixed group id and a name
                // from resources, passes it under "subjectInfo", and opens the fragment id that
                // SubjectFactory returns.
                BannerInfo info = new BannerInfo();
                info.setIGroupId(999999996);
                info.setSGroupName(mContext.getResources().getString(R.string.shortcut_4));
                Bundle bundle = new Bundle();
                bundle.putSerializable("subjectInfo", info);
                AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(1), bundle);
            }
        });

        //应用专题
        RelativeLayout appZt = (RelativeLayout)mShortCutLayout.findViewById(R.id.app_zt);
        appZt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                BannerInfo info = new BannerInfo();
                info.setIGroupId(999999997);
                info.setSGroupName(mContext.getResources().getString(R.string.shortcut_3));
                Bundle bundle = new Bundle();
                bundle.putSerializable("subjectInfo", info);
                AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(1), bundle);
            }
        });

        RelativeLayout zjbb = (RelativeLayout)mShortCutLayout.findViewById(R.id.zjbb);
        zjbb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                // Unlike the other subject shortcuts, this one sets no group name and asks
                // SubjectFactory for index 0.
                BannerInfo info = new BannerInfo();
                info.setIGroupId(901);
                Bundle bundle = new Bundle();
                bundle.putSerializable("subjectInfo", info);
                AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(0), bundle);
            }
        });
        
        //浏览分类
        RelativeLayout lookType = (RelativeLayout)mShortCutLayout.findViewById(R.id.look_type);
        lookType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                BannerInfo info = new BannerInfo();
                info.setIGroupId(999999995);
                info.setSGroupName(mContext.getResources().getString(R.string.shortcut_6));
                Bundle bundle = new Bundle();
                bundle.putSerializable("subjectInfo", info);
                AppStoreActivity.getInstance().switchFragment(SubjectFactory.getSubjectFramentId(1), bundle);
            }
        });
        
        // initShortCut runs on every render. Removing the old callback first keeps one
        // registration per fragment instead of one per render.
        if (mQuitLoginEvent != null)
        {
            UserCenterManager.getInstance().removeQuitLoginEvent(mQuitLoginEvent);
        }
        // Quitting login and updating user data both call setLoginBtn to re-sync the two login
        // buttons.
        mQuitLoginEvent = new UserCenterManager.UserCenterQuitLogin()
        {
            @Override
            public void quitLogin()
            {
                //设置登录信息
                setLoginBtn();
            }        
        };
        
        UserCenterManager.getInstance().addQuitLoginEvent(mQuitLoginEvent);
        if (mUpdateDataEvent != null)
        {
            UserCenterManager.getInstance().removeUpdateDataEvent(mUpdateDataEvent);
        }
        mUpdateDataEvent = new UserCenterManager.UserCenterUpdateData()
        {
            @Override
            public void updateData() 
            {
                //设置登录信息
                setLoginBtn();
            }
        };
        UserCenterManager.getInstance().addUpdateDataEvent(mUpdateDataEvent);

        //应用计价
        RelativeLayout price = (RelativeLayout)mShortCutLayout.findViewById(R.id.appstore_price);
        price.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent();
                intent.setClass(mContext, FunctionIntroduce.class);
                intent.putExtra("index_key", 2);
                startActivity(intent);
            }
        });

        //活动
        RelativeLayout huoDong = (RelativeLayout)mShortCutLayout.findViewById(R.id.huo_dong);
        huoDong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                startActivity(new Intent(mContext, HuoDongActivity.class));
            }
        });
    }
    
    // 设置登录信息
    private void setLoginBtn()
    {
        // Before initShortCut has made mLoginInfo and mLoginBtn there is nothing to set; it calls
        // this itself. The account text is updated only when user data exists.
        if (mLoginInfo == null)
        {
            return;
        }
        if (UserCenterManager.getInstance().getIsLogin())
        {
            mLoginInfo.setVisibility(View.VISIBLE);
            mLoginBtn.setVisibility(View.GONE);
            // When logged in without user data, the account text keeps its previous value.
            if (UserCenterManager.getInstance().getUserData() != null)
            {
                mLoginInfo.setText("账号："+UserCenterManager.getInstance().getId());
            }
        }
        else
        {
            mLoginInfo.setVisibility(View.GONE);
            mLoginBtn.setVisibility(View.VISIBLE);
        }
    }

    // 加载更多layout
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // showGroupList is null after an earlier pass has cleared the state, so a second
            // pending message adds no second panel.
            if (showGroupList != null)
            {
                // Draws from index 5 to the end and then clears the shared state. With eight
                // sections it draws 5, 6 and 7; with three it draws nothing.
                loadBanner(5, showGroupList.size(), true);

                // 添加shortcutlayout
                mShortCutLayout = (LinearLayout)LinearLayout.inflate(mContext, R.layout.home_shortcut, mLayout);
                // The panel is added after all sections, so it ends up last in mLayout.
                initShortCut();
            }
        }
    };
	
	/**
     * 加载showGroupList中[indexBegin, indexEnd)范围的栏目，indexEnd小于0时加载到末尾
     */
    private void loadBanner(int indexBegin, int indexEnd, boolean isClearData)
    {
        // Guards both the deferred call after a clear and calls made before initView has run.
        if (vGroupList == null || showGroupList == null || items == null || appData == null)
        {
            return;
        }
        
        int begin = 0;
        int end = 0;

        // Both bounds are clamped to the list size. Example with size 3: loadBanner(5, 3, true)
        // gives begin 3 and end 3, so the loop is skipped.
        if (showGroupList.size() > indexBegin)
        {
            begin = indexBegin;
        }
        else
        {
            begin = showGroupList.size();
        }

        if (indexEnd < 0)
        {
            end = showGroupList.size();
        }
        else if (showGroupList.size() > indexEnd)
        {
            end = indexEnd;
        }
        else
        {
            end = showGroupList.size();
        }

        for (int i = begin; i < end; i++) 
        {
            BannerInfo bannerInfo = showGroupList.get(i);
            // Types 1 and 3 draw from this group's child groups in items. Types 2 and 4 draw from
            // this group's own app list. Any other type adds no view.
            switch (bannerInfo.getIGroupType()) 
            {
            case 1 :
                createViewPager(items.get(bannerInfo.getIGroupId()), appData);
                break;
            case 2 :
            case 4 :
                createAppstoreGridView(bannerInfo, appData.get(bannerInfo.getIGroupId()));
                break;
            case 3 :
                createAppstoreSliderView(items.get(bannerInfo.getIGroupId()), appData);
                break;
            }
        }

        // Clearing drops the parsed data once every section has been drawn; any later loadBanner
        // call then returns early.
        if (isClearData)
        {
            this.vGroupList = null;
            this.showGroupList = null;
            this.items = null;
            this.appData = null;
        }
    }
    
    public static Bitmap readBitMap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4, at the cost of the alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try
        {
            // The finally block closes the stream whether decoding returns or throws.
            return BitmapFactory.decodeStream(is, null, opt);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    private void setListeners()
    {
    	// 注册事件侦听器
        AppStoreManager.getInstance().addOnEventListener(mEventListener);
    }
    
    private AppStorePageView createViewPager(Vector<BannerInfo> info, Map<Integer, Vector<RankAppInfo>> appDatas)
    {
        // An empty or missing child list adds no view and returns null; the same pattern holds in
        // the grid and slider builders.
        if (info != null && info.size() > 0)
        {
        	AppStorePageView appStorePageView = new AppStorePageView(mContext);
            if (mLayout != null)
            {
                mLayout.addView(appStorePageView);
            }
            
            appStorePageView.setData(info, appDatas);
            return appStorePageView;
        }
        return null;
    }
    //创建GridView
    private AppstoreGridView createAppstoreGridView(BannerInfo info,Vector<RankAppInfo> itemInfos)
    {
        // A grid needs both its header info and a non-null app list, or nothing is added.
        if(info!=null && itemInfos != null)
        {
            AppstoreGridView grid = new AppstoreGridView(mContext);
            if (mLayout != null)
            {
                mLayout.addView(grid);
            }
            // The grid is added to mLayout before it gets its data, so it shows in section order.
            grid.SetGridTypeCode(info.getIGroupId());
            grid.setGridName(info.getSGroupName());
            grid.setData(info, itemInfos);
            return grid;
        }
        else
        {
            return null;
        }
    }
    // 创建多App HorizontalListView
    private AppstoreSliderView createAppstoreSliderView(Vector<BannerInfo> infos, Map<Integer, Vector<RankAppInfo>> appDatas)
    {
        if (infos != null && infos.size() > 0)
        {
        	AppstoreSliderView slider = new AppstoreSliderView(mContext);
            if (mLayout != null)
            {
                mLayout.addView(slider);
            }

            slider.setData(infos, appDatas);
            return slider;
        }
        return null;
    }
}
