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
		String old = "13800138000", fresh = "13700137000";
		AppStoreActivity main = AppDriver.launch();
		// logged in by the phone, which the login history keeps
		UserCenterActivity center = Account.logIn(main, old, "abc123456");
		Account.backTo(main, center);
		AppDriver.waitForText(main, old);

		main.findViewById(R.id.phoneNumberLayout).performClick();
		UnbundlingActivity unbind = AppDriver.follow(main, UnbundlingActivity.class);
		Account.tap(unbind, R.id.btn_get_code);
		Account.type(unbind, R.id.edt_unbundling_code, Account.smsCode(old, null));
		Account.tap(unbind, R.id.btn_unbundling_next);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.right_btn).performClick();
		Account.toast("解除绑定成功");
		Account.backTo(main, unbind);
		AppDriver.waitForText(main, "未绑定");
		assertFalse(AppDriver.screenText(main), AppDriver.screenText(main).contains(old));

		main.findViewById(R.id.phoneNumberLayout).performClick();
		BundlingActivity bind = AppDriver.follow(main, BundlingActivity.class);
		Account.type(bind, R.id.edt_bundling_phone, "1370013700");
		Account.tap(bind, R.id.btn_get_code);
		Account.toast("手机号码格式不正确");
		Account.type(bind, R.id.edt_bundling_phone, fresh);
		Account.tap(bind, R.id.btn_get_code);
		Account.type(bind, R.id.edt_bundling_code, Account.smsCode(fresh, null));
		Account.tap(bind, R.id.btn_bundling_next);
		Account.toast("绑定手机成功");
		Account.backTo(main, bind);
		AppDriver.waitForText(main, fresh);
	}
}
