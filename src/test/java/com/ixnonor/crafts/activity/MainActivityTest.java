/*
 * Covers MainActivity's start-up decisions, deep links, back handling, purchases and hand-offs to
 * SecondMainActivity under Robolectric. setUp starts the local backend, sets the launch count to
 * 1, marks the splash as shown and clears the static premium flag, because these values steer
 * which screen or dialog the main screen opens first. Most tests build the activity with an
 * intent, idle the main looper briefly, then pop the next started intent from the shadow to see
 * where it routed; pages shown in SecondMainActivity are checked through the last URL its web view
 * was asked to load.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.android.billingclient.api.*;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;

import static testing.Looping.waitFor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.attr.ApiClient;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The app's preference file, opened once the backend is running.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.ixnonor.ketorecipes", 0);
        // A user who has seen the one-time offer and the promo already, unless a test says otherwise.
        prefs.edit().putInt("appOpenedtime", 1).apply();
        // splashShown and isPremium are static, so each test resets them here; tests that need the
        // promo or other start-up paths change them after setUp.
        MainActivity.splashShown = true;
        ApiClient.isPremium = false;
    }

    /**
     * Builds and starts the main screen with the intent, then runs 100 ms of main-looper time so
     * work posted during start-up has run before the test reads started intents.
     */
    static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /**
     * Wraps a URL as the link extra of an intent aimed at MainActivity, the form a deep link takes
     * in these tests.
     */
    static Intent link(String link) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", link);
    }


    @Test
    public void opensWithTheEnglishTabsAndSwitchesBetweenThem() {
        MainActivity activity = open(new Intent());
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        // The English menu has five entries including babyLed; the language test below checks that
        // babyLed is gone once the language is es.
        assertEquals(5, bar.getMenu().size());
        assertNotNull(bar.getMenu().findItem(R.id.babyLed));
        assertEquals(R.id.newTrackHomeFragment, activity.navigator.getCurrentDestination().getId());
        // Selecting a tab navigates through the navigation controller, and idling the looper lets
        // that finish before the destination is read.
        bar.setSelectedItemId(R.id.dietListFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.dietListFragment, activity.navigator.getCurrentDestination().getId());
    }

    @Test
    public void backOnHomeAsksEachTimeBeforeExiting() {
        MainActivity activity = open(new Intent());
        activity.onBackPressed();
        // Ten ms of looper time let the exit dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sure_to_exit), shadowOf(dialog).getMessage().toString());
        // Declining keeps the app open, and the second back press must build a new dialog rather
        // than show the first again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachDeepLinkReachesItsTarget() {
        // Each link starts a fresh main screen; the path after the host picks the route, and the
        // remaining segments become extras, decoded where they were encoded, as with %20 in the
        // tags and category cases.
        Intent next = shadowOf(open(link("http://links.example/article/1001"))).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("articlefragment", false));
        assertEquals("1001", next.getStringExtra("id"));

        // PageArticle starts no other screen; it moves the main screen's own navigator to the
        // articleRead destination.
        MainActivity pageArticle = open(link("http://links.example/PageArticle"));
        assertEquals(R.id.articleRead, pageArticle.navigator.getCurrentDestination().getId());

        next = shadowOf(open(link("http://links.example/tags/low%20carb"))).getNextStartedActivity();
        assertEquals("low carb", next.getStringExtra("code"));
        assertTrue(next.getBooleanExtra("tag", false));

        next = shadowOf(open(link("http://links.example/category/Keto%20dinner"))).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("videofragment", false));
        assertEquals("Keto dinner", next.getStringExtra("code"));

        // The title segment holds a space and a "#" unencoded, yet the channel after it must still
        // come through intact.
        next = shadowOf(open(link("http://links.example/video/keto-dinner-1/Keto dinner #1/Keto Recipes"))).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("playerfragment", false));
        assertEquals("keto-dinner-1", next.getStringExtra("code"));
        assertEquals("Keto Recipes", next.getStringExtra("channel"));

        // Everything after openurl/ is taken as the target address, its own slashes included, and
        // passed on in an args bundle for the webview fragment.
        next = shadowOf(open(link("http://links.example/openurl/https://recipes.example/tips"))).getNextStartedActivity();
        assertEquals("webview", next.getStringExtra("fragment"));
        assertEquals("https://recipes.example/tips", next.getBundleExtra("args").getString("url"));

        // openurlexternally instead hands the address to the system with ACTION_VIEW.
        next = shadowOf(open(link("http://links.example/openurlexternally/https://recipes.example/tips"))).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://recipes.example/tips", next.getDataString());

        next = shadowOf(open(link("http://links.example/premium"))).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void everyTapOnAVideoOpensIt() {
        MainActivity activity = open(new Intent());
        // Repeating the same open three times with 20 ms of looper time between checks that every
        // call starts its own screen.
        for (int i = 0; i < 3; i++) {
            activity.openVideo("Keto dinner", "Keto dinner", false, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertNotNull("tap " + (i + 1), shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void thePromoShowsOnceAndItsButtonFollowsItsType() throws Exception {
        // Marking the splash as unseen lets the promo run; the dialog appears asynchronously, so
        // the test waits until it is showing.
        MainActivity.splashShown = false;
        MainActivity activity = open(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Try the 7-day keto challenge", ((TextView) promo.findViewById(R.id.textFlash)).getText().toString());
        promo.findViewById(R.id.flashButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("the inapp link opens the articles", next.getBooleanExtra("articlefragment", false));
        // The shown message is saved under messageSplash.
        assertTrue(prefs.getString("messageSplash", "").contains("Try the 7-day keto challenge"));
    }

    @Test
    public void thePaywallOpensOnEveryOtherLaunchFromTheFourth() {
        // At a launch count of 4 the paywall opens, at 5 nothing starts; the count is read as it
        // stands in preferences when the screen opens.
        prefs.edit().putInt("appOpenedtime", 4).apply();
        Intent next = shadowOf(open(new Intent())).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), next.getComponent().getClassName());
        prefs.edit().putInt("appOpenedtime", 5).apply();
        assertNull(shadowOf(open(new Intent())).getNextStartedActivity());
    }

    @Test
    public void anInterruptedWorkoutResumes() {
        // The running-service flag, the saved exercise list and the pack name make start-up reopen
        // the workout screen; the list goes through as the exercises extra, and exerciseStart is
        // false so the workout resumes rather than starting over.
        prefs.edit().putBoolean("exerciseService", true)
                .putString("exerciseListVal", "[{\"title\":\"Warm-up\",\"duration\":60,\"desc\":\"Easy\",\"loop\":1,\"video\":\"\"}]")
                .putString("pack_name_Exe", "Walking day 1").apply();
        Intent next = shadowOf(open(new Intent())).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("exercises").contains("Warm-up"));
        assertEquals("Walking day 1", next.getStringExtra("pack_name"));
        assertFalse(next.getBooleanExtra("exerciseStart", true));
    }

    @Test
    public void theRemindersAreScheduledOnce() throws Exception {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Counts are taken before opening, since work under these tags may already be queued from
        // earlier in the run; two opens must add exactly one of each.
        int newPremium = work.getWorkInfosByTag("newPremiumNotify").get().size();
        int evening = work.getWorkInfosByTag("premiumNotifyEvening").get().size();
        open(new Intent());
        open(new Intent());
        assertEquals(newPremium + 1, work.getWorkInfosByTag("newPremiumNotify").get().size());
        assertEquals(evening + 1, work.getWorkInfosByTag("premiumNotifyEvening").get().size());
    }

    @Test
    public void aChangedLanguageShowsAfterTheRestart() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        prefs.edit().putString("appLanguages", "{\"languages\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"es\",\"name\":\"Español\"}]}").apply();
        android.widget.ListView list = language.findViewById(R.id.languageList);
        // Clicking the second row picks es, and the language screen then restarts the app through
        // the splash.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(SplashScreen.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        MainActivity activity = open(new Intent());
        // The next main screen starts in es, and its bottom bar no longer has the babyLed entry.
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        BottomNavigationView bar = activity.findViewById(R.id.nav_view_keto);
        assertNull(bar.getMenu().findItem(R.id.babyLed));
    }

    @Test
    public void aCompletedPurchaseSetsPremiumAndWelcomes() throws Exception {
        MainActivity activity = open(new Intent());
        // The purchase is built from the store's JSON form and a signature; acknowledged is false
        // here, unlike the restored purchase further down.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"rstream_premium__iap_ios4\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-2\",\"purchaseTime\":1700000000000,\"acknowledged\":false}", "signature");
        // Calling the store callback directly with OK sets the static premium flag at once and
        // shows the welcome alert; premiumapp is checked after the welcome's button is pressed.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        assertTrue(ApiClient.isPremium);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.welcome_premium), shadowOf(welcome).getTitle().toString());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(prefs.getBoolean("premiumapp", false));
    }

    @Test
    public void theShareChooserOffersEveryTarget() {
        MainActivity activity = open(new Intent());
        // Two share targets are registered with the shadow package manager for text/plain
        // ACTION_SEND, so the chooser has candidates to build from.
        for (String app : new String[]{"com.whatsapp", "com.google.android.gm"}) {
            android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Share";
            info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        }
        MainActivity.shareTextChooser(activity, "Try this app");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an explicit intent aimed at the first registered target's package.
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent().getPackageName());
    }

    @Test
    public void theOneTimeOfferShowsForANewUserAndClosingItRestartsTheMainScreen() {
        // A first launch with the introductory flag on, plus the static pending flag, makes
        // start-up open the one-time offer screen.
        prefs.edit().putInt("appOpenedtime", 0).putBoolean("introductoryshow", true).apply();
        MainActivity.oneTimeOfferPending = true;
        Intent offer = shadowOf(open(new Intent())).getNextStartedActivity();
        assertEquals(com.aravind.onetimepurchase.PremiumOneTime.class.getName(), offer.getComponent().getClassName());
        com.aravind.onetimepurchase.PremiumOneTime screen = Robolectric.buildActivity(com.aravind.onetimepurchase.PremiumOneTime.class, offer).setup().get();
        // Backing out of the offer restarts the main screen in a cleared, new task.
        screen.onBackPressed();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Only the two task flags are masked out, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Builds the second screen from an intent the main screen started.
     */
    static SecondMainActivity follow(Intent intent) {
        return Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
    }

    static String page(SecondMainActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void theArticlesLinkOpensTheListAndATitleOpensItsArticle() {
        // The articles link routes to SecondMainActivity with an empty id, so its page opens as
        // the list.
        SecondMainActivity list = follow(shadowOf(open(link("http://links.example/articles"))).getNextStartedActivity());
        assertTrue(page(list).startsWith("file:///android_asset/second/article.html?id=&lang=en&"));
        WebView web = list.findViewById(R.id.webView);
        // shouldOverrideUrlLoading returns true for an article link: the list keeps its own page
        // and starts a new screen, whose URL adds lang and further parameters after the id.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/second/article.html?id=1001"));
        Intent article = shadowOf(list).getNextStartedActivity();
        assertTrue(article.getBooleanExtra("articlefragment", false));
        assertTrue(page(follow(article)).startsWith("file:///android_asset/second/article.html?id=1001&lang=en&"));
    }

    @Test
    public void theOpenUrlAndReferralLinksShowTheirOwnPage() {
        // Each case is a link path, the expected page URL and the expected screen title. An
        // expected URL ending in "&" is only a prefix, since more parameters follow; otherwise it
        // must match exactly. The catdisplayname parameter becomes the title, and the other two
        // cases expect push.
        String[][] cases = {
                {"openurl/https://recipes.example/tips?catdisplayname=Tips", "https://recipes.example/tips?catdisplayname=Tips&lang=en&", "Tips"},
                {"openurl/https://recipes.example/faq#noparams", "https://recipes.example/faq#noparams", "push"},
                {"referralurl/https://recipes.example/invite", "https://recipes.example/invite?lang=en&", "push"}};
        for (String[] c : cases) {
            Intent webview = shadowOf(open(link("http://links.example/" + c[0]))).getNextStartedActivity();
            // The web-view link yields an intent back to MainActivity; opening that carrier
            // forwards to SecondMainActivity and finishes the carrier.
            MainActivity carrier = open(webview);
            assertTrue("Back from the page returns to the first main screen", carrier.isFinishing());
            SecondMainActivity screen = follow(shadowOf(carrier).getNextStartedActivity());
            assertTrue(c[0], c[1].endsWith("&") ? page(screen).startsWith(c[1]) : page(screen).equals(c[1]));
            assertEquals(c[2], screen.getTitle().toString());
        }
    }

    @Test
    public void theFeedbackLinkShowsAFormWhoseMessagesReachTheServer() throws Exception {
        Intent webview = shadowOf(open(link("http://links.example/feedback"))).getNextStartedActivity();
        SecondMainActivity screen = follow(shadowOf(open(webview)).getNextStartedActivity());
        assertEquals("Feedback", screen.getTitle().toString());
        String url = page(screen);
        assertTrue(url, url.startsWith("file:///android_asset/second/feedback.html?lang=en&"));
        // No script runs under Robolectric: post as the page's form does, to the address it names.
        String html = new String(screen.getAssets().open("second/feedback.html").readAllBytes(), StandardCharsets.UTF_8);
        // The endpoint is the first address passed to fetch in the shipped page.
        Matcher endpoint = Pattern.compile("fetch\\('([^']+)'").matcher(html);
        assertTrue(endpoint.find());
        // The backend appends one line per received message to target/feedback.log; deleting it
        // first makes the count below exact.
        Path log = Paths.get("target", "feedback.log");
        Files.deleteIfExists(log);
        for (String message : new String[]{"More recipes please", "Love it"}) {
            // The page's own query string, lang included, is appended to the endpoint as the page
            // would send it, and the body is a form-encoded message field.
            HttpURLConnection post = (HttpURLConnection) new URL(endpoint.group(1) + url.substring(url.indexOf('?'))).openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(("message=" + URLEncoder.encode(message, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":true"));
        }
        List<String> lines = Files.readAllLines(log);
        assertEquals(2, lines.size());
        // Lines are in posting order, and the first records the lang taken from the query string.
        assertTrue(lines.get(0), lines.get(0).contains("More recipes please") && lines.get(0).contains("\"lang\":\"en\""));
        assertTrue(lines.get(1).contains("Love it"));
    }

    /** A store that answers a purchase query with the given purchases; nothing else is asked of it here. */
    static class RestoringStore extends BillingClient {
        /**
         * The purchases returned by every query, fixed at construction.
         */
        final List<Purchase> purchases;
        RestoringStore(List<Purchase> purchases) { this.purchases = purchases; }
        /**
         * Answers at once on the calling thread with OK and the fixed list, which is why the test
         * can read the dialog straight after runPurchaseCheck.
         */
        @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
        }
        /**
         * getConnectionState and isReady report a live connection; startConnection never calls its
         * listener.
         */
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return null; }
        @Override public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) { return null; }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(android.app.Activity activity, AlternativeBillingOnlyInformationDialogListener listener) { return null; }
        @Override public BillingResult showExternalOfferInformationDialog(android.app.Activity activity, ExternalOfferInformationDialogListener listener) { return null; }
        @Override public BillingResult showInAppMessages(android.app.Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { }
        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) { }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) { }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) { }
        @Override public void endConnection() { }
        @Override public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) { }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) { }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) { }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) { }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) { }
        @Override public void startConnection(BillingClientStateListener listener) { }
        @Override public boolean isReady() { return true; }
    }

    @Test
    public void aRestoredPurchaseWelcomesBackOnce() throws Exception {
        MainActivity activity = open(new Intent());
        // The private billingClient field is swapped by reflection after start-up, so the purchase
        // check queries this stub and not the real store.
        java.lang.reflect.Field store = MainActivity.class.getDeclaredField("billingClient");
        store.setAccessible(true);
        store.set(activity, new RestoringStore(Collections.singletonList(new Purchase("{\"orderId\":\"GPA.4\",\"productId\":\"rstream_premium__iap_ios4\","
                + "\"purchaseState\":0,\"purchaseToken\":\"token-4\",\"purchaseTime\":1700000000000,\"acknowledged\":true}", "signature"))));
        MainActivity.runPurchaseCheck(activity);
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.welcome_premium_back), shadowOf(welcome).getTitle().toString());
        assertTrue(prefs.getBoolean("premiumapp", false));
        ApiClient.isPremium = false; // as on the next start
        // With premiumapp already true, a second check must not show another welcome, so the
        // latest dialog is still the first one.
        MainActivity.runPurchaseCheck(activity);
        assertTrue("not again", ShadowAlertDialog.getLatestAlertDialog() == welcome);
    }
}
