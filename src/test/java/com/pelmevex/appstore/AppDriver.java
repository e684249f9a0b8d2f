package com.pelmevex.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.pelmevex.appstore.bean.TSDKUserData;
import com.pelmevex.appstore.usermodel.UserCenterActivity;
import com.pelmevex.appstore.usermodel.UserCenterManager;
import com.pelmevex.appstore.usermodel.UserLoginActivity;
import com.pelmevex.appstore.utils.Base64Coder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * Runs the app as Android starts it, under Robolectric, against the stand-in servers (stubs/server)
 * started in this JVM: the launcher activity first, then each activity it starts; and the steps
 * that the tests take on the app's screens.
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** The stand-in servers, started once per JVM; the app is pointed at them. */
	public static StandInServers servers() {
		return StandInServers.start();
	}

	/** Starts the launcher and follows it into the main screen, through the welcome guide on a first start. */
	public static AppStoreActivity launch() {
		servers();
		AppStoreSplashActivity splash = Robolectric.buildActivity(AppStoreSplashActivity.class).setup().get();
		Activity next = follow(splash, AppstoreGuideActivity.class, AppStoreActivity.class);
		return next instanceof AppstoreGuideActivity ? leaveGuide((AppstoreGuideActivity) next) : (AppStoreActivity) next;
	}

	/** Pages the welcome guide to its last page and taps the button there, into the main screen. */
	public static AppStoreActivity leaveGuide(AppstoreGuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		tap(guide, "立即体验");
		return follow(guide, AppStoreActivity.class);
	}

	/** Installs an app with a launcher activity in the package manager, as Android would. */
	public static void installApp(String pkg, String label, int versionCode, String versionName) {
		android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.versionName = versionName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		shadowOf(pm).installPackage(info);
		android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(main);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
	}

	/** Waits until {@code from} starts an activity of the given class, and starts it. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		return type.cast(follow(from, new Class<?>[] {type}));
	}

	/** The single-task activities that {@link #follow} started, which a later intent reuses while open. */
	private static final List<ActivityController<? extends Activity>> sSingleTask = new ArrayList<>();

	/**
	 * Waits until {@code from} starts an activity of one of the given classes, and starts it; or,
	 * where the manifest makes it single in its task and one is open, hands it the intent, as Android does.
	 */
	public static Activity follow(Activity from, Class<?>... types) {
		final Intent[] next = new Intent[1];
		final Class<?>[] found = new Class<?>[1];
		waitUntil("an activity " + types[0].getSimpleName() + " to be started", () -> {
			Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
			for (Class<?> type : types) {
				if (intent != null && intent.getComponent() != null
						&& type.getName().equals(intent.getComponent().getClassName())) {
					next[0] = intent;
					found[0] = type;
				}
			}
			return next[0] != null;
		});
		boolean singleTask;
		try {
			singleTask = from.getPackageManager().getActivityInfo(next[0].getComponent(), 0).launchMode
					== ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		if (singleTask) {
			sSingleTask.removeIf(c -> c.get() == null || c.get().getApplication() != from.getApplication());
			for (ActivityController<? extends Activity> open : sSingleTask) {
				if (open.get().getClass() == found[0] && !open.get().isFinishing()) {
					return open.pause().newIntent(next[0]).resume().get();
				}
			}
		}
		ActivityController<? extends Activity> started =
				Robolectric.buildActivity(found[0].asSubclass(Activity.class), next[0]).setup();
		if (singleTask) {
			sSingleTask.add(started);
		}
		return started.get();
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

	/**
	 * Runs the action and waits until the condition holds, failing on anything that a thread
	 * throws meanwhile.
	 */
	public static void waitUntilNothingThrown(String what, Runnable action, BooleanSupplier condition) {
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			action.run();
			waitUntil(what, () -> !thrown.isEmpty() || condition.getAsBoolean());
			if (!thrown.isEmpty()) {
				throw new AssertionError("thrown while waiting for " + what + ": " + thrown);
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** Waits until the activity's screen shows the given text. */
	public static void waitForText(Activity activity, String text) {
		waitUntil("\"" + text + "\" on screen", () -> screenText(activity).contains(text));
	}

	/** The texts the activity's window shows, one line each, in layout order. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** Taps the first shown text equal to {@code text}, once the activity shows it. */
	public static void tap(Activity activity, String text) {
		View[] found = new View[1];
		waitUntil("\"" + text + "\" to tap", () -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
		tap(found[0]);
	}

	/** Taps a button of the app's double-tap guard (ClickEvent: taps 800 ms apart). */
	public static void tap(Activity activity, int id) {
		long end = System.currentTimeMillis() + 850;
		waitUntil("the double-tap guard", () -> System.currentTimeMillis() > end);
		tap(activity.findViewById(id));
	}

	/**
	 * Taps the view: its own or its nearest parent's click listener, or else a touch at its centre
	 * sent through the window, as a finger would.
	 */
	public static void tap(View view) {
		View clicked = null;
		for (View v = view; v != null && clicked == null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				clicked = v;
			}
		}
		if (clicked != null) {
			clicked.performClick();
		} else {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The shown view whose text is {@code text}, or null. */
	public static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View v = withText(((ViewGroup) view).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The list row that shows {@code text}, once the activity shows it. */
	public static View rowOf(Activity activity, String text) {
		waitForText(activity, text);
		View row = withText(activity.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The shown views with the given id, in layout order. */
	public static List<View> views(View root, int id) {
		List<View> out = new ArrayList<View>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits for a toast that holds the text; the next wait needs a new toast. */
	public static void toast(String text) {
		waitUntil("a toast with \"" + text + "\"", () -> {
			CharSequence t = ShadowToast.getTextOfLatestToast();
			return t != null && t.toString().contains(text);
		});
		ShadowToast.reset();
	}

	/** Closes the screens above {@code activity}: it is paused while they show, and comes to the front again. */
	public static void backTo(Activity activity, Activity... above) {
		for (Activity a : above) {
			a.finish();
		}
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the local app list (updates, app manager) by the Me tab's title bar button. */
	public static AppLocalListActivity openLocalList(AppStoreActivity main) {
		openMeTab(main);
		LocalAppUpdatesTest.meFragment(main).getView().findViewById(R.id.comm_bar_right_btn).performClick();
		return follow(main, AppLocalListActivity.class);
	}

	/** Taps the Me tab and waits for its rows. */
	public static void openMeTab(AppStoreActivity main) {
		if (main.findViewById(R.id.landingLaout) == null) {
			// the start-up batch (home data, auto-login) is done once the home groups show
			waitForText(main, "热门游戏");
		}
		main.findViewById(R.id.rb_update).performClick();
		waitUntil("the Me tab", () -> main.findViewById(R.id.landingLaout) != null);
	}

	/** Opens the Me tab and taps its login row (logged out: the login screen). */
	public static UserLoginActivity openLogin(AppStoreActivity main) {
		openMeTab(main);
		main.findViewById(R.id.landingLaout).performClick();
		return follow(main, UserLoginActivity.class);
	}

	/** Types the id and password and taps login. */
	public static void tapLogin(UserLoginActivity login, String id, String password) {
		type(login, R.id.login_id, id);
		type(login, R.id.login_pwd, password);
		login.findViewById(R.id.login_layout).performClick();
	}

	/** Logs in on the login screen that {@code from} opened. */
	public static UserLoginActivity logInFrom(Activity from, String id, String password) {
		UserLoginActivity login = follow(from, UserLoginActivity.class);
		tapLogin(login, id, password);
		waitUntil("the login", () -> UserCenterManager.getInstance().getIsLogin());
		return login;
	}

	/** Logs in from the Me tab's login row; returns the user centre it opens. */
	public static UserCenterActivity logIn(AppStoreActivity main, String id, String password) {
		openMeTab(main);
		main.findViewById(R.id.landingLaout).performClick();
		return follow(logInFrom(main, id, password), UserCenterActivity.class);
	}

	/** What a login of the account leaves behind (or a logout after it): the SDK's account file. */
	public static void storeAccount(String id, String password, boolean loggedIn) throws IOException {
		TSDKUserData account = new TSDKUserData();
		account.setSUin(id);
		account.setSPwd(password);
		account.setLogin(loggedIn);
		File dir = new File(Environment.getExternalStorageDirectory(), "zx_duola");
		dir.mkdirs();
		Files.write(new File(dir, "sdk_account.txt").toPath(),
				Base64Coder.encodeString(JSON.toJSONString(account)).getBytes());
	}

	/** The shown dialog with the given title, once it shows. */
	public static Dialog dialog(String title) {
		Dialog[] found = new Dialog[1];
		waitUntil("the dialog \"" + title + "\"", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && withText(d.getWindow().getDecorView(), title) != null) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the gate to 'send' a code to the phone, and returns it. */
	public static String smsCode(String phone, String before) {
		waitUntil("an SMS code for " + phone, () -> {
			String c = servers().lastSmsCode(phone);
			return c != null && !c.equals(before);
		});
		return servers().lastSmsCode(phone);
	}

	/** Free space on the storage that downloads go to. */
	public static void freeSpace() {
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir("apk"), 100000, 100000, 100000);
	}

	/** The phone is on Wi-Fi, with free space for downloads; returns the Wi-Fi network. */
	public static NetworkInfo wifiAndFreeSpace() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		freeSpace();
		return wifi;
	}

	/** Android reports the activity as the top of the task. */
	public static void setTopActivity(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/** What the proxy of {@link #proxyApkDownloads} sends for a download, whose body it fetched from the server. */
	public interface ApkAnswer {
		void send(byte[] body, OutputStream out, boolean first) throws IOException;
	}

	private static ProxySelector sDirect;

	/**
	 * APK downloads (paths under /files/apk/) go through a proxy on this machine, which fetches each
	 * from the server and lets {@code answer} send it; the rest goes as before.
	 */
	public static HttpServer proxyApkDownloads(ApkAnswer answer) throws IOException {
		sDirect = ProxySelector.getDefault();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final boolean[] first = {true};
		server.createContext("/", ex -> {
			byte[] body;
			try (InputStream in = ex.getRequestURI().toURL().openConnection(Proxy.NO_PROXY).getInputStream()) {
				body = in.readAllBytes();
			}
			ex.sendResponseHeaders(200, body.length);
			boolean once = first[0];
			first[0] = false;
			answer.send(body, ex.getResponseBody(), once);
			ex.close();
		});
		server.start();
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
		final ProxySelector direct = sDirect;
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return uri.getPath() != null && uri.getPath().startsWith("/files/apk/")
						? Collections.singletonList(proxy) : direct.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return server;
	}

	/** Downloads go direct again, and the proxy stops. */
	public static void stopProxy(HttpServer proxy) {
		if (proxy != null) {
			ProxySelector.setDefault(sDirect);
			proxy.stop(0);
		}
	}

	/** From the home page: 欢乐斗地主's detail and its gift list. */
	public static void openGameGifts(AppStoreActivity main) {
		main.findViewById(R.id.rb_home).performClick();
		tap(main, "欢乐斗地主");
		waitUntil("the gift row", () -> main.findViewById(R.id.get_gif_layout) != null
				&& main.findViewById(R.id.get_gif_layout).isShown());
		main.findViewById(R.id.get_gif_layout).performClick();
	}

	/** Claims the gift from its row; returns the code that the dialog shows. */
	public static String claimGift(AppStoreActivity main, String gift) {
		tap(rowOf(main, gift).findViewById(R.id.get_gif_btn));
		waitUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null
				&& withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取成功") != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_tv)).getText().toString()
				.replace("礼包码：", "");
	}

	private static void collectText(View view, StringBuilder out) {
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
				collectText(group.getChildAt(i), out);
			}
		}
	}
}
