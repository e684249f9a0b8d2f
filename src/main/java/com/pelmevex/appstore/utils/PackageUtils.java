package com.pelmevex.appstore.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.SnapshotActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs, opens and uninstalls apps through the PackageManager and the system's intents.
 * The install methods that return int give 1 on success.
 */
public class PackageUtils {
	/** The uid adb's shell runs as. */
	private static final int SHELL_UID = 2000;

	public static void startApp(Context context, String packageName) {
		if (packageName == null) {
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The package name inside an APK file, or null when the file cannot be read as one.
	 */
	public static String getPkgNameByPath(Context context, String apkPath) {
		PackageInfo info = new PackageInfoUtils(context).getPackageInfo(apkPath);
		return info == null ? null : info.packageName;
	}

	/**
	 * The installed package's info, or null when it is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isSystemApplication(Context context) {
		return isSystemApplication(context, context.getPackageName());
	}

	public static boolean isSystemApplication(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openSnapshotActivity(List<String> urls, int entryIndex) {
		Context context = PelmevexApplication.getInstance();
		Intent intent = new Intent(context, SnapshotActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putStringArrayListExtra("SnapURLS", new ArrayList<String>(urls));
		intent.putExtra("SnapEntryIndex", entryIndex);
		context.startActivity(intent);
	}

	public static void installNormal(String apkPath) {
		installNormal(PelmevexApplication.getInstance(), apkPath);
	}

	/**
	 * Opens the system installer on the APK file.
	 */
	public static void installNormal(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Installs without asking, by "pm install": as root, or as this app when it is a system app.
	 */
	public static int installSilent(Context context, String apkPath) {
		return pmInstall(apkPath, !isSystemApplication(context));
	}

	/**
	 * True when this app runs with adb's shell rights, which may run "pm install" themselves.
	 */
	public static boolean checkAdbPermission() {
		return android.os.Process.myUid() == SHELL_UID;
	}

	/**
	 * Installs by "pm install" with adb's shell rights (see checkAdbPermission).
	 */
	public static int installAdb(Context context, String apkPath) {
		return pmInstall(apkPath, false);
	}

	public static void uninstallNormal(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getSelfPackageName() {
		return PelmevexApplication.getInstance().getPackageName();
	}

	public static List<ResolveInfo> queryIntentActivities(Context context, Intent intent, int flags) {
		return context.getPackageManager().queryIntentActivities(intent, flags);
	}

	/**
	 * The installed app's label, or its package name when it is not installed.
	 */
	public static String loadAppLabel(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	/**
	 * 1 when pm reports "Success", -1 otherwise (no su, pm refused, or the shell failed).
	 */
	private static int pmInstall(String apkPath, boolean root) {
		String out = ShellUtils.execCommand("pm install -r \"" + apkPath + "\"", root);
		return out != null && out.contains("Success") ? 1 : -1;
	}
}
