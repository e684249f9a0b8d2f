// Stand-in servers for the app (stubs/server): their data and state.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the stand-in servers know: the catalogue read from data.json and everything the requests
 * change (accounts, sessions, favourites, download history, gifts handed out, comments, praise,
 * SMS codes, feedback, orders). Callers lock the instance around each request.
 */
final class Store {

	static final String DATA = "/standin/data.json";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Base of the http server, e.g. http://127.0.0.1:18080; the content URLs are built on it. */
	volatile String base = "http://127.0.0.1";

	final JSONObject data;
	/** Visible apps, most downloaded first. */
	final List<JSONObject> apps = new ArrayList<>();
	final Map<Long, JSONObject> appById = new HashMap<>();
	final Map<String, JSONObject> appByPkg = new HashMap<>();
	final Map<Integer, JSONObject> genreById = new LinkedHashMap<>();
	final Map<Integer, JSONObject> groupById = new LinkedHashMap<>();
	final Map<Integer, JSONObject> giftById = new LinkedHashMap<>();
	final Map<Integer, JSONObject> dailyById = new LinkedHashMap<>();

	// state
	final List<Account> accounts = new ArrayList<>();
	final Map<String, String> deviceUin = new HashMap<>();
	final Map<String, Sms> sms = new HashMap<>();
	/** Phone -> mod type and time of the last code verified for it. */
	final Map<String, long[]> verified = new HashMap<>();
	final Map<Integer, Integer> giftsHandedOut = new HashMap<>();
	final Set<String> giftCodes = new HashSet<>();
	final List<JSONObject> dailyComments = new ArrayList<>();
	final Map<Integer, Integer> dailyWell = new HashMap<>();
	final Set<String> praised = new HashSet<>();
	final List<JSONObject> feedback = new ArrayList<>();
	final List<JSONObject> reports = new ArrayList<>();
	int nextUin = 100100;
	int nextCommentId = 1;
	final SecureRandom random = new SecureRandom();

	static final class Account {
		String username;
		String phone = "";
		String password = "";
		String nick = "";
		String avatar = "";
		int sex;
		String uin;
		String openid;
		String token;
		String sid = "";
		final Set<String> oldSids = new HashSet<>();
		int vip;
		int balance;
		/** 4 = own SDK account; else the QQ (1), WeChat (2) or Weibo (3) account of a store-only user. */
		int platform = 4;
		String thirdId;
		/** {appId, unix time}, newest first. */
		final LinkedList<long[]> favourites = new LinkedList<>();
		final LinkedList<long[]> history = new LinkedList<>();
		/** game id -> gift id -> code. */
		final Map<Long, Map<Integer, String>> gifts = new LinkedHashMap<>();
		final List<JSONObject> payHistory = new ArrayList<>();
		final List<JSONObject> orders = new ArrayList<>();
	}

	static final class Sms {
		final String phone;
		final int code;
		final int type;
		final long sentAt;
		boolean used;

		Sms(String phone, int code, int type, long sentAt) {
			this.phone = phone;
			this.code = code;
			this.type = type;
			this.sentAt = sentAt;
		}
	}

	Store() {
		this(load());
	}

