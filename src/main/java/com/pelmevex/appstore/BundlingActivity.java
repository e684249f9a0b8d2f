/*
 * Validates the phone and code typed into two fields, builds a bind request with the login openid
 * and queues it through UserCenterManager with one shared callback. getCode sends
 * _CMD_SEND_PHONE_MOD_MSG and goBundling sends _CMD_USER_MOD_PHONE, both with the bind mod type.
 * Each of them overwrites number first, and the callback reads that field when the bind succeeds.
 * Only a successful bind closes the screen; every failure stays on it with a toast.
 */
package com.pelmevex.appstore;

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
import com.evrinix.zxsdk.jce.ZXSDK.TSendPhoneModMsgParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.TUserModPhoneParamIn;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.EN_MODPHONETYPE;

/**
 * Two-step phone binding for the logged-in account: request a code (_CMD_SEND_PHONE_MOD_MSG),
 * then submit the phone and code (_CMD_USER_MOD_PHONE). Both requests report to mCallBack.
 */
public class BundlingActivity extends BaseActivity{
	private EditText phoneEditText;
	private EditText codeEditText;
	
	private RelativeLayout btnbundlingNext;
	
	private Button btnGetCode;
	
	private TextView mBackTextView;
	
	private TextView mTitle;
	
	/**
	 * Holds the phone typed in the latest step. The callback reads it after _CMD_USER_MOD_PHONE
	 * succeeds, so it must be set before the task is queued.
	 */
	private String number = "";
	
	/**
	 * Logger tag used by the callback when it logs each response code.
	 */
	private String TAG = "bundlingActivity";
	
	/**
	 * Count passed to Utils.SecondStart with the code button each time a code request goes out;
	 * nothing here changes it.
	 */
	private int second = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bundling);
		initView();
	}
	
	/**
	 * Wires the shared title bar (back arrow sized from the icon_back dimens, right button hidden)
	 * and the two action views. Both actions go through ClickEvent.singleClick rather than a plain
	 * onClick.
	 */
	private void initView(){
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		TextView rightTextView = (TextView) findViewById(R.id.comm_bar_right_btn);
		rightTextView.setVisibility(View.GONE);
		mTitle= (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.phone_number_title);
		
		phoneEditText = (EditText) findViewById(R.id.edt_bundling_phone);
		codeEditText = (EditText) findViewById(R.id.edt_bundling_code);
		
		btnbundlingNext = (RelativeLayout) findViewById(R.id.btn_bundling_next);
		btnGetCode = (Button) findViewById(R.id.btn_get_code);
		
		btnGetCode.setOnClickListener(new ClickEvent() {

			@Override
			public void singleClick(View view) {
				 getCode();
			}
		});


		btnbundlingNext.setOnClickListener(new ClickEvent() {

			@Override
			public void singleClick(View view) {
				goBundling();
			}
		});
	}
	
	/******************绑定逻辑*****************************/
	private void goBundling(){
		// Writing number here, before validation, means even a rejected attempt replaces the phone
		// that the callback will later report.
		number = phoneEditText.getText().toString();
		String code = codeEditText.getText().toString();
		// Only exactly empty text is caught here; a value made of spaces moves on to the format
		// checks.
		if(number.equals("") || code.equals("")){
			Toast.makeText(getApplicationContext(),CodeUtil.getSting(61), Toast.LENGTH_SHORT).show();
		} else {
			if(!Utils.checkPhone(number)){
				Toast.makeText(getApplicationContext(),R.string.forgetpwd_reminder_phone_format_wrong, Toast.LENGTH_SHORT).show();
			} else {
				if(Utils.isValideCode(code)){
					int cmd = EN_CMD._CMD_USER_MOD_PHONE;
					TUserModPhoneParamIn  paramIn = new  TUserModPhoneParamIn();
					paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
					paramIn.setSPhoneNum(number);
					// The code travels as an int, so leading zeros are dropped, e.g. a typed
					// "0123" is sent as 123.
					paramIn.setICode(Integer.parseInt(code));
					paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_BIND);
					
					String sInputString = ProtocalData.getInstance()
							.genPostString(cmd, paramIn);
					UserCenterManager.getInstance().addTask(cmd, this, sInputString, false,
							mCallBack);
				} else {
					Toast.makeText(getApplicationContext(),CodeUtil.getSting(63), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void getCode(){
		number = phoneEditText.getText().toString();
		if(number.equals("")){
			Toast.makeText(getApplicationContext(),CodeUtil.getSting(64), Toast.LENGTH_SHORT).show();
		} else {
			if(!Utils.checkPhone(number)){
				Toast.makeText(getApplicationContext(),R.string.forgetpwd_reminder_phone_format_wrong, Toast.LENGTH_SHORT).show();
			} else {
				// Started before the request is queued, so it runs whether or not the send later
				// fails.
				Utils.SecondStart(btnGetCode, second);
				
				int cmd = EN_CMD._CMD_SEND_PHONE_MOD_MSG;
				TSendPhoneModMsgParamIn  paramIn = new  TSendPhoneModMsgParamIn();
				paramIn.setSOpenId(UserCenterManager.getInstance().getLoginMapParam("openid"));
				paramIn.setSPhoneNum(number);
				paramIn.setIModType(EN_MODPHONETYPE._MODPHONETYPE_BIND);
				
				String sInputString = ProtocalData.getInstance()
						.genPostString(cmd, paramIn);
				UserCenterManager.getInstance().addTask(cmd, this, sInputString, false,mCallBack);
			}
		}
	}
	
	
	private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {
		
		@Override
		public void sendMsgCallBack(Object data) {
			// Both commands arrive here. A zero code is acted on only for _CMD_USER_MOD_PHONE. A
			// non-zero code for either shows the failure toast with the server text and the code
			// in brackets.
			BaseSDKResponse rsp = (BaseSDKResponse)data;
			int iCmd = rsp.getCmd();
			// Every response is logged at error level, successes included.
			Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
			if(rsp.getResponseRetCode() == 0){
				if(iCmd == EN_CMD._CMD_USER_MOD_PHONE){
					// number is read at reply time, so it holds the phone from the latest
					// goBundling or getCode call.
					UserCenterManager.getInstance().afterBindPhoneSucceed(true,number);
					// The server text and bracketed code go to getString as its format argument,
					// and the outer String.format gets no arguments. For example, code 0 fills the
					// placeholder with the text for 0 followed by "[0]".
					String info = String.format(getResources().getString(R.string.duola_user_bindphone_success,
							CodeServerUtil.getSting(rsp.getResponseRetCode())+"["+rsp.getResponseRetCode()+"]"));
					Toast.makeText(getApplicationContext(), info,
							Toast.LENGTH_SHORT).show();
					
					// Closes the screen only after a successful bind; failures leave the fields in
					// place for another try.
					finish();
				}
			} else {
				String error = String.format(getResources().getString(R.string.duola_user_bindphone_fail,
						CodeServerUtil.getSting(rsp.getResponseRetCode())+"["+rsp.getResponseRetCode()+"]"));
        		Toast.makeText(getApplicationContext(), error,
					Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/************************点击事件**********************************/
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		// Back just finishes the activity, and the typed input is discarded.
		public void onClick(View v) {
			finish();
		}
	};
}
