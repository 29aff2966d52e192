/*
 * Shows a bundled weaning page in a WebView. It also colours the status bar and sets up a voice
 * button that opens SecondMainActivity with a search flag, then loads the page or offers a
 * no-connection dialog. loadPage takes an ApiClient from MainActivity when it holds one and builds
 * the address from baseUrl, language parameters and a dark-mode suffix. It picks the cache mode
 * from MainActivity's showBanner flag, loads the page and calls fetchRandomCategory. That method
 * requests a JSON array and stores one randomly picked element's category in the package-named
 * preferences under "randomCategory".
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.ketorecipes.R;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;

import app.attr.ApiClient;

import app.webview.HomeWebViewClient;

public class BabyLed extends Fragment {
    
    /**
     * No '?' is added here; whatever buildLangParams returns is appended to this path as it is.
     */
    String baseUrl = "file:///android_asset/babyled/weaning_index.html";
    /**
     * Package-named preferences, assigned in loadPage and handed to webClient.
     */
    SharedPreferences prefs = null;
    /**
     * Built again on every loadPage call.
     */
    HomeWebViewClient webClient;
    ApiClient contentStore;
    WebView webView;
    /**
     * Set to GONE in onViewCreated each time the view is created.
     */
    ImageView assistantImage;

    /**
     * Shown or hidden in onViewCreated depending on the package name.
     */
    public FloatingActionButton voiceFab;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This layout holds the WebView, the assistant image and the voice button that the methods
        // below look up.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * No active network, or one not connected, gives false; an exception during the lookup gives
     * true.
     */
    public boolean isNetworkAvailable(Context context) {
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }catch(Exception e){
            e.printStackTrace();
            return true;
        }
    }


    /**
     * Offline it shows the dialog; a null dialog makes show() throw, and this catch absorbs it.
     */
    public void loadPageOrShowDialog(Context context, View rootView){
        try {
            if (isNetworkAvailable(context)) {
                loadPage(rootView);
            } else {
                AlertDialog noConnectionDialog = createConnectionDialog(context, rootView);
                noConnectionDialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Built without showing and returns null if building throws. Retry checks again and loads, or
     * shows a new dialog. Cancel dismisses and, when the host is a MainActivity, moves to
     * newTrackHomeFragment instead of closing the activity.
     */
    private AlertDialog createConnectionDialog(Context context, View rootView) {
        AlertDialog noConnectionDialog = null;
        try {
            noConnectionDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    loadPage(rootView);
                                } else {
                                    AlertDialog retryDialog = createConnectionDialog(context, rootView);
                                    retryDialog.show();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                dialog.dismiss();
                                try{
                                    MainActivity activity = ((MainActivity) requireActivity());
                                    activity.navigator.navigate(R.id.newTrackHomeFragment, null);
                                    // The bottom bar item is selected after navigating, so its
                                    // highlight matches the destination just shown.
                                    BottomNavigationView bottomNavigationView =((MainActivity) requireActivity()).findViewById(R.id.nav_view_keto);
                                    bottomNavigationView.setSelectedItemId(R.id.newTrackHomeFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        }catch (Exception e){
            e.printStackTrace();
        }
        return noConnectionDialog;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        Window window =requireActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );
        window.setStatusBarColor(Color.BLUE);
        assistantImage = view.findViewById(R.id.assistantImageView);
        assistantImage.setVisibility(View.GONE);

        try {
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // Package names containing "kids", or equal to the listed name, get voiceFab hidden. All
            // others get it shown.
            if (requireActivity().getPackageName().contains("kids")||requireActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {
                voiceFab.hide();

            }else{
                voiceFab.show();
            }

            // The click starts SecondMainActivity with searchFragment set to true; a failure to
            // start it is only logged.
            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent secondMain = new Intent(requireActivity(), SecondMainActivity.class);
                        secondMain.putExtra("searchFragment", true);
                        requireActivity().startActivity(secondMain);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page load comes after the window and button setup, whose exceptions are caught
        // above, so a failure there doesn't stop the page from loading.
        loadPageOrShowDialog(requireContext(), view);
    }

    private void loadPage(View rootview) {
        try {
            webView = rootview.findViewById(R.id.newHome_webView);

            // A null appHelper, or a host that is not a MainActivity, leads to a freshly built
            // ApiClient.
            try {
                if (((MainActivity) requireActivity()).appHelper == null) {
                    contentStore = new ApiClient(requireActivity(), null, null);
                } else {
                    contentStore = ((MainActivity) requireActivity()).appHelper;

                }
            } catch (Exception e) {
                contentStore = new ApiClient(requireActivity(), null, null);
            }
            // With dark mode on, the address is baseUrl, then the language parameters, then
            // "&dark".
            String linkDetail = baseUrl + contentStore.buildLangParams(requireActivity());

            try {
                // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits before
                // comparing.
                int nightMode = ((getResources().getConfiguration().uiMode) & Configuration.UI_MODE_NIGHT_MASK);
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    linkDetail = linkDetail + "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            prefs = requireContext().getSharedPreferences(
                    requireContext().getPackageName(), Context.MODE_PRIVATE);

            webClient = new HomeWebViewClient(requireActivity(), requireActivity(),prefs);
            WebSettings webSettings = webView.getSettings();
            try{
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // A true showBanner makes this load use the default cache policy and clears the
                // flag, so only the first load after it is set skips cache-first. Later loads, and
                // hosts that are not a MainActivity, use LOAD_CACHE_ELSE_NETWORK.
                if (((MainActivity) requireActivity()).showBanner) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) requireActivity()).showBanner = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("newhomeopen","url: "+linkDetail);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(linkDetail);
            webView.setWebViewClient(webClient);

            // The request address is the homeurl string resource, "?versionCode=", the version
            // code, then getUrlParameters output. It runs only if nothing above in this try threw.
            fetchRandomCategory(getString(R.string.homeurl)+"?versionCode="+ApiClient.versionCode+contentStore.getUrlParameters(requireActivity()));

        } catch (Exception e) {
            e.printStackTrace();
        }



        // Kept in its own try, so the event is logged even when the WebView setup failed.
        try {
            Bundle event = new Bundle();
            SharedPreferences prefs = requireActivity().getSharedPreferences(
                    requireActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = prefs.getString("languageset", "en");
            event.putString("language", lang);

            FirebaseAnalytics.getInstance(requireActivity()).logEvent("newHomeopened", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the request and returns at once; the response is handled later in the callbacks. A
     * failure response is ignored, leaving any earlier randomCategory in place.
     */
    void fetchRandomCategory(String endUrl) {
        try {
            contentStore.getHttpClient().get(requireContext(), endUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        // requireActivity() throws if the fragment was detached before the
                        // response arrived, and the outer catch absorbs it.
                        SharedPreferences prefs = requireActivity().getSharedPreferences(
                                requireActivity().getPackageName(), Context.MODE_PRIVATE);

                        // The bytes are decoded with the platform default charset before being
                        // parsed as a JSON array.
                        String data = new String(bytes);
                        JSONArray jsonArray = new JSONArray(data);
                        try{
                            // With 4 elements, for example, randomIndex is 0 to 3 and that
                            // element's category is saved. With an empty array nextInt(0) throws,
                            // then the fallback's getJSONObject(0) also throws, so nothing is
                            // saved.
                            int length = jsonArray.length();
                            Random random = new Random();
                            int randomIndex = random.nextInt(length); // Generates a random index between 0 (inclusive) and length (exclusive)
                            prefs.edit()
                                    .putString("randomCategory", jsonArray.getJSONObject(randomIndex).getString("category"))
                                    .apply();
                        }catch(Exception e){
                            prefs.edit()
                                    .putString("randomCategory", jsonArray.getJSONObject(0).getString("category"))
                                    .apply();
                            e.printStackTrace();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
