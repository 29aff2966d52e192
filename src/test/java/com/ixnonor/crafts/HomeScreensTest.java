/*
 * Exercises the web-view screens of the app under Robolectric: each test starts an activity, reads
 * the last URL its web view was asked to load, and feeds link URLs straight to the view's
 * WebViewClient to see which activity starts or which preference changes. The local backend is
 * started before every test, and the app's preference file is opened so tests can seed values
 * before a screen is built and read what the screens wrote. Stories are driven by idling the main
 * looper through their slide timers, and their failure path by swapping the Retrofit client held
 * in a private static field.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.fragment.newHome.NewHomeActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;
import com.ixnonor.crafts.tracking_fragment.carnival.CarnivalActivity;
import com.ixnonor.crafts.tracking_fragment.stories.StoriesActivity;
import com.ixnonor.ketorecipes.R;

import static testing.Looping.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The app's preference file, seeded by a test before the screen under test is built.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
    }


    /**
     * Returns the URL most recently passed to the web view with the given id, as Robolectric's
     * shadow recorded it; no page is rendered or scripted.
     */
    static String page(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    /**
     * Simulates the page following a link by handing it to the screen's WebViewClient, then pops
     * the activity that call started from the shadow's queue, or null if none. Each call consumes
     * one started intent, so taps are checked one at a time and in order.
     */
    static Intent tap(Activity activity, int webViewId, String link) {
        WebView web = activity.findViewById(webViewId);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theCarnivalPageOpensOnceWithItsParametersAndRoutesItsLinks() {
        // The plan is stored before the screen starts, since the expected URL ends with it as the
        // prefs parameter.
        prefs.edit().putString("ChangeprefsPlan", "veg").apply();
        ActivityController<CarnivalActivity> controller = Robolectric.buildActivity(CarnivalActivity.class).setup();
        CarnivalActivity carnival = controller.get();
        String url = page(carnival, R.id.newHome_webView);
        assertTrue(url.startsWith("file:///android_asset/player/carnival.html?lang=en&"));
        assertTrue(url.endsWith("&prefs=veg&appname=com.example.app"));
        // Recreating builds the activity again; the URL must come out identical, which catches
        // parameters appended onto a value kept from the first instance.
        controller.recreate();
        assertEquals("parameters are not appended twice", url, page(controller.get(), R.id.newHome_webView));
        carnival = controller.get();

        // The category segment is URL-decoded before it becomes the recipe_code extra, so %20
        // turns into a space.
        Intent recipe = tap(carnival, R.id.newHome_webView, "http://home-links.example/workoutCategory/Keto%20dinner");
        assertEquals(OnBoardingMainActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("Keto dinner", recipe.getStringExtra("recipe_code"));
        assertEquals("fromCardView", tap(carnival, R.id.newHome_webView, "http://home-links.example/premium").getStringExtra("fromCardView"));
        assertEquals(PrivacyAndTerms.class.getName(), tap(carnival, R.id.newHome_webView, "http://home-links.example/terms").getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, tap(carnival, R.id.newHome_webView, "http://home-links.example/sharetheapp").getAction());
        assertEquals(SplashScreen.class.getName(), tap(carnival, R.id.newHome_webView, "http://home-links.example/skip").getComponent().getClassName());
        assertTrue(prefs.getBoolean("appOpened", false));
    }

    @Test
    public void offlineTheCarnivalOffersARetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen sees itself offline as it starts, and the test then
        // expects an alert titled with the no-connection string.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CarnivalActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void theCommunityPageOpensWithTheParameters() {
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        // This URL has "?&" before lang, so only the prefix up to the first parameter is pinned.
        assertTrue(page(community, R.id.community_webView).startsWith("file:///android_asset/milanCategory/index.html?&lang=en&"));
    }

    /**
     * Reads a whole response body as UTF-8; any I/O failure is thrown and fails the test.
     */
    static String fetch(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecipeLinkOnEachRecipePageOpensThatRecipe() throws Exception {
        // Each row gives a screen, its web view id, the data address that screen's page draws on,
        // a recipe code found in that data, and a title the recipe's detail data must contain.
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        Object[][] pages = {
                {CarnivalActivity.class, R.id.newHome_webView, "https://home.example/api/home.php?lang=en", "k103", "Garlic butter salmon"},
                {CommunityActivity.class, R.id.community_webView, "https://api.example/sub-section-console/get-sub-sections-api.php?lang=en", "k107", "Tuna avocado bowl"},
                {NewHomeActivity.class, R.id.newHome_webView, "https://recipes.example/api/keto.php?f=nonveg", "k101", "Bacon and eggs"}};
        for (Object[] p : pages) {
            // The code is matched with its quotes, so a longer code that merely contains it cannot
            // pass.
            assertTrue("the page's data names the recipe", fetch((String) p[2]).contains("\"" + p[3] + "\""));
            Activity screen = Robolectric.buildActivity((Class<Activity>) p[0]).setup().get();
            // The link appends an encoded "&superCategory=Meal prep" after the code, yet the
            // detail URL must still carry the bare code, which the regex below extracts.
            Intent detail = tap(screen, (int) p[1], "http://home-links.example/workoutCategory/" + p[3] + "%26superCategory%3DMeal%20prep");
            String url = page(Robolectric.buildActivity(OnBoardingMainActivity.class, detail).setup().get(), R.id.webView);
            // \w+ stops at the first non-word character and the trailing "&" must follow at once,
            // so a leftover "%26" or space after the code fails the match.
            Matcher code = Pattern.compile("recipeDetail\\.html\\?.*&code=(\\w+)&").matcher(url);
            assertTrue(url, code.find());
            // The code taken from the detail URL is looked up on the recipe service, and its data
            // must contain the row's title, tying the tapped link to the right recipe.
            assertTrue(fetch("https://recipes.example/api/recipe.php?code=" + code.group(1)).contains((String) p[4]));
        }
    }

    @Test
    public void videosPlayedFromAListAreRememberedAndSavedAsThemselves() throws Exception {
        // The list screen is started with the videofragment flag and the category as both code and
        // name.
        Intent shorts = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class).putExtra("videofragment", true)
                .putExtra("code", "Quick keto").putExtra("name", "Quick keto");
        SecondMainActivity list = Robolectric.buildActivity(SecondMainActivity.class, shorts).setup().get();
        SecondMainActivity player = null;
        for (int i = 1; i <= 2; i++) {
            Intent play = tap(list, R.id.webView, "file:///android_asset/second/player.html?code=quick-keto-" + i
                    + "&title=Quick%20keto%20%23" + i + "&channel=Keto%20Recipes");
            player = Robolectric.buildActivity(SecondMainActivity.class, play).setup().get();
            assertTrue(page(player, R.id.webView).startsWith("file:///android_asset/second/player.html?code=quick-keto-" + i));
        }
        // The recentVideo preference holds a JSON object whose recentVideo array lists the latest
        // play first, so after playing 1 then 2 the order is 2, 1.
        org.json.JSONArray recent = new org.json.JSONObject(prefs.getString("recentVideo", "")).getJSONArray("recentVideo");
        assertEquals("quick-keto-2", recent.getJSONObject(0).getString("Effect_code"));
        assertEquals("quick-keto-1", recent.getJSONObject(1).getString("Effect_code"));
        // The favourite link is tapped on the last player only, so just video 2 should be saved.
        tap(player, R.id.webView, "http://home-links.example/favorite");

        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView saved = favourites.findViewById(R.id.favoriteRecyclerView);
        // The RecyclerView is measured and laid out by hand so it creates its view holders;
        // without a layout findViewHolderForAdapterPosition returns null.
        saved.measure(0, 0);
        saved.layout(0, 0, 1000, 2000);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertTrue(((TextView) saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.homeCardTitle)).getText().toString().contains("Quick keto #2"));
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent again = shadowOf(favourites).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("playerfragment", false));
        assertEquals("quick-keto-2", again.getStringExtra("code"));
    }

    @Test
    public void theWeightPageOpensInChangeModeWithTheSavedPlan() {
        // The saved plan is a JSON string and appears unencoded in the page URL after
        // pageType=change, followed by a #change fragment.
        prefs.edit().putString("prefsPlan", "{\"weight\":\"70 kg\"}").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserWeightActivity.class).putExtra("showPlanData", true);
        UserWeightActivity weight = Robolectric.buildActivity(UserWeightActivity.class, intent).setup().get();
        String url = page(weight, R.id.weightWebview);
        assertTrue(url.contains("pageType=change&prefs={\"weight\":\"70 kg\"}#change"));
        WebView web = weight.findViewById(R.id.weightWebview);
        // The saveprefs link carries the new plan percent-encoded in its path; the screen decodes
        // it and stores the plain JSON under prefsPlan, here 68 kg replacing 70 kg.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://home-links.example/saveprefs/%7B%22weight%22%3A%2268%20kg%22%7D");
        assertEquals("{\"weight\":\"68 kg\"}", prefs.getString("prefsPlan", ""));
    }

    /**
     * Dispatches one touch event of the given action at (1, 1) in the view, using the current
     * uptime as both down time and event time.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void aStoryPlaysItsSlidesFromTheServer() throws Exception {
        // dietData names the story; its slides come in a response handled on the main looper, so
        // the title stays empty until then.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class).putExtra("dietData", "Keto basics");
        StoriesActivity story = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        TextView title = story.findViewById(R.id.tvStories);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("What is keto?", title.getText().toString());
        story.findViewById(R.id.skip).performClick();
        assertEquals("Ketosis", title.getText().toString());
        story.findViewById(R.id.reverse).performClick();
        assertEquals("What is keto?", title.getText().toString());
        // A press without a release pauses, so ten idle seconds on the main looper must leave the
        // first slide showing.
        touch(story.findViewById(R.id.skip), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("a press pauses the story", "What is keto?", title.getText().toString());
        Thread.sleep(600); // held longer than a tap, so releasing it resumes instead of skipping
        touch(story.findViewById(R.id.skip), MotionEvent.ACTION_UP);
        // After the release, eight idle seconds move the story to its second slide, and fifteen
        // more run it past its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("Ketosis", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue("the end closes it", story.isFinishing());

        StoriesActivity twoStories = Robolectric.buildActivity(StoriesActivity.class, new Intent(intent).putExtra("dietData", "Keto flu")).setup().get();
        TextView first = twoStories.findViewById(R.id.tvStories);
        // The segments are counted only once the first title has arrived, so the response for both
        // stories has been handled.
        waitFor(() -> first.getText().length() > 0);
        assertEquals("a segment for each slide of both stories", 3, ((android.view.ViewGroup) twoStories.findViewById(R.id.stories)).getChildCount());
    }

    @Test
    public void aStoryThatFailsToLoadOffersARetry() throws Exception {
        // RetrofitProvider's private static instance field is replaced through reflection so story
        // requests go to an address where nothing listens.
        java.lang.reflect.Field client = network.RetrofitProvider.class.getDeclaredField("instance");
        // The replacement client posts its callbacks to the main looper's handler, so the failure
        // reaches the screen on the main thread where the dialog is shown.
        client.setAccessible(true);
        // The story server unreachable: nothing listens on this port.
        client.set(null, new retrofit2.Retrofit.Builder().baseUrl("https://api.example:9/story-console/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(Looper.getMainLooper())::post).build());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class).putExtra("dietData", "Keto basics");
            StoriesActivity story = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(story.getString(R.string.no_connection), shadowOf(retry).getTitle().toString());
            // The progress bar must be hidden once the failure is reported.
            assertEquals(View.GONE, story.findViewById(R.id.progressbar).getVisibility());
            // The field is cleared before Retry is pressed, so the next request uses whatever
            // client the provider yields when its instance is null, and that one must reach the
            // story server.
            client.set(null, null);
            retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            TextView title = story.findViewById(R.id.tvStories);
            waitFor(() -> title.getText().length() > 0);
            assertEquals("What is keto?", title.getText().toString());
        } finally {
            // Clearing the field again even on failure keeps later tests from inheriting the dead
            // client.
            client.set(null, null);
        }
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() {
        // Each click queues one started intent, popped in click order; the settings screen must
        // stay open after all five.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settingsLanguage).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.settingsPreferences).performClick();
        assertEquals("changePrefs", shadowOf(settings).getNextStartedActivity().getStringExtra("changePrefs"));
        settings.findViewById(R.id.settingsPremium).performClick();
        assertEquals("fromCardView", shadowOf(settings).getNextStartedActivity().getStringExtra("fromCardView"));
        settings.findViewById(R.id.settingsPrivacy).performClick();
        assertNotNull(shadowOf(settings).getNextStartedActivity().getStringExtra("privacy"));
        settings.findViewById(R.id.settingsTerms).performClick();
        assertNotNull(shadowOf(settings).getNextStartedActivity().getStringExtra("termsofuse"));
        assertFalse(settings.isFinishing());
    }
}
