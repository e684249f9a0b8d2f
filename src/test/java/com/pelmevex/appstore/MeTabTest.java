/*
 * Walks the Me tab while logged out: the balance and record rows only toast a login request, while
 * about and feedback open their screens. After logging in, the balance shows 120 and the balance
 * row opens the balance screen, which still shows the same value.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Test
	public void rowsOpenTheirScreensLoginOnlyRowsAskToLogInAndTheBalanceComesFromTheGate() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.openMeTab(main);
		main.findViewById(R.id.balanceLayout).performClick();
		AppDriver.toast("请先登录");
		main.findViewById(R.id.recordLayout).performClick();
		AppDriver.toast("请先登录");
		main.findViewById(R.id.aboutLayout).performClick();
		AppDriver.follow(main, AboutActivity.class);
		main.findViewById(R.id.feedbackLayout).performClick();
		AppDriver.follow(main, FeedBackActivity.class);
		// logIn returns the user centre screen, and backTo with it brings the main activity to the
		// front again before the balance is read.
		AppDriver.backTo(main, AppDriver.logIn(main, "zhangsan", "abc123456"));
		AppDriver.waitUntil("the balance", () -> "120".equals(((TextView) main.findViewById(R.id.balanceValue)).getText().toString()));
		main.findViewById(R.id.balanceLayout).performClick();
		AppDriver.follow(main, BalanceActivity.class);
		assertEquals("120", ((TextView) main.findViewById(R.id.balanceValue)).getText().toString());
	}
}
