/*
 * Holds shared constants: two activity-type codes, the key that carries one, and a key-tone
 * setting key.
 */
package com.pelmevex.appstore.utils;

public class ActivityConstants {
	// for activity type
	public static final int UNINSTALL_ACTIVITY = 16;
	public static final int SYSTEM_ACTIVITY = 17;
	public static final String ACTIVITY_TYPE = "activity_type";

	// add keytone
	public static final String KEY_KEYTONE = "setting_key_tone";
}
