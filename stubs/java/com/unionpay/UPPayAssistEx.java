// Stand-in for the UnionPay payment plugin library, which no registry serves. The billing service
// is not rebuilt: this lets BalanceActivity's UnionPay code run, and no payment is made.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	/**
	 * Opens the plugin's payment screen for transaction tn: 0 when it opened, -1 when the plugin is
	 * not installed. The plugin gives its result to the caller's onActivityResult (extra
	 * "pay_result": "success", "fail" or "cancel"); the payer here leaves unpaid (UPPayActivity).
	 */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		((Activity) context).startActivityForResult(new Intent(context, UPPayActivity.class).putExtra("tn", tn), 10);
		return 0;
	}

	/** Installs the plugin; it can't be installed here. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
