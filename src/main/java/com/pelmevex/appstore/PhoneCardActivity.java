/*
 * Takes a prepaid card's face value, card type, number and password from a form, builds a
 * TOrderInfo with the app id and the login openid and token, and posts it to the "getorder" server
 * endpoint. initView binds the views and makes the activity the pay button's listener. onClick
 * validates amount, then card number, then password, serialises the order to JSON, Base64-encodes
 * it into a single "orderinfo" form field and sends it with SdkHttpTask while a progress dialog
 * shows. The response listener dismisses the dialog, clears the task field and shows a result
 * dialog when "ret" is "0", or a toast with "msg" otherwise.
 */
package com.pelmevex.appstore;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pelmevex.appstore.bean.TOrderInfo;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.utils.Base64Coder;
import com.pelmevex.appstore.utils.EnvironmentConf;
import com.pelmevex.appstore.utils.Logger;
import com.pelmevex.appstore.utils.MResource;
import com.pelmevex.appstore.utils.SdkHttpListener;
import com.pelmevex.appstore.utils.SdkHttpTask;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.MyRadioGroup;
import com.pelmevex.appstore.widget.menu.CustomDialog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCardActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds at most one request: a new pay click cancels the held one, and the field is cleared
	 * again in onResponse and onCancelled.
	 */
	private SdkHttpTask sSdkHttpTask;
	/**
	 * Sent as the order type on every request from this screen.
	 */
	private static final String Type_CardPay = "4";
	
	private ImageView m_closeButton;
	private RelativeLayout btnPay;
	private MyRadioGroup mrgMoney; 
	private RadioGroup mrgType;
	private RadioButton rb_10;
	private RadioButton rb_20;
	private RadioButton rb_30;
	private RadioButton rb_50;
	private RadioButton rb_100;
	private RadioButton rb_200;
	private RadioButton rb_300;
	private RadioButton rb_500;
	
	private RadioButton rb_yidong;
	private RadioButton rb_liantong;
	private RadioButton rb_dianxin;
	
	private EditText cardNumber;
	private EditText cardPwd;
	private String goodsName = "";
	private String goodsPrice = "";
	private String goodsExtra = "";
	private String goodsCpOrder = "";
	/**
	 * Created anew for each request and dismissed in onResponse.
	 */
	private ProgressDialog mLoadingDialog = null;
	
	private TextView mBackTextView;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_card);
		initView();
	}	
	
	
	
	private void initView() {
		
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		TextView txtMore = (TextView) findViewById(R.id.comm_bar_right_btn);
		txtMore.setVisibility(View.GONE);
		
		mTitle = (TextView) findViewById(R.id.comm_bar_title);
		mTitle.setText(R.string.phone_card_title);
		
		// From here on ids are looked up through MResource.getIdentifier by type and name instead
		// of R.id constants; onClick compares the clicked view against the same lookup for
		// btn_pay.
		btnPay = (RelativeLayout) findViewById(MResource.getIdentifier(this, "id", "btn_pay"));
		mrgMoney = (MyRadioGroup) findViewById(MResource.getIdentifier(this, "id", "mrg_money"));
		mrgType = (RadioGroup) findViewById(MResource.getIdentifier(this, "id", "mrg_type"));
		rb_10 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_10"));
		rb_20 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_20"));
		rb_30 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_30"));
		rb_50 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_50"));
		rb_100 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_100"));
		rb_200 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_200"));
		rb_300 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_300"));
		rb_500 = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_500"));
		
		rb_yidong = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_yidong"));
		rb_liantong = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_liantong"));
		rb_dianxin = (RadioButton) findViewById(MResource.getIdentifier(this, "id", "rb_dianxin"));
		
		cardNumber = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_card_number"));
		cardPwd = (EditText) findViewById(MResource.getIdentifier(this, "id", "edt_card_pwd"));
		
		btnPay.setOnClickListener(this);
	}
	
	/**
	 * Maps the checked amount button to its face value, for example rb_50 checked gives "50".
	 * Returns an empty string when the group is missing, nothing is checked or the id matches none
	 * of the eight buttons, and onClick treats that as no amount.
	 */
	private String getShenZhouFuCardMoney() {
		String strMoney = "";
		if (mrgMoney == null) {
			return strMoney;
		}
		int id = mrgMoney.getCheckedRadioButtonId();
		if (id == -1) { // A RadioButton is not checked
			return strMoney;
		}
		if (id == rb_10.getId()) {
			strMoney = "10";
		} else if (id == rb_20.getId()) {
			strMoney = "20";
		} else if (id == rb_30.getId()) {
			strMoney = "30";
		} else if (id == rb_50.getId()) {
			strMoney = "50";
		} else if (id == rb_100.getId()) {
			strMoney = "100";
		} else if (id == rb_200.getId()) {
			strMoney = "200";
		} else if (id == rb_300.getId()) {
			strMoney = "300";
		} else if (id == rb_500.getId()) {
			strMoney = "500";
		}
		return strMoney;
	}
	
	/**
	 * Maps the three type buttons to "0", "1" and "2" in that order, with an empty string in the
	 * same fallback cases as the amount. onClick does not test this value, so an empty string goes
	 * into cardtype when no type is chosen.
	 */
	private String getShenZhouFuCardType() {
		String strType = "";
		if (mrgType == null) {
			return strType;
		}
		int id = mrgType.getCheckedRadioButtonId();
		if (id == -1) { // A RadioButton is not checked
			return strType;
		}
		if (id == rb_yidong.getId()) {
			strType = "0";
		} else if (id == rb_liantong.getId()) {
			strType = "1";
		} else if (id == rb_dianxin.getId()) {
			strType = "2";
		}
		return strType;
	}
	
	@Override
	public void onClick(View view) {
		// Only the pay button is handled; clicks from any other view are ignored.
		if (view.getId() == MResource.getIdentifier(this, "id", "btn_pay")) {
			String strChargeType = getShenZhouFuCardType();
			String strChargeAccount = getShenZhouFuCardMoney();
			if ((strChargeAccount == null) || (strChargeAccount.length() <= 0)) {
				Toast.makeText(this, "请输入充值面额", Toast.LENGTH_SHORT).show();
			} else {
				// The card number and password are not trimmed, so an entry of only spaces passes
				// the empty checks.
				String strChargeCardNum = cardNumber.getText().toString();
				if ((strChargeCardNum == null) || (strChargeCardNum.length() <= 0)) {
					Toast.makeText(this, "请输入充值卡号", Toast.LENGTH_SHORT).show();
				} else {
					String strChargePwd = cardPwd.getText().toString();
					if ((strChargePwd == null) || (strChargePwd.length() <= 0)) {
						Toast.makeText(this, "请输入充值卡密码", Toast.LENGTH_SHORT).show();
					} else {
						
						String servlet = "getorder";
						// The endpoint URL is built from the "https" scheme and the servlet name
						// by EnvironmentConf.
						final String url = EnvironmentConf.getWebServerUrl("https", servlet);
						TOrderInfo orderInfo = new TOrderInfo();
						orderInfo.setAppid("" + EnvironmentConf.getAppID());
						orderInfo.setOpenid(UserCenterManager.getInstance().getLoginMapParam("openid"));
						orderInfo.setToken(UserCenterManager.getInstance().getLoginMapParam("token"));
						orderInfo.setAmount(strChargeAccount);
						orderInfo.setType(Type_CardPay);
						orderInfo.setCardname(strChargeCardNum);
						orderInfo.setCardpwd(strChargePwd);
						orderInfo.setCardtype(strChargeType);
						
						Logger.getLogger("duola").error("ChargeCardNum:" + strChargeCardNum);
						Logger.getLogger("duola").error("ChargeType:" + strChargeType);
						Logger.getLogger("duola").error("ChargeAccount:" + strChargeAccount);
						
						// The whole order travels as JSON that is then Base64-encoded, so the
						// server must decode both layers from the single orderinfo field.
						String dataString = JSON.toJSONString(orderInfo); 
						dataString = Base64Coder.encodeString(dataString);
						ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
						mparams.add(new BasicNameValuePair("orderinfo", dataString));
						
						// The dialog is indeterminate and stays up until onResponse dismisses it.
						mLoadingDialog = ProgressDialog.show(this, "", "正在努力的获取订单中,请稍候...", true);
						// Any earlier request still held is cancelled before the new task replaces
						// it.
						if (sSdkHttpTask != null) {    
							sSdkHttpTask.cancel(true);    
						}  
						sSdkHttpTask = new SdkHttpTask(this);
						sSdkHttpTask.doPost(new SdkHttpListener() {

							@Override
							public void onResponse(String value) {
								if (mLoadingDialog.isShowing()) {
									mLoadingDialog.dismiss();
								}
								Log.e("PayMainActivity", "onResponse=" + value);
								// Clearing the field means the next click will not try to cancel a
								// request that has already finished.
								sSdkHttpTask = null;
								if (value != null) {
									JSONObject json;
									try {
										json = new JSONObject(value);
										// getString throws if "ret" is absent or the body is not
										// JSON; the catch below only prints the stack trace, so
										// the user sees no message.
										String strError = json.getString("ret");
										// compareToIgnoreCase returns 0 only when the text equals
										// "0", which is the sole success case.
										if (strError.compareToIgnoreCase("0") == 0) {
											// The dialog is built on the application instance
											// rather than on this activity.
											final CustomDialog dialog = new CustomDialog(PelmevexApplication.getInstance());
											dialog.setMessage(R.string.duola_pay_call_back_tips);
											dialog.setTitle("支付结果");
											dialog.setNegativeButton(R.string.using_not_wifi_cancel, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
											dialog.show();
										} else {
											// The server's "msg" text is shown after the fixed
											// failure prefix.
											Toast.makeText(PhoneCardActivity.this, "充值失败,错误码" + json.getString("msg"), Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onCancelled() {
								// Clears the field on cancellation so a later click starts from a
								// fresh task.
								sSdkHttpTask = null;
							}
						}, mparams, url);
					}
				}
			}
		}
	}
	
	/**
	 * The back button in the top bar simply closes this screen without affecting any request that
	 * is still in progress.
	 */
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();// 返回键
		}
	};
	
}
