// Stand-in for the ad SDK's ad server (an ad service can't be had): answers the SDK's ad queries
// on 127.0.0.1 from an in-memory inventory of ad units, with an ad whose image and short video it
// serves itself, and keeps the ad queries, reports, tracking calls and feedback it receives. Its
// handler can be mounted in another server; start() runs it on its own HTTPS server (the SDK's
// URLs are https), with a self-signed certificate made by the JDK's keytool, which trust()
// makes this JVM's HTTPS clients accept.
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class AdService implements HttpHandler {
    /** Ad formats of the inventory, with the ad_type code the SDK maps to an ad object. */
    public static final String SPLASH = "19";
    public static final String INTERSTITIAL = "7";
    public static final String REWARDED = "8";
    public static final String VAST = "29";
    /** Every rewarded ad type the SDK reads: its plain video, the types with start, mid and end pop-ups, and VAST. */
    public static final List<String> REWARDED_TYPES = List.of(REWARDED, "9", "10", "11", "12", "201", VAST);
    public static final String BANNER = "3";
    public static final String INTERACTIVE = "interactive";
    public static final String POPUP = "popup";

    /** widget/unit id -> format */
    public final Map<String, String> units = new LinkedHashMap<>();
    /** every report, tracking call and feedback received, as "path?query body" */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** the parameters of every ad query received */
    public final List<Map<String, String>> queries = Collections.synchronizedList(new ArrayList<>());

    public HttpsServer server;
    public SSLContext ssl;

    public AdService() {
        // the app's own widget ids: splash, popup banner, interactive icon
        units.put("5141", SPLASH);
        units.put("2470", POPUP);
        units.put("2529", INTERACTIVE);
    }

    public synchronized AdService addUnit(String id, String format) {
        units.put(id, format);
        return this;
    }

    public synchronized AdService removeUnit(String id) {
        units.remove(id);
        return this;
    }

    /** "127.0.0.1:port" of the running server. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public static AdService start() throws Exception {
        AdService service = new AdService();
        service.ssl = selfSignedContext();
        service.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.server.setHttpsConfigurator(new HttpsConfigurator(service.ssl));
        service.server.createContext("/", service);
        service.server.setExecutor(Executors.newCachedThreadPool());
        service.server.start();
        return service;
    }

    /** Makes this JVM's HTTPS clients accept the server's certificate. */
    public void trust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
    }

    public static SSLContext selfSignedContext() throws Exception {
        File ks = File.createTempFile("adservice", ".p12");
        ks.delete();
        ks.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "adservice", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "adservice")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "adservice".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "adservice".toCharArray());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("adservice", store.getCertificate("adservice"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] bodyBytes = ex.getRequestBody().readAllBytes();
        String body = new String(bodyBytes, StandardCharsets.UTF_8);
        Map<String, String> params = params(query, body);
        String base = "https://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/ad/image.png")) {
                send(ex, 200, "image/png", image());
            } else if (path.equals("/ad/video.mp4")) {
                send(ex, 200, "video/mp4", video());
            } else if (path.equals("/advert/preload")) {
                String wid = params.get("wid");
                String format = format(wid);
                json(ex, format == null ? noAd(wid) : ok("tag", wid + "-" + format, "url", base + "/ad/video.mp4"));
            } else if (path.startsWith("/advert/report") || path.startsWith("/advert/track")
                    || path.startsWith("/advert/event") || path.startsWith("/vast/track")) {
                received.add(path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
                json(ex, ok());
            } else if (path.equals("/api/feedback/content/list")) {
                json(ex, feedback());
            } else if (path.startsWith("/api/feedback")) {
                received.add(path + " " + body);
                json(ex, ok());
            } else if (path.equals("/ad/landing")) {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body style=\"background:#1E88E5\">"
                        + "<h1>Ad</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/vast/tag.xml")) {
                send(ex, 200, "application/xml", vast(base, params.get("sid")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/advert/") || path.startsWith("/api/ig/sdk/")) {
                queries.add(params);
                json(ex, answer(path, params, base));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized String format(String wid) {
        return wid == null ? null : units.get(wid);
    }

    /** The ad query of path for the widget id in params: an ad of the unit's format, or no ad. */
    public JsonObject answer(String path, Map<String, String> params, String base) {
        String wid = params.get("wid") != null ? params.get("wid") : params.get("widgetId");
        String format = format(wid);
        String wanted = path.endsWith("/splash") ? SPLASH
                : path.endsWith("/interstitial") ? INTERSTITIAL
                : path.endsWith("/rewarded_video") ? REWARDED
                : path.endsWith("/native") ? BANNER
                : path.contains("/popupbanner/") ? POPUP
                : path.startsWith("/api/ig/sdk/query") ? INTERACTIVE : null;
        boolean fits = format != null && (format.equals(wanted)
                || (REWARDED.equals(wanted) && REWARDED_TYPES.contains(format)));
        if (!fits) {
            return noAd(wid);
        }
        String sid = UUID.randomUUID().toString();
        if (INTERACTIVE.equals(format) || POPUP.equals(format)) {
            return interactive(path, base, sid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sid", sid);
        data.addProperty("type", "ssp");
        data.addProperty("source", "ssp");
        data.addProperty("placement_id", wid);
        data.addProperty("ad_type", format);
        data.addProperty("click_id", sid);
        data.addProperty("cri", "unit:" + wid);
        data.add("click_urls", strings(base + "/advert/track?ev=click&sid=" + sid));
        JsonObject slot = new JsonObject();
        slot.addProperty("id", sid + "-1");
        slot.add("urls", strings(base + "/advert/track?ev=imp&sid=" + sid));
        JsonArray slots = new JsonArray();
        slots.add(slot);
        data.add("slots", slots);
        data.add("object", adObject(format, base, sid));
        JsonObject resp = ok();
        resp.add("data", data);
        return resp;
    }

    public JsonObject adObject(String format, String base, String sid) {
        JsonArray assets = new JsonArray();
        assets.add(asset(1, text("Ad " + sid.substring(0, 8))));
        assets.add(asset(8, text("A plain ad served by the local ad service")));
        JsonObject button = text("Open");
        button.addProperty("stroke", "#1E88E5");
        assets.add(asset(3, button));
        JsonObject icon = new JsonObject();
        icon.addProperty("image", base + "/ad/image.png");
        assets.add(asset(17, icon));
        JsonObject image = new JsonObject();
        image.addProperty("url", base + "/ad/image.png");
        image.addProperty("w", 64);
        image.addProperty("h", 96);
        JsonArray list = new JsonArray();
        list.add(image);
        JsonObject images = new JsonObject();
        images.add("images", list);
        JsonObject video = new JsonObject();
        video.addProperty("url", base + "/ad/video.mp4");
        video.addProperty("duration", 5);
        video.addProperty("w", 64);
        video.addProperty("h", 96);
        video.addProperty("autoplay", true);
        video.addProperty("cover", base + "/ad/image.png");
        if (VAST.equals(format)) {
            JsonObject vast = new JsonObject();
            vast.addProperty("vasttag", base + "/vast/tag.xml?sid=" + sid);
            vast.addProperty("duration", 5);
            vast.addProperty("w", 64);
            vast.addProperty("h", 96);
            vast.addProperty("cover", base + "/ad/image.png");
            assets.add(asset(6, vast));
        } else if (SPLASH.equals(format) || BANNER.equals(format)) {
            assets.add(asset(4, images));
            assets.add(asset(2, text("Ad")));
            assets.add(asset(23, text("Local ad service")));
        } else {
            assets.add(asset(4, images));
            assets.add(asset(6, video));
            JsonObject count = new JsonObject();
            count.addProperty("interval", 5);
            assets.add(asset(22, count));
            if ("201".equals(format)) {
                // the pop-up page type 201 shows over its video
                JsonObject popup = new JsonObject();
                popup.addProperty("link", base + "/ad/landing?sid=" + sid);
                assets.add(asset(29, popup));
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("url", base + "/ad/landing?sid=" + sid);
        link.addProperty("landingtype", 1);
        JsonObject obj = new JsonObject();
        obj.add("assets", assets);
        obj.add("link", link);
        return obj;
    }

    /** The interactive formats' answers: an icon ad, rotating icons (v2), or a popup page. */
    public JsonObject interactive(String path, String base, String sid) {
        JsonObject resp = ok();
        String track = base + "/advert/track?sid=" + sid + "&ev=";
        if (path.contains("/popupbanner/")) {
            resp.addProperty("url", base + "/ad/landing?sid=" + sid);
            resp.addProperty("type", 0);
        } else if (path.endsWith("/v2")) {
            JsonArray icons = new JsonArray();
            for (int i = 0; i < 2; i++) {
                JsonObject icon = new JsonObject();
                icon.addProperty("img", base + "/ad/image.png?i=" + i);
                icon.add("tracker", tracker(track + "icon" + i + "_"));
                icons.add(icon);
            }
            resp.add("icons", icons);
            resp.addProperty("interval", 10);
            resp.addProperty("link", base + "/ad/landing?sid=" + sid);
            resp.addProperty("link_type", 0);
            resp.add("tracker", tracker(track));
        } else {
            resp.addProperty("icon_url", base + "/ad/image.png");
            resp.addProperty("landing_url", base + "/ad/landing?sid=" + sid);
            resp.addProperty("impression_url", track + "imp");
            resp.addProperty("click_url", track + "click");
        }
        return resp;
    }

    public static JsonObject tracker(String prefix) {
        JsonObject t = new JsonObject();
        t.addProperty("view_url", prefix + "view");
        t.addProperty("click_url", prefix + "click");
        t.addProperty("close_url", prefix + "close");
        return t;
    }

    public String vast(String base, String sid) {
        return "<VAST version=\"3.0\"><Ad id=\"" + sid + "\"><InLine><AdSystem>local</AdSystem>"
                + "<AdTitle>local</AdTitle><Impression><![CDATA[" + base + "/vast/track?ev=imp&sid=" + sid
                + "]]></Impression><Creatives><Creative><Linear><Duration>00:00:05</Duration>"
                + "<TrackingEvents><Tracking event=\"complete\"><![CDATA[" + base + "/vast/track?ev=complete&sid="
                + sid + "]]></Tracking></TrackingEvents><VideoClicks><ClickThrough><![CDATA[" + base
                + "/ad/landing?sid=" + sid + "]]></ClickThrough></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" "
                + "type=\"video/mp4\" width=\"64\" height=\"96\"><![CDATA[" + base + "/ad/video.mp4]]>"
                + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    public JsonObject feedback() {
        JsonArray items = new JsonArray();
        String[] reasons = {"Not interested", "Seen too often", "Inappropriate"};
        for (int i = 0; i < reasons.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("identify", "reason" + (i + 1));
            item.addProperty("title", reasons[i]);
            items.add(item);
        }
        JsonObject resp = ok();
        resp.add("data", items);
        return resp;
    }

    public static JsonObject asset(int id, JsonObject data) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.add("data", data);
        return a;
    }

    public static JsonObject text(String text) {
        JsonObject t = new JsonObject();
        t.addProperty("text", text);
        t.addProperty("color", "#FFFFFF");
        return t;
    }

    public static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    public static JsonObject ok(String... keysAndValues) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    public static JsonObject noAd(String wid) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 3001);
        o.addProperty("msg", "no ad for " + wid);
        return o;
    }

    /** Query and body parameters: a JSON object body, or a form body. */
    public static Map<String, String> params(String query, String body) {
        Map<String, String> map = new LinkedHashMap<>();
        form(query, map);
        String b = body == null ? "" : body.trim();
        if (b.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (RuntimeException ignore) {
            }
        } else {
            form(b, map);
        }
        return map;
    }

    public static void form(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A 64x96 solid blue PNG. */
    public static byte[] image() throws IOException {
        BufferedImage img = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E, 0x88, 0xE5));
        g.fillRect(0, 0, 64, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A short MP4 placeholder: the ftyp and a movie header of 5 s with no media samples (players
     * report its duration; there is no picture to decode).
     */
    public static byte[] video() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", concat(ascii("isom"), int32(512), ascii("isomiso2mp41")));
        byte[] mvhd = new byte[100];
        put32(mvhd, 12, 1000);       // timescale
        put32(mvhd, 16, 5000);       // duration: 5 s
        put32(mvhd, 20, 0x00010000); // rate 1.0
        mvhd[24] = 0x01;             // volume 1.0
        put32(mvhd, 36, 0x00010000); // matrix
        put32(mvhd, 52, 0x00010000);
        put32(mvhd, 68, 0x40000000);
        put32(mvhd, 96, 1);          // next track id
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd);
        box(out, "moov", moov.toByteArray());
        return out.toByteArray();
    }

    public static void box(ByteArrayOutputStream out, String type, byte[] payload) {
        out.writeBytes(int32(payload.length + 8));
        out.writeBytes(ascii(type));
        out.writeBytes(payload);
    }

    public static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] int32(int v) {
        byte[] b = new byte[4];
        put32(b, 0, v);
        return b;
    }

    public static void put32(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    public static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
