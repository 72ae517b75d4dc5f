// Stand-in for the app's backend (its servers can't be had): one HTTP server on 127.0.0.1 that
// answers every ApiService endpoint of the kapi, user, task, offer, event, config and games
// servers, each answer computed from the request and the in-memory state (devices registered,
// accounts and their tokens, coins and each day's earnings, check-in streaks, mission progress,
// offers taken and when, share links, invite codes, one-time codes, uploaded files, feedback and the
// reports as sent), with the catalogue (tabs, configuration, missions,
// questions, offers, share tasks, home entries, pop-ups) read from backend-data.json beside it.
// It prints each one-time code it sends. start() binds a free port; point ApiClient's base URLs at
// baseUrl(). mount() adds more handlers to the same server (the ad service).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

public class BackendServer implements HttpHandler {
    public static final int OK = 0;
    public static final int LOGIN_INVALID = 401;
    public static final int UNKNOWN_USER = 1002;
    public static final int BAD_REQUEST = 1003;
    public static final int WRONG_CODE = 1101;
    public static final int VPN = 1101;
    public static final int ALREADY_DONE = 1201;
    public static final int NOT_READY = 1202;
    public static final int TOO_EARLY = 1203;
    /** The app's own codes for a redeemed invite code: unknown, already filled in, the user's own. */
    public static final int BAD_INVITE_CODE = -3;
    public static final int INVITE_CODE_USED = -2;
    public static final int OWN_INVITE_CODE = -4;

    /** Non-zero: register answers with this code (a refused device, 1101 a VPN), as a test sets it. */
    public volatile int refuseRegistration;

    /** A device that registered; once signed in, also an account. */
    public static class User {
        public final long uid;
        public final String inviteCode;
        public String product = "tapcoin";
        public String country = "vn";
        public String language = "vi";
        public String token;
        public String account;
        public String phone;
        public String nickname;
        public long coins;
        /** Coins earned on each day (today()'s numbering). */
        public final Map<Long, Long> earned = new HashMap<>();
        public long durationRewardAt;
        public int streak;
        public long lastCheckinDay = Long.MIN_VALUE;
        public String invitedBy;
        public boolean talent;
        public int videosToday;
        /** The day videosToday counts (today()'s numbering). */
        public long videoDay;
        public long lastVideoAt;
        public final Map<Long, Integer> progress = new HashMap<>();
        public final Set<Long> claimed = new HashSet<>();
        public final Set<Long> offersTaken = new HashSet<>();
        /** When each offer was taken, in seconds. */
        public final Map<Long, Long> takenAt = new HashMap<>();
        public final Set<Long> installed = new HashSet<>();
        /** Play seconds reported for each offer (the sum of the durations). */
        public final Map<Long, Long> playSeconds = new HashMap<>();
        /** Offers taken whose red dot the user has cleared by opening them. */
        public final Set<Long> seen = new HashSet<>();
        public final Set<Long> shareTasks = new HashSet<>();
        public final List<String> feedback = new ArrayList<>();
        public final long createdTs = System.currentTimeMillis() / 1000;
        public final Set<String> popupsShown = new HashSet<>();
        public boolean evaluated;

        User(long uid) {
            this.uid = uid;
            inviteCode = Long.toString(uid * 7919L + 1000003L, 36).toUpperCase();
        }
    }

    public final JsonObject data;
    public final Map<Long, User> users = new ConcurrentHashMap<>();
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    public final Map<String, Long> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    public final Map<String, Integer> shortLinkClicks = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> reports = new ArrayList<>();
    public final AtomicLong nextUid = new AtomicLong(10001);
    public final Map<String, Function<Call, JsonObject>> routes = new LinkedHashMap<>();
    public final SecureRandom random = new SecureRandom();
    public final Gson gson = new Gson();
    public HttpServer server;
    /** Days added to today's date, to play the calendar forward. */
    public long dayOffset;

    /** One request: its path, headers (lower-case names), JSON body and the caller. */
    public final class Call {
        public final String path;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] raw;
        /** The query string and the body's text (decoded), as the app sent them. */
        public final String query;
        public final String sent;
        public final JsonObject body;

