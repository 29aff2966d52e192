/*
 * Forwards straight to the diet explore screen for the vegetarian keto diet, passing on the
 * caller's appName and asking for all entries.
 */
package com.ixnonor.crafts.keto_veg;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.ketorecipes.R;

/**
 * The vegetarian keto diet (extra appName): opens it on the diet's explore screen.
 */
public class KetoVegActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent explore = new Intent(this, DietExploreActivity.class);
        explore.putExtra("appName", getIntent().getStringExtra("appName"));
        explore.putExtra("dietName", getString(R.string.keto_vegetarian));
        explore.putExtra("youOrAll", "all");
        startActivity(explore);
        // Finishing at once keeps this empty screen off the back stack, so Back from the explore
        // screen skips it.
        finish();
    }
}
