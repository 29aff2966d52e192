package com.ixnonor.crafts.onboarding_activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

/**
 * Shows the privacy policy (extra "privacy") or the terms of use (extra "termsofuse") from assets.
 */
public class PrivacyAndTerms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_and_terms);
        WebView webView = findViewById(R.id.webView);
        String page = getIntent().hasExtra("termsofuse") ? "terms.html" : "privacy.html";
        webView.loadUrl("file:///android_asset/" + page);
    }
}
