/*
 * Walks a phone number through unbinding and rebinding from the main screen's phone row. After a
 * login by phone the row shows that number. Unbinding needs the SMS code of the old number and a
 * confirm dialog, after which the row reads "未绑定" and the old number is gone from the screen.
 * Binding first refuses a malformed number by a toast, then binds the new number with its own SMS
 * code, and the row shows it.
 */
package com.pelmevex.appstore.usermodel;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.BundlingActivity;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.UnbundlingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	@Test
	public void unbindingRemovesTheBoundPhoneAndBindingShowsANewOne() {
		// Both numbers have eleven digits; the refused one typed further down, "1370013700", has
		// ten.
		String old = "13800138000", fresh = "13700137000";
		AppStoreActivity main = AppDriver.launch();
		// logged in by the phone, which the login history keeps
		UserCenterActivity center = AppDriver.logIn(main, old, "abc123456");
		AppDriver.backTo(main, center);
		AppDriver.waitForText(main, old);

		main.findViewById(R.id.phoneNumberLayout).performClick();
		UnbundlingActivity unbind = AppDriver.follow(main, UnbundlingActivity.class);
		// The code is asked for before smsCode reads it back, the order a user follows.
		AppDriver.tap(unbind, R.id.btn_get_code);
		AppDriver.type(unbind, R.id.edt_unbundling_code, AppDriver.smsCode(old, null));
		AppDriver.tap(unbind, R.id.btn_unbundling_next);
		// The latest dialog is the confirmation raised by the next button; its right button
		// confirms the unbinding.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.right_btn).performClick();
		AppDriver.toast("解除绑定成功");
		AppDriver.backTo(main, unbind);
		AppDriver.waitForText(main, "未绑定");
		// The screen text is the assertion message, so a failure shows what the row held.
		assertFalse(AppDriver.screenText(main), AppDriver.screenText(main).contains(old));

		main.findViewById(R.id.phoneNumberLayout).performClick();
		BundlingActivity bind = AppDriver.follow(main, BundlingActivity.class);
		AppDriver.type(bind, R.id.edt_bundling_phone, "1370013700");
		AppDriver.tap(bind, R.id.btn_get_code);
		AppDriver.toast("手机号码格式不正确");
		AppDriver.type(bind, R.id.edt_bundling_phone, fresh);
		AppDriver.tap(bind, R.id.btn_get_code);
		AppDriver.type(bind, R.id.edt_bundling_code, AppDriver.smsCode(fresh, null));
		AppDriver.tap(bind, R.id.btn_bundling_next);
		AppDriver.toast("绑定手机成功");
		AppDriver.backTo(main, bind);
		AppDriver.waitForText(main, fresh);
	}
}
