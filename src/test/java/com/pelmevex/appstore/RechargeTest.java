/*
 * Drives the balance screen of a logged-in user through three payment routes: a custom amount paid
 * by Alipay, a fixed amount paid by UnionPay, and a phone card. It then returns to the main screen
 * and waits for the balance label. Each route is judged by what the app shows, a toast, a dialog
 * text or the label, and AppDriver does the launching, logging in, screen following and waiting.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.unionpay.UPPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	@Test
	public void anOrderIsMadeEachWayAndTheUnpaidAnswersAreToldWhileTheBalanceStays() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.backTo(main, AppDriver.logIn(main, "zhangsan", "abc123456"));
		main.findViewById(R.id.balanceLayout).performClick();
		BalanceActivity balance = AppDriver.follow(main, BalanceActivity.class);

		// a custom amount, then Alipay: the order is made and Alipay answers unpaid
		balance.findViewById(R.id.rb_div).performClick();
		// The dialog opened by the custom amount button is the latest one right after the click.
		// It is kept in a variable so the phone-card wait further down can tell a newer dialog
		// from it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_tv)).setText("88");
		dialog.findViewById(R.id.right_btn).performClick();
		assertEquals("88", ((TextView) balance.findViewById(R.id.rb_div)).getText().toString());
		// The payment buttons are found by drawable resource ids, so this works only while those
		// buttons carry those ids as view ids.
		balance.findViewById(R.drawable.duola_btn_alipay_selector).performClick();
		AppDriver.toast("resultStatus={6001}");
		assertFalse(balance.isFinishing());

		// UnionPay: its pay screen answers through the activity result
		balance.findViewById(R.id.rb_50).performClick();
		balance.findViewById(R.drawable.duola_btn_bank_selector).performClick();
		UPPayActivity pay = AppDriver.follow(balance, UPPayActivity.class);
		// Hands the UnionPay screen's own result code and intent back to the balance activity, as
		// Android does when that screen finishes. The cancel toast below comes from that result.
		shadowOf(balance).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		AppDriver.toast("用户取消了支付");

		// the phone card: the order is made, and the app tells to refresh the balance once paid
		balance.findViewById(R.drawable.duola_btn_phonecard_selector).performClick();
		PhoneCardActivity card = AppDriver.follow(balance, PhoneCardActivity.class);
		card.findViewById(R.id.rb_yidong).performClick();
		card.findViewById(R.id.rb_50).performClick();
		AppDriver.type(card, R.id.edt_card_number, "1234567890123456");
		AppDriver.type(card, R.id.edt_card_pwd, "123456789");
		card.findViewById(R.id.btn_pay).performClick();
		// The payment result dialog is the first dialog after the custom amount one to hold a
		// custom_tv view. Checking both keeps the wait from passing on the old dialog.
		AppDriver.waitUntil("the payment result dialog", () -> ShadowDialog.getLatestDialog() != dialog
				&& ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv) != null);
		assertEquals("支付完成后请点击确定刷新余额",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv)).getText().toString());

		AppDriver.backTo(main);
		// The label is read again on each try until it reads 120.
		AppDriver.waitUntil("the balance", () -> "120".equals(((TextView) main.findViewById(R.id.balanceValue)).getText().toString()));
	}

}
