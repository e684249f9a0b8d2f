/*
 * Screen for removing the phone number bound to the logged-in account. The number comes from the
 * launching intent's phone extra. The get-code button checks that number and sends the code
 * request, while the next button checks the typed code and asks for confirmation before sending
 * the unbind request. Both requests go through UserCenterManager.addTask with the login openid and
 * the same mCallBack. On a successful unbind, mCallBack reports it through afterBindPhoneSucceed,
 * shows a toast and closes the screen; on any failure it toasts the server's message and code.
 */
package com.pelmevex.appstore;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.ClickEvent;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.CodeUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.menu.CustomDialog;
import com.evrinix.zxsdk.jce.ZXSDK.TSendPhoneModMsgParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TUserModPhoneParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.EN_MODPHONETYPE;

/**
 * Unbinds the user's phone number in two steps. First an SMS code is requested
 * (_CMD_SEND_PHONE_MOD_MSG), then the unbind is confirmed with that code (_CMD_USER_MOD_PHONE,
 * _MODPHONETYPE_UNBIND).
 */
public class UnbundlingActivity extends BaseActivity{
	private EditText codeEditText;
	private RelativeLayout btnUnbundlingNext;
	private TextView phoneEditText;
	private Button btnGetCode;
	/**
	 * Phone number being unbound; it is set from the intent extra in onCreate and not changed
	 * anywhere else on this screen.
	 */
	private String number = "";
	/**
	 * Last code read from the input field by goUnbundling; the confirm handler and
	 * onActivityResult parse it as an int.
	 */
	private String code = "";
	private String TAG = "UnbundlingActivity";
	/**
	 * Countdown value passed to Utils.SecondStart each time a code is requested.
	 */
	private int second = 60;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbundling);
		// The launching intent must carry extras with the phone key; the value is shown read-only
		// in phoneEditText.
		number = getIntent().getExtras().getString("phone");
		initView();
	}

	private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {
		@Override
		public void sendMsgCallBack(Object data) {
			BaseSDKResponse rsp = (BaseSDKResponse) data;
			int iCmd = rsp.getCmd();
			
			Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());

			// A zero return code is success; any other code, for either command, goes to the
			// failure toast.
			if(rsp.getResponseRetCode() == 0){
				switch(iCmd){
				// send verification code
				case EN_CMD._CMD_SEND_PHONE_MOD_MSG: break;
				// modify bound phone
				case EN_CMD._CMD_USER_MOD_PHONE:
					// Tells UserCenterManager the binding changed, passing false and an empty
					// number, before the toast and finish.
					UserCenterManager.getInstance().afterBindPhoneSucceed(false,"");
					// The server text and the code are joined as text[code] and passed to
					// getString as its format argument.
					String info = String.format(getResources().getString(R.string.duola_user_unbind_success, CodeServerUtil.getSting(rsp.getResponseRetCode()) + 
							"[" + rsp.getResponseRetCode() + "]"));
					Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
					finish();
					break;
				default: break;
				}
			}else{
				String error = String.format(getResources().getString(R.string.duola_user_unbind_fail, CodeServerUtil.getSting(rsp.getResponseRetCode()) + 
						"[" + rsp.getResponseRetCode() + "]"));
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private TextView mBackTextView;
	private void initView() {
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		//init right button
		TextView mMenubutton = (TextView) findViewById(R.id.comm_bar_right_btn);    
	    mMenubutton.setVisibility(View.GONE);
		
		mTitle = (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.unphone_number_title);
		
		phoneEditText = (TextView)findViewById(R.id.edt_unbundling_phone);
		codeEditText = (EditText)findViewById(R.id.edt_unbundling_code);
		
		phoneEditText.setText(number);
		
		btnUnbundlingNext = (RelativeLayout)findViewById(R.id.btn_unbundling_next);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(new ClickEvent() {
			@Override
			public void singleClick(View v) {
				getCode();
				
			}
		});
		btnUnbundlingNext.setOnClickListener(new ClickEvent() {
			@Override
			public void singleClick(View v) {
				goUnbundling();
			}
		});
	}
	
	private void goUnbundling() {
		code = codeEditText.getText().toString();
		// An empty number or code, and a code that fails Utils.isValideCode, each get their own
		// CodeUtil message; only input passing both checks reaches the confirmation dialog.
		if (number.equals("") || code.equals("")) {
			Toast.makeText(getApplicationContext(), CodeUtil.getSting(61),
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isValideCode(code)) {
			Toast.makeText(getApplicationContext(), CodeUtil.getSting(63),
					Toast.LENGTH_SHORT).show();
		} else {
			UnbundlingDialog();
		}
	}
	
	private void UnbundlingDialog() {
		final CustomDialog dialog = new CustomDialog(PelmevexApplication.getInstance());
		dialog.setMessage(R.string.duola_unbundling_tips);
		dialog.setTitle("解除绑定");
		dialog.setPositiveButton(R.string.forgetpwd_ok,
				new View.OnClickListener() {
					public void onClick(View v) {
						int cmd = EN_CMD._CMD_USER_MOD_PHONE;
						TUserModPhoneParamIn paramIn = new TUserModPhoneParamIn();
						paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
						paramIn.setSPhoneNum(number);
						// The code was checked by Utils.isValideCode in goUnbundling before this
						// dialog opened; parseInt throws NumberFormatException on text that is not
						// an int.
						paramIn.setICode(Integer.parseInt(code));
						paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_UNBIND);
						String sInputString = ProtocalData.getInstance().genPostString(cmd, paramIn);
						// The reply arrives later in mCallBack as _CMD_USER_MOD_PHONE; the dialog
						// closes right after queuing, not after the reply.
						UserCenterManager.getInstance().addTask(cmd, UnbundlingActivity.this, sInputString, false, mCallBack);
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(R.string.using_not_wifi_cancel,
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	private void getCode() {
		if (!Utils.checkPhone(number)) {
			Toast.makeText(getApplicationContext(),
					R.string.forgetpwd_reminder_phone_format_wrong, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The countdown starts before the request is queued, so it runs even if the send later
			// fails.
			Utils.SecondStart(btnGetCode, second);
			int cmd = EN_CMD._CMD_SEND_PHONE_MOD_MSG;
			TSendPhoneModMsgParamIn paramIn = new TSendPhoneModMsgParamIn();
			paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
			paramIn.setSPhoneNum(number);
			paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_UNBIND);
			String sInputString = ProtocalData.getInstance().genPostString(cmd, paramIn);
			// A successful reply to this command only reaches a plain break in mCallBack; a
			// failure shows a toast.
			UserCenterManager.getInstance().addTask(cmd, UnbundlingActivity.this, sInputString, false, mCallBack);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with RESULT_OK sends the same unbind request as the dialog's confirm
		// button, using the code last read in goUnbundling.
		if (RESULT_OK == resultCode && 0 == requestCode) {
			int cmd = EN_CMD._CMD_USER_MOD_PHONE;
			TUserModPhoneParamIn paramIn = new TUserModPhoneParamIn();
			paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
			paramIn.setSPhoneNum(number);
			paramIn.setICode(Integer.parseInt(code));
			paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_UNBIND);
			String sInputString = ProtocalData.getInstance().genPostString(cmd, paramIn);
			UserCenterManager.getInstance().addTask(cmd, UnbundlingActivity.this, sInputString, false, mCallBack);
			
		}
	}
}
