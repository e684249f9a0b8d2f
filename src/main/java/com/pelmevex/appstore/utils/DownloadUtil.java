/*
 * Decides whether an app download is started, restarted, or skipped in favour of installing the
 * file on disk.
 */
package com.pelmevex.appstore.utils;

import com.pelmevex.appstore.AppStoreManager;
import com.pelmevex.appstore.bean.AppDownloadInfo;
import com.pelmevex.appstore.download.ApkDownload;

import java.io.File;

public class DownloadUtil {

	public static void startDownload(AppDownloadInfo downloadInfo) {
		String id = "" + downloadInfo.getAppId();
		String path = downloadInfo.getDownloadPath();
		String downUrl = downloadInfo.getApkUrl();
		// Nothing happens without a non-empty APK URL.
		if (downUrl != null && !downUrl.isEmpty()) {
			// 如果下载完成并且本地存在就直接安装
			if (downloadInfo.getDownloadState() == ApkDownload.DOWNLOAD_STATE_COMPLETED
					&& path != null) {
				// A completed download with a known path installs from disk; a null path or any
				// other state is queued.
				File file = new File(path);
				if (!file.exists()) {
					// The file is gone, so the old entry, keyed by the app id as a string, is
					// dropped before the info is queued again.
					ApkDownload.remove(id);
					ApkDownload.add(downloadInfo);
				} else {
					// 继续安装
					AppStoreManager.getInstance(). install(downloadInfo);
				}
			} else {
				ApkDownload.add(downloadInfo);
			}
		}
	}
}
