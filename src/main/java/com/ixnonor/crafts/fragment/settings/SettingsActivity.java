/*
 * Wires five settings entries to the screens they open; nothing is stored here, and each target
 * reads the string extra it is given.
 */
package com.ixnonor.crafts.fragment.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.ketorecipes.R;

/**
 * Settings: each entry opens a screen the app has (language, change preferences, premium,
 * privacy policy, terms of use).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Opened without fromOnBoarding, so a language choice there restarts the app through
        // SplashScreen.
        findViewById(R.id.settingsLanguage).setOnClickListener(v -> startActivity(new Intent(this, LanguageActivity.class)));
        // The two OnBoardingMainActivity entries differ only in the extra they carry.
        findViewById(R.id.settingsPreferences).setOnClickListener(v ->
                startActivity(new Intent(this, OnBoardingMainActivity.class).putExtra("changePrefs", "changePrefs")));
        findViewById(R.id.settingsPremium).setOnClickListener(v ->
                startActivity(new Intent(this, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView")));
        // PrivacyAndTerms only checks whether termsofuse is present; any other start, including
        // this privacy one, shows privacy.html.
        findViewById(R.id.settingsPrivacy).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyAndTerms.class).putExtra("privacy", "privacy")));
        findViewById(R.id.settingsTerms).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyAndTerms.class).putExtra("termsofuse", "termsofuse")));
    }
}
