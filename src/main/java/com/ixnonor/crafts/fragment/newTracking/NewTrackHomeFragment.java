/*
 * Builds a scrolling home feed whose rows are chosen from JSON strings cached in the app's private
 * SharedPreferences. onViewCreated reads those caches to fill two parallel lists of section names
 * and per-section indexes, hands them to HomeAdapter on the RecyclerView, and then starts
 * asynchronous HTTP fetches that overwrite the caches. Articles, other categories and home
 * workouts change the feed only at a later view creation. Stories, shorts and the supplementary
 * diet are also parsed at once when nothing was cached, and are then pushed into the adapter. Day
 * strings formatted as dd-MMM-yyyy gate once-a-day refreshes and advance the day counters that
 * pick the diet plan and the supplementary meals, while a floating assistant image hides on flings
 * and opens an onboarding screen or a retry dialog.
 */
package com.ixnonor.crafts.fragment.newTracking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.ArticleItem;
import com.ixnonor.ketorecipes.R;

import app.keto.content.DietItem;
import app.keto.content.StoryItem;
import app.keto.content.SupplementaryItem;

import cz.msebera.android.httpclient.Header;

import app.attr.ApiClient;

import home.HomeAdapter;
import home.ShortsCategoryItem;
import home.SubSectionItem;
import home.SuperCategoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTrackHomeFragment extends Fragment {

    /**
     * Null until onViewCreated assigns it, and every load and parse method reads it, so none of
     * them may run before the view is created. It opens the private preferences file named after
     * the package, the same store that loadArticles opens as sp.
     */
    SharedPreferences prefs = null;
    /**
     * Taken from MainActivity's appHelper when the host is a MainActivity that has one set;
     * otherwise a new ApiClient is built. It supplies the URL parameters, the HTTP client and the
     * favorites store.
     */
    ApiClient dataManager;
    /**
     * Keeps the featureHead header to a single entry. The articles block clears it when it adds
     * the header, so the recent-video block adds its own header only when the articles rows were
     * left out.
     */
    boolean featureHeadPending = true;
    /**
     * Stays null until onViewCreated builds it. loadDietPlan checks for null, while parseStories,
     * parseShortsCategories and parseSupplementaryDiet call it directly and fall into their catch
     * blocks when it is missing.
     */
    HomeAdapter adapter = null;
    ImageView assistantImage;
    /**
     * Parallel to sectionIndexes: entry k names the view type of feed row k, and entry k of
     * sectionIndexes holds its sub-index. otherCategories rows carry the position of their super
     * category, and every other row carries 0. Both lists are passed to the adapter again on each
     * set call made by the parse methods and by loadDietPlan.
     */
    ArrayList<String> sectionNames;
    ArrayList<Integer> sectionIndexes;
    /**
     * Read from the is_phone boolean resource, so the configuration-specific resource value
     * decides it. It keeps true if the lookup fails.
     */
    boolean isPhone = true;
    /**
     * Assigned in onViewCreated, and stays null if the setup block throws before the lookup.
     */
    public RecyclerView recyclerView;



    public NewTrackHomeFragment() {
        // Required empty public constructor
    }


    /**
     * Only inflates the layout, and all wiring happens in onViewCreated. attachToRoot is false
     * because the fragment framework adds the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_tracking, container, false);
    }

    /**
     * Fetches the article feed at most once per formatted day and stores the raw response under
     * jsonval. Nothing is parsed here, so the articles rows appear only at a later view creation,
     * once jsonval is non-empty.
     */
    public void loadArticles() {

        try {
            Date c = Calendar.getInstance().getTime();
            // The key uses the default locale, so the month abbreviation follows it. A change of
            // default locale within a day gives a different key and lets the fetch run once more.
            SimpleDateFormat postFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            final String newDateStr = postFormat.format(c);



            // Same file name and mode as prefs, so this reads and writes the same store.
            SharedPreferences sp = requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
            // The empty default means the first call on a fresh install always fetches.
            if (!sp.getString("articleSeed", "").equals(newDateStr)) {

                // The stamp is written before the request is sent, so a failed or empty response
                // is not retried until the formatted date changes.
                sp.edit().putString("articleSeed", newDateStr).apply();


                String url = requireContext().getString(R.string.app_article_url) + dataManager.buildLangParams(requireActivity());

                // The language-specific appname is added only when the running package matches
                // this fixed name. For any other package the URL keeps just the language
                // parameters.
                if(requireContext().getPackageName().equals("com.ixnonor.ketorecipes")){



                    // Each of the nine codes tested here (ar, ru, de, nl, it, fr, es, pl, ro)
                    // appends an appname carrying that code as a suffix. en, which is the default
                    // when languageset is unset, and any other code append nothing.
                    if (prefs.getString("languageset", "en").equals("ar")) {

                        url = url + "&appname=com.ixnonor.ketorecipes_ar";

                    } else if (prefs.getString("languageset", "en").equals("ru")) {

                        url = url + "&appname=com.ixnonor.ketorecipes_ru";

                    } else if (prefs.getString("languageset", "en").equals("de")) {

                        url = url + "&appname=com.ixnonor.ketorecipes_de";

                    } else if (prefs.getString("languageset", "en").equals("nl")) {
                        url = url + "&appname=com.ixnonor.ketorecipes_nl";

                    } else if (prefs.getString("languageset", "en").equals("it")) {
                        url = url + "&appname=com.ixnonor.ketorecipes_it";


                    } else if (prefs.getString("languageset", "en").equals("fr")) {
                        url = url + "&appname=com.ixnonor.ketorecipes_fr";


                    } else if (prefs.getString("languageset", "en").equals("es")) {
                        url = url + "&appname=com.ixnonor.ketorecipes_es";

                    } else if (prefs.getString("languageset", "en").equals("pl")) {
                        url = url + "&appname=com.ixnonor.ketorecipes_pl";


                    } else if (prefs.getString("languageset", "en").equals("ro")) {
                        url = url + "&appname=com.ixnonor.ketorecipes_ro";

                    }

                }



                try {
                    // Requests the first page of 60 items. The stream flag is a bare parameter
                    // with no value.
                    url = url + "&rstream&page=" + "1" + "&num=60";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The response arrives asynchronously, after onViewCreated has finished building
                // the feed from the old cache.
                dataManager.getHttpClient().get(requireContext(), url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                        try {

                            // Decodes the bytes with the platform default charset.
                            String result = new String(responseBody);
                            // Overwrites any earlier cache. An empty body is stored as well, which
                            // leaves the articles rows out at the next view creation.
                            prefs.edit().putString("jsonval", "" + result).apply();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failure leaves the previous cache untouched, so the last good articles
                    // stay listed.
                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    }

                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the sub-section categories on every view creation, with no daily gate. onViewCreated
     * calls it only after it has read the cached copy for the current build.
     */
    public void loadOtherCategories() {

        try {

            // The lang parameter is fixed to en whatever languageset holds; the remaining
            // parameters come from getUrlParameters.
            String url = "https://api.example/sub-section-console/get-sub-sections-api.php?lang=en";
            url = url + dataManager.getUrlParameters(requireActivity());

            Log.e("fawehru", "json from server " + url);

            dataManager.getHttpClient().get(requireActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                    try {

                        String result = new String(responseBody);
                        // Stored unparsed. onViewCreated and parseOtherCategories read it on the next
                        // view creation.
                        prefs.edit().putString("OtherCategories", "" + result).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches the stories on every view creation. If no stories were cached yet, it parses the
     * response at once; otherwise it only refreshes the cache, because onViewCreated already
     * parsed the cached copy.
     */
    public void loadStories() {
        try {
            String url = "https://api.example/story-console/get-stories-api.php?page=home&type=home";
            url = url + dataManager.getUrlParameters(requireActivity());

            // A fixed appname is added regardless of languageset.
            url+="&appname=com.ixnonor.ketorecipes"  ;
            Log.d("thepremiumval", "success here: " + url);

            dataManager.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String result = new String(responseBody);
                        // The check runs before the put below, so it sees the old cache. If the
                        // two steps were swapped, the first response ever received would not be
                        // shown until the next view creation.
                        if (prefs.getString("ketoMentorStories", "").equals("")) {

                            parseStories(result);
                        }
                        prefs.edit().putString("ketoMentorStories", "" + result).apply();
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
     * onViewCreated calls this when no shorts cache exists, or at most once per day through the
     * shortsCatSeed stamp.
     */
    public void loadShorts() {

        try {

            // The endpoint is the homeurl string with _shorts appended, and the appname is the
            // running package name with the same suffix.
            String url = getString(R.string.homeurl) + "_shorts";

            url = url + dataManager.buildLangParams(requireActivity());

            url = url + "&appname=" + requireActivity().getPackageName() + "_shorts";

            Log.e("fawehru", "json from server " + url);

            dataManager.getHttpClient().get(requireActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

                    try {

                        String result = new String(responseBody);
                        // Same pattern as stories: parse immediately only when the cache was
                        // empty, since otherwise onViewCreated already parsed the cached copy.
                        if (prefs.getString("shortsCategoryData", "").equals("")) {

                            parseShortsCategories(result);
                        }
                        prefs.edit().putString("shortsCategoryData", "" + result).apply();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Refreshes the home workouts cache on every view creation. The exerciseLayout row depends on
     * a response cached earlier.
     */
    public void loadHomeWorkouts() {

        try {
            String url = "https://api.example/walking-running-jogging-cycling/get-plans-combined-api.php?type=home&page=you" + dataManager.getUrlParameters(requireContext());
            Log.d("homeWorkoutJson", "url: " + url);
            dataManager.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            try {

                                String result = new String(responseBody);
                                // An empty body is skipped, so an existing workouts cache survives
                                // it.
                                if (!result.equals("")) {
                                    prefs.edit().putString("homeWorkoutsjsonval", "" + result).apply();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }

                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the feed in a fixed order. It resolves the device type and the ApiClient, opens
     * prefs, sets up the assistant button and advances the daily walk counter. It then composes
     * the section lists from the caches, creates the adapter, and finally fills adapter data from
     * the caches and starts the refreshes. The adapter must exist before loadDietPlan and the
     * parse calls, which push data into it.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The cast throws when the host is not a MainActivity. The catch then builds a
            // standalone ApiClient, just as the null check does.
            dataManager = ((MainActivity) requireActivity()).appHelper;
            if (dataManager == null) {
                dataManager = new ApiClient(requireActivity(), null, null);
            }
        } catch (Exception e) {
            dataManager = new ApiClient(requireActivity(), null, null);
        }

        prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
        // Visibility starts from the showAssistant flag, whose default is false, so the button
        // stays hidden until that flag is set.
        assistantImage = v.findViewById(R.id.assistantImageView);
        try {
            if (prefs.getBoolean("showAssistant", false)) {
                assistantImage.setVisibility(View.VISIBLE);
            } else {
                assistantImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // openAssistant either launches the onboarding screen or shows the no-connection dialog.
        assistantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openAssistant(requireActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //Determine screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display's full pixel size is measured once here and handed to the adapter. A later
        // configuration change does not measure it again for the existing adapter.
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        try {
            Date c = Calendar.getInstance().getTime();
            SimpleDateFormat postFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            final String newDateStr = postFormat.format(c);

            // Runs once per formatted day: the first view creation that day stamps walkClear and
            // bumps lastNumberOfDays.
            if (!prefs.getString("walkClear", "").equals(newDateStr)) {
                prefs.edit().putString("walkClear", newDateStr).apply();
                try {
                    // The -1 default makes the first counted day 0. The counter grows by one for
                    // each day on which this view is created, not for each calendar day that
                    // passes, and parseSupplementaryDiet wraps it to its array length. Example: -1
                    // becomes 0 on the first day, and 1 on the next day the view opens.
                    int numOfDays = prefs.getInt("lastNumberOfDays", -1) + 1;
                    prefs.edit().putInt("lastNumberOfDays", numOfDays).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        sectionNames = new ArrayList<>();
        sectionIndexes = new ArrayList<>();
        // The premium row is always first and the settings row is always last. The rows between
        // them depend on which caches are non-empty.
        sectionNames.add("homePremiumLayout");
        sectionIndexes.add(0);
        // Cached strings only decide whether a row exists. Their contents are parsed later, after
        // the adapter has been created.
        if (!prefs.getString("shortsCategoryData", "").equals("")) {
            sectionNames.add("shortsCategories");
            sectionIndexes.add(0);
        }
        // currentDietPlan is only tested for being non-empty. The diet items come from
        // dietPlanData in loadDietPlan.
        if (!prefs.getString("currentDietPlan", "").equals("")) {
            sectionNames.add("homeDietLayout");
            sectionIndexes.add(0);
        }

        if (!prefs.getString("ketoMentorStories", "").equals("")) {

            sectionNames.add("LearnStories");
            sectionIndexes.add(0);
        }


        try {
            // Adds one otherCategories row per super category, with index i, so the row count
            // equals the cached array length. Example: three super categories add rows with
            // indexes 0, 1 and 2.
            if (!prefs.getString("OtherCategories", "").equals("")) {


                // parseOtherCategories parses this same cache again for the adapter, so the row
                // indexes and the list positions refer to the same string.
                JSONObject jsonObject = new JSONObject(prefs.getString("OtherCategories", ""));


                if (jsonObject.has("super_categories")) {

                    JSONArray jsonArray = jsonObject.getJSONArray("super_categories");

                    if (jsonArray.length() > 0) {


                        for (int i = 0; i < jsonArray.length(); i++) {

                            sectionNames.add("otherCategories");
                            sectionIndexes.add(i);


                        }
                    }

                }

            }

            // This call sits inside the try, so a cached string that fails to parse also skips
            // this refresh.
            loadOtherCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row depends on the same cache that parseSupplementaryDiet reads once the adapter
        // exists.
        if (!prefs.getString("supplementaryDietjsonval", "").equals("")) {
            sectionNames.add("supplementaryDiet");
            sectionIndexes.add(0);
        }

        // The carnival row is added only for en, and an unset languageset counts as en.
        if(prefs.getString("languageset","en").equals("en") ){

            sectionNames.add("carnival");
            sectionIndexes.add(0);
        }

        // Always added, between the optional supplementary and courses rows.
        sectionNames.add("recommendedLayout");
        sectionIndexes.add(0);


        // contains is a substring test on the stored language list. Example: with dietPlanLangs
        // set to en,de,fr, languageset de adds the courses row and languageset it does not.
        if (!prefs.getString("dietListJson", "").equals("") && prefs.getString("dietPlanLangs", "en").contains(prefs.getString("languageset", "en"))) {
            sectionNames.add("coursesLayout");
            sectionIndexes.add(0);
            Log.d("dietListJson", "yes");
        }



        if (!prefs.getString("homeWorkoutsjsonval", "").equals("")) {
            sectionNames.add("exerciseLayout");
            sectionIndexes.add(0);
        }
        // Called after the check above, so this response affects the exerciseLayout row only at a
        // later view creation.
        loadHomeWorkouts();
        // Always present, after the optional exercise row.
        sectionNames.add("waterAndWeight");
        sectionIndexes.add(0);
        // The language test passes for ar, en, ru, de, fr, pl and es. For any other code the
        // articles rows are left out, even when jsonval is cached.
        if (!prefs.getString("jsonval", "").equals("") && (prefs.getString("languageset", "en").equals("ar") ||
                prefs.getString("languageset", "en").equals("en") ||
                prefs.getString("languageset", "en").equals("ru") ||
                prefs.getString("languageset", "en").equals("de") ||
                prefs.getString("languageset", "en").equals("fr") ||
                prefs.getString("languageset", "en").equals("pl") ||
                prefs.getString("languageset", "en").equals("fr") ||
                prefs.getString("languageset", "en").equals("es") ||
                prefs.getString("languageset", "en").equals("pl"))) {
            // featureHead comes before articlesLayout so the header sits directly above the
            // articles row.
            sectionNames.add("featureHead");
            sectionIndexes.add(0);
            sectionNames.add("articlesLayout");
            sectionIndexes.add(0);
            featureHeadPending = false;
        }
        // Runs after the articles decision, so today's fetch shows up at the next view creation.
        loadArticles();
        // Only the cached recentVideo value is checked, and nothing in this class writes it. When
        // the articles rows were not listed, featureHead is added here instead, so the header
        // still comes before the video row.
        if (!prefs.getString("recentVideo", "").equals("")) {
            if (featureHeadPending) {
                sectionNames.add("featureHead");
                sectionIndexes.add(0);
            }
            sectionNames.add("recentVideoLayout");
            sectionIndexes.add(0);
        }
        try {
            // Favorites come from dataManager's store. A null or empty list leaves the row out,
            // and an exception here skips only this row.
            ArrayList<ArticleItem> favs = dataManager.store.getFavorites();
            if (favs != null && favs.size() > 0)
            {
                sectionNames.add("favVideoLayout");
                sectionIndexes.add(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sectionNames.add("SettingsLayout");
        sectionIndexes.add(0);

        try {
            recyclerView = v.findViewById(R.id.trackingRecyclerView);
            // Keeps up to 20 off-screen rows bound, so scrolling back to them does not rebind.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    requireActivity());
            recyclerView.setLayoutManager(layoutManager);

            // parseOtherCategories returns null when there is no usable cache, which matches the
            // case where no otherCategories rows were added above. width, height and isPhone are
            // passed at this point.
            adapter = new HomeAdapter(requireActivity(), requireActivity(), dataManager, sectionNames, sectionIndexes, parseOtherCategories(), width, height, isPhone);

            recyclerView.setAdapter(adapter);

            // Reacts only when a fling starts settling, not on each scrolled pixel.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        // While more content lies below, a fling toggles the button. A visible
                        // button slides out, and a hidden one comes back if showAssistant is set.
                        if (recyclerView.canScrollVertically(1)) {
                            int visibility = assistantImage.getVisibility();

                            try {
                                if (visibility == View.VISIBLE) {
                                    // The animation only moves the drawing. GONE is set after 180
                                    // ms so the slide is seen before the view leaves the layout.
                                    Animation topDown = AnimationUtils.loadAnimation(requireContext(), R.anim.push_down_out);
                                    assistantImage.startAnimation(topDown);
                                    // The no-argument Handler uses the current thread's looper,
                                    // which here is the UI thread that delivers scroll callbacks.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                assistantImage.setVisibility(View.GONE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 180);
                                } else {
                                    if (prefs.getBoolean("showAssistant",false))
                                    {
                                        assistantImage.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // At the bottom of the list the button is hidden at once, with no
                            // animation.
                            if (assistantImage.getVisibility() == View.VISIBLE) {
                                try {
                                    assistantImage.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Placed after adapter creation because loadDietPlan pushes items only when adapter is
        // non-null.
        loadDietPlan();


        try {
            // Cached stories are shown right away. loadStories then refreshes the cache and parses
            // the response only if nothing was cached.
            if (!prefs.getString("ketoMentorStories", "").equals("")) {

                parseStories(prefs.getString("ketoMentorStories", ""));
            }
            loadStories();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same order as stories: parse the cache first, then refresh it.
        if (!prefs.getString("supplementaryDietjsonval", "").equals("")) {

            parseSupplementaryDiet(prefs.getString("supplementaryDietjsonval", ""));
        }
        loadSupplementaryDiet();




        try {
            if (!prefs.getString("shortsCategoryData", "").equals("")) {

                parseShortsCategories(prefs.getString("shortsCategoryData", ""));
            }


            // With no cache, the fetch runs on every view creation. With a cache, it runs at most
            // once per day, and the shortsCatSeed stamp is written before the request, so a failed
            // fetch waits until the next day.
            if (prefs.getString("shortsCategoryData", "").equals("")) {

                loadShorts();
            } else {
                try {
                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat postFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    final String newDateStr = postFormat.format(c);

                    if (!prefs.getString("shortsCatSeed", "").equals(newDateStr)) {
                        prefs.edit().putString("shortsCatSeed", newDateStr).apply();

                        loadShorts();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true when the lookup itself throws, including when the ConnectivityManager is null.
     * An unknown state therefore counts as online, and the assistant screen opens instead of the
     * dialog.
     */
    public boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Builds a dialog that the back key and outside taps cannot dismiss, so the user must choose
     * Retry or Cancel. Retry checks the network again and either opens the onboarding screen or
     * shows a fresh dialog of the same kind. Returns null when building throws.
     */
    private AlertDialog createNoConnectionDialog(Context c) {
        AlertDialog.Builder builder = null;
        AlertDialog alert = null;
        try {
            builder = new AlertDialog.Builder(c);
            builder.setCancelable(false);
            builder.setTitle(getString(com.ixnonor.ketorecipes.R.string.no_connection));
            builder.setMessage(getString(com.ixnonor.ketorecipes.R.string.no_internet));
            builder.setPositiveButton(getString(com.ixnonor.ketorecipes.R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    try {
                        if (isNetworkAvailable(c)) {
                            try {
                                // Same Intent and extra as openAssistant, so both routes reach the
                                // onboarding screen in the same way.
                                Intent in = new Intent(requireActivity(), OnBoardingMainActivity.class);
                                in.putExtra("fromCardView", "fromRemyAssistant");
                                startActivity(in);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The old dialog has already closed on its button click, so a new one
                            // is built each time the network is still down.
                            createNoConnectionDialog(c).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setNegativeButton(getString(com.ixnonor.ketorecipes.R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alert = builder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return alert;
    }

    /**
     * If createNoConnectionDialog returned null, show throws and the outer catch absorbs it, so
     * nothing is displayed.
     */
    public void openAssistant(final Context c) {
        try {
            if (isNetworkAvailable(c)) {
                try {
                    Intent in = new Intent(requireActivity(), OnBoardingMainActivity.class);
                    in.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createNoConnectionDialog(c).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks today's entry from the cached dietPlanData array and turns its exercises into DietItem
     * rows for the adapter. The day index advances at most once per formatted date and wraps
     * around the array, so the plan cycles. Nothing happens when no plan is cached.
     */
    public void loadDietPlan() {

        try {
            if (!prefs.getString("dietPlanData", "").equals("")) {
                ArrayList<DietItem> items = new ArrayList<>();
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat postFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                final String newDateStr = postFormat.format(c);
                // The -1 default makes the first advanced index 0.
                int numOfDays = prefs.getInt("dietNumberOfDays", -1);
                try {
                    // Advances only on the first call of a new day; later calls that day reuse the
                    // stored index. Example: with seven entries and a stored index of 6, the next
                    // day gives 7, which wraps to 7 % 7 = 0. An empty array makes the modulo
                    // throw, and the catch leaves the stored index as it was.
                    if (!prefs.getString("dietClear", "").equals(newDateStr)) {
                        prefs.edit().putString("dietClear", newDateStr).apply();
                        numOfDays++;
                        JSONArray jsonArray = new JSONArray(prefs.getString("dietPlanData", ""));
                        if (numOfDays >= jsonArray.length()) {
                            numOfDays = numOfDays % jsonArray.length();
                        }

                        prefs.edit().putInt("dietNumberOfDays", numOfDays).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String title = "";
                try {
                    JSONArray jsonArray = new JSONArray(prefs.getString("dietPlanData", ""));
                    boolean lock = false;
                    // Entries from index 2 onward are locked unless purchased, monthlySubscribed
                    // or sixMonthSubscribed is set, so the first two days stay open to everyone.
                    // Example: index 1 is unlocked and index 2 is locked for a user with none of
                    // those flags. The lock applies to every item of that day.
                    if (numOfDays >= 2 && !prefs.getBoolean("purchased", false) &&
                            !prefs.getBoolean("monthlySubscribed", false) &&
                            !prefs.getBoolean("sixMonthSubscribed", false)) {
                        lock = true;
                    }

                    try {
                        // A missing key falls back to an empty string, or to 0 for duration. A
                        // JSONException inside one entry, such as a non-numeric duration, skips
                        // only that entry. If today's entry itself cannot be reached, the list
                        // stays empty and the title lookup below fails on its own, leaving title
                        // empty.
                        if (jsonArray.getJSONObject(numOfDays).has("exercises")) {
                            Log.d("dietPlanData", "has exercise size: " + items.size());
                            JSONArray exercises = jsonArray.getJSONObject(numOfDays).getJSONArray("exercises");
                            for (int i = 0; i < exercises.length(); i++) {
                                try {
                                    String exerciseTitle = "";
                                    if (exercises.getJSONObject(i).has("title")) {
                                        exerciseTitle = exercises.getJSONObject(i).getString("title");
                                    }
                                    String id = "";
                                    if (exercises.getJSONObject(i).has("_id")) {
                                        id = exercises.getJSONObject(i).getString("_id");
                                    }

                                    int duration = 0;
                                    if (exercises.getJSONObject(i).has("duration")) {
                                        duration = exercises.getJSONObject(i).getInt("duration");
                                    }

                                    String name = "";
                                    if (exercises.getJSONObject(i).has("name")) {
                                        name = exercises.getJSONObject(i).getString("name");
                                    }

                                    String img = "";
                                    if (exercises.getJSONObject(i).has("img")) {
                                        img = exercises.getJSONObject(i).getString("img");
                                    }

                                    String code = "";
                                    if (exercises.getJSONObject(i).has("code")) {
                                        code = exercises.getJSONObject(i).getString("code");
                                    }

                                    String serves = "";
                                    if (exercises.getJSONObject(i).has("serves")) {
                                        serves = exercises.getJSONObject(i).getString("serves");
                                    }

                                    String cal = "";
                                    String fat = "";
                                    String carbs = "";
                                    String prot = "";
                                    // Nutrition is optional. Only the keys present among cal, fat,
                                    // carb and prot are read, and the rest stay empty.
                                    if (exercises.getJSONObject(i).has("nutrition")) {
                                        if (exercises.getJSONObject(i).getJSONObject("nutrition").has("cal")) {
                                            cal = exercises.getJSONObject(i).getJSONObject("nutrition").getString("cal");
                                        }

                                        if (exercises.getJSONObject(i).getJSONObject("nutrition").has("fat")) {
                                            fat = exercises.getJSONObject(i).getJSONObject("nutrition").getString("fat");
                                        }

                                        if (exercises.getJSONObject(i).getJSONObject("nutrition").has("carb")) {
                                            carbs = exercises.getJSONObject(i).getJSONObject("nutrition").getString("carb");
                                        }

                                        if (exercises.getJSONObject(i).getJSONObject("nutrition").has("prot")) {
                                            prot = exercises.getJSONObject(i).getJSONObject("nutrition").getString("prot");
                                        }
                                    }


                                    // The constructor takes the nutrition values in the order cal,
                                    // carbs, fat, prot, which differs from the order in which they
                                    // are read above.
                                    DietItem item = new DietItem(exerciseTitle, id,
                                            duration, name, img, code, serves, cal, carbs, fat, prot, lock);
                                    items.add(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.d("dietPlanData", "tracking size: " + items.size());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (jsonArray.getJSONObject(numOfDays).has("title")) {
                        title = jsonArray.getJSONObject(numOfDays).getString("title");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // When the adapter does not exist yet, the parsed items are dropped.
                if (adapter != null) {
                    adapter.setDietPlan(items, title, sectionNames, sectionIndexes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds super categories with their sub-sections from the cached "OtherCategories" JSON.
     * Returns null for an empty or malformed cache, a missing "super_categories" key or an empty
     * array. Otherwise the list order matches the indexes added in onViewCreated.
     */
    public ArrayList<SuperCategoryItem> parseOtherCategories(){

        try {
            ArrayList<SuperCategoryItem> categories = new ArrayList<>();
            String otherCategoriesData = prefs.getString("OtherCategories", "");

            JSONObject jsonObject = new JSONObject(otherCategoriesData);

            if (jsonObject.has("super_categories")) {
                JSONArray jsonArray = jsonObject.getJSONArray("super_categories");

                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<SubSectionItem> subSectionItemArrayList = new ArrayList<>();
                        String name = jsonArray.getJSONObject(i).has("name") ?
                                jsonArray.getJSONObject(i).getString("name") : "";
                        String image = jsonArray.getJSONObject(i).has("image") ?
                                jsonArray.getJSONObject(i).getString("image") : "";

                        // A super category without sub_sections still appears, with an empty
                        // sub-section list.
                        if (jsonArray.getJSONObject(i).has("sub_sections")) {
                            JSONArray jsonSubArray = jsonArray.getJSONObject(i).getJSONArray("sub_sections");
                            for (int j = 0; j < jsonSubArray.length(); j++) {
                                String subName = jsonSubArray.getJSONObject(j).has("name") ?
                                        jsonSubArray.getJSONObject(j).getString("name") : "";
                                String subImageUrl = jsonSubArray.getJSONObject(j).has("image") ?
                                        jsonSubArray.getJSONObject(j).getString("image") : "";
                                String subDescription = jsonSubArray.getJSONObject(j).has("short_description") ?
                                        jsonSubArray.getJSONObject(j).getString("short_description") : "";
                                String packageName = jsonSubArray.getJSONObject(j).has("package_name") ?
                                        jsonSubArray.getJSONObject(j).getString("package_name") : "";

                                // Here and at the category add below, the index equals the list
                                // size at that moment, so each insert appends and the lists keep
                                // JSON order.
                                subSectionItemArrayList.add(j, new SubSectionItem(subName, subImageUrl, subDescription, packageName));
                            }
                        }

                        categories.add(i, new SuperCategoryItem(name, image, subSectionItemArrayList));
                    }

                    return categories;
                }
            }

        } catch (Exception e) {
            return null;
        }

            return null;
    }

    /**
     * Expects an object whose home object holds a stories array. Any other shape, or an empty
     * string, leaves the adapter untouched. Missing fields become empty strings, and the full list
     * goes to the adapter in one setLearnStories call.
     */
    public void parseStories(String jsonData) {
        try {
            if (!jsonData.equals("")) {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.has("home")) {

                    JSONObject innerObject = jsonObject.getJSONObject("home");
                    if (innerObject.has("stories")) {
                        JSONArray jsonArray = innerObject.getJSONArray("stories");

                        ArrayList<StoryItem> storyItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).has("id") ? jsonArray.getJSONObject(i).getString("id") : "";
                            String name = jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "";
                            String iconUrl = jsonArray.getJSONObject(i).has("iconUrl") ? jsonArray.getJSONObject(i).getString("iconUrl") : "";
                            String cornerImageUrl = jsonArray.getJSONObject(i).has("cornerImageUrl") ? jsonArray.getJSONObject(i).getString("cornerImageUrl") : "";
                            String borderColor = jsonArray.getJSONObject(i).has("borderColor") ? jsonArray.getJSONObject(i).getString("borderColor") : "";

                            StoryItem item = new StoryItem(id, name, iconUrl, cornerImageUrl, borderColor);
                            storyItems.add(i, item);
                        }
                        adapter.setLearnStories(storyItems, sectionNames, sectionIndexes);
                    }
                }
            }
        } catch (Exception e) {
            // malformed story data is ignored
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects a top-level array of category objects. Missing strings become empty and a missing
     * docked becomes 0, while a non-numeric docked aborts the whole list through the catch. An
     * empty array skips the adapter call, and the list goes to setStories.
     */
    public void parseShortsCategories(String jsonData) {
        try {
            if (!jsonData.equals("")) {
                JSONArray jsonArray = new JSONArray(jsonData);
                if (jsonArray.length() > 0) {
                    ArrayList<ShortsCategoryItem> shortsItems = new ArrayList<>();
                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String category = jsonObject.has("category") ? jsonObject.getString("category") : "";
                        String imgurl = jsonObject.has("imgurl") ? jsonObject.getString("imgurl") : "";
                        int docked = jsonObject.has("docked") ? jsonObject.getInt("docked") : 0;
                        String difficulty = jsonObject.has("difficulty") ? jsonObject.getString("difficulty") : "";

                        ShortsCategoryItem item = new ShortsCategoryItem(category, imgurl, docked, difficulty);
                        shortsItems.add(i, item);

                    }
                    adapter.setStories(shortsItems, sectionNames, sectionIndexes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one day of the supplementary array by the walk counter and builds up to three meal
     * items for it, in breakfast, lunch, dinner order. An empty array changes nothing.
     */
    public void parseSupplementaryDiet(String result) {

        try {
            JSONArray jsonArray = new JSONArray(result);

            if (jsonArray.length() > 0) {
                // The default 0 differs from onViewCreated's -1 start. Either way, the counter is 0
                // or more once onViewCreated has run on a given day.
                int lastNumberOfDays = prefs.getInt("lastNumberOfDays", 0);
                // Wraps the counter into the array. Example: five days and a counter of 12 give 12
                // % 5 = 2, the third entry.
                if (lastNumberOfDays >= jsonArray.length()) {
                    lastNumberOfDays = lastNumberOfDays % jsonArray.length();
                }
                JSONObject jsonObject = jsonArray.getJSONObject(lastNumberOfDays);
                ArrayList<SupplementaryItem> items = new ArrayList<>();

                String breakfastName = "";
                String breakfastQuantity = "";
                String breakfastDesc = "";
                String breakfastImage = "";
                if (jsonObject.has("breakfast")) {

                    if (jsonObject.getJSONObject("breakfast").has("name")) {
                        breakfastName = jsonObject.getJSONObject("breakfast").getString("name");
                    }
                    if (jsonObject.getJSONObject("breakfast").has("quantity")) {
                        breakfastQuantity = jsonObject.getJSONObject("breakfast").getString("quantity");
                    }
                    if (jsonObject.getJSONObject("breakfast").has("desc")) {
                        breakfastDesc = jsonObject.getJSONObject("breakfast").getString("desc");
                    }
                    if (jsonObject.getJSONObject("breakfast").has("image")) {
                        breakfastImage = jsonObject.getJSONObject("breakfast").getString("image");
                    }

                    SupplementaryItem item = new SupplementaryItem("breakfast", breakfastName,
                            breakfastQuantity, breakfastDesc, breakfastImage);
                    // The list is still empty at this point, so inserting at 0 puts breakfast
                    // first.
                    items.add(0, item);
                }


                // Lunch and dinner are appended, so a day without breakfast (or lunch) still lists
                // the meals it has.
                if (jsonObject.has("lunch")) {

                    // The breakfast variables are reused here, emptied first, so a field missing
                    // from lunch (or from dinner below) stays empty.
                    breakfastName = breakfastQuantity = breakfastDesc = breakfastImage = "";
                    if (jsonObject.getJSONObject("lunch").has("name")) {
                        breakfastName = jsonObject.getJSONObject("lunch").getString("name");
                    }
                    if (jsonObject.getJSONObject("lunch").has("quantity")) {
                        breakfastQuantity = jsonObject.getJSONObject("lunch").getString("quantity");
                    }
                    if (jsonObject.getJSONObject("lunch").has("desc")) {
                        breakfastDesc = jsonObject.getJSONObject("lunch").getString("desc");
                    }
                    if (jsonObject.getJSONObject("lunch").has("image")) {
                        breakfastImage = jsonObject.getJSONObject("lunch").getString("image");
                    }

                    SupplementaryItem item = new SupplementaryItem("lunch", breakfastName,
                            breakfastQuantity, breakfastDesc, breakfastImage);
                    items.add(item);
                }

                if (jsonObject.has("dinner")) {

                    breakfastName = breakfastQuantity = breakfastDesc = breakfastImage = "";

                    if (jsonObject.getJSONObject("dinner").has("name")) {
                        breakfastName = jsonObject.getJSONObject("dinner").getString("name");
                    }
                    if (jsonObject.getJSONObject("dinner").has("quantity")) {
                        breakfastQuantity = jsonObject.getJSONObject("dinner").getString("quantity");
                    }
                    if (jsonObject.getJSONObject("dinner").has("desc")) {
                        breakfastDesc = jsonObject.getJSONObject("dinner").getString("desc");
                    }
                    if (jsonObject.getJSONObject("dinner").has("image")) {
                        breakfastImage = jsonObject.getJSONObject("dinner").getString("image");
                    }

                    SupplementaryItem item = new SupplementaryItem("dinner", breakfastName,
                            breakfastQuantity, breakfastDesc, breakfastImage);
                    items.add(item);
                }
                adapter.setSupplementary(items, sectionNames, sectionIndexes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the supplementary diet cache on every view creation, and ignores an empty body.
     * The response is parsed at once only when nothing was cached, since onViewCreated has already
     * parsed an existing cache.
     */
    public void loadSupplementaryDiet() {

        try {
            String url = "https://api.example/csv-to-api/data-api.php?lang=en";
            url = url + dataManager.getUrlParameters(requireContext());
            Log.d("supdatas", "url: " + url);
            dataManager.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int code, Header[] header, byte[] result, Throwable throwable) {
                }

                @Override
                public void onSuccess(int code, Header[] header, byte[] result) {

                    try {
                        String data = new String(result);
                        if (!data.equals("")) {
                            // Checked before the put below so that it sees the previous cache.
                            if (prefs.getString("supplementaryDietjsonval", "").equals("")) {

                                parseSupplementaryDiet(data);
                            }
                            prefs.edit().putString("supplementaryDietjsonval", "" + data).apply();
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
     * Updates isPhone for the next view creation. The existing adapter keeps the value it was
     * built with, so the current feed is not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
