/*
 * Keeps users, subjects, messages and the seeded notification, invitation and request lists in
 * memory, all loaded from a JSON data file, and answers a JSON REST API under /a over HTTPS with a
 * certificate from a PKCS12 keystore. Each start builds a fresh state and passes it to
 * StubHttp.serve, which puts the new handler on a server that is already bound. The handler is
 * synchronized; it picks a call by method and path, and wraps the returned map or list as JSON,
 * with status 201 for multipart POSTs and 200 otherwise. A Failure becomes an error object with
 * its status, nested under "errors" for multipart requests. A GET for a file stored by an upload
 * is served before any check. Every other call needs a listed client_key header, and every call
 * except login also needs an auth_token that login added to the token map and that logout removes.
 */
package stubservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server of the tibbr SDK (com.tibco.tibbr): the REST API under /a that APICall
 * names, as a small working replacement in memory, seeded from stubs/servers/tibbr.json. It serves
 * https on port 443 of sdk-test.example (stubs/hosts) with the self-signed certificate of
 * stubs/tibbr-tls.p12, which the tests and the start trust through javax.net.ssl.trustStore.
 * Every call but login needs a known client_key header and the auth_token that login handed out;
 * errors come as {"error": text}, or as {"errors": {"error": text}} for the multipart uploads.
 */
public final class TibbrServer implements HttpHandler {

    public static final String HOST = "sdk-test.example";
    private static final String KEYSTORE = "stubs/tibbr-tls.p12";
    private static final char[] KEYSTORE_PASSWORD = "stubs-tls".toCharArray();
    private static final String PREFIX = "/a";

    /** An answer that ends a request early with an error. */
    private static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class User {
        int id;
        String password;
        Map<String, Object> fields;
        Set<Integer> follows = new LinkedHashSet<>();
        Set<Integer> subscriptions = new LinkedHashSet<>();
        Set<Integer> paused = new LinkedHashSet<>();

        String login() {
            return (String) fields.get("login");
        }

        String name() {
            return fields.get("first_name") + " " + fields.get("last_name");
        }
    }

    private static final class Subject {
        int id;
        int owner;
        String name;
        boolean isPrivate;
        Map<String, Object> fields;
    }

    private static final class Question {
        int id;
        List<Map<String, Object>> options = new ArrayList<>();
        Map<Integer, Integer> answers = new HashMap<>();
    }

    private static final class Message {
        int id;
        int userId;
        int parentId;
        long sortId;
        String content;
        String createdAt;
        boolean isPrivate;
        boolean announcement;
        List<String> to = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
        List<Map<String, Object>> links = new ArrayList<>();
        List<Map<String, Object>> assets = new ArrayList<>();
        Question question;
    }

    private final Set<String> clientKeys = new LinkedHashSet<>();
    private final JSONArray features;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private final List<JSONObject> notifications;
    private final List<JSONObject> invitations;
    private final List<JSONObject> followerRequests;
    private final List<JSONObject> requests;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 400000;

