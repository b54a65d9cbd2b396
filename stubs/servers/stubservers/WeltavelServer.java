/*
 * One handler instance serves every listed host, and start() builds a new one from the JSON file
 * each time, so all users, cards, orders and credit balances live in its data object and share one
 * id counter. handle() is synchronized, so requests run one at a time. It routes in a fixed order:
 * image files come from the drawable folder and must resolve inside it, other non-API paths get a
 * placeholder page, and every remaining path needs the key header. The version, venue, catalog,
 * validation, sign-up and reset routes need no login; the rest need a Basic login and only match
 * the caller's own id.
 */
package stubservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ordering app's servers (service, api, concessions, shop front and portrait
 * hosts): a small working replacement in memory, seeded from weltavel/data.json. Venues, sections
 * and catalogs come from the data; users, cards, orders with their totals, credits and password
 * resets are computed from the requests. Every API call must carry the app's key in the
 * X_BYPASS_API_KEY header; users authenticate with HTTP Basic "phone:password".
 */
public final class WeltavelServer implements HttpHandler {

    private static final String[] HOSTS = { "test.service.example", "test.api.example", "test.concessions.example",
            "shopfront-test.example", "test.quickserve.example", "quickserve.example" };
    private static final Path DATA = Paths.get("stubs/servers/weltavel/data.json");
    private static final Path IMAGES = Paths.get("src/main/res/drawable");
    /** How far from the given location a venue counts as near, in kilometres. */
    private static final double NEAR_KM = 250;

    private final JsonObject data;
    private int nextId = 100;

    private WeltavelServer(JsonObject data) {
        this.data = data;
    }

