/*
 * Installs an APK off the calling thread, trying quicker routes before the standard installer.
 * install refuses a package already in progress; otherwise a new thread reports INSTALLING and
 * tries ADB install when fast install is enabled and permitted. It then tries silent install for a
 * system app or with root, and normal install unless an earlier route returned 1, then reports
 * COMPLETED. The package's map entry is held for the thread's lifetime.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.widget.Toast;

import com.pelmevex.appstore.DownLoadInstallSetingActivity;
import com.pelmevex.appstore.R;
import com.pelmevex.appstore.PelmevexApplication;
import com.pelmevex.appstore.bean.AppDownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApkInstaller {
	private Context mContext;
	/**
	 * Maps package name to APK path; a key is present exactly while that package's install thread
	 * runs.
	 */
	private Map<String, String> mInstallMap;

	private InstallStateChangeListener mListener;

	public ApkInstaller(Context context) {
		this.mInstallMap = new ConcurrentHashMap<String, String>();
		this.mContext = context;
	}

	public void install(final String packageName, final String name, final String apkPath) {
		try {
			// A null package or one already installing gets only a failure toast and starts no
			// thread.
			if (packageName == null || mInstallMap.containsKey(packageName)) {
				Toast.makeText(PelmevexApplication.getInstance(), R.string.install_failed_msg,
						Toast.LENGTH_SHORT).show();
			} else {
				// The entry is added before the thread starts and removed when the thread ends,
				// marking the install as running.
				mInstallMap.put(packageName, apkPath);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (mListener != null) {
								mListener.onInstallStateChanged(packageName, AppDownloadInfo.INSTALL_STATE_INSTALLING);
							}

							// 1 means the install succeeded
							int ret = -1000000;
							if (DownLoadInstallSetingActivity.getIsInstallFast()) {
								// Tracks whether the start toast was shown, so a failed ADB
								// attempt followed by silent install shows it only once.
								boolean hasToast = false;
								if (PackageUtils.checkAdbPermission()) {
									PelmevexApplication.getInstance().showToast(
											R.string.tip_install_start, name);
									hasToast = true;
									ret = PackageUtils.installAdb(mContext, apkPath);
									if (ret == 1) {
										PelmevexApplication.getInstance().showToast(
												R.string.tip_install_success, name);
									}
								}

								if (ret != 1
										&& (PackageUtils.isSystemApplication(mContext) || ShellUtils
												.checkRootPermission())) {
									if (!hasToast) {
										PelmevexApplication.getInstance().showToast(
												R.string.tip_install_start, name);
									}
									ret = PackageUtils.installSilent(mContext, apkPath);
									if (ret == 1) {
										PelmevexApplication.getInstance().showToast(
												R.string.tip_install_success, name);
									}
								}
							}

							if (ret != 1) {
								PackageUtils.installNormal(mContext, apkPath);
							}

							if (mListener != null) {
								mListener.onInstallStateChanged(packageName, AppDownloadInfo.INSTALL_STATE_COMPLETED);
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs even on an exception, so a failed attempt does not block later
							// requests for the package.
							mInstallMap.remove(packageName);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replaces any earlier listener; callbacks arrive on the install thread.
	 */
	public void addInstallStateChangeListener(InstallStateChangeListener l) {
		mListener = l;
	}

	public interface InstallStateChangeListener {
		void onInstallStateChanged(String packageName, int installState);
	}

}
