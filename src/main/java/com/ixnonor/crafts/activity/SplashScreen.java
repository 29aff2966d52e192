/*
 * onCreate posts openMain on the main looper to run after SPLASH_MILLIS (one second). When it
 * runs, openMain starts MainActivity, copies the "link" extra only when it is present, and
 * finishes this screen so Back does not return to the splash.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

/**
 * Shows the app's name for a moment, then opens MainActivity, passing on the deep link in "link".
 */
public class SplashScreen extends AppCompatActivity {

    static final long SPLASH_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            String link = getIntent().getStringExtra("link");
            if (link != null) {
                intent.putExtra("link", link);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(openMain, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops a splash that closes within the second from
        // launching MainActivity afterwards.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
