/*
 * Shows a workout pack before it starts. It reads the exercise list and the pack settings from the
 * launching intent, fills a collapsing toolbar with a mode title and a cover image from shared
 * preferences, and lists the exercises through ExerciseListAdapter. Two start controls share one
 * flow, and the itemPremium extra decides which of them is visible. When the list is not empty, a
 * "true" value sends the user to OnBoardingMainActivity. Otherwise progress keys in shared
 * preferences are reset and ExerciseActivity opens with the list encoded again as JSON and the
 * pack values passed on. Most steps sit in try blocks that only print the stack trace, so a failed
 * step is logged and skipped.
 */
package com.ixnonor.crafts.exercise_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;

import java.util.List;

import ab.Exercise;

public class ExerciseListActivity extends AppCompatActivity {
    ImageView collapsingToolbarBg;
    CollapsingToolbarLayout collapsingToolbar;
    RecyclerView exercisesRecyclerView;
    SharedPreferences preferences;
    private List<Exercise> exercises = null;
    /**
     * Starts as "true", but onCreate always overwrites it with the itemPremium extra, which is
     * null when the launching intent leaves it out.
     */
    String isPremium = "true";
    String packName="";
    int noOfDays = 0;
    /**
     * Repeat count for the pack. It goes to the adapter, where a value above zero adds the extra
     * "repeat the pack" row, and it is passed on to ExerciseActivity.
     */
    int loop = 0;
    /**
     * Not used here beyond being passed on as the "totalDuration" extra when ExerciseActivity
     * starts.
     */
    long totalDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_list);
        // One private preferences file, named after the app package, holds both the cover image
        // URL read here and the session keys the start handlers reset.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Decodes the JSON string extra into the list that the adapter and both click handlers
        // use. getExercises returns this same list reference.
        exercises = Exercise.Companion.fromJson(getIntent().getStringExtra("exercises"));
        // Missing numeric extras fall back to 0, so with no "loop" extra there is no repeat row.
        loop = getIntent().getIntExtra("loop", 0);
        noOfDays = getIntent().getIntExtra("noOfDaysVal", 0);
        isPremium = getIntent().getStringExtra("itemPremium");
        totalDuration = getIntent().getLongExtra("totalDurationVal", 0);
        packName=getIntent().getStringExtra("pack_name");
        Button startButton = findViewById(R.id.startButton);
        CardView premiumStartCard = findViewById(R.id.premiumStart);
        LinearLayout musicButton = findViewById(R.id.musicButton);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarBg = findViewById(R.id.collapsing_toolbar_bg);
        // With no exercise_mode extra the title falls back to the walking string resource.
        String exerciseMode=getIntent().getStringExtra("exercise_mode");
        try {
            if(exerciseMode!=null) {
               collapsingToolbar.setTitle(exerciseMode);
            }
            else {
                collapsingToolbar.setTitle(getString(R.string.walking_text));
            }
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

                if (preferences.getString("workoutImage", "") != null) {
                    // Glide shows the placeholder tile while the stored URL loads. With the
                    // default "" the placeholder is what the toolbar keeps.
                    Glide.with(this).load(preferences.getString("workoutImage", "")).placeholder(R.drawable.tile_default_diet).into(collapsingToolbarBg);
                } else {
                    collapsingToolbarBg.setImageResource(R.drawable.tile_default_diet);
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a selector intent for whatever app handles the music category. If no
                    // such app exists, startActivity throws and the catch only logs it.
                    Intent musicIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                            Intent.CATEGORY_APP_MUSIC);

                    startActivity(musicIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Exactly one start control is shown. For example, itemPremium "true" hides startButton
        // and shows premiumStartCard, and any other value does the reverse.
        if(isPremium.equals("true")){
            startButton.setVisibility(View.GONE);
            premiumStartCard.setVisibility(View.VISIBLE);
        }else {
            startButton.setVisibility(View.VISIBLE);
            premiumStartCard.setVisibility(View.GONE);
        }
        premiumStartCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both paths give a single 35 ms pulse and skip it when the system returns no
                    // vibrator.
                    Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                    // VibrationEffect exists only from API 26. Older devices fall back to the
                    // deprecated vibrate(long) with the same 35 ms pulse.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        if (vibrator != null)
                            vibrator.vibrate(VibrationEffect.createOneShot(35,VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                    else
                    {
                        if (vibrator != null)
                            vibrator.vibrate(35);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // With an empty list a tap only vibrates and nothing is launched.
                    if (exercises.size() > 0) {

                        if(isPremium.equals("true")){
                            try{
                                Intent intent = new Intent(ExerciseListActivity.this, OnBoardingMainActivity.class);
                                // The "fromCardView" extra lets OnBoardingMainActivity tell that
                                // it was opened from this start control.
                                intent.putExtra("fromCardView","fromCardView");
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                Intent nextIntent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                                // Each line opens its own editor and calls apply(). That updates
                                // the in-memory values at once and writes them to disk in the
                                // background, so the read on the Log line already sees "walked" as
                                // true, and ExerciseActivity finds position, duration, time and
                                // MET sum at zero when it starts.
                                preferences.edit().putInt("currentExercisePosition", 0).apply();
                                preferences.edit().putInt("currentDuration", 0).apply();
                                preferences.edit().putLong("totalWorkoutTime", 0).apply();
                                preferences.edit().putFloat("metValueSum", 0).apply();
                                preferences.edit().putBoolean("walked", true).apply();
                                preferences.edit().putBoolean("isPlaying", false).apply();
                                preferences.edit().putBoolean("fromBottomSheet",false).apply();
                                preferences.edit().putBoolean("exerciseExit",true).apply();
                                Log.d("walkingdata","walked after "+preferences.getBoolean("walked",false));
                                // The list is encoded again rather than passing on the incoming
                                // extra string, so ExerciseActivity gets the list as this screen
                                // parsed it.
                                nextIntent.putExtra("exercises", Exercise.Companion.toJson(getExercises(ExerciseListActivity.this)));

                                nextIntent.putExtra("isHero", false);
                                nextIntent.putExtra("totalDuration", totalDuration);
                                nextIntent.putExtra("loop", loop);
                                // The image URL comes from the same "workoutImage" preference that
                                // drew the toolbar, or "" when it is not set.
                                nextIntent.putExtra("imageUrl", preferences.getString("workoutImage", ""));
                                nextIntent.putExtra("pack_name", packName);
                                nextIntent.putExtra("exerciseStart", true);
                                startActivity(nextIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // Same flow as the premium card, with one addition: the day value is stored first,
        // whatever the premium state or list size.
        startButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View view) {
                try {
                    // Writes noOfDays (0 when the intent had no "noOfDaysVal") under "dateClicked"
                    // before the vibration and the launch checks.
                    preferences.edit().putInt("dateClicked", noOfDays).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                    // Same API 26 split as the card handler: VibrationEffect on newer devices and
                    // vibrate(long) below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        if (vibrator != null)
                            vibrator.vibrate(VibrationEffect.createOneShot(35,VibrationEffect.DEFAULT_AMPLITUDE));
                    }
                    else
                    {
                        if (vibrator != null)
                            vibrator.vibrate(35);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (exercises.size() > 0) {

                        // This check repeats the one that picked the visible control, so it
                        // decides between onboarding and the workout in the same way.
                        if(isPremium.equals("true")){
                            try{
                                Intent intent = new Intent(ExerciseListActivity.this, OnBoardingMainActivity.class);
                                intent.putExtra("fromCardView","fromCardView");
                                startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                Intent nextIntent = new Intent(ExerciseListActivity.this, ExerciseActivity.class);
                                // Resets the same eight keys as the card handler, in a different
                                // order. Since every key is written independently with apply(),
                                // the order does not change the result.
                                preferences.edit().putBoolean("isPlaying", false).apply();
                                preferences.edit().putBoolean("fromBottomSheet",false).apply();
                                preferences.edit().putInt("currentDuration", 0).apply();
                                preferences.edit().putInt("currentExercisePosition", 0).apply();
                                preferences.edit().putLong("totalWorkoutTime", 0).apply();
                                preferences.edit().putFloat("metValueSum", 0).apply();
                                preferences.edit().putBoolean("walked", true).apply();
                                preferences.edit().putBoolean("exerciseExit",true).apply();
                                Log.d("walkingdata","walked after "+preferences.getBoolean("walked",false));
                                nextIntent.putExtra("exercises", Exercise.Companion.toJson(getExercises(ExerciseListActivity.this)));

                                nextIntent.putExtra("isHero", false);
                                nextIntent.putExtra("totalDuration", totalDuration);
                                nextIntent.putExtra("loop", loop);
                                nextIntent.putExtra("imageUrl", preferences.getString("workoutImage", ""));
                                nextIntent.putExtra("pack_name", packName);
                                nextIntent.putExtra("exerciseStart", true);
                                startActivity(nextIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });


        exercisesRecyclerView = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 row views off screen before they are recycled, so rows that scroll back
        // in need not be bound again.
        exercisesRecyclerView.setItemViewCacheSize(20);
        exercisesRecyclerView.setDrawingCacheEnabled(true);
        exercisesRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ExerciseListActivity.this);
        exercisesRecyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same list instance and loop value, so its row count is the exercise
        // count plus one when loop is above zero, padded to seven when that total is between two
        // and six.
        ExerciseListAdapter exerciseListAdapter = new ExerciseListAdapter(ExerciseListActivity.this, exercises, loop);
        exercisesRecyclerView.setAdapter(exerciseListAdapter);

    }

    /**
     * Static accessor the click handlers use to reach the activity's list. It returns the field
     * itself, not a copy.
     */
    static List<Exercise> getExercises(ExerciseListActivity context) {
        return context.exercises;
    }
}
