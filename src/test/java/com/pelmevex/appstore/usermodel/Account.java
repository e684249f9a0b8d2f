package com.pelmevex.appstore.usermodel;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.EditText;

import com.pelmevex.appstore.AppDriver;
import com.pelmevex.appstore.AppStoreActivity;
import com.pelmevex.appstore.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowToast;

/** The steps of the account tests, taken on the app's own screens. */
final class Account {

	private Account() {
	}

	/** Opens the Me tab and taps its login row (logged out: the login screen). */
	static UserLoginActivity openLogin(AppStoreActivity main) {
		if (main.findViewById(R.id.landingLaout) == null) {
			// the start-up batch (home data, auto-login) is done once the home groups show
			AppDriver.waitForText(main, "热门游戏");
		}
		main.findViewById(R.id.rb_update).performClick();
		AppDriver.waitUntil("the Me tab", () -> main.findViewById(R.id.landingLaout) != null);
		main.findViewById(R.id.landingLaout).performClick();
		return AppDriver.follow(main, UserLoginActivity.class);
	}

	/** Types the id and password and taps login. */
	static void tapLogin(UserLoginActivity login, String id, String pwd) {
		type(login, R.id.login_id, id);
		type(login, R.id.login_pwd, pwd);
		login.findViewById(R.id.login_layout).performClick();
	}

	/** Logs in from the Me tab and returns the user centre it opens. */
	static UserCenterActivity logIn(AppStoreActivity main, String id, String pwd) {
		UserLoginActivity login = openLogin(main);
		tapLogin(login, id, pwd);
		return AppDriver.follow(login, UserCenterActivity.class);
	}

	/** Closes the screens above the main one: it is paused while they show, and resumes. */
	static void backTo(Activity main, Activity... above) {
		for (Activity a : above) {
			a.finish();
		}
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(main);
		i.callActivityOnResume(main);
	}

	/** Taps a button of the app's double-tap guard (ClickEvent: taps 800 ms apart). */
	static void tap(Activity activity, int id) {
		long end = System.currentTimeMillis() + 850;
		AppDriver.waitUntil("the double-tap guard", () -> System.currentTimeMillis() > end);
		activity.findViewById(id).performClick();
	}

	/** Waits for the gate to 'send' a code to the phone, and returns it. */
	static String smsCode(String phone, String before) {
		AppDriver.waitUntil("an SMS code for " + phone, () -> {
			String c = AppDriver.servers().lastSmsCode(phone);
			return c != null && !c.equals(before);
		});
		return AppDriver.servers().lastSmsCode(phone);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for a toast that holds the text, and returns it. */
	static String toast(String text) {
		AppDriver.waitUntil("a toast with \"" + text + "\"", () -> {
			CharSequence t = ShadowToast.getTextOfLatestToast();
			return t != null && t.toString().contains(text);
		});
		return ShadowToast.getTextOfLatestToast().toString();
	}
}
