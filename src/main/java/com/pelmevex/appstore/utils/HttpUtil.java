package com.pelmevex.appstore.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Plain HTTP requests. Only status 200 counts; any other status throws IOException.
 */
public class HttpUtil {
	private static final int TIMEOUT = 30 * 1000;

	public static URI parseUri(String url) throws MalformedURLException, URISyntaxException {
		return new URL(url).toURI();
	}

	/**
	 * GET with timeout milliseconds for connecting and for reading; returns the body.
	 */
	public static byte[] requestGet(URI uri, int timeout) throws IOException {
		return request(uri.toString(), null, null, timeout);
	}

	/**
	 * GET of a JSON text.
	 */
	public static String requestJson(String url) throws IOException {
		return new String(request(url, null, null, TIMEOUT), "UTF-8");
	}

	/**
	 * POST of a JSON text; returns the reply's text.
	 */
	public static String requestJson(String url, String json) throws IOException {
		return requestPost(url, "application/json; charset=utf-8", json);
	}

	public static String requestPost(String url, String contentType, String body) throws IOException {
		return new String(request(url, contentType, body.getBytes("UTF-8"), TIMEOUT), "UTF-8");
	}

	private static byte[] request(String url, String contentType, byte[] body, int timeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
