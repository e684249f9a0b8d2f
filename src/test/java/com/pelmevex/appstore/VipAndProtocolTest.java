package com.pelmevex.appstore;

import com.pelmevex.appstore.usermodel.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipAndProtocolTest {

	@Test
	public void theVipTabShowsItsTitleAndTheUserAgreementItsText() {
		AppStoreActivity main = AppDriver.launch();
		main.findViewById(R.id.rb_vip).performClick();
		AppDriver.waitForText(main, "会员专区");
		// nothing in the app opens the agreement, so it is started as Android would
		UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class).setup().get();
		AppDriver.waitForText(protocol, "用户协议");
		AppDriver.waitForText(protocol, "欢迎使用应用商店");
	}
}
