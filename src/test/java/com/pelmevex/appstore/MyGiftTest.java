package com.pelmevex.appstore;

import android.app.Dialog;
import android.widget.TextView;

import com.pelmevex.appstore.usermodel.CollectAppActivity;
import com.pelmevex.appstore.usermodel.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyGiftTest {

	@Test
	public void aClaimedGiftIsListedUnderItsGameWithItsCode() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity centre = Taps.logInFromSettings(main, "zhangsan", "abc123456");
		main.findViewById(R.id.rb_home).performClick();
		Taps.tapText(main, "欢乐斗地主");
		AppDriver.waitUntil("the gift row", () -> main.findViewById(R.id.get_gif_layout) != null
				&& main.findViewById(R.id.get_gif_layout).isShown());
		main.findViewById(R.id.get_gif_layout).performClick();
		Taps.tap(Taps.rowOf(main, "欢乐豆礼包").findViewById(R.id.get_gif_btn));
		AppDriver.waitUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null
				&& Taps.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取成功") != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String code = ((TextView) dialog.findViewById(R.id.custom_tv)).getText().toString()
				.replace("礼包码：", "");
		dialog.dismiss();

		centre.findViewById(R.id.user_gift_layout).performClick();
		CollectAppActivity gifts = AppDriver.follow(centre, CollectAppActivity.class);
		Taps.tap(Taps.rowOf(gifts, "欢乐斗地主").findViewById(R.id.downloadbtn));
		AppDriver.waitForText(gifts, "欢乐豆礼包");
		AppDriver.waitForText(gifts, code);
	}
}
