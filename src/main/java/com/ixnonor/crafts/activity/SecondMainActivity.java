package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

import app.attr.ApiClient;

/**
 * The second-level screens MainActivity opens: a video player ("playerfragment": code, title,
 * channel), an article ("articlefragment": id, push), a video list for a tag or category
 * ("videofragment": code, name, tag) and search ("searchFragment"). Each is a page in
 * assets/second that loads its content from the servers.
 */
public class SecondMainActivity extends AppCompatActivity {

    WebView webView;

    static String pageUrl(Intent intent) {
        Uri.Builder page;
        if (intent.getBooleanExtra("playerfragment", false)) {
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = pageUrl(getIntent());
        ApiClient apiClient = new ApiClient(this, null, null);
        webView.loadUrl(url + (url.contains("?") ? apiClient.getUrlParameters(this) : apiClient.buildLangParams(this)));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
