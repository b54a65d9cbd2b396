/*
 * Serves the magazine app's content and social routes, with all state held in static fields.
 * start() loads the days from journal.json and clears votes and saved before startLooks() seeds
 * each look's votes with made-up voters; in the other order those seeded votes would be wiped. It
 * then starts the image, main, passport, fashion and comment hosts. handle() tries the looks
 * routes first, then settings, then the vote and saved-article routes under /api/, then the
 * journal list, the news dot, the issue zips and the article pictures, and answers 404 for
 * anything else. Votes are keyed "atype:id", so articles (atype 0) and looks (atype 1) share one
 * vote and save store, and each user is keyed by user(exchange).
 */
package stubservers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the magazine app's server (application.publisher.example): the daily issues and
 * their articles from stubs/servers/gq24/journal.json, paged by day; each day's issue as a zip it
 * builds (an_issue/table_of_content.json and one page an article); the articles' pictures, drawn in
 * their column's colour; and the looks' news dot (hgru/showtips) of the user known by the
 * Signature header. Settings' parts: the newest version (answered against the version the app
 * sends), the app's package to download, the recommended apps and their banner from
 * stubs/servers/gq24/apps.json, and the feedback it is sent; votes (one a user),
 * saved articles (ten a page) and a saved article with its page. Everything is kept in memory.
 */
public final class Gq24Server {

	public static final String HOST = "application.publisher.example";
	static final String BASE = "http://" + HOST + "/mobileadmin/gq24";
	static final int DAYS_A_PAGE = 3;
	static final int SAVED_A_PAGE = 10;

	/** The users, by the signature the app sends with each request. */
	public static final Map<String, Account> accounts = new ConcurrentHashMap<>();

	private static List<Day> days;

	/** The feedback the app sent, each as its form fields. */
	public static final List<Map<String, String>> feedback = new java.util.concurrent.CopyOnWriteArrayList<>();

	private Gq24Server() {
	}

