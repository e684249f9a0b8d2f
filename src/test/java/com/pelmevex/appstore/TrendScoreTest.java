package com.pelmevex.appstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelmevex.appstore.usermodel.CollectAppActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class TrendScoreTest {

	@Test
	public void theHomeShortcutScoresTheInstalledAppsRanksThemRecommendsOthersAndShares() throws Exception {
		install("com.example.landlord");
		install("com.example.lightmusic");
		AppStoreActivity main = AppDriver.launch();
		AppDriver.waitUntil("the home shortcuts", () -> main.findViewById(R.id.display) != null);
		main.findViewById(R.id.display).performClick();
		CollectAppActivity page = AppDriver.follow(main, CollectAppActivity.class);
		AppDriver.waitForText(page, "欢乐斗地主");
		String screen = AppDriver.screenText(page);
		// both installed apps rank in the top 100 of their genre; nothing else is scored
		assertTrue(screen, screen.contains("2\n前100名应用") && screen.contains("超过了 "));
		assertTrue(screen, !screen.contains("消除小镇"));

		Taps.tap(page.findViewById(R.id.display_btn));
		assertTrue(String.valueOf(OnekeyShare.lastShared), OnekeyShare.lastShared != null
				&& String.valueOf(OnekeyShare.lastShared).contains("dl_score_index.jsp?key="));

		// the row opens the apps that rank in the same genre
		Taps.tapText(page, "欢乐斗地主");
		AppDriver.waitForText(page, "中国象棋");
	}

	/** Installs an app with a launcher activity, as the phone's own apps are. */
	private static void install(String packageName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(launcher, filter);
	}
}
