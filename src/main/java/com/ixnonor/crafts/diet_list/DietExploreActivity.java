package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

import app.diet2.DietExploreFragment;

/**
 * Explores one diet: hosts DietExploreFragment, which reads the extras appName, dietName,
 * youOrAll and dietData from this screen's intent.
 */
public class DietExploreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, new DietExploreFragment()).commit();
        }
    }
}
