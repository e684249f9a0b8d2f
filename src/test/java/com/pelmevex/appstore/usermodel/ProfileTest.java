/*
 * Changes sex and nickname through ModifyInfoActivity, which the user center opens. zhangsan
 * starts as male. chooseSex switches him to female and back, and each change is checked on screen.
 * The nickname is then saved and shown. After quitting and logging in again it still shows, so it
 * came back from the server and not from the screen that set it.
 */
package com.pelmevex.appstore.usermodel;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void sexAndNicknameChosenInModifyInfoAreSavedAtTheServerAndShow() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity center = AppDriver.logIn(main, "zhangsan", "abc123456");
		AppDriver.waitForText(center, "男");
		// Without this, the "男" match above could come from a screen showing both sexes.
		assertFalse(AppDriver.screenText(center), AppDriver.screenText(center).contains("女"));
		chooseSex(center, R.id.woman_layout);
		AppDriver.toast("修改成功");
		AppDriver.waitForText(center, "女");
		chooseSex(center, R.id.man_layout);
		AppDriver.waitForText(center, "男");
		// the nickname row: saved at the server, shown after a fresh login
		center.findViewById(R.id.user_name_layout).performClick();
		ModifyInfoActivity modify = AppDriver.follow(center, ModifyInfoActivity.class);
		AppDriver.type(modify, R.id.user_name, "小张");
		modify.findViewById(R.id.comm_bar_right_btn).performClick();
		// Robolectric doesn't hand results back by itself, so the picker's result code and data
		// are passed to center together with the picker's own starting intent.
		shadowOf(center).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(),
				shadowOf(modify).getResultIntent());
		AppDriver.toast("修改成功");
		AppDriver.waitForText(center, "小张");
		center.findViewById(R.id.quit_login_layout).performClick();
		AppDriver.backTo(main, center);
		AppDriver.waitForText(main, "点击登录");
		AppDriver.waitForText(AppDriver.logIn(main, "zhangsan", "abc123456"), "小张");
	}

	/**
	 * Taps the sex row, follows the picker, taps the given row (woman_layout or man_layout) and
	 * passes the picker's result back to center; the caller checks the toast and the new text.
	 */
	private static void chooseSex(UserCenterActivity center, int row) {
		center.findViewById(R.id.user_sex_layout).performClick();
		ModifyInfoActivity modify = AppDriver.follow(center, ModifyInfoActivity.class);
		modify.findViewById(row).performClick();
		shadowOf(center).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(),
				shadowOf(modify).getResultIntent());
	}
}
