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
	public void sexChosenInModifyInfoComesBackFromTheServerAndShows() {
		AppStoreActivity main = AppDriver.launch();
		UserCenterActivity center = AppDriver.logIn(main, "zhangsan", "abc123456");
		AppDriver.waitForText(center, "男");
		assertFalse(AppDriver.screenText(center), AppDriver.screenText(center).contains("女"));
		chooseSex(center, R.id.woman_layout);
		AppDriver.toast("修改成功");
		AppDriver.waitForText(center, "女");
		chooseSex(center, R.id.man_layout);
		AppDriver.waitForText(center, "男");
	}

	private static void chooseSex(UserCenterActivity center, int row) {
		center.findViewById(R.id.user_sex_layout).performClick();
		ModifyInfoActivity modify = AppDriver.follow(center, ModifyInfoActivity.class);
		modify.findViewById(row).performClick();
		shadowOf(center).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(),
				shadowOf(modify).getResultIntent());
	}
}
