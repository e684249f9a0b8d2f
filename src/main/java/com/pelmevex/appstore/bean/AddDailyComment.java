/*
 * Serializable request body for posting a comment on a daily item; every field starts as an empty
 * string, zero or an empty map, never null.
 */
package com.pelmevex.appstore.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论Daily
 */
public class AddDailyComment implements Serializable {
	private static final long serialVersionUID = -7703163544027874514L;

	public String SUin = "";
	public String SSid = "";
	// 设备信息
	public Map<String, String> MInfo = new HashMap<String, String>();
	// 操作类型
	public int IOptObj = 0;
	// 日报ID
	public int IOptId = 0;
	// 评论内容
	public String SContent = "";
}
