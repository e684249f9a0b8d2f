// Stand-in for the ShareSDK share and sign-in library, which no registry serves. Share and
// sign-in services are not rebuilt here: this lets the app's code run (ShareSDKTools,
// UserCenterManager, UserLoginActivity) and answers every sign-in as cancelled.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

/** Entry point: one Platform object per name, kept for the process. */
public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** Wechat.NAME or SinaWeibo.NAME; null for a platform this stand-in doesn't have. */
	public static synchronized Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name)) {
				p = new Wechat();
			} else if (SinaWeibo.NAME.equals(name)) {
				p = new SinaWeibo();
			} else {
				return null;
			}
			platforms.put(name, p);
		}
		return p;
	}
}
