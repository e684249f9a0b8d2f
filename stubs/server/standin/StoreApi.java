// Stand-in servers for the app (stubs/server): the store API the getters in data/ call.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Http.Fail;
import standin.Store.Account;

/**
 * The store API (http://HOST/dl_appstore/PATH): every path the getters in data/ call. Errors
 * follow what each getter reads: {"IRet":n,"RetMsg":…} in a 200 reply where the getter looks for
 * IRet, a non-200 status where an IRet object would pass as an empty success (AppGroupInfo,
 * GetDailyAppInfo, the detail objects), and a 400 where the getter only knows array or failure.
 */
final class StoreApi {

	static final Set<String> PATHS = Set.of("AppGroupInfo", "GenreType", "MediaType", "OneRankAppPage", "Search",
			"CheckUpdate", "BatchAppInfo", "Feedback", "DataReport", "GetDailyAppInfo", "GetDailyAppList",
			"GetDailyComment", "MakeAdvance", "GenUserSoftScore", "GetRecmdAppList", "GetGameGiftConfInfo",
			"GetGameGiftConfById", "GetGameGift", "UserEnter", "ModifyUserData", "ModifyAppList", "RequestAuthCode",
			"AddDailyComment", "AndroidPlatform", "AppIosDetail", "AppAndroidDetail", "AppIosComments",
			"AppAndroidComments");

	/** Object answers where an IRet object would read as an empty success: their errors are not 200. */
	static final Set<String> ERRORS_NOT_200 = Set.of("AppGroupInfo", "GetDailyAppInfo", "AppIosDetail",
			"AppAndroidDetail");

	static final int GUESS_YOU_LIKE = 999999999;

	private final Store s;

	StoreApi(Store store) {
		this.s = store;
	}

	void handle(HttpExchange ex, String path) throws IOException {
		Map<String, String> q = Http.query(ex);
		String body = "GET".equals(ex.getRequestMethod()) ? "" : Http.body(ex);
		Object reply;
		try {
			synchronized (s) {
				reply = answer(path, q, body);
			}
		} catch (Fail f) {
			Http.fail(ex, f.status == 200 && ERRORS_NOT_200.contains(path) ? new Fail(f.code, f.getMessage(), 400) : f);
			return;
		}
		if (reply instanceof String) {
			Http.text(ex, 200, (String) reply);
		} else {
			Http.json(ex, 200, reply);
		}
	}

	private Object answer(String path, Map<String, String> q, String body) {
		switch (path) {
		case "AppGroupInfo":
			return appGroupInfo(q);
		case "GenreType":
			return genreType();
		case "MediaType":
			return mediaType();
		case "OneRankAppPage":
			return rankPage(q);
		case "Search":
			return search(q);
		case "CheckUpdate":
			return checkUpdate(Http.postJson(body));
		case "BatchAppInfo":
			return batchAppInfo(Http.postJson(body));
		case "Feedback":
			return feedback(q);
		case "DataReport":
			return dataReport(q);
		case "GetDailyAppInfo":
			return dailyAppInfo(q);
		case "GetDailyAppList":
			return dailyAppList(q);
		case "GetDailyComment":
			return dailyComments(q);
		case "MakeAdvance":
			return makeAdvance(object(body));
		case "AddDailyComment":
			return addDailyComment(object(body));
		case "GenUserSoftScore":
			return genUserSoftScore(object(body));
		case "GetRecmdAppList":
			return recommendations(q);
		case "GetGameGiftConfInfo":
			return giftConfInfo(q);
		case "GetGameGiftConfById":
			return giftConfById(object(body));
		case "GetGameGift":
			return getGameGift(object(body));
		case "UserEnter":
			return userEnter(q, object(body));
		case "ModifyUserData":
			return modifyUserData(object(body));
		case "ModifyAppList":
			return modifyAppList(object(body));
		case "RequestAuthCode":
			return requestAuthCode(object(body));
		case "AndroidPlatform":
			return platforms();
		case "AppIosDetail":
			return iosDetail(q);
		case "AppAndroidDetail":
			return androidDetail(q);
		case "AppIosComments":
			return appComments(q, 0, true);
		case "AppAndroidComments":
			return appComments(q, intParam(q, "platform", -1), false);
		default:
			throw new Fail(-3, "unknown path " + path, 404);
		}
	}

	// ---- request reading

	private static JSONObject object(String body) {
		Object o = Http.postJson(body);
		if (!(o instanceof JSONObject)) {
			throw new Fail(-3, "body must be a JSON object");
		}
		return (JSONObject) o;
	}

