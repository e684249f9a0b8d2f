// Stand-in for the Tencent QQ connect library, which no registry serves. The sign-in service is
// not rebuilt: this lets the app's QQ sign-in code (UserLoginActivity, UserCenterManager) run,
// and answers as not signed in.
package com.tencent.connect.auth;

/** The app id and the account's openid and access token. */
public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private String expiresIn;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}
}
