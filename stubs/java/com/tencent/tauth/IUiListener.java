// Stand-in for the Tencent QQ connect library, which no registry serves. The sign-in service is
// not rebuilt: this lets the app's QQ sign-in code (UserLoginActivity, UserCenterManager) run,
// and answers as not signed in.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
