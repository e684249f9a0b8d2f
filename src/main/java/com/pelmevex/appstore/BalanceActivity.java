/*
 * Top-up screen: the user picks an amount from a radio group or enters a custom one, then pays by
 * bank card through the UnionPay plugin or by Alipay, or opens a phone-card screen; a text view
 * also offers to dial a support number. For the first two, the checked button's text is packed
 * with the app id and the logged-in user's openid and token into a TOrderInfo, serialized to JSON,
 * Base64-encoded and posted to the getorder servlet. A ret of "0" in the reply comes with an order
 * string that is handed to the matching payment SDK. Alipay's result returns through mHandler,
 * UnionPay's through onActivityResult, and both end as toasts.
 */
package com.pelmevex.appstore;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.pelmevex.appstore.bean.TOrderInfo;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.Base64Coder;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.PayResult;
import com.pelmevex.appstore.utils.SdkHttpListener;
import com.pelmevex.appstore.utils.SdkHttpTask;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.MyRadioGroup;
import com.pelmevex.appstore.widget.menu.BalanceDialog;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心
 */
public class BalanceActivity extends BaseActivity implements
		View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {
	/**
	 * Drawable ids of the three pay buttons; each also becomes its Button's view id, which is how
	 * onClick tells them apart.
	 */
	private int[] mButtonds;
	/**
	 * The single order request in flight; a new request cancels it, and both listener callbacks
	 * reset it to null.
	 */
	private SdkHttpTask sSdkHttpTask;
	private LinearLayout lineButton;
	private TextView mCallTextView,mBackTextView;
	private RadioButton rbDiv;
	/**
	 * Amount text taken from the checked radio button just before each order request.
	 */
	private String needPayAmount = "0";

	private MyRadioGroup radioGroup;
	/**
	 * The preset amount button last checked, restored when the custom button is tapped while still
	 * showing its placeholder label.
	 */
	private RadioButton lastButton;

	/**
	 * Protocol passed to EnvironmentConf when building the order URL.
	 */
	private String protocal = "https";
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Message 1 carries the Alipay result string. Messages 2 to 4 only toast msg.obj; onActivityResult
	 * posts them for the UnionPay result.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// PayResult parses the raw Alipay result string; success toasts and closes the
				// screen.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (resultStatus.equals("9000")) {
					Toast.makeText(BalanceActivity.this, "充值成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					Toast.makeText(BalanceActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case 2: {
				Toast.makeText(BalanceActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				Toast.makeText(BalanceActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 4: {
				Toast.makeText(BalanceActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);

		findViews();
		initData();
	}

	private void findViews() {
		mBackTextView=(TextView)findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		// Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
		// variant, draws nothing without them.
		Drawable dw=getResources().getDrawable(R.drawable.icon_more2);
		int iWidth=getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight=getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0,iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		rbDiv = (RadioButton) findViewById(R.id.rb_div);
		lineButton = (LinearLayout) findViewById(R.id.btn_line);
		mCallTextView = (TextView) findViewById(R.id.tv_call);

		radioGroup = (MyRadioGroup) findViewById(R.id.mrg_money);
		// 默认是10元按钮
		lastButton = (RadioButton) findViewById(R.id.rb_10);

		radioGroup.setOnCheckedChangeListener(this);
		rbDiv.setOnClickListener(this);
		mCallTextView.setOnClickListener(this);

	}

	private void initData() {
		mButtonds = new int[] { R.drawable.duola_btn_bank_selector,
				R.drawable.duola_btn_alipay_selector,
				R.drawable.duola_btn_phonecard_selector };
		// Builds the bank, Alipay and phone-card buttons at runtime in that order, each wired to
		// this activity's onClick.
		for (int i = 0; i < mButtonds.length; i++) {
			Button img = new Button(this);
			img.setBackgroundResource(mButtonds[i]);
			img.setId(mButtonds[i]);
			img.setOnClickListener(this);
			lineButton.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.drawable.duola_btn_bank_selector) {
			bankPay();
		} else if (v.getId() == R.drawable.duola_btn_alipay_selector) {
			aliPay();
		} else if (v.getId() == R.drawable.duola_btn_phonecard_selector) {
			phonecardPay();
		} else if (v.getId() == R.id.tv_call) {
			call();
		} else if (v.getId() == R.id.rb_div) {
			String temp = ((RadioButton) v).getText().toString();
			// The placeholder label means no custom amount is set yet, so re-checking lastButton
			// keeps a real amount selected if the dialog is cancelled.
			if (temp.equals("自定义金额(1-9999元)")) {
				// 选中自定义金额时，先回到上一次选中的金额按钮
				lastButton.setChecked(true);
			}
			// The dialog is built on the application context rather than on this activity.
			final BalanceDialog dialog = new BalanceDialog(
					PelmevexApplication.getInstance());
			dialog.setPositiveButton(R.string.forgetpwd_ok,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String money = dialog.getMessage();
							if ("".equals(money)) {
								Toast.makeText(BalanceActivity.this, "输入不能为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Accepts only 1 to 9999: "0" or "10000" toasts and leaves the dialog
							// open, while "50" becomes the custom button's text and checks it, so
							// the next order sends 50.
							if (Integer.parseInt(money) < 1
									|| Integer.parseInt(money) > 9999) {
								Toast.makeText(BalanceActivity.this, "输入的自定义金额在(1-9999元)之间",
										Toast.LENGTH_SHORT).show();
								return;
							}
							rbDiv.setText(money);
							rbDiv.setChecked(true);
							dialog.dismiss();
						}
					});

			dialog.setNegativeButton(R.string.using_not_wifi_cancel,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}
    View.OnClickListener mBackClickEvent=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();	
		}
	};
	/**
	 * Dials whatever number the tv_call text shows, after the user confirms; ACTION_DIAL opens the
	 * dialer without placing the call.
	 */
	private void call() {
		final CustomDialog dialog = new CustomDialog(
				PelmevexApplication.getInstance());
		dialog.setMessage(R.string.duola_call_tips);
		dialog.setTitle("联系客服");

		dialog.setPositiveButton(R.string.forgetpwd_ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri teluri = Uri.parse("tel:"
								+ mCallTextView.getText().toString());
						intent.setData(teluri);
						startActivity(intent);
						dialog.dismiss();
					}
				});

		dialog.setNegativeButton(R.string.using_not_wifi_cancel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Pay-type codes sent to the server as the order's type field.
	 */
	private static final String Type_AliPay = "1";
	private static final String Type_BankPay = "2";
	private static final String Type_CardPay = "4";

	/**
	 * Phone-card payment makes no order request here; PhoneCardActivity takes over.
	 */
	private void phonecardPay() {
		Intent i = new Intent(this, PhoneCardActivity.class);
		startActivity(i);
	}

	private void aliPay() {
		// The amount is the checked button's text, so either a preset button's label or the custom
		// amount entered earlier is what gets sent.
		needPayAmount = ((RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId())).getText().toString();
		String servlet = "getorder";
		String url = EnvironmentConf.getWebServerUrl(protocal, servlet);
		TOrderInfo orderInfo = new TOrderInfo();
		orderInfo.setAppid("" + EnvironmentConf.getAppID());
		orderInfo.setOpenid(UserCenterManager.getInstance().getLoginMapParam(
				"openid"));
		orderInfo.setToken(UserCenterManager.getInstance().getLoginMapParam(
				"token"));
		orderInfo.setAmount("" + needPayAmount);
		orderInfo.setType(Type_AliPay);
		// The order travels as Base64 of TOrderInfo's fastjson form in a single "orderinfo" form
		// field.
		String dataString = Base64Coder.encodeString(JSON.toJSONString(orderInfo));
		ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
		mparams.add(new BasicNameValuePair("orderinfo", dataString));
		mLoadingDialog = ProgressDialog.show(BalanceActivity.this, "",
				"正在努力的获取订单中,请稍候...", true);
		if (sSdkHttpTask != null)
			sSdkHttpTask.cancel(true);
		sSdkHttpTask = new SdkHttpTask(this);
		sSdkHttpTask.doPost(new SdkHttpListener() {

			@Override
			public void onResponse(String Content) {
				// The loading dialog is closed first so it goes away even when the reply is null
				// or malformed.
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("PayMainActivity", "onResponse=" + Content);
				sSdkHttpTask = null;
				if (Content == null)
					return;
				try {
					JSONObject jsonObject = new JSONObject(Content);
					// ret must equal "0", case ignored; any other value, or a missing key or bad
					// JSON caught below, toasts an order failure.
					if ((jsonObject.getString("ret")).compareToIgnoreCase("0") == 0) {
						final String sOrder = jsonObject.getString("orderinfo");
						// PayTask.pay runs off the main thread, and its result comes back as
						// message 1 so mHandler shows it on the thread that created the handler.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(BalanceActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(sOrder, true);
								Log.i("alipay", "result = " + result);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 在子线程中调用支付
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else {
						Toast.makeText(BalanceActivity.this, "获取订单失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(BalanceActivity.this, "获取订单失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelled() {
				sSdkHttpTask = null;
			}
		}, mparams, url);
	}

	/**
	 * Same order request as aliPay but with Type_BankPay; the reply's orderinfo is used as the
	 * UnionPay transaction number tn.
	 */
	private void bankPay() {
		needPayAmount = ((RadioButton) findViewById(radioGroup
				.getCheckedRadioButtonId())).getText().toString();
		String servlet = "getorder";
		String url = EnvironmentConf.getWebServerUrl(protocal, servlet);
		TOrderInfo orderInfo = new TOrderInfo();
		orderInfo.setAppid("" + EnvironmentConf.getAppID());
		orderInfo.setOpenid(UserCenterManager.getInstance().getLoginMapParam(
				"openid"));
		orderInfo.setToken(UserCenterManager.getInstance().getLoginMapParam(
				"token"));
		orderInfo.setAmount("" + needPayAmount);
		orderInfo.setType(Type_BankPay);
		String dataString = Base64Coder.encodeString(JSON.toJSONString(orderInfo));
		ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
		mparams.add(new BasicNameValuePair("orderinfo", dataString));
		mLoadingDialog = ProgressDialog.show(BalanceActivity.this, "",
				"正在努力的获取订单中,请稍候...", true);
		if (sSdkHttpTask != null)
			sSdkHttpTask.cancel(true);
		sSdkHttpTask = new SdkHttpTask(this);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String Content) {
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();
				Log.e("BalanceActivity", "onResponse=" + Content);
				sSdkHttpTask = null;
				if (Content == null)
					return;
				try {
					JSONObject jsonObject = new JSONObject(Content);
					if ((jsonObject.getString("ret")).compareToIgnoreCase("0") == 0) {
						String tn = jsonObject.getString("orderinfo");
						String mMode = "00";

						// The payment outcome arrives later in onActivityResult. When startPay
						// returns -1 and the plugin installs, the same tn and mode are retried; a
						// failed install toasts and stops.
						int ret = UPPayAssistEx.startPay(BalanceActivity.this, null,
								null, tn, mMode);
						// -1: 支付插件未安装
						if (ret == -1) {
							if (!UPPayAssistEx
									.installUPPayPlugin(BalanceActivity.this)) {
								Toast.makeText(BalanceActivity.this, "支付插件安装失败",
										Toast.LENGTH_SHORT).show();
							} else {
								UPPayAssistEx.startPay(BalanceActivity.this, null,
										null, tn, mMode);
							}
						}
					} else {
						Toast.makeText(BalanceActivity.this, "获取订单失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(BalanceActivity.this, "获取订单失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelled() {
				sSdkHttpTask = null;
			}
		}, mparams, url);
	}

	/** The UnionPay plugin answers here, with pay_result "success", "fail" or "cancel". */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent or extra, or any other value, posts nothing; the literal-first comparisons
		// keep a null from throwing.
		String payResult = data == null ? null : data.getStringExtra("pay_result");
		if ("success".equalsIgnoreCase(payResult)) {
			mHandler.obtainMessage(2, "充值成功").sendToTarget();
		} else if ("fail".equalsIgnoreCase(payResult)) {
			mHandler.obtainMessage(3, "支付失败").sendToTarget();
		} else if ("cancel".equalsIgnoreCase(payResult)) {
			mHandler.obtainMessage(4, "用户取消了支付").sendToTarget();
		}
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		// Checking any preset remembers it and resets the custom button to its placeholder, so the
		// next tap on the custom button goes through the restore branch in onClick; checking the
		// custom button itself leaves lastButton as it was.
		if (checkedId != R.id.rb_div) {
			lastButton = (RadioButton) findViewById(checkedId);
			rbDiv.setText("自定义金额(1-9999元)");
		}
	}
}
