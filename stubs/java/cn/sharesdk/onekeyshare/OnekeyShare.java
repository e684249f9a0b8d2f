// Stand-in for the ShareSDK one-click share dialog, which no registry serves. The share service is
// not rebuilt: show() records what the app shares, for a test to read.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

/**
 * Collects the share's fields (keys "title", "titleUrl", "text", "imageUrl", "url", "comment",
 * "site", "siteUrl") and records them when shown.
 */
public class OnekeyShare {

	/** The fields of the last share shown, or null before any. */
	public static volatile HashMap<String, Object> lastShared;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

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

	public void show(Context context) {
		lastShared = new HashMap<String, Object>(params);
	}
}
