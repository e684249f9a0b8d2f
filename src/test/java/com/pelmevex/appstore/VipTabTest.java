/*
 * Taps the VIP tab on the main screen and waits for its title text.
 */
package com.pelmevex.appstore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipTabTest {

	@Test
	public void theVipTabShowsItsTitle() {
		AppStoreActivity main = AppDriver.launch();
		main.findViewById(R.id.rb_vip).performClick();
		AppDriver.waitForText(main, "会员专区");
	}
}
