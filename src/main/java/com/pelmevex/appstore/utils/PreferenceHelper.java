/*
 * Small helpers over SharedPreferences. Boolean writes and a toggle go through a caller-supplied
 * preferences object and use apply. getBool reads from a named private preferences file through
 * the application singleton.
 */
package com.pelmevex.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmevex.appstore.PelmevexApplication;

public class PreferenceHelper {
    // Toggle a boolean preference and return the new value
    public static boolean toggle(SharedPreferences pref, String name) {
        // A missing key reads as false, so the first toggle stores and returns true.
        boolean origin = pref.getBoolean(name, false);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, !origin);
        editor.apply();
        return !origin;
    }

    public static void put(SharedPreferences pref, String name, boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }


    /**
     * Opens the file named prefName in private mode and returns def when the key is absent.
     */
    public static boolean getBool(String prefName, String key, boolean def) {
        Context ctx = PelmevexApplication.getInstance();
        SharedPreferences pref = ctx.getSharedPreferences(prefName,
                ctx.MODE_PRIVATE);
        return pref.getBoolean(key, def);
    }

}
