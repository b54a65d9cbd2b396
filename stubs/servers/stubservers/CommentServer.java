package stubservers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the magazine app's comment server (comment.publisher.example/ajaxcomment.php): the
 * comments on each article (by its cmsid, "did"), seeded from stubs/servers/gq24/comments.json and
 * kept in memory; "load" answers a page of ten, newest first, "submit" adds one under the nickname
 * given, from the user the Signature header names.
 */
public final class CommentServer {

	public static final String HOST = "comment.publisher.example";
	static final int A_PAGE = 10;

	/** The comments by article, oldest first. */
	public static final Map<String, List<Map<String, String>>> comments = new ConcurrentHashMap<>();

	private CommentServer() {
	}

	public static synchronized void start() throws IOException {
		Map<String, List<Map<String, String>>> seed = new Gson().fromJson(
				new String(Files.readAllBytes(Paths.get("stubs/servers/gq24/comments.json")), StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<Map<String, String>>>>() { }.getType());
		comments.clear();
		seed.forEach((did, list) -> {
			for (Map<String, String> comment : list) {
				comment.put("id", String.valueOf(list.indexOf(comment) + 1));
			}
			comments.put(did, Collections.synchronizedList(new ArrayList<>(list)));
		});
		StubHttp.serve(HOST, 80, CommentServer::handle);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/ajaxcomment.php")) {
			StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> params = StubHttp.params(exchange);
		List<Map<String, String>> list = comments.computeIfAbsent(String.valueOf(params.get("did")),
				did -> Collections.synchronizedList(new ArrayList<>()));
		Map<String, Object> answer = new LinkedHashMap<>();
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if ("load".equals(params.get("type"))) {
			String asked = String.valueOf(params.get("page"));
			int page = asked.matches("\\d+") ? Math.max(1, Integer.parseInt(asked)) : 1;
			List<Map<String, String>> newest = new ArrayList<>(list);
			Collections.reverse(newest);
			List<Map<String, String>> data = newest.subList(Math.min(newest.size(), (page - 1) * A_PAGE),
					Math.min(newest.size(), page * A_PAGE));
			int pages = (newest.size() + A_PAGE - 1) / A_PAGE;
			answer.put("message", "成功");
			answer.put("count", String.valueOf(newest.size()));
			// "false" while the page asked for holds comments; past the last one, "true" and no data
			answer.put("lastpage", String.valueOf(page > pages));
			answer.put("ctime", now);
			answer.put("pcount", String.valueOf(pages));
			answer.put("data", data.isEmpty() ? null : data);
		} else if ("submit".equals(params.get("type")) && params.get("comment") != null
				&& !params.get("comment").trim().isEmpty()) {
			Gq24Server.Account account = Gq24Server.account(exchange);
			Map<String, String> comment = new LinkedHashMap<>();
			comment.put("id", String.valueOf(list.size() + 1));
			comment.put("uid", account == null ? "0" : account.uid);
			comment.put("uname", params.get("uname"));
			comment.put("ulink", "");
			comment.put("comment", params.get("comment"));
			comment.put("ctime", now);
			comment.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
			list.add(comment);
			answer.put("message", "成功");
			answer.putAll(comment);
			answer.put("ipaddr", comment.get("ip"));
		} else {
			answer.put("message", "评论不能为空");
		}
		StubHttp.json(exchange, new Gson().toJson(answer));
	}
}
