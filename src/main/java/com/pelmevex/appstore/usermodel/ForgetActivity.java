/*
 * Lets a user prove ownership of a phone number before going on to set a new password. getCode()
 * checks the number, starts a countdown on the code button and queues the send request. goForget()
 * checks the number and the code and queues the verify request. Both tasks go through
 * UserCenterManager with the same mCallBack, and doResult() tells them apart by rsp.getCmd(). The
 * field number holds the last phone entered, and it is stored with setPhone once verification
 * succeeds.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.NewPwdActivity;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.utils.ClickEvent;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.PackageInfoUtils;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.EN_MODPHONETYPE;
import com.evrinix.zxsdk.jce.ZXSDK.TPhoneBindVerifyParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TSendPhoneBindMsgParamIn;

/**
 * Two-step phone check. _CMD_SEND_PHONE_BIND_MSG sends a code and _CMD_PHONE_BIND_VERIFY
 * verifies it; only a successful _CMD_PHONE_BIND_VERIFY moves on to NewPwdActivity.
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

	public static int TYPE_MODIFY_PWD = 1;
	public static int TYPE_LOGIN = 0;
	private int goType;
	private String TAG = "ForgetPwdActivity";
	private EditText mPhoneEditText;
	private EditText mCodeEditText;
	private RelativeLayout mForgetNextButton;
	private Button mGetCodeButton;
	private TextView txtQQ;
	/**
	 * Countdown length in seconds, passed to Utils.SecondStart each time a code is requested.
	 */
	private int second = 60;
	/**
	 * Overwritten by both getCode and goForget. doResult saves it after verification, so it holds
	 * whatever number was read last when the reply arrives.
	 */
	private String number = "";
	private TextView mBackTextView;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermodel_forget);
		initView();
	}

	private void initView() {
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		// The back arrow just finishes this activity and sends no request.
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
        int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
        dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		TextView tvEdit = (TextView) findViewById(R.id.comm_bar_right_btn);
		tvEdit.setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.modify_pwd_title);

		mPhoneEditText = (EditText) findViewById(R.id.edt_forget_phone);
		mCodeEditText = (EditText) findViewById(R.id.edt_get_code);
		txtQQ = (TextView) findViewById(R.id.txt_qq);
		txtQQ.setOnClickListener(this);
		mForgetNextButton = (RelativeLayout) findViewById(R.id.btn_forget_next);
		// Both action buttons use ClickEvent and put their work in singleClick rather than
		// onClick.
		mForgetNextButton.setOnClickListener(new ClickEvent() {

			@Override
			public void singleClick(View v) {
				goForget();
			}

		});
		mGetCodeButton = (Button) findViewById(R.id.btn_get_code);
		mGetCodeButton.setOnClickListener(new ClickEvent() {

			@Override
			public void singleClick(View v) {
				getCode();
			}

		});
	}

	View.OnClickListener mBackClickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	};

	@Override
	public void onClick(View v) {
		// Only the contact link is handled here. If the package is installed it opens the URI
		// below with an ACTION_VIEW intent, otherwise it shows a short toast.
		if (v.getId() == R.id.txt_qq) {
			if (new PackageInfoUtils(this).isApkInstalled("com.tencent.mobileqq")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1")));
			} else {
				Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void getCode() {
		number = mPhoneEditText.getText().toString();
		// An invalid number only shows a toast and sends nothing. A valid number starts the button
		// countdown before the send request is queued.
		if (!Utils.checkPhone(number)) {
			Toast.makeText(getApplicationContext(), R.string.forgetpwd_reminder_phone_format_wrong,
					Toast.LENGTH_SHORT).show();
		} else {
			Utils.SecondStart(mGetCodeButton, second);
			TSendPhoneBindMsgParamIn paramIn = new TSendPhoneBindMsgParamIn();
			paramIn.setSPhoneNum(number);
			// Both requests use _MODPHONETYPE_RETRIEVE, so the send and verify calls must keep the
			// same value.
			paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_RETRIEVE);
			// send phone bind message
			String sInputString = ProtocalData.getInstance().genPostString(
					EN_CMD._CMD_SEND_PHONE_BIND_MSG, paramIn);
			// The reply comes back on mCallBack, which casts it to BaseSDKResponse and hands it to
			// doResult.
			UserCenterManager.getInstance().addTask(
					EN_CMD._CMD_SEND_PHONE_BIND_MSG, this, sInputString, false,
					mCallBack);
		}
	}

	private void goForget() {
		number = mPhoneEditText.getText().toString();
		String code = mCodeEditText.getText().toString().trim();
		// Both fields must be non-empty. The code is trimmed but the number is used as typed, both
		// here and in checkPhone.
		if (!number.equals("") && !code.equals("")) {
			if (!Utils.checkPhone(number)) {
				Toast.makeText(getApplicationContext(),
						R.string.forgetpwd_reminder_phone_format_wrong, Toast.LENGTH_SHORT).show();
			} else {
				TPhoneBindVerifyParamIn paramIn = new TPhoneBindVerifyParamIn();
				paramIn.setSPhoneNum(number);
				int iCode;
				try {
					// The server takes the code as an int. A non-numeric entry such as "12a" is
					// reported with the verify-failure text, and no request is sent.
					iCode = Integer.parseInt(code);
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(),
							String.format(getResources().getString(R.string.duola_getcode_next_fail), code),
							Toast.LENGTH_SHORT).show();
					return;
				}
				paramIn.setICode(iCode);
				paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_RETRIEVE);
				// verify phone bind code
				String sInputString = ProtocalData.getInstance().genPostString(
						EN_CMD._CMD_PHONE_BIND_VERIFY, paramIn);
				UserCenterManager.getInstance().addTask(
						EN_CMD._CMD_PHONE_BIND_VERIFY, this, sInputString,
						false, mCallBack);
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.forgetpwd_reminder_not_empty,
					Toast.LENGTH_SHORT).show();
		}

	}

	private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {

		@Override
		public void sendMsgCallBack(Object data) {
			BaseSDKResponse rsp = (BaseSDKResponse) data;
			doResult(rsp);
		}
	};

	/**
	 * Success on _CMD_SEND_PHONE_BIND_MSG needs no action because the countdown is already
	 * running. Failures show the server text with the raw code in brackets, e.g. "text[12]".
	 */
	private void doResult(BaseSDKResponse rsp) {
		int iCmd = rsp.getCmd();
		String error = "";
		// Every reply from either request logs its return code before it is checked.
		Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
		// A return code of 0 means success.
		if (rsp.getResponseRetCode() == 0) {
			if (iCmd == EN_CMD._CMD_PHONE_BIND_VERIFY) {
				// The verified number is stored before NewPwdActivity starts, and finish() takes
				// this screen off the back stack.
				UserCenterManager.getInstance().setPhone(number);
				Intent intent = new Intent(this, NewPwdActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			if (iCmd == EN_CMD._CMD_SEND_PHONE_BIND_MSG) {
				// CodeServerUtil turns the return code into text, and the raw code is added in
				// brackets.
				error = String.format(getResources().getString(R.string.duola_getcode_fail),
						CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
			} else if (iCmd == EN_CMD._CMD_PHONE_BIND_VERIFY) {
				error = String.format(getResources().getString(R.string.duola_getcode_next_fail),
						CodeServerUtil.getSting(rsp.getResponseRetCode()) + "[" + rsp.getResponseRetCode() + "]");
			}
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
		}
	}
}
