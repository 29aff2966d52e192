package app.attr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.ArticleItem;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's helper for its servers: the query parameters every request carries, the shared HTTP
 * client, the analytics wrapper, the premium state and the local store of fetched content.
 */
public class ApiClient {

    public static boolean isPremium = false;
    public static String simCode = "";
    public static int versionCode = 0;
    public static int versionTopic = 0;
    public static String premiumProductId = "";
    public static String premiumPrice = "";
    public static String premiumPriceMicros = "";
    public static String defaultTitle = "";

    private static Tracker tracker;
    private static AsyncHttpClient httpClient;

    private final Context context;
    public String appVersion = "";
    public final Store store;
    /** Released when MainActivity is destroyed: requests still pending are cancelled. */
    public final Connection connection = new Connection();

    public ApiClient(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (tracker != null) {
            ApiClient.tracker = tracker;
        }
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionCode = info.versionCode;
            appVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        store = new Store(this.context);
    }

    /** Reads the SIM country and the version topic that MainActivity subscribes to. */
    public void initialize() {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = telephony != null ? telephony.getSimCountryIso() : null;
            simCode = country == null || country.isEmpty() ? "us" : country.toLowerCase();
        } catch (Exception e) {
            simCode = "us";
        }
        versionTopic = versionCode;
    }

    /** The common parameters as a fragment to append after an existing query: starts with "&". */
    public String getUrlParameters(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        return "&lang=" + prefs.getString("languageset", "en")
                + "&versionCode=" + versionCode
                + "&country=" + (simCode.isEmpty() ? "us" : simCode)
                + "&platform=android";
    }

    /** The same parameters as a query of their own, to follow a bare path: starts with "?". */
    public String buildLangParams(Context context) {
        return "?" + getUrlParameters(context).substring(1);
    }

    public AsyncHttpClient getHttpClient() {
        synchronized (ApiClient.class) {
            if (httpClient == null) {
                httpClient = new AsyncHttpClient();
                httpClient.setTimeout(20000);
            }
            return httpClient;
        }
    }

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        Map<String, String> hit = new HashMap<>();
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        hit.put("nonInteraction", String.valueOf(nonInteraction));
        Log.d("ApiClient", "event " + hit);
        if (tracker != null) {
            tracker.send(hit);
        }
    }

    public static class Connection {
        public void release() {
            synchronized (ApiClient.class) {
                if (httpClient != null) {
                    httpClient.cancelAllRequests(true);
                }
            }
        }
    }

    /** Fetched content kept on the device under a key, in its own preferences file. */
    public static class Store {
        private final SharedPreferences data;

        Store(Context context) {
            data = context.getSharedPreferences(context.getPackageName() + ".store", 0);
        }

        public void save(String value, String key) {
            data.edit().putString(key, value).apply();
        }

        /** The home content's recipe categories, as last fetched (saved under "main"). */
        public String getHomeCategoryJson() {
            return data.getString("main", "");
        }

        /** Saves a video as a favourite (once per code), newest first. */
        public void addFavorite(String code, String title, String channel) {
            ArrayList<ArticleItem> favorites = getFavorites();
            JsonArray saved = new JsonArray();
            JsonObject added = new JsonObject();
            added.addProperty("code", code);
            added.addProperty("title", title);
            added.addProperty("channel", channel);
            saved.add(added);
            for (ArticleItem favorite : favorites) {
                if (!favorite.getCode().equals(code)) {
                    saved.add(new Gson().toJsonTree(favorite));
                }
            }
            data.edit().putString("favorites", saved.toString()).apply();
        }

        /** The saved favourites (a JSON array under "favorites"). */
        public ArrayList<ArticleItem> getFavorites() {
            ArrayList<ArticleItem> favorites = new Gson().fromJson(data.getString("favorites", "[]"),
                    new TypeToken<ArrayList<ArticleItem>>() { }.getType());
            return favorites != null ? favorites : new ArrayList<>();
        }
    }
}
