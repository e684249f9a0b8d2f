package com.pelmevex.appstore.bean;

/**
 * Result of ModifyUserData: the new user data, null when the change failed.
 */
public class UserCenterUserDataResult extends BaseResponse {
	private TUserData info;

	public TUserData getInfo() {
		return info;
	}

	public void setInfo(TUserData info) {
		this.info = info;
	}
}
