// Stand-in servers for the app (stubs/server): request and reply helpers.
package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request and reply helpers shared by the stand-in servers. */
final class Http {

	private Http() {
	}

	/** An error the client reads: {"IRet":code,"RetMsg":msg}, with the given HTTP status. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		final int status;

		Fail(int code, String msg) {
			this(code, msg, 200);
		}

		Fail(int code, String msg, int status) {
			super(msg);
			this.code = code;
			this.status = status;
		}
	}

	/** Query string or form body: "a=1&b=x+y" with values URL-decoded as UTF-8. */
	static Map<String, String> form(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(key), decode(value));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static Map<String, String> query(HttpExchange ex) {
		return form(ex.getRequestURI().getRawQuery());
	}

	static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Base64 with or without line breaks, as Android's Base64.DEFAULT and Base64Coder write it. */
	static byte[] base64(String text) {
		return Base64.getMimeDecoder().decode(text.replaceAll("\\s", ""));
	}

	/**
	 * A store POST body: Base64 of fastjson's JSON text (line-wrapped). A body that already is JSON
	 * is taken as it is, which helps when trying the server by hand. Unquoted integer map keys, as
	 * fastjson writes them, are accepted.
	 */
	static Object postJson(String body) {
		String text = body == null ? "" : body.trim();
		if (text.isEmpty()) {
			throw new Fail(-3, "empty body", 400);
		}
		if (!text.startsWith("{") && !text.startsWith("[")) {
			try {
				text = new String(base64(text), StandardCharsets.UTF_8).trim();
			} catch (IllegalArgumentException e) {
				throw new Fail(-3, "body is not Base64", 400);
			}
		}
		try {
			return JSON.parse(text);
		} catch (Exception e) {
			throw new Fail(-3, "body is not JSON", 400);
		}
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	static void text(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void json(HttpExchange ex, int status, Object value) throws IOException {
		String text = value instanceof String ? (String) value : JSON.toJSONString(value);
		send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void fail(HttpExchange ex, Fail f) throws IOException {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("IRet", f.code);
		o.put("RetMsg", f.getMessage());
		json(ex, f.status, o);
	}

	static void log(String line) {
		System.out.println("[stand-in] " + line);
	}
}
