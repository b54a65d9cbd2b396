/*
 * Runs the account host on top of Gq24Server.accounts. start() adds each user from users.json
 * whose phone number does not already log in an account, giving it a random signature, so a second
 * start adds no duplicates. handle() serves stored avatars, takes multipart avatar uploads and
 * passes uploader-name lookups to Gq24Server. It then dispatches form requests by path. Phone
 * registration and phone password reset both run through pending. send() files a Pending under a
 * random code, or under its existing code when resent, with a fresh SMS number. appCheckSendSms
 * marks it checked, and only then does appRegUserName or appUpdataPwd consume and remove it.
 */
package stubservers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubservers.Gq24Server.Account;

/**
 * Stand-in for the magazine app's account server (passport.publisher.example, under /front/api):
 * login, registration by phone with an SMS code and a nickname, the avatar upload (its picture is
 * served back), forgotten passwords by mail or by phone, third-party sign-in, and the name of a
 * look's uploader (answered by Gq24Server). The users are Gq24Server.accounts, seeded from
 * stubs/servers/gq24/users.json. No SMS or mail leaves this machine: each message is printed to
 * the log ("passport: SMS to ...") and kept in outbox by its recipient. Everything is kept in
 * memory.
 */
public final class PassportServer {

	public static final String HOST = "passport.publisher.example";

	/** The last SMS or mail sent to each phone number or address. */
	public static final Map<String, String> outbox = new ConcurrentHashMap<>();

	/** Registrations and password resets under way, by their code. */
	private static final Map<String, Pending> pending = new ConcurrentHashMap<>();
	/** The users of third-party sign-in, by platform and id; where each user came from, by signature. */
	private static final Map<String, String> thirdParty = new ConcurrentHashMap<>();
	private static final Map<String, String> fromsite = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	private static final AtomicInteger uids = new AtomicInteger(1000);
	private static final SecureRandom random = new SecureRandom();

	private PassportServer() {
	}

