// Stand-in for the app's backend logic: the 42 API methods, working on data in memory seeded from seed.json.
package qmserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String SESSION_GONE = "登录已失效，请重新登录";

	/** One request: its parameters (decoded once), uploaded files, the pic_server prefix and the token's user. */
	static class Req {
		String method;
		String picServer;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		JSONObject me;

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}
	}

	/** A business error, answered with the error envelope. */
	static class Err extends Exception {
		final String code, msg;

		Err(String code, String msg) {
			super(code + " " + msg);
			this.code = code;
			this.msg = msg;
		}
	}

	final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	JSONObject config;
	private long nextId;
	private final SecureRandom random = new SecureRandom();

	Api() {
		try (InputStream in = Api.class.getResourceAsStream("/qmserver/seed.json")) {
			JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			config = seed.getJSONObject("config");
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray a = seed.optJSONArray(name);
				if (a != null) {
					for (int i = 0; i < a.length(); i++) {
						add(name, resolveTimes(a.getJSONObject(i)));
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load qmserver/seed.json", e);
		}
	}

	// ------------------------------------------------------------------------------------ table helpers

	List<JSONObject> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<JSONObject>());
	}

	JSONObject add(String table, JSONObject row) {
		rows(table).add(row);
		for (Iterator<String> it = row.keys(); it.hasNext();) {
			String k = it.next();
			if (k.endsWith("_id") || k.equals("id")) {
				try {
					nextId = Math.max(nextId, Long.parseLong(row.optString(k)) + 1);
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return row;
	}

	JSONObject find(String table, String key, String value) {
		for (JSONObject row : rows(table)) {
			if (!value.isEmpty() && value.equals(s(row, key))) {
				return row;
			}
		}
		return null;
	}

	List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	JSONObject copy(JSONObject row) {
		try {
			return new JSONObject(row.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String s(JSONObject o, String key) {
		return o == null ? "" : o.optString(key, "");
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static LocalDateTime time(String s) {
		try {
			return LocalDateTime.parse(s, TIME);
		} catch (Exception e) {
			return null;
		}
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private String token() {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** Seed times written "@Nd HH:mm" (N days from today) or "@Nm" (N minutes from now) become real times. */
	private static JSONObject resolveTimes(JSONObject row) throws JSONException {
		Pattern p = Pattern.compile("@([+-]?\\d+)([dm])(?: (\\d\\d):(\\d\\d))?");
		for (Iterator<String> it = row.keys(); it.hasNext();) {
			String k = it.next();
			Matcher m = p.matcher(row.optString(k));
			if (row.opt(k) instanceof String && m.matches()) {
				int n = Integer.parseInt(m.group(1));
				LocalDateTime t = "m".equals(m.group(2)) ? LocalDateTime.now().plusMinutes(n)
						: m.group(3) == null ? LocalDateTime.now().plusDays(n)
						: LocalDate.now().plusDays(n).atTime(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
				row.put(k, t.withNano(0).format(TIME));
			}
		}
		return row;
	}

	/** Builds an object from key/value pairs; numbers become strings. */
	static JSONObject o(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.put((String) kv[i], v instanceof Number ? String.valueOf(v) : v == null ? "" : v);
		}
		return o;
	}

	/** The count rule: several items are an array, one item is the item itself, none leaves the key out. */
	static void list(JSONObject parent, String key, List<?> items) throws JSONException {
		if (items.size() == 1) {
			parent.put(key, items.get(0));
		} else if (items.size() > 1) {
			parent.put(key, new JSONArray(items));
		}
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** The page (1-based) of a list; pageSize &lt;= 0 means everything. */
	static <T> List<T> page(List<T> all, String pageIndex, String pageSize, int dfltSize) {
		int size = num(pageSize, dfltSize);
		if (size <= 0) {
			return all;
		}
		int from = (Math.max(1, num(pageIndex, 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	static String totalPage(int total, String pageSize, int dfltSize) {
		int size = num(pageSize, dfltSize);
		return String.valueOf(size <= 0 ? 1 : Math.max(1, (total + size - 1) / size));
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		for (String part : s.split("[,#]")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	static Comparator<JSONObject> newestFirst(String timeKey) {
		return Comparator.comparing((JSONObject r) -> s(r, timeKey)).thenComparing(r -> num(s(r, idKey(r)), 0)).reversed();
	}

	private static String idKey(JSONObject r) {
		for (String k : new String[] {"s_content_id", "report_id", "feedback_id", "comment_id", "id"}) {
			if (r.has(k)) {
				return k;
			}
		}
		return "id";
	}

	/** "刚刚", "N分钟前", "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" or "yyyy-MM-dd". */
	static String showDate(String t) {
		LocalDateTime time = time(t);
		if (time == null) {
			return "";
		}
		LocalDateTime now = LocalDateTime.now();
		long minutes = Duration.between(time, now).toMinutes();
		if (minutes >= 0 && minutes < 1) return "刚刚";
		if (minutes >= 0 && minutes < 60) return minutes + "分钟前";
		long days = ChronoUnit.DAYS.between(time.toLocalDate(), now.toLocalDate());
		if (days == 0) return "今天 " + time.format(DateTimeFormatter.ofPattern("HH:mm"));
		if (days == 1) return "昨天 " + time.format(DateTimeFormatter.ofPattern("HH:mm"));
		if (time.getYear() == now.getYear()) return time.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
		return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

	// ----------------------------------------------------------------------------------- entity lookups

	JSONObject user(String cuserId) {
		return find("users", "cuser_id", cuserId);
	}

	JSONObject service(String id) {
		return find("services", "service_id", id);
	}

	JSONObject school(String id) {
		return find("schools", "school_id", id);
	}

	JSONObject content(String id) {
		return find("contents", "s_content_id", id);
	}

	JSONObject report(String id) {
		JSONObject r = find("reports", "report_id", id);
		return r == null || "1".equals(s(r, "deleted")) ? null : r;
	}

	JSONObject feedback(String id) {
		JSONObject f = find("feedbacks", "feedback_id", id);
		return f == null || "1".equals(s(f, "deleted")) ? null : f;
	}

	static boolean hasProfile(JSONObject u) {
		return !s(u, "user_name").isEmpty();
	}

	String lastSmsCode(String phone) {
		String code = null;
		for (JSONObject c : rows("smscodes")) {
			if (phone.equals(s(c, "user_phone"))) {
				code = s(c, "code");
			}
		}
		return code;
	}

	int likes(String type, String target) {
		return where("attitudes", a -> type.equals(s(a, "attitude_type")) && target.equals(s(a, "target_id"))).size();
	}

	String liked(JSONObject me, String type, String target) {
		return me != null && !where("attitudes", a -> type.equals(s(a, "attitude_type")) && target.equals(s(a, "target_id"))
				&& s(me, "cuser_id").equals(s(a, "cuser_id"))).isEmpty() ? "1" : "0";
	}

	List<JSONObject> commentsOf(String target) {
		List<JSONObject> list = where("comments", c -> target.equals(s(c, "s_content_id")) && !"2".equals(s(c, "check_status")));
		list.sort(newestFirst("comments_time"));
		return list;
	}

	List<JSONObject> contentsOf(List<String> serviceIds) {
		List<JSONObject> list = where("contents", c -> serviceIds.contains(s(c, "service_id")));
		list.sort(newestFirst("publish_time"));
		return list;
	}

	boolean subscribed(JSONObject me, String serviceId) {
		return me != null && !where("subscriptions", x -> s(me, "cuser_id").equals(s(x, "cuser_id"))
				&& serviceId.equals(s(x, "service_id"))).isEmpty();
	}

	String subscriptionsOf(JSONObject u) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject x : where("subscriptions", x -> s(u, "cuser_id").equals(s(x, "cuser_id")))) {
			ids.add(s(x, "service_id"));
		}
		return String.join(",", ids);
	}

	List<JSONObject> servicesOf(String schoolId, String kind) {
		return where("services", v -> (schoolId.isEmpty() || schoolId.equals(s(v, "school_id"))) && kind.equals(s(v, "kind")));
	}

	String zoneOf(String schoolId, String targetType) {
		for (JSONObject v : servicesOf(schoolId, "su_qu")) {
			if (targetType.equals(s(v, "target_type"))) {
				return s(v, "service_id");
			}
		}
		return "";
	}

	/** The school a request is about: its school_id parameter, else the user's school. */
	String schoolOf(Req q) {
		return !q.p("school_id").isEmpty() ? q.p("school_id") : s(q.me, "school_id");
	}

	JSONObject need(Req q) throws Err {
		if (q.me == null) {
			throw new Err("30", SESSION_GONE);
		}
		return q.me;
	}

	/** The signed-in user, who may post and comment unless muted (user_status 2). */
	JSONObject unmuted(Req q) throws Err {
		JSONObject me = need(q);
		if ("2".equals(s(me, "user_status"))) {
			throw new Err("40", "你已被禁言");
		}
		return me;
	}

	boolean codeOk(String phone, String type, String code) {
		for (JSONObject c : rows("smscodes")) {
			LocalDateTime t = time(s(c, "created"));
			if (phone.equals(s(c, "user_phone")) && type.equals(s(c, "checksum_type")) && !code.isEmpty()
					&& code.equals(s(c, "code")) && t != null && t.plusMinutes(10).isAfter(LocalDateTime.now())) {
				return true;
			}
		}
		return false;
	}

	String store(Req q, String part, String dir, String id) {
		byte[] data = q.files.get(part);
		if (data == null || data.length == 0) {
			return "";
		}
		String name = q.fileNames.getOrDefault(part, "");
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : ".jpg";
		String path = "upload/" + dir + "/" + id + ext;
		uploads.put(path, data);
		return path;
	}

	// -------------------------------------------------------------------------------------- node shapes

	JSONObject userFull(JSONObject u, Req q) throws JSONException {
		boolean done = hasProfile(u);
		JSONObject sc = school(s(u, "school_id"));
		return o("user_status", s(u, "user_status"), "pic_server", q.picServer, "user_pic", s(u, "user_pic"),
				"user_big_pic", s(u, "user_big_pic"), "cuser_id", done ? s(u, "cuser_id") : "", "client_name", s(sc, "client_name"),
				"user_code", s(u, "user_code"), "user_name", s(u, "user_name"), "school_id", s(u, "school_id"),
				"usertoken", s(u, "usertoken"), "user_gender", s(u, "user_gender"), "department", s(u, "department"),
				"user_phone", s(u, "user_phone"), "school_time", s(u, "school_time"), "user_regphone", s(u, "user_regphone"),
				"qq", s(u, "qq"), "user_email", s(u, "user_email"), "user_hometown", s(u, "user_hometown"),
				"user_league", s(u, "user_league"), "user_verify", s(u, "user_verify"), "reg_time", s(u, "reg_time"),
				"order_services", subscriptionsOf(u), "reg_status", s(u, "reg_status"), "school_name", s(sc, "school_name"));
	}

	JSONObject userBrief(JSONObject u) throws JSONException {
		return o("cuser_id", s(u, "cuser_id"), "user_name", s(u, "user_name"), "user_code", s(u, "user_code"),
				"user_pic", s(u, "user_pic"), "user_big_pic", s(u, "user_big_pic"), "department", s(u, "department"),
				"user_gender", s(u, "user_gender"), "school_time", s(u, "school_time"));
	}

	JSONObject attBlock(String type, String target) throws JSONException {
		List<JSONObject> list = where("attitudes", a -> type.equals(s(a, "attitude_type")) && target.equals(s(a, "target_id")));
		list.sort(newestFirst("created"));
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject a : list) {
			JSONObject u = user(s(a, "cuser_id"));
			users.add(o("cuser_id", s(u, "cuser_id"), "user_name", s(u, "user_name"), "user_pic", s(u, "user_pic")));
		}
		JSONObject block = o("count", users.size());
		list(block, "a_user", users);
		return block;
	}

	JSONObject oldComment(JSONObject c) throws JSONException {
		JSONObject u = user(s(c, "cuser_id"));
		return o("comment_id", s(c, "comment_id"), "comments", s(c, "comments"), "comments_time", s(c, "comments_time"),
				"check_status", s(c, "check_status"), "cuser_id", s(c, "cuser_id"), "user_name", s(u, "user_name"),
				"user_pic", s(u, "user_pic"), "to_userid", s(c, "to_userid"), "to_username", s(c, "to_username"),
				"content_type", s(c, "content_type"));
	}

	JSONObject nwComment(JSONObject c, JSONObject me) throws JSONException {
		JSONObject n = oldComment(c);
		n.remove("content_type");
		JSONObject u = user(s(c, "cuser_id"));
		n.put("user_big_pic", s(u, "user_big_pic"));
		n.put("school_id", s(u, "school_id"));
		n.put("school_name", s(school(s(u, "school_id")), "school_name"));
		n.put("attitude_content", String.valueOf(likes("99", s(c, "comment_id"))));
		n.put("is_my_attitude", liked(me, "99", s(c, "comment_id")));
		return n;
	}

	/** The newest five comments of a post, oldest first, as a count block. */
	JSONObject cmtBlock(String target) throws JSONException {
		List<JSONObject> all = commentsOf(target);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : all.subList(0, Math.min(5, all.size()))) {
			out.add(0, oldComment(c));
		}
		JSONObject block = o("count", out.size());
		list(block, "comment", out);
		return block;
	}

	static String attitudeTypeOfReport(String reportType) {
		return "4".equals(reportType) ? "3" : "1";
	}

	String location(JSONObject r) {
		double x = parse(s(r, "coordinate_x")), y = parse(s(r, "coordinate_y"));
		return Double.isNaN(x) || Double.isNaN(y) ? "0.000000,0.000000" : String.format("%.6f,%.6f", x, y);
	}

	static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	static double meters(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	JSONObject reportNode(JSONObject r, String lng, String lat) throws JSONException {
		JSONObject u = user(s(r, "cuser_id"));
		String distance = "";
		double x = parse(s(r, "coordinate_x")), y = parse(s(r, "coordinate_y")), px = parse(lng), py = parse(lat);
		if (!Double.isNaN(x + y + px + py)) {
			double m = meters(px, py, x, y);
			distance = m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000);
		}
		return o("report_id", s(r, "report_id"), "report_type", s(r, "report_type"),
				"comments_count", commentsOf(s(r, "report_id")).size(), "cuser_id", s(r, "cuser_id"),
				"user_name", s(u, "user_name"), "content", s(r, "content"), "report_pic", s(r, "report_pic"),
				"report_ico", s(r, "report_ico"), "lable", s(r, "lable"), "user_pic", s(u, "user_pic"),
				"show_date", showDate(s(r, "create_time")), "create_time", s(r, "create_time"), "location", location(r),
				"distance", distance, "attitude", attBlock(attitudeTypeOfReport(s(r, "report_type")), s(r, "report_id")),
				"comments", cmtBlock(s(r, "report_id")));
	}

	JSONObject labelsBlock(List<JSONObject> services) throws JSONException {
		List<JSONObject> labels = new ArrayList<JSONObject>();
		List<String> seen = new ArrayList<String>();
		for (JSONObject v : services) {
			for (String l : split(s(v, "lables"))) {
				if (!seen.contains(l)) {
					seen.add(l);
					labels.add(o("lable_text", l));
				}
			}
		}
		JSONObject block = o("lable_count", labels.size());
		list(block, "lable", labels);
		return block;
	}

	static String pic1(JSONObject c) {
		JSONArray pics = c.optJSONArray("pics");
		return pics == null || pics.length() == 0 ? "" : pics.optString(0);
	}

	static String page(JSONObject c) {
		return "html/content/" + s(c, "s_content_id") + ".html";
	}

	JSONObject oldContent(JSONObject c) throws JSONException {
		String id = s(c, "s_content_id");
		return o("news_title", s(c, "title"), "s_content_id", id, "content_type", s(c, "content_type"), "news_pic1", pic1(c),
				"comments_counts", commentsOf(id).size(), "view_count", s(c, "view_count"),
				"show_date", showDate(s(c, "publish_time")), "publish_time", s(c, "publish_time"),
				"start_time", s(c, "start_time"), "end_time", s(c, "end_time"), "activity_addr", s(c, "activity_addr"),
				"activity_name", s(c, "title"), "interactive_pic", pic1(c), "interactive_desc", page(c),
				"report_count", reportCount(c), "interactive_lable", s(c, "interactive_lable"), "title", s(c, "title"));
	}

	int reportCount(JSONObject c) {
		String label = s(c, "interactive_lable");
		return label.isEmpty() ? 0 : where("reports", r -> "2".equals(s(r, "report_type")) && label.equals(s(r, "lable"))
				&& !"1".equals(s(r, "deleted"))).size();
	}

	JSONObject nwNews(JSONObject c, JSONObject me, Req q) throws JSONException {
		String id = s(c, "s_content_id");
		return o("news_title", s(c, "title"), "s_content_id", id, "content_type", s(c, "content_type"),
				"news_author", s(c, "author"), "comment_permiss", s(c, "comment_permiss"), "page_view", q.picServer + page(c),
				"news_content", page(c), "show_date", showDate(s(c, "publish_time")), "publish_time", s(c, "publish_time"),
				"publish_time_text", showDate(s(c, "publish_time")), "view_count", s(c, "view_count"),
				"attitude_count", likes("10", id), "comments_count", commentsOf(id).size(), "is_my_attitude", liked(me, "10", id),
				"qmcms_status", "1", "qmer_status", "1", "news_pic1_n", pic1(c), "news_pic1", pic1(c));
	}

	JSONObject nwService(JSONObject v, String schoolId) throws JSONException {
		return o("school_id", s(v, "school_id"), "same_school", s(v, "school_id").equals(schoolId) ? "1" : "0",
				"service_id", s(v, "service_id"), "service_name", s(v, "service_name"), "provider_name", s(v, "provider_name"),
				"comment_permiss", s(v, "comment_permiss"), "service_category", s(v, "service_category"),
				"service_ico", s(v, "service_ico"));
	}

	String defaultChannels(String schoolId) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject v : servicesOf(schoolId, "su_di")) {
			if ("1".equals(s(v, "default"))) {
				ids.add(s(v, "service_id"));
			}
		}
		return String.join(",", ids);
	}

	int followers(String schoolId) {
		List<String> users = new ArrayList<String>();
		for (JSONObject x : rows("subscriptions")) {
			JSONObject v = service(s(x, "service_id"));
			if (schoolId.equals(s(v, "school_id")) && !users.contains(s(x, "cuser_id"))) {
				users.add(s(x, "cuser_id"));
			}
		}
		return users.size();
	}

	JSONObject schoolNode(JSONObject sc) throws JSONException {
		String id = s(sc, "school_id");
		return o("school_id", id, "school_name", s(sc, "school_name"), "client_name", s(sc, "client_name"),
				"school_service_ids", defaultChannels(id), "services_nos", where("services", v -> id.equals(s(v, "school_id"))).size(),
				"orders_nos", followers(id), "contents_nos", servicesOf(id, "su_di").size());
	}

	int orderCount(String serviceId) {
		return where("subscriptions", x -> serviceId.equals(s(x, "service_id"))).size();
	}

	int contentTotal(String serviceId) {
		return where("contents", c -> serviceId.equals(s(c, "service_id"))).size();
	}

	/** A comment target: a content, a report or a feedback (their ids never collide). */
	JSONObject target(String id) {
		JSONObject t = content(id);
		if (t == null) t = report(id);
		if (t == null) t = feedback(id);
		return t;
	}

	static String targetType(JSONObject t) {
		return t.has("s_content_id") ? s(t, "content_type") : t.has("report_id") ? s(t, "report_type") : "5";
	}

	/** A message box entry for owner about an action of actor on target (a comment, or a like when comment is null). */
	void message(String ownerId, JSONObject actor, JSONObject target, JSONObject comment, boolean reply) throws JSONException {
		if (ownerId.isEmpty() || ownerId.equals(s(actor, "cuser_id")) || user(ownerId) == null) {
			return;
		}
		boolean isContent = target.has("s_content_id"), isReport = target.has("report_id");
		String type = targetType(target);
		String fromType = isContent ? (reply ? "1" : "2") : isReport ? ("4".equals(type) ? (reply ? "7" : "6") : (reply ? "3" : "4"))
				: (reply ? "9" : "8");
		JSONObject v = service(s(target, "service_id"));
		JSONObject owner = isContent ? null : user(s(target, "cuser_id"));
		add("messages", o("id", newId(), "owner_id", ownerId, "from_type", fromType, "attitude_tag", comment == null ? "1" : "0",
				"comment_id", s(comment, "comment_id"), "actor_id", s(actor, "cuser_id"), "comments", s(comment, "comments"),
				"content_id", isContent ? s(target, "s_content_id") : isReport ? s(target, "report_id") : s(target, "feedback_id"),
				"content_type", type, "service_id", s(target, "service_id"), "news_title", s(target, "title"),
				"report_content", s(target, "content"), "report_pic", isReport ? s(target, "report_ico") : s(target, "feedback_ico"),
				"from", v != null ? s(v, "service_name") : "意见反馈", "to_userid", s(owner, "cuser_id"),
				"to_username", s(owner, "user_name"), "prompt_status", "0", "created", now(), "deleted", "0"));
	}

	// ------------------------------------------------------------------------------------------ dispatch

	private static final List<String> OPEN = Arrays.asList("active", "UserLogin", "CheckSum", "UserPhoneRegist",
			"UserChangePass", "checkversion", "startupimglist", "SysLog");

	JSONObject call(Req q) throws Exception {
		String token = q.p("usertoken");
		q.me = find("users", "usertoken", token);
		if (!token.isEmpty() && q.me == null && !OPEN.contains(q.method)) {
			throw new Err("30", SESSION_GONE);
		}
		switch (q.method) {
		case "active": return active(q);
		case "startupimglist": return startupImgList(q);
		case "push": return push(q);
		case "checkversion": return checkVersion(q);
		case "PushUserReg": return pushUserReg(q);
		case "SysLog": return sysLog(q);
		case "NewsShareResult": return newsShareResult(q);
		case "CheckSum": return checkSum(q);
		case "UserPhoneRegist": return userPhoneRegist(q);
		case "UserLogin": return userLogin(q);
		case "UserChangePass": return userChangePass(q);
		case "UserChangePhone": return userChangePhone(q);
		case "register": return register(q);
		case "UserChangeStatus": return userChangeStatus(q);
		case "SchoolList": return schoolList(q);
		case "SchooSorlListByContent": return schoolsByContent(q);
		case "indexV3": return indexV3(q);
		case "index": return index(q);
		case "service4OrderList": return service4OrderList(q);
		case "serviceslist": return servicesList(q);
		case "newslist": return newsList(q);
		case "OrderService": return orderService(q);
		case "contentDetail": return contentDetail(q);
		case "suqu_info": return q.params.containsKey("content_type") ? reportsOfService(q) : activities(q);
		case "commentsList": return commentsList(q);
		case "commentlist": return commentList(q);
		case "addcomment": return addComment(q);
		case "checkcomments": return checkComments(q);
		case "Attitude": return attitude(q);
		case "AttitudeUserList": return attitudeUserList(q);
		case "AttitudeEveryHotList": return hotList(q);
		case "AttitudeContentList": return likedContents(q);
		case "CommentsList4User": return commentsOfUser(q);
		case "reportlist": return reportList(q);
		case "report": return publishReport(q);
		case "checkreport": return checkReport(q);
		case "report_tips": return reportTips(q);
		case "feedbacklist": return feedbackList(q);
		case "feedback": return publishFeedback(q);
		case "checkfeedback": return checkFeedback(q);
		case "MessageBoxList": return messageBox(q);
		case "DelMessage": return delMessage(q);
		default: throw new Err("10", "未知的接口");
		}
	}

	static JSONObject done(String message) throws JSONException {
		return o("etag", "", "code", "200", "message", message);
	}

	// ------------------------------------------------------------------------- device, bootstrap, logs

	JSONObject active(Req q) throws Exception {
		String imei = q.p("imei");
		JSONObject d = add("devices", o("client_id", token(), "mac", q.p("mac"), "imei", imei, "ua", q.p("ua"),
				"bluetooth_addr", q.p("bluetooth_addr"), "model", q.p("model"), "platform", q.p("platform"),
				"source", q.p("source"), "client_v", q.p("client_v"), "created", now()));
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject u : where("users", u -> !imei.isEmpty() && imei.equals(s(u, "imei")))) {
			users.add(userFull(u, q));
		}
		JSONObject block = o("count", users.size());
		list(block, "user", users);
		JSONObject sc = school(schoolOf(q));
		return o("uid", s(d, "client_id"), "users", block, "sms_center", s(config, "sms_center"), "new_student", "0",
				"open_new_student", sc == null ? "0" : s(sc, "open_new_student"));
	}

	List<JSONObject> startupImages(boolean timedOnly) {
		LocalDateTime now = LocalDateTime.now();
		return where("startups", i -> {
			LocalDateTime start = time(s(i, "starttime")), end = time(s(i, "endtime"));
			boolean timed = start != null && end != null;
			return timedOnly ? timed && !now.isBefore(start) && now.isBefore(end) : !timed || now.isBefore(end);
		});
	}

	JSONObject startupImgList(Req q) throws Exception {
		List<JSONObject> images = new ArrayList<JSONObject>();
		JSONObject dflt = null;
		for (JSONObject i : startupImages(false)) {
			images.add(o("pic_id", s(i, "pic_id"), "pic_name", s(i, "pic_name"), "hsrc", s(i, "hsrc"), "vsrc", s(i, "vsrc"),
					"starttime", s(i, "starttime"), "endtime", s(i, "endtime")));
			if (dflt == null && s(i, "starttime").isEmpty()) {
				dflt = o("pic_name", s(i, "pic_name"), "hsrc", s(i, "hsrc"), "vsrc", s(i, "vsrc"));
			}
		}
		JSONObject out = new JSONObject();
		if (dflt != null) {
			out.put("defaultImage", dflt);
		}
		// The handler reads "images" as an object for any count up to 1, so "none" is sent as -1.
		out.put("count", images.isEmpty() ? "-1" : String.valueOf(images.size()));
		list(out, "images", images);
		return out;
	}

	JSONObject push(Req q) throws Exception {
		String school = schoolOf(q);
		JSONObject best = null;
		for (JSONObject p : rows("pushes")) {
			LocalDateTime until = time(s(p, "invalid_time"));
			if ((s(p, "school_id").isEmpty() || s(p, "school_id").equals(school)) && until != null
					&& until.isAfter(LocalDateTime.now()) && (best == null || num(s(p, "push_id"), 0) > num(s(best, "push_id"), 0))) {
				best = p;
			}
		}
		JSONObject out = new JSONObject();
		if (best != null) {
			out.put("push", o("push_id", s(best, "push_id"), "push_title", s(best, "push_title"),
					"push_content", s(best, "push_content"), "push_target_type", s(best, "push_target_type"),
					"push_target_id", s(best, "push_target_id"), "invalid_time", s(best, "invalid_time")));
		}
		List<JSONObject> timed = startupImages(true);
		if (!timed.isEmpty()) {
			JSONObject i = timed.get(0);
			out.put("images", o("pic_server", q.picServer, "pic_id", s(i, "pic_id"), "pic_name", s(i, "pic_name"),
					"hsrc", s(i, "hsrc"), "vsrc", s(i, "vsrc"), "starttime", s(i, "starttime"), "endtime", s(i, "endtime")));
		}
		return out;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	JSONObject checkVersion(Req q) throws Exception {
		String platform = q.p("platform").isEmpty() ? "01" : q.p("platform");
		JSONObject latest = null;
		for (JSONObject v : rows("versions")) {
			if (platform.equals(s(v, "platform")) && (latest == null || compareVersions(s(v, "client_v"), s(latest, "client_v")) > 0)) {
				latest = v;
			}
		}
		boolean newer = latest != null && compareVersions(s(latest, "client_v"), q.p("client_v")) > 0;
		return o("file_server", q.picServer, "school_id", schoolOf(q), "platform", platform,
				"client_v", newer ? s(latest, "client_v") : q.p("client_v"), "upgrademess", newer ? s(latest, "upgrademess") : "",
				"upgrade_type", newer ? s(latest, "upgrade_type") : "0", "download_url", newer ? s(latest, "download_url") : "");
	}

	JSONObject pushUserReg(Req q) throws Exception {
		JSONObject b = find("pushbindings", "push_client_id", q.p("push_client_id"));
		if (b == null) {
			b = add("pushbindings", o("push_client_id", q.p("push_client_id")));
		}
		b.put("cuser_id", q.p("cuser_id"));
		b.put("client_id", q.p("client_id"));
		b.put("school_ids", q.p("school_ids"));
		b.put("created", now());
		return done("绑定成功");
	}

	JSONObject sysLog(Req q) throws Exception {
		add("syslogs", o("school_id", q.p("school_id"), "cuser_id", q.p("cuser_id"), "nettype", q.p("nettype"),
				"content", q.p("content"), "interfacename", q.p("interfacename"), "exceptiontype", q.p("exceptiontype"),
				"opera_env", q.p("opera_env"), "client_id", q.p("client_id"), "model", q.p("model"), "received", now()));
		return done("已记录");
	}

	JSONObject newsShareResult(Req q) throws Exception {
		add("shares", o("news_id", q.p("news_id"), "share_org", q.p("share_org"), "share_type", q.p("share_type"),
				"cuser_id", s(q.me, "cuser_id"), "created", now()));
		return done("分享已记录");
	}

	// ------------------------------------------------------------------------------------------ account

	static JSONObject sms(String status, String phone, String message) throws JSONException {
		return o("status", status, "user_phone", phone, "message", message, "checksum", "");
	}

	JSONObject checkSum(Req q) throws Exception {
		String phone = q.p("user_phone"), type = q.p("checksum_type");
		if (phone.isEmpty()) {
			return sms("1", phone, "请输入手机号");
		}
		if (!"1".equals(q.p("oper_type"))) {
			if (!codeOk(phone, type, q.p("checksum"))) {
				return sms("1", phone, "验证码错误");
			}
			return sms("0", phone, "验证成功");
		}
		for (JSONObject c : where("smscodes", c -> phone.equals(s(c, "user_phone")))) {
			LocalDateTime t = time(s(c, "created"));
			if (t != null && t.plusSeconds(60).isAfter(LocalDateTime.now())) {
				return sms("1", phone, "操作过于频繁，请1分钟后再试");
			}
		}
		boolean exists = find("users", "user_phone", phone) != null;
		if ("1".equals(type) && exists) {
			return sms("1", phone, "该手机号已注册");
		}
		if ("2".equals(type) && !exists) {
			return sms("1", phone, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		add("smscodes", o("user_phone", phone, "checksum_type", type, "code", code, "created", now()));
		// The code goes only to the console; the app's backend instead sends it to the phone by
		// SMS.
		System.out.println("[qmserver] SMS code for " + phone + ": " + code);
		return sms("0", phone, "验证码已发送");
	}

	JSONObject userPhoneRegist(Req q) throws Exception {
		String phone = q.p("user_phone");
		if (phone.isEmpty() || q.p("user_pass").isEmpty()) {
			return sms("1", phone, "请输入手机号和密码");
		}
		if (find("users", "user_phone", phone) != null) {
			return sms("1", phone, "该手机号已注册");
		}
		if (!codeOk(phone, "1", q.p("checksum"))) {
			return sms("1", phone, "验证码错误");
		}
		add("users", o("cuser_id", newId(), "user_phone", phone, "user_pass", q.p("user_pass").toLowerCase(),
				"usertoken", "", "school_id", q.p("school_id"), "user_name", "", "user_status", "1", "reg_status", "0",
				"user_verify", "0", "user_regphone", phone, "reg_time", now(), "user_type", q.p("user_type")));
		return sms("0", phone, "注册成功");
	}

	JSONObject userLogin(Req q) throws Exception {
		String phone = q.p("user_phone");
		JSONObject u = find("users", "user_phone", phone);
		if (u == null || !s(u, "user_pass").equalsIgnoreCase(q.p("user_pass"))) {
			return sms("1", phone, "账号或密码错误");
		}
		if (s(u, "usertoken").isEmpty()) {
			u.put("usertoken", token());
		}
		JSONObject d = find("devices", "client_id", q.p("client_id"));
		if (d != null) {
			u.put("imei", s(d, "imei"));
		}
		return sms("0", phone, "登录成功").put("user", userFull(u, q));
	}

	JSONObject userChangePass(Req q) throws Exception {
		String phone = q.p("user_phone");
		JSONObject u = find("users", "user_phone", phone);
		if (u == null) {
			return sms("1", phone, "该手机号未注册");
		}
		if (!codeOk(phone, "2", q.p("checksum"))) {
			return sms("1", phone, "验证码错误");
		}
		if (q.p("user_pass").isEmpty()) {
			return sms("1", phone, "请输入新密码");
		}
		u.put("user_pass", q.p("user_pass").toLowerCase());
		if (!q.p("school_id").isEmpty()) {
			u.put("school_id", q.p("school_id"));
		}
		u.put("usertoken", token());
		return sms("0", phone, "密码修改成功").put("user", userFull(u, q));
	}

	JSONObject userChangePhone(Req q) throws Exception {
		JSONObject me = need(q);
		String phone = q.p("new_phone");
		if (!q.p("old_phone").equals(s(me, "user_phone"))) {
			return sms("1", phone, "原手机号不正确");
		}
		if (find("users", "user_phone", phone) != null) {
			return sms("2", phone, "该手机号已被使用");
		}
		if (!codeOk(phone, "1", q.p("checksum"))) {
			return sms("1", phone, "验证码错误");
		}
		me.put("user_phone", phone);
		return sms("0", phone, "手机号修改成功").put("user", userFull(me, q));
	}

	JSONObject register(Req q) throws Exception {
		JSONObject u = q.me;
		if (u == null) {
			// Without a token only an account whose profile is not filled in yet may be completed.
			u = user(q.p("cuser_id"));
			if (u == null || hasProfile(u)) {
				u = find("users", "user_phone", q.p("user_phone"));
			}
			if (u != null && hasProfile(u)) {
				u = null;
			}
			JSONObject d = find("devices", "client_id", q.p("client_id"));
			if (u == null && q.p("cuser_id").isEmpty() && q.p("user_phone").isEmpty() && d != null) {
				// The older register screen signs up the device itself: a new account bound to it, a phone comes later by SMS.
				u = add("users", o("cuser_id", newId(), "user_phone", "", "user_pass", "", "usertoken", "", "user_name", "",
						"user_status", "1", "reg_status", "0", "user_verify", "0", "reg_time", now(), "imei", s(d, "imei")));
			}
		}
		if (u == null) {
			throw new Err("30", SESSION_GONE);
		}
		String[][] fields = {{"user_name", "user_name"}, {"user_code", "user_code"}, {"user_gender", "user_gender"},
				{"user_number", "user_number"}, {"department", "department"}, {"school_time", "school_time"}, {"qq", "qq"},
				{"msn", "msn"}, {"email", "user_email"}, {"user_hometown", "user_hometown"},
				{"user_interest", "user_interest"}, {"user_league", "user_league"}, {"new_student", "new_student"},
				{"school_id", "school_id"}};
		for (String[] f : fields) {
			if (!q.p(f[0]).isEmpty()) {
				u.put(f[1], q.p(f[0]));
			}
		}
		String pic = store(q, "user_pic", "avatar", s(u, "cuser_id") + "_" + newId());
		if (!pic.isEmpty()) {
			u.put("user_pic", pic);
			u.put("user_big_pic", pic);
		}
		if ("1".equals(q.p("is_update_service"))) {
			String id = s(u, "cuser_id");
			rows("subscriptions").removeIf(x -> id.equals(s(x, "cuser_id")));
			for (String sid : split(q.p("service_ids"))) {
				if (service(sid) != null && !subscribed(u, sid)) {
					add("subscriptions", o("cuser_id", id, "service_id", sid, "created", now()));
				}
			}
		}
		if (s(u, "usertoken").isEmpty()) {
			u.put("usertoken", token());
		}
		u.put("reg_status", "1");
		return userFull(u, q);
	}

	JSONObject userChangeStatus(Req q) throws Exception {
		JSONObject u = user(q.p("cuser_id"));
		if (u == null) {
			u = find("users", "user_phone", q.p("user_phone"));
		}
		if (u == null) {
			throw new Err("20", "用户不存在");
		}
		u.put("reg_status", q.p("type"));
		return done("状态已更新");
	}

	// ------------------------------------------------------------------------------------------ schools

	JSONObject schoolList(Req q) throws Exception {
		List<JSONObject> provinces = new ArrayList<JSONObject>();
		for (JSONObject p : rows("provinces")) {
			List<JSONObject> cities = new ArrayList<JSONObject>();
			for (JSONObject c : where("cities", c -> s(p, "province_id").equals(s(c, "province_id")))) {
				List<JSONObject> schools = new ArrayList<JSONObject>();
				for (JSONObject sc : where("schools", sc -> s(c, "city_id").equals(s(sc, "city_id")))) {
					schools.add(schoolNode(sc));
				}
				JSONObject city = o("city_id", s(c, "city_id"), "city_name", s(c, "city_name"), "school_count", schools.size());
				list(city, "school", schools);
				cities.add(city);
			}
			JSONObject province = o("province_id", s(p, "province_id"), "province_name", s(p, "province_name"),
					"city_count", cities.size());
			list(province, "city", cities);
			provinces.add(province);
		}
		JSONObject block = o("count", provinces.size());
		list(block, "province", provinces);
		return o("provinces", block);
	}

	JSONObject schoolsByContent(Req q) throws Exception {
		List<JSONObject[]> rowsByTime = new ArrayList<JSONObject[]>();
		for (JSONObject sc : rows("schools")) {
			List<String> ids = new ArrayList<String>();
			for (JSONObject v : servicesOf(s(sc, "school_id"), "su_di")) {
				ids.add(s(v, "service_id"));
			}
			List<JSONObject> news = contentsOf(ids);
			if (!news.isEmpty()) {
				rowsByTime.add(new JSONObject[] {sc, news.get(0)});
			}
		}
		rowsByTime.sort(Comparator.comparing((JSONObject[] r) -> s(r[1], "publish_time")).reversed());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject[] r : page(rowsByTime, q.p("pageindex"), q.p("pagesize"), 10)) {
			JSONObject sc = r[0], c = r[1], v = service(s(c, "service_id")), node = schoolNode(sc);
			String id = s(c, "s_content_id");
			items.add(o("contents_nos", s(node, "contents_nos"), "school_name", s(sc, "school_name"),
					"published_time", s(c, "publish_time"), "school_full_name", s(sc, "school_full_name"),
					"school_id", s(sc, "school_id"), "city_id", s(sc, "city_id"), "services_nos", s(node, "services_nos"),
					"content_id", id, "orders_nos", s(node, "orders_nos"), "create_time", s(c, "publish_time"),
					"content_type", s(c, "content_type"), "school_service_ids", s(node, "school_service_ids"),
					"is_my_attitude", liked(q.me, "10", id), "comments_count", commentsOf(id).size(),
					"service", o("service_id", s(v, "service_id"), "service_name", s(v, "service_name"),
							"service_desc", s(v, "service_desc"), "provider_name", s(v, "provider_name"),
							"service_ico", s(v, "service_ico"), "content_total", contentTotal(s(v, "service_id"))),
					"content", o("news", nwNews(c, q.me, q))));
		}
		JSONObject block = o("total_page", totalPage(rowsByTime.size(), q.p("pagesize"), 10), "count", items.size());
		if (!items.isEmpty()) {
			block.put("items", o("item", new JSONArray(items)));
		}
		return o("schoollist", block);
	}

	// ---------------------------------------------------------------------------- home, services, content

	/** The home-feed shape (indexV3, AttitudeContentList): items.item is always an array. */
	JSONObject feed(Req q, List<JSONObject> all, String pageIndex, String pageSize) throws Exception {
		String school = schoolOf(q);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, pageIndex, pageSize, 10)) {
			items.add(o("service", nwService(service(s(c, "service_id")), school), "news", nwNews(c, q.me, q)));
		}
		JSONObject out = o("log_tag", s(config, "log_tag"), "total_page", totalPage(all.size(), pageSize, 10),
				"count", items.size(), "sms_center", s(config, "sms_center"), "report_tag", s(config, "report_tag"),
				"report_service_id", zoneOf(school, "3"));
		if (!items.isEmpty()) {
			out.put("items", o("item", new JSONArray(items)));
		}
		return out;
	}

	JSONObject indexV3(Req q) throws Exception {
		List<String> ids = split(q.p("order_serviceids"));
		if (ids.isEmpty()) {
			for (JSONObject v : servicesOf(schoolOf(q), "su_di")) {
				ids.add(s(v, "service_id"));
			}
		}
		return feed(q, contentsOf(ids), q.p("pageindex"), q.p("pagesize"));
	}

	JSONObject index(Req q) throws Exception {
		List<String> ids = split(q.p("order_serviceids"));
		if (ids.isEmpty() && q.me != null) {
			ids = split(subscriptionsOf(q.me));
		}
		if (ids.isEmpty()) {
			ids = split(defaultChannels(schoolOf(q)));
		}
		List<JSONObject> services = new ArrayList<JSONObject>();
		for (String id : ids) {
			if (service(id) != null) {
				services.add(service(id));
			}
		}
		List<JSONObject> nodes = new ArrayList<JSONObject>();
		for (JSONObject v : page(services, q.p("pageindex"), q.p("pagesize"), 10)) {
			String id = s(v, "service_id");
			List<JSONObject> contents = new ArrayList<JSONObject>();
			List<JSONObject> all = contentsOf(Arrays.asList(id));
			for (JSONObject c : all.subList(0, Math.min(5, all.size()))) {
				contents.add(oldContent(c));
			}
			JSONObject node = o("service_id", id, "service_name", s(v, "service_name"), "service_ico", s(v, "service_ico"),
					"content_total", all.size(), "target_user", s(v, "target_user"), "update_count", "0",
					"content_count", contents.size());
			list(node, "content", contents);
			nodes.add(node);
		}
		String totalPage = totalPage(services.size(), q.p("pagesize"), 10);
		JSONObject block = o("total_page", totalPage, "count", nodes.size());
		list(block, "service", nodes);
		return o("log_tag", s(config, "log_tag"), "sms_center", s(config, "sms_center"), "report_tag", s(config, "report_tag"),
				"total_page", totalPage, "report_service_id", zoneOf(schoolOf(q), "3"), "index_service", block);
	}

	JSONObject service4OrderList(Req q) throws Exception {
		String school = schoolOf(q), stype = q.p("stype");
		List<String> ids = split(q.p("order_serviceids"));
		List<JSONObject> channels = servicesOf("", "su_di");
		List<JSONObject> list = new ArrayList<JSONObject>();
		if ("0".equals(stype) || stype.isEmpty()) {
			for (String id : ids) {
				if (service(id) != null) {
					list.add(service(id));
				}
			}
		} else {
			for (JSONObject v : channels) {
				if ("3".equals(stype) || ("1".equals(stype) && "1".equals(s(v, "recommended")))
						|| ("2".equals(stype) && school.equals(s(v, "school_id")))) {
					list.add(v);
				}
			}
		}
		int unSchool = 0, unRecommend = 0, unAll = 0;
		for (JSONObject v : channels) {
			if (!ids.contains(s(v, "service_id"))) {
				unAll++;
				unSchool += school.equals(s(v, "school_id")) ? 1 : 0;
				unRecommend += "1".equals(s(v, "recommended")) ? 1 : 0;
			}
		}
		List<JSONObject> nodes = new ArrayList<JSONObject>();
		for (JSONObject v : page(list, q.p("pageindex"), q.p("pagesize"), 10)) {
			String id = s(v, "service_id");
			JSONObject sc = school(s(v, "school_id"));
			nodes.add(o("service_id", id, "school_id", s(v, "school_id"), "school_name", s(sc, "school_name"),
					"school_full_name", s(sc, "school_full_name"), "service_name", s(v, "service_name"),
					"provider_name", s(v, "provider_name"), "service_ico", s(v, "service_ico"), "content_total", contentTotal(id),
					"attitude_count", likes("2", id), "update_count", "0", "target_user", s(v, "target_user"),
					"order_count", orderCount(id)));
		}
		JSONObject block = o("total_page", totalPage(list.size(), q.p("pagesize"), 10), "count", nodes.size(),
				"unschool_channel", unSchool, "unrecommend_channel", unRecommend, "unall_channel", unAll);
		list(block, "service", nodes);
		return o("serviceslist", block);
	}

	String targetUrl(JSONObject v, Req q) {
		String url = s(v, "target_url");
		return url.isEmpty() || url.startsWith("http") ? url : q.picServer + url;
	}

	JSONObject servicesList(Req q) throws Exception {
		String school = schoolOf(q);
		List<JSONObject> zones = new ArrayList<JSONObject>();
		for (JSONObject v : servicesOf(school, "su_qu")) {
			zones.add(o("service_id", s(v, "service_id"), "service_name", s(v, "service_name"), "service_ico", s(v, "service_ico"),
					"service_desc", s(v, "service_desc"), "target_type", s(v, "target_type"),
					"service_label", s(v, "service_label"), "target_url", targetUrl(v, q)));
		}
		boolean newStudent = "1".equals(q.p("new_student")) || "2".equals(q.p("order_by"));
		List<JSONObject> channels = servicesOf(school, "su_di");
		if (newStudent) {
			channels.sort(Comparator.comparing((JSONObject v) -> s(v, "recommended")).reversed());
		}
		List<JSONObject> nodes = new ArrayList<JSONObject>();
		for (JSONObject v : page(channels, q.p("pageindex"), q.p("pagesize"), 10)) {
			String id = s(v, "service_id");
			boolean ordered = newStudent || q.me == null ? "1".equals(s(v, "default")) : subscribed(q.me, id);
			nodes.add(o("service_id", id, "service_name", s(v, "service_name"), "service_ico", s(v, "service_ico"),
					"service_desc", s(v, "service_desc"), "target_type", s(v, "target_type"), "content_total", contentTotal(id),
					"target_user", s(v, "target_user"), "order_tag", ordered ? "1" : "0"));
		}
		JSONObject suQu = o("count", zones.size());
		list(suQu, "service", zones);
		JSONObject suDi = o("total_page", totalPage(channels.size(), q.p("pagesize"), 10), "count", nodes.size());
		list(suDi, "service", nodes);
		return o("services", o("su_qu", suQu, "su_di", suDi));
	}

	JSONObject newsList(Req q) throws Exception {
		JSONObject v = service(q.p("service_id"));
		if (v == null) {
			throw new Err("20", "栏目不存在");
		}
		String id = s(v, "service_id");
		List<JSONObject> all = contentsOf(Arrays.asList(id));
		List<JSONObject> contents = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			contents.add(oldContent(c));
		}
		JSONObject node = o("service_id", id, "service_name", s(v, "service_name"), "service_desc", s(v, "service_desc"),
				"service_ico", s(v, "service_ico"), "content_total", all.size(), "target_user", s(v, "target_user"),
				"order_count", orderCount(id), "total_page", totalPage(all.size(), q.p("pagesize"), 10),
				"provider_name", s(v, "provider_name"), "attitude", attBlock("2", id), "content_count", contents.size());
		list(node, "content", contents);
		return o("service", node);
	}

	JSONObject orderService(Req q) throws Exception {
		JSONObject me = need(q);
		for (String id : split(q.p("service_ids"))) {
			if (service(id) == null) {
				continue;
			}
			if ("1".equals(q.p("order_status")) && !subscribed(me, id)) {
				add("subscriptions", o("cuser_id", s(me, "cuser_id"), "service_id", id, "created", now()));
			} else if ("0".equals(q.p("order_status"))) {
				rows("subscriptions").removeIf(x -> s(me, "cuser_id").equals(s(x, "cuser_id")) && id.equals(s(x, "service_id")));
			}
		}
		return done("订阅已更新");
	}

	JSONObject picBlock(JSONObject c) throws JSONException {
		JSONArray pics = c.optJSONArray("pics");
		int n = pics == null ? 0 : pics.length();
		JSONObject block = o("count", n);
		if (n == 1) {
			block.put("news_pic", pics.optString(0));
		} else if (n > 1) {
			block.put("news_pic", new JSONArray(pics.toString()));
		}
		return block;
	}

	JSONObject contentDetail(Req q) throws Exception {
		JSONObject c = content(q.p("s_content_id"));
		if (c == null) {
			throw new Err("20", "内容不存在");
		}
		c.put("view_count", String.valueOf(num(s(c, "view_count"), 0) + 1));
		String id = s(c, "s_content_id"), type = q.p("content_type");
		if (!Arrays.asList("0", "1", "2").contains(type)) {
			type = s(c, "content_type");
		}
		JSONObject v = service(s(c, "service_id"));
		JSONObject node = o("service_id", s(v, "service_id"), "service_name", s(v, "service_name"),
				"service_ico", s(v, "service_ico"), "provider_name", s(v, "provider_name"));
		String count = String.valueOf(commentsOf(id).size());
		if ("0".equals(type)) {
			node.put("news", o("news_title", s(c, "title"), "s_content_id", id, "content_type", s(c, "content_type"),
					"comment_permiss", s(c, "comment_permiss"), "news_content", page(c), "show_date", showDate(s(c, "publish_time")),
					"news_pic1", pic1(c), "publish_time", s(c, "publish_time"), "view_count", s(c, "view_count"),
					"comments_count", count, "page_view", q.picServer + page(c), "pic", picBlock(c)));
		} else if ("1".equals(type)) {
			node.put("activity", o("activity_name", s(c, "title"), "s_content_id", id, "content_type", s(c, "content_type"),
					"activity_desc", page(c), "activity_addr", s(c, "activity_addr"), "activity_pic", pic1(c),
					"comment_permiss", s(c, "comment_permiss"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"),
					"show_date", showDate(s(c, "publish_time")), "publish_time", s(c, "publish_time"),
					"view_count", s(c, "view_count"), "comments_count", count, "page_view", q.picServer + page(c), "pic", picBlock(c)));
		} else {
			node.put("content", o("interactive_desc", page(c), "interactive_lable", s(c, "interactive_lable"), "title", s(c, "title"),
					"s_content_id", id, "content_type", s(c, "content_type"), "comment_permiss", s(c, "comment_permiss"),
					"show_date", showDate(s(c, "publish_time")), "interactive_pic", pic1(c), "publish_time", s(c, "publish_time"),
					"view_count", s(c, "view_count"), "report_count", reportCount(c), "page_view", q.picServer + page(c), "pic", picBlock(c)));
		}
		return o("service", node);
	}

	static int dateTag(String start) {
		LocalDateTime t = time(start);
		long days = t == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), t.toLocalDate());
		return (int) Math.max(0, Math.min(3, days));
	}

	JSONObject activities(Req q) throws Exception {
		JSONObject v = service(q.p("service_id"));
		if (v == null) {
			throw new Err("20", "栏目不存在");
		}
		String today = LocalDate.now().atStartOfDay().format(TIME);
		List<JSONObject> all = where("contents", c -> s(v, "service_id").equals(s(c, "service_id")) && "1".equals(s(c, "content_type"))
				&& (s(c, "end_time").isEmpty() ? s(c, "start_time") : s(c, "end_time")).compareTo(today) >= 0);
		all.sort(Comparator.comparing((JSONObject c) -> s(c, "start_time")));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			items.add(o("activity_name", s(c, "title"), "s_content_id", s(c, "s_content_id"), "content_type", s(c, "content_type"),
					"activity_addr", s(c, "activity_addr"), "start_time", s(c, "start_time"), "end_time", s(c, "end_time"),
					"date_tag", dateTag(s(c, "start_time")), "show_date", showDate(s(c, "publish_time"))));
		}
		JSONObject node = o("service_id", s(v, "service_id"), "service_name", s(v, "service_name"),
				"service_desc", s(v, "service_desc"), "service_ico", s(v, "service_ico"), "content_total", all.size(),
				"total_page", totalPage(all.size(), q.p("pagesize"), 10), "count", items.size());
		list(node, "content", items);
		return o("service", node);
	}

	static boolean labelMatches(String wanted, JSONObject r) {
		return wanted.isEmpty() || "全部".equals(wanted) || wanted.equals(s(r, "lable"));
	}

	List<JSONObject> liveReports(Predicate<JSONObject> test) {
		List<JSONObject> list = where("reports", r -> !"1".equals(s(r, "deleted")) && test.test(r));
		list.sort(Comparator.comparing((JSONObject r) -> num(s(r, "report_id"), 0)).reversed());
		return list;
	}

	JSONObject reportsOfService(Req q) throws Exception {
		JSONObject v = service(q.p("service_id"));
		if (v == null) {
			throw new Err("20", "栏目不存在");
		}
		String type = q.p("content_type");
		List<JSONObject> all = liveReports(r -> s(v, "service_id").equals(s(r, "service_id")) && type.equals(s(r, "report_type"))
				&& labelMatches(q.p("lable"), r));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject r : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			items.add(reportNode(r, "", ""));
		}
		JSONObject reports = o("lables", labelsBlock(Arrays.asList(v)), "count", items.size());
		list(reports, "report", items);
		return o("service", o("service_id", s(v, "service_id"), "service_name", s(v, "service_name"),
				"service_desc", s(v, "service_desc"), "service_ico", s(v, "service_ico"), "content_total", all.size(),
				"total_page", totalPage(all.size(), q.p("pagesize"), 10), "4".equals(type) ? "lost_found" : "reports", reports));
	}

	// ---------------------------------------------------------------------------------- comments, likes

	JSONObject commentsList(Req q) throws Exception {
		List<JSONObject> all = commentsOf(q.p("s_content_id"));
		if ("1".equals(q.p("sortype"))) {
			all.sort(Comparator.comparing((JSONObject c) -> likes("99", s(c, "comment_id"))).reversed());
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			items.add(nwComment(c, q.me));
		}
		JSONObject block = o("count", items.size());
		list(block, "comment", items);
		return o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "total_comment", all.size(), "comments", block);
	}

	JSONObject commentList(Req q) throws Exception {
		String id = q.p("s_content_id");
		List<JSONObject> all = commentsOf(id);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			items.add(oldComment(c));
		}
		JSONObject out = o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "total_comment", all.size());
		JSONObject r = report(id), f = feedback(id);
		if (r != null) {
			JSONObject u = user(s(r, "cuser_id"));
			out.put("report", o("report_id", id, "report_type", s(r, "report_type"), "cuser_id", s(r, "cuser_id"),
					"user_name", s(u, "user_name"), "user_pic", s(u, "user_pic"), "content", s(r, "content"),
					"lable", s(r, "lable"), "report_pic", s(r, "report_pic"), "report_ico", s(r, "report_ico"),
					"attitude", attBlock(attitudeTypeOfReport(s(r, "report_type")), id)));
		} else if (f != null) {
			JSONObject u = user(s(f, "cuser_id"));
			out.put("report", o("report_id", id, "report_type", "5", "cuser_id", s(f, "cuser_id"), "user_name", s(u, "user_name"),
					"user_pic", s(u, "user_pic"), "content", s(f, "content"), "lable", "", "report_pic", s(f, "feedback_pic"),
					"report_ico", s(f, "feedback_ico"), "attitude", attBlock("4", id)));
		}
		JSONObject block = o("count", items.size());
		list(block, "comment", items);
		out.put("comments", block);
		return out;
	}

	JSONObject addComment(Req q) throws Exception {
		JSONObject me = unmuted(q);
		JSONObject t = target(q.p("s_content_id"));
		if (t == null) {
			throw new Err("20", "内容不存在");
		}
		if (q.p("comments").isEmpty()) {
			throw new Err("10", "评论内容不能为空");
		}
		JSONObject to = user(q.p("to_userid"));
		if (to != null && to == me) {
			to = null;
		}
		JSONObject c = add("comments", o("comment_id", newId(), "content_type", targetType(t), "s_content_id", q.p("s_content_id"),
				"cuser_id", s(me, "cuser_id"), "to_userid", s(to, "cuser_id"), "to_username", s(to, "user_name"),
				"comments", q.p("comments"), "comments_time", now(), "check_status", "1"));
		String owner = t.has("s_content_id") ? "" : s(t, "cuser_id");
		message(owner, me, t, c, false);
		if (to != null && !s(to, "cuser_id").equals(owner)) {
			message(s(to, "cuser_id"), me, t, c, true);
		}
		return o("code", "1", "cuser_id", s(me, "cuser_id"), "comment_id", s(c, "comment_id"), "message", "评论成功");
	}

	JSONObject checkComments(Req q) throws Exception {
		JSONObject me = need(q);
		JSONObject c = find("comments", "comment_id", q.p("comment_id"));
		if (c == null || "2".equals(s(c, "check_status"))) {
			throw new Err("20", "评论不存在");
		}
		JSONObject t = target(s(c, "s_content_id"));
		String id = s(me, "cuser_id");
		if (!id.equals(s(c, "cuser_id")) && !(t != null && !t.has("s_content_id") && id.equals(s(t, "cuser_id")))) {
			throw new Err("21", "无权删除该评论");
		}
		c.put("check_status", q.p("check_status").isEmpty() ? "2" : q.p("check_status"));
		return done("评论已删除");
	}

	JSONObject attitude(Req q) throws Exception {
		JSONObject me = need(q);
		String type = q.p("attitude_type"), id = q.p("target_id");
		JSONObject t = "2".equals(type) ? service(id) : "10".equals(type) ? content(id) : "99".equals(type)
				? find("comments", "comment_id", id) : "4".equals(type) ? feedback(id) : report(id);
		if (t == null) {
			throw new Err("20", "内容不存在");
		}
		Predicate<JSONObject> mine = a -> type.equals(s(a, "attitude_type")) && id.equals(s(a, "target_id"))
				&& s(me, "cuser_id").equals(s(a, "cuser_id"));
		if ("0".equals(q.p("attitude_status"))) {
			rows("attitudes").removeIf(mine);
			return done("已取消");
		}
		if (where("attitudes", mine).isEmpty()) {
			add("attitudes", o("cuser_id", s(me, "cuser_id"), "attitude_type", type, "target_id", id, "created", now()));
			if (Arrays.asList("1", "3", "4").contains(type)) {
				message(s(t, "cuser_id"), me, t, null, false);
			}
		}
		return done("点赞成功");
	}

	JSONObject attitudeUserList(Req q) throws Exception {
		// the likers screen asks type 1 for every post and feedback: that target's likes under the wall and feedback types
		List<String> types = "1".equals(q.p("attitude_type")) ? Arrays.asList("1", "3", "4") : Arrays.asList(q.p("attitude_type"));
		List<JSONObject> list = where("attitudes", a -> types.contains(s(a, "attitude_type"))
				&& q.p("target_id").equals(s(a, "target_id")));
		list.sort(newestFirst("created"));
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject a : list) {
			JSONObject b = userBrief(user(s(a, "cuser_id")));
			b.remove("user_big_pic");
			users.add(b);
		}
		JSONObject out = o("count", users.size(), "report_service_id", zoneOf(schoolOf(q), "3"));
		list(out, "a_user", users);
		return out;
	}

	JSONObject hotList(Req q) throws Exception {
		JSONObject viewer = q.p("cuser_id").isEmpty() ? q.me : user(q.p("cuser_id"));
		List<JSONObject> all = where("contents", c -> likes("10", s(c, "s_content_id")) > 0);
		all.sort(Comparator.comparing((JSONObject c) -> likes("10", s(c, "s_content_id")))
				.thenComparing(c -> s(c, "publish_time")).reversed());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			JSONObject sc = school(s(service(s(c, "service_id")), "school_id"));
			items.add(o("attitude_count", likes("10", s(c, "s_content_id")), "news", nwNews(c, viewer, q), "school", schoolNode(sc)));
		}
		JSONObject out = o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "count", items.size());
		if (!items.isEmpty()) {
			out.put("items", o("item", new JSONArray(items)));
		}
		return out;
	}

	JSONObject likedContents(Req q) throws Exception {
		String uid = q.p("cuser_id").isEmpty() ? s(q.me, "cuser_id") : q.p("cuser_id");
		List<JSONObject> likes = where("attitudes", a -> "10".equals(s(a, "attitude_type")) && uid.equals(s(a, "cuser_id")));
		likes.sort(Comparator.comparing((JSONObject a) -> s(a, "created")).reversed());
		List<JSONObject> contents = new ArrayList<JSONObject>();
		for (JSONObject a : likes) {
			if (content(s(a, "target_id")) != null) {
				contents.add(content(s(a, "target_id")));
			}
		}
		return feed(q, contents, q.p("pageindex"), q.p("pagesize"));
	}

	/** A comment's target as the "news" node of the new comment lists (posts and feedback mapped onto it). */
	JSONObject newsOf(JSONObject t, JSONObject me, Req q) throws JSONException {
		if (t == null) {
			return o("news_title", "", "s_content_id", "", "content_type", "", "comment_permiss", "0", "page_view", "",
					"news_content", "", "show_date", "", "publish_time", "", "publish_time_text", "", "view_count", "0",
					"attitude_count", "0", "comments_count", "0", "is_my_attitude", "0");
		}
		if (t.has("s_content_id")) {
			return nwNews(t, me, q);
		}
		String id = t.has("report_id") ? s(t, "report_id") : s(t, "feedback_id");
		String type = targetType(t), likeType = t.has("report_id") ? attitudeTypeOfReport(type) : "4";
		return o("news_title", s(t, "content"), "s_content_id", id, "content_type", type, "comment_permiss", "1",
				"page_view", "", "news_content", "", "show_date", showDate(s(t, "create_time")), "publish_time", s(t, "create_time"),
				"publish_time_text", showDate(s(t, "create_time")), "view_count", "0", "attitude_count", likes(likeType, id),
				"comments_count", commentsOf(id).size(), "is_my_attitude", liked(me, likeType, id));
	}

	JSONObject commentsOfUser(Req q) throws Exception {
		String uid = q.p("cuser_id").isEmpty() ? s(q.me, "cuser_id") : q.p("cuser_id");
		boolean toMe = "1".equals(q.p("comm_type"));
		List<JSONObject> all = where("comments", c -> {
			if ("2".equals(s(c, "check_status"))) {
				return false;
			}
			if (!toMe) {
				return uid.equals(s(c, "cuser_id"));
			}
			JSONObject t = target(s(c, "s_content_id"));
			return !uid.equals(s(c, "cuser_id")) && (uid.equals(s(c, "to_userid"))
					|| (t != null && !t.has("s_content_id") && uid.equals(s(t, "cuser_id"))));
		});
		all.sort(newestFirst("comments_time"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			JSONObject comment = nwComment(c, q.me);
			comment.put("content_type", s(c, "content_type"));
			items.add(o("comment", comment, "news", newsOf(target(s(c, "s_content_id")), q.me, q)));
		}
		JSONObject block = o("count", items.size());
		list(block, "comment_detail", items);
		return o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "total_comment", all.size(), "comments", block);
	}

	// ------------------------------------------------------------------------------------------ reports

	List<JSONObject> zonesFor(String school, String reportType) {
		return where("services", v -> "su_qu".equals(s(v, "kind")) && reportType.equals(s(v, "target_type"))
				&& (school.isEmpty() || school.equals(s(v, "school_id"))));
	}

	JSONObject reportList(Req q) throws Exception {
		String sid = q.p("s_content_id"), type = q.p("report_type"), owner = q.p("report_userid"), school = schoolOf(q);
		String lng = q.p("coordinate_x"), lat = q.p("coordinate_y");
		List<JSONObject> all = liveReports(r -> (type.isEmpty() || type.equals(s(r, "report_type")))
				&& (!sid.isEmpty() ? sid.equals(s(r, "service_id")) : !owner.isEmpty() || school.isEmpty() || school.equals(s(r, "school_id")))
				&& labelMatches(q.p("lable"), r) && (owner.isEmpty() || owner.equals(s(r, "cuser_id"))));
		if ("1".equals(q.p("order_by")) && !Double.isNaN(parse(lng) + parse(lat))) {
			all.sort(Comparator.comparing((JSONObject r) -> Double.isNaN(parse(s(r, "coordinate_x")) + parse(s(r, "coordinate_y")))
					? Double.MAX_VALUE : meters(parse(lng), parse(lat), parse(s(r, "coordinate_x")), parse(s(r, "coordinate_y")))));
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject r : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			items.add(reportNode(r, lng, lat));
		}
		JSONObject reports = o("content_total", all.size());
		if (!owner.isEmpty() && user(owner) != null) {
			reports.put("user", userBrief(user(owner)));
		}
		reports.put("lables", labelsBlock(!sid.isEmpty() && service(sid) != null ? Arrays.asList(service(sid)) : zonesFor(school, type)));
		reports.put("count", String.valueOf(items.size()));
		list(reports, "report", items);
		return o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "reports", reports);
	}

	JSONObject publishReport(Req q) throws Exception {
		JSONObject me = unmuted(q);
		JSONObject v = service(q.p("s_content_id"));
		if (v == null && "3".equals(q.p("report_type"))) {
			// a find post from one user's wall names no service: the poster's school's find wall
			v = service(zoneOf(s(me, "school_id"), "3"));
		}
		String id = newId(), pic = store(q, "pic", "report", id);
		add("reports", o("report_id", id, "report_type", q.p("report_type"), "service_id", s(v, "service_id"),
				"school_id", v != null ? s(v, "school_id") : s(me, "school_id"), "cuser_id", s(me, "cuser_id"),
				"content", q.p("content"), "lable", q.p("report_lable"), "report_pic", pic, "report_ico", pic,
				"coordinate_x", q.p("coordinate_x"), "coordinate_y", q.p("coordinate_y"), "report_position", q.p("report_position"),
				"create_time", now(), "deleted", "0"));
		return o("code", "1", "cuser_id", s(me, "cuser_id"), "report_id", id, "message", "发布成功");
	}

	JSONObject checkReport(Req q) throws Exception {
		JSONObject me = need(q);
		JSONObject r = report(q.p("report_id"));
		if (r == null) {
			throw new Err("20", "帖子不存在");
		}
		if (!s(me, "cuser_id").equals(s(r, "cuser_id"))) {
			throw new Err("21", "无权删除该帖子");
		}
		r.put("deleted", "1");
		return done("帖子已删除");
	}

	JSONObject reportTips(Req q) throws Exception {
		String tips = q.p("tips_type"), school = schoolOf(q);
		int max = num(q.p("max_reprot_id"), 0);
		List<String> ids = new ArrayList<String>();
		if ("5".equals(tips)) {
			for (JSONObject f : where("feedbacks", f -> !"1".equals(s(f, "deleted")) && num(s(f, "feedback_id"), 0) > max
					&& (school.isEmpty() || school.equals(s(f, "school_id"))))) {
				ids.add(s(f, "feedback_id"));
			}
		} else {
			String type = "1".equals(tips) ? "3" : tips;
			for (JSONObject r : liveReports(r -> type.equals(s(r, "report_type")) && num(s(r, "report_id"), 0) > max
					&& (school.isEmpty() || school.equals(s(r, "school_id"))) && labelMatches(q.p("lable"), r))) {
				ids.add(s(r, "report_id"));
			}
		}
		return o("code", "1", "count", ids.size(), "report_ids", String.join(",", ids), "new_report_count", ids.size(),
				"message", "1");
	}

	// ----------------------------------------------------------------------------------------- feedback

	JSONObject feedbackList(Req q) throws Exception {
		String school = schoolOf(q);
		List<JSONObject> all = where("feedbacks", f -> !"1".equals(s(f, "deleted")) && (school.isEmpty() || school.equals(s(f, "school_id"))));
		all.sort(Comparator.comparing((JSONObject f) -> num(s(f, "feedback_id"), 0)).reversed());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject f : page(all, q.p("pageindex"), q.p("pagesize"), 10)) {
			String id = s(f, "feedback_id");
			JSONObject u = user(s(f, "cuser_id"));
			items.add(o("report_id", id, "cuser_id", s(f, "cuser_id"), "user_name", s(u, "user_name"), "content", s(f, "content"),
					"contact", s(f, "contact"), "user_pic", s(u, "user_pic"), "feedback_ico", s(f, "feedback_ico"),
					"feedback_pic", s(f, "feedback_pic"), "feedback_type", s(f, "feedback_type"),
					"show_date", showDate(s(f, "create_time")), "create_time", s(f, "create_time"), "attitude", attBlock("4", id),
					"comments_count", commentsOf(id).size(), "comments", cmtBlock(id)));
		}
		JSONObject block = o("count", items.size());
		list(block, "report", items);
		return o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "feedback_total", all.size(), "feedbacks", block);
	}

	JSONObject publishFeedback(Req q) throws Exception {
		JSONObject me = unmuted(q);
		String id = newId(), pic = store(q, "pic", "feedback", id);
		add("feedbacks", o("feedback_id", id, "school_id", s(me, "school_id"), "cuser_id", s(me, "cuser_id"),
				"feedback_type", q.p("report_type"), "content", q.p("content"), "contact", q.p("contact"), "feedback_pic", pic,
				"feedback_ico", pic, "create_time", now(), "deleted", "0"));
		return o("code", "1", "cuser_id", s(me, "cuser_id"), "feedback_id", id, "message", "反馈已提交");
	}

	JSONObject checkFeedback(Req q) throws Exception {
		JSONObject me = need(q);
		JSONObject f = feedback(q.p("feedback_id"));
		if (f == null) {
			throw new Err("20", "反馈不存在");
		}
		if (!s(me, "cuser_id").equals(s(f, "cuser_id"))) {
			throw new Err("21", "无权删除该反馈");
		}
		f.put("deleted", "1");
		return done("反馈已删除");
	}

	// ----------------------------------------------------------------------------------------- messages

	List<JSONObject> messagesOf(JSONObject me) {
		List<JSONObject> list = where("messages", m -> s(me, "cuser_id").equals(s(m, "owner_id")) && !"1".equals(s(m, "deleted")));
		list.sort(newestFirst("created"));
		return list;
	}

	JSONObject messageBox(Req q) throws Exception {
		JSONObject me = need(q);
		List<JSONObject> all = messagesOf(me);
		List<JSONObject> shown = page(all, q.p("pageindex"), q.p("pagesize"), 10);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject m : shown) {
			JSONObject actor = user(s(m, "actor_id"));
			items.add(o("id", s(m, "id"), "comment_id", s(m, "comment_id"), "cuser_id", s(m, "actor_id"),
					"user_name", s(actor, "user_name"), "comments", s(m, "comments"), "report_content", s(m, "report_content"),
					"content_id", s(m, "content_id"), "content_type", s(m, "content_type"), "to_userid", s(m, "to_userid"),
					"to_username", s(m, "to_username"), "user_pic", s(actor, "user_pic"), "news_title", s(m, "news_title"),
					"from", s(m, "from"), "prompt_status", s(m, "prompt_status"), "show_date", showDate(s(m, "created")),
					"attitude_tag", s(m, "attitude_tag"), "report_pic", s(m, "report_pic"), "service_id", s(m, "service_id"),
					"from_type", s(m, "from_type")));
		}
		for (JSONObject m : shown) {
			m.put("prompt_status", "1");
		}
		JSONObject out = o("total_page", totalPage(all.size(), q.p("pagesize"), 10), "count", items.size());
		list(out, "recomment", items);
		return out;
	}

	JSONObject delMessage(Req q) throws Exception {
		JSONObject me = need(q);
		List<JSONObject> mine = messagesOf(me);
		if (q.p("message_id").isEmpty()) {
			for (JSONObject m : mine) {
				m.put("deleted", "1");
			}
			return done("消息已清空");
		}
		for (JSONObject m : mine) {
			if (q.p("message_id").equals(s(m, "id"))) {
				m.put("deleted", "1");
				return done("消息已删除");
			}
		}
		throw new Err("20", "消息不存在");
	}

	// ------------------------------------------------------------------------------------------- pages

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The HTML page of a content (the WebView detail screens load it); pictures link to "?qmimage=N". */
	String contentPage(String id) {
		JSONObject c = content(id);
		if (c == null) {
			return null;
		}
		JSONObject v = service(s(c, "service_id"));
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(s(c, "title")) + "</title></head><body>");
		h.append("<h2>").append(esc(s(c, "title"))).append("</h2><p>").append(esc(s(v, "service_name"))).append(" ")
				.append(esc(s(c, "author"))).append(" ").append(esc(s(c, "publish_time"))).append("</p>");
		if ("1".equals(s(c, "content_type"))) {
			h.append("<p>地点：").append(esc(s(c, "activity_addr"))).append("</p><p>时间：").append(esc(s(c, "start_time")))
					.append(" 至 ").append(esc(s(c, "end_time"))).append("</p>");
		}
		if (!s(c, "interactive_lable").isEmpty()) {
			h.append("<p>#").append(esc(s(c, "interactive_lable"))).append("#</p>");
		}
		for (String para : s(c, "body").split("\n")) {
			h.append("<p>").append(esc(para)).append("</p>");
		}
		JSONArray pics = c.optJSONArray("pics");
		for (int i = 0; pics != null && i < pics.length(); i++) {
			h.append("<p><a href=\"").append(id).append(".html?qmimage=").append(i).append("\"><img src=\"../../")
					.append(esc(pics.optString(i))).append("\" width=\"100%\"></a></p>");
		}
		return h.append("</body></html>").toString();
	}

	/** The school's web page (target of the 校园网 zone): its name and channels. */
	String schoolPage(String id) {
		JSONObject sc = school(id);
		if (sc == null) {
			return null;
		}
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ esc(s(sc, "school_full_name")) + "</title></head><body><h2>" + esc(s(sc, "school_full_name")) + "</h2><ul>");
		for (JSONObject v : servicesOf(id, "su_di")) {
			h.append("<li>").append(esc(s(v, "service_name"))).append("：").append(esc(s(v, "service_desc"))).append("</li>");
		}
		return h.append("</ul></body></html>").toString();
	}
}
