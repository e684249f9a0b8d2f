/*
 * Drives UserCenterManager.dealLoginOverdue with a bare Activity. For each of codes 21, 22 and 23
 * it returns true, starts UserLoginActivity, finishes the screen and clears the login flag. Code
 * 23 gets its own toast text; 21 and 22 share one. Any other code returns false and leaves the
 * screen as it was.
 */
package com.pelmevex.appstore.usermodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store server's session codes (21 unknown, 22 expired, 23 replaced) as the screens meet them. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

	@Test
	public void anExpiredOrReplacedSessionLogsOutAndOpensTheLoginScreen() {
		UserCenterManager users = UserCenterManager.getInstance();
		for (int code : new int[] { 21, 22, 23 }) {
			// A fresh screen for each code, so the started intent and isFinishing reflect only
			// that code's call.
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			assertTrue(users.dealLoginOverdue(screen, code, true));
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(screen.isFinishing());
			assertFalse(users.getIsLogin());
			assertEquals(code == 23 ? "账号已在其他设备登录" : "登录已过期，请重新登录",
					ShadowToast.getTextOfLatestToast().toString());
		}
	}

	@Test
	public void anyOtherCodeIsLeftToTheScreen() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// 1002 lies outside the three session codes, so nothing is started and the screen is not
		// finished.
		assertFalse(UserCenterManager.getInstance().dealLoginOverdue(screen, 1002, true));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}
}