	public static synchronized void start() throws IOException {
		days = List.of(new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/servers/gq24/journal.json")),
				StandardCharsets.UTF_8), Day[].class));
		votes.clear();
		saved.clear();
		startLooks();
		ImageServer.start();
		StubHttp.serve(HOST, 80, Gq24Server::handle);
		PassportServer.start();
		FashionServer.start();
		CommentServer.start();
	}

	public static final class Account {
		public String uid;
		public String username;
		public String password;
		public String mobile;
		public String email;
		public String avatar;
		public String signature;
		public final List<Look> uploads = new ArrayList<>();
	}

	/** A look a user uploaded: its status ("0" pending … "3" editor's pick) and whether the user saw it. */
	public static final class Look {
		public String id;
		public String image;
		public String status = "0";
		public boolean readed;
	}

	static final class Day {
		String date;
		List<Article> articles;
	}

	static final class Article {
		String id;
		int cmsid;
		int atype;
		int audio;
		int video;
		int cells;
		String layout;
		String topic;
		String title;
		String body;
		Map<String, Object> column;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StubHttp.params(exchange);
		if (looks(exchange, path, params)) {
			return;
		}
		String api = "/mobileadmin/gq24/api/";
		if (settings(exchange, path, params)) {
			return;
		}
		if (path.startsWith(api) && articles(exchange, path.substring(api.length()), params)) return;
		if (path.equals(api + "journalList")) {
			StubHttp.json(exchange, new Gson().toJson(journalList(params.get("around_date"))));
		} else if (path.equals(api + "hgru/showtips")) {
			Account account = account(exchange);
			boolean news = account != null && account.uploads.stream().anyMatch(look -> !look.readed);
			StubHttp.json(exchange, "{\"loginStatus\":" + (account == null ? 0 : 1) + ",\"show\":" + (news ? 1 : 0) + "}");
		} else if (path.startsWith("/mobileadmin/gq24/issues/") && path.endsWith(".zip")) {
			Day day = day(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
			if (day == null) {
				StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
			} else {
				StubHttp.reply(exchange, 200, "application/zip", issue(day));
			}
		} else if (path.startsWith("/mobileadmin/gq24/images/") && path.endsWith(".png")) {
			Article article = article(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
			StubHttp.reply(exchange, 200, "image/png", png(article == null ? new int[] {200, 200, 200} : rgb(article)));
		} else {
			StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** Settings' routes: appversion, the package download, app/android, appbanner and feedback; false for any other path. */
	@SuppressWarnings("unchecked")
	static boolean settings(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String api = "/mobileadmin/gq24/api/";
		if (path.equals("/gq24/download")) {
			// the package this build makes: unsigned, as the publisher's release key can't be had here
			java.nio.file.Path apk = Paths.get("target/resources.ap_");
			StubHttp.reply(exchange, Files.exists(apk) ? 200 : 404, "application/vnd.android.package-archive",
					Files.exists(apk) ? Files.readAllBytes(apk) : new byte[0]);
			return true;
		}
		if (!path.equals(api + "appversion") && !path.equals(api + "app/android") && !path.equals(api + "appbanner")
				&& !path.equals(api + "feedback")) {
			return false;
		}
		Map<String, Object> apps = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/servers/gq24/apps.json")),
				StandardCharsets.UTF_8), Map.class);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", "1");
		if (path.endsWith("appversion")) {
			Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) apps.get("version"));
			data.put("update", older(params.get("version"), (String) data.get("version")) ? "1" : "0");
			data.put("url", "http://" + HOST + "/gq24/download");
			answer.put("data", data);
		} else if (path.endsWith("feedback")) {
			feedback.add(new LinkedHashMap<>(params));
		} else {
			String key = path.endsWith("appbanner") ? "banner" : "apps";
			answer.put(key, apps.get(key));
		}
		StubHttp.json(exchange, new Gson().toJson(answer));
		return true;
	}

	/** Whether version a (dotted numbers) comes before b; a missing version comes before any. */
	static boolean older(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Account account(HttpExchange exchange) {
		String signature = exchange.getRequestHeaders().getFirst("Signature");
		return signature == null ? null : accounts.get(signature);
	}

	// The looks (HGQRU): their lists, detail, the users' uploads, the uploader's name on the passport
	// host, and the looks' pictures; their votes and collecting (atype 1) are those of the articles.

	static final int LOOKS_A_PAGE = 6;
	static final int UPLOADS_A_PAGE = 10;
	static final String LOOKS_PATH = "/mobileadmin/gq24/looks/";

	/** Every look by id: those of stubs/servers/gq24/looks.json and the users' uploads. */
	static final Map<String, LookItem> looks = new ConcurrentHashMap<>();
	/** The names of the looks' uploaders that have no account here, by uid. */
	static final Map<String, String> lookUsers = new ConcurrentHashMap<>();
	static final class LookItem {
		String id;
		String uid;
		String cmsid;
		String image;
		int[] rgb = {200, 200, 200};
		boolean editor;
		/** The votes it starts with. */
		int like;
		int so_what;
		/** Published looks ("2", "3" an editors' pick) are listed; an upload starts pending ("0"). */
		String status;
		/** Each tag: its text and its place, x and y in percent of the photo's width. */
		List<String[]> tags = new ArrayList<>();
		List<Map<String, Object>> expert = new ArrayList<>();

		long votes(String attitude) {
			return votes.getOrDefault("1:" + id, Map.of()).values().stream().filter(attitude::equals).count();
		}
	}

	private static final class LooksData {
		Map<String, String> users;
		List<LookItem> looks;
	}

	static void startLooks() throws IOException {
		LooksData data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/servers/gq24/looks.json")),
				StandardCharsets.UTF_8), LooksData.class);
		looks.clear();
		lookUsers.clear();
		lookUsers.putAll(data.users);
		for (LookItem look : data.looks) {
			look.image = BASE + "/looks/" + look.id + ".png";
			look.status = look.editor ? "3" : "2";
			looks.put(look.id, look);
			Map<String, String> voters = votes.computeIfAbsent("1:" + look.id, k -> new ConcurrentHashMap<>());
			for (int n = 0; n < look.like + look.so_what; n++) {
				voters.put("reader " + n, n < look.like ? "like" : "so_what");
			}
		}
	}

	/** Answers the looks' requests; false for any other. */
	static boolean looks(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		String api = "/mobileadmin/gq24/api/";
		Account account = account(exchange);
		LookItem look = looks.get(String.valueOf(params.get("id")));
		Map<String, Object> answer = new LinkedHashMap<>();
		if (path.startsWith(LOOKS_PATH) && path.endsWith(".png")) {
			LookItem item = looks.get(path.substring(LOOKS_PATH.length(), path.length() - 4));
			StubHttp.reply(exchange, 200, "image/png", png(item == null ? new int[] {200, 200, 200} : item.rgb));
			return true;
		} else if (path.startsWith(api + "hgru/list/")) {
			List<Map<String, Object>> list = new ArrayList<>();
			for (LookItem item : lookList(path.substring(path.lastIndexOf('/') + 1), params.get("id"))) {
				list.add(Map.of("id", item.id, "thumbimage", item.image));
			}
			answer.put("list", list);
		} else if (path.equals(api + "hgru/detail") && look != null) {
			answer.put("uid", look.uid);
			answer.put("image", look.image);
			answer.put("shareurl", BASE + "/share/look/" + look.id);
			answer.put("shareimage", look.image);
			answer.put("cmsid", look.cmsid);
			for (int n = 1; n <= 3; n++) {
				String[] tag = n <= look.tags.size() ? look.tags.get(n - 1) : new String[] {"", "", ""};
				answer.put("tag" + n, tag[0]);
				answer.put("tag" + n + "x", tag[1]);
				answer.put("tag" + n + "y", tag[2]);
			}
			answer.put("iscollect", saved.getOrDefault(user(exchange), Set.of()).contains("1:" + look.id) ? "1" : "0");
			answer.put("expert", look.expert);
			answer.put("status", "1");
		} else if (path.equals(api + "hgru/mycollect") || path.equals(api + "hgru/mylist")) {
			boolean mine = path.endsWith("mylist");
			List<Object> all = new ArrayList<>(mine && account != null ? account.uploads : List.of());
			if (!mine) {
				for (String key : new ArrayList<>(saved.getOrDefault(user(exchange), Set.of()))) {
					if (key.startsWith("1:") && looks.containsKey(key.substring(2))) {
						all.add(0, key.substring(2));
					}
				}
			}
			int page = Math.max(1, number(String.valueOf(params.get("page"))));
			List<Map<String, Object>> items = new ArrayList<>();
			for (int i = (page - 1) * UPLOADS_A_PAGE; i < Math.min(all.size(), page * UPLOADS_A_PAGE); i++) {
				Map<String, Object> item = new LinkedHashMap<>();
				if (mine) {
					Look upload = (Look) all.get(i);
					item.put("id", upload.id);
					item.put("image", upload.image);
					item.put("status", upload.status);
					item.put("readed", upload.readed ? "1" : "0");
					upload.readed = true;
				} else {
					LookItem collected = looks.get((String) all.get(i));
					item.put("id", collected.id);
					item.put("image", collected.image);
					item.put("status", collected.status);
				}
				items.add(item);
			}
			answer.put("loginStatus", account == null ? "0" : "1");
			answer.put("articles", items.isEmpty() ? null : items);
		} else if (path.equals(api + "hgru/delete")) {
			boolean deleted = account != null && account.uploads.removeIf(upload -> upload.id.equals(params.get("id"))
					&& ("0".equals(upload.status) || "1".equals(upload.status)));
			if (deleted) {
				looks.remove(params.get("id"));
			}
			answer.put("status", deleted ? "1" : "0");
		} else if (path.equals(api + "hgru/upload")) {
			if (account != null && params.get("image") != null) {
				LookItem item = new LookItem();
				item.id = String.valueOf(Math.max(200, looks.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0)) + 1);
				item.uid = account.uid;
				item.cmsid = "6" + item.id;
				item.image = params.get("image");
				item.status = "0";
				for (int n = 1; n <= 3; n++) {
					String tag = params.getOrDefault("tag" + n, "");
					if (!tag.trim().isEmpty()) {
						item.tags.add(new String[] {tag, params.get("tag" + n + "x"), params.get("tag" + n + "y")});
					}
				}
				looks.put(item.id, item);
				Look upload = new Look();
				upload.id = item.id;
				upload.image = item.image;
				account.uploads.add(0, upload);
				answer.put("id", item.id);
			}
			answer.put("status", answer.containsKey("id") ? "1" : "0");
		} else {
			return false;
		}
		answer.putIfAbsent("message", "ok");
		StubHttp.json(exchange, new Gson().toJson(answer));
		return true;
	}

	/** The votes on articles and looks, by "atype:id": each voter's attitude ("like" or "so_what"). */
	public static final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();
	/** What each user saved, as "atype:id", in the order saved. */
	public static final Map<String, Set<String>> saved = new ConcurrentHashMap<>();

	/** Who a request comes from: the user its Signature names, else its device, else its address. */
	static String user(HttpExchange exchange) {
		String signature = exchange.getRequestHeaders().getFirst("Signature");
		String device = exchange.getRequestHeaders().getFirst("X-Udid");
		return signature != null ? signature
				: device != null ? "device " + device : "address " + exchange.getRemoteAddress().getAddress().getHostAddress();
	}

	/** Votes, saved articles and a saved article's page; false for another path. */
	static boolean articles(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		if (!path.matches("getvoteinfo|showvote|addvote|showcollect|collectdetail|uncollectdetail|mycollect|article")) {
			return false;
		}
		String id = params.containsKey("id") ? params.get("id") : params.get("article_id");
		String key = (params.containsKey("atype") ? params.get("atype") : "0") + ":" + id;
		String user = user(exchange);
		Map<String, String> voters = votes.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
		Set<String> mine = saved.computeIfAbsent(user, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
		Map<String, Object> answer = new LinkedHashMap<>();
		if (path.equals("getvoteinfo")) {
			long likes = voters.values().stream().filter("like"::equals).count();
			long all = voters.size();
			Map<String, Object> counts = new LinkedHashMap<>();
			counts.put("like", all == 0 ? 0 : likes * 100.0 / all);
			counts.put("so_what", all == 0 ? 0 : (all - likes) * 100.0 / all);
			counts.put("likecount", likes);
			counts.put("sowhatcount", all - likes);
			answer.put("0", counts);
		} else if (path.equals("showvote")) {
			answer.put("show", voters.containsKey(user) ? "1" : "0");
			answer.put("attitude", "so_what".equals(voters.get(user)) ? "0" : "1");
		} else if (path.equals("addvote")) {
			boolean first = voters.putIfAbsent(user, params.get("attitude")) == null;
			answer.put("status", first ? "1" : "0");
			answer.put("message", first ? "成功" : "已经投过票了");
		} else if (path.equals("showcollect")) {
			answer.put("iscollect", mine.contains(key) ? 1 : 0);
		} else if (path.equals("collectdetail") || path.equals("uncollectdetail")) {
			boolean changed = path.equals("collectdetail") ? mine.add(key) : mine.remove(key);
			answer.put("status", changed ? "1" : "0");
			answer.put("message", changed ? "成功" : "失败");
		} else if (path.equals("mycollect")) {
			List<String> ids = new ArrayList<>();
			mine.stream().filter(k -> k.startsWith("0:") && article(k.substring(2)) != null).forEach(k -> ids.add(0, k.substring(2)));
			String asked = String.valueOf(params.get("page"));
			int page = asked.matches("\\d+") ? Math.max(1, Integer.parseInt(asked)) : 1;
			List<Map<String, Object>> articles = new ArrayList<>();
			for (String one : ids.subList(Math.min(ids.size(), (page - 1) * SAVED_A_PAGE), Math.min(ids.size(), page * SAVED_A_PAGE))) {
				Map<String, Object> item = new LinkedHashMap<>();
				Article article = article(one);
				item.put("cmsid", String.valueOf(article.cmsid));
				item.put("title", article.title);
				item.put("id", article.id);
				item.put("atype", "0");
				item.put("type", article.column.get("title"));
				item.put("channel", article.column.get("type"));
				item.put("date", dayOf(article).date);
				item.put("image", BASE + "/images/" + article.id + ".png");
				item.put("color", colour(article));
				articles.add(item);
			}
			answer.put("message", "成功");
			answer.put("articles", articles);
		} else if (path.equals("article") && article(id) != null) {
			Article article = article(id);
			Map<String, Object> info = item(article);
			info.put("url", BASE + "/share/" + article.id);
			Map<String, Object> column = new LinkedHashMap<>(article.column);
			column.put("color", colour(article));
			info.put("column", column);
			info.put("template", page(article));
			answer.put("message", "成功");
			answer.put("articleInfo", info);
		} else {
			return false;
		}
		StubHttp.json(exchange, new Gson().toJson(answer));
		return true;
	}

	/**
	 * A page of a channel's published looks, after the look of the given id (none or "0": from the
	 * first): the editors' picks and all looks, newest first; hot, most liked first; top 10, the ten
	 * most shrugged at.
	 */
	static List<LookItem> lookList(String channel, String afterId) {
		List<LookItem> list = new ArrayList<>();
		for (LookItem look : looks.values()) {
			if (!"0".equals(look.status) && !"1".equals(look.status) && (look.editor || !channel.equals("editor"))) {
				list.add(look);
			}
		}
		list.sort(Comparator.comparing((LookItem look) -> Integer.parseInt(look.id)).reversed());
		if (channel.equals("hot")) {
			list.sort(Comparator.comparing((LookItem look) -> -look.votes("like")));
		} else if (channel.equals("top10")) {
			list.sort(Comparator.comparing((LookItem look) -> -look.votes("so_what")));
			list = list.subList(0, Math.min(10, list.size()));
		} else if (!channel.equals("editor") && !channel.equals("all")) {
			return List.of();
		}
		int from = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(afterId)) {
				from = i + 1;
			}
		}
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + LOOKS_A_PAGE)));
	}

	/** The passport host's answer to the name of a look's uploader (account/getAppUserNameByUid). */
	static void uploader(HttpExchange exchange) throws IOException {
		String uid = StubHttp.params(exchange).get("appuid");
		String name = lookUsers.get(String.valueOf(uid));
		for (Account account : accounts.values()) {
			if (account.uid != null && account.uid.equals(uid)) {
				name = account.username;
			}
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", name == null ? "0" : "1");
		answer.put("message", name == null ? "no such user" : "ok");
		answer.put("data", name == null ? null : Map.of("username", name));
		StubHttp.json(exchange, new Gson().toJson(answer));
	}

	/** An article as the lists give it. */
	static Map<String, Object> item(Article article) {
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("id", article.id);
		item.put("cmsid", article.cmsid);
		item.put("atype", article.atype);
		item.put("audio", article.audio);
		item.put("video", article.video);
		item.put("cells", article.cells);
		item.put("layout", article.layout);
		item.put("title", article.title);
		item.put("topic", article.topic);
		item.put("thumbnail_image", BASE + "/images/" + article.id + ".png");
		item.put("shareimage", BASE + "/images/" + article.id + ".png");
		item.put("column", article.column);
		return item;
	}

	/** An article's column colour, its channels as decimal strings. */
	static Map<String, String> colour(Article article) {
		int[] rgb = rgb(article);
		return Map.of("red", String.valueOf(rgb[0]), "green", String.valueOf(rgb[1]), "blue", String.valueOf(rgb[2]));
	}

	static Day dayOf(Article article) {
		return days.stream().filter(day -> day.articles.contains(article)).findFirst().orElse(null);
	}

	/** The days on or before aroundDate (none given: the newest), newest first, a page of them. */
	static List<Map<String, Object>> journalList(String aroundDate) {
		boolean newest = aroundDate == null || aroundDate.isEmpty() || aroundDate.equals("null");
		List<Map<String, Object>> page = new ArrayList<>();
		for (Day day : days) {
			if (page.size() < DAYS_A_PAGE && (newest || day.date.compareTo(aroundDate) <= 0)) {
				Map<String, Object> entry = new LinkedHashMap<>();
				entry.put("date", day.date);
				entry.put("asset_url", BASE + "/issues/" + day.date + ".zip");
				entry.put("icon_url", BASE + "/images/" + day.date + ".png");
				List<Map<String, Object>> articles = new ArrayList<>();
				for (Article article : day.articles) {
					articles.add(item(article));
				}
				entry.put("articles", articles);
				page.add(entry);
			}
		}
		return page;
	}

	static Day day(String date) {
		for (Day day : days) {
			if (day.date.equals(date)) {
				return day;
			}
		}
		return null;
	}

	static Article article(String id) {
		for (Day day : days) {
			for (Article article : day.articles) {
				if (article.id.equals(id)) {
					return article;
				}
			}
		}
		return null;
	}

	/** A day's issue: its table of contents and one HTML page an article, under an_issue/. */
	static byte[] issue(Day day) throws IOException {
		List<Map<String, Object>> contents = new ArrayList<>();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Article article : day.articles) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", article.id);
				item.put("title", article.title);
				item.put("layout", article.layout);
				item.put("cells", article.cells);
				item.put("content_path", article.id + ".html");
				item.put("url", BASE + "/share/" + article.id);
				item.put("column", article.column);
				contents.add(item);
				zip.putNextEntry(new ZipEntry("an_issue/" + article.id + ".html"));
				zip.write(page(article).getBytes(StandardCharsets.UTF_8));
			}
			Map<String, Object> table = new LinkedHashMap<>();
			table.put("date", day.date);
			table.put("asset_url", BASE + "/issues/" + day.date + ".zip");
			table.put("articles", contents);
			zip.putNextEntry(new ZipEntry("an_issue/table_of_content.json"));
			zip.write(new Gson().toJson(table).getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** An article's page. */
	static String page(Article article) {
		return "<html><head><meta charset=\"utf-8\"><title>" + article.title + "</title></head><body><h1>" + article.title
				+ "</h1><h3>" + article.topic + "</h3>" + article.body + "</body></html>";
	}

	@SuppressWarnings("unchecked")
	static int[] rgb(Article article) {
		Map<String, Object> color = (Map<String, Object>) article.column.get("color");
		return new int[] {((Number) color.get("red")).intValue(), ((Number) color.get("green")).intValue(),
				((Number) color.get("blue")).intValue()};
	}

	/** A 64 by 64 PNG of one colour. */
	static byte[] png(int[] rgb) throws IOException {
		int size = 64;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) rgb[0];
				raw[i++] = (byte) rgb[1];
				raw[i++] = (byte) rgb[2];
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(size);
		h.writeInt(size);
		h.write(new byte[] {8, 2, 0, 0, 0});
		chunk(data, "IHDR", header.toByteArray());
		chunk(data, "IDAT", packed.toByteArray());
		chunk(data, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
