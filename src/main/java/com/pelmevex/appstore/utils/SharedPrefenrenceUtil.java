/*
 * Stores and reads one string per preferences file, using the type argument both as the file name
 * and as the key inside that file.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefenrenceUtil {


	/**
	 * 保存一个String的xml
	 * 
	 * @param type
	 * @param sessionid
	 */
	public static void saveShareString(Context context, String type,
			String sessionid) {
		SharedPreferences share;

		share = context.getSharedPreferences(type, context.MODE_PRIVATE);

		SharedPreferences.Editor editor = share.edit();// 取得编辑器
		editor.putString(type, sessionid);
		// commit writes synchronously before returning.
		editor.commit();// 提交

	}

	/**
	 * 获取一个String的xml
	 * 
	 * @param type
	 */
	public static String getShareString(Context context, String type) {
		String sessionid = "";
		SharedPreferences share = context.getSharedPreferences(type,
				context.MODE_PRIVATE);
		// An absent value reads as an empty string.
		sessionid = share.getString(type, "");

		return sessionid;
	}

}
