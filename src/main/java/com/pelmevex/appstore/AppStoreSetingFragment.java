/*
 * Builds the user settings page. Each clickable row gets an integer tag in findViews and shares
 * one click listener that switches on that tag to open a screen; the balance, record, password and
 * phone rows open only for a logged-in user with user data. onResume refreshes the profile area
 * from UserCenterManager and, when logged in, sends a balance query. The reply goes through
 * mCallBack to doResult, which runs no earlier than the endTime that sendQueryBalance sets.
 * refreshUpdateInfo counts pending updates from AppStoreManager's cached check result to show or
 * hide the update badge. onCreateView starts an update check when none is cached, and onDestroy
 * drops the pending share reset message and the data listener registered in findViews.
 */
package com.pelmevex.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.bean.TCheckUpdateOut;
import com.pelmevex.appstore.bean.TUserData;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.update.UpdateIgnoreManager;
import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.ImageHelper;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.MResource;
import com.pelmevex.appstore.utils.PackageUtils;
import com.pelmevex.appstore.utils.ShareSDKTools;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseFragment;
import com.pelmevex.appstore.widget.StickyScrollView;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryBalanceParamIn;

import java.util.List;

public class AppStoreSetingFragment extends BaseFragment {
    private UserCenterManager.UserCenterUpdateData mUpdateDataEvent;
    /**
     * Values stored as view tags in findViews; onClick turns the tag back into an int through
     * toString and parseInt, so each value must stay distinct and match a case label there.
     */
    private final int FUNCEXPLAIN = 1;
    private final int ABOUT = 2;
    private final int FEEDBACK = 3;
    private final int BALANCE = 4;
    private final int DOWNLOADINSTALLSETING = 5;
    private final int LOGIN = 6;
    private final int SHARE = 7;
    private final int RECORD = 8;
    private final int MODIFYPWD = 9;
    private final int PHONENUMBER = 10;
    private final int DOWN = 11;

    private View mContextView;
    private RelativeLayout mAboutLayout;
    private RelativeLayout mFeedBackLayout;

    private RelativeLayout mDownLoadSetingLayout;
    private RelativeLayout mLoginLayout;
    private TextView mUserId;
    private RelativeLayout mShareLayout;

    private RelativeLayout mRecordLayout;
    private RelativeLayout mModifyPwdLayout;
    private RelativeLayout mPhoneNumberLayout;
    private RelativeLayout mBalanceLayout;
    private TextView mBalnace;
    private TextView mPhoneNum;
    private TextView mTitle;
	  private TextView mDownTextView;
    private Context mContext;
    private ImageView mPersionIcon;
    /**
     * Earliest wall-clock time in milliseconds at which doResult may run for the current balance
     * query; sendQueryBalance sets it 800 ms ahead of the send.
     */
    private Long endTime;
    private StickyScrollView mScrollview;
    private ImageView update_ver_bg;
    /**
     * Number of pending updates found by refreshUpdateInfo, reset to 0 on each call and held at no
     * more than 99.
     */
    public int iUpdateSize = 0;
    /**
     * Cleared for one second after a share click so repeated taps do not open the share sheet
     * again; resetHandler sets it back.
     */
    private boolean mIsCanClick = true;
    private String TAG = "AppStoreSetingFragment";

