/*
 * Shows a bundled HTML page in a WebView once the device reports a network connection.
 * onViewCreated passes the inflated view to loadHomePage, which either calls setupWebView or shows
 * a non-cancelable dialog; the dialog's retry repeats the check and its cancel finishes the host
 * activity. setupWebView builds the url field from the asset path plus language, dark-mode,
 * saved-plan and app-name parameters, enables DOM storage and JavaScript, loads the page and
 * attaches a HomeWebViewClient that handles link taps. Each step catches and prints its own
 * exceptions, so a failure leaves the screen partly set up instead of crashing.
 */
package app.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

import app.attr.ApiClient;

public class CarnivalFragment extends Fragment {
    WebView webView;
    HomeWebViewClient webViewClient;
    /**
     * Supplies buildLangParams; setupWebView takes it from the host MainActivity's appHelper when
     * that is set, and otherwise creates a new one.
     */
    ApiClient appConfig;
    /**
     * Bundled asset page; every URL this fragment loads starts with it and has query parameters
     * appended.
     */
    static final String PAGE = "file:///android_asset/player/carnival.html";
    /**
     * The page's URL: setupWebView builds it from PAGE and the query parameters each time.
     */
    String url = PAGE;


    /**
     * Package-named private preferences, read for the saved plan; null until setupWebView runs.
     */
    SharedPreferences preferences = null;

    /**
     * Inflates without attaching to the container; setupWebView looks up the WebView inside this
     * view later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.carnival_fragment, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Retry rechecks the connection and either loads the page or shows a fresh copy of this
     * dialog, so the user can retry any number of times. If building throws, the method returns
     * null, and the caller's show() then throws into that caller's catch.
     */
    private AlertDialog buildNoConnectionDialog(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        if (isNetworkConnected(context)) {
                                            setupWebView(view);
                                        } else {
                                            buildNoConnectionDialog(context, view).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Assumes the context is an Activity; any other context makes
                                    // the cast fail, and the failure is only printed.
                                    try {
                                        ((Activity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Reports connected only when an active network exists and is connected. If the lookup throws,
     * it returns true, so the page load is still attempted.
     */
    public boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void loadHomePage(Context context, View view) {
        try {
            if (isNetworkConnected(context)) {
                setupWebView(view);
            } else {
                buildNoConnectionDialog(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupWebView(View myView) {
        try {
            webView = myView.findViewById(R.id.newHome_webView);
            // A new ApiClient is made both when appHelper is null and when the host is not a
            // MainActivity, because the failed cast lands in the catch.
            try {
                if (((MainActivity) requireActivity()).appHelper == null) {
                    appConfig = new ApiClient(requireActivity(), null, null);
                } else {
                    appConfig = ((MainActivity) requireActivity()).appHelper;
                }
            } catch (Exception e) {
                appConfig = new ApiClient(requireActivity(), null, null);
            }
            // Each later parameter is appended with '&'. For example, in night mode with a saved
            // ChangeprefsPlan of "x", url becomes PAGE + lang params +
            // "&dark&prefs=x&appname=com.example.app".
            url = PAGE + appConfig.buildLangParams(requireActivity());
            try {
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url += "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            preferences = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE);

            // An empty or absent ChangeprefsPlan adds no prefs parameter.
            if (!preferences.getString("ChangeprefsPlan", "").equals("")) {
                url += "&prefs=" + preferences.getString("ChangeprefsPlan", "");
            }
            url += "&appname=com.example.app";
            webViewClient = new HomeWebViewClient(requireActivity(), requireActivity(), preferences);
            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }


            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            Log.d("newhomeopen", "url: " + url);

            webSettings.setAllowContentAccess(true);

            webView.loadUrl(url);


            webView.setWebViewClient(webViewClient);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs in its own try, so the open event is logged even when the page setup above
            // failed; the language defaults to "en" when languageset is unset.
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("language", requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(requireActivity()).logEvent("newHomeopened", analyticsBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadHomePage(requireContext(), view);
    }

}
