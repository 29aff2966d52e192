/*
 * Runs a guided exercise session over a list of timed exercises passed in the launching intent,
 * with play/pause, skip, voice cues, a description dialog and image sharing. Session state is kept
 * in SharedPreferences, and most methods re-read these keys rather than trusting the fields:
 * currentExercisePosition is the index being played, currentDuration is the seconds left in it,
 * and isPlaying drives the play/pause toggle. Playing always goes through startCurrentExercise,
 * whose short startCountdown leads into startExerciseTimer, a one-second CountDownTimer that
 * counts currentDuration down and restarts the foreground service. When that timer ends, or when
 * NextExercise skips ahead, the elapsed seconds are added to metValueSum and totalWorkoutTime. The
 * session then moves to the next index, or calls onWorkoutFinished after the last one, which opens
 * ExerciseFinishActivity.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.ixnonor.ketorecipes.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import ab.Exercise;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the segmented bar's listener in onCreate. Its three callbacks are empty, so the
 * bar only shows progress, while exerciseTimer decides when an exercise ends and what comes next.
 */
public class ExerciseActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {
    ImageView packImage;
    LinearLayout exerciseListLayout, nextExerciseLayout, bottomButtons, finishedMiddleLayout, bottomFinishedLayout;
    RelativeLayout topTimeLayout, playPauseLayout;
    CircularSeekBar circularSeekBar;
    TextView currentExerciseText, packTitle, nextExerciseText, nextLabel, exerciseTimeText, timeLeftMinText, timeLeftText;
    StoriesProgressView storiesProgressView;
    ImageView playPauseImage;
    ConstraintLayout exerciseNameLayout;
    SharedPreferences prefs;
    TextToSpeech speech;
    KonfettiView confettiView;
    /**
     * Each player is created where it is needed: dayStartPlayer in onCreate, oneMinuteLeftPlayer
     * in startExerciseTimer, workoutNamePlayer in playWorkoutNameVoice and descriptionVoicePlayer
     * in playDescriptionVoice. The last three are released before a new player is made for the
     * same role, so each of those fields holds at most one live player at a time.
     */
    MediaPlayer dayStartPlayer, oneMinuteLeftPlayer, workoutNamePlayer, descriptionVoicePlayer;
    /**
     * Parsed once in onCreate from the exercises extra. Most lookups index it with the
     * currentExercisePosition pref rather than with currentPosition, so a stored position from an
     * earlier run is only meaningful if the list arrives in the same order.
     */
    private List<Exercise> exercises = null;
    /**
     * Sent with the list intent as the loop extra. Nothing in this class changes it from 0.
     */
    private int loopCount = 0;
    private String imageUrl = "";
    /**
     * startCountdown is the short lead-in that startCurrentExercise runs before each exercise.
     * exerciseTimer is the per-second clock of the exercise itself. Pause, skip, share and
     * onDestroy all cancel whichever of the two exist, so that no stale timer can advance the
     * session later.
     */
    public CountDownTimer startCountdown, exerciseTimer;
    /**
     * Mirrors the currentExercisePosition pref. The advance code re-reads the pref before
     * incrementing, so the pref, not this field, decides which exercise is current.
     */
    int currentPosition = 0;
    String currentExerciseTitle = "";
    /**
     * Only filled in onCreate. The timers work from exerciseDuration and the currentDuration pref
     * instead.
     */
    private long currentExerciseDuration = 0;
    /**
     * Full length in seconds of the exercise now showing. It is the fallback whenever the
     * currentDuration pref is absent, and the base for the one-minute, halfway and description cue
     * thresholds in startExerciseTimer.
     */
    int exerciseDuration = 0;
    /**
     * True between startExerciseService and stopExerciseService. Callers check it so that a stop
     * is only sent for a service this activity started, and startExerciseTimer stops and then
     * starts the service so that its intent carries the current title.
     */
    boolean serviceRunning = false;
    /**
     * Paired by index with languageLocales. The text-to-speech init looks up the device language
     * here and uses the locale at the same index. For example, "de" is index 1 and gives
     * Locale.GERMAN, and any language not listed falls back to Locale.UK.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] languageLocales = new Locale[]{Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};
    /**
     * Matched against exercise titles with List.indexOf, which is exact and case-sensitive. A name
     * listed twice takes the value at its first index: "Fast Walking" sits at index 35 and 54, so
     * it always gets 9.5, never the 7.0 at index 54. The table and metValues are replaced together
     * in onCreate for some package names, so their lengths must stay equal.
     */
    String[] knownWorkoutNames = {"Warm-up", "Walking with deep breathing", "Moderate walking", "Cool-down", "Moderate walking", "Fast walking", "Brisk walking", "Warm-up", "Walk at an easy pace", "Quick strolls", "Walk and breath deep", "Jogging", "Walking", "Quick stroll", "Walking lunges", "Break", "Cool-down", "Easy warm-ups", "Moderate warm-ups", "Easy walking", "Speed walking", "Full body stretching", "Easy warm-up", "Moderate warm-up", "Incline walking", "Incline walk - level up", "Incline walk - level down", "Brisk walk", "Slow to easy pace", "Cool down", "Brisk Walking", "High intensity walking", "Easy strolls", "Plank", "Push-up", "Fast Walking", "Walking with deep breath", "Uphill walking", "Downhill walking", "Steady walking", "Forward lunges", "Incline walk", "Walk at comfortable pace", "Push-ups", "Endurance walking", "Recovery walk", "Slow paced walking", "Walking and breath deep", "Quick walking", "High intensity walk and breath deep", "Steady walk", "Quick walk", "Quick walk and breath deep", "Full body strectching", "Fast Walking", "Moderate Walking", "Warm- up", "Easy stroll", "Walking Lunges", "Cool- down", "Planks", "Stroll", "Easy paced walking", "Squats", "Warm up", "Moderate walk", "Air squats", "Knee push ups", "Speed walk", "March in place", "Jog in place", "Jumping jacks", "High knees", "Butt kicks", "Mountain climber"};
    // MET value of each entry in knownWorkoutNames, matched by index
    float[] metValues = {2.3f, 3.5f, 3.5f, 1.0f, 3.5f, 9.5f, 4.3f, 2.3f, 2.8f, 2.0f, 3.5f, 7.0f, 2.9f, 2.0f, 3.8f, 1.0f, 1.0f, 2.3f, 3.8f, 3.0f, 8.3f, 4.0f, 2.3f, 3.8f, 5.3f, 5.3f, 3.3f, 4.3f, 2.5f, 1.0f, 4.3f, 4.0f, 2.0f, 3.0f, 8.0f, 9.5f, 3.5f, 5.3f, 3.3f, 3.0f, 3.8f, 5.3f, 2.0f, 8.0f, 8.0f, 6.0f, 2.0f, 3.5f, 7.0f, 8.3f, 3.0f, 7.0f, 7.0f, 4.0f, 7.0f, 3.5f, 2.3f, 2.0f, 3.8f, 1.0f, 3.0f, 2.0f, 2.5f, 5.0f, 2.3f, 3.5f, 8.0f, 6.0f, 6.5f, 4.5f, 8.0f, 8.0f, 6.5f, 3.8f, 8.0f};
    /**
     * defaultMet is used for any title not found in knownWorkoutNames. weightFactor becomes 1662
     * when the gender pref is "man". Both feed the calorie formula weightFactor × value / 24 ×
     * seconds / 3600 that the credit code applies.
     */
    float defaultMet = 4.3f, weightFactor = 1493f;
    /**
     * Seconds left in the whole session, read from the totalDuration extra. Each advance subtracts
     * the full duration of the exercise just left. The label shows whole minutes and is only
     * updated while the value is at least 60, so below that it keeps its last text.
     */
    Long totalDuration = 0L;
    /**
     * Shown as the pack title and forwarded to ExerciseFinishActivity as the pack_name extra.
     */
    String packName = "";

