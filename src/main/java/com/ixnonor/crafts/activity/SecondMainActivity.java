/*
 * pageUrl picks one page from the intent's extras and onCreate loads it in a WebView with
 * JavaScript and DOM storage on. The shared ApiClient parameters are appended unless the args turn
 * them off. Screens launched with args get HomeWebViewClient, while the local asset pages get an
 * inline client. That client saves favourites and opens player or article links as new instances
 * of this screen. A player launch first records the video in the recent list, and Back walks the
 * WebView's history before closing.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.attr.ApiClient;
import app.webview.HomeWebViewClient;

/**
 * The second-level screens MainActivity opens: a video player ("playerfragment": code, title,
 * channel), an article ("articlefragment": id, push), a video list for a tag or category
 * ("videofragment": code, name, tag), search ("searchFragment") and a web page that MainActivity
 * is asked to show ("fragment" = "webview", with "args": url, title, params; with feedback, the
 * feedback page instead of the url). Each other one is a
 * page in assets/second that loads its content from the servers; a video or article tapped in
 * one opens as its own screen. A video played is remembered in "recentVideo", and the player's
 * favourite link saves it in ApiClient's favourites.
 */
public class SecondMainActivity extends AppCompatActivity {

    WebView webView;

    /**
     * The checks run in a fixed order: a "fragment" of "webview" wins, then the player, article
     * and video flags. An intent with none of these gets the search page.
     */
    static String pageUrl(Intent intent) {
        Uri.Builder page;
        if ("webview".equals(intent.getStringExtra("fragment"))) {
            Bundle args = intent.getBundleExtra("args");
            // With feedback true, the given url is ignored, and a missing feedback flag reads as
            // false.
            return args.getBoolean("feedback") ? "file:///android_asset/second/feedback.html" : args.getString("url");
        } else if (intent.getBooleanExtra("playerfragment", false)) {
            // appendQueryParameter encodes each value, so a title containing spaces or "&" reaches
            // the page intact.
            page = Uri.parse("file:///android_asset/second/player.html").buildUpon()
                    .appendQueryParameter("code", intent.getStringExtra("code"))
                    .appendQueryParameter("title", intent.getStringExtra("title"))
                    .appendQueryParameter("channel", intent.getStringExtra("channel"));
        } else if (intent.getBooleanExtra("articlefragment", false)) {
            page = Uri.parse("file:///android_asset/second/article.html").buildUpon()
                    .appendQueryParameter("id", intent.getStringExtra("id"));
        } else if (intent.getBooleanExtra("videofragment", false)) {
            page = Uri.parse("file:///android_asset/second/videos.html").buildUpon()
                    .appendQueryParameter("code", intent.getStringExtra("code"))
                    .appendQueryParameter("name", intent.getStringExtra("name"))
                    .appendQueryParameter("tag", String.valueOf(intent.getBooleanExtra("tag", false)));
        } else {
            page = Uri.parse("file:///android_asset/second/search.html").buildUpon();
        }
        return page.build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Args are present only for a web-page launch. The theme is set before super.onCreate and
        // setContentView so that the inflated views use it.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            setTheme(R.style.WebPageTheme);
            setTitle(args.getString("title"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // It is built without a tracker or analytics, and this screen uses it only for URL
        // parameters and the favourites store.
        ApiClient apiClient = new ApiClient(this, null, null);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("playerfragment", false)) {
            // The video is recorded as soon as the screen is created, before and regardless of the
            // page loading.
            rememberRecentVideo(intent.getStringExtra("code"), intent.getStringExtra("title"), intent.getStringExtra("channel"));
        }
        webView.setWebViewClient(args != null ? new HomeWebViewClient(this, this, null) : new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // The favourite link is handled here: it saves the video named by this screen's
                // extras, and returning true stops the WebView from navigating to it.
                if (link.startsWith("http://home-links.example/favorite")) {
                    apiClient.store.addFavorite(intent.getStringExtra("code"), intent.getStringExtra("title"), intent.getStringExtra("channel"));
                    return true;
                }
                Uri uri = Uri.parse(link);
                String page = uri.getLastPathSegment();
                // Player and article links from the asset pages open a new instance of this screen
                // rather than loading in place. The flag extra chosen from the file name makes
                // pageUrl rebuild the same page, and each query parameter is copied across as a
                // string extra.
                if (link.startsWith("file:///android_asset/second/") && ("player.html".equals(page) || "article.html".equals(page))) {
                    Intent next = new Intent(SecondMainActivity.this, SecondMainActivity.class)
                            .putExtra("player.html".equals(page) ? "playerfragment" : "articlefragment", true);
                    for (String name : uri.getQueryParameterNames()) {
                        next.putExtra(name, uri.getQueryParameter(name));
                    }
                    startActivity(next);
                    return true;
                }
                // Any other link loads normally inside this WebView.
                return false;
            }
        });
        String url = pageUrl(intent);
        // params defaults to true, so only args that set it to false skip the shared parameters. A
        // url that already has "?", such as player.html?code=…, gets "&lang=…" appended; one
        // without gets "?lang=…".
        if (args == null || args.getBoolean("params", true)) {
            url += url.contains("?") ? apiClient.getUrlParameters(this) : apiClient.buildLangParams(this);
        }
        webView.loadUrl(url);
    }

    /** Puts the video first in "recentVideo" ({"recentVideo":[...]}, ten at most, once per code). */
    void rememberRecentVideo(String code, String title, String channel) {
        // This is the same package-named preferences file the other screens use.
        SharedPreferences prefs = getSharedPreferences(getPackageName(), 0);
        JSONArray recent = new JSONArray();
        try {
            JSONObject video = new JSONObject().put("Effect_code", code).put("Effect_name", title)
                    .put("channel", channel).put("image_url", "http://images.example/videos/" + code + ".png");
            recent.put(video);
            // A missing key starts from an empty list. Stored text that is not valid JSON throws,
            // and the catch leaves the old value untouched.
            JSONArray earlier = new JSONObject(prefs.getString("recentVideo", "{\"recentVideo\":[]}")).getJSONArray("recentVideo");
            // The new video plus at most nine earlier ones are kept, and any earlier entry with
            // the same code is dropped. With ten stored and none matching, the oldest falls off;
            // with one matching, the other nine all stay.
            for (int i = 0; i < earlier.length() && recent.length() < 10; i++) {
                if (!earlier.getJSONObject(i).optString("Effect_code").equals(code)) {
                    recent.put(earlier.getJSONObject(i));
                }
            }
            prefs.edit().putString("recentVideo", new JSONObject().put("recentVideo", recent).toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Pages reached inside this screen are undone one by one before Back closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
