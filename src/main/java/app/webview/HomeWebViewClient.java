/*
 * Intercepts links followed in the home page's WebView and turns paths under the home-links host
 * into app actions: sharing the app, opening the onboarding or recipe screen, showing privacy or
 * terms, or restarting at the splash screen. shouldOverrideUrlLoading tests the URL against these
 * paths in a fixed order using substring matches and logs a Firebase Analytics event tagged with
 * the saved language for each recognised path. It loads any other URL itself in the same WebView.
 * While offline, links outside the home-links host and bundled assets are refused with a snackbar.
 * The constructor sets context, activity and preferences once, and every branch shares them.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.ketorecipes.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWebViewClient extends WebViewClient {
    Context context;
    /**
     * Loaded in the constructor from the package-named private preferences; the skip branches read
     * purchase flags from it and write premiumapp and appOpened.
     */
    SharedPreferences preferences = null;
    Activity activity;

    /**
     * The context is used for system services, analytics and starting screens; the activity is the
     * one the skip branches finish. If loading preferences throws, the field stays null and the
     * skip branches' preference calls throw into their catches.
     */
    public HomeWebViewClient(Context context, Activity activity, SharedPreferences preferences) {
        this.context = context;
        this.activity = activity;
        try {
            this.preferences = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network is connected. If the lookup throws, it returns true, so
     * links are not blocked when the state cannot be read.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Always returns true, so the WebView never navigates on its own: recognised links are handled
     * here and every other URL is reloaded explicitly through view.loadUrl. Branches are tested
     * top to bottom with contains, so the first path found anywhere in the URL decides the action.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String[] split;
        try {
            // The decoding here is only for the log; a malformed escape is caught and does not
            // stop the routing below.
            Log.d("itcamehere", "Clicked url : " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            Log.d("itcamehere", "Clicked error : " + e.getMessage());
            e.printStackTrace();
        }
        try {
            // Home-links and bundled asset URLs pass even when offline because they are handled
            // inside the app. Any other URL while offline shows a snackbar and is dropped; for
            // example, an https article link with no network stops here.
            if (!url.contains("http://home-links.example/") && !url.contains("file:///android_asset/") && !isNetworkConnected()) {
                Snackbar.make(view, "Please check your interner connection!", Snackbar.LENGTH_LONG).show();
                return true;
            }
            if (url.contains("http://home-links.example/sharetheapp")) {
                try {
                    // Every analytics event carries the saved languageset value, which defaults to
                    // en.
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("shareappfromcommunity", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Opens a chooser with a plain-text share whose body is the store page URL
                    // built from this app's package name.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enjoy this awesome app");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                    context.startActivity(Intent.createChooser(sendIntent, "Enjoy this awesome app"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/videoCategory")) {
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("categoryOpen", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only decodes and logs the text after videoCategory/; no screen is opened for
                // this path.
                try {
                    split = url.split("videoCategory/");
                    if (split.length > 1) {
                        String item = URLDecoder.decode(split[1], StandardCharsets.UTF_8.name());
                        Log.d("itcamehere", "item: " + item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (url.contains("http://home-links.example/workoutCategory")) {
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("workoutCategoryOpen", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The text after workoutCategory/ is the recipe code. A URL ending in
                // workoutCategory/ splits into a single element, because split drops trailing
                // empty strings, so it shows the try-again toast.
                try {
                    split = url.split("workoutCategory/");
                    if (split.length > 1) {
                        String item = URLDecoder.decode(split[1], StandardCharsets.UTF_8.name());
                        Log.d("itcamehere", "item: " + item);

                        // When the decoded code carries &superCategory, only the part before it is
                        // passed on. For example, workoutCategory/abc%26superCategory%3Dxyz
                        // decodes to abc&superCategory=xyz, splits into [abc, xyz] and opens the
                        // recipe with code abc.
                        if (URLDecoder.decode(split[1], StandardCharsets.UTF_8.name()).contains("&superCategory")) {

                            String decoded = URLDecoder.decode(split[1], StandardCharsets.UTF_8.name());
                            String[] codeParts = decoded.split("&superCategory=");
                            if (codeParts[0] != null) {
                                String recipeCode = URLDecoder.decode(codeParts[0], StandardCharsets.UTF_8.name());
                                Log.d("itcamehere", "superCategory: " + recipeCode);
                                try {
                                    // The recipe opens through the onboarding screen with
                                    // fromRecipe true and ItemPremium false; if the launch fails,
                                    // the try-again toast is shown.
                                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                                    intent.putExtra("fromRecipe", true);
                                    intent.putExtra("ItemPremium", false);
                                    intent.putExtra("recipe_code", URLDecoder.decode(codeParts[0], StandardCharsets.UTF_8.name()));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Without a super category, the whole decoded segment is the recipe
                            // code.
                            try {
                                Intent intent = new Intent(context, OnBoardingMainActivity.class);
                                intent.putExtra("fromRecipe", true);
                                intent.putExtra("ItemPremium", false);
                                intent.putExtra("recipe_code", URLDecoder.decode(split[1], StandardCharsets.UTF_8.name()));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }

                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else if (url.contains("http://home-links.example/learnVideos")) {
                // Decoding the whole URL sits outside any inner try, so a malformed percent escape
                // jumps to the outer catch and no event is logged; otherwise only the analytics
                // event below takes effect.
                String item1 = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                String[] split2 = item1.split("home-links.example/learnVideos/");
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("openVideofromcommunity", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/premiumlearn")) {

                // Must stay above the premium branch: a premiumlearn URL also contains premium and
                // would otherwise log premiumfromHome instead.
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("premiumfromcommunity", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/premium")) {
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("premiumfromHome", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Both premium paths open the onboarding screen with fromCardView set; they
                    // differ only in the event name.
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/categoryFromSearch")) {
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("categoryFromSearch", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Expects a URL-encoded JSON array after categoryFromSearch/, with each row an
                    // object holding name and an optional img. A missing segment or invalid JSON
                    // goes straight to the catch below, and so does a row that is not an object,
                    // which ends the loop. A row without img is still read for name, because only
                    // that lookup's failure is caught inside.
                    int index = 0;
                    String item = URLDecoder.decode(url.split("categoryFromSearch/")[1], "UTF-8");
                    JSONArray rows = new JSONArray(item);

                    while (index < rows.length()) {

                        JSONObject row = rows.getJSONObject(index);
                        String categoryName = null;
                        String bgImage = null;
                        try {
                            categoryName = row.getString("name");
                            try {
                                bgImage = row.getString("img");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        index++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/privacy")) {
                try {
                    // Privacy and terms share one screen, told apart by which extra is present.
                    // The event is logged only if the launch succeeds, since it sits in the same
                    // try.
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("privacy", "privacy");
                    context.startActivity(intent);
                    try {
                        Bundle analyticsBundle = new Bundle();
                        analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingPrivacyClicked", analyticsBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/terms")) {
                try {
                    Intent intent = new Intent(context, PrivacyAndTerms.class);
                    intent.putExtra("termsofuse", "termsofuse");
                    context.startActivity(intent);
                    try {
                        Bundle analyticsBundle = new Bundle();
                        analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics.getInstance(context).logEvent("onboardingTermsClicked", analyticsBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("http://home-links.example/skip")) {
                try {
                    // premiumapp becomes true when any of purchased, monthlySubscribed or
                    // sixMonthSubscribed is set, and false otherwise; for example, only
                    // monthlySubscribed true gives premiumapp true.
                    if (!(preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false))) {
                        preferences.edit().putBoolean("premiumapp", false).apply();
                    } else {
                        preferences.edit().putBoolean("premiumapp", true).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Log.d("itcamehere", "skip " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
                    // Marks the app as opened, then restarts at the splash screen. NEW_TASK allows
                    // starting from any context, and CLEAR_TOP closes activities above an existing
                    // splash instance in the task; the hosting activity is then finished.
                    preferences.edit().putBoolean("appOpened", true).apply();
                    Intent intent = new Intent(context, SplashScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.contains("skip")) {
                // Catches any URL containing skip anywhere that no earlier branch matched, for
                // example an asset page link with skip in its query, and repeats the home-links
                // skip steps.
                try {
                    if (!(preferences.getBoolean("purchased", false) || preferences.getBoolean("monthlySubscribed", false) || preferences.getBoolean("sixMonthSubscribed", false))) {
                        preferences.edit().putBoolean("premiumapp", false).apply();
                    } else {
                        preferences.edit().putBoolean("premiumapp", true).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These steps have no try of their own: a failure here goes to the outer catch,
                // and the skip event below is not logged.
                preferences.edit().putBoolean("appOpened", true).apply();
                Intent intent = new Intent(context, SplashScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                activity.finish();
                try {
                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(context).logEvent("onboardingSkipClicked", analyticsBundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other URL, including asset pages and unrecognised home-links paths, is
                // loaded in the same WebView. This is the only route to ordinary navigation, since
                // the method returns true.
                view.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