    /**
     * Receives the reply to the queued balance query and hands it to doResult, holding it back
     * until endTime if it arrives early.
     */
    private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {
        @Override
        public void sendMsgCallBack(final Object data) {
            final BaseSDKResponse rsp = (BaseSDKResponse) data;
            final Long now = System.currentTimeMillis();
            if (now >= endTime) {
                doResult(rsp);
            } else {
                // Waits out the rest of the window: a reply 300 ms after sending waits another 500
                // ms, while one at 900 ms is handled at once above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doResult(rsp);
                    }
                }, endTime - now);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mContextView = inflater.inflate(R.layout.app_seting, container, false);
        findViews();
        // Starts an update check only when no result is cached, passing this app's own package
        // name, versionCode and versionName; findViews and refreshUpdateInfo read the cached
        // result.
        if (AppStoreManager.getInstance().mCheckUpdateReult == null) {
            String packageName = PelmevexApplication.getInstance().getPackageName();
            final PackageInfo stPackageInfo = PackageUtils.getPackageInfo(PelmevexApplication.getInstance(), packageName);
            AppStoreManager.getInstance().asyncCheckUpdate(packageName, stPackageInfo.versionCode, stPackageInfo.versionName);
        }
        return mContextView;
    }

    private View.OnClickListener mLayoutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            // The tag set in findViews is an Integer, so toString and parseInt give back the
            // constant that picks the branch.
            switch (Integer.parseInt(v.getTag().toString())) {
                case BALANCE:
                    // Both the login flag and non-null user data are required; if either is
                    // missing only the login prompt toast appears.
                    if (UserCenterManager.getInstance().getIsLogin() && UserCenterManager.getInstance().getUserData() != null) {
                        intent = new Intent();
                        intent.setClass(getActivity(), BalanceActivity.class);
                        AppStoreSetingFragment.this.startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.seting_login_tips, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case ABOUT:
                    intent = new Intent();
                    intent.setClass(getActivity(), AboutActivity.class);
                    AppStoreSetingFragment.this.startActivity(intent);
                    break;
                case FEEDBACK:
                    intent = new Intent();
                    intent.setClass(getActivity(), FeedBackActivity.class);
                    AppStoreSetingFragment.this.startActivity(intent);
                    break;
                case DOWNLOADINSTALLSETING:
                    intent = new Intent();
                    intent.setClass(getActivity(), SetDetailActivity.class);
                    AppStoreSetingFragment.this.startActivity(intent);
                    break;
                case LOGIN:
                    // The same row opens the user center for a logged-in user and the login screen
                    // otherwise.
                    if (UserCenterManager.getInstance().getIsLogin()) {
                        intent = new Intent();
                        intent.setClass(getActivity(), UserCenterActivity.class);
                    } else {
                        intent = new Intent();
                        intent.setClass(getActivity(), UserLoginActivity.class);
                    }
                    AppStoreSetingFragment.this.startActivity(intent);
                    break;
                case SHARE:

                    // Later taps are ignored until message 0 reaches resetHandler 1000 ms later;
                    // onDestroy removes that message if it is still pending.
                    if (mIsCanClick) {
                        ShareSDKTools.getInstance().showShare(getActivity().getApplicationContext());
                        mIsCanClick = false;
                        resetHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case RECORD:
                    if (UserCenterManager.getInstance().getIsLogin() && UserCenterManager.getInstance().getUserData() != null) {
                        intent = new Intent();
                        intent.setClass(getActivity(), ChargeInfoActivity.class);
                        AppStoreSetingFragment.this.startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.seting_login_tips, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case MODIFYPWD:
                    if (UserCenterManager.getInstance().getIsLogin() && UserCenterManager.getInstance().getUserData() != null) {
                        intent = new Intent();
                        intent.setClass(getActivity(), ModifyPwdActivity.class);
                        AppStoreSetingFragment.this.startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.seting_login_tips, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case PHONENUMBER:
                    if (UserCenterManager.getInstance().getIsLogin() && UserCenterManager.getInstance().getUserData() != null) {
                        //app绑定手机与app解绑定手机需要区分下。
                        if (Utils.checkPhone(UserCenterManager.getInstance().getLoginMapParam("phone"))) {   //代表已经绑定了手机号，那么进行app解绑定手机界面来展示
                            // The unbind screen gets the number as currently shown in mPhoneNum,
                            // under the key "phone".
                            intent = new Intent();
                            intent.setClass(getActivity(), UnbundlingActivity.class);
                            Bundle bundle = new Bundle();
                            String oldPhoneString = mPhoneNum.getText().toString();
                            bundle.putString("phone", oldPhoneString);
                            intent.putExtras(bundle);
                            AppStoreSetingFragment.this.startActivity(intent);
                        } else {
                            intent = new Intent();
                            intent.setClass(getActivity(), BundlingActivity.class);
                            AppStoreSetingFragment.this.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.seting_login_tips, Toast.LENGTH_SHORT).show();

                    }

                    break;
                case DOWN:
                    intent = new Intent();
                    intent.setClass(getActivity(), AppLocalListActivity.class);
                    AppStoreSetingFragment.this.startActivity(intent);
                    break;
            }

        }
    };

    private void findViews() {
        // The title bar's right button carries the DOWN tag and opens the local app list.
        mDownTextView = (TextView) mContextView.findViewById(R.id.comm_bar_right_btn);
	    mDownTextView.setTag(DOWN);
        mDownTextView.setOnClickListener(mLayoutOnClickListener);
        mTitle = (TextView) mContextView.findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.user_page_title);
        update_ver_bg = (ImageView) mContextView.findViewById(R.id.update_ver_bg);
        update_ver_bg.setVisibility(View.GONE);

        mAboutLayout = (RelativeLayout) mContextView.findViewById(R.id.aboutLayout);
        mAboutLayout.setTag(ABOUT);
        mAboutLayout.setOnClickListener(mLayoutOnClickListener);

        mBalanceLayout = (RelativeLayout) mContextView.findViewById(R.id.balanceLayout);
        mBalanceLayout.setTag(BALANCE);
        mBalanceLayout.setOnClickListener(mLayoutOnClickListener);

        mModifyPwdLayout = (RelativeLayout) mContextView.findViewById(R.id.modifyPwdLayout);
        mModifyPwdLayout.setTag(MODIFYPWD);
        mModifyPwdLayout.setOnClickListener(mLayoutOnClickListener);

        mPhoneNumberLayout = (RelativeLayout) mContextView.findViewById(R.id.phoneNumberLayout);
        mPhoneNumberLayout.setTag(PHONENUMBER);
        mPhoneNumberLayout.setOnClickListener(mLayoutOnClickListener);

        mRecordLayout = (RelativeLayout) mContextView.findViewById(R.id.recordLayout);
        mRecordLayout.setTag(RECORD);
        mRecordLayout.setOnClickListener(mLayoutOnClickListener);

        mShareLayout = (RelativeLayout) mContextView.findViewById(R.id.shareLayout);
        mShareLayout.setTag(SHARE);
        mShareLayout.setOnClickListener(mLayoutOnClickListener);

        mFeedBackLayout = (RelativeLayout) mContextView.findViewById(R.id.feedbackLayout);
        mFeedBackLayout.setTag(FEEDBACK);
        mFeedBackLayout.setOnClickListener(mLayoutOnClickListener);
        if (null != AppStoreManager.getInstance().mCheckUpdateReult) {
            TCheckUpdateOut stCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult.getCheckUpdateOut(PelmevexApplication
                    .getInstance().getPackageName());
            if (null != stCheckUpdateOut && stCheckUpdateOut.BFindNewVersion) {
            }
        }
        mDownLoadSetingLayout = (RelativeLayout) mContextView.findViewById(R.id.downLoadLayout);
        mDownLoadSetingLayout.setTag(DOWNLOADINSTALLSETING);
        mDownLoadSetingLayout.setOnClickListener(mLayoutOnClickListener);

        mLoginLayout = (RelativeLayout) mContextView.findViewById(R.id.landingLaout);
        mLoginLayout.setTag(LOGIN);
        mLoginLayout.setOnClickListener(mLayoutOnClickListener);

        TextView aboutTextView = (TextView) mContextView.findViewById(R.id.seting_about_text);
        String appName = getResources().getString(R.string.app_name);
        aboutTextView.setText(String.format(getResources().getString(R.string.about_title), appName));
        mPersionIcon = (ImageView) mContextView.findViewById(R.id.seting_persion_icon);
        mUserId = (TextView) mContextView.findViewById(R.id.user_id);

        mBalnace = (TextView) mContextView.findViewById(R.id.balanceValue);
        // Shows whatever balance UserCenterManager holds now; doResult rewrites it after a
        // successful command 6 reply.
        mBalnace.setText("" + UserCenterManager.getInstance().getBalance());

        mPhoneNum = (TextView) mContextView.findViewById(R.id.phoneNumberValue);
        // The stored login phone is shown only when Utils.checkPhone accepts it; onResume later
        // rewrites this text from getSDKLoginMapParam, testing only for an empty value.
        if (Utils.checkPhone(UserCenterManager.getInstance().getLoginMapParam("phone"))) {
            mPhoneNum.setText(UserCenterManager.getInstance().getLoginMapParam("phone"));
        } else {
            mPhoneNum.setText(R.string.duola_user_unbundling);
        }
        // The listener registered by an earlier findViews is replaced. It sets the id text only
        // while logged in with user data.
        UserCenterManager.getInstance().removeUpdateDataEvent(mUpdateDataEvent);
        // Called by UserCenterManager when user data changes; it updates the id text only while
        // logged in with user data.
        mUpdateDataEvent = new UserCenterManager.UserCenterUpdateData() {
            @Override
            public void updateData() {
                TUserData userLoginInfo = UserCenterManager.getInstance().getUserData();
                if (UserCenterManager.getInstance().getIsLogin() && userLoginInfo != null) {
                    mUserId.setText(UserCenterManager.getInstance().getId());
                }
            }
        };
        UserCenterManager.getInstance().addUpdateDataEvent(mUpdateDataEvent);
    }

    /**
     * Counts cached update entries, skipping this app's own package (trimmed, compared ignoring
     * case) and any package on the ignore list. For example, three entries where one is this app
     * and one is ignored give 1, which shows the badge. update_ver_bg must already be set by
     * findViews. A null cached result leaves the count at 0 and hides the badge.
     */
    public void refreshUpdateInfo() {
        iUpdateSize = 0;
        if (AppStoreManager.getInstance().mCheckUpdateReult != null) {
            List<TCheckUpdateOut> vCheckUpdateOut = AppStoreManager.getInstance().mCheckUpdateReult.getCheckUpdateResult();
            String sSelfPackageName = PelmevexApplication.getInstance().getPackageName();
            for (int i = 0; i < vCheckUpdateOut.size(); i++) {
                if (vCheckUpdateOut.get(i).SPackgaeName.trim().equalsIgnoreCase(sSelfPackageName)) {
                    continue;
                }
                if (UpdateIgnoreManager.getInstance().checkIsInIgnoreList(vCheckUpdateOut.get(i).SPackgaeName.trim())) {
                    continue;
                }
                iUpdateSize++;
            }
        }
        if (iUpdateSize > 0) {
            update_ver_bg.setVisibility(View.VISIBLE);
            // The cap runs after the visibility choice, so it bounds only the stored count: 150
            // updates become 99.
            if (iUpdateSize > 99) {
                iUpdateSize = 99;
            }
        } else {
            update_ver_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Sets endTime 800 ms ahead and builds a balance query carrying the login "openid". It encodes
     * the query as command 6 through ProtocalData and queues it with mCallBack; doResult matches
     * command 6 to refresh the balance text.
     */
    private void sendQueryBalance() {
        // endTime must be set before the task is queued so the callback compares against this
        // request's window.
        endTime = System.currentTimeMillis() + 800;
        final TQueryBalanceParamIn paramIn = new TQueryBalanceParamIn();
        paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
        final int mCmd = 6;
        final String sInputString = ProtocalData.getInstance().genPostString(mCmd, paramIn);
        UserCenterManager.getInstance().addTask(mCmd, getActivity(), sInputString, false, mCallBack);
    }

    /**
     * A return code of 0 means success, and only a command 6 reply refreshes the balance. Any
     * other code shows a toast with its text followed by the code in brackets, e.g. "…[5]". A
     * reply that comes after the fragment has left its activity shows nothing.
     */
    private void doResult(BaseSDKResponse rsp) {
        if (!isAdded()) {
            return;
        }
        final int iCmd = rsp.getCmd();
        Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
        if (rsp.getResponseRetCode() == 0) {
            if (iCmd == 6) {
                mBalnace.setText("" + UserCenterManager.getInstance().getBalance());
            }

        } else {
            final String erroCode = CodeServerUtil.getSting(rsp.getResponseRetCode());
            final String error = String.format(getResources().getString(
                    MResource.getIdentifier(getActivity(), "string", "duola_query_msg_erro")),
                    erroCode + "[" + rsp.getResponseRetCode() + "]");
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The null checks skip the profile refresh when findViews has not run. A logged-in user with
     * user data gets a balance query, the avatar, the id and the phone from the SDK login map;
     * otherwise every field returns to its logged-out default and the balance shows "0". The
     * update badge is refreshed in both cases.
     */
    public void onResume() {
        super.onResume();
        if (mUserId != null && mPersionIcon != null) {
            TUserData userLoginInfo = UserCenterManager.getInstance().getUserData();
            if (UserCenterManager.getInstance().getIsLogin() && userLoginInfo != null) {
                sendQueryBalance();
                setSex(userLoginInfo.getISex());
                mUserId.setText(UserCenterManager.getInstance().getId());

                if (UserCenterManager.getInstance().getSDKLoginMapParam("phone").isEmpty()) {    //如果记录手机号为空,即没有绑定
                    mPhoneNum.setText(R.string.duola_user_unbundling);
                } else {
                    mPhoneNum.setText(UserCenterManager.getInstance().getSDKLoginMapParam("phone"));
                }
            } else {
                mPersionIcon.setImageDrawable(getResources().getDrawable(R.drawable.persion_icon));
                mUserId.setText(R.string.seting_landing);
                mPhoneNum.setText(R.string.duola_user_unbundling);
                mBalnace.setText("0");
            }
        }
        refreshUpdateInfo();

    }


    /**
     * Sex 1 picks the man icon, 2 the woman icon, and 0 or any other value the default icon. That
     * drawable is used only when the avatar string is empty; otherwise ImageHelper loads the
     * avatar into mPersionIcon. Null user data leaves the icon unchanged.
     */
    private void setSex(int sex) {
        int drawableId = R.drawable.persion_icon;
        switch (sex) {
            case 0:
                drawableId = R.drawable.persion_icon;
                break;
            case 1:
                drawableId = R.drawable.icon_man;
                break;
            case 2:
                drawableId = R.drawable.icon_woman;
                break;
        }
        if (UserCenterManager.getInstance().getUserData() != null) {
            if (UserCenterManager.getInstance().getUserData().getSAvatar().equals("")) {
                mPersionIcon.setImageDrawable(getResources().getDrawable(drawableId));
            } else {
                ImageHelper.gentInstance().displayImage(getActivity(),
                        UserCenterManager.getInstance().getUserData().getSAvatar(), mPersionIcon,
                        PelmevexApplication.getInstance().getDisplayImageCustomOptions(-1));
            }
        }
    }

    /**
     * Shows the image decoded from the given file path; if BitmapFactory returns null the current
     * icon stays.
     */
    private void setIcon(String iconPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(iconPath.toString());
        if (bitmap != null) {
            mPersionIcon.setImageBitmap(bitmap);
        }
    }


    /**
     * Runs on the thread that created the fragment and re-enables the share row.
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIsCanClick = true;
        }
    };

    /**
     * Removing message 0 keeps the share reset from firing after destroy, and unregistering the
     * listener stops UserCenterManager from calling into this fragment's views.
     */
    @Override
    public void onDestroy() {
        resetHandler.removeMessages(0);
        UserCenterManager.getInstance().removeUpdateDataEvent(mUpdateDataEvent);
        super.onDestroy();
    }

}
