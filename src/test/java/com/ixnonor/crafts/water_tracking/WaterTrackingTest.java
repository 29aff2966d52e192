/*
 * Robolectric tests for the water tracker screen and its weekly history screen. open builds
 * WaterTracking and idles half a second; tests then call the screen's handlers directly
 * (drinkwater, onScrollEnd, seeGraph). They check the running total, the flags and the date in
 * shared preferences. day formats a date offset from today as dd/MM/yyyy, the form used both for
 * the stored current date and for each day's history key. setUp gives every clip a fixed length,
 * and one test makes invalid media player calls fail.
 */
package com.ixnonor.crafts.water_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixnonor.ketorecipes.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import lecho.lib.hellocharts.view.ComboLineColumnChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaterTrackingTest {

    /**
     * Preferences where the tracker keeps today's total, its celebration flags, the current date
     * and the per-day history.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
        // A minute per clip: the shadow doubles a looping clip's events on each loop, so the
        // looping background clip must not come round within a test.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * For example, day(-1) is yesterday; the tracker compares fCurrentDate with today's value to
     * spot a new day, and history is stored under these keys.
     */
    static String day(int addDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, addDays);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(day.getTime());
    }

    static WaterTracking open() {
        WaterTracking water = Robolectric.buildActivity(WaterTracking.class).setup().get();
        // Half a second of idling lets work posted at start-up run, such as the picker's first
        // selection, before tests read the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return water;
    }

    @Test
    public void thePickerStartsAt250AndEachDrinkAddsItsAmount() {
        WaterTracking water = open();
        // The picker starts on 250, the second of the amounts 150, 250, 300, 500, 750 and 1000.
        assertEquals(250, water.selectedAmount);
        water.drinkwater(null);
        assertEquals(250, prefs.getInt("todaysTotal", 0));
        assertEquals(water.getString(R.string.good_start), ((TextView) water.findViewById(R.id.motivationTextView)).getText().toString());
        // The first drink sets goodStart, as well as the motivation text.
        assertTrue("the band celebrates once", prefs.getBoolean("goodStart", false));
        DiscreteScrollView picker = water.findViewById(R.id.water_picker);
        // Row 5 is 1000 ml, so four more drinks take the total from 250 to 4250, which must reach
        // the daily goal.
        picker.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1000, water.selectedAmount);
        for (int i = 0; i < 4; i++) {
            water.drinkwater(null);
        }
        assertEquals(4250, prefs.getInt("todaysTotal", 0));
        assertTrue("the goal is celebrated", prefs.getBoolean("goalAchieved", false));
        // Drinking also stamps today's date, the value aNewDayResetsTheTotals ages to yesterday.
        assertEquals(day(0), prefs.getString("fCurrentDate", ""));
    }

    /** Drags the picker by dx in ten steps over the given time and lets go. */
    static void drag(DiscreteScrollView picker, float dx, long millis) {
        // All events share one down time. Each move goes a tenth of dx further left and a tenth of
        // millis later, so the speed is dx over millis: two rows in 40 ms is a fling, and a row
        // and a half in 3000 ms is a slow drag.
        long down = SystemClock.uptimeMillis();
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        picker.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 10, MotionEvent.ACTION_MOVE, x - dx * step / 10, y, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    @Test
    public void aTapOrADragLeavesTheCentredRowSelectedAndItsAmountDrunk() {
        WaterTracking water = open();
        DiscreteScrollView picker = water.findViewById(R.id.water_picker);
        // The first child's width gives the row size, so the drag distances below are measured in
        // rows.
        float row = picker.getChildAt(0).getWidth();
        int[] amounts = {150, 250, 300, 500, 750, 1000};
        Map<String, Runnable> moves = new LinkedHashMap<>();
        // Insertion order is kept, so each move starts where the previous one left the picker. A
        // quarter row must snap back, a row and a half must settle on one row, a fast two-row drag
        // the other way must fling, and a tap on the last visible row must centre it.
        moves.put("nudge that snaps back", () -> drag(picker, row / 4, 400));
        moves.put("slow drag between rows", () -> drag(picker, row * 1.5f, 3000));
        moves.put("fast drag", () -> drag(picker, -row * 2, 40));
        moves.put("tap", () -> picker.getChildAt(picker.getChildCount() - 1).findViewById(R.id.waterAmt).performClick());
        for (String move : moves.keySet()) {
            moves.get(move).run();
            // Two seconds lets any snap or fling animation finish before the rows are inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int selected = 0, centred = -1;
            for (int i = 0; i < picker.getChildCount(); i++) {
                android.view.View child = picker.getChildAt(i);
                selected += child.findViewById(R.id.selectionView).getVisibility() == android.view.View.VISIBLE ? 1 : 0;
                // The child that spans the picker's horizontal middle is the centred row; its
                // adapter position indexes amounts.
                if (child.getLeft() <= picker.getWidth() / 2 && child.getRight() > picker.getWidth() / 2) {
                    centred = picker.getChildAdapterPosition(child);
                    assertEquals(move, android.view.View.VISIBLE, child.findViewById(R.id.selectionView).getVisibility());
                }
            }
            // Exactly one row may show its selection mark, and the check above makes that row the
            // centred one.
            assertEquals(move, 1, selected);
            int before = prefs.getInt("todaysTotal", 0);
            water.drinkwater(null);
            // The drink must add the centred row's amount: for example, 1000 more if position 5 is
            // centred.
            assertEquals(move, before + amounts[centred], prefs.getInt("todaysTotal", 0));
        }
    }

    @Test
    public void theSoundsPlayAgainAfterTheHistoryAndEachDrinksPlayerIsFreed() {
        org.robolectric.android.controller.ActivityController<WaterTracking> screen = Robolectric.buildActivity(WaterTracking.class).setup();
        WaterTracking water = screen.get();
        // With ASSERT, any call made in a wrong player state fails the test instead of being
        // ignored.
        for (android.media.MediaPlayer player : new android.media.MediaPlayer[]{water.tickPlayer, water.backgroundPlayer}) {
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        }
        // Two ticks back to back must leave the tick player playing, with no invalid-state call.
        water.onScrollEnd(null, 0);
        water.onScrollEnd(null, 0); // while the first tick still plays
        assertTrue(water.tickPlayer.isPlaying());
        water.drinkwater(null);
        // Each drink gets its own player; by the time of the next drink, the previous one must
        // have been released to END.
        android.media.MediaPlayer firstDrink = water.drinkSoundPlayer;
        water.drinkwater(null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstDrink).getState());
        // Opening the history, then stopping and restarting the screen, is the round trip to the
        // chart and back; the music and the tick must both work again afterwards.
        water.seeGraph(null);
        screen.pause().stop();
        screen.restart().start().resume();
        assertTrue("the music plays again", water.backgroundPlayer.isPlaying());
        water.onScrollEnd(null, 0);
        assertTrue(water.tickPlayer.isPlaying());
    }

    @Test
    public void aNewDayResetsTheTotals() {
        // Yesterday's date with a stored total and goodStart set: opening today must zero the
        // total and clear the flag.
        prefs.edit().putString("fCurrentDate", day(-1)).putInt("todaysTotal", 3000).putBoolean("goodStart", true).apply();
        open();
        assertEquals(0, prefs.getInt("todaysTotal", -1));
        assertTrue(!prefs.getBoolean("goodStart", true));
    }

    @Test
    public void above15LitresTheWarningShows() {
        // A total of 15000 is already at the limit, so one more drink must bring up the warning
        // and leave the total unchanged.
        prefs.edit().putString("fCurrentDate", day(0)).putInt("todaysTotal", 15000).apply();
        WaterTracking water = open();
        water.drinkwater(null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        assertEquals("You shouldn't be drinking more than 15L in a day", shadowOf(warning).getMessage().toString());
        assertEquals(15000, prefs.getInt("todaysTotal", 0));
    }

    @Test
    public void theHistoryShowsTheWeekItsAverageAndShares() {
        WaterTracking water = open();
        water.seeGraph(null);
        Intent history = shadowOf(water).getNextStartedActivity();
        assertEquals(WaterHistory.class.getName(), history.getComponent().getClassName());
        SharedPreferences.Editor week = prefs.edit();
        // Today through six days ago hold 1000 to 7000, a mean of 4000. The 99000 stored seven
        // days ago lies outside the week and must not count.
        for (int i = 0; i < 7; i++) {
            week.putInt(day(-i), 1000 * (i + 1));
        }
        week.putInt(day(-7), 99000).apply();
        WaterHistory chart = Robolectric.buildActivity(WaterHistory.class, history).setup().get();
        // The average is shown with a grouping separator, 4,000 under the default locale.
        assertEquals("4,000", ((TextView) chart.findViewById(R.id.averageStepsCount)).getText().toString());
        ComboLineColumnChartView view = chart.findViewById(R.id.chart);
        assertEquals(7, view.getComboLineColumnChartData().getColumnChartData().getColumns().size());
        // The first point of the average line must equal the week's mean.
        assertEquals(4000f, view.getComboLineColumnChartData().getLineChartData().getLines().get(0).getValues().get(0).getY(), 0.1f);
        // Sharing must start a chooser whose wrapped intent carries a stream extra.
        chart.shareStepTracking(null);
        Intent chooser = shadowOf(chart).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
