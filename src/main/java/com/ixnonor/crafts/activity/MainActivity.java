/*
 * Runs the main screen. onCreate applies the saved language and the premium theme, then wires a
 * bottom bar (phones) or a side drawer (tablets) to the navigation host. It trims menu items by
 * language and package name, connects the billing client and starts background fetches whose
 * results land in SharedPreferences, then routes any incoming link, promo splash, offer or
 * onboarding screen. Purchases flow from the billing callbacks through ProcessPurchase or
 * queryPurchases into the "premiumapp" preference and the static ApiClient.isPremium flag. Links
 * pass through handleDeepLink, which opens article or video screens, re-enters this activity for
 * web pages, or hands off to external apps. Static fields such as openCounter, splashShown and
 * oneTimeOfferPending last as long as the process, not a single instance.
 */
package com.ixnonor.crafts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.aravind.onetimepurchase.OneTimePurchase;
import com.aravind.onetimepurchase.OneTimePurchaseHelper;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.exercise_activity.ExerciseActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.ArticleItem;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.ketorecipes.R;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import app.attr.ApiClient;
import helpers.DeepLinkPatterns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import localization.LocaleHelper;

import ab.Exercise;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import state.AppState;




/**
 * Implements PurchasesUpdatedListener because the billing client built in onCreate registers this
 * activity as its listener. New purchases therefore arrive in onPurchasesUpdated on this instance.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static, so it starts true on each new process and keeps its value across recreations of the
     * activity. The notification extras set it to true, and onCreate clears it once the
     * "introductoryshow" preference is true. It gates the one-time offer block.
     */
    public static boolean oneTimeOfferPending = true;
    /**
     * Static guard so the promo splash request runs at most once per process, even when the
     * activity is recreated, for example after a premium restart or a rotation.
     */
    static boolean splashShown;
    private FirebaseAnalytics analytics;

    /**
     * Set by openArticle and openVideo from openCounter. It is false when the counter is a
     * multiple of three, true otherwise, and for openArticle also true on pushed opens.
     */
    public static boolean adShown = false;
    /**
     * Becomes true in onDestroy, before the helper connection is released.
     */
    boolean isDestroyed = false;
    /**
     * Static counter shared by openArticle and openVideo. It starts at 2 and grows by one on every
     * open. Trace: the first openVideo sees 2, sets adShown true and leaves 3; the next sees 3,
     * sets adShown false and leaves 4.
     */
    public static int openCounter = 2;
    /**
     * Only looked up and given a toggle on tablets, where the side navigation is visible; on
     * phones it stays null.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The two navigation views are both wired to the same controller, and one of them is hidden
     * depending on isPhone. Code that checks the home tab looks at both, because only the visible
     * one reflects the user's choice.
     */
    public NavigationView navigationView;
    public BottomNavigationView bottomNavigationView;
    /**
     * Controller for the main nav host, found in onCreate. The "/PageArticle" link branch uses it
     * to jump straight to the articles destination.
     */
    public NavController navigator;
    FirebaseRemoteConfig remoteConfig;
    /**
     * A second preferences file, named "prefs.xml", separate from the package-named one.
     * fetchStories writes the raw stories response here, so it is assigned first in onCreate,
     * before any fetch can complete.
     */
    SharedPreferences xmlPrefs;
    String cachedDietLang = "";

    String cachedPrice = "";
    String cachedTitle = "";
    String cachedSubtitle = "";
    String cachedImage = "";
    String cachedMessage = "";
    /**
     * The package-named preferences. They are assigned partway through onCreate, before the
     * billing client is created, because the billing, splash and language callbacks all write
     * through this field.
     */
    SharedPreferences prefs;

    public boolean showSplashOnStart = true;
    public boolean showBanner = true;
    public boolean isRefreshing = false;
    public ArrayList<String> shareTargets = new ArrayList<>();
    /**
     * Created once in onCreate with the analytics tracker and Firebase instance. It supplies the
     * HTTP client and URL parameters for the fetches, and its connection is released in onDestroy.
     */
    public ApiClient appHelper = null;
    /**
     * Built by SplashTask after the promo JSON arrives. onPause dismisses it so a showing dialog
     * is not left attached when the activity leaves the foreground.
     */
    public Dialog splashDialog;

    String selectedTab = "0";
    /**
     * Copied from the "link" extra in onCreate and tested by substring to pick a route. The empty
     * default keeps the contains checks working when no link was sent.
     */
    public String deepLink = "";
    public JsonObject remoteJson = null;
    String premiumFlag = "false";
    String packageName = "";
    /**
     * Null until onCreate builds it. ProcessPurchase, queryPurchases and loadSkuDetails all call
     * through it, so they only work after that point.
     */
    private BillingClient billingClient = null;
    /**
     * Receives the asynchronous result of acknowledgePurchase, which ProcessPurchase calls for
     * purchased but unacknowledged items.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult acknowledgePurchaseResult) {

        }
    };

    /**
     * Runs before onCreate. It wraps the base context in the language stored under "languageset"
     * (default "en") so resources load in that locale from the start. If reading the preference or
     * wrapping throws, it attaches the unwrapped context, because super.attachBaseContext must
     * still run exactly once.
     */
    @Override
    protected void attachBaseContext(Context context) {

        try {
            String languageTag = context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en");
            Locale locale = new Locale(languageTag);
            Context localizedContext = LocaleHelper.wrap(context, locale);
            super.attachBaseContext(localizedContext);
        } catch (Exception e) {
            e.printStackTrace();
            super.attachBaseContext(context);
        }


    }

    /**
     * From API 24 the configuration holds a locale list and the first entry is the primary one;
     * older versions expose a single locale field. It returns null on any exception, and
     * setAppLocale treats null as "leave unchanged".
     */
    private Locale getLocaleFromConfig(Configuration config) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Changes the locale only when the current one differs from the request and its language is
     * English. Example: current "en", requested "de" updates the default locale and the resources
     * configuration. Current "fr", requested "de" changes nothing. onCreate only calls it for
     * non-English choices, complementing the wrapped context from attachBaseContext.
     */
    public void setAppLocale(Context context, Locale locale) {

        try {
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            Locale currentLoc = getLocaleFromConfig(config);
            if (currentLoc != null && !currentLoc.equals(locale)) {
                if (currentLoc.getLanguage().equals(new Locale("en").getLanguage())) {
                    Locale.setDefault(locale);
                    config = new Configuration(config);
                    config.setLocale(locale);
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new Typeface from the bundled asset on each call, so each caller gets its own
     * instance.
     */
    public Typeface getRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Binds both the bottom bar and the side view to the nav host's controller, so tapping either
     * navigates and the current destination stays checked. If the host fragment is missing, the
     * cast yields null and the resulting exception is caught, leaving both views visible.
     */
    public void setupNavigation() {
        try {

            NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            NavigationUI.setupWithNavController(bottomNavigationView, host.getNavController());
            NavigationUI.setupWithNavController(navigationView, host.getNavController());
            // Phones hide the side navigation, tablets hide the bottom bar.
            View hiddenNavigation = null;
            if (isPhone) {
                hiddenNavigation = navigationView;

            } else {
                hiddenNavigation = bottomNavigationView;
            }
            hiddenNavigation.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one purchase from the billing callbacks. Only PURCHASED items grant anything;
     * PENDING items only show a notice; other states fall through silently. Items are classified
     * by the first SKU id: an id containing "premium" but not "article" unlocks premium; an id
     * containing "article" unlocks articles.
     */
    void ProcessPurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Acknowledgement is sent only once per purchase token and runs asynchronously;
                // granting below does not wait for it.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                }
                // Only the first SKU of the purchase is inspected, so a purchase carrying several
                // ids is judged by its first one.
                String id_proccessed = purchase.getSkus().get(0);
                // Example: "app_premium" takes this branch. "premium_article_pack" contains
                // "article", so it takes the article branch instead.
                if (id_proccessed != null && id_proccessed.contains("premium") && !id_proccessed.contains("article")) {
                    try {
                        // The welcome dialog appears only on the first switch to premium within
                        // this process, so repeated purchase updates do not stack dialogs.
                        if (!ApiClient.isPremium) {
                            ApiClient.isPremium = true;
                            // Non-cancelable, so the user must tap OK. OK persists the flag and
                            // relaunches this activity with CLEAR_TOP, and the fresh onCreate then
                            // applies the premium theme.
                            new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        ApiClient.isPremium = true;
                                        prefs.edit().putBoolean("premiumapp", true).apply();
                                        Intent mStartActivity = new Intent(MainActivity.this, MainActivity.class);
                                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mStartActivity.putExtra("target", "none");
                                        MainActivity.this.finish();
                                        startActivity(mStartActivity);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            }).create().show();
                        }
                        // Sets the flag and preference immediately as well, so premium is recorded
                        // even if the dialog is never confirmed.
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (id_proccessed != null && id_proccessed.contains("article")) {
                    // The article unlock does not touch isPremium. On confirmation it relaunches
                    // through SplashScreen with a "/PageArticle" link, and the next MainActivity
                    // reads that link and opens the articles tab.
                    new AlertDialog.Builder(this).setCancelable(false).setTitle(R.string.congrats).setMessage(getString(R.string.all_articles_unlocked)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {

                                Intent mStartActivity = new Intent(MainActivity.this, SplashScreen.class);
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mStartActivity.putExtra("target", "none");
                                mStartActivity.putExtra("link", "links.example/PageArticle");
                                MainActivity.this.finish();
                                startActivity(mStartActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();

                }
                // Any non-empty id without "article" lands here, even one lacking "premium".
                // Example: "plan_x" sets premiumapp and logs the purchase event, but skips the
                // welcome dialog above.
                if (id_proccessed != null && !id_proccessed.isEmpty() && !id_proccessed.contains("article")) {
                    try {
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    try {
                        ApiClient.trackEvent("Premium purchased", ApiClient.simCode, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // A pending purchase grants nothing here. A later purchase update with state
                // PURCHASED comes back through onPurchasesUpdated and unlocks it.
                new AlertDialog.Builder(this).setCancelable(false).setTitle("Sorry, Your purchase is still pending").setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.").setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create().show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Asks before leaving. Exit closes every activity in this task's affinity and falls back to
     * finish() if that throws. Cancel resets exitRequested so the next Back on the home tab asks
     * again.
     */
    public void showExitDialog() {

        try {
            new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.sure_to_exit).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        finishAffinity();
                    } catch (Exception e) {
                        finish();
                        e.printStackTrace();
                    }

                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        exitRequested = false;
                        dialogInterface.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Response code 0 is the billing library's OK code. Every returned purchase goes through
     * ProcessPurchase in order; cancellations and errors take the else path and change nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        try {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    ProcessPurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * On the home tab, the first Back arms exitRequested and posts the exit dialog. While it is
     * armed, a further Back reaches super and leaves normally. Off the home tab, Back goes
     * straight to super, and any exception, such as a missing menu item, also falls back to super.
     */
    @Override
    public void onBackPressed() {

        try {


            // Both views are checked because phones show only the bottom bar and tablets only the
            // side view; either one being on home counts.
            boolean home_backpressed = bottomNavigationView.getSelectedItemId() == R.id.newTrackHomeFragment
                    || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked();
            if (home_backpressed && (!exitRequested)) {
                exitRequested = true;
                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                try {
                    // A Handler built here uses the main thread's looper, so the dialog is created
                    // on the UI thread just after this call returns.
                    new Handler().postDelayed(pendingRunnable, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Order matters. The theme and locale are applied before super.onCreate and setContentView so
     * the first inflation uses them. prefs is assigned before the billing client is built.
     * appHelper is created before the network fetches that need its HTTP client.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so the stories callback always has a file to write to.
        xmlPrefs = getSharedPreferences("prefs.xml", 0);
        try {

            // setTheme must run before super.onCreate and setContentView, otherwise the premium
            // style would not reach the inflated views.
            boolean premiumapp = getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false);
            if (premiumapp) {

                setTheme(R.style.Base_Theme_JuneDesignPremium);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            // English is skipped because setAppLocale only acts when the current language is
            // English; any other saved code is applied.
            String languageToLoad = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en");

            Locale locale = new Locale(languageToLoad);
            if (!languageToLoad.equals("en")) {
                setAppLocale(this, locale);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        // handleDeepLink builds web-page intents aimed at this activity with "fragment" set to
        // "webview" and an "args" bundle. Copying the whole intent keeps those extras for
        // SecondMainActivity.
        if ("webview".equals(getIntent().getStringExtra("fragment"))) {
            // Only carries a linked web page on: its screen takes this one's place.
            startActivity(new Intent(getIntent()).setClass(this, SecondMainActivity.class));
            // Returning before setContentView means this forwarding instance sets up no layout,
            // billing, fetches or splash.
            finish();
            return;
        }

        setContentView(R.layout.activity_main_fragmented);
        try {
            // Taken from a resource qualified by screen size. The field defaults to true if the
            // lookup fails, so a failure gives the phone layout.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bundled walking plan is parsed only while "walkingjsonval" is empty; once
        // loadWalkingData stores it, later launches skip this.
        if (getSharedPreferences(getPackageName(), 0).getString("walkingjsonval", "").equals("")) {


            loadWalkingData();

        }

        try {
            // Cleared on every launch, so the flag only lasts while the user stays within one
            // visit.
            getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Skipped when offline. isNetworkAvailable returns true if its own check throws, so an
            // error still lets the fetch proceed.
            if (isNetworkAvailable(this)) {
                fetchRemoteConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("notifyreceive", getSharedPreferences(getPackageName(), 0).getString("notifyreceive", "abc"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each scheduler checks and clears its own one-shot preference, so work is enqueued
            // only on the first launch that reaches here.
            scheduleNewPremiumNotify();
            schedulePremiumEvening();

            // Any of the three purchase flags marks "premiumTaken"; the branches differ only in
            // which flag matched.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false)) {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumTaken", true).apply();
            } else if (getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false)) {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumTaken", true).apply();
            } else if (getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumTaken", true).apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Marks the app as opened when arriving from the free onboarding path.
            boolean enterFreeOnboarding = getIntent().getBooleanExtra("enterFreeOnboarding", false);
            if (enterFreeOnboarding) {
                getSharedPreferences(getPackageName(), 0).edit().putBoolean("appOpened", true).apply();
            }

            // Both entry flags log the same analytics event, differing only in the
            // "fromEnterPremium" value, so the two sources can be told apart.
            boolean fromEnterPremiumIntro = getIntent().getBooleanExtra("fromEnterPremiumIntro", false);
            if (fromEnterPremiumIntro) {
                try {
                    Bundle params1 = new Bundle();
                    params1.putString("language", Locale.getDefault().getLanguage());
                    params1.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");


            }

            boolean fromEnterPremiumHome = getIntent().getBooleanExtra("fromEnterPremiumHome", false);
            if (fromEnterPremiumHome) {
                try {
                    Bundle params1 = new Bundle();
                    params1.putString("language", Locale.getDefault().getLanguage());
                    params1.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", params1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Reaching the main screen cancels reminder work queued under these three tags, so
            // those follow-ups no longer fire.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");

            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");
            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");

        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            // Looks up the controller through the host fragment's view id. A failure leaves
            // navigator null and is only logged.
            navigator = Navigation.findNavController(this, R.id.main_content_fragment);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Tablets use the drawer layout. The toggle gets no toolbar and the open/close strings are
        // only its accessibility descriptions.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }

        try {
            Random rn = new Random();
            rn.nextInt(3);

            if (getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false)) {
            } else if (getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false)) {
            } else if (getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) {

            }

            // These are the views wired in setupNavigation. The layout also holds a second pair,
            // hidden just below for the current form factor.
            bottomNavigationView = findViewById(R.id.nav_view_keto);
            navigationView = findViewById(R.id.navigation_view_keto);
            if (isPhone) {
                bottomNavigationView.setVisibility(View.VISIBLE);
            } else {
                navigationView.setVisibility(View.VISIBLE);
            }

            try {
                BottomNavigationView mainBottomNavigationView;
                NavigationView mainNavigationView;

                if (isPhone) {
                    mainBottomNavigationView = findViewById(R.id.nav_view);
                    mainBottomNavigationView.setVisibility(View.GONE);
                } else {
                    mainNavigationView = findViewById(R.id.navigation_view);
                    mainNavigationView.setVisibility(View.GONE);
                }
            } catch (
                    Exception e) {
                e.printStackTrace();
            }

            // The recipe item stays only for en, de, ar, fr, es, nl, it, ru, pl, fi and ro. Any
            // other saved code, for example "pt", removes it from the visible menu.
            if (!getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("en") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("de") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ar") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("fr") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("es") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("nl") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("it") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ru") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("pl") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("fi") && !getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ro")) {

                Menu toolbarMenu;
                if (isPhone) {
                    toolbarMenu = bottomNavigationView.getMenu();
                } else {
                    toolbarMenu = navigationView.getMenu();
                }
                toolbarMenu.removeItem(R.id.recipeItem);

            }


            setupNavigation();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // The search item stays only for three package names; every other package removes it
            // here.
            if (getPackageName().equals("com.ixnonor.beautyvideos") || getPackageName().equals("com.ixnonor.crafts") || getPackageName().equals("com.ixnonor.hairstyles")) {

            } else {
                Menu toolbarMenu;
                if (isPhone) {
                    toolbarMenu = bottomNavigationView.getMenu();
                } else {
                    toolbarMenu = navigationView.getMenu();
                }
                toolbarMenu.removeItem(R.id.searchFragment2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Log.d("avgehtr", "lang check: " + getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("en"));
            // The baby-led item is shown only in English.
            if (!getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("en")) {
                Menu toolbarMenu;
                if (isPhone) {
                    toolbarMenu = bottomNavigationView.getMenu();
                } else {
                    toolbarMenu = navigationView.getMenu();
                }
                toolbarMenu.removeItem(R.id.babyLed);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("dietPlanLangs", "share lang: " + getSharedPreferences(getPackageName(), 0).getString("languageset", "en") + " , server lang: " + getSharedPreferences(getPackageName(), 0).getString("dietPlanLangs", "en") + " , condtion: " + getSharedPreferences(getPackageName(), 0).getString("dietPlanLangs", "en").contains(getSharedPreferences(getPackageName(), 0).getString("languageset", "en")));
        // A plain substring test on the stored list. With "dietPlanLangs" = "en,de,fr", "de" keeps
        // the item and "pt" removes it. Before remote config has stored a list, only "en" passes.
        if (!getSharedPreferences(getPackageName(), 0).getString("dietPlanLangs", "en").contains(getSharedPreferences(getPackageName(), 0).getString("languageset", "en"))) {
            try {
                Menu toolbarMenu;
                if (isPhone) {
                    toolbarMenu = bottomNavigationView.getMenu();
                } else {
                    toolbarMenu = navigationView.getMenu();
                }
                toolbarMenu.removeItem(R.id.dietListFragment);
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        // True for any non-English language, or for any package in this fixed list. Search is then
        // removed and the article item is removed too, except in the one case below.
        if (!getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("en") || getPackageName().equals("glowing.skin.face.yoga") || getPackageName().equals("com.recipes.cookingvideos")|| getPackageName().equals("learn.instruments.free")|| getPackageName().equals("rstream.scarf.hijabs")|| getPackageName().equals("learn.languages.free")|| getPackageName().equals("songs.music.videos.stream")|| getPackageName().equals("live.stream.games.esports")|| getPackageName().equals("gameplay.guides.reviews.tips")|| getPackageName().equals("comics.manga.reviews.toon")|| getPackageName().equals("manga.comics.music.toon")|| getPackageName().equals("speak.spanish.learning.apps")|| getPackageName().equals("learn.drawing.tattoos")|| getPackageName().equals("outfit.planner.ideas.fashion")|| getPackageName().equals("short.hairstyles.steps")|| getPackageName().equals("diy.recycled.craft.ideas")|| getPackageName().equals("draw.cartoon.characters")|| getPackageName().equals("cocktails.mixed.drinks")|| getPackageName().equals("com.ixnonor.kidssongs")|| getPackageName().equals("com.ixnonor.travel")|| getPackageName().equals("watch.memes.funny.videos")|| getPackageName().equals("book.summaries.read.novel")|| getPackageName().equals("draw.anime.girl.ideas")|| getPackageName().equals("car.racing.videos.bike")|| getPackageName().equals("learn.draw.princess.step")|| getPackageName().equals("speak.learn.french.apps")|| getPackageName().equals("guided.meditation.for.work")|| getPackageName().equals("app.guided.meditation.focus")|| getPackageName().equals("com.ixnonor.booksummaries")|| getPackageName().equals("speak.learn.korean.apps")|| getPackageName().equals("ketorecipes.vegetarian")|| getPackageName().equals("learn.magic.tricks")|| getPackageName().equals("learn.japanese.language.speak")|| getPackageName().equals("salad.recipes.weightloss")|| getPackageName().equals("hiit.timers.workouts")|| getPackageName().equals("yoga.weightloss.workout")|| getPackageName().equals("funny.animal.videos")|| getPackageName().equals("healthy.recipes.mealplans")|| getPackageName().equals("jump.rope.training")|| getPackageName().equals("kitty.funny.cat.videos")|| getPackageName().equals("dance.weightloss.workout")|| getPackageName().equals("learn.english.speaking.today")|| getPackageName().equals("tasty.cake.recipe.book")|| getPackageName().equals("learn.drums.beginners")|| getPackageName().equals("dance.workouts.cardio.aerobic")|| getPackageName().equals("low.carb.weightloss.plan")|| getPackageName().equals("aerobics.workout.weightloss")|| getPackageName().equals("manga.anime.toon")|| getPackageName().equals("workout.for.women.female.fitness")|| getPackageName().equals("com.ixnonor.crockpotrecipes")|| getPackageName().equals("home.diy.idea")|| getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")|| getPackageName().equals("learning.guitar.chords")|| getPackageName().equals("summaries.self.help.books")|| getPackageName().equals("learn.knitting.Crochet.step")|| getPackageName().equals("easy.airfryer.recipes")|| getPackageName().equals("learn.ukulele.beginners")|| getPackageName().equals("com.ixnonor.lifehacks")) {

            try {
                Menu toolbarMenu;
                if (isPhone) {
                    toolbarMenu = bottomNavigationView.getMenu();
                } else {
                    toolbarMenu = navigationView.getMenu();
                }
                toolbarMenu.removeItem(R.id.searchFragment2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Menu toolbarMenu;

                // The keto package isn't in the list above, so it reaches this branch only with a
                // non-English language. It keeps the article item for ar, ru, de, nl, it, fr, es
                // and pl, and drops it for the rest; every other package drops it.
                if (getPackageName().equals("com.ixnonor.ketorecipes")) {
                    if (getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ar") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ru") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("de") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("nl") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("it") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("fr") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("es") || getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("pl")) {

                    } else {
                        if (isPhone) {
                            toolbarMenu = bottomNavigationView.getMenu();
                        } else {
                            toolbarMenu = navigationView.getMenu();
                        }
                        toolbarMenu.removeItem(R.id.articleRead);

                    }
                } else {
                    if (isPhone) {
                        toolbarMenu = bottomNavigationView.getMenu();
                    } else {
                        toolbarMenu = navigationView.getMenu();
                    }
                    toolbarMenu.removeItem(R.id.articleRead);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // Opening from the one-time offer notification or article re-arms the offer, even
            // after onCreate cleared the flag earlier in this process.
            boolean notificationOpened = getIntent().getBooleanExtra("fromOneTimeNotifiacation", false);
            if (notificationOpened) {
                oneTimeOfferPending = true;

            }
            boolean fromOneTimeArticle = getIntent().getBooleanExtra("fromOneTimeArticle", false);
            if (fromOneTimeArticle) {
                oneTimeOfferPending = true;

            }

            // Runs only online, after the introductory screen has been shown, and for non-premium
            // users. Each such launch increments "appOpenedtime". The offer opens only while the
            // new count is below 3: stored 0 becomes 1 and shows, 1 becomes 2 and shows, 2 becomes
            // 3 and stops. The counter keeps rising on later qualifying launches.
            if (oneTimeOfferPending && isNetworkAvailable(this)) {

                if (getSharedPreferences(getPackageName(), 0).getBoolean("introductoryshow", false)) {
                    if (!getSharedPreferences(getPackageName(), 0).getBoolean("premiumapp", false)) {
                        int appOpenedTime = getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0);
                        appOpenedTime = appOpenedTime + 1;
                        getSharedPreferences(getPackageName(), 0).edit().putInt("appOpenedtime", appOpenedTime).apply();
                        Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) + " the data : " + getString(R.string.premium_discount));


                        if (getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) >= 3) {

                        } else {

                            // When the offer screen closes, this restarts MainActivity as a fresh
                            // task and finishes the current instance in the finally block, so the
                            // finish happens even if the start fails.
                            OneTimePurchase.CloseListener closeListener = new OneTimePurchase.CloseListener() {
                                @Override
                                public void onClose(Context context) {
                                    try {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        finish();
                                    }
                                }
                            };

                            new Intent(this, MainActivity.class);
                            // The listener arms a daily RTC_WAKEUP alarm starting now that
                            // broadcasts to sendNotification. Request code 106 plus an equal
                            // intent give the same PendingIntent, and AlarmManager replaces an
                            // alarm with a matching PendingIntent instead of adding another.
                            new OneTimePurchaseHelper().setup(getPackageName(), new PremiumOneTime.NotificationListener() {
                                @Override
                                public void onSchedule() {
                                    Log.d("calendartime", "sendOneTimeNotification is inside listener ");
                                    Calendar calendar = Calendar.getInstance();

                                    Log.d("calendartime", "morning " + calendar.getTimeInMillis() + " , " + calendar.getTime());
                                    Intent myIntent = new Intent(MainActivity.this, sendNotification.class);
                                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    PendingIntent broadcast =
                                            PendingIntent.getBroadcast(MainActivity.this,
                                                    106,
                                                    myIntent,
                                                    PendingIntent.FLAG_IMMUTABLE);


                                    AlarmManager alarmManager = (AlarmManager) MainActivity.this.getSystemService(ALARM_SERVICE);
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                                            AlarmManager.INTERVAL_DAY, broadcast);
                                }
                            }, this, closeListener);
                            // Starts the offer screen and forwards whichever notification flag
                            // brought the user here, so it knows the entry point.
                            Intent intent = new Intent(this, PremiumOneTime.class);
                            intent.putExtra("packageId", "keto.weightloss.diet.plan");
                            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                intent.putExtra("fromOneTimeNotifiacation", true);
                            }
                            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                intent.putExtra("fromOneTimeArticle", true);
                            }
                            startActivity(intent);


                            try {
                                Bundle params = new Bundle();
                                params.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(this).logEvent("oneTimeNotificationOpened", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Once the introductory screen has been shown, the static offer flag stays off for the
            // rest of the process unless a notification re-arms it.
            if (getSharedPreferences(getPackageName(), 0).getBoolean("introductoryshow", false)) {
                oneTimeOfferPending = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        packageName = this.getPackageName();
        try {
            // Stored for the routing and splash decisions below. A missing extra leaves the empty
            // default.
            if (getIntent().hasExtra("link")) {
                deepLink = getIntent().getStringExtra("link");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            if (getIntent().hasExtra("tag")) {
                getIntent().getStringExtra("tag");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            // Must be set before the billing client starts; its setup, purchase query and SKU
            // callbacks all write through prefs.
            prefs = this.getSharedPreferences(this.getPackageName(),
                    Context.MODE_PRIVATE);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            // enablePendingPurchases lets the client return PENDING items, which ProcessPurchase
            // handles. This activity is the update listener. On successful setup (code 0) it
            // restores past purchases, then loads the premium price.
            billingClient = BillingClient.newBuilder(MainActivity.this).enablePendingPurchases().setListener(MainActivity.this).build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult2) {
                    if (billingResult2.getResponseCode() == 0) {

                        try {
                            // Goes through the static wrapper so the anonymous listener can call
                            // the private query on this activity.
                            runPurchaseCheck(MainActivity.this);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        try {
                            loadSkuDetails();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }


        try {
            // Done on every launch; creating a channel whose id already exists does not add
            // another.
            createNotificationChannels();
        } catch (Exception e) {

            e.printStackTrace();
        }


        Tracker tracker = null;
        try {
            // If the application class or tracker lookup fails, tracker stays null and ApiClient
            // is still built with it.
            tracker = ((AnalyticsApplication) getApplication()).getTracker();


        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // Only built when absent, so this instance keeps a single helper whose connection
            // onDestroy releases.
            if (appHelper == null) {

                appHelper = new ApiClient(this, tracker, this.analytics);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.d("ioexceptionff", "top");

        try {
            // The stories URL uses a fixed app name and language "en" whatever the user's
            // language; fetchStories stores the raw reply in xmlPrefs.
            String storiesUrl = "https://api.example/story-console/get-stories-api.php?page=home&type=home";
            storiesUrl = storiesUrl + "&appname=com.ixnonor.ketorecipes";
            String lang = "en";
            storiesUrl = storiesUrl + "&lang=" + lang;
            fetchStories(storiesUrl);
        } catch (Exception e) {
            e.printStackTrace();

        }

        Log.d("ioexceptionff", "above");

        // Both fetches run only while their cached JSON is empty, so normally just on the first
        // launches until a usable reply is stored.
        fetchKetoJson();

        fetchDietList();


        try {

            appHelper.initialize();
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            fetchAppLanguages();
        } catch (Exception e) {

            e.printStackTrace();
        }

        String videoTopic = "Notificationketovideo";
        // This topic is subscribed on every launch; the set below is guarded by the "subscribed"
        // flag and runs only once.
        FirebaseMessaging.getInstance().subscribeToTopic(videoTopic);

        try {

            // First run only: subscribes to broadcast topics, a package-plus-language topic
            // (recorded in "subscribedTopic"), a SIM-country topic and a version topic, and drops
            // the bare package topic. Because the flag stays set, a later language change does not
            // resubscribe here.
            if (prefs.getBoolean("subscribed", false)) {
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");
                FirebaseMessaging.getInstance().subscribeToTopic(this.getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", this.getPackageName() + "_" + prefs.getString("languageset", "en")).apply();
                FirebaseMessaging.getInstance().unsubscribeFromTopic(this.getPackageName());
                String simTopic = "sim_" + ApiClient.simCode;
                FirebaseMessaging.getInstance().subscribeToTopic(simTopic);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiClient.versionTopic));

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            // Queries owned purchases here as well as from the billing setup callback; exceptions
            // here are caught and logged.
            queryPurchases();
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            ApiClient.trackEvent("Main Activity", "started", "", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getIntent().getStringExtra("home");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Routes are tried in order and the first match wins. "/articles" opens the article
            // list; "/PageArticle" selects the articles tab; "/article/" opens one article; other
            // links on the app host go to tags, category, video or handleDeepLink.
            if (deepLink != null && deepLink.contains("/articles")) {
                openArticle("", true);
                try {
                    Bundle params1 = new Bundle();
                    params1.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlesOpened", params1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink != null && deepLink.contains("/PageArticle")) {

                // Selects the tab in both views so whichever is visible shows it checked, then
                // navigates explicitly to make sure the destination opens.
                bottomNavigationView.setSelectedItemId(R.id.articleRead);
                navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navigator.navigate(R.id.articleRead, null);
                try {
                    Bundle params1 = new Bundle();
                    params1.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticlPageOpened", params1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/article/")) {
                String path = "";
                try {
                    // Takes the text after the first "article/". Example: ".../article/123" gives
                    // "123". An empty result opens the article list instead.
                    path = deepLink.split("article/")[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (path != null && !path.isEmpty()) {
                    openArticle(path, true);
                } else {
                    openArticle("", true);
                }
                try {
                    Bundle params1 = new Bundle();
                    params1.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("notificationArticleOpened", params1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink != null && !deepLink.isEmpty() && deepLink.contains("links.example")) {
                if (deepLink.contains("/tags")) {
                    // The segment after "/tags/" is URL-decoded and used as both code and title.
                    // Example: "low%20carb" becomes "low carb", opened with isTag true. Category
                    // links do the same with isTag false.
                    String path = (deepLink.split("/tags/"))[1];
                    path = URLDecoder.decode(path);
                    openVideo(path, path, true, true);
                    try {
                        Bundle params1 = new Bundle();
                        params1.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationTagsOpened", params1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (deepLink.contains("/category")) {
                    String category_deeplink = (deepLink.split("/category/"))[1];
                    category_deeplink = URLDecoder.decode(category_deeplink);
                    openVideo(category_deeplink, category_deeplink, false, true);
                    try {
                        Bundle params1 = new Bundle();
                        params1.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationCategoryOpened", params1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deepLink.contains("/video")) {
                    String video_deeplink = (deepLink.split("/video/"))[1];
                    // The decoded segment is parsed into an ArticleItem whose code, title and
                    // channel go straight to the player screen in SecondMainActivity.
                    video_deeplink = URLDecoder.decode(video_deeplink);

                    try {
                        ArticleItem item = new ArticleItem();
                        item.parse(video_deeplink);
                        Intent intent = new Intent(this, SecondMainActivity.class);
                        intent.putExtra("playerfragment", true);
                        intent.putExtra("code", item.getCode());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("channel", item.getChannel());
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Any other link on the app host goes to the general router; the literal
                    // "push" is passed as its title argument.
                    handleDeepLink(deepLink, "push", this);
                    try {
                        Bundle params1 = new Bundle();
                        params1.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(this).logEvent("notificationDeeplinkOpened", params1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        try {
            boolean oneTimeOffer = getIntent().getBooleanExtra("fromOneTimeNotifiacation", false);
            // The splash is skipped when the app was opened from the offer notification, when the
            // open counter is exactly 2, or when a link was passed in; otherwise it runs once per
            // process, and only on the home tab.
            if (oneTimeOffer || getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) == 2) {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) + "");

            } else if (deepLink != null && !deepLink.isEmpty()) {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) + "");

            } else {
                try {
                    if (!splashShown && (bottomNavigationView.getSelectedItemId() == R.id.newTrackHomeFragment
                            || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked())) {
                        Log.d("notshowingsplash", "inside splash: ");
                        new SplashTask().execute();
                        splashShown = true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final boolean timeReached;


            String type = "";
            if (getIntent().getStringExtra("fromCardView") != null) {
                type = getIntent().getStringExtra("fromCardView");
            }
            boolean fromNotification = type.equals("fromCardNotifyPremium");

            // True when the counter is above 2 and even. Example: 4 and 6 qualify, 3 and 5 do not.
            // Non-buyers then see onboarding unless the link targets "/PageArticle".
            timeReached = getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) > 2 && getSharedPreferences(getPackageName(), 0).getInt("appOpenedtime", 0) % 2 == 0;


            if ((timeReached || fromNotification) && !(getSharedPreferences(getPackageName(), 0).getBoolean("purchased", false)) && !(getSharedPreferences(getPackageName(), 0).getBoolean("monthlySubscribed", false)) && !(getSharedPreferences(getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) && !deepLink.contains("/PageArticle")) {

                // Picks one of three onboarding variants with equal chance: 0, 1 or 2 map to the
                // three "fromCardView" values.
                int fromCardView = new Random().nextInt(3);

                Intent intent = new Intent(this, OnBoardingMainActivity.class);

                if (fromCardView == 0) {
                    intent.putExtra("fromCardView", "fromCardRibson");

                } else if (fromCardView == 1) {
                    intent.putExtra("fromCardView", "fromCardNotifyPremium");
                } else {
                    intent.putExtra("fromCardView", "fromCardView");
                }
                startActivity(intent);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When an exercise session is marked as running, rebuilds its exercise list from the
        // stored JSON and reopens ExerciseActivity. An empty stored list opens nothing.
        if (getSharedPreferences(getPackageName(), 0).getBoolean("exerciseService", false)) {
            try {
                Intent intent = new Intent(this, ExerciseActivity.class);
                if (!getSharedPreferences(getPackageName(), 0).getString("exerciseListVal", "").equals("")) {
                    Log.d("exerciseListVal", "not empty");
                    Log.d("exerciseListVal", "exercise val: " + getSharedPreferences(getPackageName(), 0).getString("exerciseListVal", ""));
                    JSONArray jsonArray = new JSONArray(getSharedPreferences(getPackageName(), 0).getString("exerciseListVal", ""));
                    ArrayList<Exercise> exercises = new ArrayList<>();
                    // The loop count carries over to entries that do not set their own.
                    int loopCount = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        String exe_tittle = "";
                        if (jsonObject.has("title")) {
                            exe_tittle = jsonObject.getString("title");
                        }
                        long duration = 0;
                        if (jsonObject.has("duration")) {
                            duration = jsonObject.getLong("duration");
                        }
                        String exe_video = "";
                        if (jsonObject.has("video")) {
                            exe_video = jsonObject.getString("video");
                        }
                        String exe_desc = "";
                        if (jsonObject.has("desc")) {
                            exe_desc = jsonObject.getString("desc");
                        }
                        if (jsonObject.has("loop")) {
                            loopCount = jsonObject.getInt("loop");
                        }
                        // Each entry becomes an Exercise; missing fields fall back to empty
                        // strings or 0, and the remaining arguments are fixed.
                        Exercise exercise = new Exercise(exe_tittle, duration, exe_video, false, exe_desc, loopCount, "", 0);
                        exercises.add(exercise);
                    }
                    intent.putExtra("exercises", Exercise.Companion.toJson(exercises));
                    intent.putExtra("totalDuration", getSharedPreferences(getPackageName(), 0).getLong("totalDurationExe", 0));
                    // Passes the last loop value seen. Example: entries with loop 2, none, then 3
                    // end at 3.
                    intent.putExtra("loop", loopCount);
                    intent.putExtra("imageUrl", getSharedPreferences(getPackageName(), 0).getString("imageUrlVal", ""));
                    intent.putExtra("pack_name", getSharedPreferences(getPackageName(), 0).getString("pack_name_Exe", ""));
                    intent.putExtra("exerciseStart", false);
                    // CLEAR_TOP with SINGLE_TOP brings an existing ExerciseActivity forward
                    // instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);


                }

            } catch (
                    Exception e) {
                Log.d("exerciseListVal", "error: " + e.getMessage());
                e.printStackTrace();
            }
        }


    }

    /**
     * Releases the helper's connection and records state 1 in the shared AppState before the
     * framework teardown. Each step has its own try, so one failure does not skip the others.
     */
    @Override
    protected void onDestroy() {
        try {
            isDestroyed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            appHelper.connection.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppState.mainActivityState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Marks the activity paused so a splash image that loads later is not shown over another
     * screen, and dismisses a splash that is already showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            isPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Read through isPausedFlag by the splash image callback and reset in onResume.
     */
    private boolean isPaused = false;
    /**
     * Armed by the first Back press on the home tab and cleared when the exit dialog is cancelled.
     */
    boolean exitRequested = false;

    /**
     * Static accessor used by the splash image callback to reach the private paused flag.
     */
    static boolean isPausedFlag(MainActivity a1) {
        return a1.isPaused;
    }

    static void runPurchaseCheck(MainActivity a1) {

        a1.queryPurchases();
    }

    /**
     * Asks the billing client for owned in-app purchases. Any PURCHASED item whose first id
     * contains "premium" sets "premiumapp" and isPremium. The "welcome back" dialog appears once
     * per install, tracked by "premiumrestart", and only when isPremium was still false. The open
     * event is logged for every returned purchase, premium or not.
     */
    private void queryPurchases() {
        try {

            // A one-element array lets the anonymous listener write a flag local to this method.
            final boolean[] customerHasPremium = {false};
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    for (Purchase purchase : list) {
                        String skuId = purchase.getSkus().get(0);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && skuId != null && !skuId.isEmpty() && skuId.contains("premium")) {
                            try {

                                customerHasPremium[0] = true;
                                prefs.edit().putBoolean("premiumapp", true).apply();
                                if (!ApiClient.isPremium) {
                                    ApiClient.isPremium = true;
                                    if (!prefs.getBoolean("premiumrestart", false)) {
                                        try {

                                            prefs.edit().putBoolean("premiumrestart", true).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        // Cancelable, unlike the new-purchase dialog. OK finishes
                                        // this activity and relaunches through SplashScreen so the
                                        // premium theme and state apply from the start.
                                        new AlertDialog.Builder(MainActivity.this).setCancelable(true).setTitle(R.string.welcome_premium_back).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                try {

                                                    Intent mStartActivity = new Intent(MainActivity.this, SplashScreen.class);
                                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    mStartActivity.putExtra("target", "none");
                                                    MainActivity.this.finish();
                                                    startActivity(mStartActivity);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).create().show();
                                    }
                                }
                                ApiClient.isPremium = true;
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        try {
                            ApiClient.trackEvent("Premium user open the app", ApiClient.simCode, "PREMIUM", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Runs the promo splash flow. doInBackground only builds the request URL; onPostExecute, on
     * the main thread, fetches the JSON with Ion. Its callback picks a splash, stores the showAds
     * and showAssistant flags, builds the dialog and shows it once the image loads.
     */
    @SuppressLint("StaticFieldLeak")
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        /**
         * Fields filled from the chosen splash. type selects what a click does, url and fragment
         * hold its target, and message also serves as the key in the click history.
         */
        String splashUrl;
        String message = "";
        String type = "";
        String url = "";
        String fragment = "";

        String image = "";
        String buttonLabel = "";
        String repeatCount = "0";
        Boolean showSplash = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The base URL gets the helper's language parameters plus "apppage=home". The very
                // first request adds "pass=1" and clears "firstAppLaunch", so only that request
                // carries it.
                splashUrl = "https://promo.example/splash.php" + appHelper.buildLangParams(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";
                if (prefs.getBoolean("firstAppLaunch", true)) {
                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {

            Log.e("notshowingsplash", "inside splash url: " + splashUrl);
            try {
                Log.e("splash_url", splashUrl);

                // Allows up to 60 seconds. The header value comes from a string resource, and the
                // callback receives either an error or the parsed object.
                Ion.with(getApplicationContext()).load(splashUrl).setTimeout(60000)
                        .setHeader("bolton", getString(R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(final Exception error, final JsonObject result) {
                        JsonObject splash;
                        try {

                            Log.e("splash_url", "result : " + result);
                            // Pick the first splash not shown yet, or one marked as unlimited.
                            try {

                                // "messageSplash" holds the messages the user clicked, joined with
                                // " | ". A splash qualifies if its message isn't found in that
                                // text or its "unlimited" field is "true". Example: history "empty
                                // | Sale" with splashes "Sale" then "New" picks "New".
                                JsonArray splashes = result.getAsJsonArray("splashes");
                                splash = null;
                                for (int i = 0; i < splashes.size(); i++) {

                                    String messageSplash = null;
                                    try {
                                        messageSplash = splashes.get(i).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    String unlimited = null;
                                    try {
                                        unlimited = splashes.get(i).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception ex) {

                                    }

                                    if (!prefs.getString("messageSplash", "empty").contains(messageSplash) || (unlimited != null && unlimited.equals("true"))) {

                                        splash = splashes.get(i).getAsJsonObject();
                                        break;
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // When there is no "splashes" array, the single "splash" object is
                                // used instead.
                                splash = result.getAsJsonObject("splash");
                            }

                            // Message, image, button label and type are required. A missing one
                            // throws, and the outer catch drops the whole splash.
                            message = splash.get("message").getAsString();
                            image = splash.get("image").getAsString();
                            buttonLabel = splash.get("button").getAsString();

                            repeatCount = "0";
                            type = splash.get("type").getAsString();

                            try {
                                JSONObject obj = new JSONObject(result.toString());
                                // showAds defaults to false when the field is absent and is stored
                                // each time, so a reply without it turns ads off. showAssistant
                                // below follows the same rule.
                                boolean showAds = false;
                                if (obj.has("showAds")) {
                                    showAds = obj.getBoolean("showAds");

                                }
                                getSharedPreferences(getPackageName(), 0).edit().putBoolean("showAds", showAds).apply();
                                Log.d("remoteCon", "3 showads: " + showAds);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                JSONObject obj = new JSONObject(result.toString());
                                boolean showAssistant = false;
                                if (obj.has("showAssistant")) {
                                    showAssistant = obj.getBoolean("showAssistant");

                                }
                                getSharedPreferences(getPackageName(), 0).edit().putBoolean("showAssistant", showAssistant).apply();
                                Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Rewrites the legacy host inside the type string to the current
                                // one.
                                if (type.contains("http://legacy-links.example/")) {
                                    type = type.replace("http://legacy-links.example/", "links.example");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only "url" reads a url field and only "inapp" reads a fragment;
                            // "display" needs neither, and an empty or "null" type reads nothing.
                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                if (type.toLowerCase().equals("url")) {
                                    url = splash.get("url").getAsString();
                                } else if (type.toLowerCase().equals("inapp")) {
                                    fragment = splash.get("fragment").getAsString();
                                }

                            }

                            try {
                                // showSplash turns true only when the message is absent from the
                                // click history; otherwise the method returns and no dialog is
                                // built.
                                if (!prefs.getString("messageSplash", "empty").contains(message)) {
                                    showSplash = true;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!showSplash) {
                                return;
                            }

                            try {
                                // requestWindowFeature must come before setContentView, as Android
                                // requires; the transparent background lets the layout's own shape
                                // show.
                                splashDialog = new Dialog(MainActivity.this);
                                try {
                                    Window window = splashDialog.getWindow();
                                    window.setBackgroundDrawableResource(android.R.color.transparent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                splashDialog.setCancelable(true);
                                try {
                                    splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                splashDialog.setContentView(R.layout.flash_dialog_new);

                                ImageView flash_button = splashDialog.findViewById(R.id.flashButton);
                                ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);

                                TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                TextView buttonText = splashDialog.findViewById(R.id.buttonText);
                                ImageView flash_close = splashDialog.findViewById(R.id.flashClose);

                                Typeface robotoRegular = Typeface.createFromAsset(getAssets(),
                                        "Roboto-Regular.ttf");
                                textFlash.setTypeface(robotoRegular);
                                textFlash.setText(message);
                                buttonText.setText(buttonLabel);

                                try {
                                    buttonText.setTypeface(getRobotoTypeface(getApplicationContext()));
                                    textFlash.setTypeface(getRobotoTypeface(getApplicationContext()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Clips the image to its outline so it follows the
                                    // background's shape.
                                    imageFlash.setClipToOutline(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.e("splash_url", "resourse start image: " + image);
                                // The dialog is shown only once the image has loaded.
                                Picasso.get().load(image).into(imageFlash, new Callback() {

                                    @Override
                                    public void onError(Exception e) {
                                        Log.e("splash_url", "resourse failed");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        try {
                                            Log.e("splash_url", "resourse ready");
                                            // The image loads asynchronously, so the tab and
                                            // paused state are checked again here. The dialog only
                                            // appears if the user is still on home with the
                                            // activity in front.
                                            boolean home_selected = bottomNavigationView.getSelectedItemId() == R.id.newTrackHomeFragment
                                                    || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked();
                                            if (home_selected && !isPausedFlag(MainActivity.this)) {
                                                splashDialog.show();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Logged whenever the image loads, whether or not the
                                            // dialog was actually shown.
                                            ApiClient.trackEvent("Splash dialog shown", message, "AppVersion: " + appHelper.appVersion, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                Log.e("splash_url", "resourse end after image ");

                                // Closing does not record the message, so the same splash can
                                // return on a later launch; only a button or image click adds it
                                // to the history.
                                flash_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            splashDialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            ApiClient.trackEvent("Splash dialog Cancelled", message, "AppVersion: " + appHelper.appVersion, false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                });

                                // Shared by the button and the image. It appends the message to
                                // the click history, logs the click and acts by type: "display"
                                // just closes, "url" opens the link, "inapp" routes a rewritten
                                // deep link.
                                View.OnClickListener onButtonClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + message).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            try {
                                                ApiClient.trackEvent("Splash dialog clicked", message, "AppVersion: " + appHelper.appVersion, false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                                if (type.toLowerCase().equals("display")) {

                                                    try {
                                                        splashDialog.cancel();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else if (type.toLowerCase().equals("url")) {


                                                    // A URL on the app host goes through handleDeepLink,
                                                    // and any non-empty URL is also opened with
                                                    // ACTION_VIEW, so an app-host URL takes both paths.
                                                    if (url != null && url.contains("links.example")) {
                                                        handleDeepLink(url, "", MainActivity.this);
                                                    }

                                                    if (url != null && !url.isEmpty()) {
                                                        try {
                                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                                            intent.setData(Uri.parse(url));
                                                            startActivity(intent);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    splashDialog.cancel();
                                                } else if (type.toLowerCase().equals("inapp")) {


                                                    if (fragment != null && !fragment.isEmpty()) {
                                                        if (fragment.contains("instacam://app")) {
                                                            // The app's own scheme is rewritten to the web host
                                                            // so handleDeepLink recognises it; the dialog closes
                                                            // whether or not a route matched.
                                                            fragment = fragment.replace("instacam://app", "links.example");
                                                        }
                                                        if (fragment.contains("links.example")) {
                                                            handleDeepLink(fragment, "", MainActivity.this);
                                                        }
                                                        try {
                                                            splashDialog.cancel();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    } else {
                                                        try {
                                                            splashDialog.cancel();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                flash_button.setOnClickListener(onButtonClick);
                                imageFlash.setOnClickListener(onButtonClick);

                            } catch (Exception e) {
                                Log.e("splash_url", "resourse error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Defaults to the phone layout and is refreshed from resources in onCreate,
     * onConfigurationChanged and onResume.
     */
    boolean isPhone = true;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "showPremium" is a one-shot request: it is cleared before onboarding opens, so it triggers
     * once. isPaused is reset so a pending splash may show again.
     */
    @Override
    protected void onResume() {


        try {

            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (prefs.getBoolean("showPremium", false) == true) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openOnboarding(ApiClient.premiumProductId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            isPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void handleItemCallback(String title, String image_url, ArticleItem articleItem) {
    }


    /**
     * Holds the last runnable posted by the back handler or by openArticle and openVideo.
     */
    Runnable pendingRunnable;

    /**
     * Premium users skip the ad flag but still advance the counter. For others, a non-push open on
     * a multiple of three sets adShown false; anything else sets it true. Example: counter 3 with
     * push false gives false; counter 4 or any push gives true. The screen opens 10 ms later.
     */
    public void openArticle(String code, boolean push) {

        try {
            if (ApiClient.isPremium == true) {
            } else {
                if (!push && openCounter % 3 == 0) {
                    adShown = false;
                } else {

                    try {
                        adShown = true;
                        new Random();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            openCounter = openCounter + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("articlefragment", true);
                        // An empty code is passed as is; link handlers use "" when they want the
                        // article list.
                        intent.putExtra("id", code);
                        intent.putExtra("push", push);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new Handler().postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ApiClient.trackEvent("Article page opened", code, "category page", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same counter rule as openArticle, without the premium or push checks. It then opens
     * the video list in SecondMainActivity 10 ms later, passing "sliding" as the string "true" and
     * the tag flag as a boolean.
     */
    public void openVideo(String code, String title, boolean isTag, boolean fromLink) {
        try {
            Log.d("itemopen", "the code is: " + code);
            Log.d("itemopen", "the effect_name is: " + title);

            try {
                if (openCounter % 3 != 0) {
                    try {
                        adShown = true;
                        new Random();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    adShown = false;

                }

                openCounter = openCounter + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Handler handler = new Handler();
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment", true);
                        intent.putExtra("code", code);
                        intent.putExtra("name", title);
                        intent.putExtra("sliding", "true");
                        intent.putExtra("tag", isTag);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            handler.postDelayed(pendingRunnable, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when an active network reports itself connected. If the check throws, it returns
     * true, so callers go ahead and try.
     */
    public boolean isNetworkAvailable(Context context) {
        try {

            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fetches at most once an hour. On success "dietPlanLangs" is stored only when it contains a
     * comma; otherwise "en" is stored. Example: "en,de" is kept, "de" alone becomes "en". Binding
     * the listener to this activity drops the callback once it stops.
     */
    public void fetchRemoteConfig() {
        try {
            this.remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings
                    = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            this.remoteConfig.setConfigSettingsAsync(configSettings);

            this.remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        try {

                            Log.d("dietplanlang", "fep: " + remoteConfig.getString("fromEnterPremium"));


                            Log.d("dietplanlang", remoteConfig.getString("dietPlanLangs"));
                            if (!remoteConfig.getString("dietPlanLangs").contains(",")) {
                                MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), 0).edit().putString("dietPlanLangs", "en").apply();
                            } else {
                                MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), 0).edit().putString("dietPlanLangs", remoteConfig.getString("dietPlanLangs")).apply();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("dietplanlang", "task failed");
                    }


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the fixed premium product id before querying, so later callers see it. The matching
     * item's formatted price and micros go into the ApiClient statics and into the "monthlyPrice"
     * and "price_macro" preferences.
     */
    public void loadSkuDetails() {
        try {
            ApiClient.premiumProductId = "rstream_premium__iap";
            List<String> ids = new ArrayList<>();
            ids.add(ApiClient.premiumProductId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(ids).setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (list != null) {
                                for (SkuDetails skuDetail : list) {
                                    String skuId = skuDetail.getSku();
                                    String price = skuDetail.getPrice();
                                    String priceMicros = String.valueOf(skuDetail.getPriceAmountMicros());
                                    if (skuId.equals(ApiClient.premiumProductId)) {
                                        ApiClient.premiumPrice = price;
                                        prefs.edit().putString("monthlyPrice", price).apply();
                                        ApiClient.premiumPriceMicros = priceMicros;
                                        prefs.edit().putString("price_macro", priceMicros).apply();

                                    }
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while "dietListJson" is empty. The language in the URL is swapped only when the
     * stored list contains the user's code, so unsupported languages fetch English. An empty body
     * or "[]" is not stored, so the next launch fetches again; failures are ignored.
     */
    public void fetchDietList() {
        String dietListJson = getSharedPreferences(getPackageName(), 0).getString("dietListJson", "");
        if (dietListJson.equals("")) {
            try {
                String url = "https://api.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home&appname=calorie.diet.plan.macro.calculator&lang=en";

                try {
                    if (getSharedPreferences(getPackageName(), 0).getString("dietPlanLangs", "en").contains(getSharedPreferences(getPackageName(), 0).getString("languageset", "en"))) {
                        url = url.replace("lang=en", "lang=" + getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("ioexceptionff", url);

                appHelper.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody);
                            if (!result.equals("") && !result.equals("[]")) {
                                getSharedPreferences(getPackageName(), 0).edit().putString("dietListJson", result + "").apply();


                            }


                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only while "ketojsonval" is empty. The URL carries the stored "g" and "f" choices
     * (defaults "m" and "nonveg") plus the helper's parameters. The whole reply is cached, then
     * the day strings are saved as "dietPlanData" in list form, for example "[day1, day2]".
     */
    public void fetchKetoJson() {
        String ketoJson = getSharedPreferences(getPackageName(), 0).getString("ketojsonval", "");
        if (ketoJson.equals("")) {
            try {

                String url = "https://diet-data.example/data/keto.php?g=";
                String g = getSharedPreferences(getPackageName(), 0).getString("g", "m");
                String f = getSharedPreferences(getPackageName(), 0).getString("f", "nonveg");
                url = url + g;
                url = url + "&f=" + f;

                url = url + "&diet=app";

                url = url + appHelper.getUrlParameters(this);
                url = url + "&appname=keto.weightloss.diet.plan";
                Log.d("ioexceptionff", url);

                appHelper.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody);
                            JSONObject obj = new JSONObject(result);

                            getSharedPreferences(getPackageName(), 0).edit().putString("ketojsonval", obj + "").apply();
                            ArrayList<String> day_array = null;
                            JSONObject plans = obj.getJSONObject("plans");
                            JSONArray you = plans.getJSONArray("you");
                            for (int i = 0; i < you.length(); i++) {

                                JSONObject you_obj = you.getJSONObject(i);
                                you_obj.getString("name");

                                JSONArray days = you_obj.getJSONArray("days");
                                // Recreated for each plan, so only the days of the last plan under
                                // "you" reach the stored list.
                                day_array = new ArrayList<>();
                                for (int j = 0; j < days.length(); j++) {
                                    day_array.add(days.getString(j));
                                }


                            }

                            getSharedPreferences(getPackageName(), 0).edit().putString("dietPlanData", day_array.toString()).apply();


                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the raw reply body in the "prefs.xml" file under "ketoStoriesData". Failures leave
     * the previous value in place.
     */
    void fetchStories(String url) {
        try {
            Log.d("thepremiumval", "success here: " + url);
            appHelper.getHttpClient().get(MainActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        xmlPrefs.edit().putString("ketoStoriesData", result).apply();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the first plan in "plans.all" only. Index references are replaced with shared
     * values: a day's "image" index picks from "images", and an exercise's "desc" and "title"
     * indexes pick from "descriptions" and "titles". Example: title 2 and desc 0 become titles[2]
     * and descriptions[0]. The results are stored as the walking name, the first day's image and
     * the day list.
     */
    public void parseWalkingData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray descs = null;
            JSONArray tittleArray = null;

            JSONObject plans = obj.getJSONObject("plans");
            JSONArray you = plans.getJSONArray("all");
            if (obj.has("descriptions")) {
                descs = obj.getJSONArray("descriptions");

            }
            if (obj.has("titles")) {
                tittleArray = obj.getJSONArray("titles");

            }

            JSONArray imageArray = null;
            if (obj.has("images")) {
                imageArray = obj.getJSONArray("images");

            }
            JSONObject you_obj;
            String plan_name;
            JSONArray days;


            if (you.length() >= 1) {
                you_obj = you.getJSONObject(0);
                try {
                    plan_name = you_obj.getString("name");

                    getSharedPreferences(getPackageName(), 0).edit().putString("walkingName", plan_name).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                days = you_obj.getJSONArray("days");
                ArrayList<String> day_array = new ArrayList<>();
                // Replace the index references in each day and exercise with the shared values.
                for (int j = 0; j < days.length(); j++) {
                    try {
                        JSONObject jsonObject = new JSONObject(days.getString(j));

                        try {
                            // A missing "images" array leaves the day's image as its index; a bad
                            // index throws JSONException, which is logged, and the day keeps
                            // going.
                            if (imageArray != null && imageArray.get(jsonObject.getInt("image")) != null) {
                                jsonObject.put("image", imageArray.get(jsonObject.getInt("image")));
                            } else {
                                Log.d("wefawef", "images array is null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JSONArray allExercises = jsonObject.getJSONArray("exercises");

                        for (int k = 0; k < allExercises.length(); k++) {
                            try {
                                JSONObject exercise = null;
                                try {
                                    exercise = new JSONObject(allExercises.getString(k));
                                    if (descs != null) {
                                        Object desc = descs.get(exercise.getInt("desc"));
                                        if (desc != null) {
                                            exercise.put("desc", descs.get(exercise.getInt("desc")));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    if (tittleArray != null) {
                                        Object titleObj = tittleArray.get(exercise.getInt("title"));
                                        if (titleObj != null) {
                                            exercise.put("title", tittleArray.get(exercise.getInt("title")));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Writes the resolved exercise back so that the day's JSON,
                                // serialised below, carries the replaced titles and descriptions.
                                allExercises.put(k, exercise);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // The day is stored back and then read as a string, so each list entry is
                        // the fully resolved JSON text. A day that fails to parse is skipped.
                        days.put(j, jsonObject);

                        day_array.add(days.getString(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                try {
                    // The first day's image, after index replacement, becomes the plan's cover
                    // image.
                    getSharedPreferences(getPackageName(), 0).edit().putString("walkingImage", days.getJSONObject(0).getString("image")).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getSharedPreferences(getPackageName(), 0).edit().putString("walkingarray", day_array.toString()).apply();
            }

        } catch (Exception e) {
            Log.d("ioexceptionqq", e.getMessage());
            e.printStackTrace();

        }
    }

    /**
     * Reads the bundled plan as UTF-8 in 1024-character chunks and closes the stream in finally.
     * It caches the raw text under "walkingjsonval", which stops onCreate from reloading it, then
     * parses it. A read error still stores whatever was read before it.
     */
    public void loadWalkingData() {

        try {
            InputStream is = getResources().openRawResource(R.raw.walking_data);
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String result = writer.toString();

            getSharedPreferences(getPackageName(), 0).edit().putString("walkingjsonval", result + "").apply();
            parseWalkingData(result);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Normalises hosts, then routes by substring in a fixed order. The first match wins, and
     * unknown links go to an external viewer. A "catdisplayname=" parameter replaces the title
     * with its decoded value. A recognised prefix with no text after its pattern throws on
     * purpose; the outer catch logs it and nothing opens.
     */
    public void handleDeepLink(String link, String title, Context context) {
        try {
            // Legacy host and app scheme both map to the web host.
            if (link.contains("http://legacy-links.example/")) {
                link = link.replace("http://legacy-links.example/", "links.example");
            }

            if (link.contains("linksapp://app")) {
                link = link.replace("linksapp://app", "links.example");

            }

            try {
                if (link.contains("catdisplayname=")) {
                    title = URLDecoder.decode(link.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiClient.trackEvent("Deeplink", link, ApiClient.simCode, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (link.contains("links.example")) {
                if (link.contains("links.example/referralurl/")) {
                    // Splits on the referral pattern and opens the remainder as a web page in this
                    // activity. A "#noparams" marker sets params false, and an empty title falls
                    // back to ApiClient.defaultTitle.
                    String[] bits = DeepLinkPatterns.referralPattern.split(link);
                    if (bits != null && bits.length > 1) {
                        String url_part = bits[1];
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle b = new Bundle();
                        b.putString("url", url_part);
                        try {
                            b.putString("title", context.getString(R.string.referFriendsTitle));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bits[1].contains("#noparams")) {
                            b.putBoolean("params", false);
                        } else {
                            b.putBoolean("params", true);
                        }
                        b.putBoolean("referal", true);
                        if (title == null || title.isEmpty()) {
                            title = ApiClient.defaultTitle;
                        }
                        b.putString("title", title);
                        i.putExtra("args", b);
                        context.startActivity(i);

                        return;
                    } else {
                        throw new Exception();
                    }


                } else if (link.contains("links.example/share/")) {
                    // After the pattern, the first path segment picks the target and the rest is
                    // the text. Example: "all/Hello" gives target "all" and text "Hello", with no
                    // URL decoding. A remainder with no "/" shares nothing but still returns.
                    String[] bits = DeepLinkPatterns.sharePattern.split(link);
                    String sharePath = "";
                    String target_name = "";
                    if (bits != null && bits.length > 1) {
                        sharePath = bits[1];
                        bits = bits[1].split("/");

                        if (bits != null && bits.length > 1) {
                            target_name = bits[0];
                            openViaNamedApp(context, bits[0], sharePath.replace(target_name + "/", ""));

                        }
                        return;
                    } else {
                        throw new Exception();
                    }
                } else if (link.contains("links.example/category/")) {
                    // Needs at least two segments after the pattern. "soups/x" opens category
                    // "soups"; "soups" alone, or "soups/" (Java's split drops trailing empty
                    // parts), opens nothing. Article links below follow the same rule.
                    String[] bits = DeepLinkPatterns.categoryPattern.split(link);
                    if (bits != null && bits.length > 1) {
                        bits = bits[1].split("/");
                        if (bits != null && bits.length > 1) {
                            String category = bits[0];
                            openVideo(category, category, false, true);
                        }
                        return;
                    } else {
                        throw new Exception();
                    }
                } else if (link.contains("links.example/article/")) {
                    String[] bits = DeepLinkPatterns.articlePattern.split(link);
                    if (bits != null && bits.length > 1) {
                        bits = bits[1].split("/");
                        if (bits != null && bits.length > 1) {
                            String id = bits[0];
                            openArticle(id, false);
                        }
                        return;
                    } else {
                        throw new Exception();
                    }
                } else if (link.contains("links.example/articles")) {
                    try {
                        openArticle("", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (link.contains("links.example/buypremium") || link.contains("links.example/premium")) {
                    try {
                        openOnboarding(ApiClient.premiumProductId);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (link.contains("links.example/openurl/")) {
                    // Same as the referral route but without the referral flag: params is true
                    // unless the remainder contains "#noparams". The openurl2 route below behaves
                    // identically with its own pattern.
                    String[] bits = DeepLinkPatterns.openUrlPattern.split(link);
                    if (bits != null && bits.length > 1) {
                        String url_part = bits[1];
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle b = new Bundle();
                        b.putString("url", url_part);
                        b.putBoolean("params", true);
                        if (bits[1].contains("#noparams")) {
                            b.putBoolean("params", false);
                        }
                        if (title == null || title.isEmpty()) {
                            title = ApiClient.defaultTitle;
                        }
                        b.putString("title", title);
                        i.putExtra("args", b);
                        context.startActivity(i);
                        return;
                    } else {
                        throw new Exception();
                    }
                } else if (link.contains("links.example/openurl2/")) {
                    String[] bits = DeepLinkPatterns.openUrl2Pattern.split(link);
                    if (bits != null && bits.length > 1) {
                        String url_part = bits[1];
                        Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("fragment", "webview");
                        Bundle b = new Bundle();
                        b.putString("url", url_part);
                        b.putBoolean("params", true);
                        if (bits[1].contains("#noparams")) {
                            b.putBoolean("params", false);
                        }
                        if (title == null || title.isEmpty()) {
                            title = ApiClient.defaultTitle;
                        }
                        b.putString("title", title);
                        i.putExtra("args", b);
                        context.startActivity(i);

                        return;
                    } else {
                        throw new Exception();
                    }
                } else if (link.contains("links.example/openurlexternally/")) {
                    // Hands the text after the pattern to the system viewer rather than the in-app
                    // web page.
                    String[] bits = DeepLinkPatterns.openUrlExternallyPattern.split(link);
                    if (bits != null && bits.length > 1) {
                        String url_part = bits[1];
                        openUrlExternally(url_part, context);
                    } else {
                        throw new Exception();
                    }
                } else if (link.contains("links.example/review")) {
                    // Builds a store link for this package and shows a toast first. If no app
                    // handles the market scheme, the start failure is swallowed.
                    Intent goToMarket;
                    try {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        String msg = context.getString(R.string.review_on_play);
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(goToMarket);
                    } catch (Exception e) {
                    }

                } else if (link.contains("links.example/feedback")) {
                    // Opens the in-app web page in feedback mode with an empty URL and a fixed
                    // title.
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("fragment", "webview");
                    Bundle b = new Bundle();
                    b.putBoolean("feedback", true);
                    b.putString("url", "");
                    b.putString("title", "Feedback");
                    i.putExtra("args", b);
                    context.startActivity(i);
                } else if (link.contains("links.example/goback")) {

                    // Only works when the given context is an Activity; any other context makes
                    // the cast throw, and the error is logged.
                    try {
                        ((Activity) context).onBackPressed();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Links on the app host matching no route, and all links on other hosts, open
                    // in an external viewer.
                    openUrlExternally(link, context);
                }



            } else {
                openUrlExternally(link, context);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts onboarding with the fixed "fromCardView" variant.
     */
    void openOnboarding(String inapp) {
        try {
            Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links still using the app's own scheme are not opened. NEW_TASK lets a non-activity context
     * start the viewer; a missing handler throws and is logged.
     */
    public static void openUrlExternally(String url, Context context) {
        if (!url.contains("linksapp://app")) {
            try {
                Intent customIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                customIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(customIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps each known target name to a fixed package and sends the text straight to that app.
     * "all" and any unknown name fall back to the filtered chooser. A referral event with the
     * target name is logged either way.
     */
    public static void openViaNamedApp(Context context, String targetType, String text) {
        try {
            switch (targetType) {
                case "whatsapp":
                    shareTextToApp(context, "com.whatsapp", text);
                    break;
                case "facebook":
                    shareTextToApp(context, "com.facebook.katana", text);
                    break;
                case "instagram":
                    shareTextToApp(context, "com.instagram.android", text);
                    break;
                case "messenger":
                    shareTextToApp(context, "com.facebook.orca", text);
                    break;
                case "line":
                    shareTextToApp(context, "jp.naver.line.android", text);
                    break;
                case "wechat":
                    shareTextToApp(context, "com.tencent.mm", text);
                    break;
                case "telegram":
                    shareTextToApp(context, "org.telegram.messenger", text);
                    break;
                case "viber":
                    shareTextToApp(context, "com.viber.voip", text);
                    break;
                case "imo":
                    shareTextToApp(context, "com.imo.android.imoim", text);
                    break;
                case "snapchat":
                    shareTextToApp(context, "com.snapchat.android", text);
                    break;
                case "hangout":
                    shareTextToApp(context, "com.google.android.talk", text);
                    break;
                case "skype":
                    shareTextToApp(context, "com.skype.raider", text);
                    break;
                case "BBM":
                    shareTextToApp(context, "com.bbm", text);
                    break;
                case "tumbler":
                    shareTextToApp(context, "com.tumblr", text);
                    break;
                case "twitter":
                    shareTextToApp(context, "com.twitter.android", text);
                    break;
                case "kick":
                    shareTextToApp(context, "kik.android", text);
                    break;
                case "pinterest":
                    shareTextToApp(context, "com.pinterest", text);
                    break;
                case "vk":
                    shareTextToApp(context, "com.vkontakte.android", text);
                    break;
                case "flicker":
                    shareTextToApp(context, "com.yahoo.mobile.client.android.flickr", text);
                    break;
                case "plus":
                    shareTextToApp(context, "com.google.android.apps.plus", text);
                    break;
                case "gmail":
                    shareTextToApp(context, "com.google.android.gm", text);
                    break;
                case "all":
                    shareTextChooser(context, text);
                    break;
                default:
                    shareTextChooser(context, text);
            }

            try {
                ApiClient.trackEvent("Referral", "User shared referal url", targetType, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The pseudo-package "share" opens the system chooser. Any other value sends the text to that
     * app only; if it isn't installed, the ActivityNotFoundException is caught and nothing opens.
     */
    public static void shareTextToApp(Context context, String pkg, String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            try {
                if (pkg.equals("share")) {
                    context.startActivity(Intent.createChooser(sendIntent, "Share Lune"));
                } else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setPackage(pkg);
                    context.startActivity(sendIntent);
                }
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Lists every app that accepts plain-text ACTION_SEND, skips package names containing any of
     * three fixed substrings, and builds one explicit intent per remaining app. Mail apps get a
     * subject and the rfc822 type.
     */
    public static void shareTextChooser(Context context, String text) {
        try {
            Resources resources = context.getResources();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
            final List<LabeledIntent> intents = new ArrayList<>();

            for (int i = 0; i < matches.size(); i++) {
                ResolveInfo info = matches.get(i);
                String packagename = info.activityInfo.packageName;
                boolean add = true;
                if (packagename.contains("riatech")) {
                    add = false;

                }
                if (packagename.contains("translate")) {
                    add = false;

                }
                if (packagename.contains("nfc")) {
                    add = false;

                }

                if (add) {
                    final Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packagename, info.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    if (packagename.contains("facebook")) {

                        intent.setType("text/plain");

                        intent.putExtra(Intent.EXTRA_TEXT, text);

                    } else if (packagename.contains("twitter")) {

                        intent.setType("text/plain");

                        intent.putExtra(Intent.EXTRA_TEXT, text);

                    } else if (packagename.contains("android.apps.inbox")) {

                        intent.setAction(Intent.ACTION_SEND);
                        String sub = "Check out this app";
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
                        intent.setType("message/rfc822");
                    } else if (packagename.contains("android.gm")) {

                        intent.setAction(Intent.ACTION_SEND);
                        String sub = "Check out this app";
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
                        intent.setType("message/rfc822");
                    } else {

                        try {
                            intent.setType("text/plain");
                        } catch (Exception e) {
                            intent.setType("text/plain");
                            e.printStackTrace();
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, text);
                    }

                    // Bluetooth entries go to the front. While the list is not empty,
                    // messaging-style apps go into slot 1 and others are appended. Example: list
                    // [A], messaging M gives [A, M]; then other X gives [A, M, X]; then messaging
                    // N gives [A, N, M, X].
                    if (packagename.contains("bluetooth")) {
                        intents.add(0, new LabeledIntent(intent, packagename, info.loadLabel(pm), info.icon));
                    } else {

                        if (intents.size() > 0 && (packagename.contains("messaging") || packagename.contains("whatsapp") || packagename.contains("android.talk") || packagename.contains("com.facebook.orca") || packagename.contains("telegram.messenger") || packagename.contains("com.bsb.hike") || packagename.contains("viber.voip") || packagename.contains("com.tencent.mm") || packagename.contains("line.android") || packagename.contains(".android.talk"))) {
                            intents.add(1, new LabeledIntent(intent, packagename, info.loadLabel(pm), info.icon));

                        } else {
                            intents.add(new LabeledIntent(intent, packagename, info.loadLabel(pm), info.icon));


                        }
                    }
                }

            }

            String title = resources.getString(R.string.share_with_friends);
            // The first entry becomes the chooser's base intent and is removed from the extra
            // list, so it is not offered twice.
            Intent chooser = Intent.createChooser(intents.get(0), title);
            intents.remove(0);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));

            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the language list for this package, caches the raw reply under "appLanguages", and
     * sets "multiplelanguages" true when more than one language comes back. It never resets that
     * flag here.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(R.string.language_url);
            url = url + getPackageName();
            url = url + appHelper.buildLangParams(this);
            Ion.with(this).load(url).asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (result != null) {
                                try {
                                    prefs.edit().putString("appLanguages", result.toString()).apply();
                                    JSONObject responseObj = new JSONObject(result.toString());
                                    JSONArray languages = responseObj.getJSONArray("languages");
                                    if (languages.length() > 1) {
                                        prefs.edit().putBoolean("multiplelanguages", true).apply();
                                    }
                                } catch (Exception exception) {
                                    try {
                                        exception.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates two notification channels on API 26 and above. Each has its own try, so a failure
     * with the first does not skip the second.
     */
    private void createNotificationChannels() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "BeautyTips";
                CharSequence name = "Tips and Suggestions";
                String description = ("Weekely Tips");
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel = new NotificationChannel(CHANNEL_ID, name, importance);
                }
                channel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "Others";
                CharSequence name = "Others";
                String description = ("All other notifications");
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel = new NotificationChannel(CHANNEL_ID, name, importance);
                }
                channel.setDescription(description);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs once per install: the flag defaults true and is cleared before enqueueing. The work
     * repeats every 3 days, starting 2 days from now.
     */
    private void schedulePremiumEvening() {
        try {
            boolean notifyNewPremium = getSharedPreferences(getPackageName(), 0).getBoolean("premiumNotifyEvening", true);
            if (notifyNewPremium == true) {

                getSharedPreferences(getPackageName(), 0).edit().putBoolean("premiumNotifyEvening", false).apply();
                PeriodicWorkRequest eveningRequest = new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS).setInitialDelay(2, TimeUnit.DAYS).setConstraints(Constraints.NONE).addTag("premiumNotifyEvening").build();
                WorkManager.getInstance(MainActivity.this).enqueue(eveningRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one reminder for the next 10:00. Example: at 08:30 the delay is 90 minutes; at 11:00
     * it targets tomorrow, 1380 minutes away. The "newPremiumNotify" flag is cleared first, so
     * this happens once per install.
     */
    private void scheduleNewPremiumNotify() {


        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 10);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);

        Calendar tomorrowMorning = Calendar.getInstance();
        tomorrowMorning.set(Calendar.HOUR_OF_DAY, 10);
        tomorrowMorning.set(Calendar.MINUTE, 0);
        tomorrowMorning.set(Calendar.SECOND, 0);
        tomorrowMorning.add(Calendar.DATE, 1);

        // Minutes until the next 10:00, today or tomorrow.
        long time_difference_morning = morning.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        if (time_difference_morning <= 0) {
            time_difference_morning = tomorrowMorning.getTimeInMillis();
        } else {
            time_difference_morning = morning.getTimeInMillis();
        }
        // Converts the millisecond gap to whole minutes, rounding down, for the work request's
        // initial delay.
        long minutes = (time_difference_morning - Calendar.getInstance().getTimeInMillis()) / 1000 / 60;

        boolean notifyNewPremium = getSharedPreferences(getPackageName(), 0).getBoolean("newPremiumNotify", true);
        if (notifyNewPremium == true) {

            getSharedPreferences(getPackageName(), 0).edit().putBoolean("newPremiumNotify", false).apply();

            OneTimeWorkRequest newNotifyItem = new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class).setInitialDelay(minutes, TimeUnit.MINUTES).setConstraints(Constraints.NONE).addTag("newPremiumNotify").build();

            WorkManager.getInstance(MainActivity.this).enqueue(newNotifyItem);

        }


    }

}
