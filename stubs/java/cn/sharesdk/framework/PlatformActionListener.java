// Stand-in for the ShareSDK share and sign-in library, which no registry serves. Share and
// sign-in services are not rebuilt here: this lets the app's code run (ShareSDKTools,
// UserCenterManager, UserLoginActivity) and answers every sign-in as cancelled.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> data);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
