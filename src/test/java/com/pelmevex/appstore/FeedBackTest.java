/*
 * Drives the feedback screen through three sends. A two-character text is refused on the spot with
 * a toast. Blank text passes that check, but the send fails and nothing is recorded on the test
 * server. A real text with a contact is accepted and recorded, and the screen finishes.
 * AppDriver.servers() is read to see what actually arrived.
 */
package com.pelmevex.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	@Test
	public void textAndContactReachTheServerAfterAShortTextIsCaughtAndAFailedSendIsTriedAgain() {
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitUntil("the Home shortcuts", () -> main.findViewById(R.id.feed_back) != null);
		main.findViewById(R.id.feed_back).performClick();
		FeedBackActivity feedBack = AppDriver.follow(main, FeedBackActivity.class);

		AppDriver.type(feedBack, R.id.describe_text, "太慢");
		feedBack.findViewById(R.id.comm_bar_right_btn).performClick();
		AppDriver.toast("意见内容至少需要4个字");

		// blank text passes the length check here, and the server refuses it
		AppDriver.type(feedBack, R.id.describe_text, "    ");
		feedBack.findViewById(R.id.comm_bar_right_btn).performClick();
		// The loading page turning visible right after the click shows a request was started
		// rather than refused locally; its change to GONE marks the end of that request.
		assertEquals(View.VISIBLE, feedBack.findViewById(R.id.loading_page).getVisibility());
		AppDriver.waitUntil("the failed send", () -> feedBack.findViewById(R.id.loading_page).getVisibility() == View.GONE);
		assertNull(AppDriver.servers().lastFeedback());

		AppDriver.type(feedBack, R.id.describe_text, "下载速度可以再快一点");
		AppDriver.type(feedBack, R.id.contact_text, "13800138000");
		feedBack.findViewById(R.id.comm_bar_right_btn).performClick();
		AppDriver.toast("提交成功，感谢您的反馈");
		String sent = AppDriver.servers().lastFeedback();
		assertTrue(sent, sent.contains("\"text\":\"下载速度可以再快一点\"") && sent.contains("\"phone\":\"13800138000\""));
		assertTrue(feedBack.isFinishing());
	}
}
