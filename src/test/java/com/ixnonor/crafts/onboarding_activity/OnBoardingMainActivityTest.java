/*
 * Robolectric tests for OnBoardingMainActivity check how it routes first-run and returning users
 * and which URL its WebView loads for each launch extra. Link handling is tested by calling the
 * WebViewClient's shouldOverrideUrlLoading directly with URLs under a fixed link host, the way the
 * page would navigate. Other tests cover the notification posted on pause, prices and purchases
 * through its BillingHelper, the startup prefetch into preferences and the offline dialog. open,
 * with and page are the shared helpers: build the activity from an intent, make an intent with one
 * string extra, and read the WebView's last loaded URL.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.tracking_fragment.carnival.CarnivalActivity;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Stream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
    }


    static OnBoardingMainActivity open(Intent intent) {
        return Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
    }

    static Intent with(String name, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), OnBoardingMainActivity.class).putExtra(name, value);
    }

    /**
     * Returns the last URL passed to loadUrl, which includes javascript: calls, so it also shows
     * scripts the activity runs on the page.
     */
    static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void firstRunGoesThroughLanguageAndOnboardingToSplashAndMain() {
        // An empty intent on fresh preferences starts the language picker first.
        Intent next = shadowOf(open(new Intent())).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        ListView list = language.findViewById(R.id.languageList);
        // Clicking the first language row stores "en" and moves on to the onboarding page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("en", prefs.getString("languageset", ""));
        next = shadowOf(language).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());

        OnBoardingMainActivity onboarding = Robolectric.buildActivity(OnBoardingMainActivity.class, next).setup().get();
        assertTrue(page(onboarding).contains("weight.html?") && page(onboarding).contains("pageType=onboarding"));
        WebView web = onboarding.findViewById(R.id.webView);
        // The skip link marks the app as opened and starts the splash screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home-links.example/skip");
        assertTrue(prefs.getBoolean("appOpened", false));
        next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, next).setup().get();
        // After 2 s of fake time the splash screen starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserGoesStraightToSplashWithTheLinkAndFlags() {
        // With appOpened already true, the activity skips onboarding and passes the link extra
        // through to the splash screen. It then finishes itself.
        prefs.edit().putBoolean("appOpened", true).apply();
        OnBoardingMainActivity activity = open(with("link", "http://links.example/articles"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("http://links.example/articles", next.getStringExtra("link"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPageOpensWithItsQuery() {
        prefs.edit().putBoolean("notLangLoaded", false).putString("prefsPlan", "veg").apply();
        // Each extra selects a page and query. fromCardView gives the premium slide, changePrefs
        // and myplan carry the saved prefsPlan value "veg", and an openurl2 link loads the URL
        // that follows that prefix as is.
        assertTrue(page(open(with("fromCardView", "fromCardView"))).contains("pageType=premium#slide6"));
        assertTrue(page(open(with("changePrefs", "changePrefs"))).contains("pageType=change&prefs=veg#change"));
        assertTrue(page(open(with("fromCardView", "myplan"))).contains("pageType=plan&prefs=veg#plan"));
        assertEquals("https://recipes.example/tips", page(open(with("fromCardView", "http://links.example/openurl2/https://recipes.example/tips"))));
        Intent recipe = new Intent(RuntimeEnvironment.getApplication(), OnBoardingMainActivity.class)
                .putExtra("fromRecipe", true).putExtra("recipe_code", "k101").putExtra("ItemPremium", false);
        // A recipe launch loads the local recipeDetail asset with the language first and the code,
        // premium marker and data flag last.
        String url = page(open(recipe));
        assertTrue(url.startsWith("file:///android_asset/onboarding/recipeDetail.html?&lang=en"));
        assertTrue(url.endsWith("&code=k101&nopremium&datanew=1"));
    }

    @Test
    public void aVoiceQuestionReachesTheAssistantPage() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        OnBoardingMainActivity activity = open(with("fromCardView", "fromRemyAssistant"));
        assertTrue(page(activity).startsWith("https://assistant.example/today/bots/ketoOrNot/genesisAI.php?lang=en"));
        WebView web = activity.findViewById(R.id.webView);
        // The voice link's escaped text "Ask%20me" arrives decoded as the recognizer prompt "Ask
        // me".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home-links.example/voice/Ask%20me");
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("Ask me", speech.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("is bacon keto's friend")));
        // The recognized phrase is handed back as a successful result; idling lets the activity
        // pass it to the page.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The apostrophe in the phrase is backslash-escaped inside the single-quoted JavaScript
        // argument, so the call still parses on the page.
        assertEquals("javascript:askQuestion('is bacon keto\\'s friend')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aBotNameGivenOnTheAssistantPageReachesTheAssistantsUrl() throws Exception {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        String assistant = page(open(with("fromCardView", "fromRemyAssistant")));
        // Fetches the assistant page from the local backend to confirm it really offers the
        // botname link this test simulates.
        String html = new String(new URL(assistant).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue("the page offers the name link", html.contains("'http://home-links.example/botname/'"));
        OnBoardingMainActivity activity = open(with("fromCardView", "fromRemyAssistant"));
        WebView web = activity.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home-links.example/botname/Remy");
        // A fresh activity opened after the name was given carries &botName=Remy, so the name is
        // stored and outlives the activity that received it.
        assertTrue(page(open(with("fromCardView", "fromRemyAssistant"))).contains("&botName=Remy"));
    }

    @Test
    public void leavingThePageByItsLinksPostsNoDismissNotificationButLeavingTheAppDoes() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Three in-page links and one plain leave (null) run in turn. Only the plain leave may
        // post a notification on pause. Notifications add up across iterations, so null must stay
        // last for the count to read 0, 0, 0 and then 1.
        for (String link : new String[]{"skip", "buy/monthly", "privacy", null}) {
            prefs.edit().putBoolean("appOpened", false).apply(); // skip marks the onboarding as seen
            ActivityController<OnBoardingMainActivity> controller = Robolectric.buildActivity(OnBoardingMainActivity.class).create().start();
            WebView web = controller.get().findViewById(R.id.webView);
            // Reports the page as started with the URL the activity loaded, as a real WebView
            // would, before the activity resumes.
            shadowOf(web).getWebViewClient().onPageStarted(web, page(controller.get()), null);
            controller.resume();
            if (link != null) {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home-links.example/" + link);
            }
            controller.pause();
            // The link is the failure message, so a failing case names itself.
            assertEquals(link, link == null ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
        }
    }

    @Test
    public void aPlanSavedOnTheChangePageShowsOnTheCarnivalPage() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        WebView onboarding = open(new Intent()).findViewById(R.id.webView);
        // %7B%7D decodes to "{}". Saving from the default page sets prefsPlan but must leave
        // ChangeprefsPlan empty.
        shadowOf(onboarding).getWebViewClient().shouldOverrideUrlLoading(onboarding, "http://home-links.example/saveprefs/%7B%7D");
        assertEquals("{}", prefs.getString("prefsPlan", ""));
        assertEquals("only the change page changes it", "", prefs.getString("ChangeprefsPlan", ""));
        // Two different plans are saved in turn; each must appear unencoded in the carnival page
        // URL, so the second save replaces the first.
        for (String plan : new String[]{"{\"weight\":\"68 kg\",\"diet\":\"veg\"}", "{\"weight\":\"80 kg\",\"diet\":\"nonveg\"}"}) {
            WebView web = open(with("changePrefs", "changePrefs")).findViewById(R.id.webView);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home-links.example/saveprefs/" + Uri.encode(plan));
            CarnivalActivity carnival = Robolectric.buildActivity(CarnivalActivity.class).setup().get();
            assertTrue(shadowOf((WebView) carnival.findViewById(R.id.newHome_webView)).getLastLoadedUrl().contains("&prefs=" + plan + "&"));
        }
    }

    @Test
    public void pricesReachThePageWhenBillingAnswers() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        OnBoardingMainActivity activity = open(with("fromCardView", "fromCardView"));
        assertTrue("the page opens while billing is unavailable", page(activity).contains("pageType=premium"));
        // The stub answers loadPrice at once with fixed strings, so prices arrive without a
        // billing store; handleLaunchIntent then reruns the launch with the stub in place.
        activity.billingHelper = new BillingHelper(activity, activity) {
            @Override
            public void loadPrice(Context context, String kind, String productId, PriceCallback callback) {
                callback.onPriceLoaded("6month".equals(kind) ? "$29.99b;b29.99c;cP6Mc;cP1W" : "$4.99b;b4.99c;cP1M");
            }
        };
        activity.handleLaunchIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // The stub reply for 6month, "$29.99b;b29.99c;cP6Mc;cP1W", ends as a stored price of
        // "$29.99b;b29.99" and a period of "P6M". Its trial "P1W" reaches the page through
        // setIAPValues.
        assertEquals("javascript:setIAPValues('6month_trial','P1W')", page(activity));
        assertEquals("$29.99b;b29.99", prefs.getString("6month", ""));
        assertEquals("P6M", prefs.getString("6month_period", ""));
    }

    @Test
    public void aCompletedPurchaseGrantsPremiumAndRestarts() throws Exception {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        OnBoardingMainActivity activity = open(with("fromCardView", "fromCardView"));
        // An already acknowledged purchase of the six-month product, passed with an OK result,
        // must set both premium flags and restart through the splash screen.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"6month_premium_ios4\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"purchaseTime\":1700000000000,\"acknowledged\":true}", "signature");
        activity.billingHelper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        assertTrue(prefs.getBoolean("sixMonthSubscribed", false));
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertEquals(SplashScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startupPrefetchFillsItsPrefsFromTheServers() throws Exception {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        open(new Intent());
        // The prefetch answers asynchronously, so the test waits until all eleven keys are
        // non-empty before checking what they hold.
        waitFor(() -> Stream.of("homeWorkoutsjsonval", "ketojsonval", "appLanguages", "supplementaryDietjsonval", "OtherCategories",
                "jsonval", "dietListJson", "six_month_premiumId", "dietPlanData", "walkingarray", "dietPlanLangs")
                .noneMatch(key -> prefs.getString(key, "").isEmpty()));
        assertTrue(prefs.getString("appLanguages", "").contains("\"es\""));
        assertEquals("6month_premium_ios4", prefs.getString("six_month_premiumId", ""));
        assertTrue(prefs.getString("ketojsonval", "").contains("Classic keto"));
        assertTrue(prefs.getString("dietPlanData", "").startsWith("[{"));
        assertTrue(prefs.getString("homeWorkoutsjsonval", "").contains("walking"));
        assertTrue(prefs.getString("walkingarray", "").contains("Brisk walking"));
        assertTrue(prefs.getString("dietListJson", "").contains("Keto vegetarian"));
        assertEquals("en,es,fr,de,pt", prefs.getString("dietPlanLangs", ""));
    }

    @Test
    public void offlineTheRetryDialogShows() {
        prefs.edit().putBoolean("notLangLoaded", false).apply();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the premium page must bring up the no-connection dialog
        // instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(with("fromCardView", "fromCardView"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
    }
}
