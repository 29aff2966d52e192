/*
 * Hosts the onboarding, premium, assistant and recipe pages in one full-screen WebView, and
 * decides at launch which page to show or whether to hand off to the language picker or the splash
 * screen. onCreate builds the page URLs from shared preferences and starts background downloads
 * that cache JSON responses in that same preferences file. It then routes through
 * handleLaunchIntent. Prices come from the billing library, are saved under fixed preference keys,
 * and are pushed into the page through javascript: calls. The web view client's isSkippable flag
 * and the premiumShown field together decide whether back presses skip and whether a dismiss
 * notification appears on pause.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.attr.ApiClient;

import premium.ArticlePurchaser;

/**
 * Also acts as the PurchasesUpdatedListener for every BillingClient built in queryPurchaseDetails,
 * so purchase updates from those clients arrive in onPurchasesUpdated below.
 */
public class OnBoardingMainActivity extends AppCompatActivity implements PurchasesUpdatedListener {


    /**
     * Set from the layout in onCreate. Every page load and every javascript: call goes through
     * this one view, including the price pushes, handleSkip and askQuestion.
     */
    WebView webView;
    /**
     * Assigned only after setContentView in onCreate, so no method that reads it may run earlier.
     * It opens the same package-named file that many methods also reach through
     * getSharedPreferences(getPackageName(), 0) directly, so both routes see the same keys.
     */
    SharedPreferences prefs;
    /**
     * The page URLs are built once in onCreate, each as a local asset plus query parameters, a
     * pageType and a hash fragment. handleLaunchIntent loads one of them according to the launch
     * extras, and several of its branches reassign premiumUrl before loading it.
     */
    String onboardingUrl;
    String premiumUrl;
    String changePrefsUrl;
    String planUrl;
    ApiClient apiClient;
    ImageView closeButton;
    /**
     * Copied in onCreate from the onboardingskip preference, which loadPremiumIds sets from the
     * server's onboarding field.
     */
    Boolean onboardingSkipped = false;
    /**
     * Created in onCreate before handleLaunchIntent runs, because the lifetime price callback
     * there writes into this map.
     */
    HashMap<String, String> iapPrices;
    FirebaseRemoteConfig remoteConfig;
    Button checkInternetButton;
    TextView checkInternetText;
    /**
     * Constructed only after the language screen has been passed, that is when notLangLoaded is
     * false. While it is null, loadIapPrices and the price pushes in handleLaunchIntent do
     * nothing.
     */
    BillingHelper billingHelper;
    /**
     * Assigned at the end of handleLaunchIntent, or in the premium category branch of onCreate.
     * Its isSkippable flag drives onBackPressed, onPause and onResume. Until it is assigned, those
     * checks fall through or land in their catch blocks.
     */
    OnBoardingWebViewClient webViewClient;
    /**
     * Set to true by the launch branches that open a premium page directly. While it is true, back
     * presses do not trigger the skip script and onPause posts no dismiss notification.
     */
    private boolean premiumShown = false;


