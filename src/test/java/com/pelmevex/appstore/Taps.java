package com.pelmevex.appstore;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;

/** What a user does on the screens of the tests in this folder: find a text, tap it, log in. */
final class Taps {

	private Taps() {
	}

	/** The shown view whose text is {@code text}, or null. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the text that the activity shows, once it shows it. */
	static void tapText(Activity activity, String text) {
		AppDriver.waitForText(activity, text);
		tap(withText(activity.getWindow().getDecorView(), text));
	}

	/** The list row that shows {@code text}. */
	static View rowOf(Activity activity, String text) {
		AppDriver.waitForText(activity, text);
		View row = withText(activity.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/**
	 * Taps the view: its own or its nearest parent's click listener, or else a touch at its centre
	 * sent through the window.
	 */
	static void tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				AppDriver.waitUntil("the tap", () -> true);
				return;
			}
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppDriver.waitUntil("the tap", () -> true);
	}

	/** Logs in on the login screen that {@code from} opened. */
	static UserLoginActivity logIn(Activity from, String id, String password) {
		UserLoginActivity login = AppDriver.follow(from, UserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_id)).setText(id);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.login_layout).performClick();
		AppDriver.waitUntil("the login", () -> UserCenterManager.getInstance().getIsLogin());
		return login;
	}

	/** Logs in from the settings tab; the user centre opens. */
	static UserCenterActivity logInFromSettings(AppStoreActivity main, String id, String password) {
		main.findViewById(R.id.rb_update).performClick();
		AppDriver.waitUntil("the settings tab", () -> main.findViewById(R.id.landingLaout) != null);
		main.findViewById(R.id.landingLaout).performClick();
		UserLoginActivity login = logIn(main, id, password);
		return AppDriver.follow(login, UserCenterActivity.class);
	}
}
