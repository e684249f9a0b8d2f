package com.pelmevex.appstore.bean;

import java.io.Serializable;

/**
 * The account of a login through another platform (QQ, WeChat, Weibo or the SDK account), kept as
 * JSON for the next automatic login and sent to UserEnter.
 */
public class OtherPlatformLoginUserInfo implements Serializable {
	private static final long serialVersionUID = -1917327046021563839L;

	private int platfromType;// 平台类型
	private String openID;
	private String accessToken;
	private String expiresIn;
	private String name;// 昵称
	private int sex;
	private String avatar;// 头像

	public int getPlatfromType() {
		return platfromType;
	}

	public void setPlatfromType(int platfromType) {
		this.platfromType = platfromType;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