    /** Serves the SDK's host, from now on with a fresh state read from the data file. */
    public static void start() {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Path.of("stubs/servers/tibbr.json")), StandardCharsets.UTF_8));
            StubHttp.serve(HOST, 443, new TibbrServer(data), tls());
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in of " + HOST, e);
        }
    }

    private static SSLContext tls() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            store.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private TibbrServer(JSONObject data) {
        for (Object key : list(data.optJSONArray("client_keys"))) {
            clientKeys.add((String) key);
        }
        features = data.optJSONArray("features");
        for (JSONObject json : objects(data.optJSONArray("users"))) {
            User user = new User();
            user.id = json.optInt("id");
            user.password = json.optString("password");
            user.follows.addAll(ints(json.optJSONArray("follows")));
            user.subscriptions.addAll(ints(json.optJSONArray("subscriptions")));
            user.fields = fields(json, "id", "login", "first_name", "last_name", "email", "title", "company", "location", "department");
            users.put(user.id, user);
        }
        for (JSONObject json : objects(data.optJSONArray("subjects"))) {
            Subject subject = new Subject();
            subject.id = json.optInt("id");
            subject.owner = json.optInt("user_id");
            subject.name = json.optString("name");
            subject.isPrivate = json.optString("scope").equals("private");
            subject.fields = fields(json, "id", "name", "display_name", "description", "scope", "user_id");
            subjects.put(subject.id, subject);
        }
        for (JSONObject json : objects(data.optJSONArray("messages"))) {
            Message message = new Message();
            message.id = json.optInt("id");
            message.userId = json.optInt("user_id");
            message.parentId = json.optInt("parent_id");
            message.sortId = json.optLong("sort_id");
            message.content = json.optString("content");
            message.createdAt = json.optString("created_at");
            message.isPrivate = json.optBoolean("private");
            message.announcement = json.optBoolean("announcement");
            for (Object name : list(json.optJSONArray("to"))) {
                message.to.add((String) name);
            }
            message.likes.addAll(ints(json.optJSONArray("likes")));
            for (JSONObject link : objects(json.optJSONArray("links"))) {
                message.links.add(link(link.optString("url"), link.optString("title"), message.createdAt));
            }
            for (JSONObject asset : objects(json.optJSONArray("assets"))) {
                message.assets.add(asset(message, asset.optInt("id"), asset.optString("data_file_name"),
                        asset.optString("data_content_type"), asset.optString("text").getBytes(StandardCharsets.UTF_8)));
            }
            JSONObject question = json.optJSONObject("question");
            if (question != null) {
                message.question = new Question();
                message.question.id = question.optInt("id");
                for (JSONObject option : objects(question.optJSONArray("options"))) {
                    message.question.options.add(map("id", option.optInt("id"), "option_label", option.optString("label"),
                            "position", message.question.options.size() + 1, "question_id", message.question.id,
                            "created_by", message.userId, "created_at", message.createdAt, "updated_at", message.createdAt));
                }
            }
            messages.put(message.id, message);
        }
        notifications = objects(data.optJSONArray("notifications"));
        invitations = objects(data.optJSONArray("subject_invitations"));
        followerRequests = objects(data.optJSONArray("follower_requests"));
        requests = objects(data.optJSONArray("subscription_requests"));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean upload = type != null && type.startsWith("multipart/form-data");
        try {
            Object answer = route(exchange, upload);
            if (answer != null) {
                int status = upload && exchange.getRequestMethod().equals("POST") ? 201 : 200;
                StubHttp.json(exchange, status, JSONObject.wrap(answer).toString());
            }
        } catch (Failure failure) {
            Map<String, Object> error = map("error", failure.getMessage());
            StubHttp.json(exchange, failure.status, new JSONObject(upload ? map("errors", error) : error).toString());
        }
    }

    private Object route(HttpExchange exchange, boolean upload) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX + "/")) {
            throw new Failure(404, "Not found");
        }
        path = path.substring(PREFIX.length());
        byte[] file = files.get(path);
        if (file != null && method.equals("GET")) {
            StubHttp.reply(exchange, 200, guessType(path), file);
            return null;
        }
        if (!clientKeys.contains(exchange.getRequestHeaders().getFirst("client_key"))) {
            throw new Failure(401, "Invalid client key");
        }
        Map<String, String> params = StubHttp.params(exchange);
        if (method.equals("POST") && path.equals("/users/login.json")) {
            return login(params.get("params[login]"), params.get("params[password]"));
        }
        Integer viewerId = tokens.get(exchange.getRequestHeaders().getFirst("auth_token"));
        if (viewerId == null) {
            throw new Failure(401, "Invalid auth token");
        }
        User viewer = users.get(viewerId);
        Map<String, StubHttp.Part> parts = upload ? StubHttp.multipart(exchange) : Map.of();
        Matcher m;
        if (path.equals("/features.json")) {
            return features;
        } else if (path.equals("/users/find_by_auth_token.json")) {
            return user(viewer, viewer);
        } else if (path.equals("/messages.json") && method.equals("POST")) {
            return message(post(viewer, parts), viewer, true);
        } else if ((m = match("/users/(\\d+)\\.json", path)) != null) {
            User user = find(users, m.group(1), "User");
            return method.equals("PUT") ? updateProfile(own(viewer, user), parts) : user(user, viewer);
        } else if ((m = match("/users/(\\d+)/(\\w+)\\.json", path)) != null) {
            return userCall(find(users, m.group(1), "User"), m.group(2), viewer, params, exchange);
        } else if ((m = match("/messages/(\\d+)\\.json", path)) != null) {
            return message(visible(find(messages, m.group(1), "Message"), viewer), viewer, true);
        } else if ((m = match("/messages/(\\d+)/(\\w+)\\.json", path)) != null) {
            return messageCall(visible(find(messages, m.group(1), "Message"), viewer), m.group(2), viewer, params, method);
        } else if ((m = match("/questions/(\\d+)/answer\\.json", path)) != null) {
            return answer(m.group(1), params.get("params[question_option_id]"), viewer);
        }
        throw new Failure(404, "Not found");
    }

    private Map<String, Object> login(String login, String password) {
        for (User user : users.values()) {
            if (user.login().equals(login) && user.password.equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.id);
                Map<String, Object> json = user(user, user);
                json.put("auth_token", token);
                return json;
            }
        }
        throw new Failure(401, "Invalid login or password");
    }

    private Object userCall(User user, String call, User viewer, Map<String, String> params, HttpExchange exchange) {
        int page = number(params.get("params[page]"), 1);
        int perPage = number(params.get("params[per_page]"), 10);
        String search = params.getOrDefault("params[search_str]", "").toLowerCase(Locale.ROOT);
        switch (call) {
            case "logout":
                own(viewer, user);
                tokens.remove(exchange.getRequestHeaders().getFirst("auth_token"));
                return map("status", "logged out");
            case "search_users":
                return page(users.values(), u -> matches(u, search), u -> user(u, viewer), page, perPage, "User");
            case "idols": {
                User of = params.containsKey("params[user_id]") ? find(users, params.get("params[user_id]"), "User") : user;
                return page(users.values(), u -> of.follows.contains(u.id), u -> user(u, viewer), page, perPage, "User");
            }
            case "followers":
                return page(users.values(), u -> u.follows.contains(user.id), u -> user(u, viewer), page, perPage, "User");
            case "follow":
            case "unfollow": {
                User other = find(users, params.get("params[id]"), "User");
                if (call.equals("follow")) {
                    own(viewer, user).follows.add(other.id);
                } else {
                    own(viewer, user).follows.remove(other.id);
                }
                return user(other, viewer);
            }
            case "search_subjects": {
                User of = params.containsKey("params[subscribers]") ? find(users, params.get("params[subscribers]"), "User") : null;
                return page(subjects.values(), s -> (of == null || of.subscriptions.contains(s.id)) && canSee(s, viewer)
                        && s.name.contains(search), s -> subject(s, viewer), page, perPage, "Subject");
            }
            case "subscriptions":
                return page(subjects.values(), s -> user.subscriptions.contains(s.id) && canSee(s, viewer),
                        s -> subject(s, viewer), page, perPage, "Subject");
            case "subscribe":
            case "unsubscribe":
            case "play":
            case "pause":
                return subjectCall(own(viewer, user), call, find(subjects, params.get("params[subject_id]"), "Subject"));
            case "subject_links":
            case "subject_assets": {
                Subject subject = find(subjects, params.get("params[subject_id]"), "Subject");
                List<Map<String, Object>> items = new ArrayList<>();
                for (Message message : sorted(msg -> msg.to.contains(subject.name) && canSee(msg, viewer))) {
                    items.addAll(call.equals("subject_links") ? message.links : message.assets);
                }
                return page(items, x -> true, x -> x, page, perPage, call.equals("subject_links") ? "Link" : "Asset");
            }
            case "messages":
                return feed(msg -> msg.parentId == 0 && !msg.isPrivate && !msg.announcement && canSee(msg, viewer)
                        && !pausedFor(msg, viewer), params, viewer);
            case "private_messages":
                return feed(msg -> msg.parentId == 0 && msg.isPrivate && canSee(msg, viewer), params, viewer);
            case "mentioned_messages":
                return feed(msg -> mentions(msg, viewer) && canSee(msg, viewer), params, viewer);
            case "global_announcements":
                return feed(msg -> msg.announcement, params, viewer);
            case "message_search": {
                User author = find(users, params.get("params[user_id]"), "User");
                return feed(msg -> msg.userId == author.id && canSee(msg, viewer)
                        && msg.content.toLowerCase(Locale.ROOT).contains(search), params, viewer);
            }
            case "list_message_targets":
                return targets(params.getOrDefault("params[users_filters][search_str]", "").toLowerCase(Locale.ROOT), viewer);
            case "combined_apis":
                return combined(own(viewer, user), number(params.get("params[notifications][count]"), 10),
                        number(params.get("params[follower_requests][per_page]"), 10));
            default:
                throw new Failure(404, "Not found");
        }
    }

    private Map<String, Object> subjectCall(User user, String call, Subject subject) {
        if (!canSee(subject, user)) {
            throw new Failure(403, "Subject is private");
        } else if (call.equals("subscribe")) {
            user.subscriptions.add(subject.id);
        } else if (!user.subscriptions.contains(subject.id)) {
            throw new Failure(422, "Not subscribed to " + subject.name);
        } else if (call.equals("unsubscribe")) {
            user.subscriptions.remove(subject.id);
            user.paused.remove(subject.id);
        } else if (call.equals("pause")) {
            user.paused.add(subject.id);
        } else {
            user.paused.remove(subject.id);
        }
        return subject(subject, user);
    }

    private Map<String, Object> messageCall(Message message, String call, User viewer, Map<String, String> params, String method) {
        switch (call) {
            case "like":
                message.likes.add(viewer.id);
                break;
            case "unlike":
                message.likes.remove(viewer.id);
                break;
            case "delete":
                if (message.userId != viewer.id) {
                    throw new Failure(403, "Only the author can delete a message");
                }
                messages.values().removeIf(msg -> msg.id == message.id || msg.parentId == message.id);
                return map("status", "deleted");
            case "add_subjects":
                for (String name : params.getOrDefault("params[subject_ids]", "").split(",")) {
                    String target = targetName(name.trim());
                    if (!message.to.contains(target)) {
                        message.to.add(target);
                    }
                }
                break;
            default:
                throw new Failure(404, "Not found");
        }
        return message(message, viewer, true);
    }

    private Map<String, Object> answer(String questionId, String optionId, User viewer) {
        for (Message message : messages.values()) {
            Question question = message.question;
            if (question != null && String.valueOf(question.id).equals(questionId) && canSee(message, viewer)) {
                if (question.options.stream().noneMatch(o -> String.valueOf(o.get("id")).equals(optionId))) {
                    throw new Failure(422, "Unknown option");
                }
                question.answers.put(viewer.id, Integer.valueOf(optionId));
                return question(message, viewer);
            }
        }
        throw new Failure(404, "Question not found");
    }

    private Message post(User author, Map<String, StubHttp.Part> parts) {
        Message message = new Message();
        message.id = ++nextId;
        message.userId = author.id;
        message.createdAt = Instant.now().toString();
        message.sortId = messages.values().stream().mapToLong(msg -> msg.sortId).max().orElse(0) + 1;
        message.content = parts.containsKey("message[content]") ? parts.get("message[content]").text().trim() : "";
        message.isPrivate = parts.containsKey("message[private_message]") && parts.get("message[private_message]").text().equals("1");
        Matcher recipients = Pattern.compile("^(@[^\\s,]+(?:,@[^\\s,]+)*)\\s").matcher(message.content);
        if (recipients.find()) {
            for (String name : recipients.group(1).split(",")) {
                message.to.add(targetName(name.substring(1)));
            }
        }
        if (parts.containsKey("message[parent_id]")) {
            Message parent = visible(find(messages, parts.get("message[parent_id]").text(), "Parent message"), author);
            message.parentId = parent.id;
            message.isPrivate = parent.isPrivate;
        }
        StubHttp.Part link = parts.get("message[links[link[url]]]");
        if (link != null) {
            message.links.add(link(link.text(), link.text(), message.createdAt));
        }
        for (Map.Entry<String, StubHttp.Part> part : parts.entrySet()) {
            if (part.getKey().startsWith("message[assets") && part.getValue().fileName != null) {
                String name = part.getValue().fileName;
                message.assets.add(asset(message, ++nextId, name, guessType(name), part.getValue().data));
            }
        }
        if (message.content.isEmpty() && message.assets.isEmpty()) {
            throw new Failure(422, "Message content can't be blank");
        }
        messages.put(message.id, message);
        return message;
    }

    private Map<String, Object> updateProfile(User user, Map<String, StubHttp.Part> parts) {
        for (Map.Entry<String, StubHttp.Part> part : parts.entrySet()) {
            Matcher field = Pattern.compile("user\\[(\\w+)]").matcher(part.getKey());
            if (!field.matches()) {
                continue;
            }
            String name = field.group(1);
            if (name.equals("profile_image")) {
                String base = "/users/" + user.id + "/profile_image/" + (++nextId) + "/";
                for (String size : new String[] {"small", "medium", "large"}) {
                    files.put(base + size + "/" + part.getValue().fileName, part.getValue().data);
                }
                user.fields.put("image_base", base);
                user.fields.put("image_name", part.getValue().fileName);
            } else {
                user.fields.put(name.equals("status_message") ? "current_status" : name, part.getValue().text());
            }
        }
        return user(user, user);
    }

    private Map<String, Object> combined(User user, int count, int perPage) {
        List<JSONObject> mine = new ArrayList<>();
        int unread = 0;
        for (JSONObject notification : notifications) {
            if (notification.optInt("user_id") == user.id) {
                mine.add(notification);
                unread += notification.optString("status").equals("unread") ? 1 : 0;
            }
        }
        mine.sort(Comparator.comparing((JSONObject n) -> n.optString("ntime")).reversed());
        List<Object> invited = new ArrayList<>();
        for (JSONObject invitation : invitations) {
            if (invitation.optInt("user_id") == user.id) {
                invited.add(subject(subjects.get(invitation.optInt("subject_id")), user));
            }
        }
        List<Object> followers = new ArrayList<>();
        for (JSONObject request : followerRequests) {
            if (request.optInt("user_id") == user.id) {
                followers.add(map("follower", user(users.get(request.optInt("follower_id")), user)));
            }
        }
        List<Object> asked = new ArrayList<>();
        for (JSONObject request : requests) {
            Subject subject = subjects.get(request.optInt("subject_id"));
            if (subject.owner == user.id) {
                asked.add(map("subject_id", subject.id, "user_id", request.optInt("user_id"), "actions", "approve,reject",
                        "user", user(users.get(request.optInt("user_id")), user), "subject", subject(subject, user)));
            }
        }
        return map("notifications", map("total_unread", unread, "notifications", mine.subList(0, Math.min(count, mine.size()))),
                "subject_invitations", section(invited, invited.size(), "Subject"),
                "follower_requests", section(followers, perPage, "FollowerRequest"),
                "subscription_requests", section(asked, asked.size(), "SubscriptionRequest"));
    }

    /** A section of the combined answer; its list is read under "item". */
    private static Map<String, Object> section(List<Object> items, int perPage, String type) {
        return map("current_page", 1, "per_page", perPage, "total_entries", items.size(),
                "total_pages", items.isEmpty() ? 0 : 1, "type", type, "item", items);
    }

    private List<Object> targets(String search, User viewer) {
        List<Object> targets = new ArrayList<>();
        for (User user : users.values()) {
            if (matches(user, search)) {
                targets.add(map("value", user.login(), "caption", user.name(), "t", "user", "s", "public", "image", profileImage(user)));
            }
        }
        for (Subject subject : subjects.values()) {
            if (canSee(subject, viewer) && subject.name.contains(search)) {
                targets.add(map("value", subject.name, "caption", subject.fields.get("display_name"), "t", "subject",
                        "s", subject.fields.get("scope"), "image", ""));
            }
        }
        return targets;
    }

    private Map<String, Object> feed(Predicate<Message> filter, Map<String, String> params, User viewer) {
        long after = params.containsKey("params[start_after]") ? Long.parseLong(params.get("params[start_after]")) : Long.MAX_VALUE;
        return page(sorted(filter.and(msg -> msg.sortId < after)), x -> true, msg -> message(msg, viewer, true),
                number(params.get("params[page]"), 1), number(params.get("params[per_page]"), 10), "Message");
    }

    private List<Message> sorted(Predicate<Message> filter) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages.values()) {
            if (filter.test(message)) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparingLong((Message msg) -> msg.sortId).reversed());
        return list;
    }

    private static <T> Map<String, Object> page(Collection<T> all, Predicate<T> filter, Function<T, Map<String, Object>> render,
            int page, int perPage, String type) {
        List<T> matching = new ArrayList<>();
        for (T item : all) {
            if (filter.test(item)) {
                matching.add(item);
            }
        }
        List<Object> items = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(matching.size(), page * perPage); i++) {
            items.add(render.apply(matching.get(i)));
        }
        return map("current_page", page, "per_page", perPage, "total_entries", matching.size(),
                "total_pages", (matching.size() + perPage - 1) / perPage, "type", type, "items", items);
    }

    private Map<String, Object> user(User user, User viewer) {
        Map<String, Object> json = new LinkedHashMap<>(user.fields);
        json.remove("image_base");
        json.remove("image_name");
        long followers = users.values().stream().filter(u -> u.follows.contains(user.id)).count();
        long posts = messages.values().stream().filter(msg -> msg.userId == user.id).count();
        json.putAll(map("json_class", "User", "display_name", user.name(), "enabled", true,
                "profile_image_url", profileImage(user), "posts_count", posts, "followers_count", followers,
                "followers", map("total_entries", followers), "idols", map("total_entries", user.follows.size()),
                "subscriptions", map("total_entries", user.subscriptions.size()),
                "actions", user.id == viewer.id ? "edit" : viewer.follows.contains(user.id) ? "unfollow" : "follow"));
        return json;
    }

    /** Small, medium and large image paths, each after its label, in one comma list. */
    private static String profileImage(User user) {
        Object base = user.fields.getOrDefault("image_base", "/users/" + user.id + "/profile_image/0/");
        Object name = user.fields.getOrDefault("image_name", "default.png");
        return "small," + base + "small/" + name + ",medium," + base + "medium/" + name + ",large," + base + "large/" + name;
    }

    private Map<String, Object> subject(Subject subject, User viewer) {
        long subscribers = users.values().stream().filter(u -> u.subscriptions.contains(subject.id)).count();
        String actions = !viewer.subscriptions.contains(subject.id) ? "subscribe"
                : viewer.paused.contains(subject.id) ? "unsubscribe,play" : "unsubscribe,pause";
        int links = 0;
        int assets = 0;
        for (Message message : messages.values()) {
            if (message.to.contains(subject.name)) {
                links += message.links.size();
                assets += message.assets.size();
            }
        }
        Map<String, Object> json = new LinkedHashMap<>(subject.fields);
        json.putAll(map("stype", "subject", "subscribers_count", subscribers, "subscribers", map("total_entries", subscribers),
                "links", map("total_entries", links), "assets", map("total_entries", assets),
                "user", user(users.get(subject.owner), viewer), "actions", actions));
        return json;
    }

    private Map<String, Object> message(Message message, User viewer, boolean withReplies) {
        List<Object> likers = new ArrayList<>();
        for (int id : message.likes) {
            likers.add(user(users.get(id), viewer));
        }
        List<Object> to = new ArrayList<>();
        for (String name : message.to) {
            Subject subject = subjectNamed(name);
            User user = userNamed(name);
            to.add(subject != null ? subject(subject, viewer) : map("id", user.id, "name", name, "display_name", user.name(),
                    "stype", "user", "user_id", user.id, "scope", "public"));
        }
        List<Message> replies = sorted(msg -> msg.parentId == message.id);
        Map<String, Object> json = map("id", message.id, "user_id", message.userId, "user", user(users.get(message.userId), viewer),
                "content", message.content, "rich_content", message.content, "created_at", message.createdAt,
                "sort_id", message.sortId, "parent_id", message.parentId, "private_message", message.isPrivate,
                "mtype", message.announcement ? "announcement" : "message", "likes_count", message.likes.size(),
                "like_to", likers, "replies_count", replies.size(), "subjects", to, "links", message.links,
                "assets", message.assets,
                "actions", (message.likes.contains(viewer.id) ? "unlike" : "like") + (message.userId == viewer.id ? ",delete" : ""));
        if (withReplies) {
            List<Object> replyList = new ArrayList<>();
            for (Message reply : replies) {
                replyList.add(message(reply, viewer, false));
            }
            json.put("messages", replyList);
        }
        if (message.question != null) {
            json.put("question", question(message, viewer));
        }
        return json;
    }

    private Map<String, Object> question(Message message, User viewer) {
        Question question = message.question;
        List<Object> options = new ArrayList<>();
        for (Map<String, Object> option : question.options) {
            Object id = option.get("id");
            Map<String, Object> json = new LinkedHashMap<>(option);
            json.put("option_users_count", question.answers.values().stream().filter(id::equals).count());
            json.put("actions", id.equals(question.answers.get(viewer.id)) ? "unanswer" : "answer");
            options.add(json);
        }
        return map("id", question.id, "message_id", message.id, "allow_others_to_add_options", false, "multi_select", false,
                "is_active", true, "created_at", message.createdAt, "updated_at", message.createdAt, "expires_at", "",
                "actions", question.answers.containsKey(viewer.id) ? "unanswer" : "answer", "question_options", options);
    }

    private Map<String, Object> asset(Message message, int id, String name, String type, byte[] data) {
        String location = "/assets/" + id + "/" + name;
        files.put(location, data);
        return map("id", id, "attachable_id", message.id, "created_at", message.createdAt, "data_file_name", name,
                "data_content_type", type, "data_file_size", data.length, "download_url", location, "preview_url", location,
                "preview_location", location, "original_location", location, "height", 0, "width", 0);
    }

    private Map<String, Object> link(String url, String title, String createdAt) {
        return map("id", ++nextId, "url", url, "title", title, "description", "", "preview_image", "", "created_at", createdAt);
    }

    private static boolean canSee(Subject subject, User viewer) {
        return !subject.isPrivate || viewer.subscriptions.contains(subject.id) || subject.owner == viewer.id;
    }

    private boolean canSee(Message message, User viewer) {
        if (message.parentId != 0 && messages.containsKey(message.parentId)) {
            return canSee(messages.get(message.parentId), viewer);
        }
        if (message.isPrivate) {
            return message.userId == viewer.id || message.to.contains(viewer.login());
        }
        for (String name : message.to) {
            Subject subject = subjectNamed(name);
            if (subject != null && !canSee(subject, viewer)) {
                return false;
            }
        }
        return true;
    }

    /** Whether every subject the message went to is paused by the viewer. */
    private boolean pausedFor(Message message, User viewer) {
        boolean any = false;
        for (String name : message.to) {
            Subject subject = subjectNamed(name);
            if (subject != null && !viewer.paused.contains(subject.id)) {
                return false;
            }
            any |= subject != null;
        }
        return any;
    }

    private static boolean mentions(Message message, User viewer) {
        return message.userId != viewer.id && !message.isPrivate && (message.to.contains(viewer.login())
                || Pattern.compile("@" + Pattern.quote(viewer.login()) + "\\b").matcher(message.content).find());
    }

    private Message visible(Message message, User viewer) {
        if (!canSee(message, viewer)) {
            throw new Failure(404, "Message not found");
        }
        return message;
    }

    private static User own(User viewer, User user) {
        if (viewer.id != user.id) {
            throw new Failure(403, "Not allowed for another user");
        }
        return user;
    }

    /** The name of a subject (given by id or name) or the login of a user, as messages keep their recipients. */
    private String targetName(String name) {
        if (name.matches("\\d+") && subjects.containsKey(Integer.valueOf(name))) {
            return subjects.get(Integer.valueOf(name)).name;
        }
        if (subjectNamed(name) == null && userNamed(name) == null) {
            throw new Failure(422, "Unknown recipient " + name);
        }
        return name;
    }

    private Subject subjectNamed(String name) {
        return subjects.values().stream().filter(s -> s.name.equals(name)).findFirst().orElse(null);
    }

    private User userNamed(String login) {
        return users.values().stream().filter(u -> u.login().equals(login)).findFirst().orElse(null);
    }

    private static boolean matches(User user, String search) {
        return user.name().toLowerCase(Locale.ROOT).contains(search) || user.login().contains(search);
    }

    private static <T> T find(Map<Integer, T> map, String id, String what) {
        T found = id != null && id.matches("\\d+") ? map.get(Integer.valueOf(id)) : null;
        if (found == null) {
            throw new Failure(404, what + " not found");
        }
        return found;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static int number(String value, int fallback) {
        return value != null && value.matches("\\d+") ? Integer.parseInt(value) : fallback;
    }

    private static String guessType(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> fields(JSONObject json, String... names) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (String name : names) {
            fields.put(name, json.opt(name));
        }
        return fields;
    }

    private static List<Object> list(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object item : list(array)) {
            list.add((JSONObject) item);
        }
        return list;
    }

    private static List<Integer> ints(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        for (Object item : list(array)) {
            list.add(((Number) item).intValue());
        }
        return list;
    }
}