        Call(String path, HttpExchange ex, byte[] raw) {
            this.path = path;
            this.raw = raw;
            query = ex.getRequestURI().getRawQuery();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            JsonObject parsed;
            String text = new String(raw, StandardCharsets.UTF_8);
            try {
                // stat reports come Base64-encoded, marked by X-Encrypt
                if ("base64".equals(headers.get("x-encrypt"))) text = new String(java.util.Base64.getDecoder().decode(raw), StandardCharsets.UTF_8);
                JsonElement e = JsonParser.parseString(text);
                parsed = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                parsed = new JsonObject();
            }
            sent = text;
            body = parsed;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public long num(String key) {
            String s = str(key);
            try {
                return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The offer a call is about: XbOfferId, offerId or parentId, whichever it sends. */
        public long offerId() {
            for (String key : new String[]{"XbOfferId", "offerId", "parentId"}) {
                if (num(key) != 0) return num(key);
            }
            return 0;
        }

        /** The signed-in account of the token header; a token that no longer holds is refused. */
        public User account() {
            String token = headers.getOrDefault("token", str("access_token"));
            Long uid = token.isEmpty() ? null : tokens.get(token);
            if (uid == null) {
                throw new Refusal(LOGIN_INVALID, "login invalid");
            }
            return users.get(uid);
        }

        /** The signed-in account, else the registered device of the uid header or body. */
        public User user() {
            if (!headers.getOrDefault("token", "").isEmpty() || !str("access_token").isEmpty()) {
                return account();
            }
            long uid = num("uid");
            if (uid == 0) {
                try {
                    uid = Long.parseLong(headers.getOrDefault("uid", "0"));
                } catch (NumberFormatException e) {
                    uid = 0;
                }
            }
            User user = users.get(uid);
            if (user == null) {
                throw new Refusal(UNKNOWN_USER, "unknown user");
            }
            return user;
        }
    }

    /** An answer with a non-zero code. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IOException("backend-data.json is not on the class path");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        routes();
    }

    /** Starts a backend on 127.0.0.1, on a free port. */
    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.server.createContext("/", backend);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    /** Adds a handler for the paths under this prefix (the ad service mounts itself here). */
    public void mount(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] raw = readAll(ex.getRequestBody());
        if (path.startsWith("files/") || path.startsWith("s/") || path.startsWith("img/") || path.startsWith("pages/")) {
            serveGet(ex, path);
            return;
        }
        Function<Call, JsonObject> route = routes.get(path);
        JsonObject answer;
        int status = 200;
        if (route == null) {
            status = 404;
            answer = fail(404, "no such endpoint: " + path);
        } else {
            try {
                synchronized (this) {
                    answer = route.apply(new Call(path, ex, raw));
                }
            } catch (Refusal r) {
                answer = fail(r.code, r.getMessage());
            }
        }
        // the data file names its images and web pages relative to this server
        String body = answer.toString().replace("\"img/", "\"" + baseUrl() + "img/").replace("\"pages/", "\"" + baseUrl() + "pages/");
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public void serveGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("s/")) {
            String target = shortLinks.get(path.substring(2));
            if (target == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            shortLinkClicks.merge(path.substring(2), 1, Integer::sum);
            ex.getResponseHeaders().set("Location", target);
            send(ex, 302, "text/plain", new byte[0]);
            return;
        }
        byte[] file;
        if (path.startsWith("img/") || path.startsWith("pages/")) {
            try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
                file = in == null ? null : readAll(in);
            }
        } else {
            file = files.get(path.substring("files/".length()));
        }
        send(ex, file == null ? 404 : 200, path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".js") ? "text/javascript" : "application/octet-stream",
                file == null ? new byte[0] : file);
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ----- answers

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("msg", "ok");
        return o;
    }

    public static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String k = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    /** Pays the user coins: onto the balance and today's earnings. */
    public void earn(User user, long coins) {
        user.coins += coins;
        user.earned.merge(today(), coins, Long::sum);
    }

    public long today() {
        return LocalDate.now(ZoneOffset.UTC).toEpochDay() + dayOffset;
    }

    public String cash(long coins) {
        JsonObject cur = data.getAsJsonObject("currency");
        long perUnit = data.get("coins_per_unit").getAsLong();
        return cur.get("currency_symbol").getAsString() + (coins * cur.get("currency_rate").getAsLong() / perUnit);
    }

    public User newUser() {
        User user = new User(nextUid.getAndIncrement());
        users.put(user.uid, user);
        return user;
    }

    public String issueToken(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user.uid);
        return user.token;
    }

    public void checkCode(String phone, String code) {
        String sent = otps.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(WRONG_CODE, "wrong verification code");
        }
        otps.remove(phone);
    }

    /** A mission by its id or its name (the app claims by name). */
    public JsonObject mission(String key) {
        for (JsonElement e : data.getAsJsonArray("missions")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsString().equals(key) || m.get("name").getAsString().equals(key)) return m;
        }
        throw new Refusal(BAD_REQUEST, "no such mission: " + key);
    }

    public JsonObject offer(long id) {
        for (JsonElement e : data.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("xbOfferId").getAsLong() == id) return o;
        }
        throw new Refusal(BAD_REQUEST, "no such offer: " + id);
    }

    /** Adds count to the progress of the user's missions of this type (or of this name). */
    public void progress(User user, String taskType, int count) {
        for (JsonElement e : data.getAsJsonArray("missions")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("task_type").getAsString().equals(taskType) || m.get("name").getAsString().equals(taskType)) {
                long id = m.get("id").getAsLong();
                user.progress.put(id, Math.min(m.get("max_progress").getAsInt(), user.progress.getOrDefault(id, 0) + count));
            }
        }
    }

    public JsonObject checkin(User user) {
        long today = today();
        boolean done = user.lastCheckinDay == today;
        int streak = done || user.lastCheckinDay == today - 1 ? user.streak : 0;
        JsonArray coins = data.getAsJsonArray("checkin_coins");
        JsonArray days = new JsonArray();
        for (int i = 0; i < coins.size(); i++) {
            days.add(obj("coin", coins.get(i).getAsLong(), "need_video", 0, "status", i < streak ? 1 : 0));
        }
        return obj("task_list", days, "continue_checkin_day", streak, "today_checkined", done,
                "today_checkin_day", done ? streak : streak % coins.size() + 1, "url", "pages/pop.html?checkin_day=" + streak);
    }

    public JsonObject missions(User user, String group) {
        JsonArray items = new JsonArray();
        boolean allClaimed = true;
        for (JsonElement e : data.getAsJsonArray("missions")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get("group").getAsString().equals(group)) continue;
            long id = m.get("id").getAsLong();
            int max = m.get("max_progress").getAsInt();
            int progress = user.progress.getOrDefault(id, 0);
            long amount = m.get("amount").getAsLong();
            allClaimed &= user.claimed.contains(id);
            JsonArray range = new JsonArray();
            range.add(amount);
            range.add(amount);
            items.add(obj("id", id, "task_type", m.get("task_type").getAsString(), "title", m.get("title").getAsString(),
                    "name", m.get("name").getAsString(), "max_progress", max, "progress", progress, "amount", range,
                    "status", user.claimed.contains(id) ? 2 : progress >= max ? 1 : 0,
                    "reward_item", obj("type", "coin", "name", "coins", "desc", m.get("title").getAsString(), "amount", amount),
                    "third_name", m.get("third_name").getAsString(), "url", m.has("url") ? m.get("url").getAsString() : "",
                    "need_video", m.has("need_video") ? m.get("need_video").getAsInt() : 0,
                    "extra", obj("is_newbie_task", group.equals("newbie") ? 1 : 0, "offer_wall_id", 0)));
        }
        // the newbie section goes once all its rewards are taken; the daily one shows from then on
        if (group.equals("newbie") && allClaimed) items = new JsonArray();
        long secondsLeft = (today() + 1 - dayOffset) * 86400L - System.currentTimeMillis() / 1000;
        return obj("remain_sec", secondsLeft, "task_desc", group, "items", items);
    }

    public JsonObject claim(User user, String key, String group) {
        JsonObject m = mission(key);
        long id = m.get("id").getAsLong();
        // the app claims the extra missions through the endpoint of the section shown with them
        if (!m.get("group").getAsString().equals(group) && !m.get("group").getAsString().equals("extra")) throw new Refusal(BAD_REQUEST, "not a " + group + " mission");
        if (user.claimed.contains(id)) throw new Refusal(ALREADY_DONE, "reward already claimed");
        if (user.progress.getOrDefault(id, 0) < m.get("max_progress").getAsInt()) throw new Refusal(NOT_READY, "mission not finished");
        user.claimed.add(id);
        long amount = m.get("amount").getAsLong();
        earn(user, amount);
        return obj("item", obj("type", "coin", "name", "coins", "desc", m.get("title").getAsString(), "amount", amount,
                "url", "pages/pop.html?bonus=" + amount));
    }

    public JsonObject culture(User user, JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("sons");
        long id = o.get("xbOfferId").getAsLong();
        int sons = o.has("sons") ? o.getAsJsonArray("sons").size() : 0;
        c.addProperty("sonOfferNum", sons);
        c.addProperty("status", user.installed.contains(id) ? 2 : user.offersTaken.contains(id) ? 1 : 0);
        if (user.offersTaken.contains(id)) c.addProperty("takeTime", takeTime(user, id));
        c.addProperty("cur", cash(o.get("coin").getAsLong()));
        c.addProperty("red_dot", user.offersTaken.contains(id) && !user.installed.contains(id) && !user.seen.contains(id) ? 1 : 0);
        c.addProperty("link", "https://play.example/store?id=" + o.get("packageName").getAsString() + "&uid=" + user.uid);
        return c;
    }

    /** When the user took the offer, in seconds; an offer taken without a kept time counts as taken when first asked about. */
    public long takeTime(User user, long id) {
        return user.takenAt.computeIfAbsent(id, k -> System.currentTimeMillis() / 1000);
    }

    /** A taken offer not installed within its expired days from its take time. */
    public boolean expired(User user, long id) {
        return user.offersTaken.contains(id) && !user.installed.contains(id)
                && System.currentTimeMillis() / 1000 >= takeTime(user, id) + offer(id).get("expired").getAsLong() * 86400;
    }

    /** 1 once the user applied to the talent programme, 2 once talent_num friends came with their code, else 0. */
    public int talentLevel(User user) {
        if (user.talent) return 1;
        long invited = users.values().stream().filter(u -> user.inviteCode.equals(u.invitedBy)).count();
        return invited >= data.getAsJsonObject("config").getAsJsonObject("invite_friend").get("talent_num").getAsLong() ? 2 : 0;
    }

    public JsonObject cultureList(User user, Function<Long, Boolean> keep) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("offers")) {
            if (keep.apply(e.getAsJsonObject().get("xbOfferId").getAsLong())) list.add(culture(user, e.getAsJsonObject()));
        }
        return ok("OfferInfos", list);
    }

    public JsonObject account(User user) {
        return obj("nickname", user.nickname, "mobile_phone", user.phone, "email", "", "avatar", "", "gender", "",
                "created_ts", user.createdTs, "gray", obj("offer_info_gray", 0));
    }

    // ----- endpoints

    public void routes() {
        // user server
        routes.put("v1/users/register", c -> {
            if (refuseRegistration != 0) throw new Refusal(refuseRegistration, "registration refused");
            User user = c.num("uid") != 0 ? users.get(c.num("uid")) : null;
            boolean isNew = user == null;
            if (isNew) user = newUser();
            if (!c.str("product").isEmpty()) user.product = c.str("product");
            if (!c.str("country_code").isEmpty()) user.country = c.str("country_code");
            if (!c.str("language").isEmpty()) user.language = c.str("language");
            JsonObject settings = obj("reviewing", data.getAsJsonObject("config").get("audit_switch").getAsBoolean(),
                    "enable_home_cashout_guide", true,
                    "login_methods", gson.toJsonTree(List.of("google", "facebook", "mobile_phone")),
                    "share_channels", gson.toJsonTree(List.of("facebook", "whatsapp", "link")),
                    "enable_floating_window", true, "enable_floating_window_privilege_guide", true,
                    // no own host suffix: the app keeps its built-in one; the ad SDK host is only stored by the app
                    "sdk_domain", obj("base", "", "fenreria", baseUrl()));
            return ok("data", obj("uid", user.uid, "country_code", user.country, "product", user.product,
                    "language", user.language, "is_new_uid", isNew ? 1 : 0, "app_settings", settings));
        });
        routes.put("v1/users/keep_alive", c -> {
            c.user();
            // a device that reports a VPN is refused with the VPN code
            JsonObject device = c.body.has("device_info") && c.body.get("device_info").isJsonObject() ? c.body.getAsJsonObject("device_info") : null;
            if (device != null && device.has("vpn_info") && device.get("vpn_info").isJsonArray() && device.getAsJsonArray("vpn_info").size() > 0) {
                throw new Refusal(VPN, "vpn not allowed");
            }
            return ok();
        });
        routes.put("v1/users/report_data", c -> report(c));
        routes.put("v1/users/report_deeplink", c -> report(c));
        routes.put("v1/otp/send", c -> {
            String phone = c.str("phone");
            if (phone.length() < 5) throw new Refusal(BAD_REQUEST, "invalid phone number or address");
            String code = String.format("%06d", random.nextInt(1_000_000));
            otps.put(phone, code);
            // The code is only printed to standard output, so a test reads it from there; a real
            // backend has to get it to the phone for the user to enter it.
            System.out.println("[backend] verification code for " + phone + ": " + code);
            return ok();
        });
        routes.put("v1/otp/verify", c -> {
            checkCode(c.str("phone"), c.str("code"));
            otps.put(c.str("phone"), c.str("code")); // a rebind hands the verified code in again
            return ok();
        });
        routes.put("v1/accounts/bind", c -> {
            User user = c.account();
            JsonObject info = c.body.getAsJsonObject("phone_info");
            if (info == null) throw new Refusal(BAD_REQUEST, "no phone");
            String phone = info.get("phone").getAsString();
            // the new number's code comes as password; a rebind adds the stored number's code
            checkCode(phone, text(info, "password"));
            if (info.has("code") && !info.get("code").isJsonNull()) checkCode(String.valueOf(user.phone), info.get("code").getAsString());
            Long owner = accounts.get("phone:" + phone);
            if (owner != null && owner != user.uid) throw new Refusal(BAD_REQUEST, "phone bound to another account");
            if (user.phone != null) accounts.remove("phone:" + user.phone);
            user.phone = phone;
            accounts.put("phone:" + phone, user.uid);
            return ok();
        });
        routes.put("v1/accounts/logout", c -> {
            User user = c.account();
            tokens.remove(user.token);
            user.token = null;
            return ok();
        });
        routes.put("v1/config/get_tabs", c -> ok("data", data.get("tabs")));
        routes.put("v1/popup/query", c -> {
            // a tab's pop-up once per user, when the tab shows or is switched to
            User user = c.user();
            JsonElement popup = "close".equals(c.str("action")) ? null : data.getAsJsonObject("popups").get(c.str("tab"));
            return popup == null || !user.popupsShown.add(c.str("tab")) ? ok() : ok("data", popup);
        });

        // task server
        routes.put("v1/sdk/tasks/get_info", c -> {
            User user = c.user();
            JsonObject cur = data.getAsJsonObject("currency").deepCopy();
            cur.addProperty("currency_text", cash(user.coins));
            boolean newbieLeft = false;
            for (JsonElement e : data.getAsJsonArray("missions")) {
                JsonObject m = e.getAsJsonObject();
                newbieLeft |= m.get("group").getAsString().equals("newbie") && !user.claimed.contains(m.get("id").getAsLong());
            }
            // the newbie tasks run for three days from registration
            long remain = Math.max(0, 3 * 86400 - (System.currentTimeMillis() / 1000 - user.createdTs));
            return ok("data", obj("show_newbie_task_banner", newbieLeft, "remain_sec", newbieLeft ? remain : 0,
                    "currency", cur, "cash_coin", user.coins));
        });
        routes.put("v1/sdk/tasks/checkin/query", c -> ok("data", checkin(c.user())));
        routes.put("v1/sdk/tasks/checkin/reward", c -> {
            User user = c.user();
            long today = today();
            if (user.lastCheckinDay == today) throw new Refusal(ALREADY_DONE, "already checked in today");
            JsonArray coins = data.getAsJsonArray("checkin_coins");
            user.streak = (user.lastCheckinDay == today - 1 ? user.streak % coins.size() : 0) + 1;
            user.lastCheckinDay = today;
            earn(user, coins.get(user.streak - 1).getAsLong());
            return ok("data", checkin(user));
        });
        for (String group : new String[]{"newbie", "daily", "extra"}) {
            routes.put("v1/sdk/tasks/" + group + "/query", c -> ok("data", missions(c.user(), group)));
            routes.put("v1/sdk/tasks/" + group + "/reward", c -> ok("data", claim(c.user(), c.str("task_id"), group)));
            routes.put("v1/sdk/tasks/" + group + "/inc_progress", c -> {
                progress(c.user(), c.str("task_type"), (int) Math.max(1, c.num("count")));
                return ok("data", new JsonObject());
            });
        }
        routes.put("v1/sdk/tasks/qa/query", c -> {
            c.user();
            return ok("data", obj("question", data.get("questions")));
        });
        routes.put("v1/sdk/tasks/qa/submit", c -> {
            User user = c.user();
            JsonArray answers = c.body.getAsJsonArray("answers");
            if (answers == null || answers.size() < data.getAsJsonArray("questions").size()) {
                throw new Refusal(BAD_REQUEST, "answer every question");
            }
            for (JsonElement a : answers) {
                JsonArray chosen = a.getAsJsonObject().getAsJsonArray("answers");
                if (chosen == null || chosen.size() == 0) throw new Refusal(BAD_REQUEST, "answer every question");
            }
            progress(user, "questionnaire", 1);
            return ok();
        });
        routes.put("v1/sdk/tasks/duration/query", c -> {
            c.user();
            return ok("data", data.get("duration"));
        });
        routes.put("v1/sdk/tasks/duration/reward", c -> {
            User user = c.user();
            JsonObject duration = data.getAsJsonObject("duration");
            long now = System.currentTimeMillis();
            if (now - user.durationRewardAt < duration.get("duration").getAsLong() * 1000)
                throw new Refusal(TOO_EARLY, "come back when the time is up");
            user.durationRewardAt = now;
            long bonus = duration.get("bonus").getAsLong();
            earn(user, bonus);
            progress(user, "play_game", 1);
            return ok("data", obj("url", "pages/pop.html?bonus=" + bonus, "bonus_value", String.valueOf(bonus)));
        });
        routes.put("v1/sdk/tasks/rewarded_video/query", c -> ok("data", video(c.user(), c.str("task_id"), c.str("rewarded_video_source"))));
        routes.put("v1/tasks/video_earn/query", c -> {
            User user = c.user();
            JsonObject cfg = data.getAsJsonObject("video_earn");
            int max = cfg.get("max_reward").getAsInt();
            long next = user.lastVideoAt + cfg.get("interval_sec").getAsLong() * 1000;
            long wait = Math.max(0, (next - System.currentTimeMillis()) / 1000);
            return ok("data", obj("enable", videosToday(user) < max, "next_reward_ts", next / 1000, "remain", max - user.videosToday,
                    "remain_sec", wait, "max_reward", max));
        });
        routes.put("v1/tasks/video_earn/reward", c -> ok("data", video(c.user(), c.str("task_id"), "video_earn")));
        routes.put("v1/tasks/video_callback", c -> {
            User user = c.user();
            JsonObject info = JsonParser.parseString(c.str("callback_info")).getAsJsonObject();
            if (info.get("user_id").getAsLong() != user.uid || !info.get("signature").getAsString().equals(sign(info))) {
                throw new Refusal(BAD_REQUEST, "bad callback");
            }
            JsonObject cfg = data.getAsJsonObject("video_earn");
            if (videosToday(user) >= cfg.get("max_reward").getAsInt()) throw new Refusal(ALREADY_DONE, "no more video rewards today");
            long coins = cfg.get("coins").getAsLong();
            user.videosToday++;
            user.lastVideoAt = System.currentTimeMillis();
            earn(user, coins);
            progress(user, "watch_video", 1);
            return ok("data", obj("rewarded_name", "coins", "rewarded_value", String.valueOf(coins), "rewarded_type", "coin",
                    "source", c.str("source"), "url", "pages/pop.html?bonus=" + coins));
        });
        routes.put("v1/tasks/experience_duration/query", c -> {
            User user = c.user();
            long id = c.num("offerId");
            JsonObject o = offer(id);
            return ok("data", obj("completed_time", user.playSeconds.getOrDefault(id, 0L), "list", timers(user, o)));
        });
        routes.put("v1/tasks/experience_duration/inc_progress", c -> {
            User user = c.user();
            long id = c.num("offerId");
            JsonObject o = offer(id);
            if (!user.offersTaken.contains(id)) throw new Refusal(NOT_READY, "offer not taken");
            long before = user.playSeconds.getOrDefault(id, 0L), played = before + c.num("duration");
            user.playSeconds.put(id, played);
            progress(user, "play_game", (int) Math.max(1, c.num("duration") / 60));
            // the report that reaches a level pays it; the next level is the first not yet done (the last once all are)
            long paid = 0;
            JsonObject next = null;
            for (JsonElement e : timers(user, o)) {
                JsonObject level = e.getAsJsonObject();
                long need = level.get("need_experience_time").getAsLong();
                if (before < need && played >= need) paid += level.get("reward_coin").getAsLong();
                if (next == null || next.get("status").getAsInt() > 0) next = level;
            }
            earn(user, paid);
            if (next != null) {
                next.addProperty("last_reward_coin", paid);
                next.addProperty("time_interval", Math.max(0, next.get("need_experience_time").getAsLong() - played));
            }
            return ok("data", obj("next_task", next));
        });

        // kapi / offer servers
        routes.put("api/cashants/v1/init", c -> {
            User user = c.user();
            // the offer wall's web pages on this server, under the user's session path
            String link = baseUrl() + "offerwall/" + user.uid;
            return obj("code", OK, "msg", "ok", "link", link, "cache_link", gson.toJsonTree(List.of(link + "?cache=1")));
        });
        routes.put("api/cashants/v1/list", c -> cultureList(c.user(), id -> true));
        routes.put("api/cashants/v1/recommended_list", c -> {
            User user = c.user();
            return cultureList(user, id -> !user.offersTaken.contains(id));
        });
        routes.put("api/cashants/v1/user_offers", c -> {
            User user = c.user();
            return cultureList(user, id -> user.offersTaken.contains(id) && !user.installed.contains(id) && !expired(user, id));
        });
        routes.put("api/cashants/v1/completed_list", c -> {
            User user = c.user();
            return cultureList(user, user.installed::contains);
        });
        routes.put("api/ggw_offer/v1/expired_offers", c -> {
            User user = c.user();
            return cultureList(user, id -> expired(user, id));
        });
        routes.put("api/cashants/v1/subtasks", c -> {
            User user = c.user();
            JsonObject o = offer(c.num("parentId"));
            JsonObject sons = new JsonObject();
            for (JsonElement e : o.getAsJsonArray("sons")) {
                JsonObject son = e.getAsJsonObject();
                String type = son.get("offerType").getAsString();
                if (!sons.has(type)) sons.add(type, new JsonArray());
                JsonObject s = son.deepCopy();
                s.addProperty("status", user.installed.contains(o.get("xbOfferId").getAsLong()) ? 1 : 0);
                sons.getAsJsonArray(type).add(s);
            }
            // the play tasks and the charge card open where the offer has them, while it has not expired for the user
            boolean open = !expired(user, o.get("xbOfferId").getAsLong());
            return ok("data", obj("parent", culture(user, o), "sons", sons, "refresh", false,
                    "main_lock", open && sons.has("CPL-PLAY") ? 1 : 0, "charge_lock", open && sons.has("CPL-CHARGE") ? 1 : 0));
        });
        routes.put("api/cashants/v1/take_task", c -> {
            User user = c.account();
            long id = c.offerId();
            offer(id);
            if (!user.offersTaken.add(id)) throw new Refusal(ALREADY_DONE, "task already taken");
            user.takenAt.put(id, System.currentTimeMillis() / 1000);
            return ok();
        });
        routes.put("api/cashants/v1/del_red_dot", c -> {
            c.user().seen.add(c.offerId());
            return ok();
        });
        routes.put("api/cashants/v1/user_info", c -> {
            User user = c.user();
            long expired = user.offersTaken.stream().filter(id -> expired(user, id)).count();
            long inProgress = user.offersTaken.stream().filter(id -> !user.installed.contains(id)).count() - expired;
            long today = user.earned.getOrDefault(today(), 0L);
            return ok("data", obj("userId", user.uid, "nickname", user.nickname, "balance", String.valueOf(user.coins),
                    "currency", cash(user.coins), "inProgressNum", inProgress, "expiredNum", expired, "completedNum", user.installed.size(),
                    "inviteCode", user.inviteCode, "talent", talentLevel(user), "invitePeopleCode", user.invitedBy, "isDistribute", false,
                    "redDotNum", user.offersTaken.stream().filter(id -> !user.installed.contains(id) && !expired(user, id) && !user.seen.contains(id)).count(),
                    "todayCoin", String.valueOf(today), "todayCur", cash(today)));
        });
        routes.put("api/cashants/v1/home", c -> {
            c.user();
            return ok("data", data.get("home"));
        });
        routes.put("api/cashants/v1/world_info", c -> {
            User user = c.user();
            JsonArray lines = new JsonArray();
            for (User u : users.values()) {
                if (u.coins > 0 && lines.size() < 5) lines.add("User " + u.uid + " earned " + cash(u.coins));
            }
            return ok("userOffers", lines);
        });
        routes.put("api/cashants/v1/confs", c -> {
            JsonObject config = data.getAsJsonObject("config");
            String type = c.str("type");
            if (!type.isEmpty() && config.has(type)) config = obj(type, config.get(type));
            return ok("config", config);
        });
        routes.put("api/cashants/v1/login", c -> {
            String platform = c.str("platform");
            JsonObject extra = c.body.has("data") && c.body.get("data").isJsonObject() ? c.body.getAsJsonObject("data") : new JsonObject();
            String id;
            // a Facebook sign-in sends its Graph profile: the account is its id, the nickname its name (a Google one its profileObj's)
            JsonObject graph = extra.has("graph_object") && extra.get("graph_object").isJsonObject() ? extra.getAsJsonObject("graph_object") : new JsonObject();
            JsonObject profile = extra.has("profileObj") && extra.get("profileObj").isJsonObject() ? extra.getAsJsonObject("profileObj") : graph;
            if ("mobile_phone".equals(platform)) {
                String phone = text(extra, "mobile_phone");
                checkCode(phone, text(extra, "otp_code"));
                id = "phone:" + phone;
            } else {
                String external = text(graph, "id");
                for (String key : new String[]{"google_user_id", "user_id", "id", "access_token", "id_token"}) {
                    if (external.isEmpty()) external = text(extra, key);
                }
                if (platform.isEmpty() || external.isEmpty()) throw new Refusal(BAD_REQUEST, "no account to sign in");
                id = platform + ":" + external;
            }
            Long uid = accounts.get(id);
            boolean first = uid == null;
            User user;
            if (first) {
                User device = users.get(c.num("uid"));
                user = device != null && device.account == null ? device : newUser();
                user.account = id;
                if (user.nickname == null) user.nickname = text(profile, "name").isEmpty() ? "Player " + user.uid : text(profile, "name");
                if (id.startsWith("phone:")) user.phone = id.substring(6);
                accounts.put(id, user.uid);
            } else {
                user = users.get(uid);
            }
            progress(user, "login", 1);
            String token = issueToken(user);
            return ok("data", obj("secret", obj("uid", user.uid, "access_token", token,
                            "expired_ts", System.currentTimeMillis() / 1000 + 30L * 86400),
                    "account", account(user), "is_first_login", first ? 1 : 0));
        });
        routes.put("api/cashants/v1/invite_code", c -> {
            User user = c.account();
            String code = c.str("invite_code").trim().toUpperCase();
            if (user.invitedBy != null) throw new Refusal(INVITE_CODE_USED, "invite code already filled in");
            User inviter = null;
            for (User u : users.values()) if (u.inviteCode.equals(code)) inviter = u;
            if (inviter == user) throw new Refusal(OWN_INVITE_CODE, "own invite code");
            if (inviter == null) throw new Refusal(BAD_INVITE_CODE, "invalid invite code");
            user.invitedBy = code;
            progress(inviter, "invite", 1);
            return ok();
        });
        routes.put("api/cashants/v2/invite_level_info", c -> {
            User user = c.user();
            long invited = users.values().stream().filter(u -> user.inviteCode.equals(u.invitedBy)).count();
            return ok("data", obj("level", invited >= 5 ? 2 : invited > 0 ? 1 : 0, "percent", Math.min(100, invited * 20), "trainee_count", invited));
        });
        routes.put("api/cashants/v2/invite_history_summary", c -> {
            User user = c.user();
            long invited = users.values().stream().filter(u -> user.inviteCode.equals(u.invitedBy)).count();
            long reward = data.getAsJsonObject("config").getAsJsonObject("invite_friend").getAsJsonObject("reward_amount").get("ordinary_people").getAsLong();
            return ok("data", obj("cur", cash(invited * reward), "summary", invited * reward, "per_cur", cash(reward), "trainee_count", invited,
                    "banner_url", "img/invite.png"));
        });
        routes.put("api/cashants/v1/coin_to_cur", c -> obj("code", OK, "msg", "ok", "cur", cash(offer(c.num("offerId")).get("coin").getAsLong())));
        routes.put("api/cashants/v1/submit", c -> {
            User user = c.account();
            if (c.str("content").trim().isEmpty()) throw new Refusal(BAD_REQUEST, "empty content");
            user.feedback.add(c.str("task_type") + ": " + c.str("content"));
            return ok();
        });
        routes.put("api/cashants/v1/light_up_talent", c -> {
            User user = c.account();
            // an application gives a contact; a talent asks for the group again without one
            if (c.str("zalo").trim().isEmpty() && !user.talent) throw new Refusal(BAD_REQUEST, "no contact given");
            if (!user.talent) user.feedback.add("talent: " + c.str("zalo"));
            user.talent = true;
            JsonObject group = data.getAsJsonObject("talent_group").deepCopy();
            group.addProperty("code", OK);
            group.addProperty("msg", "ok");
            return group;
        });
        routes.put("api/cashants/v1/app_share_tasks", c -> {
            User user = c.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("share_tasks")) {
                JsonObject t = e.getAsJsonObject();
                long id = t.get("id").getAsLong();
                String code = Long.toString(user.uid, 36) + Long.toString(id, 36);
                list.add(obj("id", id, "title", t.get("title").getAsString(), "teaser", t.get("teaser").getAsString(),
                        "received", user.shareTasks.contains(id), "endDay", "7",
                        "parentOfferInfo", obj("id", id, "offerId", id, "appName", t.get("appName").getAsString(),
                                "backgroundColor", "#1E88E5", "slogan", t.get("teaser").getAsString(),
                                "taskRules", "Share your link", "rewardRules", t.get("coins").getAsLong() + " coins a friend"),
                        "userOfferLink", shareLink(user, t),
                        "userOfferShortLink", user.shareTasks.contains(id) ? baseUrl() + "s/" + code : null));
            }
            return ok("appOffers", list);
        });
        routes.put("api/cashants/v1/take_app_share_task", c -> {
            User user = c.account();
            long id = c.num("id") != 0 ? c.num("id") : c.num("offerId");
            for (JsonElement e : data.getAsJsonArray("share_tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("id").getAsLong() != id) continue;
                user.shareTasks.add(id);
                String link = shareLink(user, t);
                String code = Long.toString(user.uid, 36) + Long.toString(id, 36);
                shortLinks.put(code, link);
                return ok("data", obj("link", link, "shortLink", baseUrl() + "s/" + code));
            }
            throw new Refusal(BAD_REQUEST, "no such share task");
        });
        routes.put("api/cashants/v1/app_share_task_dashboard", c -> {
            User user = c.user();
            JsonArray tasks = new JsonArray();
            int clicks = 0;
            for (JsonElement e : data.getAsJsonArray("share_tasks")) {
                JsonObject t = e.getAsJsonObject();
                long id = t.get("id").getAsLong();
                if (!user.shareTasks.contains(id)) continue;
                String code = Long.toString(user.uid, 36) + Long.toString(id, 36);
                int n = shortLinkClicks.getOrDefault(code, 0);
                clicks += n;
                tasks.add(obj("offerId", id, "title", t.get("title").getAsString(), "appName", t.get("appName").getAsString(),
                        "link", shareLink(user, t), "shortLink", baseUrl() + "s/" + code));
            }
            return obj("code", OK, "msg", "ok", "tasks", tasks, "offerNum", tasks.size(), "clickNum", clicks, "earning", "0");
        });
        routes.put("api/cashants/v1/feedback", c -> {
            User user = c.user();
            if (c.str("content").trim().isEmpty()) throw new Refusal(BAD_REQUEST, "empty feedback");
            user.feedback.add(c.str("feedback_type") + ": " + c.str("content") + " " + c.str("image_url") + " " + c.str("contact"));
            return ok();
        });
        // the rate-us pop-up: for a user with 1000 coins who has not answered it
        routes.put("api/cashants/v1/evaluation_pop_up", c -> {
            User user = c.user();
            return obj("code", OK, "msg", "ok", "needPop", user.coins >= 1000 && !user.evaluated);
        });
        routes.put("api/cashants/v1/evaluation_completed", c -> {
            c.user().evaluated = true;
            return ok();
        });
        routes.put("api/ggw_cb/v1/user_install", c -> {
            User user = c.user();
            long id = c.offerId();
            if (!user.offersTaken.contains(id)) throw new Refusal(NOT_READY, "offer not taken");
            if (user.installed.add(id)) {
                earn(user, offer(id).get("coin").getAsLong());
                progress(user, "offer_install", 1);
            }
            return ok();
        });
        routes.put("api/ggw_cb/v1/day2_retention", c -> report(c));
        routes.put("api/stat", c -> report(c));
        // games server
        routes.put("game/file/upload", c -> {
            byte[] file = multipartFile(c);
            if (file.length == 0) throw new Refusal(BAD_REQUEST, "no file");
            String name = md5(file) + ".png";
            files.put(name, file);
            return obj("code", 200, "msg", "ok", "data", baseUrl() + "files/" + name);
        });
    }

    public static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** Records a report as sent: its path, query string and body. */
    public JsonObject report(Call c) {
        reports.add(c.path + (c.query == null ? "" : "?" + c.query) + " " + c.sent);
        return ok();
    }

    public String shareLink(User user, JsonObject task) {
        String link = task.get("link").getAsString();
        return link + (link.contains("?") ? "&" : "?") + "ref=" + user.inviteCode;
    }

    /** The offer's play levels (its CPL-PLAY sub-tasks), each done once the user's play seconds reach its play_time. */
    public JsonArray timers(User user, JsonObject offer) {
        long played = user.playSeconds.getOrDefault(offer.get("xbOfferId").getAsLong(), 0L);
        JsonArray list = new JsonArray();
        for (JsonElement e : offer.getAsJsonArray("sons")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("offerType").getAsString().equals("CPL-PLAY")) continue;
            long need = s.get("play_time").getAsLong();
            list.add(obj("reward_event_id", s.get("xbOfferId").getAsLong(), "status", played >= need ? 1 : 0, "name", s.get("offerType").getAsString(),
                    "title", s.get("title").getAsString(), "reward_coin", s.get("coin").getAsLong(), "need_experience_time", need));
        }
        return list;
    }

    /** A rewarded video the user may watch: the callback the app reports to when it finishes. */
    public JsonObject video(User user, String taskId, String source) {
        JsonObject info = obj("task_id", taskId, "timestamp", System.currentTimeMillis() / 1000, "user_id", user.uid, "source", source);
        info.addProperty("signature", sign(info));
        long coins = data.getAsJsonObject("video_earn").get("coins").getAsLong();
        return obj("item", obj("from", source, "source", source, "name", "coins", "placement", source, "amount", coins,
                "type", "coin", "rewarded_video_bonus", obj("callback_url", baseUrl() + "v1/tasks/video_callback",
                        "callback_info", info.toString())));
    }

    /** The user's videos paid on today(): the count starts anew on another day. */
    public int videosToday(User user) {
        if (user.videoDay != today()) user.videosToday = 0;
        user.videoDay = today();
        return user.videosToday;
    }

    public String sign(JsonObject info) {
        return md5((info.get("task_id").getAsString() + "|" + info.get("timestamp").getAsLong() + "|"
                + info.get("user_id").getAsLong() + "|" + System.identityHashCode(this)).getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of the multipart body's file part. */
    public static byte[] multipartFile(Call c) {
        String type = c.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return new byte[0];
        String body = new String(c.raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return new byte[0];
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
