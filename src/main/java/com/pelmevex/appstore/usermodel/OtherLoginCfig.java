/*
 * Holds the QQ open platform app id and authorization scope for third-party login.
 */
package com.pelmevex.appstore.usermodel;

/**QQ开放平台第三方登录配置。*/
public class OtherLoginCfig
{

	/**
	 * QQ开放平台分配的appId；QQ_SCOPE为授权范围。
	 */
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String QQ_SCOPE = "all";
}
