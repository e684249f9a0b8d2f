// Stand-in for the Alipay payment library, which no registry serves. The billing service is not
// rebuilt: this lets BalanceActivity's Alipay code run, and every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Pays the order; the result has the form resultStatus={code};memo={text};result={...}, where
	 * 9000 is paid. Here the payer always leaves without paying: 6001, cancelled by the user.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