	Store(JSONObject data) {
		this.data = data;
		for (JSONObject g : list("genres")) {
			genreById.put(g.getIntValue("id"), g);
		}
		for (JSONObject a : list("apps")) {
			appById.put(a.getLongValue("id"), a);
			appByPkg.put(a.getString("pkg"), a);
			if (!a.getBooleanValue("hidden")) {
				apps.add(a);
			}
		}
		apps.sort(Comparator.comparingLong((JSONObject a) -> -a.getLongValue("downloads")));
		for (JSONObject g : list("groups")) {
			groupById.put(g.getIntValue("id"), g);
		}
		for (JSONObject g : list("gifts")) {
			giftById.put(g.getIntValue("id"), g);
		}
		for (JSONObject d : list("daily")) {
			dailyById.put(d.getIntValue("id"), d);
			dailyWell.put(d.getIntValue("id"), d.getIntValue("well"));
		}
		long now = now();
		for (JSONObject u : list("users")) {
			Account a = new Account();
			a.username = u.getString("username");
			a.phone = u.getString("phone") == null ? "" : u.getString("phone");
			a.password = u.getString("password");
			a.nick = u.getString("nick");
			a.sex = u.getIntValue("sex");
			a.uin = u.getString("uin");
			a.openid = u.getString("openid");
			a.token = newToken();
			a.vip = u.getIntValue("vip");
			a.balance = u.getIntValue("balance");
			int i = 0;
			for (Object id : u.getJSONArray("favourites")) {
				a.favourites.add(new long[] { ((Number) id).longValue(), now - 86400L * (++i) });
			}
			i = 0;
			for (Object id : u.getJSONArray("history")) {
				a.history.add(new long[] { ((Number) id).longValue(), now - 86400L * (++i) });
			}
			for (Object p : u.getJSONArray("payHistory")) {
				a.payHistory.add((JSONObject) p);
			}
			accounts.add(a);
			nextUin = Math.max(nextUin, Integer.parseInt(a.uin) + 1);
		}
		for (JSONObject c : list("dailyComments")) {
			Account a = byUsername(c.getString("user"));
			dailyComments.add(comment(c.getIntValue("daily"), a, c.getString("content"), c.getIntValue("well"),
					LocalDateTime.now().minusMinutes(c.getIntValue("minutesAgo")).format(TIME)));
		}
	}

	private static JSONObject load() {
		try (InputStream in = Store.class.getResourceAsStream(DATA)) {
			if (in == null) {
				throw new IllegalStateException(DATA + " is not on the class path");
			}
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	List<JSONObject> list(String key) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = data.getJSONArray(key);
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				out.add(a.getJSONObject(i));
			}
		}
		return out;
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	static String time() {
		return LocalDateTime.now().format(TIME);
	}

