/*
 * Every link a page opens passes through shouldOverrideUrlLoading: URLs outside the LINKS prefix
 * load in the same view, and URLs under it are commands chosen by their path, with any text after
 * the command URL-decoded by after. Commands write to the shared preferences, start other screens
 * or call into OnBoardingMainActivity, and onPageStarted keeps isSkippable in step with the page
 * being loaded.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SplashScreen;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Routes the link taps of the onboarding pages (assets/onboarding): skip, buy, voice question,
 * privacy and terms, and the answers the pages save. Any other URL loads in the same view.
 */
public class OnBoardingWebViewClient extends WebViewClient {

    private static final String LINKS = "http://home-links.example/";

    Context context;
    Activity activity;
    SharedPreferences prefs;
    String deepLink;
    /** True while the onboarding page itself is shown: Back then skips it instead of closing. */
    public boolean isSkippable = false;

    public OnBoardingWebViewClient(Context context, Activity activity, SharedPreferences prefs, String deepLink) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        this.deepLink = deepLink;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Set on every page start, so moving from the onboarding page to any other page clears it.
        isSkippable = url != null && url.contains("pageType=onboarding");
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Returns the decoded text after the first occurrence of marker: botname/Sam%20B gives Sam B.
     * Every caller checks that the marker is present first.
     */
    private static String after(String url, String marker) {
        String tail = url.substring(url.indexOf(marker) + marker.length());
        return URLDecoder.decode(tail, StandardCharsets.UTF_8);
    }

    private void logEvent(String name) {
        Bundle bundle = new Bundle();
        // Events carry the chosen language, English when none is set.
        bundle.putString("language", prefs.getString("languageset", "en"));
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith(LINKS)) {
            view.loadUrl(url);
            return true;
        }
        if (!url.startsWith(LINKS + "saveprefs/") && !url.startsWith(LINKS + "botname/")) {
            // The page is left by its own link: the dismiss notification is only for leaving the app.
            prefs.edit().putBoolean("showDismissNotify", false).apply();
        }
        if (url.startsWith(LINKS + "skip")) {
            // Premium on skip is recomputed from the three purchase flags, so it can also turn
            // premiumapp off.
            boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                    || prefs.getBoolean("sixMonthSubscribed", false);
            prefs.edit().putBoolean("premiumapp", premium).putBoolean("appOpened", true).apply();
            Intent intent = new Intent(context, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A pending deep link is carried to SplashScreen as extra link.
            if (deepLink != null && !deepLink.isEmpty()) {
                intent.putExtra("link", deepLink);
            }
            context.startActivity(intent);
            activity.finish();
            logEvent("onboardingSkipClicked");
        } else if (url.startsWith(LINKS + "buy/")) {
            String kind = after(url, "buy/");
            // Buying works only inside OnBoardingMainActivity with its billingHelper set;
            // otherwise the tap is ignored.
            if (activity instanceof OnBoardingMainActivity && ((OnBoardingMainActivity) activity).billingHelper != null) {
                ((OnBoardingMainActivity) activity).billingHelper.launchPurchase(kind, productId(kind));
            }
        } else if (url.startsWith(LINKS + "voice")) {
            // Both voice and voice/question reach startVoiceInput; the bare form passes an empty
            // string.
            if (activity instanceof OnBoardingMainActivity) {
                ((OnBoardingMainActivity) activity).startVoiceInput(url.contains("voice/") ? after(url, "voice/") : "");
            }
        } else if (url.startsWith(LINKS + "privacy") || url.startsWith(LINKS + "terms")) {
            Intent intent = new Intent(context, PrivacyAndTerms.class);
            if (url.startsWith(LINKS + "privacy")) {
                intent.putExtra("privacy", "privacy");
            } else {
                intent.putExtra("termsofuse", "termsofuse");
            }
            // The onboarding activity is not finished, so Back returns to the same page.
            context.startActivity(intent);
        } else if (url.startsWith(LINKS + "saveprefs/")) {
            String plan = after(url, "saveprefs/");
            SharedPreferences.Editor editor = prefs.edit().putString("prefsPlan", plan);
            // view.getUrl() is the page that sent the link, so a plan saved from a page marked
            // pageType=change is also kept as ChangeprefsPlan.
            if (view.getUrl() != null && view.getUrl().contains("pageType=change")) {
                editor.putString("ChangeprefsPlan", plan);
            }
            editor.apply();
        } else if (url.startsWith(LINKS + "botname/")) {
            prefs.edit().putString("botName", after(url, "botname/")).apply();
        }
        // Command URLs with an unknown path are swallowed too: nothing happens and the view stays
        // where it was.
        return true;
    }

    /**
     * monthly and 6month map to their stored IDs and every other kind gets the lifetime ID; the
     * defaults are the same ones grant in BillingHelper compares against.
     */
    private String productId(String kind) {
        if ("monthly".equals(kind)) {
            return prefs.getString("monthly_premiumId", "monthly_premium_ios4");
        } else if ("6month".equals(kind)) {
            return prefs.getString("six_month_premiumId", "6month_premium_ios4");
        }
        return prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios4");
    }
}