	public static synchronized void start() throws IOException {
		Account[] seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/servers/gq24/users.json")),
				StandardCharsets.UTF_8), Account[].class);
		for (Account account : seed) {
			if (byLogin(account.mobile) == null) {
				account.signature = UUID.randomUUID().toString().replace("-", "");
				Gq24Server.accounts.put(account.signature, account);
			}
		}
		StubHttp.serve(HOST, 80, PassportServer::handle);
	}

	private static final class Pending {
		String mobile;
		String password;
		String sms;
		boolean checked;
		boolean reset;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/front/avatar/")) {
			byte[] image = avatars.get(path.substring(path.lastIndexOf('/') + 1));
			StubHttp.reply(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
			return;
		}
		String api = path.startsWith("/front/api/") ? path.substring(11) : "";
		if (api.equals("Account/appUpAvatar")) {
			Map<String, StubHttp.Part> parts = StubHttp.multipart(exchange);
			Account account = parts.containsKey("loginKey") ? Gq24Server.accounts.get(parts.get("loginKey").text()) : null;
			if (account == null || !parts.containsKey("avatar")) {
				answer(exchange, "-1", "请先登录", null);
				return;
			}
			String name = account.uid + ".jpg";
			avatars.put(name, parts.get("avatar").data);
			account.avatar = "http://" + HOST + "/front/avatar/" + name;
			answer(exchange, "1", "头像已上传", account.avatar);
			return;
		}
		if (api.equals("account/getAppUserNameByUid")) {
			Gq24Server.uploader(exchange);
			return;
		}
		Map<String, String> p = StubHttp.params(exchange);
		switch (api) {
			case "apilogin": {
				Account account = byLogin(p.get("loginname"));
				if (account == null) {
					account = byLogin(phone(p.get("loginname")));
				}
				if (account == null || !String.valueOf(account.password).equals(p.get("password"))) {
					answer(exchange, "-1", "账号或密码错误", null);
				} else {
					answer(exchange, "1", "登录成功", person(account));
				}
				break;
			}
			case "appRegAccount": {
				String mobile = phone(p.get("regname"));
				if (byLogin(mobile) != null) {
					answer(exchange, "-2", "该手机号已注册", null);
				} else {
					Pending reg = new Pending();
					reg.mobile = mobile;
					reg.password = p.get("password");
					answer(exchange, "1", "验证码已发送", send(reg));
				}
				break;
			}
			case "appSendSms": {
				String mobile = phone(p.get("mobile"));
				String code = pending.entrySet().stream().filter(e -> e.getValue().mobile.equals(mobile))
						.map(Map.Entry::getKey).reduce((a, b) -> b).orElse(null);
				if (code == null) {
					answer(exchange, "-1", "该手机号没有待验证的请求", null);
				} else {
					answer(exchange, "1", "验证码已发送", send(pending.get(code)));
				}
				break;
			}
			case "appCheckSendSms": {
				Pending request = pending.get(String.valueOf(p.get("appcode")));
				if (request == null || !request.sms.equals(p.get("validation"))) {
					answer(exchange, "-1", "验证码错误", null);
				} else {
					request.checked = true;
					answer(exchange, "1", "验证成功", null);
				}
				break;
			}
			case "appRegUserName": {
				Pending reg = pending.get(String.valueOf(p.get("regcode")));
				String nickname = p.get("username");
				if (reg == null || reg.reset || !reg.checked) {
					answer(exchange, "-1", "请先验证手机号", null);
				} else if (Gq24Server.accounts.values().stream().anyMatch(a -> nickname.equals(a.username))) {
					answer(exchange, "-4", "该昵称已被使用", null);
				} else {
					pending.remove(p.get("regcode"));
					Account account = create(nickname, "gq");
					account.mobile = reg.mobile;
					account.password = reg.password;
					answer(exchange, "1", "注册成功", person(account));
				}
				break;
			}
			case "appForgetPwd": {
				String forget = p.getOrDefault("forget", "").trim();
				Account account = byLogin(forget.contains("@") ? forget : phone(forget));
				if (account == null) {
					answer(exchange, "-1", "该账户不存在", null);
				} else if (forget.contains("@")) {
					deliver(account.email, "重置密码: http://" + HOST + "/front/reset?uid=" + account.uid);
					answer(exchange, "1", "重置邮件已发送", null);
				} else {
					Pending reset = new Pending();
					reset.mobile = account.mobile;
					reset.reset = true;
					answer(exchange, "1", "验证码已发送", send(reset));
				}
				break;
			}
			case "appUpdataPwd": {
				Pending reset = pending.get(String.valueOf(p.get("appcode")));
				if (reset == null || !reset.reset || !reset.checked) {
					answer(exchange, "-1", "验证码无效", null);
				} else {
					pending.remove(p.get("appcode"));
					byLogin(reset.mobile).password = p.get("newpwd");
					answer(exchange, "1", "密码已修改", null);
				}
				break;
			}
			case "connect/thirdAuthor": {
				String type = p.get("type");
				String id = type + ":" + ("weixin".equals(type) ? p.get("unionid") : p.get("id"));
				Account account = thirdParty.containsKey(id) ? Gq24Server.accounts.get(thirdParty.get(id)) : null;
				if (account == null) {
					account = create(p.get("nickname"), type);
					account.avatar = "weixin".equals(type) ? p.get("headimgurl") : p.get("avatar_url");
					thirdParty.put(id, account.signature);
				}
				answer(exchange, "1", "登录成功", person(account));
				break;
			}
			default:
				StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** The user whose phone number, mail address or name this is. */
	private static Account byLogin(String login) {
		for (Account account : Gq24Server.accounts.values()) {
			if (login != null && (login.equals(account.mobile) || login.equals(account.email) || login.equals(account.username))) {
				return account;
			}
		}
		return null;
	}

	/** A phone number without its country code. */
	private static String phone(String number) {
		String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
		return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
	}

	private static Account create(String username, String site) {
		Account account = new Account();
		account.uid = String.valueOf(uids.incrementAndGet());
		account.username = username;
		account.signature = UUID.randomUUID().toString().replace("-", "");
		fromsite.put(account.signature, site);
		Gq24Server.accounts.put(account.signature, account);
		return account;
	}

	/** Sends the request a new five-digit SMS code; answers the request's code. */
	private static String send(Pending request) {
		String code = pending.entrySet().stream().filter(e -> e.getValue() == request).map(Map.Entry::getKey)
				.findFirst().orElse(UUID.randomUUID().toString().replace("-", ""));
		request.sms = String.valueOf(10000 + random.nextInt(90000));
		pending.put(code, request);
		deliver(request.mobile, "【GQ24】验证码 " + request.sms);
		return code;
	}

	private static void deliver(String to, String text) {
		outbox.put(to, text);
		System.out.println("passport: " + (to.contains("@") ? "mail" : "SMS") + " to " + to + ": " + text);
	}

	private static Map<String, Object> person(Account account) {
		Map<String, Object> person = new LinkedHashMap<>();
		person.put("uid", account.uid);
		person.put("username", account.username);
		person.put("mobile", account.mobile);
		person.put("avatar", account.avatar);
		person.put("fromsite", fromsite.getOrDefault(account.signature, "gq"));
		person.put("signature", account.signature);
		person.put("email", account.email);
		return person;
	}

	private static void answer(HttpExchange exchange, String status, String message, Object data) throws IOException {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", status);
		answer.put("message", message);
		answer.put("data", data);
		StubHttp.json(exchange, new Gson().toJson(answer));
	}
}
