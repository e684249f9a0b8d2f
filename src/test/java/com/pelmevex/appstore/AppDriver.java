package com.pelmevex.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * Runs the app as Android starts it, under Robolectric, against the stand-in servers (stubs/server)
 * started in this JVM: the launcher activity first, then each activity it starts.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** The stand-in servers, started once per JVM; the app is pointed at them. */
	public static StandInServers servers() {
		return StandInServers.start();
	}

	/** Starts the launcher and follows it into the main screen. */
	public static AppStoreActivity launch() {
		servers();
		AppStoreSplashActivity splash = Robolectric.buildActivity(AppStoreSplashActivity.class).setup().get();
		return follow(splash, AppStoreActivity.class);
	}

	/** Installs an app with a launcher activity in the package manager, as Android would. */
	public static void installApp(String pkg, String label, int versionCode, String versionName) throws Exception {
		android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
		shadowOf(pm).installPackage(info);
		android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	/** Waits until {@code from} starts an activity of the given class, and starts it. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		final Intent[] next = new Intent[1];
		waitUntil("an activity " + type.getSimpleName() + " to be started", () -> {
			Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& type.getName().equals(intent.getComponent().getClassName())) {
				next[0] = intent;
			}
			return next[0] != null;
		});
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/**
	 * Runs the main looper, its clock going with real time, and waits (20 s at most) until the
	 * condition holds.
	 */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the activity's screen shows the given text. */
	public static void waitForText(Activity activity, String text) {
		waitUntil("\"" + text + "\" on screen", () -> screenText(activity).contains(text));
	}

	/** The texts the activity's window shows, one line each, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** Taps the screen where the first shown text equal to {@code text} is, as a finger would. */
	public static void tap(Activity activity, String text) {
		View[] found = new View[1];
		waitUntil("\"" + text + "\" to tap", () -> (found[0] = shown(activity.getWindow().getDecorView(), text)) != null);
		int[] at = new int[2];
		found[0].getLocationInWindow(at);
		float x = at[0] + found[0].getWidth() / 2f, y = at[1] + found[0].getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP }) {
			activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static View shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = shown(((ViewGroup) view).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
