/*
 * Hosts a CarnivalFragment in the layout's fragment_container and attaches it with a replace
 * transaction during onCreate.
 */
package com.ixnonor.crafts.tracking_fragment.carnival;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

import app.webview.CarnivalFragment;

public class CarnivalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load CarnivalActivity layout
        setContentView(R.layout.activity_carnival);


        // Add CarnivalFragment to CarnivalActivity
        CarnivalFragment carnivalFragment = new CarnivalFragment();
        // This runs on every onCreate, so after recreation a new fragment replaces the one the
        // manager restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, carnivalFragment).commit();
    }
}
