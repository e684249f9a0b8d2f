/*
 * Runs the login screen, which supports sign-in by account and password and by QQ, WeChat or
 * Weibo. A tap on the login button checks the id and password. It records them in
 * UserCenterManager and queues an _CMD_DO_LOGIN request whose reply reaches mCallBack. On success,
 * mCallBack builds mUserInfo from values the manager keeps and passes it to
 * AfterLoginSuccessByOther. The third-party paths fill the same mUserInfo field from their SDK
 * callbacks and end in the same call. Every path reports back through mLoginCallBack, which either
 * leaves the screen through affterLoginSucceed or shows a message chosen by return code.
 */
package com.pelmevex.appstore.usermodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.bean.OtherPlatformLoginUserInfo;
import com.pelmevex.appstore.bean.TUserData;
import com.pelmevex.appstore.bean.UserLoginRequestResult;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.utils.CodeServerUtil;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.MResource;
import com.pelmevex.appstore.utils.ShareSDKTools;
import com.pelmevex.appstore.utils.Utils;
import com.pelmevex.appstore.widget.BaseActivity;
import com.evrinix.zxsdk.jce.ZXSDK.EN_CMD;
import com.evrinix.zxsdk.jce.ZXSDK.TLoginParamIn;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {
	/** 登录成功后去向的键常量 */
	public static final String AFTER_LOGIN_KEY = "AFTER_LOGIN_KEY";

	/** 登录成功执行指令,退出 */
	public static final int AFTER_LOGIN_FINISH = 0;

	/** 登录成功执行指令,进入用户中心 */
	public static final int AFTER_LOGIN_USERCENTER = 1;

	/** qq登录监听 */
	private IUiListener loginListener;

	/** 登录使用信息 */
	private OtherPlatformLoginUserInfo mUserInfo;

	/** qq登录信息 */
	private UserInfo userInfo;

	/** qq登录信息 */
	private IUiListener userInfoListener;

	/**
	 * Created in initQQLoginData. Its open id and access token are set in loginListener before its
	 * QQ token is used to build the UserInfo profile request.
	 */
	private Tencent mTencent;

	/** 用户id EditView */
	private EditText mIdEditText;

	/** 用户id tip */
	private LinearLayout mIdTipsLayout;

	/** 密码 EditView */
	private EditText mPwdEditText;

	/** 登录按钮 */
	private RelativeLayout mLoginBtn;

	/** 忘记密码 */
	private TextView mForget;

	/** 注册标签 */
	private TextView mRegister;

	/** 返回标签 */
	private TextView mBackTextView;

	/** 标题标签 */
	private TextView mTitle;

	/** 被动数据加载中状态 */
	private RelativeLayout mLoadingPageLayout;

	/** 当前光标所在的EDITVIEW */
	private EditText mNowRequestFocusEditer;

	/** id tips layout */
	private RelativeLayout mClickLayout;

	/**
	 * Return code that mLoginCallBack compares against getResponseRetCode to show the id-not-exist
	 * message.
	 */
	private final int RET_PRIVATE_CHAT_NO_USER = 2; // 用户不存在

	/**
	 * Return code that mLoginCallBack maps to the login_reminder_id_wrong message.
	 */
	private final int PASSWD_INCONSISTENT = 6; // 用户密码不一致

	private String TAG = UserLoginActivity.class.getSimpleName();

	/**
	 * Ignores the message contents, so any message shows the keyboard for whichever field
	 * mNowRequestFocusEditer points to when the message is handled. onResume picks that field
	 * before sending message 0.
	 */
	private Handler resetPositionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(mNowRequestFocusEditer, 0);
		}
	};

	private TextWatcher mEventTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any edit to the id field hides the suggestion panel. Only this callback of the
			// watcher does any work.
			mClickLayout.setVisibility(View.GONE);
		}
	};

	private View.OnClickListener mLoginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both values are trimmed, so input made only of spaces counts as empty and gets the
			// not-empty reminder.
			String id = mIdEditText.getText().toString().trim();
			String pwd = mPwdEditText.getText().toString().trim();
			if (id.equals("") || pwd.equals("")) {
				showReminder(R.string.login_reminder_not_empty);
				return;
			}

			/** 检测用户信息 **/
			if (Utils.checkUsername(id) || Utils.checkPhone(id)) {
				// Accepts lengths from 6 to 16 inclusive. For example, a 5- or 17-character
				// password shows register_tips_pwd and sends nothing.
				if (!(pwd.length() < 6 || pwd.length() > 16)) {
					// TYPE_PLATFORM_DUOLA marks this as an account login, the same platform type set
					// on mUserInfo when the response arrives.
					UserCenterManager.getInstance().setUserNameInfo(id, pwd, UserCenterManager.TYPE_PLATFORM_DUOLA);
					TLoginParamIn paramIn = new TLoginParamIn();
					paramIn.setUid(id);
					paramIn.setPwd(pwd);
					paramIn.setIRoleIndex(0);

					// 账号密码登录指令
					int iCmd = EN_CMD._CMD_DO_LOGIN;
					String sInputString = ProtocalData.getInstance()
							.genPostString(iCmd, paramIn);
					// The request is queued through the manager, and its reply comes back through
					// mCallBack.
					UserCenterManager.getInstance().addTask(iCmd,
							UserLoginActivity.this, sInputString, true,
							mCallBack);
				} else {
					showReminder(R.string.register_tips_pwd);
				}

			} else {
				showReminder(R.string.login_reminder_id_format_wrong);
			}

		}
	};

	private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {

		@Override
		public void sendMsgCallBack(Object data) {
			// The cast assumes every reply delivered to this callback is a BaseSDKResponse.
			BaseSDKResponse mBaseSDKResponse = (BaseSDKResponse) data;
			int iCmd = mBaseSDKResponse.getCmd();
			StringBuilder mStringBuilder = new StringBuilder();
			mStringBuilder.append("enter here mCallBack");
			mStringBuilder.append(" | ");
			mStringBuilder.append(mBaseSDKResponse.getResponseRetCode());
			// Logged at error level whatever the return code, so a successful login also writes
			// this line.
			Logger.getLogger(TAG).error(mStringBuilder.toString());
			if (mBaseSDKResponse.getResponseRetCode() == 0) {
				// Only _CMD_DO_LOGIN is handled on success; other commands are ignored.
				switch (iCmd) {
				case EN_CMD._CMD_DO_LOGIN:
					mUserInfo = new OtherPlatformLoginUserInfo();
					mUserInfo.setPlatfromType(UserCenterManager.TYPE_PLATFORM_DUOLA);
					// The open id is taken from the "token" value the manager holds after the
					// login reply, and the name from its "username" value.
					mUserInfo.setOpenID(UserCenterManager.getInstance()
							.getSDKLoginMapParam("token"));

					mUserInfo.setName(UserCenterManager.getInstance()
							.getSDKLoginMapParam("username"));
					mUserInfo.setSex(UserCenterManager.getInstance()
							.getSex());
					// 默认头像为空
					mUserInfo.setAvatar("");
					
					// Hands the account login over to the same completion step the third-party
					// logins use, with the result going to mLoginCallBack.
					UserCenterManager.getInstance().AfterLoginSuccessByOther(
							mUserInfo, mLoginCallBack);
					break;
				}
			} else { // 登录出错

				// Builds the text as the server-code string followed by the code in brackets. For
				// code 6 that gives the text for 6 followed by "[6]".
				String responseMsg = CodeServerUtil
						.getSting(mBaseSDKResponse.getResponseRetCode())
						+ "["
						+ mBaseSDKResponse.getResponseRetCode() + "]";

				// The format string is looked up by name through MResource rather than by R id,
				// and responseMsg fills its placeholder.
				String error = String
						.format(getResources().getString(
								MResource.getIdentifier(
										UserLoginActivity.this, "string",
										"duola_login_fail")), responseMsg);
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	private UserCenterManager.UserCenterCallBack mLoginCallBack = new UserCenterManager.UserCenterCallBack() {

		@Override
		public void sendMsgCallBack(Object data) {
			UserLoginRequestResult mUserLoginRequestResult = (UserLoginRequestResult) data;
			// A null result shows nothing. With no user info, the return codes NETWORK_ERROR, 2 and 6
			// have their own messages, and every other code is shown in the unknown-error text.
			if (mUserLoginRequestResult != null) {
				// Only a result that carries user info counts as success. A result without info
				// falls through to the return-code checks.
				if (mUserLoginRequestResult != null
						&& mUserLoginRequestResult.getInfo() != null) {
					affterLoginSucceed(mUserLoginRequestResult.getInfo());
				} else {
					// 网络连接错误
					if (mUserLoginRequestResult.getResponseRetCode() == UserCenterManager.NETWORK_ERROR) {
						showReminder(R.string.network_error);
					} else if (mUserLoginRequestResult.getResponseRetCode() == RET_PRIVATE_CHAT_NO_USER) {
						showReminder(R.string.login_reminder_id_not_exist);
					} else if (mUserLoginRequestResult.getResponseRetCode() == PASSWD_INCONSISTENT) {
						showReminder(R.string.login_reminder_id_wrong);
					} else {
						// The unknown_error format receives the raw return code as its argument.
						Toast.makeText(
								getApplicationContext(),
								String.format(getResources().getString(
										R.string.unknow_error),
										mUserLoginRequestResult
												.getResponseRetCode()),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	private View.OnClickListener mIdTipsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tags are set in makeIdTips to the suggested id text. A view without a tag is
			// ignored.
			if (v.getTag() != null) {
				mIdEditText.setText(v.getTag().toString());
				mClickLayout.setVisibility(View.GONE);
			}
		}

	};

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the keyboard using the id field's window token before the activity closes.
			closeKeyboard();
			finish();
		}
	};

	private View.OnClickListener mRegisterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(UserLoginActivity.this, RegisterPhoneActivity.class);
			startActivity(intent);
			// Finishing here replaces the login screen with registration rather than stacking it
			// underneath.
			finish();
		}
	};

	private View.OnClickListener mForgetOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			intent.setClass(UserLoginActivity.this, ForgetActivity.class);
			// Passes the field's Editable as a CharSequence extra, not a String. It may be empty.
			intent.putExtra("id", mIdEditText.getText());
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usermodel_login);
		initView();
	}

	private void initView() {
		mLoadingPageLayout = (RelativeLayout) findViewById(R.id.loading_page);
		// This empty listener takes the clicks, so the views under the loading overlay cannot be
		// tapped while it is visible.
		mLoadingPageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackOnClickListener);

		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(
				R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(
				R.dimen.icon_back_height);
		// setCompoundDrawables draws with the bounds already on the drawable, so the bounds must
		// be set first or the icon has no size.
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);

		mRegister = (TextView) findViewById(R.id.comm_bar_right_btn);
		mRegister.setText(R.string.register);
		mRegister.setOnClickListener(mRegisterOnClickListener);

		mTitle = (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.login_title);

		mForget = (TextView) findViewById(R.id.login_forget_btn);
		mForget.setOnClickListener(mForgetOnClickListener);

		mClickLayout = (RelativeLayout) findViewById(R.id.click_layout);
		// Tapping the suggestion panel's background dismisses it.
		mClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mClickLayout.setVisibility(View.GONE);
			}
		});
		// Starts hidden, and makeIdTips shows it when it has a non-blank id.
		mClickLayout.setVisibility(View.GONE);

		mIdTipsLayout = (LinearLayout) findViewById(R.id.id_tips_layout);
		/** 初始化数据 **/
		mIdEditText = (EditText) findViewById(R.id.login_id);
		// 填入当前保存的用户id
		mIdEditText.setText(UserCenterManager.getInstance().getId());

		// Added after the id field is prefilled, so the prefill does not trigger the watcher.
		mIdEditText.addTextChangedListener(mEventTextWatcher);
		mPwdEditText = (EditText) findViewById(R.id.login_pwd);
		mLoginBtn = (RelativeLayout) findViewById(R.id.login_layout);
		mLoginBtn.setOnClickListener(mLoginOnClickListener);

		// 隐藏其他登录
		if (!EnvironmentConf.isShowThirdParty()) {
			// Called only when EnvironmentConf reports that third-party login should not be shown.
			hideLoginOther();
		}
	}

	/** 微信登录数据设置 */
	private void initWeCatLoginData() {

		ShareSDKTools.getInstance();
		// A fresh mUserInfo is created before authorization starts, so the listener fills a new
		// object on each attempt.
		mUserInfo = new OtherPlatformLoginUserInfo();
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		// Clears the stored WeChat account first, so showUser goes through authorization again
		// instead of reusing an old session.
		plat.getDb().removeAccount();
		// 不使用SSO授权
		plat.SSOSetting(false);
		// 设置授权事件回调
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> data) {
				PlatformDb platDB = plat.getDb();
				// Fills mUserInfo only when both it and the platform store exist. Otherwise the
				// callback does nothing.
				if (mUserInfo != null && platDB != null) {
					mUserInfo.setOpenID(platDB.getUserId());
					mUserInfo.setAccessToken(platDB.getToken());
					mUserInfo.setExpiresIn("" + platDB.getExpiresIn());
					// Platform types seen here are TYPE_PLATFORM_QQ, _WEIXIN, _SINAWEIBO and _DUOLA
					// for account login.
					mUserInfo.setPlatfromType(UserCenterManager.TYPE_PLATFORM_WEIXIN);
					mUserInfo.setSex(UserCenterManager.getInstance()
							.changeSex(platDB.getUserGender()));
					mUserInfo.setName(platDB.getUserName());
					// The avatar comes from the "headimgurl" entry of the returned user data.
					mUserInfo.setAvatar(data.get("headimgurl").toString());
					UserCenterManager.getInstance().AfterLoginSuccessByOther(
							mUserInfo, mLoginCallBack);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// Starts authorization and the user-info fetch. The result arrives in the listener set
		// above.
		plat.showUser(null);
	}

	/** 微博登录数据设置 */
	private void initWeiboLoginData() {
		ShareSDKTools.getInstance();
		mUserInfo = new OtherPlatformLoginUserInfo();
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Same flow as the WeChat login, but for Sina Weibo. The avatar is read from
		// "profile_image_url".
		plat.getDb().removeAccount();
		// 不使用SSO授权
		plat.SSOSetting(false);
		// 设置授权事件回调
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform plat, int arg1,
					HashMap<String, Object> data) {
				PlatformDb platDB = plat.getDb();
				if (mUserInfo != null && platDB != null) {
					mUserInfo.setOpenID(platDB.getUserId());
					mUserInfo.setAccessToken(platDB.getToken());
					mUserInfo.setExpiresIn("" + platDB.getExpiresIn());
					mUserInfo.setPlatfromType(UserCenterManager.TYPE_PLATFORM_SINAWEIBO);
					mUserInfo.setSex(UserCenterManager.getInstance()
							.changeSex(platDB.getUserGender()));

					mUserInfo.setName(platDB.getUserName());
					mUserInfo.setAvatar(data.get("profile_image_url")
							.toString());
					UserCenterManager.getInstance().AfterLoginSuccessByOther(
							mUserInfo, mLoginCallBack);
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		plat.showUser(null);
	}

	private void hideLoginOther() {
	}

	/** 设置qq登录数据 */
	private void initQQLoginData() {
		final String mTencent_APP_ID = "YOUR_QQ_APP_ID";
		mUserInfo = new OtherPlatformLoginUserInfo();
		// mUserInfo is reset before the Tencent instance is created, and the two listeners below
		// fill it in two steps.
		mTencent = Tencent.createInstance(mTencent_APP_ID, this);
		// 登陆监听器
		loginListener = new IUiListener() {
			@Override
			public void onComplete(Object value) {
				if (null == value) {
					return;
				}
				try {
					JSONObject jo = (JSONObject) value;
					int ret = jo.getInt("ret");
					if (ret == 0) {
						String openID = jo.getString("openid");
						String accessToken = jo
								.getString("access_token");
						String expires = jo
								.getString("expires_in");

						mTencent.setOpenId(openID);
						mTencent.setAccessToken(accessToken, expires);

						if (mUserInfo != null) {
							mUserInfo.setOpenID(openID);
							mUserInfo.setAccessToken(accessToken);
							mUserInfo.setExpiresIn(expires);
							mUserInfo.setPlatfromType(UserCenterManager.TYPE_PLATFORM_QQ);
						}

						userInfo = new UserInfo(UserLoginActivity.this,
								mTencent.getQQToken());
						// userInfoListener is read from its field when this runs. It is assigned
						// later in this method, which has returned before any login result can
						// arrive.
						userInfo.getUserInfo(userInfoListener);
						return;
					}

				} catch (Exception e) {
					// Exceptions are printed, and no completion call is made.
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError arg0) {
			}

		};

		// 获取qq用户信息的监听器
		userInfoListener = new IUiListener() {
			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
				if (null == arg0) {
					return;
				}
				try {
					JSONObject jo = (JSONObject) arg0;
					int ret = jo.getInt("ret");

					if (ret == 0) {
						String nickName = jo
								.getString("nickname");
						String gender = jo.getString("gender");
						String avatar = jo
								.getString("figureurl_qq_2")
								.replace("\\/", "/");

						if (mUserInfo != null) {
							mUserInfo.setName(nickName);
							mUserInfo.setSex(UserCenterManager.getInstance()
									.changeSex(gender));
							mUserInfo.setAvatar(avatar);
						}
						UserCenterManager.getInstance().AfterLoginSuccessByOther(
								mUserInfo, mLoginCallBack);
						return;
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel() {
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101: qq登录请求码
		if (requestCode == 11101) {
			// Routes the QQ result to loginListener. Results with any other request code are not
			// passed to super.
			Tencent.handleResultData(data, loginListener);
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * 提示信息
	 * 
	 * @param stringId
	 *            提示文字的资源id
	 */
	private void showReminder(int stringId) {
		Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Function : 成功登录后,按传入的指令进入用户中心界面,并退出登陆界面.
	 * 
	 * @param info
	 *            传入登录的用户信息
	 */
	private void affterLoginSucceed(TUserData info) {

		// Defaults to opening the user center when the intent has no AFTER_LOGIN_KEY extra.
		int flag = AFTER_LOGIN_USERCENTER;

		Intent getIntent = getIntent();
		if (getIntent != null) {
			flag = getIntent.getIntExtra(AFTER_LOGIN_KEY,
					AFTER_LOGIN_USERCENTER);
			// The extra is removed after being read, so a later read of this intent falls back to
			// the default. For example, a flag of AFTER_LOGIN_FINISH (0) skips the user center and
			// only finishes.
			getIntent.removeExtra(AFTER_LOGIN_KEY);
		}

		if (flag == AFTER_LOGIN_USERCENTER) {
			Intent intent = new Intent();
			intent.setClass(UserLoginActivity.this, UserCenterActivity.class);
			startActivity(intent);
		}

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 展现邮箱补全提示
	 * 
	 * @param id
	 *            当前输入的用户id
	 */
	private void makeIdTips(String id) {
		// A null or blank id hides the panel and leaves any old suggestions in place.
		if (id == null || id.trim().equals("")) {
			mClickLayout.setVisibility(View.GONE);
			return;
		}

		// Removes the previous suggestions before the new list is built.
		mIdTipsLayout.removeAllViewsInLayout();
		mIdTipsLayout.requestLayout();
		mClickLayout.setVisibility(View.VISIBLE);

		// Each suggestion from Utils.mailReminderUtil becomes one tappable row.
		List<String> reminderStrings = Utils.mailReminderUtil(id);

		for (int i = 0; i < reminderStrings.size(); i++) {
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipTopx(30));
			params.setMargins(Utils.dipTopx(14), 0, 0, 0);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setOnClickListener(mIdTipsClickListener);
			textView.setText(reminderStrings.get(i));
			// The tag holds the suggestion text that mIdTipsClickListener copies into the id
			// field.
			textView.setTag(reminderStrings.get(i));
			mIdTipsLayout.addView(textView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the loading overlay each time the screen resumes.
		mLoadingPageLayout.setVisibility(View.GONE);

		mNowRequestFocusEditer = mIdEditText;
		// If the id field is already filled, for example by the saved id, focus and the keyboard
		// go to the password field instead.
		if (!mIdEditText.getText().toString().trim().equals("")) {
			mNowRequestFocusEditer = mPwdEditText;
			mPwdEditText.requestFocus(); // 聚焦到下一栏目,有利于提升体验
		}
		resetPositionHandler.sendEmptyMessage(0);

	}

	private void closeKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The id field's window token is used, which hides the keyboard for the whole window
		// whichever field has focus.
		inputMethodManager.hideSoftInputFromWindow(
				mIdEditText.getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