    /** Serves every host of the app with fresh data; a later start replaces the earlier state. */
    public static synchronized void start() throws IOException {
        WeltavelServer server = new WeltavelServer(parse(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject());
        for (String host : HOSTS) {
            StubHttp.serve(host, 80, server);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Matcher m;
        if (path.startsWith("/images/")) {
            Path image = IMAGES.resolve(path.substring(8)).normalize();
            if (image.startsWith(IMAGES) && Files.isRegularFile(image)) {
                StubHttp.reply(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                StubHttp.reply(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (!path.startsWith("/api/") && !path.equals("/version.json")) {
            StubHttp.reply(exchange, 200, "text/html", ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!data.get("api_key").getAsString().equals(exchange.getRequestHeaders().getFirst("X_BYPASS_API_KEY"))) {
            StubHttp.json(exchange, 401, "{\"errors\":\"Invalid API key\"}");
            return;
        }
        String body = method.equals("GET") || method.equals("DELETE") ? "" : new String(StubHttp.body(exchange), StandardCharsets.UTF_8);
        JsonObject in = body.isEmpty() ? new JsonObject() : parse(body).getAsJsonObject();
        JsonElement out;
        if (path.equals("/version.json")) {
            JsonObject version = data.getAsJsonObject("version");
            JsonObject versions = new JsonObject();
            versions.addProperty("android", version.get("android").getAsString());
            versions.add("versions", version);
            out = versions;
        } else if (path.equals("/api/venues.json")) {
            Map<String, String> query = StubHttp.fields(exchange.getRequestURI().getRawQuery());
            out = venues(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")));
        } else if (path.startsWith("/api/venue_categories/")) {
            out = venues(Double.NaN, Double.NaN);
        } else if ((m = match("/api/venues/([^/]+)\\.json", path)) != null) {
            out = venue(m.group(1));
        } else if ((m = match("/api/venues/([^/]+)/sections/([^/]+)\\.json", path)) != null) {
            out = section(venue(m.group(1)), m.group(2));
        } else if ((m = match("/api/concessions/([^/]+)/catalogs\\.json", path)) != null) {
            JsonObject catalogs = new JsonObject();
            catalogs.add("catalogs", catalog(m.group(1)));
            out = catalogs;
        } else if (path.equals("/api/users/validate.json")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("duplicate", userByPhone(string(in, "phone_number")) != null);
            out = answer;
        } else if (path.equals("/api/users.json")) {
            out = signUp(in.getAsJsonObject("user"));
        } else if (path.equals("/api/password_resets.json")) {
            out = reset(in.getAsJsonObject("password_reset"));
        } else {
            JsonObject user = authenticated(exchange);
            if (user == null) {
                StubHttp.reply(exchange, 401, "text/plain", "HTTP Basic: Access denied.\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String id = user.get("id").getAsString();
            if (path.equals("/api/users/authenticate.json")) {
                out = authentication(user, new JsonArray());
            } else if ((m = match("/api/users/" + id + "\\.json", path)) != null && method.equals("PUT")) {
                out = edit(user, in.getAsJsonObject("user"));
            } else if (match("/api/users/" + id + "/credit_cards\\.json", path) != null) {
                out = addCard(user, in.getAsJsonObject("credit_card"));
            } else if ((m = match("/api/users/" + id + "/credit_cards/([^/]+)\\.json", path)) != null) {
                JsonArray kept = new JsonArray();
                for (JsonElement card : user.getAsJsonArray("credit_cards")) {
                    if (!card.getAsJsonObject().get("id").getAsString().equals(m.group(1))) {
                        kept.add(card);
                    }
                }
                user.add("credit_cards", kept);
                out = publicUser(user);
            } else if (match("/api/users/" + id + "/orders\\.json", path) != null) {
                out = user.getAsJsonArray("orders");
            } else if ((m = match("/api/concessions/([^/]+)/orders\\.json", path)) != null) {
                out = order(user, m.group(1), in);
            } else {
                out = null;
            }
        }
        if (out == null) {
            StubHttp.json(exchange, 404, "{\"errors\":\"Not found\"}");
        } else {
            StubHttp.json(exchange, out.toString());
        }
    }

    /** All venues, or those near the location, nearest first, each with its concessions and sections. */
    private JsonObject venues(double lat, double lng) {
        JsonArray list = new JsonArray();
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement venue : data.getAsJsonArray("venues")) {
            JsonObject v = venue.getAsJsonObject();
            if (Double.isNaN(lat) || km(lat, lng, v.get("lat").getAsDouble(), v.get("lng").getAsDouble()) <= NEAR_KM) {
                found.add(v);
            }
        }
        if (!Double.isNaN(lat)) {
            found.sort(java.util.Comparator.comparingDouble(v -> km(lat, lng, v.get("lat").getAsDouble(), v.get("lng").getAsDouble())));
        }
        for (JsonObject v : found) {
            list.add(venue(v.get("id").getAsString()));
        }
        JsonObject answer = new JsonObject();
        answer.add("venues", list);
        return answer;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A venue as the app reads it: its concessions and its sections filled in from their ids. */
    private JsonObject venue(String id) {
        for (JsonElement element : data.getAsJsonArray("venues")) {
            JsonObject venue = copy(element).getAsJsonObject();
            if (venue.get("id").getAsString().equals(id)) {
                JsonArray concessions = new JsonArray();
                for (JsonElement concession : venue.getAsJsonArray("concession_ids")) {
                    concessions.add(concession(concession.getAsString()));
                }
                venue.add("concessions", concessions);
                for (JsonElement section : venue.getAsJsonArray("sections")) {
                    JsonObject s = section.getAsJsonObject();
                    s.add("concession", concession(string(s, "concession_id")));
                    s.add("inseat_concession", concession(string(s, "inseat_concession_id")));
                }
                return venue;
            }
        }
        return null;
    }

    private static JsonObject section(JsonObject venue, String id) {
        if (venue != null) {
            for (JsonElement section : venue.getAsJsonArray("sections")) {
                if (section.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return section.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject concession(String id) {
        JsonElement concession = id == null ? null : data.getAsJsonObject("concessions").get(id);
        return concession == null ? null : copy(concession).getAsJsonObject();
    }

    /** A catalog item with its id, and with empty sides and toppings where it has none. */
    private JsonObject item(String id) {
        JsonObject item = copy(data.getAsJsonObject("items").get(id)).getAsJsonObject();
        item.addProperty("id", id);
        for (String list : new String[] { "sides", "toppings" }) {
            if (!item.has(list)) {
                item.add(list, new JsonArray());
            }
        }
        return item;
    }

    private JsonObject deal(String id) {
        JsonObject deal = copy(data.getAsJsonObject("deals").get(id)).getAsJsonObject();
        deal.add("item", item(deal.get("item_id").getAsString()));
        return deal;
    }

    private JsonObject catalog(String concession) {
        JsonObject lists = data.getAsJsonObject("catalogs").getAsJsonObject(concession);
        if (lists == null) {
            return null;
        }
        JsonObject catalog = new JsonObject();
        for (String kind : new String[] { "Eat", "Drink", "Alcohol", "Merchandise" }) {
            JsonArray items = new JsonArray();
            if (lists.has(kind)) {
                for (JsonElement id : lists.getAsJsonArray(kind)) {
                    items.add(item(id.getAsString()));
                }
            }
            catalog.add(kind, items);
        }
        if (lists.has("Deal")) {
            catalog.add("Deal", deal(lists.get("Deal").getAsString()));
        }
        return catalog;
    }

    /* Users */

    private JsonObject authenticated(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        JsonObject user = userByPhone(credentials[0]);
        return user != null && credentials.length == 2 && user.get("password").getAsString().equals(credentials[1]) ? user : null;
    }

    private JsonObject userByPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone_number").getAsString().equals(digits)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user as the server shows it: without the password, the orders or full card numbers. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject shown = copy(user).getAsJsonObject();
        shown.remove("password");
        shown.remove("orders");
        for (JsonElement card : shown.getAsJsonArray("credit_cards")) {
            card.getAsJsonObject().remove("number");
        }
        shown.add("errors", new JsonArray());
        return shown;
    }

    private static JsonObject authentication(JsonObject user, JsonArray errors) {
        JsonObject shown = publicUser(user);
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        answer.addProperty("success", errors.size() == 0);
        answer.add("errors", errors);
        answer.add("user", shown);
        answer.add("credit_cards", shown.get("credit_cards"));
        answer.add("credits", shown.get("credits"));
        return answer;
    }

    /** Signs a user up with a first card; errors come as [field, message] pairs. */
    private JsonObject signUp(JsonObject fields) {
        JsonArray errors = new JsonArray();
        String phone = string(fields, "phone_number").replaceAll("[^0-9]", "");
        if (phone.length() != 10) {
            errors.add(pair("Phone number", "is invalid"));
        } else if (userByPhone(phone) != null) {
            errors.add(pair("Phone number", "has already been taken"));
        }
        String password = string(fields, "password");
        if (password.isEmpty()) {
            errors.add(pair("Password", "can't be blank"));
        } else if (!password.equals(string(fields, "password_confirmation"))) {
            errors.add(pair("Password confirmation", "doesn't match Password"));
        }
        JsonObject card = null;
        if (fields.has("credit_cards_attributes")) {
            card = card(fields.getAsJsonObject("credit_cards_attributes").getAsJsonObject("0"));
        }
        if (card == null) {
            errors.add(pair("Credit cards number", "is invalid"));
        }
        if (errors.size() > 0) {
            JsonObject answer = new JsonObject();
            answer.add("errors", errors);
            return answer;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextId++));
        user.addProperty("phone_number", phone);
        user.addProperty("email", string(fields, "email"));
        user.addProperty("password", password);
        user.addProperty("venue_id", string(fields, "venue_id"));
        user.addProperty("active", true);
        user.add("credits", new JsonArray());
        JsonArray cards = new JsonArray();
        card.addProperty("user_id", user.get("id").getAsString());
        cards.add(card);
        user.add("credit_cards", cards);
        user.add("orders", new JsonArray());
        data.getAsJsonArray("users").add(user);
        return publicUser(user);
    }

    /** Changes the email, and the password when one is given with its confirmation. */
    private JsonObject edit(JsonObject user, JsonObject fields) {
        JsonArray errors = new JsonArray();
        String password = string(fields, "password");
        if (!password.isEmpty() && !password.equals(string(fields, "password_confirmation"))) {
            errors.add(new JsonPrimitive("Password confirmation doesn't match Password"));
        }
        if (errors.size() == 0) {
            if (fields.has("email")) {
                user.addProperty("email", string(fields, "email"));
            }
            if (!password.isEmpty()) {
                user.addProperty("password", password);
            }
        }
        return authentication(user, errors);
    }

    private JsonObject reset(JsonObject fields) {
        JsonObject user = userByPhone(string(fields, "phone_number"));
        boolean cardMatches = false;
        if (user != null) {
            for (JsonElement card : user.getAsJsonArray("credit_cards")) {
                cardMatches |= card.getAsJsonObject().get("last_four_digits").getAsString().equals(string(fields, "last_four_digits"));
            }
        }
        JsonObject answer = new JsonObject();
        JsonArray errors = new JsonArray();
        if (!cardMatches) {
            errors.add(new JsonPrimitive("No account matches that phone number and card"));
        } else if (string(fields, "password").isEmpty()) {
            errors.add(new JsonPrimitive("Password can't be blank"));
        } else {
            user.addProperty("password", string(fields, "password"));
            answer.addProperty("message", "Your password has been reset.");
        }
        answer.addProperty("success", errors.size() == 0);
        answer.add("errors", errors);
        return answer;
    }

    /* Cards */

    private JsonObject addCard(JsonObject user, JsonObject fields) {
        JsonObject card = card(fields);
        if (card == null) {
            JsonObject answer = new JsonObject();
            JsonArray errors = new JsonArray();
            errors.add(new JsonPrimitive("Number is invalid"));
            answer.add("errors", errors);
            return answer;
        }
        card.addProperty("user_id", user.get("id").getAsString());
        user.getAsJsonArray("credit_cards").add(card);
        JsonObject shown = copy(card).getAsJsonObject();
        shown.remove("number");
        shown.add("errors", new JsonArray());
        return shown;
    }

    /** A stored card from the form's fields, or null when the number fails the Luhn check. */
    private JsonObject card(JsonObject fields) {
        String number = string(fields, "number").replaceAll("[^0-9]", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        if (number.length() < 13 || sum % 10 != 0) {
            return null;
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", String.valueOf(nextId++));
        card.addProperty("name", string(fields, "name"));
        card.addProperty("number", number);
        card.addProperty("card_type", number.startsWith("4") ? "VISA" : number.matches("5[1-5].*") ? "MASTERCARD"
                : number.matches("3[47].*") ? "AMEX" : number.matches("6(011|5).*") ? "DISCOVER" : "OTHER");
        card.addProperty("last_four_digits", number.substring(number.length() - 4));
        card.addProperty("expiration_month", string(fields, "expiration_month"));
        card.addProperty("expiration_year", string(fields, "expiration_year"));
        card.addProperty("token", Integer.toHexString(number.hashCode()));
        return card;
    }

    /* Orders */

    /**
     * Places an order from the cart: each line is priced from the concession's catalog (the deal
     * price for the deal's item) with its toppings, then the venue's surcharge, the tip and the
     * user's credit at the venue give the total.
     */
    private JsonObject order(JsonObject user, String concessionId, JsonObject order) {
        JsonObject concession = concession(concessionId);
        JsonObject catalog = catalog(concessionId);
        if (concession == null || catalog == null) {
            return null;
        }
        JsonObject venue = null;
        for (JsonElement v : data.getAsJsonArray("venues")) {
            for (JsonElement c : v.getAsJsonObject().getAsJsonArray("concession_ids")) {
                if (venue == null && c.getAsString().equals(concessionId)) {
                    venue = v.getAsJsonObject();
                }
            }
        }
        JsonObject card = null;
        for (JsonElement c : user.getAsJsonArray("credit_cards")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(string(order, "credit_card_id"))) {
                card = c.getAsJsonObject();
            }
        }
        String error = "closed".equals(string(concession, "status")) ? "This concession stand is closed."
                : card == null ? "Please choose a credit card." : null;
        JsonArray lines = new JsonArray();
        double subtotal = 0;
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject item = null;
            for (String kind : new String[] { "Eat", "Drink", "Alcohol", "Merchandise" }) {
                for (JsonElement candidate : catalog.getAsJsonArray(kind)) {
                    if (candidate.getAsJsonObject().get("id").getAsString().equals(string(line, "id"))) {
                        item = candidate.getAsJsonObject();
                    }
                }
            }
            if (item == null) {
                error = "An item in your cart is no longer available.";
                continue;
            }
            JsonObject deal = catalog.getAsJsonObject("Deal");
            double unit = deal != null && string(deal, "id").equals(string(line, "deal_id")) && string(deal, "item_id").equals(string(item, "id"))
                    ? deal.get("price").getAsDouble() : item.get("price").getAsDouble();
            JsonArray toppings = new JsonArray();
            for (JsonElement topping : item.getAsJsonArray("toppings")) {
                for (JsonElement chosen : line.getAsJsonArray("topping_ids")) {
                    if (topping.getAsJsonObject().get("id").getAsString().equals(chosen.getAsString())) {
                        unit += topping.getAsJsonObject().get("price").getAsDouble();
                        toppings.add(topping);
                    }
                }
            }
            JsonArray sides = new JsonArray();
            for (JsonElement side : item.getAsJsonArray("sides")) {
                if (side.getAsJsonObject().get("id").getAsString().equals(string(line, "side_id"))) {
                    sides.add(side);
                }
            }
            item.add("toppings", toppings);
            item.add("sides", sides);
            int count = line.get("count").getAsInt();
            subtotal += unit * count;
            JsonObject lineItem = new JsonObject();
            lineItem.addProperty("id", String.valueOf(nextId++));
            lineItem.addProperty("count", count);
            lineItem.addProperty("unit_price", round(unit));
            lineItem.add("item", item);
            lines.add(lineItem);
        }
        if (error != null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("errors", error);
            return answer;
        }
        double inseat = venue.has("inseat_order_surcharge") ? venue.get("inseat_order_surcharge").getAsDouble() : 0;
        double surcharge = inseat > 0 ? (venue.has("inseat_surcharge_is_percentage") && venue.get("inseat_surcharge_is_percentage").getAsBoolean()
                ? inseat / 100 * subtotal : inseat) : venue.has("order_surcharge") ? venue.get("order_surcharge").getAsDouble() : 0;
        String tipText = string(order, "tip");
        double tip = tipText.isEmpty() ? 0 : Double.parseDouble(tipText);
        double due = subtotal + surcharge + tip;
        double creditUsed = 0;
        for (JsonElement element : user.getAsJsonArray("credits")) {
            JsonObject credit = element.getAsJsonObject();
            if (string(credit, "venue_id").equals(string(venue, "id"))) {
                double used = Math.min(credit.get("balance").getAsDouble(), due - creditUsed);
                credit.addProperty("balance", round(credit.get("balance").getAsDouble() - used));
                creditUsed += used;
            }
        }
        boolean delivered = order.has("inseat") && order.get("inseat").getAsBoolean();
        JsonObject receipt = new JsonObject();
        String id = String.valueOf(nextId++);
        receipt.addProperty("id", id);
        receipt.addProperty("friendly_id", "W" + id);
        receipt.addProperty("concession_id", concessionId);
        receipt.addProperty("venue_id", string(venue, "id"));
        receipt.addProperty("credit_card_id", string(card, "id"));
        receipt.addProperty("user_id", string(user, "id"));
        receipt.addProperty("name", string(card, "name"));
        receipt.addProperty("section_id", string(order, "section_id"));
        receipt.addProperty("row_id", string(order, "row_id"));
        receipt.addProperty("seat", string(order, "seat"));
        receipt.addProperty("state", "placed");
        receipt.addProperty("created_at", new SimpleDateFormat("MMM dd, yyyy HH:mm").format(new Date()));
        receipt.addProperty("ad", data.get("ad_url").getAsString());
        receipt.addProperty("wait_time", (delivered ? 10 : 5) + 2 * lines.size());
        receipt.addProperty("for_seat_delivery", delivered);
        receipt.addProperty("use_cash", false);
        receipt.addProperty("subtotal", round(subtotal));
        receipt.addProperty("saved_surcharge", round(surcharge));
        receipt.addProperty("tip", round(tip));
        receipt.addProperty("credit_used", round(creditUsed));
        receipt.addProperty("total", round(due - creditUsed));
        receipt.add("concession", concession);
        receipt.add("line_items", lines);
        JsonArray orders = user.getAsJsonArray("orders");
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(receipt);
        newestFirst.addAll(orders);
        user.add("orders", newestFirst);
        return receipt;
    }

    /* JSON helpers */

    private static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    private static JsonElement copy(JsonElement element) {
        return parse(element.toString());
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** A field as text; "" when it is missing or null. */
    private static String string(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray pair(String field, String message) {
        JsonArray pair = new JsonArray();
        pair.add(new JsonPrimitive(field));
        pair.add(new JsonPrimitive(message));
        return pair;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }
}
