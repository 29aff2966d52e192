/*
 * Runs the water-intake screen: a horizontal picker chooses a drink size, each drink tap adds that
 * size to the day's total, and the screen shows the total, a wave filled to a percentage of a 4000
 * ml goal and a motivation message. Totals, wave progress and once-per-day milestone flags live in
 * SharedPreferences named after the package, so they survive restarts; onCreate clears them when
 * the stored date is older than today. The picker callbacks set selectedAmount, drinkwater reads
 * it and calls updateMotivation, which fires confetti the first time each band is reached. Four
 * MediaPlayers and a Vibrator give sound and touch feedback, and all four players are released in
 * onDestroy.
 */
package com.ixnonor.crafts.water_tracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.itangqi.waveloadingview.WaveLoadingView;

import nl.dionsegijn.konfetti.KonfettiView;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class WaterTracking extends AppCompatActivity implements DiscreteScrollView.OnItemChangedListener<WaterAmountAdapter.WaterAmountViewHolder>, DiscreteScrollView.ScrollStateChangeListener<WaterAmountAdapter.WaterAmountViewHolder> {

    /**
     * backgroundPlayer loops for the whole visit; drinkSoundPlayer is made anew on each drink, so
     * it stays null until the first one.
     */
    MediaPlayer backgroundPlayer;
    MediaPlayer drinkSoundPlayer;
    MediaPlayer goalPlayer;
    MediaPlayer tickPlayer;
    Vibrator vibrator;
    KonfettiView konfettiView;

    /**
     * Keys used here: todaysTotal, wateramount, fCurrentDate, the five milestone flags, and one
     * key per date string holding that day's total.
     */
    SharedPreferences prefs;
    WaveLoadingView waveView;
    TextView totalWaterText, victoryAmountText;
    TextView motivationText;

    ImageView waterLevelImage, victoryImage;

    List<String> amountLabels;
    private DiscreteScrollView amountPicker;
    /**
     * Starts at 250 because index 1 of the picker also assigns 250, so the first drink before any
     * scroll matches that mapping.
     */
    int selectedAmount = 250;
    /**
     * Only turns a drink into wave percent; the band limits in updateMotivation and drinkwater are
     * written as literal numbers, so changing this alone does not move them.
     */
    int dailyGoal = 4000;

    /**
     * waterAmount is wave progress in percent; todayTotal is the day's intake, read again from
     * prefs on each drink.
     */
    int waterAmount = 0, todayTotal = 0;
    /**
     * Today's date as dd/MM/yyyy, set in onCreate and used as a prefs key for the day's total.
     */
    String dateKey = "";

    /**
     * True only in the drinkwater call that reaches the goal, so the goal sound plays in place of
     * the drink sound; the same call clears it again.
     */
    boolean goalJustReached = false;

    /**
     * Keeps repeated over-limit taps from stacking dialogs; goes back to true when the shown
     * dialog is dismissed.
     */
    boolean dialogAllowed = true;

    /**
     * Called from onCreate and onRestart; after onStop's pause, start resumes the track from where
     * it stopped.
     */
    private void startBackgroundMusic()
    {
        backgroundPlayer.start();
        backgroundPlayer.setLooping(true);
    }

    /**
     * Duration is in milliseconds: 50 for picker scroll events, 100 for a drink.
     */
    private void vibrate(int vibrateTime)
    {
        vibrator.vibrate(vibrateTime);
    }

    /**
     * Maps the centered picker index to a drink size and icon: 0 to 5 give 150, 250, 300, 500, 750
     * and 1000, matching the label order built in onCreate. A null holder returns before any
     * change; an index outside 0 to 5 keeps the previous amount but still highlights the holder.
     */
    @Override
    public void onCurrentItemChanged(@Nullable WaterAmountAdapter.WaterAmountViewHolder waterAmountViewHolder, int i) {
        if(waterAmountViewHolder == null)
            return;

        Log.d("currentamount", " amount = " + amountLabels.get(i));

        if(i == 0){
            waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_plate));
            selectedAmount = 150;
        }
        else if(i == 1) {
            waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_water_tea));
            selectedAmount = 250;
        }
        else if(i == 2) {
            waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mug_water));
            selectedAmount = 300;
        }
        else if(i == 3) {
            waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_glass));
            selectedAmount = 500;
        }
        else if(i == 4) {
            waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_coffee_pot));
            selectedAmount = 750;
        }
        else if(i == 5) {
            waterLevelImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fooddrink));
            selectedAmount = 1000;
        }

        waterAmountViewHolder.select();
    }

    /**
     * Nothing is needed mid-scroll; feedback comes only when a scroll starts and ends.
     */
    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable WaterAmountAdapter.WaterAmountViewHolder currentHolder, @Nullable WaterAmountAdapter.WaterAmountViewHolder newHolder) {

    }

    /**
     * Buzzes and ticks once each time the picker settles on an item.
     */
    @Override
    public void onScrollEnd(WaterAmountAdapter.WaterAmountViewHolder waterAmountViewHolder, int i) {
        vibrate(50);
        // A tick still playing starts again from its beginning.
        if(tickPlayer.isPlaying()){
            tickPlayer.seekTo(0);
        }
        tickPlayer.start();
    }

    /**
     * Removes the highlight from the item leaving the center; onCurrentItemChanged highlights the
     * new one.
     */
    @Override
    public void onScrollStart(WaterAmountAdapter.WaterAmountViewHolder waterAmountViewHolder, int i) {
        vibrate(50);
        waterAmountViewHolder.deselect();
    }

    /**
     * Picks message and icon from todayTotal in bands: exactly 0, below 1000, below 2000, below
     * 3000, below 4000, and 4000 or more. In each middle band confetti plays only while that
     * band's prefs flag is false; the flag is then set, so later drinks and relaunches the same
     * day skip it. The streamFor arguments grow with the band, from 50, 1000 up to 200, 2500.
     * Called from drinkwater and onCreate.
     */
    public void updateMotivation(){

        if(todayTotal == 0){
            motivationText.setText(getResources().getString(R.string.drink_some_water));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tap_water));
        }
        else if(todayTotal < 1000){
            motivationText.setText(getResources().getString(R.string.good_start));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_clap));
            // Returning here skips only the confetti; the text and icon above are already set.
            if(prefs.getBoolean("goodStart", false))
                return;
            prefs.edit().putBoolean("goodStart", true).apply();

            // Emits from a strip 50 px above the view, reaching 50 px past each side, in every
            // direction, each piece fading out after 2000 ms.
            konfettiView.build()
                    .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))

                    .setDirection(0, 359)

                    .setSpeed(3f, 5f)

                    .setFadeOutEnabled(true)

                    .setTimeToLive(2000)

                    .addShapes(Shape.RECT, Shape.CIRCLE)

                    .addSizes(new Size(12, 5f))

                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)

                    .streamFor(50, 1000);
        }
        else if(todayTotal < 2000){
            motivationText.setText(getResources().getString(R.string.keep_going));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
            if(prefs.getBoolean("keepGoing", false))
                return;
            prefs.edit().putBoolean("keepGoing", true).apply();

            konfettiView.build()
                    .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))

                    .setDirection(0, 359)

                    .setSpeed(3f, 5f)

                    .setFadeOutEnabled(true)

                    .setTimeToLive(2000)

                    .addShapes(Shape.RECT, Shape.CIRCLE)

                    .addSizes(new Size(12, 5f))

                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)

                    .streamFor(100, 1500);
        }
        else if(todayTotal < 3000){
            motivationText.setText(getResources().getString(R.string.doing_great));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_smile));
            if(prefs.getBoolean("doingGreat", false))
                return;
            prefs.edit().putBoolean("doingGreat", true).apply();

            konfettiView.build()
                    .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))

                    .setDirection(0, 359)

                    .setSpeed(3f, 5f)

                    .setFadeOutEnabled(true)

                    .setTimeToLive(2000)

                    .addShapes(Shape.RECT, Shape.CIRCLE)

                    .addSizes(new Size(12, 5f))

                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)

                    .streamFor(150, 2000);
        }
        else if(todayTotal < 4000){
            motivationText.setText(getResources().getString(R.string.almost_there));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_finish));
            if(prefs.getBoolean("almostThere", false))
                return;
            prefs.edit().putBoolean("almostThere", true).apply();

            konfettiView.build()
                    .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))

                    .setDirection(0, 359)

                    .setSpeed(3f, 5f)

                    .setFadeOutEnabled(true)

                    .setTimeToLive(2000)

                    .addShapes(Shape.RECT, Shape.CIRCLE)

                    .addSizes(new Size(12, 5f))

                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)

                    .streamFor(200, 2500);
        }
        else{
            // No confetti in this band; drinkwater fires the goal burst, guarded by the
            // goalAchieved flag.
            motivationText.setText(getResources().getString(R.string.goal_achieved));
            victoryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_victory));
        }
    }

    /**
     * Below 15000 it adds selectedAmount to the stored total, refreshes texts and motivation, may
     * celebrate the goal, plays a sound and raises the wave; at 15000 or more it only offers the
     * limit dialog. The limit is checked on the field value before the total is read again from
     * prefs.
     */
    public void drinkwater(View view){
        if(todayTotal < 15000) {
            vibrate(100);
            // progress of the wave in percent of the daily goal
            int dailyLimitInML = prefs.getInt("wateramount", 0);
            // Integer division: a 250 drink adds 100 * 250 / 4000 = 6, a 150 drink adds 3, a 1000
            // drink adds 25.
            dailyLimitInML += (100 * selectedAmount / dailyGoal);
            todayTotal = prefs.getInt("todaysTotal", 0);
            todayTotal += selectedAmount;
            // Saved at once, so relaunching the screen reloads the new total.
            prefs.edit().putInt("todaysTotal", todayTotal).apply();
            // Groups thousands with the default locale's separator, so 4250 shows as 4,250 in an
            // English locale.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            String val = formatter.format(todayTotal);
            totalWaterText.setText(getResources().getString(R.string.total_water_text, val));
            victoryAmountText.setText(val);

            updateMotivation();

            // Celebrates only when the total lands in 4000 to 4999 while goalAchieved is false;
            // for example 3750 + 250 = 4000 triggers it, and the flag stops it from repeating that
            // day.
            if(todayTotal >= 4000 && todayTotal < 5000){
                    if (!prefs.getBoolean("goalAchieved", false)) {
                        goalJustReached = true;
                        prefs.edit().putBoolean("goalAchieved", true).apply();
                        goalPlayer.start();
                        konfettiView.build()
                            .addColors(getResources().getColor(R.color.pop_up_color_one), getResources().getColor(R.color.pop_up_color_two), getResources().getColor(R.color.pop_up_color_three))

                            .setDirection(0, 359)

                            .setSpeed(3f, 5f)

                            .setFadeOutEnabled(true)

                            .setTimeToLive(2000)

                            .addShapes(Shape.RECT, Shape.CIRCLE)

                            .addSizes(new Size(12, 5f))

                            .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)

                            .streamFor(300, 3000);
                }
            }
            // The last tap's player is released before this tap's is made.
            if(drinkSoundPlayer != null)
                drinkSoundPlayer.release();
            drinkSoundPlayer = MediaPlayer.create(this, R.raw.drink_sound);
            // Skipping the drink sound on the goal tap keeps it from playing over the goal sound.
            if(!goalJustReached)
                drinkSoundPlayer.start();
            goalJustReached = false;
            Log.d("currentamount", "water amount = " + dailyLimitInML);
            prefs.edit().putInt("wateramount", dailyLimitInML).apply();
            waterAmount = dailyLimitInML;
            // The wave is drawn at most at 95 here, while prefs keep the uncapped value stored
            // just above.
            if(waterAmount >= 96)
                waterAmount = 95;
            waveView.setProgressValue(waterAmount);
            waveView.startAnimation();
            // Also stores the total under today's date key, one entry per day.
            prefs.edit().putInt(dateKey, todayTotal).apply();
        }
        else{
            try {
                AlertDialog alertDialog = null;
                // While this stays false the dialog is open, so further taps fall through with
                // alertDialog still null and add no listener.
                if(dialogAllowed) {
                    dialogAllowed = false;
                    alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setMessage("You shouldn't be drinking more than 15L in a day");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                if(alertDialog != null) {
                    // Only a dialog created on this tap gets the listener; dismissing it allows
                    // the dialog again on the next over-limit tap.
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.d("alfskfjs", dialogAllowed + " alert dialog before");
                            dialogAllowed = true;
                            Log.d("alfskfjs", dialogAllowed + " alert dialog after");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up players, views and the picker, then resets the day if the date has moved on, reloads
     * stored totals and draws them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_tracking);

        backgroundPlayer = MediaPlayer.create(this, R.raw.water_background);
        goalPlayer = MediaPlayer.create(this, R.raw.drink_goal_achieved);
        tickPlayer = MediaPlayer.create(this, R.raw.tick);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        konfettiView = findViewById(R.id.viewKonfetti);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        waveView = findViewById(R.id.waveLoadingView);

        totalWaterText = findViewById(R.id.totalWaterIntake);
        victoryAmountText = findViewById(R.id.victoryAmount);
        motivationText = findViewById(R.id.motivationTextView);
        waterLevelImage = findViewById(R.id.waterLevelImageView);
        victoryImage = findViewById(R.id.victoryImageView);

        amountLabels = new ArrayList<>();

        amountLabels.add(getString(R.string.one_fifty));
        amountLabels.add(getString(R.string.two_fifty));
        amountLabels.add(getString(R.string.three_hundred));
        amountLabels.add(getString(R.string.five_hundred));
        amountLabels.add(getString(R.string.seven_fifty));
        amountLabels.add(getString(R.string.thousand));

        amountPicker = findViewById(R.id.water_picker);
        amountPicker.setSlideOnFling(true);
        // Labels are added in the order that onCurrentItemChanged's index mapping expects.
        amountPicker.setAdapter(new WaterAmountAdapter(amountLabels));

        amountPicker.addScrollStateChangeListener(this);
        amountPicker.addOnItemChangedListener(this);
        // Starts on index 1, matching the initial selectedAmount of 250.
        amountPicker.scrollToPosition(1);
        amountPicker.setItemTransitionTimeMillis(50);   // speed of scrolling

        Date currentTime = Calendar.getInstance().getTime();
        // The format keeps only the day, so parsing it back gives midnight and the comparison
        // below works per calendar day.
        SimpleDateFormat sf=new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String dt = sf.format(currentTime);
        dateKey = dt;

        // reset the daily progress when the stored date is older than today
        String currentDate = prefs.getString("fCurrentDate","");
        if (currentDate != null && !currentDate.equals("")) {
            try {
                String sensorDate = currentDate; //stored date
                Date oldDate = sf.parse(sensorDate);

                sensorDate = dt; //current date
                Date newDate = sf.parse(sensorDate);

                // Only a strictly later day resets; a same-day launch or a stored date after today
                // keeps the values, and a parse failure resets nothing.
                if (newDate.getTime() > oldDate.getTime()) {
                    prefs.edit().putBoolean("goodStart", false).apply();
                    prefs.edit().putBoolean("keepGoing", false).apply();
                    prefs.edit().putBoolean("doingGreat", false).apply();
                    prefs.edit().putBoolean("almostThere", false).apply();
                    prefs.edit().putBoolean("goalAchieved", false).apply();

                    // Per-date total keys are left in place, so earlier days keep their entries.
                    prefs.edit().putInt("wateramount", 0).apply();
                    prefs.edit().putInt("todaysTotal", 0).apply();
                    Log.d("ewfhsfhesjf", "here");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Written after the check, so the next launch compares against today.
        prefs.edit().putString("fCurrentDate", dt).apply();

        waterAmount = prefs.getInt("wateramount", 0);
        todayTotal = prefs.getInt("todaysTotal", 0);
        Log.e("waterTrackerJSON json", prefs.getInt("todaysTotal", 0) + "");


        DecimalFormat formatter = new DecimalFormat("#,###,###");
        String val = formatter.format(todayTotal);
        totalWaterText.setText(getResources().getString(R.string.total_water_text, val));
        victoryAmountText.setText(val);


        // Restored progress above 96 is drawn as 96.
        if(waterAmount >= 96)
            waterAmount = 96;
        waveView.setProgressValue(waterAmount);

        updateMotivation();

        // Loops until onStop pauses it; onRestart starts it again.
        startBackgroundMusic();
    }

    @Override
    protected void onStop() {
        // Paused, not stopped, so each player can start again when the screen comes back.
        if(backgroundPlayer != null && backgroundPlayer.isPlaying())
            backgroundPlayer.pause();
        if(drinkSoundPlayer != null && drinkSoundPlayer.isPlaying())
            drinkSoundPlayer.pause();
        if(goalPlayer != null && goalPlayer.isPlaying())
            goalPlayer.pause();
        if(tickPlayer != null && tickPlayer.isPlaying())
            tickPlayer.pause();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startBackgroundMusic();
    }

    @Override
    protected void onDestroy() {
        // Every player that was created is released; drinkSoundPlayer is still null if no drink
        // was tapped.
        for (MediaPlayer player : new MediaPlayer[]{backgroundPlayer, drinkSoundPlayer, goalPlayer, tickPlayer}) {
            if (player != null)
                player.release();
        }
        super.onDestroy();
    }

    /**
     * Opens WaterHistory on top of this screen, which stays on the back stack.
     */
    public void seeGraph(View view){
        Intent intent = new Intent(this, WaterHistory.class);
        startActivity(intent);
    }
}
