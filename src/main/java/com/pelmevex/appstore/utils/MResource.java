package com.pelmevex.appstore.utils;

import android.content.Context;

/**
 * Looks up a resource id by its type ("id", "string", ...) and name; 0 when there is none.
 */
public class MResource {
	public static int getIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
