package com.pelmevex.appstore.bean;

/**
 * Result of UserEnter: the login type sent and the user data, null when the login failed.
 */
public class UserLoginRequestResult extends BaseResponse {
	private int type;
	private TUserData info;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public TUserData getInfo() {
		return info;
	}

	public void setInfo(TUserData info) {
		this.info = info;
	}
}
