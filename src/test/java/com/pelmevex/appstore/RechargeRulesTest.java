/*
 * Tests the balance screen on its own, built by Robolectric without the main activity. The first
 * test types custom amounts into the dialog behind the custom radio button: refusals keep the
 * earlier choice, and a valid amount checks and relabels that button. The second feeds payment
 * results in through the screen's handler and through onActivityResult, and only the success
 * finishes the activity.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelmevex.appstore.widget.MyRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The recharge screen's rules: the custom amount (1 to 9999 yuan) and the payment answers. */
@RunWith(RobolectricTestRunner.class)
public class RechargeRulesTest {

	/**
	 * Each call opens a new dialog by clicking the custom button and confirms with its right
	 * button; the latest dialog is the one just opened.
	 */
	private static void typeCustomAmount(BalanceActivity balance, String amount) {
		balance.findViewById(R.id.rb_div).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_tv)).setText(amount);
		dialog.findViewById(R.id.right_btn).performClick();
	}

	private static int checked(BalanceActivity balance) {
		return ((MyRadioGroup) balance.findViewById(R.id.mrg_money)).getCheckedRadioButtonId();
	}

	@Test
	public void aCustomAmountOutside1To9999OrEmptyIsRefusedAndThePickedAmountStays() {
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		// Picking 50 first gives a checked button to compare against after the refusals.
		balance.findViewById(R.id.rb_50).performClick();
		typeCustomAmount(balance, "0");
		AppDriver.toast("输入的自定义金额在(1-9999元)之间");
		typeCustomAmount(balance, "");
		AppDriver.toast("输入不能为空");
		assertEquals(R.id.rb_50, checked(balance));
		assertEquals("自定义金额(1-9999元)", ((RadioButton) balance.findViewById(R.id.rb_div)).getText().toString());

		typeCustomAmount(balance, "9999");
		assertEquals(R.id.rb_div, checked(balance));
		assertEquals("9999", ((RadioButton) balance.findViewById(R.id.rb_div)).getText().toString());
	}

	@Test
	public void unpaidAnswersAreToldAndKeepTheScreenWhileAPaidOneClosesIt() {
		BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		// A message with what 1 carries the payment result string, and an unpaid status is toasted
		// back as its resultStatus part.
		balance.mHandler.obtainMessage(1, "resultStatus={6001};memo={用户取消};result={}").sendToTarget();
		AppDriver.toast("resultStatus={6001}");
		// Request code 10 with a pay_result extra of fail is the second way a result arrives; it
		// toasts and leaves the screen open.
		shadowOf(balance).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		AppDriver.toast("支付失败");
		assertFalse(balance.isFinishing());

		// paid, as set by this test: Alipay's 9000
		balance.mHandler.obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
		AppDriver.toast("充值成功");
		assertTrue(balance.isFinishing());
	}
}
