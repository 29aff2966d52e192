/*
 * Shows a bundled HTML page in a WebView after checking for a network connection. Once the view
 * exists, onViewCreated calls loadPageOrShowDialog. That either calls loadPage at once or shows a
 * dialog that can't be dismissed; its Retry button repeats the check and its Cancel button
 * finishes the host activity. loadPage builds the page address from baseUrl, the query string from
 * an ApiClient and a dark-mode suffix, then configures and loads the WebView. Last, it logs an
 * analytics event with the stored language.
 */
package com.ixnonor.crafts.fragment.community;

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

import app.webview.HomeWebViewClient;

public class CommunityFragment extends Fragment {

    /**
     * Ends in '?', so the text from getUrlParameters becomes the query string.
     */
    String baseUrl = "file:///android_asset/milanCategory/index.html?";
    /**
     * Null until loadPage assigns the package-named preferences file.
     */
    SharedPreferences prefs = null;
    /**
     * Either the host MainActivity's appHelper or a fresh ApiClient; assigned again on every
     * loadPage call.
     */
    ApiClient contentStore;
    WebView webView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_community, container, false);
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
     * False when there is no active network or it is not connected. Any exception gives true, so
     * callers go on and try to load the page.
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
     * rootView must be the fragment's inflated layout, since loadPage finds the WebView in it. A
     * null dialog from createConnectionDialog makes show() throw, and the catch here absorbs it.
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
     * Builds, without showing, a dialog that back presses and outside touches can't close; it
     * returns null if building throws. Retry checks the network again and either loads the page or
     * builds and shows a new dialog, so each failed retry opens another one.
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
                        // Cancel casts the context to Activity and finishes it; if the cast fails,
                        // the exception is caught and the screen stays.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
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
        // The fragment is attached here, so requireContext() succeeds, and view is the inflated
        // layout holding the WebView that loadPage needs.
        loadPageOrShowDialog(requireContext(), view);
    }

    private void loadPage(View rootview) {
        try {
            webView = rootview.findViewById(R.id.community_webView);

            try {
                // If appHelper is null, or requireActivity() is not a MainActivity and the cast throws, a
                // standalone ApiClient is built instead.
                if (((MainActivity) requireActivity()).appHelper == null) {
                    contentStore = new ApiClient(requireActivity(), null, null);
                } else {
                    contentStore = ((MainActivity) requireActivity()).appHelper;
                }
            } catch (Exception e) {
                contentStore = new ApiClient(requireActivity(), null, null);
            }
            // For example, if getUrlParameters returned "a=1", the address would be baseUrl
            // followed by "a=1", and "&android&dark" would follow in dark mode.
            String linkDetail = baseUrl + contentStore.getUrlParameters(requireActivity());

            try {
                // uiMode packs several flags; masking with UI_MODE_NIGHT_MASK keeps only the night
                // bits before they are compared.
                int nightMode = ((getResources().getConfiguration().uiMode) & Configuration.UI_MODE_NIGHT_MASK);
                if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    linkDetail = linkDetail + "&android&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The preferences file is named after the package and is handed to
            // HomeWebViewClient.
            prefs = requireContext().getSharedPreferences(
                    requireContext().getPackageName(), Context.MODE_PRIVATE);

            // The host activity is passed for both of the first two arguments.
            HomeWebViewClient webClient = new HomeWebViewClient(requireActivity(), requireActivity(),prefs);
            WebSettings webSettings = webView.getSettings();
            try{
                // DOM storage and JavaScript are enabled before loadUrl, so the page's scripts can
                // run and use local storage from its first load.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {

                // A cached copy is used whenever one exists, whatever its age; the network is used
                // only when nothing is cached.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            Log.d("communityurl", "url: " + linkDetail);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(linkDetail);
            webView.setWebViewClient(webClient);

        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // The analytics step sits in its own try, so it still runs when the WebView setup
            // above has thrown.
            Bundle event = new Bundle();
            // This local prefs hides the field but opens the same package-named file.
            SharedPreferences prefs = requireActivity().getSharedPreferences(
                    requireActivity().getPackageName(), Context.MODE_PRIVATE);
            // Falls back to "en" when no language has been stored.
            String lang = prefs.getString("languageset", "en");
            event.putString("language", lang);

            FirebaseAnalytics.getInstance(requireActivity()).logEvent("MilanCategoryPageOpened", event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
