/*
 * Robolectric tests drive the home workout flow. A workout card opens the exercise list, and the
 * list's start button opens either the paywall or the player. The player counts down, pauses,
 * skips and hands off to the finish screen, and the tests also check its share, notification and
 * voice clips. Before each test, setUp makes sure the local backend is running, sets the app's
 * language preference and gives every media clip a fixed duration. Most player tests begin from
 * startPlayer(), which is fed by list(). idle() advances the main looper's clock so timers fire
 * without real waiting.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.ixnonor.crafts.exercise_list.ExerciseListActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;

import static testing.Looping.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

import ab.Exercise;
import backend.BackendServer;
import galralor.HomeWorkoutAdapter;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest {

    /**
     * Handle on the app's own preferences file; setUp writes to it and the tests both seed it and
     * assert on it.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
        prefs.edit().putString("languageset", "fr").apply(); // no English voice greeting
        // Every clip gets a 200 ms duration and a 0 ms preparation delay, so each data source the
        // player sets can be prepared and started under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(clip -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /**
     * Runs every main-looper task that falls due within the given number of seconds of fake time,
     * so the players' timers advance instantly.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Two exercises of 60 s and 30 s; their sum is the 90 passed as totalDurationVal in list(),
     * and the 60 s warm-up is the row asserted as "1 min".
     */
    static String exercisesJson() {
        return Exercise.Companion.toJson(new ArrayList<>(Arrays.asList(
                new Exercise("Warm-up", 60L, "", false, "Walk slowly", 0, "w1", 0),
                new Exercise("Brisk walking", 30L, "", false, "Walk fast", 0, "w2", 0))));
    }

    /**
     * The premium extra is a string, "true" or "false", and it picks paywall or player in the
     * tests below. loop 2 becomes the extra "2 times" row that follows the two exercise rows.
     */
    static Intent list(String premium) {
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseListActivity.class).putExtra("exercises", exercisesJson())
                .putExtra("loop", 2).putExtra("itemPremium", premium).putExtra("totalDurationVal", 90L).putExtra("pack_name", "Walking day 1");
    }

    /**
     * Reads data/home_workouts.json from the classpath, resolved relative to BackendServer's
     * package, so the tests check the same data the server is built from.
     */
    static String workouts() throws Exception {
        return new String(BackendServer.class.getResourceAsStream("data/home_workouts.json").readAllBytes());
    }

    /**
     * The view must already be laid out: at zero width or height createBitmap throws
     * IllegalArgumentException, so drawn() only works on views that setup() has sized.
     */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Native graphics mode makes Canvas drawing produce real pixels; without it the two drawn()
     * bitmaps below could match even when a title is drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWorkoutCardOpensTheExerciseListUnderItsTitle() throws Exception {
        // Seeds the workouts data before the adapter is built and bound from it.
        prefs.edit().putString("homeWorkoutsjsonval", workouts()).apply();
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HomeWorkoutAdapter cards = new HomeWorkoutAdapter(home, 0, 0, true);
        FrameLayout parent = new FrameLayout(home);
        Intent next = null;
        // Position 2 is expected to be cycling and position 0 walking. Because 0 comes last, next
        // holds the walking card's intent when the checks after the loop run.
        for (int position : new int[]{2, 0}) {
            var card = cards.onCreateViewHolder(parent, position);
            cards.onBindViewHolder(card, position);
            card.itemView.performClick();
            next = shadowOf(home).getNextStartedActivity();
            CollapsingToolbarLayout bar = Robolectric.buildActivity(ExerciseListActivity.class, next).setup().get().findViewById(R.id.collapsing_toolbar);
            assertEquals(position == 0 ? "Walking" : "Cycling", bar.getTitle().toString());
            // The bitmap is compared with a redraw after the title is cleared; a difference proves
            // the title is painted, not just stored on the toolbar.
            Bitmap titled = drawn(bar);
            bar.setTitle(null);
            assertTrue("the title is drawn", !titled.sameAs(drawn(bar)));
        }
        assertEquals(ExerciseListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("exercises").contains("Brisk walking"));
        assertEquals("false", next.getStringExtra("itemPremium"));

        ExerciseListActivity exercises = Robolectric.buildActivity(ExerciseListActivity.class, list("false")).setup().get();
        RecyclerView rows = exercises.findViewById(R.id.exercisesRecyclerView);
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 3000);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Warm-up", ((TextView) first.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("1 min", ((TextView) first.findViewById(R.id.durationTextView)).getText().toString());
        assertEquals("Walk slowly", ((TextView) first.findViewById(R.id.descriptionTextView)).getText().toString());
        // Position 2 comes after the two exercise rows at 0 and 1; with loop 2 it shows the repeat
        // count.
        View repeat = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("2 times", ((TextView) repeat.findViewById(R.id.durationTextView)).getText().toString());
    }

    @Test
    public void aPremiumDayOpensThePaywallInsteadOfThePlayer() {
        ExerciseListActivity exercises = Robolectric.buildActivity(ExerciseListActivity.class, list("true")).setup().get();
        exercises.findViewById(R.id.startButton).performClick();
        Intent next = shadowOf(exercises).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Opens the non-premium list and taps start, then checks that the intent targets the player
     * and builds the player from that exact intent. It lets 4 s of posted work run before handing
     * the player back, so tests read views that are already filled.
     */
    static ExerciseActivity startPlayer() {
        ExerciseListActivity exercises = Robolectric.buildActivity(ExerciseListActivity.class, list("false")).setup().get();
        exercises.findViewById(R.id.startButton).performClick();
        Intent play = shadowOf(exercises).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), play.getComponent().getClassName());
        ExerciseActivity player = Robolectric.buildActivity(ExerciseActivity.class, play).setup().get();
        idle(4);
        return player;
    }

    /**
     * Reads a TextView's text by id; a ClassCastException here means the id names some other kind
     * of view.
     */
    static String text(ExerciseActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlayerCountsDownAdvancesAndPausesThenFinishesWithTheTotals() {
        ExerciseActivity player = startPlayer();
        assertEquals("Warm-up", text(player, R.id.currentExerciseTextView));
        assertTrue(text(player, R.id.nextExetciseTextView).contains("Brisk walking"));
        String before = text(player, R.id.exercise_time_textView);
        // Five seconds of fake time must change the countdown text; an identical string would mean
        // no timer is ticking.
        idle(5);
        assertTrue("the countdown runs", !before.equals(text(player, R.id.exercise_time_textView)));

        // The first call pauses, so 10 s later the text must be unchanged; the second call
        // resumes.
        player.playAndPause(null);
        String paused = text(player, R.id.exercise_time_textView);
        idle(10);
        assertEquals("paused", paused, text(player, R.id.exercise_time_textView));
        player.playAndPause(null);
        idle(3);

        // Skips the warm-up; the 3 s idle lets the switch to the second exercise show.
        player.NextExercise(null);
        idle(3);
        assertEquals("Brisk walking", text(player, R.id.currentExerciseTextView));
        // 40 s is more than the 30 s second exercise, so the workout ends within this idle.
        idle(40);
        Intent finish = shadowOf(player).getNextStartedActivity();
        // Other activities may be started before the finish screen, so started intents are drained
        // until the finish one turns up; null means it never started.
        while (finish != null && !ExerciseFinishActivity.class.getName().equals(finish.getComponent().getClassName())) {
            finish = shadowOf(player).getNextStartedActivity();
        }
        assertNotNull(finish);
        assertTrue(prefs.getLong("totalWorkoutTime", 0) > 0);
        ExerciseFinishActivity done = Robolectric.buildActivity(ExerciseFinishActivity.class, finish).setup().get();
        assertEquals("Walking day 1", ((TextView) done.findViewById(R.id.finishPackName)).getText().toString());
    }

    @Test
    public void thePlayerShowsTheDescriptionTheListAndAsksBeforeExiting() {
        ExerciseActivity player = startPlayer();
        player.findViewById(R.id.infoImage).performClick();
        Dialog description = ShadowDialog.getLatestDialog();
        assertEquals("Walk slowly", ((TextView) description.findViewById(R.id.workoutDesc)).getText().toString());
        player.exerciseList(null);
        // Idling lets the dialog fragment's transaction commit, so the fragment manager can list
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ExerciseListDialog).findFirst().orElse(null));
        player.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.sure_you_want_to_exit_current_session), shadowOf(exit).getTitle().toString());
    }

    @Test
    public void shareMakesTheImageOpensTheChooserAndLeavesOneCountdown() throws Exception {
        prefs.edit().putString("workoutImage", "http://images.example/workouts/walking1.png").apply();
        ExerciseActivity player = startPlayer();
        View shareButton = player.findViewById(R.id.shareExercise);
        assertTrue("share shows during the workout", shareButton.isShown());
        shareButton.performClick();
        // Uses peek rather than get so polling does not consume the chooser intent that
        // getNextStartedActivity takes right after.
        BooleanSupplier shared = () -> {
            Intent next = shadowOf(player).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        };
        waitFor(shared); // Picasso delivers in timed batches
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // After the share, the play state is toggled, and a 3 s idle lets it settle before the
        // first reading.
        player.playAndPause(null);
        idle(3);
        String running = text(player, R.id.exercise_time_textView);
        idle(10);
        // Both readings are stripped to digits and subtracted. For example, "0:45" and later
        // "0:35" give 45 − 35 = 10; if two timers were running the drop would be close to 20.
        int seconds = Integer.parseInt(running.replaceAll("\\D", "")) - Integer.parseInt(text(player, R.id.exercise_time_textView).replaceAll("\\D", ""));
        // The extra second over 10 allows for a tick landing on either edge of the 10 s window.
        assertTrue("one countdown: 10 s pass as 10 s, not 20 (" + seconds + ")", seconds <= 11);
    }

    @Test
    public void theNotificationBringsBackTheRunningPlayer() {
        startPlayer();
        // The player started a foreground service; the service is built from that same intent so
        // its notification is the one the player asked for.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        PendingIntent tap = shadowOf(service).getLastForegroundNotification().contentIntent;
        Intent open = shadowOf(tap).getSavedIntent();
        assertEquals(ExerciseActivity.class.getName(), open.getComponent().getClassName());
        // Both flags must be set. Masking with their OR and comparing to the OR fails if either
        // one is missing.
        int back = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals("the running player comes back, not a new empty one", back, open.getFlags() & back);
    }

    /**
     * True only for a non-null clip whose shadow is in the STARTED state; a prepared but never
     * started clip counts as not playing.
     */
    static boolean plays(MediaPlayer clip) {
        return clip != null && shadowOf(clip).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void eachExerciseOfTheDataFindsItsVoiceClips() throws Exception {
        ExerciseActivity player = startPlayer();
        JSONObject data = new JSONObject(workouts());
        // For walking, running and cycling, each exercise of every day in the first plan has its
        // trimmed, lower-cased title and description fed to the player. A clip must start for each
        // one, and the assertion message names the exercise that failed.
        for (String mode : new String[]{"walking", "running", "cycling"}) {
            JSONArray days = data.getJSONObject(mode).getJSONArray("plans").getJSONObject(0).getJSONArray("days");
            for (int d = 0; d < days.length(); d++) {
                JSONArray exercises = days.getJSONObject(d).getJSONArray("exercises");
                for (int e = 0; e < exercises.length(); e++) {
                    player.playWorkoutNameVoice(exercises.getJSONObject(e).getString("title").trim().toLowerCase());
                    assertTrue(exercises.getJSONObject(e).getString("title"), plays(player.workoutNamePlayer));
                    player.playDescriptionVoice(exercises.getJSONObject(e).getString("desc").trim().toLowerCase());
                    assertTrue(exercises.getJSONObject(e).getString("desc"), plays(player.descriptionVoicePlayer));
                }
            }
        }
        // openFd throws if an asset is missing, so this checks that break1.wav to break12.wav all
        // exist.
        for (int i = 1; i <= 12; i++) {
            player.getAssets().openFd("nextworkout/break" + i + ".wav").close();
        }
    }
}
