/*
 * Collects a username and a password typed twice, checks them on the device, saves them on
 * UserCenterManager and queues a registry request built from the values the manager holds. The
 * shared callback holds back the reply until endTime, then doResult closes the screen on success
 * or shows the server's error. The screen also opens the user agreement page on top of itself.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.utils.ClickEvent;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.MResource;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_ACCOUNTTYPE;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TRegistryParamIn;

public class RegisterUserNameActivity extends BaseActivity {
    private EditText mIdEditText;
    private EditText mPwdEditText;
    private EditText mPwdEditText2;
    private RelativeLayout m_registerButton;
    private TextView mUserRule;
    private TextView mTitle;
    private TextView mBackTextView;
    /**
     * Stays 0 until the first request, so a reply that arrives before any request is handled at
     * once. Each new valid click sets it again.
     */
    private Long endTime = 0L;
    private String TAG = "RegisterUserNameActivity";

    /**
     * Checks run in this order: all three fields not empty after trimming, username passes
     * Utils.checkUsername and has 4–16 characters, password has 6–16 characters, then both
     * passwords match. Trimming comes first, so " abcde " counts as 5 characters and is rejected.
     */
    private ClickEvent mRegisterOnClickListener = new ClickEvent() {
        @Override
        public void singleClick(View v) {
            String id = mIdEditText.getText().toString().trim();
            String pwd = mPwdEditText.getText().toString().trim();
            String pwd2 = mPwdEditText2.getText().toString().trim();
            if (!id.equals("") && !pwd.equals("") && !pwd2.equals("")) {
                if (Utils.checkUsername(id) && id.length() >= 4 && id.length() <= 16) {

                    if (pwd.length() >= 6 && pwd.length() <= 16) {
                        if (!pwd.equals(pwd2)) {
                            Toast.makeText(RegisterUserNameActivity.this, MResource.getIdentifier(RegisterUserNameActivity.this,
                                    "string", "newpwd_reminder_disaffinity"), Toast.LENGTH_SHORT).show();

                        } else {

                            // The request below reads the id and password back from the manager,
                            // so they must be saved here first. The confirmation field reuses the
                            // same password because the two were already checked to be equal.
                            UserCenterManager.getInstance().setUserNameInfo(id, pwd, UserCenterManager.TYPE_PLATFORM_DUOLA);

                            int mCmd = EN_CMD._CMD_DO_REGISTRY;
                            // results are shown no earlier than 1.5 s after the request
                            endTime = System.currentTimeMillis() + 1500L;
                            TRegistryParamIn paramIn = new TRegistryParamIn();
                            paramIn.setUid(UserCenterManager.getInstance().getId());
                            paramIn.setPwd(UserCenterManager.getInstance().getPwd());
                            paramIn.setPwdconfirm(UserCenterManager.getInstance().getPwd());
                            paramIn.setIAccountType(EN_ACCOUNTTYPE._ACCOUNTTYPE_USERNAME); //类型为用户名

                            String sInputString = ProtocalData.getInstance().genPostString(mCmd,paramIn);
                            UserCenterManager.getInstance().addTask(mCmd, RegisterUserNameActivity.this, sInputString, true,
                                    mCallBack);
                        }
                    } else {
                        Toast.makeText(RegisterUserNameActivity.this,
                                MResource.getIdentifier(RegisterUserNameActivity.this, "string", "register_tips_pwd"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(RegisterUserNameActivity.this,
                            MResource.getIdentifier(RegisterUserNameActivity.this, "string", "register_tips_name"), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(RegisterUserNameActivity.this,
                        MResource.getIdentifier(RegisterUserNameActivity.this, "string", "login_reminder_not_empty"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {

        @Override
        public void sendMsgCallBack(Object data) {
            final BaseSDKResponse rsp = (BaseSDKResponse) data;
            // Example: a request at 10000 ms sets endTime to 11500. A reply at 10400 is posted
            // with a 1100 ms delay, and a reply at 12000 is handled at once.
            Long now = System.currentTimeMillis();
            if (now >= endTime) {
                doResult(rsp);
            } else {
                // Handler() with no Looper argument uses the Looper of the calling thread, so this
                // branch needs the callback to run on a thread that has one, or the constructor
                // throws.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_name);
        initView();
    }

    /**
     * Sets up the shared title bar the same way as the phone screen, then finds the form views by
     * resource name through MResource.
     */
    private void initView() {
        //返回
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setText(R.string.user_page_title);
        mBackTextView.setOnClickListener(mBackClickEvent);
        // The back icon gets explicit bounds because setCompoundDrawables draws the drawable at
        // the bounds it already has.
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);
        //隐藏右上角按钮
        TextView mRightBtn = (TextView) findViewById(R.id.comm_bar_right_btn);
        mRightBtn.setVisibility(View.GONE);

        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.register_username_title);

        mIdEditText = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_register_username"));
        mPwdEditText = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_register_password"));
        mPwdEditText2 = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_register_password2"));
        m_registerButton = (RelativeLayout) findViewById(MResource.getIdentifier(this, "id", "btn_register"));
        m_registerButton.setOnClickListener(mRegisterOnClickListener);


        mUserRule = (TextView) findViewById(MResource.getIdentifier(this, "id", "duola_rule_btn"));
        mUserRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // This activity is not finished here, so the entered fields are kept when the user
                // returns from the user agreement page.
                intent.setClass(RegisterUserNameActivity.this, UserProtocolActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Finishes directly, which returns to whichever screen started this one.
     */
    View.OnClickListener mBackClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Only _CMD_DO_REGISTRY is acted on. On success the screen closes. On failure the toast joins
     * the server text and the raw code, e.g. "<text>[1003]".
     */
    private void doResult(BaseSDKResponse rsp) {
        // On failure a reply with another command still shows a toast, but with empty text,
        // because error stays "".
        int iCmd = rsp.getCmd();
        Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
        if (rsp.getResponseRetCode() == 0) {
            if (iCmd == EN_CMD._CMD_DO_REGISTRY) {
                Logger.getLogger(TAG).error("enter here11");
                Toast.makeText(RegisterUserNameActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                Logger.getLogger(TAG).error("enter here12");
                // Closes the screen after success without opening anything else; the new account
                // is left in the manager through setUserNameInfo.
                finish();
            }
        } else {
            String error = "";
            if (iCmd == EN_CMD._CMD_DO_REGISTRY) {
                error = String.format(getResources().getString(
                        MResource.getIdentifier(this, "string", "duola_register_fail")),
                        CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
            }

            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

}