    /**
     * Switches the app resources to the given locale, but only when the current configuration
     * locale is known, differs from the target and is English. For example, an English device
     * asked for "fr" is switched, while a German device asked for "fr" is left as it is. Any
     * failure is logged and the configuration is left unchanged.
     */
    public static void setAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getConfigLocale(configuration);
            if (currentLocale != null && !currentLocale.equals(locale)) {
                // new Locale("en").getLanguage() is "en", so this is a plain check that the
                // current language is English.
                if (!currentLocale.getLanguage().equals((new Locale("en")).getLanguage())) {
                    return;
                }

                // The default Locale is set as well as the resources, because the English-only
                // branches further down test Locale.getDefault() and must see the new language.
                Locale.setDefault(locale);
                Configuration newConfiguration = new Configuration(configuration);
                newConfiguration.setLocale(locale);
                resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads the primary locale of a configuration: on API 24 and later the first entry of the
     * locale list, before that the single locale field. It returns null on any exception, and
     * setAppLocale treats null as "make no change".
     */
    private static Locale getConfigLocale(Configuration configuration) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return configuration.getLocales().get(0);
            }
            return configuration.locale;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Back press only opens a confirmation dialog. The real back navigation happens in
     * onExitConfirmed. The dialog is not cancelable, so only its Yes or No button can close it,
     * and the exitExercise button takes the same path.
     */
    @Override
    public void onBackPressed() {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(ExerciseActivity.this).create();
            alertDialog.setTitle(R.string.sure_you_want_to_exit_current_session);
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes), this::onExitConfirmed);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.no), ExerciseActivity::onExitCancelled);
            alertDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmed exit. When isPlaying is set, the lead-in countdown is cancelled and the foreground
     * service is stopped. exerciseTimer is left to onDestroy, which runs after super.onBackPressed
     * closes the activity. super.onBackPressed is reached whether or not the pref reads succeed.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            if (prefs.getBoolean("isPlaying", false)) {
                dialog.dismiss();
                try {
                    if (startCountdown != null) {
                        startCountdown.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (serviceRunning) {
                        stopExerciseService();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
            stopExerciseService();
        } catch (Exception e) {
            stopExerciseService();
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Static because it only dismisses the dialog and touches no activity state.
     */
    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Sets up the session from the intent extras and the stored position, builds the
     * text-to-speech engine and, for a fresh session, schedules an automatic start three seconds
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored language is applied before super.onCreate and setContentView, so that the
        // layout inflated below resolves its strings in that language. For "en" nothing is
        // changed.
        try {
            SharedPreferences sharedPreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String language = sharedPreference.getString("languageset", "en");
            Locale locale = new Locale(language);
            if (!language.equals("en")) {
                setAppLocale(ExerciseActivity.this, locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        try {
            // Replaces a translucent status bar with a solid colored one and asks for dark
            // status-bar icons.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_exercise_new);
        // The same preferences file as the one read for languageset, named after the package. All
        // session keys below live in it.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            // When the package name contains one of these substrings, the name table, the value
            // table and defaultMet are replaced together, so that indexes in both arrays keep
            // matching.
            if (getPackageName().contains("running.workout.weightloss")) {
                knownWorkoutNames = new String[]{"Warm-up", "Moderate walking", "Cool-down", "Mid-intensity running", "Walking with deep breathing", "Moderate Walking", "Mid-Intensity running", "Low-Intensity Running", "Low-intensity running", "Brisk walking", "High-intensity running", "Jogging", "Brisk Walking", "Low-intensity Running", "Standing Knee to Chest", "Quad stretch", "Cross touch and reach", "Walking", "Warm up", "Break", "Squats", "Spot Jogging", "Mid-intense jogging", "Steps run", "Mid-intense run", "Joggting", "Moderate Running", "Moderate running", "Brisk-walking", "Mid-Intensity Running", "High-Intensity Running", "Low intensity running", "Moderate Walk", "Mid Intensity Run", "Mid-intense Run", "Mid-Intense Run", "Intense Intense Run", "Warm Up", "Intense Jogging", "Intense Run", "Mid-Intense Jogging", "Stairs Run"};
                metValues = new float[]{2.3f, 3.5f, 1.0f, 11.8f, 3.5f, 3.5f, 11.8f, 6.0f, 6.0f, 4.3f, 18.0f, 7.0f, 4.3f, 6.0f, 3.5f, 2.3f, 3.5f, 2.9f, 2.3f, 1.0f, 3.5f, 8.0f, 7.0f, 15.0f, 12.5f, 7.0f, 9.8f, 9.8f, 4.3f, 11.5f, 18.0f, 8.0f, 3.5f, 12.5f, 12.5f, 12.5f, 23.0f, 2.3f, 8.0f, 18.0f, 7.0f, 15.0f};
                defaultMet = 9;
            }
            if (getPackageName().contains("jogging.workout.weightloss")) {
                knownWorkoutNames = new String[]{"Warm-up", "Brisk walking", "Cool-down", "Running", "Incline running", "Easy running", "Strength-training", "Slow running", "Cycling/Swimming", "Moderate running", "Light jogging", "Slow jogging", "Jogging", "Slow Jogging", "Incline walking", "Full-body stretching", "Cycling", "Walking", "Full-body stretch", "Moderate jogging", "Slow-jogging", "Brisk walking", "Runner's stretch", "Cool down", "Sprint", "Jogging", "Sprint", "Moderate Jogging"};
                metValues = new float[]{2.3f, 4.3f, 1.0f, 9.8f, 5.3f, 8.0f, 8.0f, 6.0f, 10.0f, 9.8f, 4.5f, 6.0f, 7.0f, 6.0f, 5.3f, 2.5f, 7.0f, 2.9f, 2.5f, 7.0f, 6.0f, 4.3f, 2.5f, 1.0f, 3.5f, 7.0f, 3.5f, 7.0f};
                defaultMet = 5.5f;
            }
            if (getPackageName().contains("cycling.tracker.weightloss")) {
                knownWorkoutNames = new String[]{"Warm-up", "Pedal hard", "Break", "Pedal easy", "Cool-down", "Stretching", "Out of saddle climb", "In the saddle climb", "Pedal all out", "Sprint all out"};
                metValues = new float[]{2.3f, 10.0f, 1.0f, 6.8f, 1.0f, 2.3f, 9.0f, 8.5f, 7.0f, 12.0f};
                defaultMet = 8.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list comes from JSON in the exercises extra. Every later step indexes this list, so
        // it must be non-empty for the position 0 default to work.
        exercises = Exercise.Companion.fromJson(getIntent().getStringExtra("exercises"));
        imageUrl = getIntent().getStringExtra("imageUrl");
        totalDuration = getIntent().getLongExtra("totalDuration", 0);
        packName = getIntent().getStringExtra("pack_name");

        // The default "woman" keeps weightFactor at 1493, and only "man" switches it.
        if (prefs.getString("gender", "woman").equals("man")) {
            weightFactor = 1662;
        }
        try {
            // Copies the intent's image URL, total seconds and pack name to prefs under their own
            // keys, each with a separate apply.
            prefs.edit().putString("imageUrlVal", imageUrl).apply();
            prefs.edit().putLong("totalDurationExe", totalDuration).apply();
            prefs.edit().putString("pack_name_Exe", packName).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Re-serialises the list into exerciseListVal, one object per exercise with desc,
            // loop, title, duration and video. Entries are put at their list index, so array
            // positions match currentExercisePosition.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < exercises.size(); i++) {
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("desc", exercises.get(i).getDesc());
                    jsonObject.put("loop", exercises.get(i).getLoop());
                    jsonObject.put("title", exercises.get(i).getTitle());
                    jsonObject.put("duration", exercises.get(i).getDuration());
                    // A null video is stored as an empty string, so every object carries all five
                    // keys.
                    if (exercises.get(i).getVideo() != null) {
                        jsonObject.put("video", exercises.get(i).getVideo());
                    } else {
                        jsonObject.put("video", "");
                    }

                    jsonArray.put(i, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            prefs.edit().putString("exerciseListVal", jsonArray.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentExerciseText = findViewById(R.id.currentExerciseTextView);
        packImage = findViewById(R.id.packImageView);
        packTitle = findViewById(R.id.packTextView);
        nextExerciseText = findViewById(R.id.nextExetciseTextView);
        nextLabel = findViewById(R.id.nextTextView);
        timeLeftMinText = findViewById(R.id.timeLeftMin);
        timeLeftText = findViewById(R.id.timeLeftText);
        topTimeLayout = findViewById(R.id.topTimeLeft);
        playPauseImage = findViewById(R.id.playPauseImageView);
        exerciseListLayout = findViewById(R.id.exerciseListLayout);
        exerciseNameLayout = findViewById(R.id.exercise_name_layout);
        finishedMiddleLayout = findViewById(R.id.finishedMiddle);
        nextExerciseLayout = findViewById(R.id.nextExerciseLayout);
        playPauseLayout = findViewById(R.id.playPauseLayout);
        bottomButtons = findViewById(R.id.bottom_buttons);
        bottomFinishedLayout = findViewById(R.id.bottom_finished);
        exerciseTimeText = findViewById(R.id.exercise_time_textView);
        confettiView = findViewById(R.id.viewKonfetti);
        ImageView infoImage = findViewById(R.id.infoImage);
        // Restores the saved position, so reopening the screen resumes at the same exercise. It is
        // 0 when the key is absent.
        currentPosition = prefs.getInt("currentExercisePosition", 0);
        storiesProgressView = findViewById(R.id.storiesProgressView);
        storiesProgressView.setStoriesListener(this);
        // One bar segment per exercise. startExerciseTimer later starts the segment at the stored
        // position.
        storiesProgressView.setStoriesCount(exercises.size());

        circularSeekBar = findViewById(R.id.circularSeekBar);
        // The ring's maximum is the exercise length in seconds, and its progress is later set to
        // elapsed seconds, so a full ring means the exercise is done.
        circularSeekBar.setMax((int) (exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDuration()));
        try {
            if (imageUrl != null && !imageUrl.equals("")) {
                prefs.edit().putString("imageUrl", imageUrl).apply();
                Glide.with(this).load(imageUrl).centerCrop().placeholder(R.drawable.tile_default).into(packImage);
            }
            if (packName != null) {
                packTitle.setText(packName);
            }
            // The "next" label is shown only when a later index exists. With 5 exercises at
            // position 4, 4 + 1 < 5 is false, so both views are hidden.
            if (prefs.getInt("currentExercisePosition", currentPosition) + 1 < exercises.size()) {
                nextExerciseText.setText(" : " + exercises.get(prefs.getInt("currentExercisePosition", currentPosition) + 1).getTitle());
                nextLabel.setVisibility(View.VISIBLE);
                nextExerciseText.setVisibility(View.VISIBLE);
            } else {
                nextLabel.setVisibility(View.GONE);
                nextExerciseText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This title and time setup only runs for lists of more than one exercise. A
            // single-exercise list keeps the layout's text until startCurrentExercise fills it.
            if (exercises.size() > 1) {
                currentExerciseTitle = exercises.get(currentPosition).getTitle();
                currentExerciseDuration = exercises.get(currentPosition).getDuration();
                currentExerciseText.setText(exercises.get(currentPosition).getTitle());
                exerciseDuration = (int) exercises.get(currentPosition).getDuration();
                prefs.edit().putInt("currentDuration", exerciseDuration).apply();
                int[] exerciseTime = {(int) exercises.get(currentPosition).getDuration()};
                // Minutes are taken from the seconds left within the hour, and seconds from the
                // last minute. 125 s shows "02:05", and 3725 s also shows "02:05" because whole
                // hours are dropped.
                int minutes = exerciseTime[0] % 3600 / 60;
                int seconds = exerciseTime[0] % 60;
                if (exerciseTime[0] % 60 == 0) {
                    exerciseTimeText.setText(String.format(Locale.getDefault(),
                            "%02d:%02d", exerciseTime[0] % 3600 / 60, (exerciseTime[0] % 60)));
                } else {
                    exerciseTimeText.setText(String.format(Locale.getDefault(),
                            "%02d:%02d", exerciseTime[0] % 3600 / 60, (exerciseTime[0] % 60)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Whole minutes by integer division, so 150 s shows "2". Under 60 s the label keeps
            // its layout text.
            if (totalDuration >= 60) {
                timeLeftText.setText("" + totalDuration / 60);
            }
            // Sessions opened with the fromBottomSheet pref hide the session time-left pair. The
            // same check is repeated wherever that label is updated.
            if (prefs.getBoolean("fromBottomSheet", false)) {
                timeLeftText.setVisibility(View.INVISIBLE);
                timeLeftMinText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The info icon is hidden when the current description is null, empty or the literal
            // text "null". The title and ring stay clickable and still open the dialog.
            if (exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDesc() == null || exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDesc().equals("") || exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDesc().equals("null")) {
                infoImage.setVisibility(View.INVISIBLE);
            }
            infoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionDialog();
                }
            });
            currentExerciseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionDialog();
                }
            });
            circularSeekBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDescriptionDialog();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
        // The engine is built on the application context. The language is set from the device
        // locale before the init status is checked, and the progress listener only has empty
        // callbacks.
        speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    // Example: a device set to "ja" finds index 9 and gets Locale.JAPANESE.
                    if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                        speech.setLanguage(languageLocales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                    } else {
                        speech.setLanguage(Locale.UK);
                    }
                    if (status == TextToSpeech.SUCCESS) {
                        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                            }

                            @Override
                            public void onDone(String s) {
                            }

                            @Override
                            public void onError(String s) {
                            }


                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            // Auto-start only happens when the caller passes exerciseStart and the stored position
            // is 0, which means a session that has not yet moved past its first exercise.
            if (getIntent().getBooleanExtra("exerciseStart", false)) {
                if (prefs.getInt("currentExercisePosition", 0) == 0) {
                    // nextInt(6) returns 0 to 5. Values 1 to 5 select the second to sixth clip and
                    // 0 falls to the default, so each of the six clips is equally likely.
                    int num = new Random().nextInt(6);
                    switch (num) {
                        case 1:
                            dayStartPlayer = MediaPlayer.create(this, R.raw.day_start2);
                            break;
                        case 2:
                            dayStartPlayer = MediaPlayer.create(this, R.raw.day_start3);
                            break;
                        case 3:
                            dayStartPlayer = MediaPlayer.create(this, R.raw.day_start4);
                            break;
                        case 4:
                            dayStartPlayer = MediaPlayer.create(this, R.raw.day_start5);
                            break;
                        case 5:
                            dayStartPlayer = MediaPlayer.create(this, R.raw.day_start6);
                            break;
                        default:
                            dayStartPlayer = MediaPlayer.create(this, R.raw.day_start1);
                            break;
                    }
                    SharedPreferences sharedPreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                    String language = sharedPreference.getString("languageset", "en");
                    // The greeting clip is English audio, so it is only played when the stored
                    // languageset is "en". The delayed start below runs either way.
                    if (language.equals("en")) {
                        if (dayStartPlayer != null) {
                            dayStartPlayer.start();
                        }
                    }
                    // Three seconds after creation the session starts, unless it is already
                    // playing. onDestroy writes exerciseExit false, so a start still pending from
                    // an activity that has been destroyed does nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (prefs.getBoolean("exerciseExit", true)) {
                                    if (!prefs.getBoolean("isPlaying", false)) {
                                        startCurrentExercise();
                                        prefs.edit().putBoolean("isPlaying", true).apply();
                                        playPauseImage.setImageResource(R.drawable.ic_pause_black);
                                        storiesProgressView.resume();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Click handler for the exit button. It routes through the same confirmation dialog as the
     * back key.
     */
    public void exitExercise(View v) {
        onBackPressed();
    }

    /**
     * Click handler that shows the exercise list bottom sheet, constructed with this activity.
     */
    public void exerciseList(View v) {
        try {
            Intent intent = new Intent(this, ExerciseListDialog.class);
            intent.putExtra("exercises", Exercise.Companion.toJson(exercises));
            intent.putExtra("loop", loopCount);
            ExerciseListDialog bottomSheet = new ExerciseListDialog(ExerciseActivity.this);
            bottomSheet.show(getSupportFragmentManager(),
                    bottomSheet.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for sharing. After pausing, the share itself is asynchronous: shareImage waits
     * for the pack image to load.
     */
    public void shareExercise(View v) {
        try {
            // Pauses the session, timers included, so the next play tap takes the start branch
            // with a single countdown.
            prefs.edit().putBoolean("isPlaying", false).apply();
            playPauseImage.setImageResource(R.drawable.ic_play_arrow);
            if (exerciseTimer != null) {
                exerciseTimer.cancel();
            }
            if (startCountdown != null) {
                startCountdown.cancel();
            }
            storiesProgressView.pause();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Before Android 10, without storage permission, the request is made with code 12
                // and the image is not shared in this call. Later versions need no permission for
                // the app's cache.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            } else {
                shareImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for play/pause. Each tap plays a tick, stops the foreground service, bounces
     * the button and vibrates for 35 ms, and then toggles on the isPlaying pref. When resuming,
     * startCurrentExercise sees currentDuration below the full length and takes its one-second
     * "continue" lead-in, and the timer then picks up from the saved remaining seconds.
     */
    public void playAndPause(View v) {
        Log.d("duration", exercises.get(currentPosition).getDuration() + "");

        try {
            // A fresh player per tap. The completion listener releases it once the tick ends, so
            // repeated taps do not keep players alive.
            MediaPlayer clickPlayer = MediaPlayer.create(this, R.raw.tick);
            clickPlayer.setOnCompletionListener(MediaPlayer::release);
            clickPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // The service is stopped on every tap. When playing resumes, startExerciseTimer starts it
        // again with the current title.
        try {
            if (serviceRunning) {
                stopExerciseService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce_anim);
            playPauseLayout.startAnimation(animation);
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // API 26 and later take a VibrationEffect, and older versions use the millisecond
            // overload. Both give a 35 ms pulse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator != null) {
                    vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                }
            } else {
                if (vibrator != null) {
                    vibrator.vibrate(35);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Pausing cancels both timers and any text-to-speech in progress. The currentDuration
            // pref already holds the seconds left, because onTick saves it every second.
            if (prefs.getBoolean("isPlaying", false)) {
                prefs.edit().putBoolean("isPlaying", false).apply();
                playPauseImage.setImageResource(R.drawable.ic_play_arrow);
                if (exerciseTimer != null) {
                    exerciseTimer.cancel();
                }
                if (startCountdown != null) {
                    startCountdown.cancel();
                }
                if (speech != null && speech.isSpeaking()) {
                    speech.stop();
                }
                storiesProgressView.pause();
            } else {
                // Playing: startCurrentExercise runs the lead-in and then startExerciseTimer, and
                // the flag is saved so that the next tap pauses.
                startCurrentExercise();
                prefs.edit().putBoolean("isPlaying", true).apply();
                playPauseImage.setImageResource(R.drawable.ic_pause_black);
                storiesProgressView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bar's listener callbacks are left empty. Advancing is done only by exerciseTimer and
     * NextExercise.
     */
    @Override
    public void onNext() {
    }

    @Override
    public void onPrev() {
    }

    @Override
    public void onComplete() {
    }

    /**
     * The greeting clip is stopped when the screen leaves view, and it is released in onDestroy.
     */
    @Override
    protected void onStop() {
        if (dayStartPlayer != null) {
            dayStartPlayer.stop();
        }
        super.onStop();
    }

    /**
     * Tears down the session: marks exerciseExit false so that a pending auto-start does nothing,
     * cancels both timers, stops the foreground service, stops and shuts down text-to-speech, and
     * releases the description and greeting players.
     */
    @Override
    protected void onDestroy() {
        try {
            prefs.edit().putBoolean("exerciseExit", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (startCountdown != null) {
                startCountdown.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (serviceRunning) {
                stopExerciseService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopExerciseService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (exerciseTimer != null) {
                exerciseTimer.cancel();
            }
            // Speech in progress is stopped before shutdown, so no cue keeps playing after the
            // screen is gone.
            if (speech != null && speech.isSpeaking()) {
                speech.stop();
            }
            if (speech != null) {
                speech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (descriptionVoicePlayer != null) {
                descriptionVoicePlayer.release();
            }
            if (dayStartPlayer != null) {
                dayStartPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Click handler that skips the current exercise. Both timers are cancelled so that the old
     * exercise cannot finish on its own afterwards. On the last exercise the session is finished.
     * Otherwise the elapsed part is credited and play moves to the next index with isPlaying set,
     * even if the session was paused.
     */
    public void NextExercise(View v) {
        try {
            if (serviceRunning) {
                stopExerciseService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (exerciseTimer != null) {
                exerciseTimer.cancel();
            }
            if (startCountdown != null) {
                startCountdown.cancel();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Compares the stored position with the last index. For 5 exercises, position 4
            // finishes the session.
            if (prefs.getInt("currentExercisePosition", currentPosition) == exercises.size() - 1) {
                if (Locale.getDefault().getLanguage().equals("en")) {
                    List<String> wordList = Arrays.asList(knownWorkoutNames);
                    // -5 is only a not-found starting value. Like indexOf's -1, it fails the index
                    // >= 0 test, so defaultMet is used.
                    int index = -5;
                    try {
                        index = wordList.indexOf(exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When metValueSum has never been written, the sum starts from defaultMet, not
                    // from 0.
                    float previousMetValue = prefs.getFloat("metValueSum", defaultMet);
                    float kcBurned;
                    // The elapsed part of the exercise: its full duration minus the remaining
                    // seconds the timer last saved as currentDuration. Skipping a 300 s exercise
                    // with 120 s left credits 180 s. A value of 0 or less adds no calories.
                    long elapsedSeconds = exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration() - prefs.getInt("currentDuration", exerciseDuration);
                    if (elapsedSeconds > 0) {
                        if (index < 0 || index >= metValues.length) {
                            // Unlisted title, for example with weightFactor 1493, defaultMet 4.3
                            // and 180 s elapsed: 1493 × 4.3 / 24 ≈ 267.50, × 180 / 3600 ≈ 13.37
                            // added to metValueSum.
                            kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                            previousMetValue += kcBurned;
                            prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                        } else {
                            try {
                                // Listed title, for example "Fast Walking" (9.5) with weightFactor
                                // 1662 and 60 s elapsed: 1662 × 9.5 / 24 ≈ 657.88, × 60 / 3600 ≈
                                // 10.96.
                                kcBurned = (weightFactor * metValues[index] / 24) * elapsedSeconds / 3600;
                            } catch (Exception e) {
                                kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                            }
                            previousMetValue += kcBurned;
                            prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                        }
                    }


                    // totalWorkoutTime accumulates the same elapsed seconds as the calorie step,
                    // in seconds.
                    long previousWorkoutTime = prefs.getLong("totalWorkoutTime", 0);
                    previousWorkoutTime += elapsedSeconds;
                    prefs.edit().putLong("totalWorkoutTime", previousWorkoutTime).apply();

                }
                // Reached whatever the device language is. Only the crediting above is limited to
                // English.
                onWorkoutFinished();
            } else {
                // On a non-English device a skip credits nothing and leaves totalDuration
                // unchanged. Only the position moves.
                if (Locale.getDefault().getLanguage().equals("en")) {
                    try {
                        List<String> wordList = Arrays.asList(knownWorkoutNames);
                        int index = -5;
                        try {
                            index = wordList.indexOf(exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        long elapsedSeconds = exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration() - prefs.getInt("currentDuration", exerciseDuration);
                        float kcBurned;
                        float previousMetValue = prefs.getFloat("metValueSum", defaultMet);
                        if (elapsedSeconds > 0) {
                            if (index < 0 || index >= metValues.length) {
                                kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                                previousMetValue += kcBurned;
                                prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                            } else {
                                try {
                                    kcBurned = (weightFactor * metValues[index] / 24) * elapsedSeconds / 3600;
                                } catch (Exception e) {
                                    kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                                }
                                previousMetValue += kcBurned;
                                prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                            }
                        }


                        long previousWorkoutTime = prefs.getLong("totalWorkoutTime", 0);
                        previousWorkoutTime += elapsedSeconds;
                        prefs.edit().putLong("totalWorkoutTime", previousWorkoutTime).apply();

                        // The full length of the skipped exercise is taken off, not just its
                        // elapsed part, so the label reflects the exercises that remain. With 900
                        // s left and a 300 s exercise skipped, 600 remains and "10" is shown.
                        totalDuration = totalDuration - exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration();
                        if (totalDuration >= 60) {
                            timeLeftText.setText("" + totalDuration / 60);
                        }
                        if (prefs.getBoolean("fromBottomSheet", false)) {
                            timeLeftText.setVisibility(View.INVISIBLE);
                            timeLeftMinText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The position is re-read from prefs before incrementing, so the saved index, not
                // the field, is the base.
                currentPosition = prefs.getInt("currentExercisePosition", currentPosition);
                currentPosition++;
                prefs.edit().putInt("currentExercisePosition", currentPosition).apply();
                // The remaining seconds are reset to the new exercise's full length.
                // startCurrentExercise compares them with that length to choose the fresh-start
                // path, which plays the name voice and uses the longer lead-in.
                prefs.edit().putInt("currentDuration", (int) exercises.get(currentPosition).getDuration()).apply();
                exerciseDuration = (int) exercises.get(currentPosition).getDuration();
                startCurrentExercise();
                prefs.edit().putBoolean("isPlaying", true).apply();
                playPauseImage.setImageResource(R.drawable.ic_pause_black);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session. It bumps the dateClicked counter, saves "finishon" followed by the day,
     * month and year in dd/MM/yyyy form under workoutfinished, then opens ExerciseFinishActivity
     * with the pack name and finishes this activity. Each step has its own try, so one failure
     * does not block the others.
     */
    public void onWorkoutFinished() {
        try {
            // Starts from 0 when the key is absent. Each finished session adds exactly one.
            int streakDate = prefs.getInt("dateClicked", 0);
            streakDate++;
            prefs.edit().putInt("dateClicked", streakDate).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Date c = Calendar.getInstance().getTime();
            // The date is formatted with the default locale, so the stored digits follow that
            // locale's numbering.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String formattedDate = df.format(c);
            prefs.edit().putString("workoutfinished", "finishon" + formattedDate).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent i = new Intent(ExerciseActivity.this, ExerciseFinishActivity.class);
            i.putExtra("pack_name", packName);
            // NEW_TASK together with CLEAR_TOP, followed by finish(), removes this screen, so back
            // from the finish screen does not return into the session.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the clock for the current exercise from the saved remaining seconds. It sets the bar
     * segment, restarts the foreground service, picks this run's halfway phrase and one-minute
     * clip, then starts a one-second CountDownTimer. Its ticks save the remaining seconds and fire
     * voice cues, and its finish credits the exercise and advances or ends the session.
     */
    public void startExerciseTimer() {
        try {
            // A one-element array, so that the anonymous timer below can decrement a counter that
            // the method declared.
            int[] exerciseTime = {prefs.getInt("currentDuration", exerciseDuration)};

            int minutes = exerciseDuration % 3600 / 60;
            int seconds = exerciseDuration % 60;

            // The segment length in milliseconds is the remaining time, not the full length, so a
            // resumed exercise fills its segment in the time actually left. 45 s left gives 45000
            // ms.
            int duration = prefs.getInt("currentDuration", exerciseDuration) * 1000;
            storiesProgressView.setStoryDuration(duration);
            // The segment at the stored position is started, so earlier segments show as complete.
            storiesProgressView.startStories(prefs.getInt("currentExercisePosition", 0));

            // Stop and then start, so that a service already running receives a new intent with
            // the current exercise's title.
            try {
                if (serviceRunning) {
                    stopExerciseService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!serviceRunning) {
                    startExerciseService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<String> halfwayArray = new ArrayList<>();

            halfwayArray.add(0, "Halfway up");
            halfwayArray.add(1, "Halfway more");
            halfwayArray.add(2, "Halfway to go");
            halfwayArray.add(3, "Halfway done");

            Random halfwayObj = new Random();
            // The phrase is chosen once per timer start, so a pause and resume may pick a
            // different one.
            int halfwayRand = halfwayObj.nextInt(halfwayArray.size());

            // nextInt(3) returns 0 to 2. 1 and 2 select the second and third clip, and 0 falls to
            // the first.
            int randVoice = new Random().nextInt(3);
            // The last timer's clip is released before this timer's is made.
            if (oneMinuteLeftPlayer != null) {
                oneMinuteLeftPlayer.release();
            }
            switch (randVoice) {
                case 1:
                    oneMinuteLeftPlayer = MediaPlayer.create(this, R.raw.one_minute_left2);
                    break;
                case 2:
                    oneMinuteLeftPlayer = MediaPlayer.create(this, R.raw.one_minute_left3);
                    break;
                default:
                    oneMinuteLeftPlayer = MediaPlayer.create(this, R.raw.one_minute_left1);
            }
            // Shows the remaining time at once, before the first tick.
            exerciseTimeText.setText(String.format(Locale.getDefault(),
                    "%02d:%02d", exerciseTime[0] % 3600 / 60, (exerciseTime[0] % 60)));
            // The timer length is the saved remaining seconds. Time left is counted by the onTick
            // calls through exerciseTime, not read from the millisecond argument l.
            exerciseTimer = new CountDownTimer(exerciseTime[0] * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    try {
                        // The label shows the value before this tick's decrement, so the display
                        // trails the saved counter by one second.
                        exerciseTimeText.setText(String.format(Locale.getDefault(),
                                "%02d:%02d", exerciseTime[0] % 3600 / 60, (exerciseTime[0] % 60)));
                        exerciseTime[0]--;
                        // Saving every second is what lets pause, skip, resume and the credit code
                        // know the exact seconds left.
                        prefs.edit().putInt("currentDuration", exerciseTime[0]).apply();
                        try {
                            if (speech != null) {
                                // The one-minute clip is only used for exercises longer than 90 s,
                                // only when 60 s remain, and only when languageset is "en". It
                                // also requires the speech engine to exist, because it sits inside
                                // that null check.
                                if (exerciseDuration > 90) {
                                    if (exerciseTime[0] == 60) {
                                        try {
                                            if (oneMinuteLeftPlayer != null) {
                                                SharedPreferences sharedPreference = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                                String language = sharedPreference.getString("languageset", "en");
                                                if (language.equals("en")) {
                                                    oneMinuteLeftPlayer.start();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // The halfway phrase is spoken for exercises of 180 s or more when
                                // the remaining seconds equal half the length, using integer
                                // division: 300 s speaks at 150, and 181 s speaks at 90. QUEUE_ADD
                                // lets earlier speech finish first.
                                if (exerciseDuration > 179) {
                                    boolean playVoice = exerciseTime[0] == (int) (exerciseDuration / 2);
                                    if (playVoice) {
                                        speech.speak(halfwayArray.get(halfwayRand), TextToSpeech.QUEUE_ADD, null, "exercise_half");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (Locale.getDefault().getLanguage().equals("en")) {
                                // The description voice plays 30 s into exercises longer than 60
                                // s, on English devices only. A 120 s exercise plays it when 90 s
                                // remain. A resume that starts past that second never hits the
                                // match.
                                if (exerciseDuration > 60) {
                                    boolean playVoice = exerciseTime[0] == exerciseDuration - 30;
                                    if (playVoice && exercises.get(prefs.getInt("currentExercisePosition", 0)).getDesc() != null) {
                                        playDescriptionVoice(exercises.get(prefs.getInt("currentExercisePosition", 0)).getDesc().trim().toLowerCase());

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Ring progress is elapsed seconds: full length minus remaining.
                            circularSeekBar.setProgress(exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDuration() - exerciseTime[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Log.d("storiesProgress", "seekbar error 2: " + e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        if (serviceRunning) {
                            stopExerciseService();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (prefs.getInt("currentExercisePosition", currentPosition) == exercises.size() - 1) {

                            // At a natural end the saved remaining seconds are near zero, so close
                            // to the whole length is credited. A 300 s exercise ending at 0
                            // credits 300 s.
                            long elapsedSeconds = exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration() - prefs.getInt("currentDuration", exerciseDuration);
                            if (Locale.getDefault().getLanguage().equals("en")) {
                                List<String> wordList = Arrays.asList(knownWorkoutNames);
                                int index = -5;
                                try {
                                    index = wordList.indexOf(exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                float kcBurned;
                                float previousMetValue = prefs.getFloat("metValueSum", defaultMet);

                                if (elapsedSeconds > 0) {
                                    if (index < 0 || index >= metValues.length) {
                                        kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                                        previousMetValue += kcBurned;
                                        prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                                    } else {
                                        try {
                                            kcBurned = (weightFactor * metValues[index] / 24) * elapsedSeconds / 3600;
                                        } catch (Exception e) {
                                            kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                                        }
                                        previousMetValue += kcBurned;
                                        prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                                    }
                                }

                            }
                            // Unlike in NextExercise, workout time is credited here on every
                            // device language, and only calories depend on English.
                            long previousWorkoutTime = prefs.getLong("totalWorkoutTime", 0);
                            previousWorkoutTime += elapsedSeconds;
                            prefs.edit().putLong("totalWorkoutTime", previousWorkoutTime).apply();

                            onWorkoutFinished();
                        } else {
                            try {
                                long elapsedSeconds = exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration() - prefs.getInt("currentDuration", exerciseDuration);
                                if (Locale.getDefault().getLanguage().equals("en")) {
                                    try {
                                        List<String> wordList = Arrays.asList(knownWorkoutNames);
                                        int index = -5;
                                        try {
                                            index = wordList.indexOf(exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        float kcBurned;
                                        float previousMetValue = prefs.getFloat("metValueSum", defaultMet);
                                        if (elapsedSeconds > 0) {
                                            if (index < 0 || index >= metValues.length) {
                                                kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                                                previousMetValue += kcBurned;
                                                prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                                            } else {
                                                try {
                                                    kcBurned = (weightFactor * metValues[index] / 24) * elapsedSeconds / 3600;
                                                } catch (Exception e) {
                                                    kcBurned = (weightFactor * defaultMet / 24) * elapsedSeconds / 3600;
                                                }
                                                previousMetValue += kcBurned;
                                                prefs.edit().putFloat("metValueSum", previousMetValue).apply();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                long previousWorkoutTime = prefs.getLong("totalWorkoutTime", 0);
                                previousWorkoutTime += elapsedSeconds;
                                prefs.edit().putLong("totalWorkoutTime", previousWorkoutTime).apply();
                                Log.d("totalDuration=", totalDuration + "");
                                // The full length comes off the session total, as in NextExercise,
                                // here on every language.
                                totalDuration = totalDuration - exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration();
                                if (totalDuration >= 60) {
                                    timeLeftText.setText("" + totalDuration / 60);
                                }
                                if (prefs.getBoolean("fromBottomSheet", false)) {
                                    timeLeftText.setVisibility(View.INVISIBLE);
                                    timeLeftMinText.setVisibility(View.INVISIBLE);
                                }
                                // Same advance as in NextExercise: re-read the position, increment
                                // it, save it, reset currentDuration to the new full length,
                                // restart through the lead-in and mark the session as playing.
                                currentPosition = prefs.getInt("currentExercisePosition", currentPosition);
                                currentPosition++;
                                prefs.edit().putInt("currentExercisePosition", currentPosition).apply();
                                prefs.edit().putInt("currentDuration", (int) exercises.get(currentPosition).getDuration()).apply();
                                exerciseDuration = (int) exercises.get(currentPosition).getDuration();
                                startCurrentExercise();
                                prefs.edit().putBoolean("isPlaying", true).apply();
                                playPauseImage.setImageResource(R.drawable.ic_pause_black);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Log.d("storiesProgress", "seekbar error 4: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };
            exerciseTimer.start();
        } catch (Exception e) {
            Log.d("storiesProgress", "seekbar error 3: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Plays a spoken description from the app's assets. All characters that are not letters are
     * removed to build the file name. A text of exactly "break" picks one of twelve numbered break
     * clips. A missing asset throws, which is logged, and nothing plays.
     */
    public void playDescriptionVoice(String name) {
        try {
            Log.d("workoutname", name);
            // Example: the lowercased description "walk slowly." becomes "walkslowly", which gives
            // descvoice/walkslowly.wav.
            name = name.replaceAll("[^a-zA-Z]+", "");
            if (name.equals("break")) {
                // nextInt(12) + 1 gives 1 to 12, so break1.wav to break12.wav under nextworkout.
                name = "nextworkout/" + name + (new Random().nextInt(12) + 1) + ".wav";
            } else {
                name = "descvoice/" + name + ".wav";
            }
            Log.d("workoutname", "name: " + name);
            // The last clip is released, which also stops it if it still plays, so two
            // descriptions never overlap.
            if (descriptionVoicePlayer != null) {
                descriptionVoicePlayer.release();
            }
            descriptionVoicePlayer = new MediaPlayer();
            // The asset descriptor gives the player the clip's offset and length inside the app
            // package.
            AssetFileDescriptor descriptor = this.getAssets().openFd(name);
            descriptionVoicePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare() is synchronous, so short local clips are loaded before start() on the
            // calling thread.
            descriptionVoicePlayer.prepare();
            descriptionVoicePlayer.start();
        } catch (Exception e) {
            Log.d("workoutname", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Click handler that opens the device's music app through the main-category selector. If no
     * music app can be found, the exception is logged and nothing opens.
     */
    public void OpenMusic(View v) {
        try {
            startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the exercise name from assets. Any description still playing is stopped first so that
     * the two do not overlap. File names are built as in playDescriptionVoice but under
     * allworkout: "brisk walking" becomes allworkout/briskwalking.wav, while "break" picks one of
     * the twelve numbered break clips.
     */
    public void playWorkoutNameVoice(String name) {
        try {
            if (descriptionVoicePlayer != null && descriptionVoicePlayer.isPlaying()) {
                descriptionVoicePlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("workoutname", name);
            name = name.replaceAll("[^a-zA-Z]+", "");
            if (name.equals("break")) {
                name = "nextworkout/" + name + (new Random().nextInt(12) + 1) + ".wav";
            } else {
                name = "allworkout/" + name + ".wav";
            }
            Log.d("workoutname", "name: " + name);
            // The previous name player is released before a new one is made, so only one name
            // player exists at a time.
            if (workoutNamePlayer != null) {
                workoutNamePlayer.release();
            }
            workoutNamePlayer = new MediaPlayer();
            AssetFileDescriptor descriptor = this.getAssets().openFd(name);
            workoutNamePlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            workoutNamePlayer.prepare();
            workoutNamePlayer.start();
        } catch (Exception e) {
            Log.d("workoutname", "error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Marks the exerciseService pref and starts the foreground service with the current title as
     * the walkingName extra. ContextCompat picks startForegroundService on API 26 and later and
     * startService before that.
     */
    public void startExerciseService() {
        try {
            prefs.edit().putBoolean("exerciseService", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The flag is set before the start call, so it is already true even if the start
            // throws.
            serviceRunning = true;
            Intent serviceIntent = new Intent(ExerciseActivity.this, ForegroundService.class);
            serviceIntent.putExtra("walkingName", exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle());
            ContextCompat.startForegroundService(ExerciseActivity.this, serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the exerciseService pref and the flag, then asks the system to stop the service.
     * Calling it when nothing runs has no effect beyond the pref write.
     */
    public void stopExerciseService() {
        try {
            prefs.edit().putBoolean("exerciseService", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            serviceRunning = false;
            Intent serviceIntent = new Intent(ExerciseActivity.this, ForegroundService.class);
            stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the screen for the stored position and then runs the lead-in. A "fresh" exercise,
     * whose remaining seconds equal its full length or are 0, gets the name voice on English
     * devices and a 2700 ms lead-in, or 1200 ms on other languages. A partly done one gets 1000
     * ms. startExerciseTimer runs when the lead-in ends.
     */
    public void startCurrentExercise() {
        try {
            if (prefs.getBoolean("fromBottomSheet", false)) {
                timeLeftText.setVisibility(View.INVISIBLE);
                timeLeftMinText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The pause icon is shown if the flag is already set. Callers that set isPlaying after
            // calling this method set the icon themselves.
            if (prefs.getBoolean("isPlaying", false)) {
                playPauseImage.setImageResource(R.drawable.ic_pause_black);
            }

            // exerciseDuration is refreshed from the stored position, so the timer's cue
            // thresholds use the exercise about to run.
            exerciseDuration = (int) exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDuration();
            currentExerciseText.setText(exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getTitle());
            try {
                // Progress is restored from the saved remaining seconds, so a resumed exercise
                // shows its ring part-filled.
                circularSeekBar.setMax(exerciseDuration);
                circularSeekBar.setProgress(exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDuration() - prefs.getInt("currentDuration", exerciseDuration));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (prefs.getInt("currentExercisePosition", currentPosition) + 1 < exercises.size()) {
                    nextExerciseText.setText(" : " + exercises.get(prefs.getInt("currentExercisePosition", currentPosition) + 1).getTitle());
                    nextLabel.setVisibility(View.VISIBLE);
                    nextExerciseText.setVisibility(View.VISIBLE);
                } else {
                    nextLabel.setVisibility(View.GONE);
                    nextExerciseText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Snapshot of the remaining seconds for the label below. The full length is the
            // fallback when the key is absent.
            int[] exerciseTime = {prefs.getInt("currentDuration", exerciseDuration)};

            int minutes = exerciseDuration % 3600 / 60;
            int seconds = exerciseDuration % 60;
            try {
                // The time label is only rewritten on a fresh start or at 0. On resume it keeps
                // the paused value until the first tick.
                if (prefs.getInt("currentDuration", exerciseDuration) == exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration() || prefs.getInt("currentDuration", exerciseDuration) == 0) {
                    exerciseTimeText.setText(String.format(Locale.getDefault(),
                            "%02d:%02d", exerciseTime[0] % 3600 / 60, (exerciseTime[0] % 60)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Lead-in lengths in milliseconds. English devices wait longer, and since
            // CountDownTimer only ends after the full length, the longer wait leaves room for the
            // name clip started below.
            long countDown = 1200;
            if (Locale.getDefault().getLanguage().equals("en")) {
                countDown = 2700;
            }
            if (exercises.get(currentPosition) != null) {
                // The list and next buttons are disabled for the lead-in, so a skip cannot start
                // while the countdown is pending. onFinish enables them again.
                exerciseListLayout.setEnabled(false);
                nextExerciseLayout.setEnabled(false);
                String startingSpeech = getResources().getString(R.string.starting_exercise);
                String exerciseName = exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle();
                // A remaining value of 0 counts as fresh too, so an exercise left at 0 restarts
                // with the full lead-in.
                if (prefs.getInt("currentDuration", exerciseDuration) == exercises.get(prefs.getInt("currentExercisePosition", 0)).getDuration() || prefs.getInt("currentDuration", exerciseDuration) == 0) {
                    try {
                        Log.d("workoutname", exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle().trim());
                        if (Locale.getDefault().getLanguage().equals("en")) {
                            playWorkoutNameVoice(exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle().trim().toLowerCase());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Resume path: a one-second lead-in and no name voice.
                    countDown = 1000;
                    startingSpeech = getResources().getString(R.string.continue_exercise);
                    exerciseName = exercises.get(prefs.getInt("currentExercisePosition", 0)).getTitle();
                }
                // The ticks are empty. Only the end of the countdown matters, and it enables the
                // buttons and starts the exercise clock.
                startCountdown = new CountDownTimer(countDown, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        exerciseListLayout.setEnabled(true);
                        nextExerciseLayout.setEnabled(true);
                        startExerciseTimer();
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current exercise's title and description in a dialog with no title bar and a
     * transparent background. It only does so when the list has more than one exercise, and it can
     * be closed with its close icon or by cancelling.
     */
    public void showDescriptionDialog() {
        try {
            if (exercises != null && exercises.size() > 1) {
                final Dialog dialog = new Dialog(ExerciseActivity.this);
                try {
                    // Window styling is applied before setContentView. requestWindowFeature must
                    // come before content is added.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.setContentView(R.layout.descriptiondialog);
                TextView workoutName, workoutDesc;
                workoutName = dialog.findViewById(R.id.workoutName);
                workoutDesc = dialog.findViewById(R.id.workoutDesc);
                ImageView closedialog = dialog.findViewById(R.id.closeDesc);
                closedialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                workoutName.setText(exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getTitle());
                workoutDesc.setText(exercises.get(prefs.getInt("currentExercisePosition", currentPosition)).getDesc());
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaced on every share call.
     */
    Target shareTarget;

    /**
     * Loads the pack image through Picasso into shareTarget. On success it writes a PNG into the
     * app's external cache, turns the file into a content URI and opens a share chooser with text
     * and the image. If the load fails, a short toast is shown.
     */
    public void shareImage() {
        try {
            shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    FileOutputStream out;
                    try {
                        // The file is always under the my_images folder of the external cache.
                        // mkdirs is harmless when the folder already exists.
                        File cachePath = new File(getExternalCacheDir(), "my_images/");
                        cachePath.mkdirs();
                        // A fixed name, so each share overwrites the last image instead of filling
                        // the cache.
                        File newFile = new File(cachePath, "Image_123.png");
                        out = new FileOutputStream(newFile);
                        if (bitmap != null) {
                            // PNG compression ignores the quality value of 90. With a null bitmap,
                            // the file is still created and shared empty. A failed write, such
                            // as on full storage, shares nothing.
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                                out.close();
                                throw new IOException("image not written");
                            }
                        }

                        out.flush();
                        out.close();
                        // The file is made readable for all, in addition to the read grant on the
                        // URI.
                        newFile.setReadable(true, false);
                        // The authority must match a FileProvider declared for this package with a
                        // path covering this cache folder, or no URI is produced.
                        Uri contentUri = FileProvider.getUriForFile(ExerciseActivity.this, getPackageName() + ".my.package.name.provider", newFile);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        // Read permission on the URI is granted to whichever app the user picks.
                        // NEW_TASK is added as well.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The share text is the finish string followed by a store link built from
                        // the application_id string.
                        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.exercise_finish) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.application_id));
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, contentUri);
                        ExerciseActivity.this.startActivity(Intent.createChooser(share, "Share via"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    Log.d("shareimage", "failed bitmap");
                    try {
                        Toast.makeText(ExerciseActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso holds its target weakly: the field keeps it until the image arrives.
            Picasso.get().load(imageUrl).into(shareTarget);
        } catch (Exception e) {
            Log.d("shareimage", "error " + e.getMessage());
            e.printStackTrace();
        }
    }

}
