// Stand-in for the app's servers (they can't be had here): one small HTTP and HTTPS server on
// 127.0.0.1 ports 80 and 443 that answers each endpoint the app calls from the data files in
// stubs/backend/data, choosing the file and the records by the query the app sends. The app's
// URLs stay as written: a run points their host names at this machine with
// -Djdk.net.hosts.file=stubs/backend/hosts and trusts stubs/backend/truststore.p12.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    interface Route {
        String answer(Map<String, String> query, String path) throws Exception;
    }

    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static boolean started;

    static {
        routes.put("recipes.example/api/grid.php", (q, p) -> data("premium_ids.json"));
        routes.put("recipes.example/api/keto.php", (q, p) -> data("keto_" + pick(q.get("f"), "nonveg", "veg") + ".json"));
        routes.put("diet-data.example/data/keto.php", routes.get("recipes.example/api/keto.php"));
        routes.put("recipes.example/api/languages/", (q, p) -> data("languages.json"));
        routes.put("dietplans.example/RIA/", (q, p) -> q.getOrDefault("appname", "").contains("veg") ? data("keto_veg.json")
                : "keto.weightloss.diet.plan".equals(q.get("appname")) ? data("keto_" + pick(q.get("f"), "nonveg", "veg") + ".json")
                : data("diet_" + q.get("appname") + ".json"));
        routes.put("recipes.example/api/recipe.php", (q, p) -> find(data("recipes.json"), "code", q.get("code")));
        routes.put("recipes.example/api/video.php", (q, p) -> find(data("videos.json"), "code", q.get("code")));
        routes.put("recipes.example/api/videos.php", (q, p) -> filter(data("videos.json"), "category", q.get("code")));
        routes.put("recipes.example/api/search.php", (q, p) -> filter(data("videos.json"), "title", q.get("q")));
        routes.put("api.example/sub-section-console/get-sub-sections-api.php", (q, p) -> byLanguage("sub_sections", q));
        routes.put("api.example/diet-plan-console/get-diet-plans-api.php", (q, p) -> byLanguage("diet_plans", q));
        routes.put("api.example/walking-running-jogging-cycling/get-plans-combined-api.php", (q, p) -> data("home_workouts.json"));
        routes.put("api.example/csv-to-api/data-api.php", (q, p) -> byLanguage("supplementary", q));
        routes.put("api.example/story-console/get-stories-api.php", (q, p) -> "story".equals(q.get("type"))
                ? storySlides(q) : byLanguage("stories", q));
        routes.put("articles.example/api/articles.php", (q, p) -> page(byLanguage("articles", q), q));
        routes.put("articles.example/api/article.php", (q, p) -> find(byLanguage("articles", q), "id", q.get("id")));
        routes.put("home.example/api/home.php", (q, p) -> byLanguage("home", q));
        routes.put("home.example/api/home.php_shorts", (q, p) -> byLanguage("shorts", q));
        routes.put("promo.example/splash.php", (q, p) -> data("splash.json"));
        routes.put("assistant.example/today/bots/ketoOrNot/genesisAI.php", (q, p) -> data("assistant.html"));
        routes.put("api.example/feedback-console/send-feedback-api.php", (q, p) -> recordFeedback(q));
    }

    /** Starts the servers once per process; later calls do nothing. */
    public static synchronized void ensureStarted() throws Exception {
        if (started) {
            return;
        }
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            // Another class loader of this process (a second Robolectric sandbox) already serves.
            started = true;
            return;
        }
        http.createContext("/", BackendServer::handle);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", BackendServer::handle);
        https.start();
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("backend.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getRawPath();
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        if (host.equals("data.example") || host.equals("service.example") || host.equals("dietplans.example")
                && path.startsWith("/diet-plan-console/")) {
            host = "api.example"; // one server family under several host names
        }
        int status = 200;
        String body;
        try {
            Route route = route(host + path);
            String raw = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) { // a posted form's fields join the query's
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                raw = raw == null ? form : raw + "&" + form;
            }
            body = route == null ? null : route.answer(query(raw, path), path);
            if (body == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String type = body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        if ((host.startsWith("images.") || host.startsWith("media.")) && status == 404) {
            // Every image the data names is drawn as the one picture of the data folder.
            try (InputStream in = BackendServer.class.getResourceAsStream("data/image.png")) {
                bytes = in.readAllBytes();
            }
            status = 200;
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*"); // the app's pages are file:// ones
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The route of a path, or of the longest route that ends in "/" and starts it. */
    static Route route(String hostAndPath) {
        Route exact = routes.get(hostAndPath);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && hostAndPath.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /**
     * The query's parameters; of a repeated name the first stands. The app sometimes appends its
     * parameters to a bare path with "&", so a path holding "&" is read as a query too.
     */
    static Map<String, String> query(String raw, String path) {
        Map<String, String> params = new HashMap<>();
        String all = (path.contains("&") ? path.substring(path.indexOf('&') + 1) + "&" : "") + (raw == null ? "" : raw);
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(name, value);
        }
        return params;
    }

    /** Records a feedback message with the parameters it came with, one line each, in target/feedback.log. */
    static synchronized String recordFeedback(Map<String, String> query) throws IOException {
        Files.writeString(Paths.get("target", "feedback.log"), new JSONObject(query) + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "{\"success\":true}";
    }

    static String data(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The slides of the story named by "page": {"data":{"stories":[{"slides":[...]}]}} when the app
     * sends its version, else the older form {"version":1,"home":{"stories":[{"pages":[...]}]}}.
     */
    static String storySlides(Map<String, String> query) throws IOException, JSONException {
        JSONObject story = new JSONObject(byLanguage("story_slides", query)).optJSONObject(query.getOrDefault("page", ""));
        if (story == null || query.containsKey("version")) {
            return story == null ? null : story.toString();
        }
        JSONArray stories = new JSONArray();
        JSONArray current = story.getJSONObject("data").getJSONArray("stories");
        for (int i = 0; i < current.length(); i++) {
            stories.put(new JSONObject().put("pages", current.getJSONObject(i).getJSONArray("slides")));
        }
        return new JSONObject().put("version", 1).put("home", new JSONObject().put("stories", stories)).toString();
    }

    /** A value the app sent if it is one of the known ones, else the first known one. */
    static String pick(String sent, String... known) {
        for (String k : known) {
            if (k.equals(sent)) {
                return k;
            }
        }
        return known[0];
    }

    /** The data file of the query's language ("lang"), or the English one when it has none. */
    static String byLanguage(String base, Map<String, String> query) throws IOException {
        String lang = query.getOrDefault("lang", "en");
        String localized = data(base + "_" + lang + ".json");
        return localized != null ? localized : data(base + "_en.json");
    }

    /** Page "page" (from 1) of "num" records of a JSON array. */
    static String page(String array, Map<String, String> query) throws JSONException {
        JSONArray all = new JSONArray(array);
        int num = Integer.parseInt(query.getOrDefault("num", "60"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * num; i < Math.min(all.length(), page * num); i++) {
            out.put(all.get(i));
        }
        return out.toString();
    }

    /** The record of a JSON array whose field equals the value, or null. */
    static String find(String array, String field, String value) throws JSONException {
        JSONArray all = new JSONArray(array);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.optString(field).equals(value)) {
                return item.toString();
            }
        }
        return null;
    }

    /** The records of a JSON array whose field holds the value, ignoring case. */
    static String filter(String array, String field, String value) throws JSONException {
        JSONArray all = new JSONArray(array);
        JSONArray out = new JSONArray();
        String wanted = value == null ? "" : value.toLowerCase(Locale.ROOT);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(field).toLowerCase(Locale.ROOT).contains(wanted)) {
                out.put(all.get(i));
            }
        }
        return out.toString();
    }
}
