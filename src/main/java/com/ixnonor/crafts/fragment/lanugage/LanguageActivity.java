/*
 * Shows a language list backed by two parallel lists, codes and names, where the adapter displays
 * names and a tap picks the code at the same position. loadLanguages refills both from the cached
 * JSON at creation and again whenever the appLanguages preference changes while the screen is
 * alive; choose stores the code and rebuilds the task from onboarding or the splash screen.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the languages cached in "appLanguages" ({"languages":[{"code","name"}]}), English alone
 * until they arrive. A choice is saved in "languageset"; from onboarding it goes back there,
 * otherwise the app restarts in the new language.
 */
public class LanguageActivity extends AppCompatActivity {

    SharedPreferences prefs;
    final ArrayList<String> codes = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a lambda
     * passed inline could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener languagesArrived = (sharedPreferences, key) -> {
        if ("appLanguages".equals(key)) {
            loadLanguages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        prefs = getSharedPreferences(getPackageName(), 0);
        ListView list = findViewById(R.id.languageList);
        // The adapter must exist before loadLanguages runs, since that method ends by notifying
        // it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> choose(codes.get(position)));
        loadLanguages();
        prefs.registerOnSharedPreferenceChangeListener(languagesArrived);
    }

    void loadLanguages() {
        codes.clear();
        names.clear();
        try {
            JSONArray languages = new JSONObject(prefs.getString("appLanguages", "")).getJSONArray("languages");
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                codes.add(language.getString("code"));
                names.add(language.getString("name"));
            }
        } catch (Exception e) {
            // A failure midway, such as an entry with a code but no name, would leave the two
            // lists of different lengths, so both are emptied and the English fallback takes over;
            // an empty or missing cache fails the same way.
            codes.clear();
            names.clear();
        }
        if (codes.isEmpty()) {
            codes.add("en");
            names.add(getString(R.string.english));
        }
        adapter.notifyDataSetChanged();
    }

    void choose(String code) {
        prefs.edit().putString("languageset", code).apply();
        boolean fromOnBoarding = getIntent().getBooleanExtra("fromOnBoarding", false);
        Intent intent = new Intent(this, fromOnBoarding ? OnBoardingMainActivity.class : SplashScreen.class);
        // Clearing the task drops this screen and everything beneath it, so the app starts over
        // from the chosen activity with the new setting saved.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(languagesArrived);
        super.onDestroy();
    }
}
