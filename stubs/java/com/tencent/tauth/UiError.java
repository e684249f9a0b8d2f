// Stand-in for the Tencent QQ connect library, which no registry serves. The sign-in service is
// not rebuilt: this lets the app's QQ sign-in code (UserLoginActivity, UserCenterManager) run,
// and answers as not signed in.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
