// Stand-in for the Tencent QQ connect library, which no registry serves. The sign-in service is
// not rebuilt: this lets the app's QQ sign-in code (UserLoginActivity, UserCenterManager) run,
// and answers as not signed in.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Fetches the signed-in QQ user's profile: no one is signed in here. */
public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "not signed in", null));
		}
	}
}
