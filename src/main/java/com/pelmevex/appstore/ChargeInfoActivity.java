/*
 * Shows the account's pay history in a list. onCreate binds the views, attaches an adapter over an
 * empty list, then queues the history query. The callback turns each TPayHistory held by
 * ProtocalData into a ChargeInfo row, appends the rows to the adapter's list and toggles the empty
 * message.
 */
package com.pelmevex.appstore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.appstore.bean.BaseSDKResponse;
import com.pelmevex.appstore.bean.ChargeInfo;
import com.pelmevex.appstore.data.ProtocalData;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.widget.BaseActivity;
import com.pelmevex.appstore.widget.CommonAdapter;
import com.pelmevex.appstore.widget.ViewHolder;
import com.evrinix.zxsdk.jce.ZXSDK.TPayHistory;
import com.evrinix.zxsdk.jce.ZXSDK.TQueryPayHistoryParamIn;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Charge history screen. The list fills from the pay history, and chargeMsg is shown whenever it has no rows.
 */
public class ChargeInfoActivity extends BaseActivity{
	private TextView chargeMsg;
	private ListView listView;
	private TextView mBackTextView;
	private ImageView m_closeButton;

	/**
	 * Raw CommonAdapter over list; fillData copies order, time, name and price into each
	 * adapter_charge_info row.
	 */
	private CommonAdapter adapter;
	private List<ChargeInfo> list;
	private TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_info);
		
		findViews();

		init();

		loadData();

	}
	
	private void findViews() {
		mBackTextView = (TextView) findViewById(R.id.comm_bar_left_btn);
		mBackTextView.setOnClickListener(mBackClickEvent);
		Drawable dw = getResources().getDrawable(R.drawable.icon_more2);
		int iWidth = getResources().getDimensionPixelSize(R.dimen.icon_back_width);
		int iHeight = getResources().getDimensionPixelSize(R.dimen.icon_back_height);
		dw.setBounds(0, 0, iWidth, iHeight);
		mBackTextView.setCompoundDrawables(dw, null, null, null);
		
		chargeMsg = (TextView) findViewById(R.id.txt_charge_msg);

		listView = (ListView) findViewById(R.id.lv_charge);
	}

	

	private void init() {
		// The callback appends to this list and then notifies the adapter that is built over it.
		list = new ArrayList<ChargeInfo>();
		adapter = new CommonAdapter<ChargeInfo>(this, list,
				R.layout.adapter_charge_info) {
			@Override
			public void fillData(final ViewHolder helper, int position,
					final ChargeInfo item) {
				helper.setText(R.id.txt_order, item.getOrder());
				helper.setText(R.id.txt_time, item.getTime());
				helper.setText(R.id.txt_name, item.getName());
				// Price is the amount text plus ".00", e.g. an amount of 30 is shown as "30.00".
				helper.setText(R.id.txt_pirce, item.getPrice() + ".00");
			}
		};
		listView.setAdapter(adapter);
	}

	private void loadData() {
		try {
			long time = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String d = format.format(time);
			format.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The rows come from the gate's pay history (cmd 12), which ProtocalData keeps.
		TQueryPayHistoryParamIn paramIn = new TQueryPayHistoryParamIn(UserCenterManager.getInstance().getLoginMapParam("openid"));
		// The request carries only the login openid, and the reply goes to mCallBack.
		UserCenterManager.getInstance().addTask(12, this, ProtocalData.getInstance().genPostString(12, paramIn), false, mCallBack);
	}

	private UserCenterManager.UserCenterCallBack mCallBack = new UserCenterManager.UserCenterCallBack() {
		@Override
		public void sendMsgCallBack(Object msg) {
			// Rows are collected first and then added with one addAll, so the adapter is notified
			// once per reply.
			List<ChargeInfo> tempList = new ArrayList<ChargeInfo>();
			if (((BaseSDKResponse) msg).getResponseRetCode() == 0) {
				// The rows are read from ProtocalData.mPayHistory, not from msg; msg supplies only
				// the result code.
				for (TPayHistory history : ProtocalData.getInstance().mPayHistory.getVPayHistory()) {
					ChargeInfo info = new ChargeInfo();
					info.setOrder(history.getSOrderId());
					info.setTime(history.getSPayTIme());
					info.setName(history.getSProductName());
					info.setPrice("" + history.getAmount());
					tempList.add(info);
				}
				// addAll appends, so rows from any earlier reply stay in the list.
				list.addAll(tempList);
				adapter.notifyDataSetChanged();

			}
		
			// Runs on failure too, so a failed first load leaves the list empty and shows
			// chargeMsg.
			if(listView.getCount() > 0){
				chargeMsg.setVisibility(View.GONE);
			} else{
				chargeMsg.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/************************点击事件**********************************/
	View.OnClickListener mBackClickEvent = new View.OnClickListener() {
		public void onClick(View v) {
            // Back goes through onBackPressed, so the default back handling applies.
            onBackPressed();
		}
	};

}
