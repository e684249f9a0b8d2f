package com.pelmevex.appstore.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

	/**
	 * True for null, "" or only blanks.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * A byte count for display: 512 gives "512B", 1536 gives "1.50KB", 3 MiB gives "3.00MB".
	 */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * The dotted number of a version name: "6.3.25 (build 1400)" gives "6.3.25", "v2.0" gives
	 * "2.0". A name without digits is returned trimmed, null as "".
	 */
	public static String formatVersion(String version) {
		if (version == null) {
			return "";
		}
		Matcher m = VERSION.matcher(version);
		return m.find() ? m.group() : version.trim();
	}

	/**
	 * Server text with HTML markup as plain text: <br> and </p> become line breaks, other tags are
	 * dropped and the common entities decoded.
	 */
	public static String dealHtml(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("(?i)<br\\s*/?>|</p>", "\n")
				.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&amp;", "&")
				.trim();
	}
}
