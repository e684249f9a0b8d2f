/*
 * Change-password screen where the user enters the old password, a new one and its confirmation.
 * modifyPwd validates these locally, then builds a change-password request through ProtocalData
 * and queues it on UserCenterManager with mCallBack. On a zero ret code for that command, the
 * callback passes the new password to UserCenterManager, shows a success toast and closes the
 * screen; any non-zero code shows the failure toast. mPwd carries the new password from modifyPwd
 * to the callback.
 */
package com.pelmevex.appstore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.ClickEvent;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TChangePassWordParamIn;

/**
 * 修改密码
 *
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView mForgetPwdTextView;
    /**
     * Holds the trimmed confirmation entry from the latest modifyPwd call. When a request is sent
     * it equals the new password, and the callback hands it to afterChangePwdSucceed.
     */
    private String mPwd = "";
    private String TAG = "ModifyPwdActivity";

    /** 标题部分 */
    private TextView mTitle;
    private TextView mBackTextView;
    /** 旧密码输入框 */
    private EditText edtModifyUsername;
    /** 密码输入框 */
    private EditText edtModifyPassword;
    /** 密码再次输入框 */
    private EditText edtModifyPassword2;
    /** 确定修改密码按钮 */
    private RelativeLayout btnOk;

    /**
     * Ret code 0 counts as success, but only _CMD_CHANGE_PASSWORD is acted on. Any non-zero code
     * shows the failure toast with its text and number, whatever the command.
     */
    private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {

        @Override
        public void sendMsgCallBack(Object data) {
            // The cast expects every callback payload to be a BaseSDKResponse; any other type
            // would throw ClassCastException here.
            BaseSDKResponse rsp = (BaseSDKResponse) data;
            int iCmd = rsp.getCmd();
            Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
            if (rsp.getResponseRetCode() == 0) {
                // This must match the cmd sent in modifyPwd.
                if (iCmd == EN_CMD._CMD_CHANGE_PASSWORD) {
                    UserCenterManager.getInstance().afterChangePwdSucceed(mPwd);
                    /** 更新内存中的密码 */
                    String info = String.format(getResources().getString(
                            R.string.duola_changepwd_success), CodeServerUtil.getSting(rsp
                            .getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
                    // The application context keeps the toast independent of this activity, which
                    // finish() closes right after.
                    Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // The failure text is filled with CodeServerUtil's string for the code plus the
                // number in brackets, e.g. code 5 gives that string followed by "[5]".
                String error = String.format(getResources().getString(R.string.duola_changepwd_fail),
                        CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        }
    };

    View.OnClickListener mBackClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModifyPwdActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initView();
    }

    private void initView() {
        // top
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setOnClickListener(mBackClickEvent);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to the back-icon
        // size first.
        dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);
        ((TextView) findViewById(R.id.comm_bar_right_btn)).setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.modify_pwd_title);

        // end
        btnOk = (RelativeLayout) findViewById(R.id.btn_ok);
        edtModifyUsername = (EditText) findViewById(R.id.edt_modify_username);
        edtModifyPassword = (EditText) findViewById(R.id.edt_modify_password);
        edtModifyPassword2 = (EditText) findViewById(R.id.edt_modify_password2);
        mForgetPwdTextView = (TextView) findViewById(R.id.txt_forget_pwd);
        mForgetPwdTextView.setOnClickListener(this);
        // The ok button goes through ClickEvent, whose singleClick starts modifyPwd; the
        // forget-password text goes through this activity's onClick.
        btnOk.setOnClickListener(new ClickEvent() {
            @Override
            public void singleClick(View v) {
                modifyPwd();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The forget-password text is the only view registered with this activity as listener, so
        // it is the only id handled here.
        if (v.getId() == R.id.txt_forget_pwd) {
            onCickForgetPwd();
        }
    }

    private void onCickForgetPwd() {
    }

    private void modifyPwd() {
        // The old password is read from the field named edtModifyUsername. All three entries are
        // trimmed, so leading and trailing spaces are not part of what is checked or sent.
        String oldPwd = edtModifyUsername.getText().toString().trim();
        String pwd = edtModifyPassword.getText().toString().trim();
        mPwd =  edtModifyPassword2.getText().toString().trim();

        // Checks run in order: all three non-empty, then new password length 6 to 20, then new
        // password equals confirmation. The first failing check shows its toast and nothing is
        // sent. E.g. " abc12 " trims to 5 characters and fails the length check; the old password
        // gets no length check.
        if (!oldPwd.equals("") && !pwd.equals("") && !mPwd.equals("")) {
            if (pwd.length()>=6 && pwd.length()<=20){
                if (pwd.equals(mPwd)) {
                    int cmd = EN_CMD._CMD_CHANGE_PASSWORD;
                    TChangePassWordParamIn paramIn = new TChangePassWordParamIn();
                    // The account is identified by the openid stored in the login parameters.
                    paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
                    paramIn.setSOldPwd(oldPwd);
                    paramIn.setSNewPwd(pwd);
                    paramIn.setSPwdConfirm(mPwd);
                    // The request is built for the same command constant the callback tests, so a
                    // zero-code reply to it reaches the success branch.
                    String sInputString = ProtocalData.getInstance().genPostString(cmd, paramIn);
                    UserCenterManager.getInstance().addTask(cmd, this, sInputString, false, mCallBack);
                }else {
                    Toast.makeText(getApplicationContext(), R.string.newpwd_reminder_disaffinity, Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(), R.string.register_tips_pwd, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
