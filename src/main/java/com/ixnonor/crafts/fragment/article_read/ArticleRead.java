/*
 * Shows a list of articles in a RecyclerView, filled first from JSON cached in SharedPreferences
 * and then from a network download. onCreateView inflates the layout, records the screen size,
 * parses any cached JSON and then calls fetchArticles. fetchArticles builds the request URL and
 * loads a JSON array with Ion; the callback may cache the result and passes it to parseArticles.
 * parseArticles builds Article objects with an unlock flag derived from purchase preferences and
 * hands them to setupRecyclerView. That method attaches the adapter only when a network is
 * connected, and otherwise shows a retry dialog; prefs must be set in onCreateView before any of
 * this runs.
 */
package com.ixnonor.crafts.fragment.article_read;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.attr.ApiClient;

import com.koushikdutta.ion.Ion;

import com.koushikdutta.async.future.FutureCallback;

import article.ArticleAdapter;
import article.Article;

public class ArticleRead extends Fragment {
    /**
     * Inflated in onCreateView; setupRecyclerView looks up the list in it, and the snackbars are
     * anchored to it.
     */
    View rootView;
    /**
     * Preference file named after the package. It holds the cached array ("jsonval"), its size,
     * the purchase and subscription flags, "articleClickNumber" and "articlePurchaseDate".
     */
    SharedPreferences prefs;
    private RecyclerView recyclerView;
    /**
     * Filled from the display metrics in onCreateView; screenWidth is passed to each new
     * ArticleAdapter.
     */
    int screenHeight = 0, screenWidth = 0;
    /**
     * Replaced with a fresh list on every parseArticles call, so it always reflects the last
     * parsed response.
     */
    ArrayList<Article> articles;

