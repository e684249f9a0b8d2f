// Stand-in for the ShareSDK one-click share dialog, which no registry serves. The share service is
// not rebuilt: show() records what the app shares, for a test to read, and reports it as shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * Collects the share's fields (keys "title", "titleUrl", "text", "imageUrl", "url", "comment",
 * "site", "siteUrl") and shares them to the first platform of the dialog, Wechat.
 */
public class OnekeyShare {

	/** The fields of the last share shown, or null before any. */
	public static volatile HashMap<String, Object> lastShared;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setDialogMode() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		HashMap<String, Object> shared = new HashMap<String, Object>(params);
		lastShared = shared;
		if (callback != null) {
			Platform platform = ShareSDK.getPlatform(Wechat.NAME);
			callback.onComplete(platform, Platform.ACTION_SHARE, shared);
		}
	}
}
