/*
 * Shows a bundled weight page from the app's assets in a WebView, in either an onboarding variant
 * or a change variant chosen by an intent extra. onCreate turns on JavaScript and DOM storage,
 * builds both URLs from ApiClient parameters and stored preferences, then passes one to
 * loadUrlOrShowDialog. That method checks connectivity first. When offline, it shows a dialog that
 * cannot be dismissed: retry checks again and either loads the page or shows a new dialog, and
 * cancel finishes the activity.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.ketorecipes.R;

import app.attr.ApiClient;
import com.ixnonor.crafts.onboarding_activity.OnBoardingWebViewClient;

public class UserWeightActivity extends AppCompatActivity {

    WebView weightWebView;
    ApiClient apiClient;
    /**
     * Read from the "showPlanData" extra, which defaults to false; true loads the change URL
     * instead of the onboarding URL.
     */
    boolean showPlanData;

    /**
     * Returns null if building the dialog throws. Both callers call show() inside their own catch,
     * so in that case the error is only printed.
     */
    private AlertDialog buildNoConnectionDialog(Context context, final String url, final WebView webView) {
        AlertDialog alert = null;
        try {
            // setCancelable(false) keeps back presses and outside touches from dismissing the
            // dialog, so the user must choose retry or cancel.
            alert = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A button press dismisses this dialog, so a retry that is still offline
                        // builds and shows a fresh dialog. This repeats until a connection exists
                        // or the user cancels.
                        if (isNetworkAvailable(context)) {
                            webView.loadUrl(url);
                        } else {
                            createNoConnectionDialog(UserWeightActivity.this, context, url, webView).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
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
        return alert;
    }

    /**
     * Static bridge to the instance builder, called from the retry listener with
     * UserWeightActivity.this.
     */
    static AlertDialog createNoConnectionDialog(UserWeightActivity activity, Context context, String url, WebView webView) {
        return activity.buildNoConnectionDialog(context, url, webView);
    }

    public boolean isNetworkAvailable(Context context) {
        boolean isAvailable;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Returns false when there is no active network at all, as well as when the active
            // network is not connected.
            isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            // If the lookup throws, the page is treated as online, so a load is tried instead of
            // showing the dialog.
            isAvailable = true;
        }
        return isAvailable;
    }

    public void loadUrlOrShowDialog(WebView webView, String url, Context context) {
        try {
            if (isNetworkAvailable(context)) {
                webView.loadUrl(url);
            } else {
                buildNoConnectionDialog(context, url, webView).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_weight);

        // Preferences named after the package; the same instance goes to the WebView client and
        // supplies "prefsPlan".
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        apiClient = new ApiClient(this, null, null);

        weightWebView = findViewById(R.id.weightWebview);
        showPlanData = getIntent().getBooleanExtra("showPlanData",false);
        WebSettings webSettings = weightWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        OnBoardingWebViewClient webViewClient = new OnBoardingWebViewClient(this, this, prefs, "");
        weightWebView.setWebViewClient(webViewClient);

        // Both URLs share the asset page and query prefix and differ only in pageType. The report
        // URL also carries the stored plan and a #change fragment.
        String onboardingUrl = "file:///android_asset/onboarding/weight.html?"+apiClient.getUrlParameters(this)+"&appname=keto.weightloss.diet.plan";
        onboardingUrl +="&pageType=onboarding";

        String reportUrl = "file:///android_asset/onboarding/weight.html?"+apiClient.getUrlParameters(this)+"&appname=keto.weightloss.diet.plan";
        reportUrl +="&pageType=change";

        // The prefs parameter is added only when a plan is stored, and the stored string is
        // appended as is.
        if (!prefs.getString("prefsPlan","").equals("")){
            reportUrl += "&prefs=";
            reportUrl += prefs.getString("prefsPlan","");
        }

        // Added last so the fragment follows every query parameter, for example
        // "...&pageType=change&prefs=X#change".
        reportUrl += "#change";

        // Logs only the report URL, even when the onboarding URL is the one loaded.
        Log.d("weightWebview",""+reportUrl);

        if (showPlanData){
            loadUrlOrShowDialog(weightWebView,reportUrl,this);
        }else {
            loadUrlOrShowDialog(weightWebView,onboardingUrl,this);

        }

    }
}
