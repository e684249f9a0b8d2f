/*
 * Logs in, taps the records row on the main screen and checks that the charge records page lists
 * the account's charge with its order number, time, kind and amount.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordsTest {

	@Test
	public void theRecordsRowListsThePayHistoryFromTheGate() {
		AppStoreActivity main = AppDriver.launch();
		// backTo leaves the login page for the main screen, where the records row can then be
		// clicked.
		AppDriver.backTo(main, AppDriver.logIn(main, "zhangsan", "abc123456"));
		main.findViewById(R.id.recordLayout).performClick();
		ChargeInfoActivity records = AppDriver.follow(main, ChargeInfoActivity.class);
		// zhangsan's pay history in stubs/server/standin/data.json
		AppDriver.waitForText(records, "ZX20261102102000001");
		String screen = AppDriver.screenText(records);
		assertTrue(screen, screen.contains("2026-11-02 10:20:00") && screen.contains("多啦币充值") && screen.contains("100.00"));
	}
}
