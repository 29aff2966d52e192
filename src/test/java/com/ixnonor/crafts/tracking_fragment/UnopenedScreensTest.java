/*
 * Robolectric tests for the tracking dashboard fragment, the stories player and the category
 * notification worker, each run the way the app would run it. Each test starts from the app's
 * shared preferences file and seeds the keys a screen reads. It then opens the screen and checks
 * visible views or the values the screen writes back to preferences. openDashboard hosts a fresh
 * TrackingFragment each time it is called, so calling it twice shows what a second opening reads
 * back from preferences. The story and notification tests poll with waitFor until background
 * results arrive, rather than idling for a fixed time.
 */
package com.ixnonor.crafts.tracking_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;
import com.ixnonor.ketorecipes.R;

import static testing.Looping.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    /**
     * Preferences file the screens read and write; tests seed it before opening a screen and
     * assert on it afterwards.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Started before any screen opens, so that fetches made while a screen loads, such as the
        // story text, get an answer.
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
    }


    /**
     * commitNow attaches the fragment synchronously, so its view exists on return; idling the main
     * looper then runs the work it posted while starting.
     */
    TrackingFragment openDashboard() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TrackingFragment dashboard = new TrackingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void theOldDashboardShowsItsSectionsAndItsTrackersKeepTheirValues() {
        // A start weight of 80 kg is what the increase button steps from: one click must give 80.1
        // Kg. The diet list is seeded as well.
        prefs.edit().putString("prefsPlan", "{\"weight\":\"80 kg\",\"tweight\":\"70 kg\"}")
                .putString("dietListJson", "{\"home\":{\"diets\":[{\"name\":\"A\"},{\"name\":\"B\"},{\"name\":\"C\"}]}}").apply();
        TrackingFragment dashboard = openDashboard();
        assertTrue(((TextView) dashboard.requireView().findViewById(R.id.todaysDate)).getText().length() > 0);
        // Both counters must be drawn in Roboto-Regular; the shadow's font description is where
        // the loaded file name can be read.
        for (int count : new int[]{R.id.walkCountText, R.id.waterLevelText}) {
            android.graphics.Typeface font = ((TextView) dashboard.requireView().findViewById(count)).getTypeface();
            assertTrue("the counts use the font", font != null && shadowOf(font).getFontDescription().getFamilyName().endsWith("Roboto-Regular.ttf"));
        }
        // One tap on the first glass must store a glass count of 1.
        dashboard.requireView().findViewById(R.id.glass_one).performClick();
        assertEquals(1, prefs.getInt("currentGlassDrink", 0));
        dashboard.requireView().findViewById(R.id.increaseWeight).performClick();
        assertEquals("80.1 Kg", prefs.getString("userWeightVal", ""));
        // A second dashboard must show the stepped weight read back from preferences, not state
        // left in the first fragment.
        TrackingFragment again = openDashboard();
        assertEquals("80.1 Kg", ((TextView) again.requireView().findViewById(R.id.currentWeightText)).getText().toString());
    }

    @Test
    public void aNewDaysFirstOpenShowsThatDaysMealsEvenWithoutBreakfast() {
        // An empty walkClear and a day count of 0 make this the first opening of a new day, so the
        // count must move to 1. That selects the second entry, which has lunch and dinner but no
        // breakfast, so two meal rows with Salad first are expected.
        prefs.edit().putString("walkClear", "").putInt("lastNumberOfDays", 0)
                .putString("supplementaryDietjsonval", "[{\"breakfast\":{\"name\":\"Coffee\"}},{\"lunch\":{\"name\":\"Salad\"},\"dinner\":{\"name\":\"Soup\"}}]").apply();
        androidx.recyclerview.widget.RecyclerView meals = openDashboard().requireView().findViewById(R.id.supplymentary_recycler_view);
        assertEquals(1, prefs.getInt("lastNumberOfDays", 0));
        // The recycler creates child views only after it is measured and laid out, so it gets a
        // fixed 2000 by 800 size before its first child is read.
        meals.measure(android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        meals.layout(0, 0, 2000, 800);
        assertEquals(2, meals.getAdapter().getItemCount());
        assertEquals("Salad", ((TextView) meals.getChildAt(0).findViewById(R.id.supNameText)).getText().toString());
    }

    @Test
    public void theOldStoryPlayerPlaysItsStoryFromTheServer() throws Exception {
        // dietData names the story to play, and its title appears only once the server's answer
        // arrives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class).putExtra("dietData", "Carb swaps");
        StoriesActivity story = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        TextView title = story.findViewById(R.id.tvStories);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Rice", title.getText().toString());
        // Skip moves to the next page of the same story, from Rice to Pasta.
        story.findViewById(R.id.skip).performClick();
        assertEquals("Pasta", title.getText().toString());

        // Keto flu opens a player whose progress bar holds one segment per page across both
        // stories, three in all.
        StoriesActivity twoStories = Robolectric.buildActivity(StoriesActivity.class, new Intent(intent).putExtra("dietData", "Keto flu")).setup().get();
        TextView first = twoStories.findViewById(R.id.tvStories);
        waitFor(() -> first.getText().length() > 0);
        assertEquals("a segment for each page of both stories", 3, ((android.view.ViewGroup) twoStories.findViewById(R.id.stories)).getChildCount());
    }

    @Test
    public void theCategoryNotificationOpensTheCategory() throws Exception {
        // Granted first so that the worker is allowed to post the notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Data input = new Data.Builder().putString("category", "Keto dinner").putString("short_description", "New recipes tonight")
                .putString("imgurl", "http://images.example/cat/dinner.png").build();
        // The worker as WorkManager runs it: built with its input, then doWork on a background thread.
        CategoryNotification worker = new CategoryNotification(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(), input,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null));
        // Joined before the notification manager is read; the worker's return value is not
        // checked.
        Thread work = new Thread(worker::doWork);
        work.start();
        work.join();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The post can still trail the worker's return, so the test waits until notification id
        // 169 is present before reading it.
        waitFor(() -> shadowOf(manager).getNotification(169) != null);
        Notification posted = shadowOf(manager).getNotification(169);
        assertNotNull(posted);
        assertEquals("Keto dinner", shadowOf(posted).getContentTitle().toString());
        // The tap intent must open MainActivity with a link built from the category name, with the
        // space left as is.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://links.example/category/Keto dinner", tap.getStringExtra("link"));
    }
}
