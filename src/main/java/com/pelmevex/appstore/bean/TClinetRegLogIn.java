/*
 * Login or registration request with an account type, credentials and a string map for extra
 * fields.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TClinetRegLogIn implements Serializable {
	private static final long serialVersionUID = 1155421487230119807L;

	public int IType;// 0:第三方账号;1:djkk账号

	public String SUserName;// 用户名

	public String SPwd;// 用户密码

	/**
	 * The map starts empty, so callers can put entries without creating it.
	 */
	public Map<String, String> MInfo = new HashMap<String, String>();// 扩展信息

}
