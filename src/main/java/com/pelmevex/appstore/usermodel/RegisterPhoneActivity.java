/*
 * Runs the phone-number step of registration: the user requests an SMS code for a number, then
 * submits the number and code for verification. Both requests are built into protocol post strings
 * and queued on the UserCenterManager singleton with the same callback, and every reply goes to
 * doResult. doResult tells the two requests apart by the command in the response. After a
 * successful verification the phone number is saved on the manager, then RegisterPhone2Activity
 * opens and this screen finishes; a link leads to username registration instead.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.utils.ClickEvent;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.CodeUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.MResource;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.EN_MODPHONETYPE;
import com.evrinix.zxsdk.jce.ZXSDK.TPhoneBindVerifyParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TSendPhoneBindMsgParamIn;

public class RegisterPhoneActivity extends BaseActivity {
    private TextView mTitle;

    private EditText mPhoneEditText;
    private EditText mCodeEditText;
    private RelativeLayout mRegisterNextButton;
    private TextView mRegisterUsername;
    private TextView mBackTextView;
    private Button mGetCodeButton;
    private String TAG = "RegisterPhoneActivity";
    /**
     * Countdown length passed to Utils.SecondStart when a code is requested; nothing in this class
     * changes it.
     */
    private int second = 60;
    /**
     * Set only when a code is requested for a number that passes Utils.checkPhone, and empty until
     * then. doResult saves this value, not the field's current text, as the phone after
     * verification succeeds.
     */
    private String number = "";


    /**
     * Replies to both requests arrive here, and the cast expects the manager to pass a
     * BaseSDKResponse; any other type throws ClassCastException.
     */
    private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {

        @Override
        public void sendMsgCallBack(Object data) {
            BaseSDKResponse rsp = (BaseSDKResponse) data;
            doResult(rsp);
        }
    };
    /**
     * Whenever it receives a message, opens the soft keyboard for the phone field.
     */
    private Handler resetPositionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mPhoneEditText, 0);
        }
    };
    private RelativeLayout mClickLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usermodel_register);
        initView();
    }

    /**
     * Sets up the shared title bar first, then finds the form views and attaches their listeners.
     */
    private void initView() { // 初始化界面
        //返回
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setText(R.string.user_page_title);
        mBackTextView.setOnClickListener(mBackOnClickListener);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the back icon
        // needs setBounds from the two dimension resources or it would not show.
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);
        mBackTextView.setCompoundDrawables(dw, null, null, null);
        //隐藏右上角按钮
        TextView mRightBtn = (TextView) findViewById(R.id.comm_bar_right_btn);
        mRightBtn.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.register_phone_title);

        // The form views are found by resource name through MResource.getIdentifier, not by R.id
        // constants, so a renamed layout id is not caught when compiling.
        mPhoneEditText = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_register_phone"));
        mCodeEditText = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_register_code"));
        mRegisterNextButton = (RelativeLayout) findViewById(MResource.getIdentifier(this, "id", "btn_register_next"));
        mRegisterNextButton.setOnClickListener(new ClickEvent() {

            @Override
            public void singleClick(View v) {
                goRegister();//下一步
            }
        });
        mRegisterUsername = (TextView) findViewById(MResource.getIdentifier(this, "id", "tv_register_username"));
        mRegisterUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to username registration and finishes this screen, so Back from there
                // does not come back here.
                Intent intent = new Intent(RegisterPhoneActivity.this, RegisterUserNameActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mGetCodeButton = (Button) findViewById(MResource.getIdentifier(this, "id", "btn_get_code"));
        mGetCodeButton.setOnClickListener(new ClickEvent() {
            @Override
            public void singleClick(View v) {
                // Kept in the field rather than a local so that doResult can save it after
                // verification.
                number = mPhoneEditText.getText().toString().trim();
                if (!Utils.checkPhone(number)) { // 用户输入的手机号格式错误
                    Toast.makeText(getApplicationContext(), MResource.getIdentifier(RegisterPhoneActivity.this, "string",
                            "forgetpwd_reminder_phone_format_wrong"), Toast.LENGTH_SHORT).show();
                } else {
                    // phone number is valid, request a code
                    TSendPhoneBindMsgParamIn paramIn = new TSendPhoneBindMsgParamIn();
                    paramIn.setSPhoneNum(number);
                    // Marks the SMS request as a registration code.
                    paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_REGISTRY);

                    String sInputString = ProtocalData.getInstance().genPostString(EN_CMD._CMD_SEND_PHONE_BIND_MSG, paramIn);
                    // The command goes into both the body and the task. doResult treats a reply
                    // carrying it as the code request, so these must stay in step.
                    UserCenterManager.getInstance().addTask(EN_CMD._CMD_SEND_PHONE_BIND_MSG, RegisterPhoneActivity.this, sInputString, false, mCallBack);
                    // The countdown starts when the request is queued, before any reply arrives,
                    // so it still runs if the request later fails.
                    Utils.SecondStart(mGetCodeButton, second);// 赋值倒计时按钮

                }
            }
        });
    }

    /**
     * A return code of 0 means success. On success, replies with any other command are ignored; on
     * failure they show a toast with empty text. For example, a failed verification with code 1003
     * shows duola_getcode_next_fail formatted with the server text followed by "[1003]".
     */
    private void doResult(BaseSDKResponse rsp) {
        int iCmd = rsp.getCmd();
        Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
        if (rsp.getResponseRetCode() == 0) {
            if (iCmd == EN_CMD._CMD_SEND_PHONE_BIND_MSG) { // 获取验证码
                Toast.makeText(RegisterPhoneActivity.this, CodeUtil.getSting(22), Toast.LENGTH_SHORT).show();
            } else if (iCmd == EN_CMD._CMD_PHONE_BIND_VERIFY) {
                // code verified, go to the next step
                UserCenterManager.getInstance().setPhone(number);
                Toast.makeText(RegisterPhoneActivity.this, CodeUtil.getSting(62), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegisterPhoneActivity.this, RegisterPhone2Activity.class);
                startActivity(intent);
                RegisterPhoneActivity.this.finish();
            }
        } else {
            // Stays empty unless the command matches one of the two branches.
            String error = "";
            if (iCmd == EN_CMD._CMD_SEND_PHONE_BIND_MSG) {
                error = String.format(getResources().getString(
                        MResource.getIdentifier(this, "string", "duola_getcode_fail")),
                        CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
            } else if (iCmd == EN_CMD._CMD_PHONE_BIND_VERIFY) {
                error = String.format(getResources().getString(
                        MResource.getIdentifier(this, "string", "duola_getcode_next_fail")),
                        CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
            }
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in this order: both fields not empty after trimming, then the phone format, then
     * whether the code parses as a number. The request is queued only if all of them pass.
     */
    private void goRegister() {
        String id = mPhoneEditText.getText().toString().trim();
        String code = mCodeEditText.getText().toString().trim();
        if (!id.equals("") && !code.equals("")) {
            if (!Utils.checkPhone(id)) { // user number is incorrect
                Toast.makeText(getApplicationContext(), MResource.getIdentifier(this, "string", "forgetpwd_reminder_phone_format_wrong"),
                        Toast.LENGTH_SHORT).show();
            } else {
                // submit the phone number and code for verification
                TPhoneBindVerifyParamIn paramIn = new TPhoneBindVerifyParamIn();
                paramIn.setSPhoneNum(id);
                int iCode;
                try {
                    // The code is sent as an int, so "12a4" is rejected below with no request
                    // sent, and leading zeros are lost: "0123" is sent as 123.
                    iCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(
                            MResource.getIdentifier(this, "string", "duola_getcode_next_fail")), code),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                paramIn.setICode(iCode);

                String sInputString = ProtocalData.getInstance().genPostString(EN_CMD._CMD_PHONE_BIND_VERIFY, paramIn);
                // The reply goes to mCallBack and is handled by the _CMD_PHONE_BIND_VERIFY branch
                // of doResult.
                UserCenterManager.getInstance().addTask(EN_CMD._CMD_PHONE_BIND_VERIFY, this, sInputString, false, mCallBack);
            }
        } else {
            Toast.makeText(getApplicationContext(), MResource.getIdentifier(this, "string", "forgetpwd_reminder_not_empty"),
                    Toast.LENGTH_SHORT).show();
        }

    }

}
