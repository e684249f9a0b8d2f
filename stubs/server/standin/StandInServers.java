// Stand-in servers for the app (stubs/server): start code of the store API, SDK gate and order service.
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in servers the app talks to: the store API, images and APKs over http, and the SDK
 * gate and order service over https (a certificate made at start). The app is pointed at them
 * with the system property {@value #SETTING} = "HOST:HTTPPORT,HOST:HTTPSPORT" (read by
 * utils/EnvironmentConf), and trusts them through javax.net.ssl.trustStore.
 *
 * <p>Standalone: {@code main [httpPort httpsPort]} (default 18080 18443) prints the settings to
 * give the app's JVM. In-process (tests): {@link #start()} picks free ports and sets the
 * properties in this JVM.
 */
public final class StandInServers {

	public static final String SETTING = "pelmevex.host";
	public static final String HOST = "127.0.0.1";
	public static final int DEFAULT_HTTP_PORT = 18080;
	public static final int DEFAULT_HTTPS_PORT = 18443;

	private static StandInServers running;

	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool;
	private final Tls tls;
	private volatile Store store;
	private volatile StoreApi api;
	private volatile Gate gate;
	private volatile Orders orders;
	private final Media media = new Media();

	private StandInServers(int httpPort, int httpsPort) throws Exception {
		load(new Store());
		tls = Tls.create(HOST);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 50);
		https = HttpsServer.create(new InetSocketAddress(HOST, httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls.context));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::dispatch);
			server.setExecutor(pool);
		}
		store.base = "http://" + HOST + ":" + http.getAddress().getPort();
		http.start();
		https.start();
	}

	/**
	 * Starts the servers in this JVM on free ports (once; later calls return the same servers) and
	 * sets {@value #SETTING} and javax.net.ssl.trustStore / trustStorePassword / trustStoreType.
	 */
	public static synchronized StandInServers start() {
		if (running == null) {
			try {
				running = new StandInServers(0, 0);
			} catch (Exception e) {
				throw new IllegalStateException("cannot start the stand-in servers", e);
			}
			running.installInThisJvm();
		}
		return running;
	}

	public void installInThisJvm() {
		System.setProperty(SETTING, setting());
		tls.trustInThisJvm();
	}

	/** The value of {@value #SETTING}, e.g. 127.0.0.1:18080,127.0.0.1:18443. */
	public String setting() {
		return HOST + ":" + httpPort() + "," + HOST + ":" + httpsPort();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	public String httpBase() {
		return store.base;
	}

	public String httpsBase() {
		return "https://" + HOST + ":" + httpsPort();
	}

	/** The last SMS code 'sent' to a phone (the console shows it too), or null. */
	public String lastSmsCode(String phone) {
		Store st = store;
		synchronized (st) {
			return st.lastSmsCode(phone);
		}
	}

	/** The last feedback received (text, phone, deviceId, uin, time) as JSON, or null. */
	public String lastFeedback() {
		Store st = store;
		synchronized (st) {
			return st.feedback.isEmpty() ? null : st.feedback.get(st.feedback.size() - 1).toJSONString();
		}
	}

	/** The msg of the last data report of the type received, or null. */
	public String lastReport(String type) {
		Store st = store;
		synchronized (st) {
			for (int i = st.reports.size() - 1; i >= 0; i--) {
				if (type.equals(st.reports.get(i).getString("type"))) {
					return st.reports.get(i).getString("msg");
				}
			}
			return null;
		}
	}

	private void load(Store fresh) {
		if (store != null) {
			fresh.base = store.base;
		}
		api = new StoreApi(fresh);
		gate = new Gate(fresh);
		orders = new Orders(fresh);
		store = fresh;
	}

	/** Forgets every change the requests made (accounts, lists, gifts, codes…): back to the data file. */
	public synchronized void reset() {
		load(new Store());
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
		synchronized (StandInServers.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/files/img/") && last.endsWith(".png")) {
				String kind = path.substring("/files/img/".length(), path.lastIndexOf('/'));
				Http.send(ex, 200, "image/png", media.png(kind, last.substring(0, last.length() - 4)));
			} else if (path.startsWith("/files/apk/")) {
				apk(ex, last);
			} else if (path.startsWith("/gift/")) {
				giftPage(ex, last);
			} else if ("GateServer".equals(last)) {
				gate.handle(ex);
			} else if ("getorder".equals(last)) {
				orders.handle(ex);
			} else if (StoreApi.PATHS.contains(last)) {
				api.handle(ex, last);
			} else {
				Http.text(ex, 404, "no such path: " + path);
			}
		} catch (Exception e) {
			Http.log("error on " + ex.getRequestURI() + ": " + e);
			e.printStackTrace();
			try {
				Http.text(ex, 500, "stand-in server error: " + e);
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	/** /files/apk/ID.apk; its ETag is the hex MD5 of the file. */
	private void apk(HttpExchange ex, String name) throws IOException {
		JSONObject app = name.matches("\\d+\\.apk") ? store.appById.get(Long.parseLong(name.replace(".apk", ""))) : null;
		if (app == null) {
			Http.text(ex, 404, "no such APK: " + name);
			return;
		}
		byte[] data = media.apk(app);
		ex.getResponseHeaders().set("ETag", "\"" + Media.md5(data) + "\"");
		ex.getResponseHeaders().set("Content-Disposition",
				"attachment; filename=\"" + app.getString("pkg") + "-" + app.getString("verName") + ".apk\"");
		Http.send(ex, 200, "application/vnd.android.package-archive", data);
	}

	/** The page of an outer gift, which the app opens in a web view. */
	private void giftPage(HttpExchange ex, String id) throws IOException {
		JSONObject g = id.matches("\\d+") ? store.giftById.get(Integer.parseInt(id)) : null;
		if (g == null) {
			Http.text(ex, 404, "no such gift: " + id);
			return;
		}
		JSONObject app = store.appById.get(g.getLongValue("game"));
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(g.getString("name"))
				+ "</title></head><body><h1>" + esc(app.getString("name")) + " · " + esc(g.getString("name"))
				+ "</h1><p>" + esc(g.getString("content")) + "</p></body></html>";
		Http.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTPS_PORT;
		StandInServers s = new StandInServers(httpPort, httpsPort);
		System.out.println("Stand-in servers are running (Ctrl-C stops them):");
		System.out.println("  store API, images, APKs  " + s.httpBase() + "/dl_appstore/<Path>");
		System.out.println("  SDK gate                 " + s.httpsBase() + "/zxsdkgate/GateServer");
		System.out.println("  order service            " + s.httpsBase() + "/zxsdk/getorder");
		System.out.println("Give the app's JVM:");
		System.out.println("  -D" + SETTING + "=" + s.setting() + " " + s.tls.jvmOptions());
		System.out.println("Known users (user name / phone / password): " + s.store.knownUsers()
				+ ". SMS codes are printed here.");
		Thread.currentThread().join();
	}
}
