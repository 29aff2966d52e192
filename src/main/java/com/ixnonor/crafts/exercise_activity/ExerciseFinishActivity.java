/*
 * Shows the finished workout's summary from the intent and the app's preferences. The name prefers
 * the "pack_name" extra over the stored one, the time and calories are values the player saved,
 * and the image is loaded with Glide. The done button just finishes the screen.
 */
package com.ixnonor.crafts.exercise_activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnonor.ketorecipes.R;

import java.util.Locale;

/**
 * The workout-complete screen: the pack's name and image and the totals the player saved, time
 * ("totalWorkoutTime", seconds) and calories ("metValueSum").
 */
public class ExerciseFinishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_finish);
        SharedPreferences prefs = getSharedPreferences(getPackageName(), 0);
        String packName = getIntent().getStringExtra("pack_name");
        ((TextView) findViewById(R.id.finishPackName)).setText(packName != null ? packName : prefs.getString("pack_name_Exe", ""));
        // The time shows as minutes and seconds, so 125 seconds gives "02:05" and an hour or more
        // keeps counting minutes (3700 gives "61:40"). Calories are rounded to the nearest whole
        // number.
        long seconds = prefs.getLong("totalWorkoutTime", 0);
        ((TextView) findViewById(R.id.finishTime)).setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        ((TextView) findViewById(R.id.finishCalories)).setText(String.valueOf(Math.round(prefs.getFloat("metValueSum", 0f))));
        // The placeholder tile shows while the stored image URL loads.
        Glide.with(this).load(prefs.getString("imageUrlVal", "")).placeholder(R.drawable.tile_default)
                .into((ImageView) findViewById(R.id.finishPackImage));
        findViewById(R.id.finishDone).setOnClickListener(v -> finish());
    }
}
