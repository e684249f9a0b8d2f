// Stand-in for the Tencent QQ connect library, which no registry serves. The sign-in service is
// not rebuilt: this lets the app's QQ sign-in code (UserLoginActivity, UserCenterManager) run,
// and answers as not signed in.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

/** Holds the app id and the account's openid and token that the app hands it. */
public class Tencent {

	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** The result of the QQ sign-in screen: there is none here, so the sign-in was cancelled. */
	public static void handleResultData(Intent data, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
