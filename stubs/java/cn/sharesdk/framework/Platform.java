// Stand-in for the ShareSDK share and sign-in library, which no registry serves. Share and
// sign-in services are not rebuilt here: this lets the app's code run (ShareSDKTools,
// UserCenterManager, UserLoginActivity) and answers every sign-in as cancelled.
package cn.sharesdk.framework;

/** A sign-in and share target. No account is ever signed in. */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/** false asks for the web sign-in page instead of the platform's own app; nothing changes here. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in and fetches the user's profile: answered at once as cancelled by the user. */
	public void showUser(String account) {
		if (listener != null) {
			listener.onCancel(this, ACTION_USER_INFOR);
		}
	}
}