	String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 255));
		}
		return sb.toString();
	}

	// ---- URLs of the content this server makes

	String img(String kind, Object key) {
		return base + "/files/img/" + kind + "/" + key + ".png";
	}

	String apkUrl(JSONObject app) {
		return base + "/files/apk/" + app.getLongValue("id") + ".apk";
	}

	String giftPage(int giftId) {
		return base + "/gift/" + giftId;
	}

	// ---- catalogue

	JSONObject app(long id) {
		JSONObject a = appById.get(id);
		return a == null || a.getBooleanValue("hidden") ? null : a;
	}

	/** An app by its numeric id or its package name, as download records name them. */
	JSONObject appByIdOrPackage(String key) {
		if (key == null) {
			return null;
		}
		String k = key.trim();
		if (k.matches("\\d+")) {
			return app(Long.parseLong(k));
		}
		JSONObject a = appByPkg.get(k);
		return a == null || a.getBooleanValue("hidden") ? null : a;
	}

	boolean hasGifts(long appId) {
		for (JSONObject g : giftById.values()) {
			if (g.getLongValue("game") == appId) {
				return true;
			}
		}
		return false;
	}

	/** Apps of a genre, or of every sub-genre of a top-level genre; 0 = all. */
	List<JSONObject> appsOfGenre(int genre) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : apps) {
			int g = a.getIntValue("genre");
			JSONObject gi = genreById.get(g);
			if (genre == 0 || g == genre || (gi != null && gi.getIntValue("parent") == genre)) {
				out.add(a);
			}
		}
		return out;
	}

	/** 1-based place of the app among the apps of its own genre, most downloaded first. */
	int rankInGenre(JSONObject app) {
		List<JSONObject> same = appsOfGenre(app.getIntValue("genre"));
		return same.indexOf(app) + 1;
	}

	String sizeText(JSONObject app) {
		return app.getBigDecimal("sizeMB").stripTrailingZeros().toPlainString() + "M";
	}

	/** The RankAppInfo record the client reads in lists. */
	JSONObject rankAppInfo(JSONObject a, int rankIndex) {
		JSONObject o = new JSONObject(true);
		long id = a.getLongValue("id");
		o.put("IGameId", id);
		o.put("SFullName", a.getString("name"));
		o.put("SIconUrl", img("icon", id));
		o.put("ICategory", a.getIntValue("genre"));
		o.put("IPrice", a.getIntValue("price"));
		o.put("ICurScoreUser", a.getIntValue("scoreUsers"));
		o.put("SAllverScore", a.getString("score"));
		o.put("BGiftFlag", hasGifts(id));
		o.put("SFlag", a.getBooleanValue("ios") ? "1" : "2");
		o.put("IRankIndex", rankIndex);
		o.put("SBundleId", a.getString("pkg"));
		o.put("SDatailUrl", "");
		return o;
	}

	JSONArray rankAppInfos(List<JSONObject> list) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			out.add(rankAppInfo(list.get(i), i + 1));
		}
		return out;
	}

	List<String> shots(JSONObject a) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			out.add(img("shot", a.getLongValue("id") + "-" + i));
		}
		return out;
	}

	// ---- accounts

	Account byUsername(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (name.equals(a.username)) {
				return a;
			}
		}
		return null;
	}

	/** An SDK account by user name or bound phone, as the login screen takes either. */
	Account byLoginId(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (a.platform == 4 && (id.equals(a.username) || id.equals(a.phone))) {
				return a;
			}
		}
		return null;
	}

	Account byPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	Account byOpenid(String openid) {
		for (Account a : accounts) {
			if (openid != null && openid.equals(a.openid)) {
				return a;
			}
		}
		return null;
	}

	Account byToken(String token) {
		for (Account a : accounts) {
			if (token != null && !token.isEmpty() && token.equals(a.token)) {
				return a;
			}
		}
		return null;
	}

	Account byUin(String uin) {
		for (Account a : accounts) {
			if (uin != null && uin.equals(a.uin)) {
				return a;
			}
		}
		return null;
	}

	Account newAccount(String username) {
		Account a = new Account();
		a.username = username;
		a.uin = String.valueOf(nextUin++);
		a.openid = "OPENID" + a.uin;
		a.token = newToken();
		accounts.add(a);
		return a;
	}

	/** The user a store request is made for: its uin, else the last user who entered on the device. */
	Account reader(String uin, String deviceId) {
		Account a = byUin(uin);
		if (a == null && deviceId != null) {
			a = byUin(deviceUin.get(deviceId));
		}
		return a;
	}

	// ---- SMS codes

	static final long SMS_RESEND_SECONDS = 60;
	static final long SMS_VALID_SECONDS = 300;

	/** "Sends" a code: prints it. Returns 0, or 12 while the last code to the phone is under a minute old. */
	int sendSms(String phone, int type, String why) {
		Sms last = sms.get(phone);
		long now = now();
		if (last != null && !last.used && now - last.sentAt < SMS_RESEND_SECONDS) {
			return 12;
		}
		int code = 100000 + random.nextInt(900000);
		sms.put(phone, new Sms(phone, code, type, now));
		Http.log("SMS to " + phone + ": code " + code + " (" + why + ")");
		return 0;
	}

	/** Checks a code: 0, 14 wrong (or none sent), 13 too old, 15 already used. Marks it used. */
	int checkSms(String phone, int code) {
		Sms s = sms.get(phone);
		if (s == null || s.code != code) {
			return 14;
		}
		if (s.used) {
			return 15;
		}
		if (now() - s.sentAt > SMS_VALID_SECONDS) {
			return 13;
		}
		s.used = true;
		return 0;
	}

	/** "name / phone / password" of each account of the data file, for the console. */
	String knownUsers() {
		StringBuilder sb = new StringBuilder();
		for (JSONObject u : list("users")) {
			sb.append(sb.length() == 0 ? "" : ", ").append(u.getString("username")).append(" / ")
					.append(u.getString("phone").isEmpty() ? "-" : u.getString("phone")).append(" / ")
					.append(u.getString("password"));
		}
		return sb.toString();
	}

	String lastSmsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : String.valueOf(s.code);
	}

	// ---- daily picks

	String dailyDate(JSONObject d) {
		return LocalDate.now().minusDays(d.getIntValue("daysAgo")).toString();
	}

	JSONObject comment(int dailyId, Account a, String content, int well, String time) {
		JSONObject c = new JSONObject(true);
		c.put("ICommentId", nextCommentId++);
		c.put("IDailyId", dailyId);
		c.put("IWellCnt", well);
		c.put("SUin", a == null ? "" : a.uin);
		c.put("SUname", a == null ? "" : a.username + "@duola");
		c.put("SNick", a == null ? "" : a.nick);
		c.put("SAvatar", a == null ? "" : a.avatar);
		c.put("SContent", content);
		c.put("SCommentTime", time);
		return c;
	}
}
