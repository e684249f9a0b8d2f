package com.pelmevex.appstore.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * The protocol's Base64: standard alphabet with '=' padding. encode writes no line breaks, and
 * decode is strict: whitespace, other characters outside the alphabet, misplaced padding or a
 * length that is not a multiple of 4 throw IllegalArgumentException. Strings are UTF-8.
 */
public class Base64Coder {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final char[] MAP1 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	private static final byte[] MAP2 = new byte[128];
	static {
		Arrays.fill(MAP2, (byte) -1);
		for (int i = 0; i < MAP1.length; i++) {
			MAP2[MAP1[i]] = (byte) i;
		}
	}

	public static String encodeString(String s) {
		return new String(encode(s.getBytes(UTF8)));
	}

	public static String decodeString(String s) {
		return new String(decode(s), UTF8);
	}

	public static char[] encode(byte[] in) {
		char[] out = new char[(in.length + 2) / 3 * 4];
		for (int ip = 0, op = 0; ip < in.length; ip += 3, op += 4) {
			int b0 = in[ip] & 0xff;
			int b1 = ip + 1 < in.length ? in[ip + 1] & 0xff : 0;
			int b2 = ip + 2 < in.length ? in[ip + 2] & 0xff : 0;
			out[op] = MAP1[b0 >>> 2];
			out[op + 1] = MAP1[(b0 & 0x03) << 4 | b1 >>> 4];
			out[op + 2] = ip + 1 < in.length ? MAP1[(b1 & 0x0f) << 2 | b2 >>> 6] : '=';
			out[op + 3] = ip + 2 < in.length ? MAP1[b2 & 0x3f] : '=';
		}
		return out;
	}

	public static byte[] decode(String s) {
		int len = s.length();
		if (len % 4 != 0) {
			throw new IllegalArgumentException("Base64 length is not a multiple of 4: " + len);
		}
		// Only the last one or two characters may be padding.
		int pad = 0;
		while (pad < 2 && pad < len && s.charAt(len - 1 - pad) == '=') {
			pad++;
		}
		byte[] out = new byte[len / 4 * 3 - pad];
		int op = 0;
		for (int ip = 0; ip < len; ip += 4) {
			int acc = 0;
			for (int k = 0; k < 4; k++) {
				int v = 0;
				if (ip + k < len - pad) {
					char c = s.charAt(ip + k);
					v = c < 128 ? MAP2[c] : -1;
					if (v < 0) {
						throw new IllegalArgumentException("Illegal Base64 character at " + (ip + k));
					}
				}
				acc = acc << 6 | v;
			}
			for (int k = 0; k < 3 && op < out.length; k++) {
				out[op++] = (byte) (acc >> (16 - 8 * k));
			}
		}
		return out;
	}
}