	private static int intParam(Map<String, String> q, String key, int dflt) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty()) {
			return dflt;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Fail(-3, "bad " + key + ": " + v);
		}
	}

	private static long longParam(Map<String, String> q, String key) {
		try {
			return Long.parseLong(q.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			throw new Fail(-3, "bad " + key + ": " + q.get(key));
		}
	}

	private static String deviceId(JSONObject body) {
		JSONObject info = body.getJSONObject("MInfo");
		return info == null ? null : info.getString("deviceId");
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		if (page < 1 || size < 1) {
			throw new Fail(-3, "bad page " + page + " / " + size);
		}
		int from = (page - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** The store session of a POST: SUin and SSid of the last UserEnter (21 unknown, 22 bad, 23 replaced). */
	private Account session(JSONObject body) {
		Account a = s.byUin(body.getString("SUin"));
		String sid = body.getString("SSid");
		if (a == null) {
			throw new Fail(21, "会话错误，请重新登录");
		}
		if (sid == null || !sid.equals(a.sid)) {
			if (sid != null && a.oldSids.contains(sid)) {
				throw new Fail(23, "帐号已在其他设备登录");
			}
			throw new Fail(22, "会话已过期，请重新登录");
		}
		String dev = deviceId(body);
		if (dev != null) {
			s.deviceUin.put(dev, a.uin);
		}
		return a;
	}

	// ---- home, subjects, guess-you-like

	private JSONObject banner(JSONObject g) {
		JSONObject o = new JSONObject(true);
		int id = g.getIntValue("id");
		long now = Store.now();
		o.put("IGroupId", id);
		o.put("IUpperGroupId", g.getIntValue("upper"));
		o.put("IGroupType", g.getIntValue("type"));
		o.put("IDisTempId", g.getIntValue("template"));
		o.put("IOrderIndex", g.getIntValue("order"));
		o.put("SGroupName", g.getString("name"));
		o.put("SGroupImgUrl", s.img("banner", id));
		o.put("SInfoImgUrl", s.img("info", id));
		o.put("SInfoText", g.getString("text") == null ? "" : g.getString("text"));
		o.put("SBgColor", g.getString("color"));
		JSONArray genres = new JSONArray();
		if (g.containsKey("genre")) {
			genres.add(g.getIntValue("genre"));
		}
		o.put("VGenre", genres);
		o.put("BItemIsGroup", !children(id).isEmpty());
		o.put("BValidFlag", true);
		o.put("IBeginTime", (int) (now - 30L * 86400));
		o.put("IEndTime", (int) (now + 365L * 86400));
		return o;
	}

	private List<JSONObject> children(int id) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : s.groupById.values()) {
			if (g.getIntValue("upper") == id && g.getIntValue("id") != id) {
				out.add(g);
			}
		}
		out.sort(Comparator.comparingInt(g -> g.getIntValue("order")));
		return out;
	}

	private void withDescendants(JSONObject g, List<JSONObject> into) {
		into.add(g);
		for (JSONObject c : children(g.getIntValue("id"))) {
			withDescendants(c, into);
		}
	}

	private List<JSONObject> groupApps(JSONObject g) {
		List<JSONObject> out = new ArrayList<>();
		if (g.containsKey("genre")) {
			out.addAll(s.appsOfGenre(g.getIntValue("genre")));
		}
		JSONArray ids = g.getJSONArray("apps");
		if (ids != null) {
			for (Object id : ids) {
				JSONObject a = s.app(((Number) id).longValue());
				if (a != null) {
					out.add(a);
				}
			}
		}
		return out;
	}

	private Object appGroupInfo(Map<String, String> q) {
		intParam(q, "genre", 0);
		int groupId = intParam(q, "groupId", 0);
		List<JSONObject> groups = new ArrayList<>();
		JSONObject out = new JSONObject(true);
		JSONArray banners = new JSONArray();
		JSONObject appsByGroup = new JSONObject(true);
		if (groupId == GUESS_YOU_LIKE) {
			JSONObject g = new JSONObject(true);
			g.put("id", GUESS_YOU_LIKE);
			g.put("upper", 0);
			g.put("type", 2);
			g.put("template", 0);
			g.put("order", 1);
			g.put("name", "猜你喜欢");
			g.put("color", "#3F7FBF");
			g.put("text", "");
			banners.add(banner(g));
			appsByGroup.put(String.valueOf(GUESS_YOU_LIKE), s.rankAppInfos(guess(s.reader(q.get("uin"), q.get("deviceId")))));
		} else {
			if (groupId == 0) {
				for (JSONObject g : s.groupById.values()) {
					int type = g.getIntValue("type");
					if (g.getIntValue("upper") == 0 && type >= 1 && type <= 4) {
						withDescendants(g, groups);
					}
				}
			} else {
				JSONObject g = s.groupById.get(groupId);
				if (g == null) {
					throw new Fail(2, "no group " + groupId, 404);
				}
				withDescendants(g, groups);
			}
			for (JSONObject g : groups) {
				banners.add(banner(g));
				List<JSONObject> apps = groupApps(g);
				if (!apps.isEmpty()) {
					appsByGroup.put(g.getString("id"), s.rankAppInfos(apps));
				}
			}
		}
		out.put("VGroupList", banners);
		out.put("MAppInfo", appsByGroup);
		return out;
	}

	/** Apps of the genres the user keeps or downloaded, that the user has not; then the best rated. */
	private List<JSONObject> guess(Account a) {
		Set<Long> owned = new LinkedHashSet<>();
		Set<Integer> genres = new LinkedHashSet<>();
		if (a != null) {
			for (List<long[]> l : List.of(a.favourites, a.history)) {
				for (long[] e : l) {
					owned.add(e[0]);
					JSONObject app = s.app(e[0]);
					if (app != null) {
						genres.add(app.getIntValue("genre"));
					}
				}
			}
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject app : s.apps) {
			if (genres.contains(app.getIntValue("genre")) && !owned.contains(app.getLongValue("id"))) {
				out.add(app);
			}
		}
		List<JSONObject> rest = new ArrayList<>(s.apps);
		rest.sort(Comparator.comparingDouble((JSONObject x) -> -x.getDoubleValue("score"))
				.thenComparingLong(x -> -x.getLongValue("downloads")));
		for (JSONObject app : rest) {
			if (out.size() >= 8) {
				break;
			}
			if (!out.contains(app) && !owned.contains(app.getLongValue("id"))) {
				out.add(app);
			}
		}
		return out.size() > 8 ? out.subList(0, 8) : out;
	}

	// ---- genres, media types, platforms

	private Object genreType() {
		JSONArray out = new JSONArray();
		for (JSONObject g : s.genreById.values()) {
			JSONObject o = new JSONObject(true);
			o.put("IId", g.getIntValue("id"));
			o.put("IParent", g.getIntValue("parent"));
			o.put("IGenre", g.getIntValue(g.containsKey("genre") ? "genre" : "id"));
			o.put("SGenreCn", g.getString("name"));
			o.put("SImgUrl", s.img("genre", g.getIntValue("id")));
			out.add(o);
		}
		return out;
	}

	private Object mediaType() {
		JSONArray out = new JSONArray();
		for (JSONObject m : s.list("mediaTypes")) {
			JSONObject o = new JSONObject(true);
			o.put("IId", m.getIntValue("id"));
			o.put("SMediaType", m.getString("type"));
			o.put("SMemo", m.getString("memo"));
			o.put("ISize", m.getIntValue("size"));
			out.add(o);
		}
		return out;
	}

	private Object platforms() {
		JSONArray out = new JSONArray();
		for (JSONObject p : s.list("platforms")) {
			JSONObject o = new JSONObject(true);
			o.put("IId", p.getIntValue("id"));
			o.put("SName", p.getString("name"));
			out.add(o);
		}
		return out;
	}

	// ---- ranks

	/** rankid 1 free, 2 best-selling (takings, then downloads), 3 paid; gt a genre or 0; pages from 1. */
	private Object rankPage(Map<String, String> q) {
		int rank = intParam(q, "rankid", 2);
		int genre = intParam(q, "gt", 0);
		int size = intParam(q, "pagesize", 20);
		int pageId = intParam(q, "pageid", 1);
		if (rank < 1 || rank > 3) {
			throw new Fail(-3, "unknown rank " + rank);
		}
		if (genre != 0 && !s.genreById.containsKey(genre)) {
			throw new Fail(2, "unknown genre " + genre);
		}
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject a : s.appsOfGenre(genre)) {
			int price = a.getIntValue("price");
			if (rank == 2 || (rank == 1 && price <= 0) || (rank == 3 && price > 0)) {
				list.add(a);
			}
		}
		if (rank == 2) {
			list.sort(Comparator.comparingLong((JSONObject a) -> -a.getLongValue("price") * a.getLongValue("downloads"))
					.thenComparingLong(a -> -a.getLongValue("downloads")));
		}
		JSONArray out = new JSONArray();
		int first = (pageId - 1) * size;
		List<JSONObject> page = page(list, pageId, size);
		for (int i = 0; i < page.size(); i++) {
			out.add(s.rankAppInfo(page.get(i), first + i + 1));
		}
		return out;
	}

	// ---- search

	private boolean matches(JSONObject a, String kw) {
		String k = kw.toLowerCase();
		List<String> fields = new ArrayList<>(List.of(a.getString("name"), a.getString("en"), a.getString("pkg"),
				a.getString("artist")));
		JSONObject g = s.genreById.get(a.getIntValue("genre"));
		if (g != null) {
			fields.add(g.getString("name"));
		}
		for (Object x : a.getJSONArray("keywords")) {
			fields.add(String.valueOf(x));
		}
		for (String f : fields) {
			if (f != null && f.toLowerCase().contains(k)) {
				return true;
			}
		}
		return false;
	}

	/** The hot keys of the data file, hottest first. */
	private List<JSONObject> hotKeys() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject h : s.list("hotKeys")) {
			JSONObject o = new JSONObject(true);
			o.put("SKeyword", h.getString("key"));
			o.put("IHotFactor", h.getIntValue("factor"));
			out.add(o);
		}
		out.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("IHotFactor")));
		return out;
	}

	/** type 1: hot keys (empty keyword) or suggestions; type 2: the apps that match. */
	private Object search(Map<String, String> q) {
		int type = intParam(q, "type", 1);
		String keyword = q.getOrDefault("keyword", "").trim();
		JSONObject out = new JSONObject(true);
		JSONArray keys = new JSONArray();
		JSONArray found = new JSONArray();
		List<JSONObject> hot = hotKeys();
		if (type == 1 && keyword.isEmpty()) {
			keys.addAll(hot);
			out.put("SHintKeyword", hot.isEmpty() ? "" : hot.get(0).getString("SKeyword"));
		} else if (type == 1) {
			Set<String> seen = new LinkedHashSet<>();
			for (JSONObject h : hot) {
				if (h.getString("SKeyword").toLowerCase().contains(keyword.toLowerCase())
						&& seen.add(h.getString("SKeyword"))) {
					keys.add(h);
				}
			}
			for (JSONObject a : s.apps) {
				if (keys.size() < 10 && matches(a, keyword) && seen.add(a.getString("name"))) {
					JSONObject o = new JSONObject(true);
					o.put("SKeyword", a.getString("name"));
					o.put("IHotFactor", (int) (a.getLongValue("downloads") / 10000));
					keys.add(o);
				}
			}
			out.put("SHintKeyword", keyword);
		} else if (type == 2) {
			if (keyword.isEmpty()) {
				throw new Fail(-3, "empty keyword");
			}
			int i = 0;
			for (JSONObject a : s.apps) {
				if (matches(a, keyword)) {
					JSONObject o = new JSONObject(true);
					o.put("StAppInfo", s.rankAppInfo(a, ++i));
					o.put("VImgUrl", s.shots(a).subList(0, 2));
					o.put("SArtist", a.getString("artist"));
					found.add(o);
				}
			}
			out.put("SHintKeyword", keyword);
		} else {
			throw new Fail(-3, "unknown search type " + type);
		}
		out.put("VHotKeyList", keys);
		out.put("VAppInfoList", found);
		return out;
	}

	// ---- updates, app records

	/**
	 * One TCheckUpdateOut for each posted package of which the store carries a newer version (the
	 * store app included); none for a package that is up to date.
	 */
	private Object checkUpdate(Object body) {
		if (!(body instanceof JSONArray)) {
			throw new Fail(-3, "body must be a list", 400);
		}
		JSONArray out = new JSONArray();
		for (Object e : (JSONArray) body) {
			if (!(e instanceof JSONObject)) {
				throw new Fail(-3, "bad element", 400);
			}
			JSONObject in = (JSONObject) e;
			JSONObject a = s.appByPkg.get(in.getString("SPackgaeName"));
			if (a == null || a.getIntValue("ver") <= in.getIntValue("IVersionCode")) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("SPackgaeName", a.getString("pkg"));
			o.put("BFindNewVersion", true);
			o.put("INewVersionCode", a.getIntValue("ver"));
			o.put("SNewVersionName", a.getString("verName"));
			o.put("SUpdatedDate", a.getString("released"));
			o.put("SApkSize", s.sizeText(a));
			o.put("SUpdatedDesc", a.getString("whatsNew"));
			o.put("SDownloadUrl", s.apkUrl(a));
			out.add(o);
		}
		return out;
	}

	private Object batchAppInfo(Object body) {
		if (!(body instanceof JSONArray)) {
			throw new Fail(-3, "body must be a list of app ids", 400);
		}
		List<JSONObject> list = new ArrayList<>();
		for (Object id : (JSONArray) body) {
			JSONObject a = s.appByIdOrPackage(String.valueOf(id));
			if (a != null) {
				list.add(a);
			}
		}
		return s.rankAppInfos(list);
	}

	// ---- feedback, reports

	private Object feedback(Map<String, String> q) {
		String text = q.getOrDefault("text", "").trim();
		if (text.isEmpty()) {
			return "FAILED: no text";
		}
		JSONObject f = new JSONObject(true);
		f.put("text", text);
		f.put("phone", q.getOrDefault("phone", ""));
		f.put("deviceId", q.getOrDefault("deviceId", ""));
		f.put("uin", q.getOrDefault("uin", ""));
		f.put("time", Store.time());
		s.feedback.add(f);
		Http.log("feedback #" + s.feedback.size() + ": " + f.toJSONString());
		return "OK";
	}

	private Object dataReport(Map<String, String> q) {
		JSONObject r = new JSONObject(true);
		r.put("type", q.getOrDefault("type", ""));
		r.put("msg", q.getOrDefault("msg", ""));
		r.put("deviceId", q.getOrDefault("deviceId", ""));
		r.put("time", Store.time());
		s.reports.add(r);
		return "OK";
	}

	// ---- daily picks

	private JSONObject dailyFor(String date) {
		String d = date == null || date.trim().isEmpty() ? LocalDate.now().toString() : date.trim();
		for (JSONObject x : s.dailyById.values()) {
			if (x.getIntValue("daysAgo") >= 0 && s.dailyDate(x).equals(d)) {
				return x;
			}
		}
		throw new Fail(2, "no daily pick on " + d, 404);
	}

	private List<JSONObject> commentsOf(int dailyId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.dailyComments) {
			if (c.getIntValue("IDailyId") == dailyId) {
				out.add(c);
			}
		}
		out.sort(Comparator.comparing((JSONObject c) -> c.getString("SCommentTime")).reversed()
				.thenComparing(c -> -c.getIntValue("ICommentId")));
		return out;
	}

	private Object dailyAppInfo(Map<String, String> q) {
		JSONObject d = dailyFor(q.get("date"));
		int id = d.getIntValue("id");
		JSONObject app = s.app(d.getLongValue("app"));
		JSONObject sum = new JSONObject(true);
		sum.put("IDailyId", id);
		sum.put("SDate", s.dailyDate(d));
		sum.put("IGameId", d.getLongValue("app"));
		sum.put("IWellCnt", s.dailyWell.get(id));
		sum.put("STitle", d.getString("title"));
		sum.put("SImgUrl", s.img("daily", id));
		sum.put("SSummary", d.getString("summary"));
		sum.put("StAppInfo", s.rankAppInfo(app, 1));
		JSONArray details = new JSONArray();
		int index = 0;
		for (Object o : d.getJSONArray("details")) {
			JSONObject x = (JSONObject) o;
			JSONObject e = new JSONObject(true);
			e.put("IDailyId", id);
			e.put("IIndexId", ++index);
			boolean image = x.getBooleanValue("img");
			e.put("IContentType", image ? 2 : 1);
			e.put("IAlignType", image ? 2 : x.getIntValue("align"));
			e.put("IFontSize", image ? 0 : x.getIntValue("size"));
			e.put("SFontColor", image ? "#000000" : x.getString("color"));
			e.put("SContent", image ? s.img("daily", id + "-" + index) : x.getString("t"));
			details.add(e);
		}
		List<JSONObject> hot = new ArrayList<>(commentsOf(id));
		hot.removeIf(c -> c.getIntValue("IWellCnt") <= 0);
		hot.sort(Comparator.comparingInt((JSONObject c) -> -c.getIntValue("IWellCnt")));
		JSONObject out = new JSONObject(true);
		out.put("StSummary", sum);
		out.put("VDetail", details);
		out.put("VHotCommentList", hot.size() > 3 ? hot.subList(0, 3) : hot);
		return out;
	}

	private Object dailyAppList(Map<String, String> q) {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject d : s.dailyById.values()) {
			if (d.getIntValue("daysAgo") >= 0) {
				all.add(d);
			}
		}
		all.sort(Comparator.comparingInt(d -> d.getIntValue("daysAgo")));
		JSONArray out = new JSONArray();
		for (JSONObject d : page(all, intParam(q, "pageIndex", 1), intParam(q, "pageSize", 20))) {
			JSONObject o = new JSONObject(true);
			o.put("SDate", s.dailyDate(d));
			o.put("STitle", d.getString("title"));
			o.put("StAppInfo", s.rankAppInfo(s.app(d.getLongValue("app")), 1));
			out.add(o);
		}
		return out;
	}

	private Object dailyComments(Map<String, String> q) {
		if (intParam(q, "optObj", 1) != 1) {
			throw new Fail(-3, "comments exist on daily picks only (optObj=1)");
		}
		int id = intParam(q, "optId", 0);
		if (!s.dailyById.containsKey(id)) {
			throw new Fail(2, "no daily pick " + id);
		}
		return new JSONArray(new ArrayList<>(page(commentsOf(id), intParam(q, "pageIndex", 1), intParam(q, "pageSize", 20))));
	}

	/** Adds a comment (as a guest when SUin is empty) and answers the first page, newest first. */
	private Object addDailyComment(JSONObject b) {
		Account a = b.getString("SUin") == null || b.getString("SUin").isEmpty() ? null : session(b);
		int id = b.getIntValue("IOptId");
		if (b.getIntValue("IOptObj") != 1 || !s.dailyById.containsKey(id)) {
			throw new Fail(2, "no daily pick " + id);
		}
		String text = b.getString("SContent") == null ? "" : b.getString("SContent").trim();
		if (text.isEmpty() || text.length() > 500) {
			throw new Fail(-3, "a comment has 1 to 500 characters");
		}
		s.dailyComments.add(s.comment(id, a, text, 0, Store.time()));
		return new JSONArray(new ArrayList<>(page(commentsOf(id), 1, 20)));
	}

	/** Praise for a daily pick (IOptObj 1) or a comment (2), once per user or guest device; the new count. */
	private Object makeAdvance(JSONObject b) {
		Account a = b.getString("SUin") == null || b.getString("SUin").isEmpty() ? null : session(b);
		String who = a != null ? "u" + a.uin : "d" + deviceId(b);
		int obj = b.getIntValue("IOptObj");
		int id = b.getIntValue("IOptId");
		JSONObject target = null;
		if (obj == 1 && !s.dailyById.containsKey(id)) {
			throw new Fail(2, "no daily pick " + id);
		}
		if (obj == 2) {
			for (JSONObject c : s.dailyComments) {
				if (c.getIntValue("ICommentId") == id) {
					target = c;
				}
			}
			if (target == null) {
				throw new Fail(2, "no comment " + id);
			}
		} else if (obj != 1) {
			throw new Fail(-3, "IOptObj is 1 (daily pick) or 2 (comment)");
		}
		if (!s.praised.add(obj + ":" + id + ":" + who)) {
			throw new Fail(2005, "已经赞过了");
		}
		if (obj == 1) {
			return s.dailyWell.merge(id, 1, Integer::sum);
		}
		target.put("IWellCnt", target.getIntValue("IWellCnt") + 1);
		return target.getIntValue("IWellCnt");
	}

	// ---- trend score and recommendations

	private JSONObject softScore(JSONObject a) {
		int rank = s.rankInGenre(a);
		JSONObject r = new JSONObject(true);
		r.put("IGenre", a.getIntValue("genre"));
		r.put("IRankId", 2);
		r.put("IRankIndex", rank);
		JSONObject o = new JSONObject(true);
		o.put("StAppInfo", s.rankAppInfo(a, rank));
		o.put("stRankInfo", r);
		o.put("IScore", Math.max(10, (int) Math.round(a.getDoubleValue("score") * 20) - (rank - 1) * 5));
		return o;
	}

	private Object genUserSoftScore(JSONObject b) {
		Set<String> installed = new LinkedHashSet<>();
		JSONArray pkgs = b.getJSONArray("VPackageName");
		if (pkgs != null) {
			for (Object p : pkgs) {
				installed.add(String.valueOf(p));
			}
		}
		JSONArray items = new JSONArray();
		int score = 0, top1 = 0, top100 = 0;
		for (JSONObject a : s.apps) {
			if (!installed.contains(a.getString("pkg"))) {
				continue;
			}
			JSONObject self = softScore(a);
			score += self.getIntValue("IScore");
			int rank = s.rankInGenre(a);
			top1 += rank == 1 ? 1 : 0;
			top100 += rank <= 100 ? 1 : 0;
			JSONArray better = new JSONArray();
			for (JSONObject o : s.appsOfGenre(a.getIntValue("genre"))) {
				if (better.size() < 3 && o != a && !installed.contains(o.getString("pkg"))) {
					better.add(softScore(o));
				}
			}
			JSONObject item = new JSONObject(true);
			item.put("StSelfApp", self);
			item.put("VRecmdApp", better);
			items.add(item);
		}
		String nick = b.getJSONObject("MInfo") == null ? "" : b.getJSONObject("MInfo").getString("nick");
		JSONObject info = new JSONObject(true);
		info.put("position", String.valueOf(Math.min(99, (int) Math.round(100 * (1 - Math.exp(-score / 300.0))))));
		info.put("top1", String.valueOf(top1));
		info.put("top100", String.valueOf(top100));
		info.put("score", String.valueOf(score));
		info.put("nick", nick == null ? "" : nick);
		JSONObject out = new JSONObject(true);
		String key = s.newToken().substring(0, 16);
		out.put("MInfo", info);
		out.put("SResultKey", key);
		out.put("VSoftScoreAndRecmd", items);
		return out;
	}

	private Object recommendations(Map<String, String> q) {
		JSONObject a = s.app(longParam(q, "gameid"));
		if (a == null) {
			throw new Fail(2, "no app " + q.get("gameid"));
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : s.appsOfGenre(a.getIntValue("genre"))) {
			if (o != a) {
				out.add(softScore(o));
			}
		}
		return out;
	}

	// ---- gifts

	private List<JSONObject> giftsOf(long game) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : s.giftById.values()) {
			if (g.getLongValue("game") == game) {
				out.add(g);
			}
		}
		return out;
	}

	private JSONObject giftConf(JSONObject g, Account a) {
		int id = g.getIntValue("id");
		boolean inner = g.getBooleanValue("inner");
		Map<Integer, String> mine = a == null ? null : a.gifts.get(g.getLongValue("game"));
		JSONObject o = new JSONObject(true);
		o.put("BIsHave", mine != null && mine.containsKey(id));
		o.put("IGiftId", id);
		o.put("SGiftName", g.getString("name"));
		o.put("SGiftContent", g.getString("content"));
		o.put("BInnerGift", inner);
		o.put("SUrl", inner ? "" : s.giftPage(id));
		return o;
	}

	private Object giftConfInfo(Map<String, String> q) {
		long game = longParam(q, "gameid");
		if (s.app(game) == null) {
			throw new Fail(2, "no app " + game);
		}
		Account a = s.reader(q.get("uin"), q.get("deviceId"));
		JSONArray inner = new JSONArray(), outer = new JSONArray();
		for (JSONObject g : giftsOf(game)) {
			(g.getBooleanValue("inner") ? inner : outer).add(giftConf(g, a));
		}
		JSONObject out = new JSONObject(true);
		out.put("IGameId", game);
		out.put("VInnerGift", inner);
		out.put("VOutGift", outer);
		return out;
	}

	private Object giftConfById(JSONObject b) {
		long game = b.getLongValue("IGameId");
		if (s.app(game) == null) {
			throw new Fail(2, "no app " + game);
		}
		Account a = s.reader(null, deviceId(b));
		JSONObject map = new JSONObject(true);
		JSONArray ids = b.getJSONArray("VGiftId");
		for (Object id : ids == null ? new JSONArray() : ids) {
			JSONObject g = s.giftById.get(((Number) id).intValue());
			if (g != null && g.getLongValue("game") == game) {
				map.put(String.valueOf(g.getIntValue("id")), giftConf(g, a));
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("IGameId", game);
		out.put("MGiftInfo", map);
		return out;
	}

	private static JSONObject giftInfo(int giftId, String code) {
		JSONObject o = new JSONObject(true);
		o.put("IGiftId", giftId);
		o.put("SGiftCode", code);
		return o;
	}

	private JSONObject gameGiftInfo(long game, Map<Integer, String> gifts) {
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, String> e : gifts.entrySet()) {
			list.add(giftInfo(e.getKey(), e.getValue()));
		}
		JSONObject o = new JSONObject(true);
		o.put("IGameId", game);
		o.put("VGiftList", list);
		return o;
	}

	/** Hands out one code per user and gift: 2010 claimed, 2012 outside its days, 2013 none left, 2014 not claimable. */
	private Object getGameGift(JSONObject b) {
		Account a = session(b);
		long game = b.getLongValue("IGameId");
		int giftId = b.getIntValue("IGiftId");
		JSONObject g = s.giftById.get(giftId);
		if (g == null || g.getLongValue("game") != game || !g.getBooleanValue("inner")) {
			throw new Fail(2014, "这个礼包不能在这里领取");
		}
		Map<Integer, String> mine = a.gifts.get(game);
		if (mine != null && mine.containsKey(giftId)) {
			throw new Fail(2010, "已经领取过这个礼包");
		}
		// from / to are days from today
		if (g.getIntValue("from") > 0 || g.getIntValue("to") < 0) {
			throw new Fail(2012, "不在领取时间内");
		}
		int handed = s.giftsHandedOut.getOrDefault(giftId, 0);
		if (handed >= g.getIntValue("stock")) {
			throw new Fail(2013, "礼包已经领完了");
		}
		String code;
		do {
			code = "ZX" + giftId + "-" + s.newToken().substring(0, 8).toUpperCase();
		} while (!s.giftCodes.add(code));
		s.giftsHandedOut.put(giftId, handed + 1);
		mine = a.gifts.computeIfAbsent(game, k -> new java.util.LinkedHashMap<>());
		mine.put(giftId, code);
		Http.log("gift " + giftId + " code " + code + " to " + a.username);
		JSONObject out = new JSONObject(true);
		out.put("stGiftInfo", giftInfo(giftId, code));
		out.put("stGameGiftInfo", gameGiftInfo(game, mine));
		return out;
	}

	// ---- users

	JSONObject userData(Account a) {
		JSONObject o = new JSONObject(true);
		o.put("SUin", a.uin);
		o.put("SSid", a.sid);
		o.put("SUserName", a.username);
		o.put("SNick", a.nick == null ? "" : a.nick);
		o.put("SAvatar", a.avatar == null ? "" : a.avatar);
		o.put("ISex", a.sex);
		JSONObject fav = new JSONObject(true);
		fav.put("IGroupId", 0);
		fav.put("SGroupName", "我的收藏");
		fav.put("VGroupList", appList(a.favourites));
		JSONArray favs = new JSONArray();
		favs.add(fav);
		o.put("VFavorApp", favs);
		o.put("VHistoryApp", appList(a.history));
		JSONArray gifts = new JSONArray();
		for (Map.Entry<Long, Map<Integer, String>> e : a.gifts.entrySet()) {
			gifts.add(gameGiftInfo(e.getKey(), e.getValue()));
		}
		o.put("VGameGIft", gifts);
		return o;
	}

	private static JSONArray appList(List<long[]> list) {
		JSONArray out = new JSONArray();
		for (long[] e : list) {
			JSONObject o = new JSONObject(true);
			o.put("SAppId", String.valueOf(e[0]));
			o.put("IOptTime", (int) e[1]);
			out.add(o);
		}
		return out;
	}

	/**
	 * Store login, type 2 (the only one the app sends): after an SDK login (SUserName = the SDK
	 * token, platform "4") or with a QQ / WeChat / Weibo open id (platform 1-3, account made on
	 * first entry). Each entry opens a new session (SSid); the older one then gets 23.
	 */
	private Object userEnter(Map<String, String> q, JSONObject b) {
		int type = b.containsKey("IType") ? b.getIntValue("IType") : intParam(q, "type", 2);
		if (type != 2) {
			throw new Fail(-3, "unknown type " + type);
		}
		JSONObject info = b.getJSONObject("MInfo") == null ? new JSONObject() : b.getJSONObject("MInfo");
		String name = b.getString("SUserName") == null ? "" : b.getString("SUserName").trim();
		String platform = info.getString("platform") == null ? "4" : info.getString("platform");
		Account a = null;
		if ("4".equals(platform)) {
			a = s.byToken(name);
			if (a == null) {
				throw new Fail(2, "帐号不存在或登录已失效");
			}
		} else {
			if (name.isEmpty()) {
				throw new Fail(-3, "no open id");
			}
			String third = platform + ":" + name;
			for (Account x : s.accounts) {
				if (third.equals(x.thirdId)) {
					a = x;
				}
			}
			if (a == null) {
				a = s.newAccount("p" + platform + "_" + name);
				a.thirdId = third;
				a.platform = platform.matches("\\d") ? Integer.parseInt(platform) : 0;
				a.nick = info.getString("nick") == null ? "" : info.getString("nick");
				String sex = info.getString("sex");
				a.sex = "1".equals(sex) ? 1 : "2".equals(sex) ? 2 : 0;
				a.avatar = info.getString("avatar") == null ? "" : info.getString("avatar");
				Http.log("new store user " + a.uin + " from platform " + platform);
			}
		}
		if (!a.sid.isEmpty()) {
			a.oldSids.add(a.sid);
		}
		a.sid = s.newToken();
		String dev = info.getString("deviceId");
		if (dev != null) {
			s.deviceUin.put(dev, a.uin);
		}
		return userData(a);
	}

	/** MParamIn 2 = nick (1 to 16 characters, 1002 when another user has it), 3 = sex 0/1/2. */
	private Object modifyUserData(JSONObject b) {
		Account a = session(b);
		JSONObject params = b.getJSONObject("MParamIn");
		if (params == null || params.isEmpty()) {
			throw new Fail(-3, "nothing to change");
		}
		for (Map.Entry<String, Object> e : params.entrySet()) {
			String value = e.getValue() == null ? "" : String.valueOf(e.getValue()).trim();
			switch (e.getKey()) {
			case "2":
				if (value.isEmpty() || value.length() > 16) {
					throw new Fail(-3, "昵称为1-16个字");
				}
				for (Account x : s.accounts) {
					if (x != a && value.equals(x.nick)) {
						throw new Fail(1002, "昵称已被使用");
					}
				}
				a.nick = value;
				break;
			case "3":
				if (!value.matches("[012]")) {
					throw new Fail(-3, "sex is 0, 1 or 2");
				}
				a.sex = Integer.parseInt(value);
				break;
			default:
				throw new Fail(-3, "unknown field " + e.getKey());
			}
		}
		return userData(a);
	}

	/** IAppListType 1 download history / 2 favourites; IOptType 1 add / 2 delete; the whole list back. */
	private Object modifyAppList(JSONObject b) {
		Account a = session(b);
		int listType = b.getIntValue("IAppListType");
		int op = b.getIntValue("IOptType");
		if ((listType != 1 && listType != 2) || (op != 1 && op != 2)) {
			throw new Fail(-3, "IAppListType is 1 or 2, IOptType is 1 or 2");
		}
		JSONObject app = s.appByIdOrPackage(b.getString("SAppId"));
		if (app == null) {
			throw new Fail(2, "no app " + b.getString("SAppId"));
		}
		long id = app.getLongValue("id");
		List<long[]> list = listType == 1 ? a.history : a.favourites;
		boolean had = list.removeIf(e -> e[0] == id);
		if (op == 1) {
			list.add(0, new long[] { id, Store.now() });
		}
		if (had || op == 1) {
			Http.log((op == 1 ? "added " + id + " to " : "removed " + id + " from ")
					+ (listType == 1 ? "the download history" : "the favourites") + " of " + a.username);
		}
		return appList(list);
	}

	private Object requestAuthCode(JSONObject b) {
		String id = b.getString("SUin");
		Account a = s.byUin(id) != null ? s.byUin(id) : s.byLoginId(id);
		JSONObject out = new JSONObject(true);
		if (a == null) {
			out.put("IRet", 2);
			out.put("RetMsg", "帐号不存在");
		} else if (a.phone.isEmpty()) {
			out.put("IRet", 24);
			out.put("RetMsg", "帐号未绑定手机");
		} else {
			int ret = s.sendSms(a.phone, 1, "store auth code for " + a.username);
			out.put("IRet", ret);
			out.put("RetMsg", ret == 0 ? "" : "验证码已发送");
		}
		return out;
	}

	// ---- detail pages

	private JSONObject detailApp(Map<String, String> q) {
		JSONObject a = s.app(longParam(q, "gameid"));
		if (a == null) {
			throw new Fail(2, "no app " + q.get("gameid"), 404);
		}
		return a;
	}

	private Object iosDetail(Map<String, String> q) {
		JSONObject a = detailApp(q);
		boolean ios = a.getBooleanValue("ios");
		JSONObject o = new JSONObject(true);
		o.put("IGameId", a.getLongValue("id"));
		o.put("SArtist", a.getString("artist"));
		o.put("SPgInfo", a.getString("age"));
		o.put("SNewVerInfo", a.getString("whatsNew"));
		o.put("IAllScoreUser", ios ? a.getIntValue("scoreUsers") : 0);
		o.put("SAllverScore", ios ? a.getString("score") : "0");
		o.put("ICurScoreUser", ios ? a.getIntValue("curScoreUsers") : 0);
		o.put("SCurVerScore", ios ? a.getString("curScore") : "0");
		o.put("SSummary", a.getString("summary"));
		o.put("SVersion", a.getString("verName"));
		o.put("SIpaSize", s.sizeText(a));
		o.put("SReleaseDate", a.getString("released"));
		o.put("SLang", a.getString("lang"));
		o.put("VImgUrl", s.shots(a));
		return o;
	}

	/** One AppAndroidDetail for each Android store the app is in, plus related apps. */
	private Object androidDetail(Map<String, String> q) {
		JSONObject a = detailApp(q);
		long id = a.getLongValue("id");
		JSONArray details = new JSONArray();
		JSONArray platforms = a.getJSONArray("platforms");
		for (int i = 0; i < platforms.size(); i++) {
			int p = platforms.getIntValue(i);
			JSONObject o = new JSONObject(true);
			o.put("IGameId", id);
			o.put("SFullName", a.getString("name"));
			o.put("BIsSafe", true);
			o.put("BIsOfficial", i == 0);
			o.put("SSummary", a.getString("summary"));
			o.put("SArtist", a.getString("artist"));
			int score = (int) Math.round(a.getDoubleValue("score") * 10) + (int) ((id + p) % 5) - 2;
			o.put("IScore", Math.max(0, Math.min(50, score)));
			long downloads = a.getLongValue("downloads") * (25 + (p * 37 + id) % 50) / 100;
			o.put("SDownloads", downloads >= 10000 ? (downloads / 10000) + "万" : String.valueOf(downloads));
			o.put("SVersion", a.getString("verName"));
			o.put("SLang", a.getString("lang"));
			o.put("SReleaseDate", a.getString("released"));
			o.put("SApkSize", s.sizeText(a));
			o.put("SIconUrl", s.img("icon", id));
			o.put("VImgUrl", s.shots(a));
			o.put("IPlatform", p);
			o.put("SPackageName", a.getString("pkg"));
			o.put("IVersionCode", a.getIntValue("ver"));
			o.put("SDownloadUrl", s.apkUrl(a));
			details.add(o);
		}
		List<JSONObject> related = new ArrayList<>();
		for (JSONObject o : s.appsOfGenre(a.getIntValue("genre"))) {
			if (o != a) {
				related.add(o);
			}
		}
		for (JSONObject o : s.apps) {
			if (related.size() < 4 && o != a && !related.contains(o)) {
				related.add(o);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("VAndroidDetail", details);
		out.put("VRecommendApp", s.rankAppInfos(related));
		return out;
	}

	/** Comments on an app page: platform 0 = the iOS App Store, else an Android store. */
	private Object appComments(Map<String, String> q, int platform, boolean ios) {
		JSONObject a = detailApp(q);
		long id = a.getLongValue("id");
		JSONArray out = new JSONArray();
		int n = 0;
		for (JSONObject c : s.list("comments")) {
			n++;
			if (c.getLongValue("app") != id || c.getIntValue("platform") != platform) {
				continue;
			}
			JSONObject o = new JSONObject(true);
			o.put("IId", n);
			o.put("IGameId", id);
			o.put("SScore", c.getString("score"));
			o.put("SUserName", c.getString("user"));
			if (ios) {
				o.put("STitle", c.getString("title"));
			}
			o.put("SContent", c.getString("content"));
			if (!ios) {
				o.put("IPlatform", platform);
				o.put("SCommentTime", c.getString("time"));
			}
			out.add(o);
		}
		return out;
	}
}
