// Stand-in for the ShareSDK share and sign-in library, which no registry serves. Share and
// sign-in services are not rebuilt here: this lets the app's code run (ShareSDKTools,
// UserCenterManager, UserLoginActivity) and answers every sign-in as cancelled.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