    /**
     * Returns the first locale of the configuration: from the locale list on API 24 and above, and
     * from the older single locale field below that. If reading throws, it returns null, which
     * setAppLocale treats as a reason to change nothing.
     */
    private Locale getLocale(Configuration config) {
        try {
            // Use new method for API 24+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return config.getLocales().get(0);
            } else {
                return config.locale;
            }
        } catch (Exception v) {
            v.printStackTrace();
        }
        return null;

    }

    /**
     * Stores the billing helper's lifetime string unchanged under the lifetime key. Unlike the
     * monthly and six-month savers, it does no splitting.
     */
    private void saveLifetimePrice(String price) {
        try {
            prefs.edit().putString("lifetime", price).apply();
        } catch (Exception v) {
            v.printStackTrace();
        }

    }

    /**
     * Splits the helper's string on the literal c;c separator, which has no regex metacharacters.
     * Part 0 goes to monthly and part 1, if present, to monthly_period. For example "Ac;cB" stores
     * A and B, while a string with no separator is stored whole and leaves monthly_period
     * untouched.
     */
    private void saveMonthlyPrice(String price) {
        try {
            String[] mprices = price.split("c;c");
            try {
                // An empty input still yields one empty element, which is stored. An input made
                // only of separators yields an empty array, so index 0 throws, and this inner
                // catch absorbs it without writing anything.
                if (mprices[0] != null)
                    prefs.edit().putString("monthly", mprices[0]).apply();
            } catch (Exception v) {
                v.printStackTrace();
            }

            try {
                if (mprices.length > 1 && mprices[1] != null)
                    prefs.edit().putString("monthly_period", mprices[1]).apply();
            } catch (Exception v) {
                v.printStackTrace();
            }

        } catch (Exception v) {
            v.printStackTrace();
        }

    }


    /**
     * Uses the same c;c split as saveMonthlyPrice, plus a third part. "Xc;cYc;cZ" stores X under
     * 6month, Y under 6month_period and Z under 6month_trial. Any missing trailing part leaves its
     * key holding its earlier value.
     */
    private void save6MonthPrice(String price) {
        try {
            String[] mprices = price.split("c;c");
            try {
                if (mprices[0] != null)
                    prefs.edit().putString("6month", mprices[0]).apply();
            } catch (Exception v) {
                v.printStackTrace();
            }

            try {
                if (mprices.length > 1 && mprices[1] != null)
                    prefs.edit().putString("6month_period", mprices[1]).apply();
            } catch (Exception v) {
                v.printStackTrace();
            }

            try {
                if (mprices.length > 2 && mprices[2] != null)
                    prefs.edit().putString("6month_trial", mprices[2]).apply();
            } catch (Exception v) {
                v.printStackTrace();
            }

        } catch (Exception v) {
            v.printStackTrace();
        }

    }

    /**
     * Builds, but does not show, a dialog that cannot be cancelled by back or an outside tap.
     * Retry repeats loadPage's online path for the same WebView and URL if the network is now up;
     * otherwise it shows a fresh copy of this dialog, so the user loops until connected or
     * cancels. Cancel finishes the activity, which requires context to be an Activity. Returns
     * null if building fails.
     */
    private AlertDialog buildNoConnectionDialog(Context context, String sUrl, WebView sWebView) {
        AlertDialog errorDialog = null;
        try {

            errorDialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(com.ixnonor.ketorecipes.R.string.no_connection))
                    .setMessage(getString(com.ixnonor.ketorecipes.R.string.no_internet))

                    .setPositiveButton(getString(com.ixnonor.ketorecipes.R.string.retry), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    try {
                                        // The home JSON is requested only while nothing is cached
                                        // under jsonval. The three fetches after it check their
                                        // own cache keys, so calling them again sends no request
                                        // once their data exists.
                                        if (prefs.getString("jsonval", "").equals("")) {
                                            fetchHomeJson();
                                        }
                                        fetchKetoPlans();
                                        fetchSupplementaryDiet();
                                        fetchHomeWorkouts();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The page is loaded right after the fetches start, without
                                    // waiting for them. They finish independently and only write
                                    // preferences, so the page may render before any cached data
                                    // exists.
                                    sWebView.loadUrl(sUrl);
                                    try {
                                        remoteConfig = FirebaseRemoteConfig.getInstance();
                                        // The one-hour minimum fetch interval means repeated
                                        // retries within the hour reuse the values fetched earlier
                                        // instead of contacting the backend again.
                                        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
                                        remoteConfig.setConfigSettingsAsync(configSettings);
                                        remoteConfig.fetchAndActivate()
                                                .addOnCompleteListener(OnBoardingMainActivity.this, new OnCompleteListener<Boolean>() {
                                                    @Override
                                                    public void onComplete(Task<Boolean> task) {
                                                        if (task.isSuccessful()) {
                                                            try {
                                                                // A value containing a comma is treated as a
                                                                // language list and stored as it is. Anything else,
                                                                // including the empty string remote config returns
                                                                // for an absent key, stores just en. fetchDietPlans
                                                                // then reads this list to choose the request
                                                                // language.
                                                                if(remoteConfig.getString("dietPlanLangs").contains(",")){
                                                                    getSharedPreferences(getPackageName(), 0).edit().putString("dietPlanLangs", remoteConfig.getString("dietPlanLangs")).apply();
                                                                }else {
                                                                    getSharedPreferences(getPackageName(), 0).edit().putString("dietPlanLangs", "en").apply();

                                                                }
                                                                fetchDietPlans();

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                Log.d("remoteCon", "Config assistantUrl: " + remoteConfig.getString("AssistantUrl"));
                                                                // The value is copied even when it is empty. A
                                                                // stored empty string counts as present, so the
                                                                // assistant branch of handleLaunchIntent uses it
                                                                // instead of its built-in default.
                                                                prefs.edit().putString("assistantUrl", remoteConfig.getString("AssistantUrl")).apply();
                                                            } catch (Exception e) {

                                                                Log.d("remoteCon", "Config params error: " + e.getMessage());
                                                                e.printStackTrace();

                                                            }
                                                            try {
                                                                prefs.edit().putString("fromEnterPremium", remoteConfig.getString("fromEnterPremium")).apply();
                                                            } catch (Exception e) {

                                                                Log.d("remoteCon", "Config params error: " + e.getMessage());
                                                                e.printStackTrace();

                                                            }

                                                        }
                                                    }
                                                });

                                    } catch (Exception e) {


                                        e.printStackTrace();


                                    }


                                } else {
                                    // The button press has already dismissed the previous dialog,
                                    // so this shows a new copy bound to the same URL and WebView.
                                    buildNoConnectionDialog(context, sUrl, sWebView).show();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }

                    }).setNegativeButton(getString(com.ixnonor.ketorecipes.R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel ends the whole activity. If context is not an Activity, the
                            // cast throws and the error is only logged.
                            try {

                                ((Activity) context).finish();

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }

                    }).create();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorDialog;
    }

    /**
     * Posts a notification that opens MainActivity with the enterFreeOnboarding extra, with its
     * title and text picked at random from string resources. onPause calls it when a skippable
     * onboarding is left. Because notify always uses id 1, each new post replaces the earlier one
     * instead of stacking.
     */
    private void showDismissNotification() {
        try {

            Log.d("enterLastPage", "notification top");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String contentTitle = getResources().getString(com.ixnonor.ketorecipes.R.string.enjoy_free_access) + "\uD83D\uDD13";
            String contentText = getResources().getString(com.ixnonor.ketorecipes.R.string.unlocked_free_sessions);
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, removing
            // anything above it, instead of creating a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("enterFreeOnboarding", true);
            // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. UPDATE_CURRENT
            // refreshes the extras of an existing PendingIntent with the same request code 100, so
            // a tap always carries the current intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // nextInt(3) gives 0, 1 or 2, and nextInt(4) gives 0 to 3. The highest value of each
            // keeps the defaults set above. For example, rand 2 with rand2 1 keeps the
            // enjoy_free_access title and uses the enjoy_free_access_now text.
            int rand = new Random().nextInt(3);
            int rand2 = new Random().nextInt(4);
            if (rand == 0) {
                contentTitle = getResources().getString(com.ixnonor.ketorecipes.R.string.exclusive_free_access) + "\uD83D\uDD13";
            } else if (rand == 1) {
                contentTitle = getResources().getString(com.ixnonor.ketorecipes.R.string.free_access_for_you) + "\uD83D\uDD13";
            }
            if (rand2 == 0) {
                contentText = getResources().getString(com.ixnonor.ketorecipes.R.string.unlock_our_sessions);
            } else if (rand2 == 1) {
                contentText = getResources().getString(com.ixnonor.ketorecipes.R.string.enjoy_free_access_now);
            } else if (rand2 == 2) {
                contentText = getResources().getString(com.ixnonor.ketorecipes.R.string.now_freely_enjoy);
            }
            // Channels exist only from API 26. Creating a channel with an id that already exists
            // creates no duplicate, so this can run on every pause.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Create the NotificationChannel
                NotificationChannel mChannel = new NotificationChannel("16466", "Notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(mChannel);
            }
            // On API 26 and above, the channel id passed here routes the notification into the
            // channel created above. Older versions ignore it and use the priority set at the end
            // of the chain instead.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "16466")
                    .setSmallIcon(com.ixnonor.ketorecipes.R.mipmap.ic_notification)

                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setColor(Color.RED)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)

                    // Set the intent that will fire when the user taps the notification
                    .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT);
            notificationManager.notify(1, builder.build());
            Log.d("enterLastPage", "notification endgame");
        } catch (Exception e) {
            Log.d("enterLastPage", "notification error: " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Asks the billing helper for the three plan prices. It uses the product ids saved by
     * loadPremiumIds, or built-in defaults when none are saved yet. It does nothing once purchased
     * is true or while billingHelper is null, and the results arrive later through the three save
     * methods above.
     */
    public void loadIapPrices() {
        if (!prefs.getBoolean("purchased", false)) {
            if (billingHelper != null) {
                billingHelper.loadPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4"), (price)-> saveLifetimePrice(price));
                billingHelper.loadPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), (price)-> saveMonthlyPrice(price));
                billingHelper.loadPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_ios4"), (price)-> save6MonthPrice(price));

            }
        }

    }
    /**
     * Switches the app's resources to the given locale by updating the resource configuration and
     * the default Locale. It skips the work when the current locale already equals the requested
     * one, and changes nothing when the current locale could not be read. onCreate calls it before
     * super.onCreate, so the layout inflates with the chosen language's strings.
     */
    public void setAppLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();

            Locale currentLocale = getLocale(configuration);
            if(currentLocale!=null && currentLocale.equals(locale)){
                return;
            }
            if (currentLocale != null) {
                Locale.setDefault(locale);
                Configuration newConfiguration = new Configuration(configuration);
                newConfiguration.setLocale(locale);
                resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
            }
        } catch (Exception v) {
            v.printStackTrace();
        }
    }
    /**
     * Downloads the home article list and caches it under jsonval. Callers invoke it only while
     * jsonval is empty. A response that is empty or exactly [] is not stored, so the next call
     * tries again.
     */
    void fetchHomeJson() {
        try {

            String url = getString(com.ixnonor.ketorecipes.R.string.app_article_url) + apiClient.buildLangParams(this);


            // Before anything else is appended, one fixed substring in the base URL is replaced by
            // another package name.
            if(url.contains("beginners.weight.loss.workout.women.yoga"))
                url = url.replace("beginners.weight.loss.workout.women.yoga", "com.ixnonor.yogatraining");
            // Only for the exact package name checked here, five languages (ar, ru, fr, es and pl)
            // each get their own appname parameter. Every other language, including the en
            // default, adds none.
            if (getPackageName().equals("com.ixnonor.ketorecipes")) {
                if (getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ar")) {

                    url = url + "&appname=com.ixnonor.ketorecipes_ar";


                } else if (getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("ru")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_ru";

                } else if (getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("fr")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_fr";

                } else if (getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("es")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_es";

                } else if (getSharedPreferences(getPackageName(), 0).getString("languageset", "en").equals("pl")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_pl";

                }
            }

            try {


                // Asks for the first page with up to 60 items; this method never requests later
                // pages.
                url = url + "&rstream" + "&page=" + 1 + "&num=" + 60;


            } catch (Exception e) {
                e.printStackTrace();
            }

            apiClient.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int responseCode, Header[] headers, byte[] response) {
                    try {
                        // new String(byte[]) decodes with the platform default charset. The same
                        // applies to every response handler in this class.
                        String str = new String(response);
                        if (!str.equals("") && !str.equals("[]")) {
                            prefs.edit().putString("jsonval", str + "").apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads home content and saves it in the ApiClient store under main. The body is parsed as
     * a JSONArray first, so only a valid JSON array reaches the save. An object or malformed body
     * throws, is logged, and leaves the store unchanged.
     */
    void fetchHomeContent(String url, Boolean showPopular) {
        try {
            apiClient.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseContent) {
                    try {
                        String response = new String(responseContent);

                        JSONArray items = new JSONArray(response);
                        apiClient.store.save(response, "main");
                    } catch (Exception v) {
                        v.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Caches the raw language response under appLanguages before parsing it, so a body without a
     * languages array is still stored. multiplelanguages is set to true when the array has two or
     * more entries. It is never set to false here, so once true it stays true.
     */
    void fetchAppLanguages() {

        try {

            String url = getString(com.ixnonor.ketorecipes.R.string.language_url) + getPackageName() + apiClient.buildLangParams(this);
            apiClient.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {



                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        prefs.edit().putString("appLanguages", response).apply();

                        JSONArray langs = new JSONObject(response).getJSONArray("languages");

                        if (langs.length() > 1) {
                            prefs.edit().putBoolean("multiplelanguages", true).apply();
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
    /**
     * Stores whatever body the sub-sections endpoint returns under OtherCategories, with no
     * emptiness check. A later successful but empty response therefore overwrites an earlier one,
     * while a failed request leaves the cache as it was.
     */
    public void fetchOtherCategories() {
        try {
            String url = "https://data.example/sub-section-console/get-sub-sections-api.php?appname=com.ixnonor.crafts" + apiClient.getUrlParameters(this);

            apiClient.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int responseCode, Header[] headers, byte[] response) {
                    try {
                        String str = new String(response);


                        prefs.edit().putString("OtherCategories", str).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs only while dietListJson is empty, so a cached list is never refreshed here. The request
     * defaults to English and switches to the saved languageset only when that code appears in
     * dietPlanLangs. loadPage calls it only after remote config has stored that list.
     */
    public void fetchDietPlans() {
        if (getSharedPreferences(getPackageName(), 0).getString("dietListJson", "").equals("")) {
            try {
                String url = "https://data.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home&appname=calorie.diet.plan.macro.calculator&lang=en";


                try {

                    // contains is a plain substring test on the comma-separated list. With
                    // dietPlanLangs "en,fr,de" and languageset fr, the URL gets lang=fr. With
                    // languageset it and the fallback list "en", lang stays en.
                    if (getSharedPreferences(getPackageName(), 0).getString("dietPlanLangs", "en").contains(getSharedPreferences(getPackageName(), 0).getString("languageset", "en"))) {

                        url = url.replace("lang=en", "lang=" + getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    }

                } catch (Exception v) {
                    v.printStackTrace();
                }


                Log.d("ioexceptionff", url);
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, byte[] response) {
                        try {
                            String str = new String(response);
                            // Empty and [] bodies are skipped, so dietListJson stays empty and the
                            // next call retries the request.
                            if (!str.equals("") && !str.equals("[]")) {
                                getSharedPreferences(getPackageName(), 0).edit().putString("dietListJson", str + "").apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs only while ketojsonval is empty. It builds the request from the g and f preferences,
     * which default to m and nonveg, stores the whole response object under ketojsonval, then
     * extracts day lists from the plans.you array into dietPlanData.
     */
    public void fetchKetoPlans() {
        if (getSharedPreferences(getPackageName(), 0).getString("ketojsonval", "").equals("")) {
            try {
                String url = "https://recipes.example/api/keto.php?g=" + getSharedPreferences(getPackageName(), 0).getString("g", "m") + "&f=" + getSharedPreferences(getPackageName(), 0).getString("f", "nonveg");
                url = url + "&diet=" + "app";

                url = url + apiClient.getUrlParameters(this);
                url = url + "&appname=keto.weightloss.diet.plan";
                Log.d("ioexceptionff", url);
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, byte[] response) {
                        try {
                            String str = new String(response);
                            JSONObject defaultData = new JSONObject(str);
                            // ketojsonval is written before the plan extraction. A valid JSON
                            // object that lacks plans.you is therefore still cached, so this
                            // method will not run again, while dietPlanData stays unwritten.
                            getSharedPreferences(getPackageName(), 0).edit().putString("ketojsonval", defaultData + "").apply();
                            String selectedPlan;
                            JSONArray days = null;
                            JSONObject defaultContent = new JSONObject(str);
                            JSONArray youPlans = defaultContent.getJSONObject("plans").getJSONArray("you");

                            ArrayList<String> daysArray = null;
                            // daysArray is rebuilt on each pass, so after the loop it holds only
                            // the days of the last entry in plans.you. If plans.you is empty,
                            // daysArray stays null, toString throws, and the catch leaves
                            // dietPlanData unwritten.
                            for (int i = 0; i < youPlans.length(); i++) {
                                JSONObject plan = youPlans.getJSONObject(i);
                                selectedPlan = plan.getString("name");
                                days = plan.getJSONArray("days");
                                daysArray = new ArrayList<>();
                                for (int j = 0; j < days.length(); j++) {
                                    daysArray.add(days.getString(j));
                                }


                            }
                            // The list is stored through ArrayList.toString. For example, day
                            // strings a and b are saved as [a, b], not as a JSON array of quoted
                            // strings.
                            getSharedPreferences(getPackageName(), 0).edit().putString("dietPlanData", daysArray.toString()).apply();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Fetches product ids and feature flags, saves them to preferences, then reloads prices for
     * the new ids. The body must be a JSON object containing premiumIds; otherwise nothing is
     * stored, because that lookup comes before the premiumIdJson write. Each later key has its own
     * try, so one missing id skips only that key.
     */
    void loadPremiumIds(String sUrl) {
        try {
            Log.d("premiumidUrl", sUrl);
            apiClient.getHttpClient().get(this, sUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] response) {
                    try {

                        JSONObject premiumJSON = null;
                        String str = new String(response);
                        Log.d("thepremiumval", "success val: " + str);
                        premiumJSON = new JSONObject(str);
                        JSONObject premiumIds = premiumJSON.getJSONObject("premiumIds");
                        try {
                            prefs.edit().putString("premiumIdJson", str).apply();
                        } catch (Exception v) {
                            v.printStackTrace();
                        }
                        try {
                            // Only the exact string true sets onboardingskip to true, and any
                            // other string sets it to false. A missing onboarding key throws and
                            // leaves the previous value in place.
                            if (premiumJSON.getString("onboarding").equals("true")) {
                                prefs.edit().putBoolean("onboardingskip", true).apply();
                            } else {
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                        } catch (Exception v) {
                            v.printStackTrace();
                        }
                        try {
                            // The same exact-true rule applies to the indtroductory key, which
                            // feeds the introductoryshow preference.
                            if (premiumJSON.getString("indtroductory").equals("true")) {
                                prefs.edit().putBoolean("introductoryshow", true).apply();
                            } else {
                                prefs.edit().putBoolean("introductoryshow", false).apply();
                            }
                        } catch (Exception v) {
                            v.printStackTrace();
                        }


                        try {
                            prefs.edit().putString("six_month_premiumId", premiumIds.getString("sixMonth")).apply();
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("monthly_premiumId", premiumIds.getString("monthly")).apply();
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("lifeTime_premiumId", premiumIds.getString("lifetime")).apply();
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                        try {
                            // The article id is optional. Without it, fetchArticlesPremium keeps
                            // using its built-in default id.
                            if (premiumIds.has("article")) {
                                prefs.edit().putString("articles_premiumId", premiumIds.getString("article")).apply();
                            }
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                        //introductory offers
                        JSONObject premiumIdsIntroductory = premiumJSON.getJSONObject("premiumIdsIntroductory");
                        // If premiumIdsIntroductory, read just above, is missing, the lookup
                        // throws into the outer catch first. Then none of the intro ids are
                        // written and the loadIapPrices call below is skipped.
                        try {
                            prefs.edit().putString("six_month_premiumId_intro", premiumIdsIntroductory.getString("sixMonth")).apply();
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("monthly_premiumId_intro", premiumIdsIntroductory.getString("monthly")).apply();
                        } catch (Exception k) {
                            k.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("lifeTime_premiumId_intro", premiumIdsIntroductory.getString("lifetime")).apply();
                        } catch (Exception k) {
                            k.printStackTrace();
                        }

                        // Prices are reloaded here so they match the ids just saved. loadIapPrices
                        // still does nothing while billingHelper is null or purchased is true.
                        loadIapPrices();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up one product's price and billing period through a new BillingClient and saves them
     * under the same keys the billing helper callbacks use. A purchaseType of lifetime queries an
     * in-app product; any other value queries a subscription. Each call opens its own connection,
     * and nothing is saved if setup fails or the service disconnects.
     */
    public void queryPurchaseDetails(final String premiumId, String purchaseType) {

        try {
            BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready.
                        final String[] productPrice = {""};
                        if (billingClient.isReady()) {
                            ImmutableList<QueryProductDetailsParams.Product> productList;
                            if (purchaseType != null && purchaseType.trim().equals("lifetime")) {
                                productList = ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(premiumId)
                                                .setProductType("inapp") // Set product type here
                                                .build());
                            } else {
                                productList = ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(premiumId)
                                                .setProductType("subs")
                                                .build());
                            }
                            QueryProductDetailsParams queryProductDetailsParams =
                                    QueryProductDetailsParams.newBuilder()
                                            .setProductList(productList)
                                            .build();

                            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                    try {
                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            // For a subscription with more than one offer, the
                                            // price comes from the second offer's first pricing
                                            // phase; with a single offer, from the first offer.
                                            // The same index rule picks the billing period saved
                                            // further down.
                                            for (ProductDetails productDetails : productDetailsList) {
                                                try {
                                                    if (purchaseType != null && purchaseType.trim().equals("lifetime")) {
                                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                            productPrice[0] = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                        }
                                                    } else {
                                                        if (productDetails.getSubscriptionOfferDetails() != null) {
                                                            // Accessing subscription offers
                                                            if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                                productPrice[0] = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                            } else {
                                                                productPrice[0] = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                                                            }
                                                        }
                                                    }
                                                } catch (Exception v) {
                                                    v.printStackTrace();
                                                }
                                                try {
                                                    if (purchaseType != null && purchaseType.trim().equals("lifetime")) {
                                                        String lifetimePrice = "";
                                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {

                                                            // Lifetime is saved as the formatted price, two
                                                            // pipes, then the amount in micros. For example, a
                                                            // formatted "$4.99" with 4990000 micros gives
                                                            // "$4.99||4990000". Without one-time offer details,
                                                            // the key is overwritten with an empty string.
                                                            lifetimePrice = productPrice[0] + "||" + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();

                                                        }
                                                        prefs.edit().putString("lifetime", lifetimePrice).apply();
                                                    } else if (purchaseType != null && purchaseType.trim().equals("monthly")) {
                                                        // Monthly stores the bare formatted price, while the
                                                        // billing helper path writes its c;c-joined string
                                                        // to this same key. Whichever write happens last is
                                                        // the one that stays.
                                                        prefs.edit().putString("monthly", productPrice[0]).apply();
                                                        if (productDetails.getSubscriptionOfferDetails() != null) {
                                                            if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                                prefs.edit().putString("monthly_period", productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()).apply();
                                                            } else {
                                                                prefs.edit().putString("monthly_period", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()).apply();
                                                            }


                                                        }

                                                    } else if (purchaseType != null && purchaseType.trim().equals("6month")) {

                                                        prefs.edit().putString("6month", productPrice[0]).apply();
                                                        try {
                                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                                if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                                    prefs.edit().putString("6month_period", productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()).apply();
                                                                    // With two or more offers, 6month_period comes from
                                                                    // the second offer and 6month_trial from the first
                                                                    // offer's first phase. With a single offer, both
                                                                    // keys get the same billing period.
                                                                    prefs.edit().putString("6month_trial", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()).apply();
                                                                } else {
                                                                    prefs.edit().putString("6month_period", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()).apply();
                                                                    prefs.edit().putString("6month_trial", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod()).apply();
                                                                }


                                                            }
                                                        } catch (Exception k) {
                                                            k.printStackTrace();
                                                        }


                                                    }
                                                } catch (Exception v) {
                                                    v.printStackTrace();
                                                }


                                            }
                                        }
                                    } catch (Exception v) {
                                        v.printStackTrace();
                                    }
                                }
                            });
                        }

                    }
                }


                @Override
                public void onBillingServiceDisconnected() {
                }

            });
        } catch (Exception v) {
            v.printStackTrace();
        }

    }

    /**
     * Passes the stored article product id, or a default when none has been saved, to
     * ArticlePurchaser together with the label articles. onCreate calls it only when a network is
     * available.
     */
    public void fetchArticlesPremium() {
        try {

            ArticlePurchaser purchaser = new ArticlePurchaser(this,this);
            purchaser.connectAndCheck(prefs.getString("articles_premiumId", "article_premium_iap_ios4"),"articles");
        } catch (Exception v) {
            v.printStackTrace();
        }

    }

    /**
     * Caches the combined home workout plans under homeWorkoutsjsonval. It runs only while that
     * key is empty and ignores empty or [] responses, so a later call retries.
     */
    public void fetchHomeWorkouts() {
        try {

            if (getSharedPreferences(getPackageName(), 0).getString("homeWorkoutsjsonval", "").equals("")) {
                String url = "https://data.example/walking-running-jogging-cycling/get-plans-combined-api.php?type=home&page=you";

                url = url + apiClient.getUrlParameters(this);

                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, byte[] response) {
                        try {
                            String str = new String(response);

                            if (!str.equals("") && !str.equals("[]")) {
                                prefs.edit().putString("homeWorkoutsjsonval", str + "").apply();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Follows the same cache-once pattern as fetchHomeWorkouts, keyed by supplementaryDietjsonval.
     * The request always asks for en, whatever languageset is.
     */
    public void fetchSupplementaryDiet() {
        try {

            if (getSharedPreferences(getPackageName(), 0).getString("supplementaryDietjsonval", "").equals("")) {
                String url = "https://data.example/csv-to-api/data-api.php?lang=en";

                url = url + apiClient.getUrlParameters(this);

                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int responseCode, Header[] headers, byte[] response) {
                        try {
                            String str = new String(response);

                            if (!str.equals("") && !str.equals("[]")) {
                                prefs.edit().putString("supplementaryDietjsonval", str + "").apply();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns true only when there is an active network that reports itself connected. If the
     * check itself throws, it returns true, so callers go ahead and attempt their requests.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager
                    cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception v) {
            v.printStackTrace();
        }
        return true;
    }
    /**
     * The main way pages are shown. When online, it refreshes the cached data, loads the URL, then
     * fetches remote config and stores dietPlanLangs, assistantUrl and fromEnterPremium. When
     * offline, it shows the retry dialog, whose retry button repeats this same sequence.
     */
    public void loadPage(WebView sWebView, String sUrl, Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    if (prefs.getString("jsonval", "").equals("")) {
                        fetchHomeJson();
                    }
                    fetchKetoPlans();
                    fetchSupplementaryDiet();
                    fetchHomeWorkouts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sWebView.loadUrl(sUrl);
                try {
                    remoteConfig = FirebaseRemoteConfig.getInstance();
                    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();
                    remoteConfig.setConfigSettingsAsync(configSettings);
                    // fetchDietPlans starts only after remote config succeeds, because it reads
                    // dietPlanLangs. If the config fetch fails, diet plans are not requested
                    // during this load.
                    remoteConfig.fetchAndActivate()
                            .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    if (task.isSuccessful()) {
                                        try {

                                            if(remoteConfig.getString("dietPlanLangs").contains(",")){
                                                getSharedPreferences(getPackageName(), 0).edit().putString("dietPlanLangs", remoteConfig.getString("dietPlanLangs")).apply();
                                            }else {
                                                getSharedPreferences(getPackageName(), 0).edit().putString("dietPlanLangs", "en").apply();

                                            }
                                            fetchDietPlans();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            Log.d("remoteCon", "Config assistantUrl: " + remoteConfig.getString("AssistantUrl"));
                                            prefs.edit().putString("assistantUrl", remoteConfig.getString("AssistantUrl")).apply();
                                        } catch (Exception e) {

                                            Log.d("remoteCon", "Config params error: " + e.getMessage());
                                            e.printStackTrace();

                                        }
                                        try {
                                            prefs.edit().putString("fromEnterPremium", remoteConfig.getString("fromEnterPremium")).apply();
                                        } catch (Exception e) {

                                            Log.d("remoteCon", "Config params error: " + e.getMessage());
                                            e.printStackTrace();

                                        }

                                    }
                                }
                            });

                } catch (Exception e) {


                    e.printStackTrace();


                }


            } else {
                // If the dialog could not be built, it is null and show() throws; the outer catch
                // below absorbs that, so nothing is displayed.
                buildNoConnectionDialog(context, sUrl, sWebView).show();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Sends recognized speech to the loaded page's askQuestion function. evaluateJavascript must
     * run on the WebView's thread, so the call is posted. A null query throws in replace and is
     * only logged.
     */
    public void sendVoiceQuery(String query) {
        try {
            Log.d("speeachinput", "from navigate: " + query);
            Log.e("webviewurl", query);
            try {
                // escape backslashes before quotes so the text stays inside the JS string literal
                final String q = query.replace("\\", "\\\\").replace("'", "\\'");
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For example, the text it's becomes it\'s, so the page runs
                            // askQuestion('it\'s') with the quote kept inside the literal.
                            webView.evaluateJavascript("javascript:askQuestion('" + q + "')", null);

                        } catch (Exception error) {

                            error.printStackTrace();

                        }
                    }
                });


            } catch (Exception error) {

                error.printStackTrace();

            }

        } catch (Exception v) {
            v.printStackTrace();
        }

    }
    /**
     * Expands the first plan in plans.all by replacing numeric indices with entries from the
     * top-level images, descriptions and titles arrays. It then stores the plan name, the first
     * day's image and the expanded days. Any of the three lookup arrays may be absent, and then
     * those indices stay numbers. An empty plans.all writes nothing.
     */
    public void parseWalkingPlans(String str) {


        try {
            JSONObject defaultContent = new JSONObject(str);
            JSONArray all = defaultContent.getJSONObject("plans").getJSONArray("all");
            JSONArray descriptions = defaultContent.has("descriptions") ? defaultContent.getJSONArray("descriptions") : null;
            JSONArray titles = defaultContent.has("titles") ? defaultContent.getJSONArray("titles") : null;
            JSONArray images = defaultContent.has("images") ? defaultContent.getJSONArray("images") : null;
            ArrayList<String> daysArray = new ArrayList<>();


            if (all.length() >= 1) {
                JSONObject firstPlan = all.getJSONObject(0);
                try {
                    getSharedPreferences(getPackageName(), 0).edit().putString("walkingName", firstPlan.getString("name")).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray days = firstPlan.getJSONArray("days");

                daysArray = new ArrayList<>();
                for (int i = 0; i < days.length(); i++) {
                    try {
                        // Each day is stored as a JSON string inside the days array, so it has to
                        // be parsed into an object before its fields can be replaced.
                        JSONObject dayData = new JSONObject(days.getString(i));

                        try {
                            // For example, a day with image 2 gets images[2] in its place. An
                            // index past the end throws JSONException, which is caught and leaves
                            // the number unchanged.
                            if (images != null && images.get(dayData.getInt("image")) != null) {
                                dayData.put("image", images.get(dayData.getInt("image")));
                            } else {
                                Log.d("wefawef", "images array is null");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A day without an exercises array throws here and is skipped, so it is
                        // neither written back nor added to daysArray.
                        JSONArray exercises = dayData.getJSONArray("exercises");
                        for (int j = 0; j < exercises.length(); j++) {
                            JSONObject exercise = null;
                            try {
                                exercise = new JSONObject(exercises.getString(j));
                                // Descriptions and titles are resolved the same way: desc 0
                                // becomes descriptions[0] and title 3 becomes titles[3]. An
                                // out-of-range index leaves that field as its number.
                                if (descriptions != null && descriptions.get(exercise.getInt("desc")) != null) {
                                    exercise.put("desc", descriptions.get(exercise.getInt("desc")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (titles != null && titles.get(exercise.getInt("title")) != null) {
                                    exercise.put("title", titles.get(exercise.getInt("title")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            try {
                                // exercises is the array held inside dayData, so putting the
                                // expanded exercise back at j changes dayData itself. The later
                                // days.put then stores the expanded version.
                                exercises.put(j, exercise);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Replacing the string with the object and reading it back through
                        // getString turns the expanded day back into compact JSON text for
                        // daysArray.
                        days.put(i, dayData);
                        daysArray.add(days.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // days.getJSONObject(0) now returns the expanded object, so walkingImage
                    // receives the resolved image value rather than an index, provided the first
                    // day was processed.
                    getSharedPreferences(getPackageName(), 0).edit().putString("walkingImage", days.getJSONObject(0).getString("image")).apply();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Saved through ArrayList.toString, so the stored text is the days' JSON strings
                // joined with commas inside brackets, not a parsed JSON array.
                getSharedPreferences(getPackageName(), 0).edit().putString("walkingarray", daysArray.toString()).apply();
            }
        } catch (Exception e) {
            Log.d("ioexceptionqq", e.getMessage());

            e.printStackTrace();
        }


    }
    /**
     * Reads the bundled walking_data raw resource as UTF-8 text in chunks of 1024 characters,
     * caches it under walkingjsonval and parses it. onCreate calls it only while walkingjsonval is
     * empty, so the bundled file is processed once unless that key is cleared.
     */
    public void loadWalkingData() {
        try {
            InputStream inputStream = getResources().openRawResource(com.ixnonor.ketorecipes.R.raw.walking_data);

            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A read error keeps whatever text was read so far. That partial text is still
                // saved and parsed below, and parsing then usually fails inside parseWalkingPlans.
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException v) {
                    v.printStackTrace();
                }

            }
            String response = writer.toString();
            getSharedPreferences(getPackageName(), 0).edit().putString("walkingjsonval", response + "").apply();
            parseWalkingPlans(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the system speech recognizer with request code 2378, which onActivityResult checks
     * for. An empty prompt is replaced by the speak_now string. A null prompt throws in equals,
     * and the method returns before launching anything.
     */
    public void startVoiceInput(String prompt) {
        Intent intent = null;

        try {
            intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            //following are just some extras, you may or may not use them.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            // Asks the recognizer to wait for 10000 ms, ten seconds, of silence before it treats
            // the input as complete.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 10000);

            if (prompt.equals("")) {
                prompt = getString(com.ixnonor.ketorecipes.R.string.speak_now);
            }

            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        } catch (Exception v) {
            v.printStackTrace();
            return;
        }


        try {
            // startActivityForResult throws when no installed app handles the recognition intent,
            // and the user is then shown the speech_not_supported toast.
            startActivityForResult(intent, 2378);
        } catch (Exception ex) {

            try {
                Toast.makeText(this, getString(com.ixnonor.ketorecipes.R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            } catch (Exception ex2) {

                try {
                    ex2.printStackTrace();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }

            }

        }

    }
    /**
     * Chooses the first page from the launch extras. fromCardView is read first, and changePrefs
     * only when fromCardView is absent. The boolean extras fromRecipe, fromBabyLedRecipe and
     * fromBabyLedCategory are checked only when no string branch matched. After the branch, prices
     * are pushed into the page unless the user has purchased or the assistant was opened. Finally,
     * the web view client is installed with the deep link.
     */
    public void handleLaunchIntent() {

        Log.d("isanythingown", "success" + prefs.getBoolean("purchased", false) + " " + prefs.getBoolean("monthlySubscribed", false) + " " + prefs.getBoolean("sixMonthSubscribed", false));
        Intent intent = getIntent();
        String from = intent.getStringExtra("fromCardView");
        // Only the assistant branch clears this, which keeps the price loading near the end from
        // running for the assistant page.
        boolean pageLoaded = true;
        if (from == null) {
            from = intent.getStringExtra("changePrefs");
        }


        // The close button acts only when the activity was started with fromCardView equal to that
        // same string. For any other launch, tapping it does nothing even if it is visible.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (getIntent().getStringExtra("fromCardView") != null && getIntent().getStringExtra("fromCardView").equals("fromCardView")) {
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the premium page directly and shows the close button. premiumShown is then set to
        // true, which turns off the back-skip and the dismiss notification for this activity.
        if (from != null && from.trim().equals("fromCardView")) {
            try {
                closeButton.setVisibility(View.VISIBLE);
                Log.d("ewafewaf", "" + premiumUrl);
                loadPage(webView, premiumUrl, this);
            } catch (Exception v) {
                v.printStackTrace();
            }
            premiumShown=true;
            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingPremiumPageDirectly", bundle);


            } catch (Exception e) {
                e.printStackTrace();

            }
        } else if (from != null && from.trim().startsWith("http://links.example/openurl2/")) {
            try {
                // Everything after the /openurl2/ marker becomes the page URL, so the prefix
                // followed by P loads P. If the marker appears more than once, only the text
                // between its first and second occurrences is used.
                String[] url = from.split("/openurl2/");
                if (url != null && url.length > 1) {
                    loadPage(webView, url[1], this);

                }


            } catch (Exception v) {
                v.printStackTrace();
            }
        }
        else if (from != null && from.trim().equals("fromRemyAssistant")) {

            try {
                Bundle bundle = new Bundle();
                bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("AssistantOpened", bundle);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The assistant URL comes from the assistantUrl preference that remote config
                // fills, with a built-in default until one is stored. Language parameters,
                // botName, an assessment flag while assistantOpened is false, and prefsPlan when
                // it is set are appended in that order.
                premiumUrl = prefs.getString("assistantUrl", "https://assistant.example/today/bots/ketoOrNot/genesisAI.php");
                premiumUrl = premiumUrl + apiClient.buildLangParams(this);
                premiumUrl = premiumUrl + "&botName=" + prefs.getString("botName", "");

                if (!prefs.getBoolean("assistantOpened",false)) {

                    premiumUrl = premiumUrl + "&assesment=1";
                }
                if (!prefs.getString("prefsPlan", "").equals("")) {
                    premiumUrl = premiumUrl + "&prefs=";
                    premiumUrl = premiumUrl + prefs.getString("prefsPlan", "");
                }
                Log.d("ewafewaf", "" + premiumUrl);
                loadPage(webView, premiumUrl, this);

            } catch (Exception v) {

                v.printStackTrace();

            }
            pageLoaded = false;
        }
            else if (from != null && from.trim().equals("fromCardNotifyPremium")) {
                try {
                    // Local premium notification page, with the ApiClient parameters placed
                    // directly after the question mark.
                    premiumUrl = "file:///android_asset/onboarding/premium_notification.html?" + apiClient.getUrlParameters(this);

                    Log.d("ewafewaf", "" + premiumUrl);
                    loadPage(webView, premiumUrl, this);
                } catch (Exception v) {
                    v.printStackTrace();
                }
            premiumShown=true;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("onboardingNotifyPremiumDirectly", bundle);


                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            else if (from != null && from.trim().equals("fromCardRibson")) {
                try {
                    premiumUrl = "file:///android_asset/onboarding/premiumribson.html?" + apiClient.getUrlParameters(this);

                    Log.d("ewafewaf", "" + premiumUrl);
                    loadPage(webView, premiumUrl, this);
                } catch (Exception v) {
                    v.printStackTrace();
                }
                premiumShown=true;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("onboardingPremiumRibsonDirectly", bundle);


                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (from != null && from.trim().equals("fromCardViewOne")) {
                try {
                    // Builds the premium slide of weight.html with language parameters and
                    // pageType=premium. When night mode is on, the dark-mode flags are appended to
                    // this URL and to the other page URLs.
                    premiumUrl = "file:///android_asset/onboarding/weight.html";
                    premiumUrl = premiumUrl + apiClient.buildLangParams(this);
                    premiumUrl = premiumUrl + "&pageType=premium";
                    premiumUrl = premiumUrl + "#slide6";
                    try {
                        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                            premiumUrl = premiumUrl+"&android&dark";
                            onboardingUrl = onboardingUrl+"&android&dark";
                            changePrefsUrl = changePrefsUrl+"&android&dark";
                            planUrl = planUrl+"&android&dark";
                        }
                    } catch (Exception v) {
                        v.printStackTrace();
                    }

                    Log.d("ewafewaf", "" + premiumUrl);
                    loadPage(webView, premiumUrl, this);
                } catch (Exception v) {
                    v.printStackTrace();
                }
                premiumShown=true;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("onboardingPremiumPageDirectly", bundle);


                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (from != null && from.trim().equals("changePrefs")) {
                try {
                    // changePrefsUrl already carries the saved prefsPlan and the #change fragment
                    // from onCreate.
                    loadPage(webView, changePrefsUrl, this);
                } catch (Exception v) {
                    v.printStackTrace();
                }

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("onboardingChangePrefPageDirectly", bundle);


                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else if (from != null && from.trim().equals("myplan")) {
                try {
                    loadPage(webView, planUrl, this);
                } catch (Exception v) {
                    v.printStackTrace();
                }

                try {
                    Bundle bundle = new Bundle();
                    // Logs the language of Locale.getDefault. That matches languageset only when
                    // onCreate applied a non-English languageset through setAppLocale; otherwise
                    // it is the device language.
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(this).logEvent("OnboardingMyplan", bundle);


                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (intent.getBooleanExtra("fromRecipe", false)) {
                try {
                    String code = intent.getStringExtra("recipe_code");
                    String url = "file:///android_asset/onboarding/recipeDetail.html?" + apiClient.getUrlParameters(this);
                    url = url + "&code=" + code;
                    url = url + "&nopremium";

                    // datanew=1 is added only when ItemPremium is passed as false, because a
                    // missing extra defaults to true.
                    if (!intent.getBooleanExtra("ItemPremium", true)) {
                        url = url + "&datanew=1";
                    }
                    Log.d("planselected", "url is " + url);

                    if (url != null) {
                        loadPage(webView, url, this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getBooleanExtra("fromBabyLedRecipe", false)) {
                try {
                    String code = intent.getStringExtra("recipe_code");
                    String url = "file:///android_asset/onboarding/recipeDetail.html?" + apiClient.getUrlParameters(this);
                    url = url + "&code=" + code;
                    url = url + "&nopremium";
                    // Same URL as the recipe branch, with an extra appname parameter appended
                    // before the optional datanew flag.
                    url = url + "&appname=com.ixnonor.ketorecipes_ingredients";

                    if (!intent.getBooleanExtra("ItemPremium", true)) {
                        url = url + "&datanew=1";
                    }
                    Log.d("planselected", "url is " + url);

                    loadPage(webView, url, this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getBooleanExtra("fromBabyLedCategory", false)) {
                try {
                    String code = intent.getStringExtra("recipe_category");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("appisopenedbbb", prefs.getBoolean("appOpened", false) + " running " + prefs.getBoolean("purchased", false));
                Log.d("appisopenedbbb", prefs.getBoolean("monthlySubscribed", false) + " running " + prefs.getBoolean("sixMonthSubscribed", false));
                // First-run path, taken while neither purchased nor appOpened is set.
                // onBackPressed sets appOpened when the user skips, so later launches take the
                // else branch to the splash screen.
                if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("appOpened", false)) {


                    Log.d("appisopened", prefs.getBoolean("appOpened", false) + " here");

                    // notLangLoaded defaults to true, so the very first launch goes to
                    // LanguageActivity and flips the flag, and the next launch shows the
                    // onboarding page. The same flag decides whether onCreate creates
                    // billingHelper.
                    if (prefs.getBoolean("notLangLoaded", true)) {
                        prefs.edit().putBoolean("notLangLoaded", false).apply();
                        Intent languageIntent = new Intent(this, LanguageActivity.class);
                        languageIntent.putExtra("fromOnBoarding", true);
                        languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(languageIntent);
                        finish();
                    } else {
                        loadPage(webView, onboardingUrl, this);
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
                            FirebaseAnalytics.getInstance(this).logEvent("onboardingLoaded", bundle);


                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                } else {


                    try {
                        // These direct billing queries and loadIapPrices below write the same
                        // price keys asynchronously, so the stored value is whichever answer
                        // arrives last.
                        queryPurchaseDetails(prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4"), "lifetime");
                        queryPurchaseDetails(prefs.getString("monthly_premiumId", "monthly_premium_ios4"), "monthly");
                        queryPurchaseDetails(prefs.getString("six_month_premiumId", "6month_premium_ios4"), "6month");
                    } catch (Exception k) {
                        k.printStackTrace();
                    }
                    loadIapPrices();


                    try {
                        // premiumapp becomes true if any one of purchased, monthlySubscribed or
                        // sixMonthSubscribed is true, and false only when all three are false.
                        if (!prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {

                            prefs.edit().putBoolean("premiumapp", false).apply();
                        } else {
                            prefs.edit().putBoolean("premiumapp", true).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("appisopenedbbb", "premiumapp : " + prefs.getBoolean("premiumapp", false));

                    // The deep link received in onCreate is passed on under the same link extra.
                    // finish() does not return from this method, so the code after the branch
                    // still runs for this instance.
                    Intent splashIntent = new Intent(this, SplashScreen.class);
                    splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        if (deepLink != null && !deepLink.isEmpty()) {
                            splashIntent.putExtra("link", deepLink);
                        }
                    } catch (Exception v) {
                        v.printStackTrace();
                    }
                    startActivity(splashIntent);
                    finish();


                }

                Log.d("itsheretogo", "hahayes third, ");

            }
            Log.d("firebasemessagecome", prefs.getBoolean("notification", true) ? "running" : "walking");

            // Price pushing runs for every path that stays in this activity except the assistant,
            // and only for users without the lifetime purchase. It is skipped entirely while
            // billingHelper is null.
            if (!prefs.getBoolean("purchased", false) && pageLoaded) {
                if (billingHelper != null) {
                    billingHelper.loadPrice(this, "sixmonthIntro", prefs.getString("six_month_premiumId_intro", "6month_premium_introductory"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPriceLoaded(String price) {
                            try {

                                // The intro price string is split on a colon. "A:B" stores A under
                                // actualmonthprice and B under actualIntroprice; a string without
                                // a colon stores only the first key.
                                String[] sprices = price.split(":");
                                try {
                                    if (sprices[0] != null)
                                        prefs.edit().putString("actualmonthprice", sprices[0]).apply();
                                } catch (Exception v) {
                                    v.printStackTrace();
                                }

                                try {
                                    if (sprices.length > 1 && sprices[1] != null)
                                        prefs.edit().putString("actualIntroprice", sprices[1]).apply();
                                } catch (Exception v) {
                                    v.printStackTrace();
                                }

                            } catch (Exception v) {
                                Log.d("enterintroPage", "error: " + v.getMessage());
                                v.printStackTrace();
                            }

                        }
                    });
                    billingHelper.loadPrice(this, "lifetime", prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPriceLoaded(String priceLong) {

                            try {
                                prefs.edit().putString("lifetime", priceLong).apply();
                            } catch (Exception v) {
                                v.printStackTrace();
                            }

                            // iapPrices was created in onCreate before handleLaunchIntent ran, so
                            // the map exists when this callback fires.
                            iapPrices.put("lifetime", priceLong);


                            // loadUrl is posted so it runs on the WebView's thread whichever
                            // thread delivers the billing callback. A javascript: URL runs the
                            // script in the current page instead of navigating away.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The price is wrapped in single quotes, so setIAPValues
                                    // receives it as a string argument.
                                    webView.loadUrl("javascript:setIAPValues('lifetime','" + priceLong + "')");
                                }
                            });


                            Log.d("pricewhensending", "lifetime : " + priceLong);
                        }
                    });

                    billingHelper.loadPrice(this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium_ios4"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPriceLoaded(String price) {
                            try {
                                String[] mprices = price.split("c;c");
                                try {
                                    if (mprices.length > 0 && mprices[0] != null)
                                        prefs.edit().putString("monthly", mprices[0]).apply();
                                } catch (Exception v) {
                                    v.printStackTrace();
                                }

                                try {
                                    if (mprices.length > 1 && mprices[1] != null)
                                        prefs.edit().putString("monthly_period", mprices[1]).apply();
                                } catch (Exception v) {
                                    v.printStackTrace();
                                }
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (mprices.length > 0 && mprices[0] != null) {
                                                // The monthly part is split again on b;b, and its
                                                // second piece is inserted without quotes, so it
                                                // reaches setIAPValues as a JavaScript value rather
                                                // than a string. For example, "Ab;bN" produces
                                                // setIAPValues('monthly','A',N). With fewer than two
                                                // pieces, nothing is sent for monthly.
                                                String[] monthlyParts = mprices[0].split("b;b");
                                                if (monthlyParts.length > 1) {
                                                    webView.loadUrl("javascript:setIAPValues('monthly','" + monthlyParts[0] + "'," + monthlyParts[1] + ")");

                                                }
                                            }
                                        } catch (Exception v) {
                                            v.printStackTrace();
                                        }
                                        try {
                                            if (mprices.length > 1 && mprices[1] != null)
                                                webView.loadUrl("javascript:setIAPValues('monthly_period','" + mprices[1] + "')");
                                        } catch (Exception v) {
                                            v.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception v) {
                                v.printStackTrace();
                            }


                        }
                    });
                    billingHelper.loadPrice(this, "6month", prefs.getString("six_month_premiumId", "6month_premium_ios4"), new BillingHelper.PriceCallback() {
                        @Override
                        public void onPriceLoaded(String price) {
                            // Uses the same c;c layout as save6MonthPrice; the stored parts are
                            // then sent to the page in the posted runnable below.
                            String[] m6prices = price.split("c;c");
                            try {
                                if (m6prices[0] != null)
                                    prefs.edit().putString("6month", m6prices[0]).apply();
                            } catch (Exception v) {
                                v.printStackTrace();
                            }

                            try {
                                if (m6prices.length > 1 && m6prices[1] != null)
                                    prefs.edit().putString("6month_period", m6prices[1]).apply();
                            } catch (Exception v) {
                                v.printStackTrace();
                            }

                            try {
                                if (m6prices.length > 2 && m6prices[2] != null)
                                    prefs.edit().putString("6month_trial", m6prices[2]).apply();
                            } catch (Exception v) {
                                v.printStackTrace();
                            }
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (m6prices[0] != null) {
                                            // As in the monthly callback, the first part is split
                                            // on b;b into a quoted label and an unquoted second
                                            // value. It is sent only when both pieces are present.
                                            String[]  m6p = m6prices[0].split("b;b");
                                            if (m6p.length > 1) {
                                                webView.loadUrl("javascript:setIAPValues('6month','" + m6p[0] + "'," + m6p[1] + ")");

                                            }
                                        }
                                    } catch (Exception v) {
                                        v.printStackTrace();
                                    }
                                    try {
                                        if (m6prices.length > 1 && m6prices[1] != null)
                                            webView.loadUrl("javascript:setIAPValues('6month_period','" + m6prices[1] + "')");

                                    } catch (Exception v) {
                                        v.printStackTrace();
                                    }
                                    try {
                                        // The trial value is sent only when the string had a third
                                        // c;c part.
                                        if (m6prices.length > 2 && m6prices[2] != null)
                                            webView.loadUrl("javascript:setIAPValues('6month_trial','" + m6prices[2] + "')");

                                    } catch (Exception v) {
                                        v.printStackTrace();
                                    }

                                }
                            });

                        }
                    });
                }
            }


            // The client receives the deep link from the launch intent, or an empty string when
            // none was passed.
            if (deepLink != null) {
                webViewClient = new OnBoardingWebViewClient(this, this, prefs,deepLink);

            }
            else {
            webViewClient = new OnBoardingWebViewClient(this, this, prefs,"");}
            webView.setWebViewClient(webViewClient);
        }
    /**
     * Filled from the link extra in onCreate before handleLaunchIntent runs; an empty string means
     * no deep link.
     */
    String deepLink = "";
    /**
     * Sets the locale, caches the bundled walking data, builds the page URLs, refreshes product
     * ids at most once a day, then either opens a premium category page or defers to
     * handleLaunchIntent. Finally it starts the remaining background downloads. Order matters:
     * prefs, apiClient, iapPrices, billingHelper and webView must all be set before
     * handleLaunchIntent uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            String languageset = getSharedPreferences(getPackageName(), 0).getString("languageset", "en");



            Locale locale = new Locale(languageset);
            // English needs no change, so setAppLocale is called only for other languages. This
            // happens before super.onCreate, so the inflated layout already uses the selected
            // locale.
            if (!languageset.equals("en")){
            setAppLocale(this,locale);}
        } catch (Exception v) {
            v.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.ixnonor.ketorecipes.R.layout.activity_main_onboarding);
        prefs = getSharedPreferences(getPackageName(), 0);
        try {
            if (getSharedPreferences(getPackageName(), 0).getString("walkingjsonval", "").equals("")) {
                loadWalkingData();
            }
        } catch (Exception v) {
            v.printStackTrace();
        }
        try {
            if (isNetworkAvailable(this)) {
                fetchArticlesPremium();
            }
        } catch (Exception v) {
            v.printStackTrace();
        }
        try {
            if(getIntent().hasExtra("link")){
                deepLink = getIntent().getStringExtra("link");
            }
        } catch (Exception v) {
            v.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), 0).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(this).logEvent("onboardingActivityCalled", bundle);


        } catch (Exception e) {
            e.printStackTrace();

        }
        // apiClient must exist before the URL building below and before every fetch, since each of
        // them uses its parameter builders.
        apiClient = new ApiClient(this, null, null);
        closeButton = findViewById(com.ixnonor.ketorecipes.R.id.closeBtn);
        if (getPackageName().contains("keto")) {
            onboardingUrl = "file:///android_asset/onboarding/onboardingdevnew.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            premiumUrl = "file:///android_asset/onboarding/premiumdevnew.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            changePrefsUrl = "file:///android_asset/onboarding/changePref.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            planUrl = "file:///android_asset/onboarding/weight.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            planUrl = planUrl + "&pageType=plan";

            if (!prefs.getString("prefsPlan", "").equals("")) {
                planUrl = planUrl + "&prefs=";
                planUrl = planUrl + prefs.getString("prefsPlan", "");
            }
            planUrl = planUrl + "#plan";

        } else {
            onboardingUrl = "file:///android_asset/onboarding/onboarding.html?" + apiClient.getUrlParameters(this);
            premiumUrl = "file:///android_asset/onboarding/premium.html?" + apiClient.getUrlParameters(this);
            changePrefsUrl = "file:///android_asset/onboarding/changePref.html?" + apiClient.getUrlParameters(this);

        }
        try {
            // Every page URL points at weight.html with the same appname. The pages differ only in
            // pageType, the saved prefsPlan on the change and plan pages, and their hash fragment.
            onboardingUrl = "file:///android_asset/onboarding/weight.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            premiumUrl = "file:///android_asset/onboarding/weight.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            changePrefsUrl = "file:///android_asset/onboarding/weight.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";
            planUrl = "file:///android_asset/onboarding/weight.html?" + apiClient.getUrlParameters(this) + "&appname=keto.weightloss.diet.plan";

            onboardingUrl = onboardingUrl + "&pageType=onboarding";
            premiumUrl = premiumUrl + "&pageType=premium";
            premiumUrl = premiumUrl + "#slide6";
            changePrefsUrl = changePrefsUrl + "&pageType=change";
            if (!prefs.getString("prefsPlan", "").equals("")) {
                changePrefsUrl = changePrefsUrl + "&prefs=";
                changePrefsUrl = changePrefsUrl + prefs.getString("prefsPlan", "");
            }
            changePrefsUrl = changePrefsUrl + "#change";
            planUrl = planUrl + "&pageType=plan";

            if (!prefs.getString("prefsPlan", "").equals("")) {
                planUrl = planUrl + "&prefs=";
                planUrl = planUrl + prefs.getString("prefsPlan", "");
            }
            planUrl = planUrl + "#plan";
        } catch (Exception v) {
            v.printStackTrace();
        }
        try {
            // Night mode is detected by masking uiMode. In night mode, each page URL gets the
            // android and dark flags appended.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                premiumUrl = premiumUrl+"&android&dark";
                onboardingUrl = onboardingUrl+"&android&dark";
                changePrefsUrl = changePrefsUrl+"&android&dark";
                planUrl = planUrl+"&android&dark";
            }
        } catch (Exception v) {
            v.printStackTrace();
        }

        // fromNotEnter opens the onboarding at slide3. onboardingUrl has no fragment yet, so
        // #slide3 becomes its fragment, after any dark-mode flags.
        if (getIntent().getBooleanExtra("fromNotEnter", false)) {
            onboardingUrl = onboardingUrl + "#slide3";
        }


        try {

            iapPrices = new HashMap<>();
            checkInternetButton = findViewById(com.ixnonor.ketorecipes.R.id.checkInternetButton);
            checkInternetText = findViewById(com.ixnonor.ketorecipes.R.id.checkInternetText);

            try {

                // The formatted date acts as a daily seed. Ids are fetched when none are cached,
                // or when premiumIdSeed differs from today's date; for example, yesterday's value
                // triggers one fetch and is replaced by today's. The seed is saved before the
                // request, so a failed fetch is not retried until the next day.
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String currentDate = dateFormat.format(currentTime);

                if (prefs.getString("premiumIdJson", "").equals("")) {
                    String url = "https://recipes.example/api/grid.php?page=isLang&type=isLang&versionCode=" + ApiClient.versionCode + apiClient.getUrlParameters(this) + "&account=rstream";


                    loadPremiumIds(url);
                } else {


                    if (!prefs.getString("premiumIdSeed", "").equals(currentDate)) {

                        prefs.edit().putString("premiumIdSeed", currentDate).apply();
                        String url = "https://recipes.example/api/grid.php?page=isLang&type=isLang&versionCode=" + ApiClient.versionCode + apiClient.getUrlParameters(this) + "&account=rstream";

                        loadPremiumIds(url);

                    }

                }
            } catch (Exception e) {
                Log.d("thepremiumval", "here error " + e.getMessage());
                e.printStackTrace();
            }
            //fetch app languages
            try {
                fetchAppLanguages();
            } catch (Exception v) {
                v.printStackTrace();
            }


            // billingHelper must be created before handleLaunchIntent, which checks it for null
            // before loading any price.
            if (!prefs.getBoolean("notLangLoaded", true)) {
                billingHelper = new BillingHelper(this, this);

            }

            webView = findViewById(com.ixnonor.ketorecipes.R.id.webView);
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be enabled for the javascript: price calls, handleSkip and
            // askQuestion to run. DOM storage lets the local pages keep their own state.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);


            try {
                // enterLastPage is set to true once and never cleared in this class.
                if (!prefs.getBoolean("enterLastPage", false)) {


                    prefs.edit().putBoolean("enterLastPage", true).apply();
                    Log.d("enterLastPage", "notification done");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                onboardingSkipped = prefs.getBoolean("onboardingskip", false);
            } catch (Exception v) {
                v.printStackTrace();
            }
            boolean fromCategory = false;
            try {
                fromCategory = getIntent().getBooleanExtra("frompremiumcategory", false);
            } catch (Exception v) {
                v.printStackTrace();
            }
            // A premium category launch bypasses handleLaunchIntent. The URL from premiumCategory
            // gets the ApiClient parameters, loses any &data=1 and gains a fixed versioncode, and
            // the web view client is installed without a deep link.
            if (fromCategory) {

                String url = getIntent().getStringExtra("premiumCategory");
                url = url + apiClient.getUrlParameters(this);
                Log.d("itcamehere", " url = " + url);
                url = url.replace("&data=1", "");

                url = url + "&versioncode=" + "255";
                Log.d("itcamehere", " url = " + url);

                loadPage(webView, url, OnBoardingMainActivity.this);
                webViewClient = new OnBoardingWebViewClient(this, this, prefs,"");
                webView.setWebViewClient(webViewClient);
            } else {
                handleLaunchIntent();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        // These downloads run for every launch path, including those that have already started
        // another activity and called finish. fetchHomeContent is attempted even offline and then
        // just fails quietly.
        String homeUrl = getString(com.ixnonor.ketorecipes.R.string.homeurl);
        try {
            String url = homeUrl + "?versionCode=" + ApiClient.versionCode + apiClient.getUrlParameters(this);


            fetchHomeContent(url, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isNetworkAvailable(this)) {
            fetchOtherCategories();
        }

        if (isNetworkAvailable(this)) {
            try {
                if (prefs.getString("jsonval", "").equals("")) {
                    fetchHomeJson();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Required by PurchasesUpdatedListener for the clients built in queryPurchaseDetails; purchase
     * updates are only logged here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e("billingclient","purchase updated here");
    }



    /**
     * Handles only the speech result with request code 2378 and non-null data, passing the first
     * transcript to sendVoiceQuery. An empty results list throws in get(0) and is only logged.
     * Every other request is left to the superclass call below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2378) {
            if (null != data) {

                // Get the array of recognized words
                try {
                    ArrayList<String> voiceRecords = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);

                    String voiceText = voiceRecords.get(0);
                    Log.d("speeachinput", "voiceText: " + voiceText);


                    sendVoiceQuery(voiceText);


                } catch (Exception v) {
                    v.printStackTrace();
                }


            }

        }


        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * While the onboarding is skippable and no premium page was opened directly, back sets
     * appOpened and asks the page to run handleSkip('back') instead of leaving. Otherwise it steps
     * back through WebView history, and only then falls back to the default behavior. If anything
     * throws, the default back is used.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webViewClient != null && webViewClient.isSkippable && !premiumShown) {
                prefs.edit().putBoolean("appOpened", true).apply();
                try {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:handleSkip('back')");
                        }
                    });
                } catch (Exception v) {

                    v.printStackTrace();
                }
            }else  if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Posts the dismiss notification whenever a skippable onboarding is left, unless a premium
     * page was shown or showDismissNotify has been set to false; that preference defaults to true.
     */
    @Override
    protected void onPause() {
        try {
            if (webViewClient != null && webViewClient.isSkippable && !premiumShown && prefs.getBoolean("showDismissNotify",true)) {
                showDismissNotification();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Sets showDismissNotify back to true while the onboarding is skippable. When webViewClient
     * has not been assigned yet, the field access throws and the catch skips this step.
     */
    @Override
    protected void onResume() {
        try {
            if (webViewClient.isSkippable) {
                prefs.edit().putBoolean("showDismissNotify", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onResume();


    }
}
