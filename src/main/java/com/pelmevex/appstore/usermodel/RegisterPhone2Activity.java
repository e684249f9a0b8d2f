/*
 * Second registration step for a phone account. The phone number stored in UserCenterManager is
 * shown, and the user sets and confirms a password. goRegister validates both entries, stores the
 * phone and password in UserCenterManager, builds a _CMD_DO_REGISTRY request from them and queues
 * it with addTask. The reply comes back through mCallBack, which delays handling until at least
 * 1.5 seconds after submission. doResult then either reports success and finishes, or shows a
 * failure toast with the server code.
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
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_ACCOUNTTYPE;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TRegistryParamIn;

/**
 * 帐户注册
 */
public class RegisterPhone2Activity extends BaseActivity {
    private RelativeLayout m_registerButton;
    private TextView mUserRule;
    private TextView mIdTextView;
    private EditText mPwdEditText;
    private EditText mPwdEditText2;
    private TextView mBackTextView;
	private TextView mTitle;
    /**
     * Time in milliseconds before which a reply is not handled; goRegister sets it.
     */
    private Long endTime = 0L;
    private String TAG = "RegisterPhone2Activity";

    private String PhoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone2);
        // Read before initView because the number is shown in the id field there.
        PhoneNumber = UserCenterManager.getInstance().getPhone();
        initView();
    }

    private void initView() {
        mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
        mBackTextView.setOnClickListener(mBackClickEvent);
        Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
        int iWidth = getResources().getDimensionPixelSize(
				R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(
				R.dimen.icon_back_height); 
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
        TextView right = (TextView) findViewById(R.id.comm_bar_right_btn);
        right.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.comm_bar_title);
        mTitle.setText(R.string.register_phone_title);
        
        
        // These views are looked up by resource name through MResource.getIdentifier rather than
        // by R.id.
        mIdTextView = (TextView)findViewById(MResource.getIdentifier(this, "id",
                "edt_register_username"));
        mIdTextView.setText(PhoneNumber);

        mPwdEditText = (EditText) findViewById(MResource.getIdentifier(this, "id",
                "edt_register_password"));
        
        mPwdEditText2 = (EditText) findViewById(MResource.getIdentifier(this, "id",
                "edt_register_password2"));

        m_registerButton = (RelativeLayout) findViewById(MResource.getIdentifier(this, "id",
                "btn_register"));
        m_registerButton.setOnClickListener(new ClickEvent() {

            @Override
            public void singleClick(View v) {
                goRegister();
            }
        });
        
        mUserRule = (TextView) findViewById(MResource.getIdentifier(this, "id",
                "duola_rule_btn"));
        mUserRule.setOnClickListener(new ClickEvent(){
			@Override
			public void singleClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterPhone2Activity.this, UserProtocolActivity.class);
				startActivity(intent);
			}
        	
        });
    }

    private void goRegister() {
        String pwd = mPwdEditText.getText().toString().trim();
        String pwd2 = mPwdEditText2.getText().toString().trim();

        // Both fields must be non-empty after trimming.
        if(pwd.equals("") || pwd2.equals("")){
        	 Toast.makeText(getApplicationContext(),
        			 MResource.getIdentifier(this, "string", "newpwd_reminder_not_empty"), Toast.LENGTH_SHORT).show();
        	 return;
        }
        
        // Length is checked only on pwd, 6 to 16 inclusive; pwd2 must then equal it. For example,
        // "abc12" (5) is rejected and "abc123" passes.
        if ((pwd.length() < 6 || pwd.length() > 16)) {
            Toast.makeText(getApplicationContext(),
            		MResource.getIdentifier(this, "string", "register_tips_pwd"), Toast.LENGTH_SHORT).show();
            return;
        }
        else if (!pwd.equals(pwd2)) {
            Toast.makeText(getApplicationContext(),
            		MResource.getIdentifier(this, "string", "newpwd_reminder_disaffinity"), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Must run before the request is built, because the parameters are read back through getId
        // and getPwd.
        UserCenterManager.getInstance().setUserNameInfo(PhoneNumber, pwd, UserCenterManager.TYPE_PLATFORM_DUOLA);

        int mCmd=EN_CMD._CMD_DO_REGISTRY;

        // The reply is shown no earlier than 1500 ms after this submission.
        endTime = System.currentTimeMillis() + 1500;

        TRegistryParamIn paramIn = new TRegistryParamIn();
        paramIn.setUid(UserCenterManager.getInstance().getId());
        
        paramIn.setPwd(UserCenterManager.getInstance().getPwd());
        // The confirmation field receives the stored password, which at this point equals pwd2.
        paramIn.setPwdconfirm(UserCenterManager.getInstance().getPwd());
        paramIn.setIAccountType(EN_ACCOUNTTYPE._ACCOUNTTYPE_PHONE);

        // The request string built from the command and parameters is what addTask sends, and
        // mCallBack receives the reply.
        String sInputString = ProtocalData.getInstance().genPostString(mCmd, paramIn);
        UserCenterManager.getInstance().addTask(mCmd, this,sInputString, true, mCallBack);

    }

    private void doResult(BaseSDKResponse rsp) {
        int iCmd = rsp.getCmd();
        Logger.getLogger(TAG).error("enter here mCallBack | "+rsp.getResponseRetCode());
        // Return code 0 means success; only the registry command is acted on.
        if (rsp.getResponseRetCode() == 0) {
            if (iCmd == EN_CMD._CMD_DO_REGISTRY) {
            	Logger.getLogger(TAG).error("enter here11");
                Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                Logger.getLogger(TAG).error("enter here12");
                RegisterPhone2Activity.this.finish();
            }
        } else {
            String error = "";
            if (iCmd == EN_CMD._CMD_DO_REGISTRY) {
                int failMsgId = MResource.getIdentifier(RegisterPhone2Activity.this, "string", "duola_register_fail");
                // Fills the failure format string with CodeServerUtil's text for the code followed
                // by the code in brackets, so code 5 gives "<text>[5]".
                error = String.format(getResources().getString(failMsgId), CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
            }
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {

        @Override
        public void sendMsgCallBack(Object data) {
            // The callback data is expected to be a BaseSDKResponse.
            final BaseSDKResponse rsp = (BaseSDKResponse)data;
            final Long now = System.currentTimeMillis();
            // If the request is sent at t, endTime is t+1500. A reply at t+400 is posted with an
            // 1100 ms delay, while a reply at t+2000 is handled at once.
            if (now >= endTime) {
                doResult(rsp);
            }
            else {
                // Handler() binds to the calling thread's Looper, so this callback must run on a
                // thread that has one.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        doResult(rsp);
                    }
                }, endTime - now);
            }
        }
    };

	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Leaves without setting a result.
			RegisterPhone2Activity.this.finish();
		}
	};

}
