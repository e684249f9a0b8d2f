/*
 * Shows one game's icon, name and genre above its gifts in an ExpandableListView whose groups stay
 * expanded. The arguments bundle supplies the RankAppInfo under KEY_APP_INFO and may carry an
 * "activity_name" entry. The presence of that entry decides whether navigation, going back and the
 * success dialog use CollectAppActivity or AppStoreActivity. A gift picked by a click is held in
 * cacheConf until getGift builds the request from it. The mProgress overlay covers the screen
 * during each request, and the event listener hides it again. That listener is added in
 * onCreateDelayExecute and removed in onDestroy.
 */
package com.pelmevex.appstore;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.GetGameGiftConfInfoResponse;
import com.pelmevex.appstore.bean.JsonGetGameGiftIn;
import com.pelmevex.appstore.bean.RankAppInfo;
import com.pelmevex.appstore.bean.TGetGameGiftResult;
import com.pelmevex.appstore.bean.TGiftConf;
import com.pelmevex.appstore.data.GetGameGiftConfInfoGetter;
import com.pelmevex.appstore.data.GetGameGiftGetter;
import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.DeviceInfoUtil;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.GameGiftListAdapter;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.util.HashMap;

/**
 * Gift list for one game. The gift config is requested once creation is delayed-executed, and a
 * gift is claimed on click. Both results arrive as AppStoreManager events
 * EVENT_GET_GETGAMEGIFCONFINFO and EVENT_GET_GETGAMEGIF.
 */
public class GameGiftFragment extends BaseFragment {
    /**
     * Result codes of a gift claim that codeTips turns into toast text; codeTips still shows a
     * toast, with empty text, for any other code.
     */
    public static final int GAME_GIFT_ALREADY_GOT = 2010; //已经领取过该礼包
    public static final int GAME_GIFT_ERR_ANALYSIS = 2011; //解析页面错误
    public static final int GAME_GIFT_OUT_OF_TIME = 2012; //不在规定时间
    public static final int GAME_GIFT_NO_LEFT = 2013;//礼包已经领完
    public static final int GAME_GIFT_CONF_ERR = 2014;//礼包配置错误
    public static final int GAME_GIFT_NET_ERR = 2015;//网络错误

    /**
     * Arguments key for the RankAppInfo; getBundleAppInfo falls back to an empty RankAppInfo if
     * the key is missing or holds another type.
     */
    public static final String KEY_APP_INFO = "appInfo";
    private RelativeLayout mProgress;
    private ImageView mIcon;
    private View mContextView;
    private TextView mAppName;
    private TextView mAppType;

    private RelativeLayout mNoneGift;
    private TextView mLoadingText;

    private ExpandableListView mListView;
    private GameGiftListAdapter mAdapter;

    private Context mContext;
    private RankAppInfo mAppInfo;

    /**
     * Gift chosen in mClickListener and read by getGift; it is reset at the start of every click
     * and again once getGift has copied its id.
     */
    private TGiftConf cacheConf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextView = inflater.inflate(R.layout.game_gift, container, false);
        mContext = getActivity();
        // getBundleAppInfo never returns null, so mAppInfo is always set here.
        mAppInfo = getBundleAppInfo();

