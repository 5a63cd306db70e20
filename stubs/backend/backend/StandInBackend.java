// Stands in for the app's backend servers (the *.php endpoints on tv-portal.example, tvservice.example, tv-channels.example,
// service.example, app.vendor.example; the connection check on google.com / vendor.example; stream files and images).
package backend;

import app.channel.crypto.ChannelCipher;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * HTTPS on 127.0.0.1:443 (stubs/hosts maps the app's host names here; stubs/standin-server.p12 names them all).
 * Answers are computed from stubs/backend/data.json (kept in memory: new users and favourites change it) and the
 * request's own values. Files under stubs/backend/streams and stubs/backend/images are served as they are.
 * Start it in @BeforeClass and close it in @AfterClass (each Robolectric sandbox loads its own copy of this class).
 */
public final class StandInBackend {
    private static final String HTML = "text/html; charset=UTF-8";
    private static final Path DIR = Paths.get(System.getProperty("standin.dir", "stubs/backend")).toAbsolutePath();

    /** One ad-click report as received (user id and email decoded). */
    public record AdClick(String userId, String email, String ads) {}

    /** The data file's content, live (new users, favourites): tests may read or change it. */
    public volatile JSONObject data;
    public final List<AdClick> adClicks = new CopyOnWriteArrayList<>();
    private volatile String notice = "No Data";
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    private HttpsServer https;

    private StandInBackend() throws Exception {
        reset();
    }

    public static StandInBackend start() throws Exception {
        StandInBackend b = new StandInBackend();
        b.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        b.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        b.https.createContext("/", b::handle);
        b.https.setExecutor(b.pool);
        b.https.start();
        return b;
    }

    public void close() {
        if (https != null) https.stop(0);
        https = null;
        pool.shutdownNow();
    }

    /** Back to the data file's content: no new users or favourites, no ad clicks, notice "No Data". */
    public synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(Files.readString(DIR.resolve("data.json")));
        adClicks.clear();
        notice = "No Data";
    }

    /** check_notifications.php's answer: "message::versionCode::versionName", or "No Data". */
    public void setNotice(String notice) {
        this.notice = notice;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            }
            if (path.endsWith(".php")) {
                String answer;
                try {
                    synchronized (this) {
                        answer = php(path.substring(path.lastIndexOf('/') + 1), p, ex.getRequestHeaders());
                    }
                } catch (JSONException e) { // a broken data file
                    throw new IOException(e);
                }
                send(ex, answer == null ? 404 : 200, HTML, (answer == null ? "Not Found" : answer).getBytes(UTF_8));
            } else if (path.equals("/")) {
                send(ex, 200, HTML, "<html><body>OK</body></html>".getBytes(UTF_8));
            } else {
                file(ex, path);
            }
        }
    }

    private String php(String name, Map<String, String> p, Headers h) throws JSONException {
        String uid = decode(p.containsKey("UID") ? p.get("UID") : h.getFirst("UID")); // a parameter, or a header
        JSONObject user = user(uid);
        switch (name) {
            case "check_notifications.php":
                return notice;
            case "check_user.php":
                if (uid == null) return "Failed";
                if (user == null) return "Not Found";
                if (user.getBoolean("banned")) return "Banned";
                if (user.getString("username").isEmpty()) return "Username Is Blank";
                return "Registered::" + user.getString("username") + "::" + user.getInt("limit");
            case "create_user.php": {
                String email = decode(p.get("EML")), dn = decode(p.get("DNM")), un = decode(p.get("UNM"));
                if (uid == null || email == null || dn == null || un == null || un.isEmpty()) return "Failed";
                if (contains(data.getJSONArray("notAllowedUsernames"), un.toLowerCase())) return "Username Not Allowed";
                for (JSONObject u : objects(data.getJSONArray("users")))
                    if (u.getString("username").equalsIgnoreCase(un) && !u.getString("id").equals(uid)) return "Duplicate Username";
                if (user != null && !user.getString("username").isEmpty()) return "Registered";
                if (user == null) {
                    user = new JSONObject().put("id", uid).put("limit", data.getInt("newUserLimit")).put("banned", false);
                    data.getJSONArray("users").put(user);
                }
                user.put("email", email).put("name", dn).put("username", un);
                return "Success";
            }
            case "get_group_info.php": {
                JSONArray out = new JSONArray();
                for (JSONObject g : objects(data.getJSONArray("groups"))) {
                    String gn = g.getString("name");
                    out.put(new JSONObject().put("_FLAG", g.getString("flag")).put("_NAME", gn)
                            .put("_TOTAL", String.valueOf(channels(c -> c.optString("group").equals(gn)).size()))
                            .put("_LAST_UPDATE", g.getString("updated")));
                }
                return out.length() == 0 ? "No Data" : out.toString();
            }
            case "get_channel_info.php": {
                String group = decode(p.get("GPN"));
                return withLiked(channels(c -> c.getString("group").equals(group)), user).toString();
            }
            case "search_channel.php": {
                String kwd = p.getOrDefault("KWD", "").toLowerCase(), grp = p.getOrDefault("GRP", ""),
                        ctg = p.getOrDefault("CTG", ""), lng = p.getOrDefault("LNG", "");
                return withLiked(channels(c -> c.getString("name").toLowerCase().contains(kwd)
                        && (grp.isEmpty() || c.getString("group").equals(grp))
                        && (ctg.isEmpty() || c.getString("category").equals(ctg) || List.of(c.getString("category").split(",\\s*")).contains(ctg))
                        && (lng.isEmpty() || c.getString("language").equals(lng))), user).toString();
            }
            case "spinner_load_groups.php":
                return column("_NAME", objects(data.getJSONArray("groups")), "name");
            case "spinner_load_categories.php":
                return column("_CATEGORY", objects(data.getJSONArray("channels")), "category");
            case "spinner_load_languages.php":
                return column("_LANGUAGE", objects(data.getJSONArray("channels")), "language");
            case "add_favourite.php": {
                JSONObject c = channel(decode(p.get("CID")));
                if (user == null || c == null) return "Error";
                JSONArray favs = favourites(user);
                if (contains(favs, c.getString("id"))) return "Already Have";
                if (favs.length() >= user.getInt("limit")) return "Maximum Reached";
                favs.put(c.getString("id"));
                return "Success";
            }
            case "delete_favourite.php": {
                String cid = decode(p.get("CID"));
                if (user == null || cid == null) return "Error";
                JSONArray favs = favourites(user);
                for (int i = 0; i < favs.length(); i++) if (favs.getString(i).equals(cid)) { favs.remove(i); return "Success"; }
                return "Not Found";
            }
            case "get_favourite_info.php": {
                JSONArray favs = user == null ? new JSONArray() : favourites(user);
                return favs.length() == 0 ? "No Data" : withLiked(channels(c -> contains(favs, c.getString("id"))), user).toString();
            }
            case "get_favourite_count.php":
                return String.valueOf(user == null ? 0 : favourites(user).length());
            case "ad_clicks.php": {
                String ads = h.getFirst("ADS");
                if (user == null || ads == null || ads.isEmpty()) return "Error";
                adClicks.add(new AdClick(uid, decode(h.getFirst("EML")), ads));
                return "Success";
            }
            default:
                return null;
        }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        Path f = DIR.resolve(path.substring(1)).normalize();
        boolean blocked = contains(data.optJSONArray("blockedStreams"), path);
        if (blocked || !f.startsWith(DIR.resolve("streams")) && !f.startsWith(DIR.resolve("images")) || !Files.isRegularFile(f)) {
            send(ex, blocked ? 403 : 404, HTML, (blocked ? "Forbidden" : "Not Found").getBytes(UTF_8));
            return;
        }
        String n = f.getFileName().toString();
        String type = n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : n.endsWith(".ts") ? "video/mp2t"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".html") ? HTML : "application/octet-stream";
        byte[] all = Files.readAllBytes(f);
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d+-\\d*")) { // one byte range, as a media player asks
            String[] r = range.substring(6).split("-", -1);
            int from = Math.min(Integer.parseInt(r[0]), all.length), to = r[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(r[1]), all.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            send(ex, 206, type, Arrays.copyOfRange(all, from, Math.max(from, to + 1)));
        } else {
            send(ex, 200, type, all);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- data helpers ----

    private static String decode(String value) {
        try {
            return value == null || value.isEmpty() ? null : new String(new ChannelCipher().decrypt(value), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject user(String id) throws JSONException {
        for (JSONObject u : objects(data.getJSONArray("users"))) if (u.getString("id").equals(id)) return u;
        return null;
    }

    private JSONObject channel(String id) throws JSONException {
        for (JSONObject c : objects(data.getJSONArray("channels"))) if (c.getString("id").equals(id)) return c;
        return null;
    }

    private static JSONArray favourites(JSONObject user) throws JSONException {
        if (!user.has("favourites")) user.put("favourites", new JSONArray());
        return user.getJSONArray("favourites");
    }

    private interface Test { boolean test(JSONObject c) throws JSONException; }

    private List<JSONObject> channels(Test test) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : objects(data.getJSONArray("channels"))) if (test.test(c)) out.add(c);
        return out;
    }

    /** Channel rows as the app reads them; _LIKED tells whether that user has the channel among the favourites. */
    private static JSONArray withLiked(List<JSONObject> channels, JSONObject user) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : channels) {
            JSONObject o = new JSONObject().put("_ID", c.getString("id")).put("_LOGO", c.getString("logo"))
                    .put("_GROUP", c.getString("group")).put("_NAME", c.getString("name"));
            JSONArray servers = c.getJSONArray("servers");
            for (int i = 0; i < 10; i++) o.put("_SERVER_" + (i + 1), servers.optString(i, ""));
            o.put("_CATEGORY", c.getString("category")).put("_LANGUAGE", c.getString("language"))
                    .put("_DESCRIPTION", c.getString("description"))
                    .put("_LIKED", user != null && contains(favourites(user), c.getString("id")) ? "Yes" : "No");
            out.put(o);
        }
        return out;
    }

    /** Distinct values of one field, each as {key: value}. */
    private static String column(String key, List<JSONObject> rows, String field) throws JSONException {
        Set<String> values = new LinkedHashSet<>();
        for (JSONObject r : rows) values.add(r.getString(field));
        JSONArray out = new JSONArray();
        for (String v : values) out.put(new JSONObject().put(key, v));
        return out.toString();
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException { // the objects of a JSON array
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static boolean contains(JSONArray a, String value) {
        if (a != null) for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(value)) return true;
        return false;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return out;
    }

    // ---- TLS (from the network recipe) ----

    /** SunJSSE named: Robolectric puts Conscrypt first, whose SSLEngine com.sun.net.httpserver cannot drive. */
    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolveSibling("standin-server.p12").toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        warmUpJsse(ctx);
        return ctx;
    }

    /** SunJSSE's first handshake under Conscrypt (provider #1) breaks SunJSSE for the JVM: initialise it without Conscrypt. */
    private static synchronized void warmUpJsse(SSLContext ctx) {
        Provider conscrypt = Security.getProvider("Conscrypt");
        int pos = 1;
        if (conscrypt != null) {
            Provider[] all = Security.getProviders();
            for (int i = 0; i < all.length; i++) if (all[i] == conscrypt) pos = i + 1;
            Security.removeProvider("Conscrypt");
        }
        try {
            ctx.createSSLEngine().getSession();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, pos);
        }
    }

    /** By hand: java -cp <test class path> backend.StandInBackend (from the project directory; needs root for 443). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in backend on https://127.0.0.1:443");
        Thread.currentThread().join();
    }
}
