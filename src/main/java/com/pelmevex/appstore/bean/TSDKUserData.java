/*
 * Serializable login state for an SDK user: an id, a password string and a flag for whether the
 * user is logged in.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;

public class TSDKUserData implements Serializable {
	private static final long serialVersionUID = 8923788821171688575L;
	private String SUin;
	private String SPwd;
	/**
	 * Starts as false, so a new object reads as logged out until setLogin(true) is called.
	 */
	private boolean isLogin = false;

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getSPwd() {
		return SPwd;
	}

	public void setSPwd(String sPwd) {
		SPwd = sPwd;
	}

	public String getSUin() {
		return SUin;
	}

	public void setSUin(String sUin) {
		SUin = sUin;
	}

}
