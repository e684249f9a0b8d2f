// Stand-in for the TAF JCE runtime (com.qq.taf.jce), which no registry serves: written for the
// ZXSDK structs (com.evrinix.zxsdk.jce.ZXSDK), with just what they call.
package com.qq.taf.jce;

/** Field comparison for the structs' equals. */
public final class JceUtil {

	private JceUtil() {
	}

	public static boolean equals(boolean a, boolean b) {
		return a == b;
	}

	public static boolean equals(int a, int b) {
		return a == b;
	}

	public static boolean equals(long a, long b) {
		return a == b;
	}

	/** Null-safe; maps, lists and structs compare by content. */
	public static boolean equals(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equals(b);
	}
}