        ((Button) mContextView.findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);
        initTop(mContextView);
        // initView must run before setAppInfo, because setAppInfo writes into mIcon, mAppName and
        // mAppType, which initView looks up.
        initView();
        setAppInfo();
        return mContextView;
    }

    @Override
    public void onCreateDelayExecute() {
        // The spinner stays up until EVENT_GET_GETGAMEGIFCONFINFO hides it. The listener is
        // registered before the request so the response cannot be missed.
        mProgress.setVisibility(View.VISIBLE);
        AppStoreManager.getInstance().addOnEventListener(mEventListener);
        if(mAppInfo != null){
            GetGameGiftConfInfoGetter rankGet = new GetGameGiftConfInfoGetter(PelmevexApplication.getInstance());
            HashMap<String, String> mParam = new HashMap<String, String>();
            // The game id is sent as a string, e.g. id 1234 becomes "1234".
            mParam.put("gameid", mAppInfo.getIGameId() + "");
            rankGet.fetchDataAndDo(mParam, rankGet, false);
        }
    }

    private void initTop(View view) {
        mBackBtn = (Button) view.findViewById(R.id.comm_bar_left_btn);
        mBackBtn.setText("详情页");

        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);

        dw.setBounds(0, 0, iWidth, iHeight);
        mBackBtn.setCompoundDrawables(dw, null, null, null);

        mBackBtn.setOnClickListener(mBackBtnClickListener);
        ((TextView) view.findViewById(R.id.comm_bar_title)).setText("游戏礼包");
    }

    private void setAppInfo(){
        if(mAppInfo != null){
            ImageHelper.gentInstance().displayImage(mContext,
                    mAppInfo.getSIconUrl(), mIcon,
                    PelmevexApplication.getInstance().getDisplayImageCustomOptions(R.dimen.app_icon_round_3, R.drawable.placeholder));
            mAppName.setText(mAppInfo.getSFullName());
            // The genre is filled in only if the shared category table has already been loaded;
            // otherwise the type view keeps its layout text.
            if(AppStoreManager.mTypeResult != null){
                mAppType.setText(AppStoreManager.mTypeResult.getTypeInfo(mAppInfo.getICategory()).getSGenreCn());
            }
        }
    }

    private void initView(){
        mIcon = (ImageView) mContextView.findViewById(R.id.icon);
        mAppName = (TextView) mContextView.findViewById(R.id.name);
        mAppType = (TextView) mContextView.findViewById(R.id.type);

        mNoneGift = (RelativeLayout) mContextView.findViewById(R.id.none_gift);
        mNoneGift.setVisibility(View.GONE);
        mLoadingText = (TextView) mContextView.findViewById(R.id.loading_text);

        mListView = (ExpandableListView) mContextView.findViewById(R.id.listview);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks so a group can never collapse; together
                // with expanding every group once data arrives, all gifts stay visible.
                return true;
            }
        });
        mListView.setGroupIndicator(null);

        mAdapter = new GameGiftListAdapter(mContext);
        mAdapter.setOnclickListener(mClickListener);
        mListView.setAdapter(mAdapter);

        mProgress = (RelativeLayout) mContextView.findViewById(R.id.app_rank_loading);
        // The empty listener makes the overlay clickable, so taps made while loading are absorbed
        // and never reach the list underneath.
        mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Colour 0 is fully transparent, so the content stays visible behind the spinner.
        mProgress.setBackgroundColor(0);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cacheConf = null;
            // The view tag selects the action. A TGiftConf claims that gift, any other non-null
            // tag is used as a URL string for fragment 20, and a null tag does nothing.
            if(v.getTag() != null){
                if(v.getTag() instanceof TGiftConf){
                    cacheConf = (TGiftConf) v.getTag();
                    // A user who is not logged in is sent to login with AFTER_LOGIN_FINISH, and
                    // this click claims nothing.
                    if(!UserCenterManager.getInstance().getIsLogin()){
                        Intent login = new Intent();
                        login.putExtra("AFTER_LOGIN_KEY", UserLoginActivity.AFTER_LOGIN_FINISH);
                        login.setClass(mContext, UserLoginActivity.class);
                        startActivity(login);
                    }
                    else
                        getGift();
                }
                else{
                    Log.e("url", v.getTag().toString());
                    Bundle b = new Bundle();
                    b.putSerializable("url_key", v.getTag().toString());
                    // With no "activity_name" argument the fragment belongs to AppStoreActivity.
                    // Otherwise it goes through CollectAppActivity, and the marker is put into the
                    // new bundle as well.
                    if (getBundleComeFrom() == null) {
                        AppStoreActivity.getInstance().switchFragment(20, b);
                    } else {
                        b.putSerializable("activity_name", "activity_name");
                        CollectAppActivity.getInstance().changeFragment(20, b);
                    }
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getGift(){
        // Without a picked gift nothing is sent, and the overlay stays hidden.
        if(mAppInfo != null && cacheConf != null){
            mProgress.setVisibility(View.VISIBLE);
            mLoadingText.setText("领取中...");
            JsonGetGameGiftIn data = new JsonGetGameGiftIn();
            // The game id is narrowed to int for the request field.
            data.IGameId = (int)mAppInfo.getIGameId();
            data.IGiftId = cacheConf.getIGiftId();
            data.MInfo.put("deviceId", DeviceInfoUtil.getDeviceId(PelmevexApplication.getInstance()));
            data.SSid = UserCenterManager.getInstance().getSSid();
            data.SUin = UserCenterManager.getInstance().getmUin();
            // Cleared once its id is in the request, so one click sends at most one claim.
            cacheConf = null;

            GetGameGiftGetter getter = new GetGameGiftGetter(mContext);
            getter.fetchDataAndDo(null, getter, false, data);
        }
    }

    /**
     * Maps only the six GAME_GIFT_* codes to text.
     */
    public void codeTips(Context context, int code) {
        String msg = "";
        switch (code) {
            case GAME_GIFT_ALREADY_GOT:
                msg = "您已经领取过该礼包";
                break;
            case GAME_GIFT_ERR_ANALYSIS:
                msg = "解析页面错误";
                break;
            case GAME_GIFT_OUT_OF_TIME:
                msg = "不在时间范围内，未上线或已下架";
                break;
            case GAME_GIFT_NO_LEFT:
                msg = "礼包已经被领取完";
                break;
            case GAME_GIFT_CONF_ERR:
                msg = "礼包配置错误";
                break;
            case GAME_GIFT_NET_ERR:
                msg = "网络错误";
                break;
            default:
                break;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onDestroy() {
        // Removing the listener before super.onDestroy stops the shared AppStoreManager from
        // delivering events to this fragment's views once it is destroyed.
        AppStoreManager.getInstance().removeOnEventListener(mEventListener);
        super.onDestroy();
    }

    private AppStoreManager.OnEventListener mEventListener = new AppStoreManager.OnEventListener() {
        @Override
        public void onEvent(Message msg) {
            switch (msg.what) {
                case AppStoreManager.OnEventListener.EVENT_GET_GETGAMEGIFCONFINFO:
                    // The config event carries a GetGameGiftConfInfoResponse, and the gift event a
                    // TGetGameGiftResult.
                    GetGameGiftConfInfoResponse rsp = (GetGameGiftConfInfoResponse) msg.obj;
                    mProgress.setVisibility(View.GONE);
                    if (rsp.getsTGameGiftInfo() != null) {
                        // No gifts are shown if either list is null or both are empty. For
                        // example, inner [] with outer [g1] fills the list, while inner null with
                        // outer [g1] shows the empty view.
                        if(rsp.getsTGameGiftInfo().getVInnerGift() == null || rsp.getsTGameGiftInfo().getVOutGift() == null || (rsp.getsTGameGiftInfo().getVInnerGift().size() == 0 && rsp.getsTGameGiftInfo().getVOutGift().size() == 0)){
                            mNoneGift.setVisibility(View.VISIBLE);
                        }
                        else{
                            mAdapter.setData(rsp.getsTGameGiftInfo());
                            mAdapter.notifyDataSetChanged();
                            // Groups are expanded after notifyDataSetChanged, so getGroupCount
                            // reflects the new data.
                            for(int i = 0; i < mAdapter.getGroupCount(); i++)
                                mListView.expandGroup(i);
                        }
                    }
                    else{
                        // NETWORK_ERROR: network unavailable
                        if (rsp.getResponseRetCode() == UserCenterManager.NETWORK_ERROR) {
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case AppStoreManager.OnEventListener.EVENT_GET_GETGAMEGIF:
                    final TGetGameGiftResult resp = (TGetGameGiftResult) msg.obj;
                    mProgress.setVisibility(View.GONE);
                    if (resp.getStGiftInfo() != null) {
                        // The claimed gift is recorded with the user center before the list is
                        // redrawn.
                        UserCenterManager.getInstance().addMyGift(resp.getStGameGiftInfo());
                        Context cxt;
                        // The dialog uses the same host activity that navigation uses, chosen by
                        // the "activity_name" argument.
                        if (getBundleComeFrom() == null) {
                            cxt = AppStoreActivity.getInstance();
                        } else {
                            cxt = CollectAppActivity.getInstance();
                        }
                        //更新页面
                        mAdapter.setData(mAdapter.getData());
                        mAdapter.notifyDataSetChanged();
                        final CustomDialog dialog = new CustomDialog(cxt);
                        dialog.setWindowType();
                        dialog.showTips();
                        dialog.setTitle("领取成功");
                        dialog.setMessage("礼包码：" + resp.getStGiftInfo().getSGiftCode());
                        dialog.setPositiveButton(R.string.gift_copy, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The copy button puts the gift code on the clipboard, confirms
                                // with a toast and closes the dialog.
                                ClipData mClipData = ClipData.newPlainText("Label", resp.getStGiftInfo().getSGiftCode());
                                cmb.setPrimaryClip(mClipData);
                                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton(R.string.using_not_wifi_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        // Errors are handled in order: login errors first, then
                        // Utils.errorReminder, and codeTips only when both return false.
                        if (!UserCenterManager.getInstance().loginErrorMesg(mContext, resp.getResponseRetCode())) {
                            if (!Utils.errorReminder(mContext, resp.getResponseRetCode()))
                                codeTips(mContext, resp.getResponseRetCode());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private RankAppInfo getBundleAppInfo(){
        Bundle b = GameGiftFragment.this.getArguments();
        if (b != null) {
            Object obj = b.get(KEY_APP_INFO);
            if(obj instanceof RankAppInfo)
                return (RankAppInfo) obj;
        }
        return new RankAppInfo();
    }

    /**
     * Returns the "activity_name" argument, or null when there are no arguments; null means
     * AppStoreActivity is the host.
     */
    private Object getBundleComeFrom(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.get("activity_name");
        }
        return null;
    }

    private Button mBackBtn;

    private View.OnClickListener mBackBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes back through the same host activity that was used to open pages.
            if(getBundleComeFrom() == null)
                AppStoreActivity.getInstance().goBack();
            else
                CollectAppActivity.getInstance().goBack();
        }
    };
}