    /**
     * The dialog cannot be cancelled, so the user must press retry or cancel. If building it
     * throws, for example because getString needs an attached fragment, null is returned and the
     * caller's show() call fails inside the caller's own catch.
     */
    private AlertDialog buildNoConnectionDialog(final Context ctx, final RecyclerView recyclerView, final ArticleAdapter adapter) {
        try {
            return new AlertDialog
                    .Builder(ctx)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
                            // A button click dismisses the AlertDialog, so retry checks the
                            // network again. It either attaches the waiting adapter or builds and
                            // shows a new copy of this dialog, and the loop repeats until a
                            // network is present or the user cancels.
                            try {
                                if (isNetworkAvailable(ctx)) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    createDialogFor(ArticleRead.this, ctx, recyclerView, adapter).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
                            // Cancel closes the whole host activity, not just this screen. This
                            // depends on ctx being an Activity; any other context fails the cast,
                            // and the error is only printed.
                            try {
                                ((Activity) ctx).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_read, container, false);
        // The file is opened by package name, so it is the same file that the download callback
        // later opens again under another variable.
        prefs = requireContext().getSharedPreferences(requireActivity()
                .getPackageName(), Context.MODE_PRIVATE);
        // Only widthPixels reaches the adapter; the height is stored alongside it.
        DisplayMetrics dm = new DisplayMetrics();
        requireActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // A non-empty cached array is shown at once, so the list appears before any download. The
        // download still starts afterwards in every case, and fetchArticles chooses its branch by
        // whether this cache exists.
        String storedJson = prefs.getString("jsonval", "");
        try {
            if (storedJson != null && !storedJson.trim().equals("")) {
                parseArticles(storedJson);
            }
            fetchArticles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void fetchArticles() {
        try {
            // The host must be MainActivity for its appHelper; any other host throws
            // ClassCastException, which the outer catch prints, and nothing is fetched.
            ApiClient appHelper = ((MainActivity) requireActivity()).appHelper;
            String url = requireContext().getString(R.string.app_article_url) + appHelper.buildLangParams(requireActivity());

            // For one specific package name, nine language codes from "languageset" add an appname
            // suffix. For example "de" appends the "_de" variant, while "en" (the default) or any
            // other code adds nothing.
            if (requireContext()
                    .getPackageName()
                    .equals("com.ixnonor.ketorecipes")) {

                if (prefs.getString("languageset", "en")
                        .equals("ar")) {
                    url += "&appname=com.ixnonor.ketorecipes_ar";
                } else if (prefs.getString("languageset", "en")
                        .equals("ru")) {
                    url += "&appname=com.ixnonor.ketorecipes_ru";
                } else if (prefs.getString("languageset", "en")
                        .equals("de")) {
                    url += "&appname=com.ixnonor.ketorecipes_de";
                } else if (prefs.getString("languageset", "en")
                        .equals("nl")) {
                    url += "&appname=com.ixnonor.ketorecipes_nl";
                } else if (prefs.getString("languageset", "en")
                        .equals("it")) {
                    url += "&appname=com.ixnonor.ketorecipes_it";
                } else if (prefs.getString("languageset", "en")
                        .equals("fr")) {
                    url += "&appname=com.ixnonor.ketorecipes_fr";
                } else if (prefs.getString("languageset", "en")
                        .equals("es")) {
                    url += "&appname=com.ixnonor.ketorecipes_es";
                } else if (prefs.getString("languageset", "en")
                        .equals("pl")) {
                    url += "&appname=com.ixnonor.ketorecipes_pl";
                } else if (prefs.getString("languageset", "en")
                        .equals("ro")) {
                    url += "&appname=com.ixnonor.ketorecipes_ro";
                }

            }

            try {
                // Asks for the first page with up to 60 items.
                url += "&rstream&page=1&num=60";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a cache already shown, the download is a quiet refresh. Without one, a snackbar
            // is shown and the response is always stored.
            String storedJson = prefs.getString("jsonval", "");

            if (storedJson != null && !storedJson.trim()
                    .equals("")) {

                try {
                    // The callback runs later. A failed request gives a null json and leaves both
                    // the cache and the list unchanged; the exception argument is not inspected.
                    Ion.with(requireContext())
                            .load(url)
                            .asJsonArray()
                            .setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray json) {
                                    if (json != null) {
                                        try {

                                            Date todaysDate = Calendar.getInstance()
                                                    .getTime();
                                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                            String formattedDate = df.format(todaysDate);

                                            // This is the same preference file as prefs, so
                                            // "articleSeed" and "jsonval" live together. If the
                                            // fragment is detached by now, requireContext throws,
                                            // the catch below prints it, and the comparison below
                                            // still runs.
                                            SharedPreferences sharedPreferences = requireContext().getSharedPreferences(requireActivity()
                                                    .getPackageName(), Context.MODE_PRIVATE);

                                            String articleSeed = sharedPreferences.getString("articleSeed", "");

                                            // The cached JSON is replaced at most once per
                                            // calendar day. The day key uses dd-MMM-yyyy in the
                                            // device locale, so a locale change also counts as a
                                            // new day. Later responses on the same day are not
                                            // cached, but can still reach parseArticles through
                                            // the check below.
                                            if (!articleSeed.equals(formattedDate)) {
                                                sharedPreferences.edit()
                                                        .putString("articleSeed", formattedDate)
                                                        .apply();

                                                prefs.edit()
                                                        .putString("jsonval", json + "")
                                                        .apply();

                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                        // The list is re-parsed only when the response differs
                                        // from the cached list shown at the start. The new count
                                        // is stored either way.
                                        if (!storedJson.equals(json + "")) {
                                            parseArticles(json + "");
                                        }
                                        prefs.edit()
                                                .putInt("jsonvalLength", json.size())
                                                .apply();

                                    }

                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) requireContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    Snackbar snackbar;

                    // The text shows that content is downloading when the mobile or Wi-Fi network
                    // is connected, and that there is no internet otherwise. Both messages are
                    // indefinite, so they stay until the success callback dismisses them; a failed
                    // download leaves the message showing.
                    if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                                .getState() == NetworkInfo.State.CONNECTED ||
                                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                        .getState() == NetworkInfo.State.CONNECTED) {//we are connected to a network

                            snackbar = Snackbar.make(rootView, getResources().getString(R.string.downloading_content), Snackbar.LENGTH_INDEFINITE);
                        } else {
                            snackbar = Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
                        }
                    } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                            .getState() == NetworkInfo.State.CONNECTED) {//we are connected to a network
                        snackbar = Snackbar.make(rootView, getResources().getString(R.string.downloading_content), Snackbar.LENGTH_INDEFINITE);
                    } else {
                        snackbar = Snackbar.make(rootView, getResources().getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE);
                    }

                    snackbar.show();

                    Ion.with(requireContext())
                            .load(url)
                            .asJsonArray()
                            .setCallback(new FutureCallback<JsonArray>() {
                                @Override
                                public void onCompleted(Exception e, JsonArray json) {
                                    if (json != null) {
                                        // Unlike the cached branch, this branch writes the cache
                                        // with no day check and does not set "articleSeed". The
                                        // first refresh after this one that runs with a cache
                                        // present can therefore overwrite the cache again on the
                                        // same day.
                                        prefs.edit()
                                                .putInt("jsonvalLength", json.size())
                                                .apply();

                                        prefs.edit()
                                                .putString("jsonval", json + "")
                                                .apply();

                                        parseArticles(json + "");
                                        if (snackbar.isShown()) {
                                            snackbar.dismiss();
                                        }
                                    }

                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge used by the retry listener to build a new dialog from the same fragment
     * instance.
     */
    static AlertDialog createDialogFor(final ArticleRead instance, final Context ctx, final RecyclerView recyclerView, final ArticleAdapter adapter) {
        return instance.buildNoConnectionDialog(ctx, recyclerView, adapter);
    }

    /**
     * Reports whether the active network is connected. If the lookup itself throws, it returns
     * true, so the adapter is attached rather than the dialog being shown.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Called once per parse from setupRecyclerView. Without a network, the built adapter is kept
     * only by the dialog's retry button.
     */
    public void showAdapterOrDialog(Context context, RecyclerView recyclerView, ArticleAdapter articleAdapter) {
        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(articleAdapter);
            } else {
                buildNoConnectionDialog(context, recyclerView, articleAdapter).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each missing or mistyped field falls back to an empty string or 0. "img" and "decsription"
     * must be JSON arrays, and only their first element is used; an empty array or a plain string
     * leaves them empty.
     */
    public void parseArticles(String json) {
        articles = new ArrayList<Article>();
        JSONObject obj;
        boolean boolPurchased = false;

        try {

            // Input that is not a JSON array, or an element that is not an object, throws here or
            // in getJSONObject. That aborts the whole parse before setupRecyclerView, so the list
            // already shown stays unchanged.
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                String Author = "";
                int id = 0;
                String Title = "";
                String img = "";
                String decsription = "";

                obj = ja.getJSONObject(i);

                try {
                    if (obj.has("Author")) {
                        Author = obj.getString("Author");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (obj.has("id")) {
                        id = obj.getInt("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (obj.has("Title")) {
                        Title = obj.getString("Title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (obj.has("img")) {
                        img = obj.getJSONArray("img")
                                .getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (obj.has("decsription")) {
                        decsription = obj.getJSONArray("decsription")
                                .getString(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // The unlock flag depends only on preferences, so every article in one parse gets
                // the same value. Any one of three sources sets it: a purchase or subscription
                // flag, fewer than two article clicks, or a recent purchase date.
                if (prefs.getBoolean("purchased", false) ||
                        prefs.getBoolean("monthlySubscribed", false) ||
                        prefs.getBoolean("sixMonthSubscribed", false)
                ) {
                    boolPurchased = true;
                }else{
                    boolPurchased = false;
                }

                try{

                    // With "articleClickNumber" at 0 or 1 the articles are unlocked; from 2 on,
                    // the other rules decide.
                    if (prefs.getInt("articleClickNumber", 0) < 2) {
                        boolPurchased = true;
                    }

                }catch (Exception e){
                    e.printStackTrace();

                }

                try {
                    String articlePurchaseDate= prefs.getString(
                            "articlePurchaseDate", "");
                    if (!articlePurchaseDate.equals("")) {

                        // An unparseable stored date leaves date null, so the elapsed time is
                        // counted from the epoch. That gives far more than 14 days and no unlock
                        // from this rule.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date date =null;
                        try {
                            date = df.parse(articlePurchaseDate);
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                        long durationLongTime = System.currentTimeMillis() - (date != null ? date.getTime() : 0);
                        // Integer division truncates the elapsed time to whole days. 13.9 days
                        // gives 13 and unlocks, while exactly 14 does not; a date in the future
                        // gives a negative count and also unlocks.
                        long days = durationLongTime / (24 * 60 * 60 * 1000);
                        long minutes = durationLongTime / (60 * 1000);
                        // purchases from the last 14 days unlock the article
                        if (days < 14) {

                            boolPurchased = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Inserting at index i is the same as appending, because the list grows in step
                // with the loop.
                articles.add(i, new Article(Author, Title, id, img, decsription, boolPurchased));
            }
            setupRecyclerView(articles);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs after every successful parse, so a cached list followed by a changed download builds
     * the layout manager and adapter twice.
     */
    public void setupRecyclerView(ArrayList<Article> articles) {
        try {
            recyclerView = rootView.findViewById(R.id.articleRecyclerView);
            // Keeps up to 20 off-screen item views and enables a high-quality drawing cache for
            // smoother scrolling.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed both as context and as a second argument, together with the
            // screen width recorded in onCreateView.
            ArticleAdapter articleAdapter = new ArticleAdapter(requireActivity(), requireActivity(), articles, screenWidth
            );

            // The adapter is attached only when a network is connected; otherwise the retry dialog
            // holds it until a connection appears.
            showAdapterOrDialog(requireContext(), recyclerView, articleAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
