/*
 * Hosts the BabyLed fragment in the fragment_host container.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

/**
 * The recipe home (BabyLed's page) as a screen of its own.
 */
public class NewHomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // On re-creation the fragment manager restores the existing fragment, so adding a new one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host, new BabyLed()).commit();
        }
    }
}
