/*
 * Lets the user send feedback text, with an optional phone number or email, through
 * AppStoreManager. The submit handler checks the input, shows a loading layer, sets isClickSubmit
 * and calls asyncLoadFeedBack. The EVENT_FEEDBACK_SUBMINT listener registered in onCreate then
 * hides the layer, clears the flag and, on a non-null result, shows a toast and closes the screen.
 * The listener is removed in onDestroy.
 */
package com.pelmevex.appstore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private TextView mBackTextView,mSubmit,mTitle;
	private EditText mDescribeText,mContactText;
	private RelativeLayout mLoadinglayout;
	/**
	 * Description length limits in characters, both inclusive: 4 to 200 characters may be sent.
	 */
	private final int mDescribeTextMaxSize=200;
	private final int mDescribeTextMinSize=4;
	
	
	
	private AppStoreManager.OnEventListener  mEventListener = new AppStoreManager.OnEventListener() {
		
		@Override
		public void onEvent(Message msg) {
			switch(msg.what){
			    case AppStoreManager.OnEventListener.EVENT_FEEDBACK_SUBMINT:{
			    	// Only a non-null result counts as a successful submit; after a failure the user can send again.
			    	mLoadinglayout.setVisibility(View.GONE);
			    	isClickSubmit=false;
			    	if(msg.obj!=null){
			    		Toast.makeText(getApplicationContext(), R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
			    		onBackPressed();
			    	}
			    	break;
			    }
			}
		}
	};

	@Override
	protected void onDestroy() {
		AppStoreManager.getInstance().removeOnEventListener(mEventListener);
		super.onDestroy();
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		initView();
		AppStoreManager.getInstance().addOnEventListener(mEventListener);
	}
	
	/**
	 * Set while a request is sent so that repeat taps don't submit twice. Success closes the
	 * screen.
	 */
	private boolean isClickSubmit=false;
	private void initView(){
		mBackTextView = (TextView)findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		mSubmit = (TextView)findViewById(R.id.comm_bar_right_btn);
		mSubmit.setText(R.string.feedback_submit);
		mSubmit.setOnClickListener(mSubmitClickEvent);
		mTitle = (TextView)findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.feedback_title);
		mDescribeText = (EditText)findViewById(R.id.describe_text);
		mContactText = (EditText)findViewById(R.id.contact_text);
		// The contact field is prefilled with the logged-in user's name only when that name passes
		// the email check.
		if(UserCenterManager.getInstance().getIsLogin() && UserCenterManager.getInstance().getUserData() != null 
				&& Utils.checkEmail(UserCenterManager.getInstance().getUserData().getSUserName())){
			mContactText.setText(UserCenterManager.getInstance().getUserData().getSUserName());
		}
		mLoadinglayout = (RelativeLayout)findViewById(R.id.loading_page);
	}
	
	
	
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	
	View.OnClickListener mSubmitClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isClickSubmit){
				String describe = mDescribeText.getText().toString();
				// Text under 4 characters shows a warning toast; text over 200 is not sent and
				// shows no message.
				if(describe.length()>=mDescribeTextMinSize && describe.length()<=mDescribeTextMaxSize){
					String contact =  mContactText.getText().toString().trim();
					// An empty or all-space contact is sent as null; any other text must pass the
					// phone or email check, or a toast is shown and nothing is sent.
					if(contact.equals("")){
						contact=null;
					}else{
						if(!checkMobileNumber(contact) && !Utils.checkEmail(contact)){  //检查联系方式是否正确
							Toast.makeText(getApplicationContext(), R.string.feedback_phone_warning, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The flag is set only after validation, so rejected input can be corrected
					// and sent again at once.
					mLoadinglayout.setVisibility(View.VISIBLE);
					isClickSubmit=true;
					AppStoreManager.getInstance().asyncLoadFeedBack(contact,describe);
				}else{
					if(describe.length() < mDescribeTextMinSize){
						Toast.makeText(getApplicationContext(), R.string.feedback_submit_not_enough_size, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	
	
	private  boolean checkMobileNumber(String mobileNumber){
		boolean flag = false;
		try{
			// Must match the whole string: either 1 followed by ten digits, e.g. 13812345678, or 7
			// to 8 digits after an optional prefix made of a + code, an area code in optional
			// brackets and an optional dash, e.g. "+86(010)-12345678". The catch turns any
			// exception into false.
			Pattern regex = Pattern.compile("1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}");
			Matcher matcher = regex.matcher(mobileNumber);
			flag = matcher.matches();
		}catch(Exception e){
			flag = false;
		}
		return flag;
	}

}
