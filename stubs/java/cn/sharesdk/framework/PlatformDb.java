// Stand-in for the ShareSDK share and sign-in library, which no registry serves. Share and
// sign-in services are not rebuilt here: this lets the app's code run (ShareSDKTools,
// UserCenterManager, UserLoginActivity) and answers every sign-in as cancelled.
package cn.sharesdk.framework;

/** The signed-in account of a platform: always none, so every value is empty. */
public class PlatformDb {

	public void removeAccount() {
	}

	public String getUserId() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public long getExpiresIn() {
		return 0;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
