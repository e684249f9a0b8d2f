package com.pelmevex.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.pelmevex.appstore.usermodel.UserLoginActivity;

import org.robolectric.shadows.ShadowToast;

/** The steps of the Me-tab tests, taken on the app's own screens. */
final class MeSteps {

	private MeSteps() {
	}

	/** Taps the Me tab and waits for its rows. */
	static void open(AppStoreActivity main) {
		main.findViewById(R.id.rb_update).performClick();
		AppDriver.waitUntil("the Me tab", () -> main.findViewById(R.id.balanceLayout) != null);
	}

	/** Logs zhangsan in from the Me tab's login row, leaves the user centre and comes back to the tab. */
	static void logIn(AppStoreActivity main) {
		open(main);
		main.findViewById(R.id.landingLaout).performClick();
		UserLoginActivity login = AppDriver.follow(main, UserLoginActivity.class);
		type(login, R.id.login_id, "zhangsan");
		type(login, R.id.login_pwd, "abc123456");
		login.findViewById(R.id.login_layout).performClick();
		AppDriver.follow(login, UserCenterActivity.class).finish();
		backTo(main);
	}

	/** The activity comes to the front again, as after the one above it closes. */
	static void backTo(Activity activity) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for a toast that holds the text. */
	static void toast(String text) {
		AppDriver.waitUntil("a toast with \"" + text + "\"", () -> {
			CharSequence t = ShadowToast.getTextOfLatestToast();
			return t != null && t.toString().contains(text);
		});
		ShadowToast.reset();
	}
}
