/*
 * Collects a new password twice for the phone number held by UserCenterManager, checks it locally
 * and sends a retrieve-password request through UserCenterManager. initView wires the commit
 * button to commitPwd, which builds a TRetrievePassWordParamIn, encodes it with ProtocalData and
 * queues it with mCallBack; the callback hands the reply to doResult. On a zero return code the
 * user is logged out, the phone and new password go to afterFindPwdSucceed, UserLoginActivity
 * opens and this screen finishes; otherwise a toast shows the server's error text. newPwd is kept
 * in a field because doResult runs after the reply arrives.
 */
package com.pelmevex.appstore;

import android.content.Intent;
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
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.ClickEvent;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.CodeUtil;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TRetrievePassWordParamIn;

public class NewPwdActivity extends BaseActivity {

	private String TAG = "NewPwdActivity";
	private TextView mBackTextView;
	private TextView mTitle;
	
	/** 绑定电话显示*/
	private TextView mRegisterPhoneText;
	/** 输入新密码*/
	private EditText mNewPwdEditText;
	/** 再次输入新密码*/
	private EditText mReNewPwdEditText;
	/** 确认提交*/
	private RelativeLayout mCommitPwdButton;
	
	/**
	 * Both are overwritten on every commit; newPwd must still hold the submitted value when
	 * doResult runs.
	 */
	String newPwd = "";
	String reNewPwd = "";
	
	/**
	 * Read once in onCreate and used for the display, the request and the post-success call, so
	 * all three see the same number.
	 */
	private String PhoneNumber = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_pwd);
		// Must run before initView, which puts this value into mRegisterPhoneText.
		PhoneNumber = UserCenterManager.getInstance().getPhone();
		
		initView();
	}
	
	private void initView() {
		
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		// setCompoundDrawables uses the drawable's bounds as set, so without these bounds the back
		// icon would not draw at the intended size.
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		TextView txtMore = (TextView) findViewById(R.id.comm_bar_right_btn);
		txtMore.setVisibility(View.GONE);
		
		mTitle = (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.modify_pwd_title);
		
		mRegisterPhoneText = (TextView) findViewById(R.id.txt_register_phone);
		mRegisterPhoneText.setText(PhoneNumber);
		mNewPwdEditText = (EditText) findViewById(R.id.edt_new_pwd);
		mReNewPwdEditText = (EditText) findViewById(R.id.edt_renew_pwd);
        
        mCommitPwdButton = (RelativeLayout) findViewById(R.id.btn_commit_pwd);
        mCommitPwdButton.setOnClickListener(new ClickEvent() {

			@Override
			public void singleClick(View v) {
				commitPwd();
			}
		});
	}
	
	private void commitPwd(){
		// Both inputs are trimmed first, so surrounding spaces neither count toward the length nor
		// break the match.
		newPwd = mNewPwdEditText.getText().toString().trim();
		reNewPwd = mReNewPwdEditText.getText().toString().trim();
		if(newPwd.equals("") || reNewPwd.equals("")){
			Toast.makeText(getApplicationContext(), R.string.newpwd_reminder_not_empty, Toast.LENGTH_SHORT).show();
		}else {
			// The range is inclusive and checks newPwd only: 6 or 16 characters pass, while 5 or
			// 17 are rejected; reNewPwd still has to equal it below.
			if(newPwd.length()<6 || newPwd.length()>16){
				Toast.makeText(getApplicationContext(), R.string.register_tips_pwd, Toast.LENGTH_SHORT).show();
			}else {
				if(!newPwd.equals(reNewPwd)){
					Toast.makeText(getApplicationContext(), R.string.newpwd_reminder_disaffinity, Toast.LENGTH_SHORT).show();
				}else {
					TRetrievePassWordParamIn paramIn = new TRetrievePassWordParamIn();
			    	paramIn.setSPhoneNum(PhoneNumber);
			    	paramIn.setSNewPwd(newPwd);
			    	paramIn.setSPwdConfirm(reNewPwd);
			    	// The command has to match in genPostString, addTask and the iCmd checks in
			    	// doResult. If only one of them changes, neither the success branch nor the
			    	// error text is ever reached.
			    	String sInputString = ProtocalData.getInstance().genPostString(EN_CMD._CMD_RETRIEVE_PASSWORD, paramIn);
					UserCenterManager.getInstance().addTask(EN_CMD._CMD_RETRIEVE_PASSWORD, this, sInputString, false, mCallBack);
				}
			}
		}
	}

	private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {
		
		@Override
		public void sendMsgCallBack(Object msg) {
			// The cast assumes the manager always delivers a BaseSDKResponse; any other object
			// would throw here.
			BaseSDKResponse rsp = (BaseSDKResponse) msg;
			doResult(rsp);
		}
	};
	private void doResult(BaseSDKResponse rsp){
		int iCmd = rsp.getCmd();
    	Logger.getLogger(TAG).error("enter here mCallBack | " + rsp.getResponseRetCode());
		// A return code of 0 only acts when the command is _CMD_RETRIEVE_PASSWORD. A zero code for
		// any other command does nothing.
		if (rsp.getResponseRetCode() == 0) {
			if(iCmd == EN_CMD._CMD_RETRIEVE_PASSWORD){
				// Success is announced before the session is torn down and the login screen is
				// started.
				Toast.makeText(this, CodeUtil.getSting(36), Toast.LENGTH_SHORT).show();
				UserCenterManager.getInstance().quitLogin();
				UserCenterManager.getInstance().logout();
				UserCenterManager.getInstance().afterFindPwdSucceed(PhoneNumber, newPwd);
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so Back from the login screen
				// does not return to it.
				finish();
			}
		}else{
			// The error text is only filled in for the retrieve command, so for any other command
			// the toast carries an empty string.
			String error = "";
			if(iCmd == EN_CMD._CMD_RETRIEVE_PASSWORD){
				// The server code is translated by CodeServerUtil and appended in brackets; a code
				// of 5 gives the translated text followed by "[5]", inserted into the
				// duola_getcode_fail format.
				error = String.format(getResources().getString(R.string.duola_getcode_fail), CodeServerUtil.getSting(rsp.getResponseRetCode())+"["+rsp.getResponseRetCode()+"]");
			}
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
		}
    }
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();// 返回键
		}
	};
}
