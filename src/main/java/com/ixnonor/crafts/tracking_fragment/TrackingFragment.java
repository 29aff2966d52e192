/*
 * Builds the home dashboard screen and keeps it in step with cached data and the calendar day.
 * onCreateView inflates the layout, finds the views, starts network refreshes and fills each
 * section (stories, workouts, supplementary meals, the diet plan day, favorites, weight, water
 * glasses, recipes, diet plans, articles and recent videos) from strings cached in
 * SharedPreferences. Each refresh stores its response for the next open, and parses it at once
 * only when nothing was cached yet. Several sections move on once per calendar day by comparing a
 * stored date string with today's, and the counters they advance choose which entry of a cached
 * JSON array is shown.
 */
package com.ixnonor.crafts.tracking_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.exercise_list.ExerciseListActivity;
import com.ixnonor.crafts.keto_veg.KetoVegActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.tracking_fragment.carnival.CarnivalActivity;
import com.ixnonor.ketorecipes.R;

import ab.Exercise;

import app.keto.content.DietItem;
import app.keto.content.SupplementaryItem;
import app.keto.content.DietPlanAdapter;
import tracking.ExercisePack;
import tracking.MeditationAdapter;
import app.keto.content.RecentVideoItem;
import app.keto.content.CategoryItem;
import app.keto.content.StoryAdapter;
import app.keto.content.StoryItem;
import app.keto.content.SupplementaryAdapter;

import articles.ArticlesAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import recommended.RecommendedAdapter;

import dietlist.DietListAdapter;

import favorites.FavoritesAdapter;

import recentvideo.RecentVideoAdapter;

import galralor.HomeWorkoutAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.fitness.FitnessOptions;

import app.attr.ApiClient;

import cz.msebera.android.httpclient.Header;

import app.diet2.DietListItem;

import article.Article;

/**
 * Fragment whose view fields are filled once in onCreateView and then read by the loader methods,
 * the network callbacks and the click listeners; they are null until onCreateView has run, so
 * every helper here must be called after it.
 */
public class TrackingFragment extends Fragment {

    /**
     * Layout inflated in onCreateView; the loader methods run their findViewById lookups through
     * it, so they need onCreateView to have assigned it first.
     */
    private View rootView;

    ImageView dietDayArrow;
    /**
     * Created each time glass sixteen is filled; its completion listener releases it, and the next
     * fill replaces this reference with a new player.
     */
    MediaPlayer goalAchievedPlayer = null;
    /**
     * Private SharedPreferences file named after the package. It holds every cache and daily
     * counter used here; some methods reopen the same file through
     * requireContext().getSharedPreferences with the activity's package name, which names the same
     * file.
     */
    SharedPreferences prefs;
    RecyclerView recipeHomeRv;
    TextView todaysDateText;
    /**
     * Reassigned by setupMeditationList, showStories, showSupplementaryDiet and showHomeWorkouts,
     * each giving its own list a new horizontal manager, so after those calls it refers to
     * whichever was created last.
     */
    private LinearLayoutManager layoutManager;
    RecyclerView workoutRv;
    /**
     * Read access to step count deltas and their aggregate, built in onCreateView and used when
     * the step tracking card checks and requests Google Fit permissions.
     */
    FitnessOptions fitnessOptions;

    /**
     * Looked up, and given the Roboto typeface, near the end of onCreateView; null before that.
     */
    TextView waterLevelText = null;

    RelativeLayout noWeightLayout;
    RelativeLayout weightEnterLayout;
    RelativeLayout finalWeightLayout;
    RelativeLayout twEnterLayout;
    RelativeLayout homePremiumLayout;
    RelativeLayout articleLayout;
    RelativeLayout featureHeadLayout;
    RelativeLayout recentVideoLayout;
    RelativeLayout recipeLayout;
    RelativeLayout recentPlansLayout;
    RelativeLayout dietLayout;
    RelativeLayout exerciseLayout;

    /**
     * Set to true when the step tracking card is tapped, before the permission check runs.
     */
    boolean signInRequested;
    RecyclerView recentPlanRv;
    RecyclerView articleRv;
    RecyclerView recentVideoRv;

    TextView mainSetHeadText;
    TextView walkCountText;

    RecyclerView dietPlanRv;
    RecyclerView recentFavRv;

    /**
     * Source of the HTTP client, the shared URL parameters and the store that holds home
     * categories and favorites; taken from the host activity or created in onCreateView.
     */
    ApiClient dataManager;

    /**
     * Water glass images numbered one to sixteen across these two declarations. The animate
     * methods map a glass number to its field through if-else chains, so adding a glass needs a
     * branch in both methods and a click listener in onCreateView.
     */
    ImageView glassOne, glassTwo, glassThree, glassFive, glassSix, glassSeven,
            glassFour, glassNine, glassEight;

    /**
     * The two weight step buttons share this declaration with the glasses; they change the stored
     * weight by 0.1 per tap.
     */
    ImageView glassTen, glassEleven, glassTwelve, glassThirteen,
            glassFifteen, glassSixteen, glassFourteen, increaseWeightButton, decreaseWeightButton;

    TextView todayDietNameText;
    TextView dietPlanDayText;
    TextView favCountText;
    TextView storiesHeadText;
    TextView exercisesText;
    /**
     * Shows the glass count followed by the localized "glass" word; rewritten after every glass
     * tap from "currentDrinkAmount".
     */
    TextView currentWaterText = null;
    TextView currentWeightText;
    TextView kgOrLbsButton;
    TextView goalWeightText;
    TextView supplementaryDietHead;
    TextView supplementaryDietSubHead;
    TextView workoutAppText;
    TextView carnivalSubText;

    RelativeLayout recentFav;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Counts down from startVal to finalVal inclusive and plays the emptying animation on each
     * glass in range. Example: (5, 3) empties glasses 5, 4 and 3. Numbers above 16 or below 1
     * match no branch and are skipped, and a startVal below finalVal runs no step. Each glass
     * first gets a fresh drawable from the resource, which is then cast to AnimationDrawable and
     * started, so the resource has to inflate to an animation list.
     */
    public void animateGlassesEmptied(int startVal, int finalVal) {

        for (int i = startVal; i >= finalVal; i--) {

            if (i == 1) {
                glassOne.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassOne.getDrawable()).start();
            } else if (i == 2) {
                glassTwo.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassTwo.getDrawable()).start();
            } else if (i == 3) {
                glassThree.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassThree.getDrawable()).start();
            } else if (i == 4) {
                glassFour.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassFour.getDrawable()).start();
            } else if (i == 5) {
                glassFive.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassFive.getDrawable()).start();
            } else if (i == 6) {
                glassSix.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassSix.getDrawable()).start();
            } else if (i == 7) {
                glassSeven.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassSeven.getDrawable()).start();
            } else if (i == 8) {
                glassEight.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassEight.getDrawable()).start();
            } else if (i == 9) {
                glassNine.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassNine.getDrawable()).start();
            } else if (i == 10) {
                glassTen.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassTen.getDrawable()).start();
            } else if (i == 11) {
                glassEleven.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassEleven.getDrawable()).start();
            } else if (i == 12) {
                glassTwelve.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassTwelve.getDrawable()).start();
            } else if (i == 13) {
                glassThirteen.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassThirteen.getDrawable()).start();
            } else if (i == 14) {
                glassFourteen.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassFourteen.getDrawable()).start();
            } else if (i == 15) {
                glassFifteen.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassFifteen.getDrawable()).start();
            } else if (i == 16) {
                glassSixteen.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) glassSixteen.getDrawable()).start();
            }
        }
    }

    /**
     * Counts up from startVal to finalVal inclusive and plays the filling animation on each glass.
     * Example: (3, 5) fills glasses 3, 4 and 5, and (10, 25) fills glasses 10 to 16 because
     * numbers past 16 have no branch. The redraw in onCreateView and every glass listener rely on
     * this to show a stored count.
     */
    public void animateGlassesFilled(int startVal, int finalVal) {

        for (int i = startVal; i <= finalVal; i++) {

            if (i == 1) {
                glassOne.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassOne.getDrawable()).start();
            } else if (i == 2) {
                glassTwo.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassTwo.getDrawable()).start();
            } else if (i == 3) {
                glassThree.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassThree.getDrawable()).start();
            } else if (i == 4) {
                glassFour.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassFour.getDrawable()).start();
            } else if (i == 5) {
                glassFive.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassFive.getDrawable()).start();
            } else if (i == 6) {
                glassSix.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassSix.getDrawable()).start();
            } else if (i == 7) {
                glassSeven.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassSeven.getDrawable()).start();
            } else if (i == 8) {
                glassEight.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassEight.getDrawable()).start();
            } else if (i == 9) {
                glassNine.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassNine.getDrawable()).start();
            } else if (i == 10) {
                glassTen.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassTen.getDrawable()).start();
            } else if (i == 11) {
                glassEleven.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassEleven.getDrawable()).start();
            } else if (i == 12) {
                glassTwelve.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassTwelve.getDrawable()).start();
            } else if (i == 13) {
                glassThirteen.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassThirteen.getDrawable()).start();
            } else if (i == 14) {
                glassFourteen.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassFourteen.getDrawable()).start();
            } else if (i == 15) {
                glassFifteen.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassFifteen.getDrawable()).start();
            } else if (i == 16) {
                glassSixteen.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) glassSixteen.getDrawable()).start();
            }
        }
    }


    /**
     * Builds the horizontal article row from the cached "jsonval" array. It takes the three
     * entries around the middle of the array and reads the id, Title, the first img element and
     * the first decsription element of each, with a random label from five category strings. It
     * runs from onCreateView and again after the daily article download stores a new response,
     * since it reads only the cache.
     */
    public void loadArticles() {
        try {
            String jsonvalF = prefs.getString("jsonval", "");
            if (jsonvalF == "") {
                return;
            }
            JSONArray articlesArray = new JSONArray(jsonvalF);
            // At least 4 entries are required so that middle - 1 and middle + 1 are valid. With 4
            // entries, middle is 2 and indices 1, 2, 3 are used; with 8 entries, indices 3, 4, 5.
            if (articlesArray.length() <= 3) {

                return;
            }
            int middle = articlesArray.length() / 2;

            ArrayList<Article> articles = new ArrayList<>();
            ArrayList<String> categories = new ArrayList<>();

            // Five labels, one drawn at random for each article, so two articles can share a label
            // and a redraw can relabel them.
            categories.add(getResources().getString(R.string.newly_added));
            categories.add(getResources().getString(R.string.discover_article));
            categories.add(getResources().getString(R.string.trending_now));
            categories.add(getResources().getString(R.string.popular_near_view));
            categories.add(getResources().getString(R.string.more_button));

            // i picks middle - 1, middle and middle + 1 in that order, so the row keeps the source
            // order of the three entries.
            for (int i = 0; i < 3; i++) {
                JSONObject object = null;
                if (i == 0) {
                    object = articlesArray.getJSONObject(middle - 1);
                } else if (i == 1) {
                    object = articlesArray.getJSONObject(middle);
                } else {
                    object = articlesArray.getJSONObject(middle + 1);
                }
                String label = "";
                try {
                    Random random = new Random();
                    int randomIndex;
                    // nextInt over the list size gives 0 to 4, one index for each of the five
                    // labels.
                    randomIndex = random.nextInt(categories.size());

                    label = categories.get(randomIndex);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Each field starts at a default and has its own try, so a missing key or a failed
                // read for one field leaves that default while the other fields still load.
                int id = 0;
                try {
                    if (object.has("id")) {
                        id = object.getInt("id");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                String title = "";
                try {
                    if (object.has("Title")) {
                        title = object.getString("Title");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                String imageUrl = "";
                try {
                    // Only element 0 of the img array is kept; an empty array throws inside this
                    // try and leaves the URL empty.
                    if (object.has("img")) {
                        imageUrl = object.getJSONArray("img").getString(0);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                String description = "";
                try {
                    // As with img, only the first element of this array is read.
                    if (object.has("decsription")) {
                        description = object.getJSONArray("decsription").getString(0);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // Inserting at i is the same as appending, because i always equals the current
                // list size here.
                articles.add(i, new Article(label, title, id, imageUrl, description));

            }


            // The row is looked up on each call, so the redraw after a download replaces the
            // adapter on the same RecyclerView.
            articleRv = rootView.findViewById(R.id.articleRv);
            articleRv.setItemViewCacheSize(20);
            articleRv.setDrawingCacheEnabled(true);
            articleRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            articleRv.setLayoutManager(layoutManager);
            ArticlesAdapter articlesAdapter = new ArticlesAdapter(requireActivity(), articles);
            articleRv.setAdapter(articlesAdapter);


        } catch (Exception ex) {
            // Any failure, such as a cached string that is not a JSON array or an object missing
            // at one of the three indices, leaves the row as it was; articleLayout visibility is
            // decided in onCreateView, not here.
            ex.printStackTrace();
        } //catch end
    } //method  end

    /**
     * Shows up to three recipe categories from the home category JSON held by dataManager.store.
     * The starting index is drawn at random, stored in "randomCatefory" on the first call of each
     * day (with the date in "categoryHomeSeed") and reused for the rest of that day. Entries with
     * a blank category or an image URL containing "buypremium" are skipped, so the row can hold
     * fewer than three. A failure hides recipeLayout; the click listener that switches the bottom
     * navigation to the recipe home is set after the try either way.
     */
    public void loadRecipeHome() {
        try {
            String mainCategory = dataManager.store.getHomeCategoryJson();
            if (!mainCategory.equals("")) {
                JSONArray recipes = new JSONArray(mainCategory);
                try {
                    Random random = new Random();
                    // A new index is drawn on every call but saved only when the stored date
                    // differs from today, which keeps the choice fixed for the day. An empty array
                    // makes nextInt throw, and the inner catch then skips the saving step.
                    int randomIndex = random.nextInt(recipes.length());

                    Date c = Calendar.getInstance().getTime();

                    // The day key is the date text in the default locale, so a change of locale
                    // within a day also yields a different key and a new pick.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(c);

                    String storedDate = requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getString("categoryHomeSeed", "");
                    if (!(storedDate.equals(formattedDate))) {

                        // Two separate apply() calls write the date and the index to the same file
                        // that prefs refers to.
                        requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryHomeSeed", formattedDate).apply();
                        requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).edit().putInt("randomCatefory", randomIndex).apply();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Before any index was saved, the middle of the array is used, e.g. 5 for 10
                // entries.
                int storedIndex = requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getInt("randomCatefory", recipes.length() / 2);
                // A stored index at or past the array's end, such as one saved from a longer list,
                // falls back to the start.
                if (storedIndex >= recipes.length()) {
                    storedIndex = 0;
                }
                int start = storedIndex;
                int end = storedIndex + 2;
                // The window is start to start + 2. Near the end it shifts back to start - 3 to
                // start - 1. Example with 10 entries: a stored 8 gives 5 to 7, while a stored 7
                // gives 7 to 9. With 4 or fewer entries it is 0 to 2, or the whole array when it
                // is shorter.
                if (recipes.length() > 4) {
                    if (start > recipes.length() - 3) {
                        end = start - 1;
                        start = start - 3;
                    }
                } else {
                    start = 0;
                    end = Math.min(2, recipes.length() - 1);
                }

                ArrayList<CategoryItem> categoryList = new ArrayList<>();
                // category and banner live outside the loop, so an entry missing one of these keys
                // reuses the value read for the previous entry.
                String category = "";
                String banner = "";
                // Next insertion position; it grows only for entries that were kept, so skipped
                // entries leave no gap.
                int added = 0;

                for (int i = start; i <= end; i++) {
                    try {
                        if (recipes.getJSONObject(i).has("category")) {
                            category = recipes.getJSONObject(i).getString("category");

                            // A blank category skips the entry before its banner is read.
                            if (category.trim().equals("")) {
                                continue;
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recipes.getJSONObject(i).has("imgurl")) {
                            banner = recipes.getJSONObject(i).getString("imgurl");

                            // An image URL containing "buypremium" removes the entry from the row.
                            if (banner.contains("buypremium")) {
                                continue;
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    categoryList.add(added, new CategoryItem(category,
                            banner));

                    added++;
                }

                recipeHomeRv = rootView.findViewById(R.id.recipeHomeRv);
                recipeHomeRv.setItemViewCacheSize(20);
                recipeHomeRv.setDrawingCacheEnabled(true);
                recipeHomeRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                recipeHomeRv.setLayoutManager(layoutManager);
                RecommendedAdapter recipeAdapter = new RecommendedAdapter(requireActivity(), categoryList);
                recipeHomeRv.setAdapter(recipeAdapter);
            }
        } catch (Exception ex) {
            // Any exception while reading, parsing or binding hides the whole recipe section; a
            // successful later call does not make it visible again.
            recipeLayout.setVisibility(View.GONE);
            ex.printStackTrace();
        }

        recipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    ((MainActivity) requireActivity()).navigator.navigate(R.id.newHome, null);
                    // Selecting the bottom navigation item after navigating keeps the highlighted
                    // tab in line with the destination. Both steps cast the host to MainActivity,
                    // and a failure of either is caught and only logged.
                    BottomNavigationView recipeHomeNav = ((MainActivity) requireActivity()).findViewById(R.id.nav_view_keto);
                    recipeHomeNav.setSelectedItemId(R.id.newHome);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    /**
     * Downloads the stories response asynchronously. When no copy was cached it is parsed and
     * shown straight away; otherwise the response only replaces "ketoCachedStories", and
     * onCreateView shows it on the next open. A failed request leaves the old cache untouched.
     */
    public void fetchStories(String urlStr) {
        try {
            Log.d("thepremiumval", "success here: " + urlStr);
            dataManager.getHttpClient().get(urlStr, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String response = new String(responseBody);

                        // On a first download the response is cached, parsed and shown, and the
                        // write below stores it again; on later downloads only that write runs.
                        if (prefs.getString("ketoCachedStories", "").equals("")) {
                            prefs.edit().putString("ketoCachedStories", response).apply();
                            parseStories(response);
                        }

                        prefs.edit().putString("ketoCachedStories", response).apply();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Fills the recent plans row with up to three diets from home.diets in the cached
     * "dietListJson" object. The start index is drawn once per day into "randomPlanNo" (date in
     * "categoryPlanSeed") and then moved so a three-item window stays inside the array. Each item
     * gets a random label from six strings and carries its full source object as JSON text. Any
     * failure hides recentPlansLayout.
     */
    public void loadDietPlans() {
        try {

            String dataVal = prefs.getString("dietListJson", "");
            if (dataVal.equals("")) {
                return;
            }

            JSONObject dietList = new JSONObject(dataVal);
            JSONArray diets = dietList.getJSONObject("home").getJSONArray("diets");

            try {
                Random random = new Random();
                // As in loadRecipeHome, a fresh index is drawn each call but stored only on the
                // first call of a new day; an empty diets array throws here and the catch skips
                // storing.
                int randomIndex = random.nextInt(diets.length());

                Date c = Calendar.getInstance().getTime();

                SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String formattedDate = df.format(c);
                Log.d("dietPlanLangs", "formattedDate: " + formattedDate);

                String storedDate = requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getString("categoryPlanSeed", "");
                if (!(storedDate.equals(formattedDate))) {

                    requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("categoryPlanSeed", formattedDate).apply();
                    requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).edit().putInt("randomPlanNo", randomIndex).apply();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Without a stored index the middle is used, e.g. 3 for seven diets.
            int sharedIndex = requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getInt("randomPlanNo", diets.length() / 2);

            // Keeps three items when the stored index is at the end. With 10 diets: a stored 9
            // gives 7 to 9, a stored 8 gives 6 to 8, and a stored 4 gives 4 to 6.
            int startPoint, endPoint;
            if (sharedIndex == diets.length() - 1) {
                startPoint = diets.length() - 3;
                endPoint = diets.length() - 1;
            } else if (diets.length() > 3 && sharedIndex == diets.length() - 2) {
                startPoint = diets.length() - 4;
                endPoint = diets.length() - 2;
            } else {
                startPoint = sharedIndex;
                endPoint = sharedIndex + 2;
            }

            // With 3 plans or fewer the window is always all of them.
            if (diets.length() <= 3) {
                startPoint = 0;
                endPoint = Math.min(2, diets.length() - 1);
            }

            // A stored index at or past the array's end, such as one saved from a longer list,
            // falls back to the start.
            if (sharedIndex >= diets.length()) {
                startPoint = 0;
                endPoint = Math.min(2, diets.length() - 1);
            }


            Log.d("dietPlanLangs", "startVal: " + startPoint + " , endVal: " + endPoint);

            ArrayList<DietListItem> dietPlanItems = new ArrayList<>();

            for (int i = startPoint; i <= endPoint; i++) {

                // A new goals list per diet, filled from the "goals" array when the diet has one
                // and left empty otherwise.
                ArrayList<String> goals = new ArrayList<>();
                String name = "";
                // Missing keys leave the string fields empty; each field is read independently of
                // the others.
                if (diets.getJSONObject(i).has("name")) {
                    name = diets.getJSONObject(i).getString("name");
                }
                String app = "";
                if (diets.getJSONObject(i).has("app")) {
                    app = diets.getJSONObject(i).getString("app");
                }
                String img = "";
                if (diets.getJSONObject(i).has("img")) {
                    img = diets.getJSONObject(i).getString("img");
                }
                String desc = "";
                if (diets.getJSONObject(i).has("desc")) {
                    desc = diets.getJSONObject(i).getString("desc");
                }
                String description = "";
                if (diets.getJSONObject(i).has("description")) {
                    description = diets.getJSONObject(i).getString("description");
                }

                String quote = "";
                if (diets.getJSONObject(i).has("quote")) {
                    quote = diets.getJSONObject(i).getString("quote");
                }
                if (diets.getJSONObject(i).has("goals")) {
                    JSONArray goalsArray = diets.getJSONObject(i).getJSONArray("goals");
                    for (int j = 0; j < goalsArray.length(); j++) {
                        try {
                            goals.add(j, goalsArray.getString(j));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                String label = "";

                try {
                    Random random = new Random();
                    // nextInt(6) yields 0 to 5; values 1 to 5 map to named labels and 0 falls
                    // through to the default featured-diet label.
                    int labelIndex = random.nextInt(6);
                    switch (labelIndex) {
                        case 1:
                            label = requireContext().getResources().getString(R.string.featured);
                            break;
                        case 2:
                            label = requireContext().getResources().getString(R.string.our_favorites);
                            break;
                        case 3:
                            label = requireContext().getResources().getString(R.string.try_something_new);
                            break;
                        case 4:
                            label = requireContext().getResources().getString(R.string.lets_diet);
                            break;
                        case 5:
                            label = requireContext().getResources().getString(R.string.diet_life);
                            break;
                        default:
                            label = requireContext().getResources().getString(R.string.featured_diet);
                            break;
                    }
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                }

                // The whole diet object is passed as its JSON text next to the parsed fields, so
                // the adapter receives both forms.
                dietPlanItems.add(new DietListItem(name, app, img, desc, label, description, quote, goals,diets.getJSONObject(i).toString()));

            }
            recentPlanRv = rootView.findViewById(R.id.recentPlanRv);
            recentPlanRv.setItemViewCacheSize(20);
            recentPlanRv.setDrawingCacheEnabled(true);
            recentPlanRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            recentPlanRv.setLayoutManager(layoutManager);
            // Unlike the other rows, this adapter also receives dataManager.
            DietListAdapter weeklyPlanAdapter = new DietListAdapter(requireActivity(), dietPlanItems,dataManager);
            recentPlanRv.setAdapter(weeklyPlanAdapter);


        } catch (Exception ex) {
            // Failures here include a missing "home" or "diets" key and a window index outside the
            // array; all of them hide the section.
            Log.d("dietPlanLangs", "error tacking: " + ex.getMessage());
            recentPlansLayout.setVisibility(View.GONE);
            ex.printStackTrace();

        } //catch end
    }

    /**
     * Lists every entry of the "recentVideo" array inside the cached "recentVideo" object, in
     * order. The four strings are declared outside the loop, so an entry missing a key carries
     * over the previous entry's value. Whether recentVideoLayout is shown is decided in
     * onCreateView, not here.
     */
    public void loadRecentVideos() {
        try {
            String rvJson = prefs.getString("recentVideo", "");
            if (!rvJson.equals("")) {
                JSONObject rvObject = new JSONObject(rvJson);
                JSONArray recentVideos = rvObject.getJSONArray("recentVideo");

                ArrayList<RecentVideoItem> videoItems = new ArrayList<>();

                String Effect_Code = "";
                String Effect_Name = "";
                String image_url = "";
                String channel = "";

                for (int i = 0; i < recentVideos.length(); i++) {


                    try {
                        if (recentVideos.getJSONObject(i).has("Effect_code")) {
                            Effect_Code = recentVideos.getJSONObject(i).getString("Effect_code");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recentVideos.getJSONObject(i).has("Effect_name")) {
                            Effect_Name = recentVideos.getJSONObject(i).getString("Effect_name");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recentVideos.getJSONObject(i).has("image_url")) {
                            image_url = recentVideos.getJSONObject(i).getString("image_url");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (recentVideos.getJSONObject(i).has("channel")) {
                            channel = recentVideos.getJSONObject(i).getString("channel");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    // Inserting at i appends, since each pass adds exactly one item.
                    videoItems.add(i, new RecentVideoItem(channel, Effect_Name, Effect_Code, image_url));

                }

                recentVideoRv = rootView.findViewById(R.id.recentVideoRv);
                recentVideoRv.setItemViewCacheSize(20);
                recentVideoRv.setDrawingCacheEnabled(true);
                recentVideoRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                recentVideoRv.setLayoutManager(layoutManager);
                RecentVideoAdapter recentVideoAdapter = new RecentVideoAdapter(requireActivity(), videoItems);
                recentVideoRv.setAdapter(recentVideoAdapter);


            }
        } catch (Exception ex) {

            ex.printStackTrace();

        } //catch end
    }

    /**
     * Requests the home workout plans, with dataManager's URL parameters appended. On success the
     * response is stored in "homeWorkoutsjsonval" and the three workout views are shown or hidden
     * from it; an empty body hides them and stores nothing. Failures are ignored.
     */
    public void fetchHomeWorkouts() {
        try {
            String urlStr = "https://service.example/walking-running-jogging-cycling/get-plans-combined-api.php?type=home&page=you";
            urlStr += dataManager.getUrlParameters(requireContext());
            Log.d("homeWorkoutJson", "url: " + urlStr);
            dataManager.getHttpClient().get(urlStr, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String response = new String(responseBody);
                        if (!response.equals("")) {
                            if (prefs.getString("homeWorkoutsjsonval", "").equals("")) {
                                // When nothing was cached before, showHomeWorkouts runs before the
                                // new response is stored, so it sees an empty cache and hides the
                                // views; the visibility lines after the store then set them from
                                // the response.
                                showHomeWorkouts();
                            }
                            prefs.edit().putString("homeWorkoutsjsonval", "" + response).apply();

                            // The section is shown when the body holds workouts; "[]" hides it.
                            int shown = response.equals("[]") ? View.GONE : View.VISIBLE;
                            exercisesText.setVisibility(shown);
                            workoutAppText.setVisibility(shown);
                            workoutRv.setVisibility(shown);

                        } else {
                            exercisesText.setVisibility(View.GONE);
                            workoutAppText.setVisibility(View.GONE);
                            workoutRv.setVisibility(View.GONE);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Shows the stories heading, then reads home.stories from the response and passes the items to
     * showStories. A missing "home" or "stories" key leaves the heading visible and sets no list;
     * a parse error is only logged.
     */
    public void parseStories(String responseVal) {

        try {
            storiesHeadText.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(responseVal);
            if (jsonObject.has("home")) {
                JSONObject home = jsonObject.getJSONObject("home");
                if (home.has("stories")) {
                    JSONArray stories = home.getJSONArray("stories");
                    ArrayList<StoryItem> storyItemArrayList = new ArrayList<>();
                    // Each story field defaults to empty and is read only when its key is present.
                    for (int i = 0; i < stories.length(); i++) {
                        String id = "";
                        String name = "";
                        String url = "";
                        String coverUrl = "";
                        String borderColor = "";
                        if (stories.getJSONObject(i).has("id")) {
                            id = stories.getJSONObject(i).getString("id");
                        }
                        if (stories.getJSONObject(i).has("name")) {
                            name = stories.getJSONObject(i).getString("name");
                        }
                        if (stories.getJSONObject(i).has("iconUrl")) {
                            url = stories.getJSONObject(i).getString("iconUrl");
                        }
                        if (stories.getJSONObject(i).has("cornerImageUrl")) {
                            coverUrl = stories.getJSONObject(i).getString("cornerImageUrl");
                        }
                        if (stories.getJSONObject(i).has("borderColor")) {
                            borderColor = stories.getJSONObject(i).getString("borderColor");
                        }
                        // Index i is always the list size here, so this appends.
                        storyItemArrayList.add(i, new StoryItem(id, name, url, coverUrl, borderColor));

                    }
                    showStories(storyItemArrayList);

                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks one day object by "lastNumberOfDays" modulo the array length and shows its breakfast,
     * lunch and dinner. Example: with seven days and a counter of 9, day 2 is shown. An empty
     * array shows nothing and leaves the headings as they were.
     */
    public void parseSupplementaryDiet(String responseVal) {
        try {
            JSONArray jsonArray = new JSONArray(responseVal);

            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(prefs.getInt("lastNumberOfDays", 0) % jsonArray.length());

                // Parse breakfast, lunch, and dinner
                ArrayList<SupplementaryItem> dietMealArrayList = new ArrayList<>();

                // name, qty, desc and image carry over from meal to meal: a lunch missing a field
                // shows the breakfast value, and a dinner missing one shows the lunch value.
                String name = "";
                String qty = "";
                String desc = "";
                String image = "";

                if (jsonObject.has("breakfast")) {
                    String breakfastName = "";
                    String breakfastImage = "";
                    String breakfastDesc = "";
                    String breakfastQty = "";

                    if (jsonObject.getJSONObject("breakfast").has("name"))
                        breakfastName = jsonObject.getJSONObject("breakfast").getString("name");

                    if (jsonObject.getJSONObject("breakfast").has("quantity"))
                        breakfastQty = jsonObject.getJSONObject("breakfast").getString("quantity");

                    if (jsonObject.getJSONObject("breakfast").has("desc"))
                        breakfastDesc = jsonObject.getJSONObject("breakfast").getString("desc");

                    if (jsonObject.getJSONObject("breakfast").has("image"))
                        breakfastImage = jsonObject.getJSONObject("breakfast").getString("image");

                    // The list is empty at this point, so index 0 simply places breakfast first.
                    dietMealArrayList.add(0, new SupplementaryItem("breakfast",
                            breakfastName,
                            breakfastQty,
                            breakfastDesc,
                            breakfastImage));

                    // Seeds the shared fields with breakfast, which lunch then overwrites key by
                    // key.
                    name = breakfastName;
                    qty = breakfastQty;
                    desc = breakfastDesc;
                    image = breakfastImage;


                }
                if (jsonObject.has("lunch")) {

                    if (jsonObject.getJSONObject("lunch").has("name"))
                        name = jsonObject.getJSONObject("lunch").getString("name");

                    if (jsonObject.getJSONObject("lunch").has("quantity"))
                        qty = jsonObject.getJSONObject("lunch").getString("quantity");

                    if (jsonObject.getJSONObject("lunch").has("desc"))
                        desc = jsonObject.getJSONObject("lunch").getString("desc");

                    if (jsonObject.getJSONObject("lunch").has("image"))
                        image = jsonObject.getJSONObject("lunch").getString("image");

                    // Appended, so a day without breakfast still lists its lunch.
                    dietMealArrayList.add(new SupplementaryItem("lunch",
                            name,
                            qty,
                            desc,
                            image));

                }
                if (jsonObject.has("dinner")) {

                    if (jsonObject.getJSONObject("dinner").has("name"))
                        name = jsonObject.getJSONObject("dinner").getString("name");

                    if (jsonObject.getJSONObject("dinner").has("quantity"))
                        qty = jsonObject.getJSONObject("dinner").getString("quantity");

                    if (jsonObject.getJSONObject("dinner").has("desc"))
                        desc = jsonObject.getJSONObject("dinner").getString("desc");

                    if (jsonObject.getJSONObject("dinner").has("image"))
                        image = jsonObject.getJSONObject("dinner").getString("image");

                    dietMealArrayList.add(new SupplementaryItem("dinner",
                            name,
                            qty,
                            desc,
                            image));

                }

                // Called even when no meal key was found, in which case the headings appear over
                // an empty list.
                showSupplementaryDiet(dietMealArrayList);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the font from the app's assets on every call; the caller's try block covers a failure
     * to load it.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "onboarding/Roboto-Regular.ttf");
    }


    /*For handling RecyclerView*/

    public void setupMeditationList() {
        // Binds the meditation row; no list is passed from this fragment, only the activity.
        try {
            RecyclerView recyclerView = rootView.findViewById(R.id.meditation_rv);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            MeditationAdapter adapter = new MeditationAdapter(requireActivity());
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shuffles the list in place, so the caller's list also changes order. The seed is the day of
     * the month only, so the same list gets the same order on the same date number in any month.
     */
    public void showStories(ArrayList<StoryItem> storyItemArrayList) {
        try {
            // Same order for the whole day, changes from day to day
            Collections.shuffle(storyItemArrayList, new Random(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

            RecyclerView recyclerView = rootView.findViewById(R.id.stories_recycler_view);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            StoryAdapter adapter = new StoryAdapter(requireActivity(), storyItemArrayList);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows both supplementary headings, then binds the meal list; the activity is passed to the
     * adapter twice, once per constructor parameter.
     */
    public void showSupplementaryDiet(ArrayList<SupplementaryItem> dietMealArrayList) {
        try {

            supplementaryDietHead.setVisibility(View.VISIBLE);
            supplementaryDietSubHead.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = rootView.findViewById(R.id.supplymentary_recycler_view);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            SupplementaryAdapter adapter = new SupplementaryAdapter(requireActivity(), requireActivity(), dietMealArrayList);
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the workout heading, subtitle and list from the cached "homeWorkoutsjsonval" (empty or
     * "[]" hides them), then binds HomeWorkoutAdapter with the screen height, width and the
     * is_phone flag. The two steps have separate try blocks, so the adapter is bound even when the
     * views are hidden, and no workout list is passed from here.
     */
    public void showHomeWorkouts() {
        try {
            if (prefs.getString("homeWorkoutsjsonval", "").equals("") ||
                    prefs.getString("homeWorkoutsjsonval", "").equals("[]")
            ) {
                exercisesText.setVisibility(View.GONE);
                workoutAppText.setVisibility(View.GONE);
                workoutRv.setVisibility(View.GONE);
            } else {
                exercisesText.setVisibility(View.VISIBLE);
                workoutAppText.setVisibility(View.VISIBLE);
                workoutRv.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Pixel size of the default display, read through the window manager.
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            workoutRv.setItemViewCacheSize(20);
            workoutRv.setDrawingCacheEnabled(true);
            workoutRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            workoutRv.setLayoutManager(layoutManager);
            HomeWorkoutAdapter adapter = new HomeWorkoutAdapter(requireActivity(), height, width, getResources().getBoolean(R.bool.is_phone));
            workoutRv.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the supplementary diet data and follows the same cache rule as the stories: the
     * response is parsed and shown at once only when "supplementaryDietjsonval" was empty, and is
     * stored either way. An empty body is neither parsed nor stored, and failures are ignored.
     */
    public void fetchSupplementaryDiet() {
        try {
            String urlStr = "https://service.example/csv-to-api/data-api.php?lang=en";
            urlStr += dataManager.getUrlParameters(requireContext());
            Log.d("supdatas", "url: " + urlStr);
            dataManager.getHttpClient().get(urlStr, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        if (!response.equals("")) {

                            if (prefs.getString("supplementaryDietjsonval", "").equals("")) {
                                parseSupplementaryDiet(response);
                            }

                            prefs.edit().putString("supplementaryDietjsonval", "" + response).apply();
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }  // onActivityResult end

    /**
     * Builds the whole screen in one pass: looks up views, picks the ApiClient, starts the network
     * refreshes, draws each section from its cache, advances the daily counters and wires every
     * click listener. Order matters in places: prefs must be set before any helper runs, the walk
     * day counter is advanced before the cached meals are parsed, and the glass views are found
     * before their saved count is drawn.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tracking, container, false);
        // Every helper and listener below reads this field, so it is assigned first.
        prefs = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE);
        // Step count delta and its aggregate, both read-only; the step card compares these against
        // the last signed-in account's permissions.
        fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .build();

        // Initialised to null so they can be assigned inside the try below and used after it.
        CardView steptrackcardview = null;
        CardView todayswalkcardview = null;
        FrameLayout dietCard = null,  settingsCard = null;
        FrameLayout vegCard = null;
        FrameLayout carnivalCard = null;
        FrameLayout recipeCard = null, premiumGoCard = null,storiesCard = null,waterRemainderCard = null,searchCard = null;

        TextView exerciseNameText = null;
        TextView dayWalkTotalTime = null;
        TextView dayCountWalkText = null;

        TextView donetWeightButton;
        TextView doneWeightButton;

        EditText weightEdit, tWeightEdit;
        ImageView walkImageView;

        ImageView favoriteImageView = null;
        TextView favNameText = null;
        CardView favoriteCardView = null;

        // All lookups share one try, so an exception stops the remaining lookups and those views
        // stay null.
        try {

            steptrackcardview = rootView.findViewById(R.id.stepTrackCardView);
            todayswalkcardview = rootView.findViewById(R.id.todaysWalking);
            searchCard = rootView.findViewById(R.id.searchCard);
            waterRemainderCard = rootView.findViewById(R.id.waterRemainderCard);
            walkImageView = rootView.findViewById(R.id.walkImageView);
            storiesCard = rootView.findViewById(R.id.storiesCard);
            settingsCard = rootView.findViewById(R.id.settingsCard);
            todaysDateText = rootView.findViewById(R.id.todaysDate);

            CardView todaysWeight = rootView.findViewById(R.id.todaysWeight);

            weightEnterLayout = rootView.findViewById(R.id.weightEnterLayout);
            twEnterLayout = rootView.findViewById(R.id.twEnterLayout);
            finalWeightLayout = rootView.findViewById(R.id.finalWeightLayout);

            homePremiumLayout = rootView.findViewById(R.id.homePremiumLayout);
            articleLayout = rootView.findViewById(R.id.articleLayout);
            featureHeadLayout = rootView.findViewById(R.id.featureHeadLayout);
            recentVideoLayout = rootView.findViewById(R.id.recentVideoLayout);
            exerciseLayout = rootView.findViewById(R.id.exercise_layout);

            noWeightLayout = rootView.findViewById(R.id.noWeightLayout);

            favCountText = rootView.findViewById(R.id.favCountText);
            View favView = rootView.findViewById(R.id.View1);

            dietCard = rootView.findViewById(R.id.dietDefaultCard);
            recipeCard = rootView.findViewById(R.id.recipeCard);
            vegCard = rootView.findViewById(R.id.vegCard);
            premiumGoCard = rootView.findViewById(R.id.premiumGoCard);

            View weightView = rootView.findViewById(R.id.View3);
            currentWeightText = rootView.findViewById(R.id.currentWeightText);
            dietPlanDayText = rootView.findViewById(R.id.dietPlanDay);
            dietLayout = rootView.findViewById(R.id.dietLayout);
            todayDietNameText = rootView.findViewById(R.id.todayDietName);
            weightEdit = rootView.findViewById(R.id.weightEditText);
            tWeightEdit = rootView.findViewById(R.id.tWeightEditText);
            doneWeightButton = rootView.findViewById(R.id.doneWeightButton);
            donetWeightButton = rootView.findViewById(R.id.donetWeightButton);

            goalWeightText = rootView.findViewById(R.id.goalWeightText);

            dayWalkTotalTime = rootView.findViewById(R.id.dayWalkTotalTime);

            dietDayArrow = rootView.findViewById(R.id.dietDayArrow);

            recentFav = rootView.findViewById(R.id.recentFav);

            favoriteImageView = rootView.findViewById(R.id.favoriteImageView);

            favNameText = rootView.findViewById(R.id.favNameText);

            exercisesText = rootView.findViewById(R.id.exercisesText);
            favoriteCardView = rootView.findViewById(R.id.favoriteCardView);

            recentPlansLayout = rootView.findViewById(R.id.recentPlansLayout);
            recipeLayout = rootView.findViewById(R.id.recipeLayout);

            currentWaterText = rootView.findViewById(R.id.currentWaterText);

            supplementaryDietHead = rootView.findViewById(R.id.SupplimentaryDietHead);
            supplementaryDietSubHead = rootView.findViewById(R.id.SupplimentaryDietSubHead);

            decreaseWeightButton = rootView.findViewById(R.id.decreaseWeight);
            increaseWeightButton = rootView.findViewById(R.id.increaseWeight);
            kgOrLbsButton = rootView.findViewById(R.id.kgOrLbsButton);

            storiesHeadText = rootView.findViewById(R.id.stories_head_text);
            workoutAppText = rootView.findViewById(R.id.workoutAppText);
            dayCountWalkText = rootView.findViewById(R.id.dayCountWalkText);
            carnivalSubText = rootView.findViewById(R.id.carnival_subText);
            exerciseNameText = rootView.findViewById(R.id.exerciseNameText);
            mainSetHeadText = rootView.findViewById(R.id.mainSetTextViewHead);

            // workoutRv is found once here and reused by showHomeWorkouts and the workout fetch
            // callback, unlike the other rows, which their loaders look up themselves.
            workoutRv = rootView.findViewById(R.id.workou_recycler_view);
            carnivalCard = rootView.findViewById(R.id.carnivalCard);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // Reuses the host activity's ApiClient. A new one is created if that is null, or if
            // the host cannot be cast and the cast throws.
            dataManager = ((MainActivity) requireActivity()).appHelper;

            if (dataManager == null) {
                dataManager = new ApiClient(requireActivity(), null, null);
            }

        } catch (Exception ex) {

            dataManager = new ApiClient(requireActivity(), null, null);
        }


        try {

            // Appends two spaces and a right-arrow character to the localized explore text.
            carnivalSubText.setText(getResources().getString(R.string.explore) + "  " + "\u2192");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The carnival card is shown only when the language preference is "en", which is also the
        // default when none was saved.
        if (!(prefs.getString("languageset", "en").equals("en"))) {

            carnivalCard.setVisibility(View.GONE);

        }
        // Opens CarnivalActivity; a failure to start it is caught and logged.
        carnivalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(requireActivity(), CarnivalActivity.class);
                    requireActivity().startActivity(intent);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // fetchHomeWorkouts returns before its response arrives, so showHomeWorkouts right after
        // it draws from what was cached on an earlier open.
        fetchHomeWorkouts();


        showHomeWorkouts();

        fetchSupplementaryDiet();

        setupMeditationList();


        // The upgrade banner hides when any of the three purchase flags is true.
        homePremiumLayout.setVisibility(prefs.getBoolean("purchased", false) ||
                prefs.getBoolean("monthlySubscribed", false) ||
                prefs.getBoolean("sixMonthSubscribed", false) ? View.GONE : View.VISIBLE);

        // In other languages the heading keeps the text from the layout.
        if (prefs.getString("languageset", "en").equals("en")) {
            mainSetHeadText.setText(getResources().getString(R.string.upgrade_to_premium));
        }

        try {
            // The stories URL gets the shared parameters and a fixed appname. The request is
            // started here, but the cached copy parsed further down is what appears now.
            String OLUrl = "https://service.example/story-console/get-stories-api.php?page=home&type=home";
            OLUrl += dataManager.getUrlParameters(requireContext());

            OLUrl += "&appname=com.example.ketorecipes";

            fetchStories(OLUrl);


        } catch (Exception ex) {
            ex.printStackTrace();

        }



        // The search card is shown for English only.
        if (prefs.getString("languageset", "en").equals("en")) {


            searchCard.setVisibility(View.VISIBLE);

        } else {

            searchCard.setVisibility(View.GONE);

        }

        try {

            // Draws the stories cached on an earlier open; a fresh download replaces this cache
            // without redrawing, unless the cache was empty.
            if (prefs.getString("ketoCachedStories", "").equals("")) {
                storiesHeadText.setVisibility(View.GONE);
            } else {
                storiesHeadText.setVisibility(View.VISIBLE);
                parseStories(prefs.getString("ketoCachedStories", ""));

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Opens SecondMainActivity with a flag asking it to show search.
        searchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(requireActivity(), SecondMainActivity.class);
                    intent.putExtra("searchFragment", true);
                    requireActivity().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The diet layout and the day arrow below open the same screen with the saved plan, the
        // selected diet name (default "Explore") and the "you" mode.
        dietLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent myintent = new Intent(requireActivity(), DietExploreActivity.class);
                    myintent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    myintent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    myintent.putExtra("youOrAll", "you");
                    requireActivity().startActivity(myintent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        dietDayArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent myintent = new Intent(requireActivity(), DietExploreActivity.class);
                    myintent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    myintent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    myintent.putExtra("youOrAll", "you");
                    requireActivity().startActivity(myintent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        try {
            // A null or empty favorites list shows "0" with the favorites word and leaves
            // recentFav as the layout sets it; otherwise the count is shown and recentFav becomes
            // visible with a horizontal FavoritesAdapter row.
            ArrayList favoriteJsonArray = dataManager.store.getFavorites();

            if (favoriteJsonArray != null && favoriteJsonArray.size() > 0) {
                String FavCount = "" + favoriteJsonArray.size();
                favCountText.setText(FavCount + " " + requireActivity().getResources().getString(R.string.favorites));

                try {
                    recentFav.setVisibility(View.VISIBLE);
                    recentFavRv = rootView.findViewById(R.id.recentFavRv);
                    recentFavRv.setItemViewCacheSize(20);
                    recentFavRv.setDrawingCacheEnabled(true);
                    recentFavRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    LinearLayoutManager favLayoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recentFavRv.setLayoutManager(favLayoutManager);
                    FavoritesAdapter recentFavAdapter = new FavoritesAdapter(requireActivity(), favoriteJsonArray);
                    recentFavRv.setAdapter(recentFavAdapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {

                favCountText.setText("0 " + requireActivity().getResources().getString(R.string.favorites));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        homePremiumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // nextInt(2) picks one of the two extras values, "fromCardView" or
                    // "fromCardViewOne", with equal chance before the onboarding screen opens.
                    int randomInt = new Random().nextInt(2);

                    Intent intent;

                    if (randomInt == 0) {
                        intent = new Intent(requireActivity(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");

                        requireActivity().startActivity(intent);
                    } else {
                        intent = new Intent(requireActivity(), OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardViewOne");
                        requireActivity().startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        try {

            // Outside English the diet views and the exercise section are hidden; in English the
            // exercise section is shown and the diet views follow whether a plan is saved.
            if (!(prefs.getString("languageset", "en").equals("en"))) {

                dietLayout.setVisibility(View.GONE);
                dietCard.setVisibility(View.GONE);
                exerciseLayout.setVisibility(View.GONE);

            }else{

                exerciseLayout.setVisibility(View.VISIBLE);

                if (prefs.getString("currentDietPlan", "").equals("")) {

                    dietLayout.setVisibility(View.GONE);
                    dietCard.setVisibility(View.VISIBLE);

                } else {

                    dietLayout.setVisibility(View.VISIBLE);
                    dietCard.setVisibility(View.GONE);
                }
            }

            // Runs after the language check and sets dietLayout and dietCard again from
            // "currentDietPlan" alone, so their final visibility depends only on whether a plan is
            // saved, while exerciseLayout keeps the language rule.
            if (prefs.getString("currentDietPlan", "").equals("")) {

                Log.d("dietPlanData", "currentDietPlan empty: ");

                dietLayout.setVisibility(View.GONE);
                dietCard.setVisibility(View.VISIBLE);

            } else {

                Log.d("dietPlanData", "currentDietPlan not empty: ");
                dietLayout.setVisibility(View.VISIBLE);
                dietCard.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Navigates to the diet list and selects the matching tab, as the recipe cards do for the
        // recipe home.
        dietCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ((MainActivity) requireActivity()).navigator.navigate(R.id.dietListFragment, null);
                    BottomNavigationView diet = ((MainActivity) requireActivity()).findViewById(R.id.nav_view_keto);
                    diet.setSelectedItemId(R.id.dietListFragment);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        vegCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(requireActivity(), KetoVegActivity.class);
                    // The veg screen receives the package name with "_veg" appended as its app
                    // name; this card uses the fragment's startActivity, not the activity's.
                    intent.putExtra("appName", requireActivity().getPackageName() + "_veg");
                    startActivity(intent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        recipeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ((MainActivity) requireActivity()).navigator.navigate(R.id.newHome, null);
                    BottomNavigationView recipeHomeNav = ((MainActivity) requireActivity()).findViewById(R.id.nav_view_keto);
                    recipeHomeNav.setSelectedItemId(R.id.newHome);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // Runs only when a plan's days are cached in "dietPlanData". The day index
        // "dietNumberOfDays" starts at -1, goes up by one on the first open of each calendar day
        // and wraps at the number of days, so the first open shows day 0. Example: with a
        // seven-day plan and a stored 6, the next day gives 7, which wraps to 0.
        if (!prefs.getString("dietPlanData", "").equals("")) {

            ArrayList<DietItem> dietExercisesList = new ArrayList<>();
            Date c = Calendar.getInstance().getTime();

            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String formattedDate = df.format(c);

            int noOfDays = prefs.getInt("dietNumberOfDays", -1);

            // Move on to the next plan day once per calendar day
            try {
                // On a day already counted the stored index is used as is; the wrap is applied
                // only when the index moves.
                String storedDate = prefs.getString("dietClear", "");
                if (!(storedDate.equals(formattedDate))) {

                    prefs.edit().putString("dietClear", formattedDate).apply();
                    noOfDays = noOfDays + 1;
                    String profileArray = prefs.getString("dietPlanData", "");
                    JSONArray noOfDaysArray = new JSONArray(profileArray);
                    if (noOfDays >= noOfDaysArray.length()) {

                        noOfDays = noOfDays % noOfDaysArray.length();
                    }

                    prefs.edit().putInt("dietNumberOfDays", noOfDays).apply();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                String profileArray = prefs.getString("dietPlanData", "");
                JSONArray noOfDaysArray = new JSONArray(profileArray);

                boolean lockedValue = false;

                // From the third day (index 2) on, items are locked unless one of the three
                // purchase flags is set; days 0 and 1 are never locked.
                if (noOfDays >= 2) {
                    lockedValue = !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false);
                }

                try {
                    // Each item has its own try, so an item that fails to parse is left out while
                    // the rest of the day still lists.
                    if (noOfDaysArray.getJSONObject(noOfDays).has("exercises")) {

                        Log.d("dietPlanData", "has exercise size: " + dietExercisesList.size());
                        JSONArray bkArray = noOfDaysArray.getJSONObject(noOfDays).getJSONArray("exercises");
                        for (int i = 0; i < bkArray.length(); i++) {

                            try {
                                String title = "";
                                if (bkArray.getJSONObject(i).has("title")) {
                                    title = bkArray.getJSONObject(i).getString("title");
                                }
                                String _id = "";
                                if (bkArray.getJSONObject(i).has("_id")) {
                                    _id = bkArray.getJSONObject(i).getString("_id");
                                }
                                int duration = 0;
                                if (bkArray.getJSONObject(i).has("duration")) {
                                    duration = bkArray.getJSONObject(i).getInt("duration");
                                }

                                String namee = "";
                                if (bkArray.getJSONObject(i).has("name")) {
                                    namee = bkArray.getJSONObject(i).getString("name");
                                }
                                String img = "";
                                if (bkArray.getJSONObject(i).has("img")) {
                                    img = bkArray.getJSONObject(i).getString("img");
                                }
                                String code = "";
                                if (bkArray.getJSONObject(i).has("code")) {
                                    code = bkArray.getJSONObject(i).getString("code");
                                }

                                String serves = "";

                                if (bkArray.getJSONObject(i).has("serves")) {
                                    serves = bkArray.getJSONObject(i).getString("serves");
                                }

                                String calAmount = "";
                                String fatAmount = "";
                                String carAmount = "";
                                String protAmount = "";

                                // Nutrition values are read as strings from the nested object and
                                // stay empty when it or a key is missing.
                                if (bkArray.getJSONObject(i).has("nutrition")) {
                                    if (bkArray.getJSONObject(i).getJSONObject("nutrition").has("cal")) {

                                        calAmount = bkArray.getJSONObject(i).getJSONObject("nutrition").getString("cal");
                                    }
                                    if (bkArray.getJSONObject(i).getJSONObject("nutrition").has("fat")) {

                                        fatAmount = bkArray.getJSONObject(i).getJSONObject("nutrition").getString("fat");
                                    }
                                    if (bkArray.getJSONObject(i).getJSONObject("nutrition").has("carb")) {

                                        carAmount = bkArray.getJSONObject(i).getJSONObject("nutrition").getString("carb");
                                    }
                                    if (bkArray.getJSONObject(i).getJSONObject("nutrition").has("prot")) {

                                        protAmount = bkArray.getJSONObject(i).getJSONObject("nutrition").getString("prot");
                                    }
                                }

                                // Carbs are passed before fat in this constructor call, so keep
                                // that order if the arguments change.
                                dietExercisesList.add(new DietItem(title, _id, duration, namee, img, code, serves, calAmount, carAmount, fatAmount, protAmount, lockedValue));
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }


                        } //for loop close
                        Log.d("dietPlanData", "tracking size: " + dietExercisesList.size());
                    } //if close
                } catch (JSONException ex) {
                    ex.printStackTrace();
                } //catch end 2


                // The day title comes from the same day object; a failure here is caught by the
                // outer catch, after the exercise list was built.
                if (noOfDaysArray.getJSONObject(noOfDays).has("title")) {

                    dietPlanDayText.setText(noOfDaysArray.getJSONObject(noOfDays).getString("title"));

                }


            } catch (Exception ex) {

                ex.printStackTrace();
            }
            // Heading text is the localized "your plan" followed by the saved diet name.
            todayDietNameText.setText(getResources().getString(R.string.your_plan) + " - " + prefs.getString("dietNameSelected", ""));

            dietPlanRv = rootView.findViewById(R.id.dietPlanRv);
            dietPlanRv.setItemViewCacheSize(20);
            dietPlanRv.setDrawingCacheEnabled(true);
            dietPlanRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager dietManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
            dietPlanRv.setLayoutManager(dietManager);
            // The "fromtracking" string tells the adapter which screen is using it.
            DietPlanAdapter dietPlanAdapter = new DietPlanAdapter(requireActivity(), dietExercisesList, "fromtracking");
            dietPlanRv.setAdapter(dietPlanAdapter);

        }


        // On the first open of each calendar day "lastNumberOfDays" goes up by one, starting from
        // -1 so that the first day is 0. That counter chooses both the supplementary meal day and
        // the walk plan day.
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String formattedDate = df.format(c);

        String jsonVal = prefs.getString("walkingarray", "");

        String storedDate = prefs.getString("walkClear", "");
        // "walkClear" stores the last day the counter moved, in the same locale-dependent date
        // text used by the other daily checks.
        if (!(storedDate.equals(formattedDate))) {

            prefs.edit().putString("walkClear", formattedDate).apply();

            try {

                int lastNumberOfDays = prefs.getInt("lastNumberOfDays", -1);
                lastNumberOfDays = lastNumberOfDays + 1;
                prefs.edit().putInt("lastNumberOfDays", lastNumberOfDays).apply();

            } catch (Exception ex) {

                ex.printStackTrace();
            }


        }

        // After "lastNumberOfDays" is advanced above, so a new day's first open shows that day's
        // meals.
        if (!prefs.getString("supplementaryDietjsonval", "").equals("")) {
            parseSupplementaryDiet(prefs.getString("supplementaryDietjsonval", ""));
        }


        todayswalkcardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    ArrayList<Exercise> walkExerciseArrayList = new ArrayList<>();
                    ArrayList<ExercisePack> exercisePackArrayList = new ArrayList<>();


                    String jsonVal = prefs.getString("walkingarray", "");
                    if (!jsonVal.equals("")) {

                        // The walk plan is the counter wrapped to the number of plans: with five
                        // plans and a counter of 12, plan 2 is opened.
                        int lastNumOfDays = prefs.getInt("lastNumberOfDays", 0);
                        JSONArray jsonArray = new JSONArray(jsonVal);
                        int id = lastNumOfDays;
                        if (lastNumOfDays >= jsonArray.length()) {

                            id = lastNumOfDays % jsonArray.length();
                        }

                        Log.d("workoutPlans", "from click : " + jsonArray.getJSONObject(id).toString());
                        JSONArray exercisesArray = jsonArray.getJSONObject(id).getJSONArray("exercises");

                        // Sums every exercise's "duration", e.g. 30, 45 and 60 give 135; the same
                        // total is passed to the pack and to the intent.
                        long totalDuration = 0;

                        for (int j = 0; j < exercisesArray.length(); j++) {

                            String title = "";
                            if (exercisesArray.getJSONObject(j).has("title")) {
                                title = exercisesArray.getJSONObject(j).getString("title");
                            }
                            long exerciseDuration = 0;
                            if (exercisesArray.getJSONObject(j).has("duration")) {
                                exerciseDuration = exercisesArray.getJSONObject(j).getLong("duration");

                                try {
                                    long totsecval = exercisesArray.getJSONObject(j).getLong("duration");
                                    totalDuration = totalDuration + totsecval;

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            String desc = "";
                            if (exercisesArray.getJSONObject(j).has("desc")) {
                                desc = exercisesArray.getJSONObject(j).getString("desc");
                            }
                            String _id = "";
                            if (exercisesArray.getJSONObject(j).has("_id")) {
                                _id = exercisesArray.getJSONObject(j).getString("_id");
                            }
                            String video = "";
                            if (exercisesArray.getJSONObject(j).has("video")) {
                                video = exercisesArray.getJSONObject(j).getString("video");
                            }
                            long duration = 0;
                            if (exercisesArray.getJSONObject(j).has("duration")) {
                                duration = exercisesArray.getJSONObject(j).getLong("duration");
                            }
                            int loopCount = 0;
                            if (exercisesArray.getJSONObject(j).has("loop")) {
                                loopCount = exercisesArray.getJSONObject(j).getInt("loop");
                            }

                            // Each exercise is built from its own fields, with missing ones left
                            // at empty or zero.
                            walkExerciseArrayList.add(new Exercise(title, duration, video, false, desc, loopCount, _id, 0));

                        }


                        // Re-parses the chosen plan as its own object to read the pack-level
                        // fields.
                        JSONObject jsonObject = new JSONObject(jsonArray.get(id).toString());

                        String bk_id = "";
                        try {
                            if (jsonObject.has("_id")) {
                                bk_id = jsonObject.getString("_id");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        boolean isHero = false;
                        try {
                            if (jsonObject.has("isHero")) {
                                isHero = jsonObject.getBoolean("isHero");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        boolean listed = false;
                        try {
                            if (jsonObject.has("listed")) {
                                listed = jsonObject.getBoolean("listed");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        String descry = "";
                        try {
                            if (jsonObject.has("desc")) {
                                descry = jsonObject.get("desc").toString().trim();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        String icon = "";
                        try {
                            if (jsonObject.has("image")) {
                                icon = jsonObject.get("image").toString().trim();
                            } else {
                                // Without an "image" key the pack falls back to a fixed icon URL.
                                icon = "http://media.example/wellness/Packs/run-but2.png";
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        String ptitle = "";
                        try {
                            if (jsonObject.has("title")) {
                                ptitle = jsonObject.get("title").toString().trim();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        int loop = 0;
                        try {
                            if (jsonObject.has("loop")) {
                                loop = jsonObject.getInt("loop");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The only pack in this list is built here and read back at index 0 below.
                        exercisePackArrayList.add(new ExercisePack(bk_id, isHero, listed, descry, icon, ptitle,
                                "false", walkExerciseArrayList, loop, totalDuration));

                        ExercisePack pack = exercisePackArrayList.get(0);

                        // The extras carry the day index, the exercises as JSON from
                        // Exercise.Companion.toJson, the loop count, the total duration, the title
                        // saved in "todayWalkTitle" and the pack itself, whose type must support
                        // putExtra.
                        Intent intent = new Intent(requireActivity(), ExerciseListActivity.class);
                        intent.putExtra("noOfDaysVal", id);
                        intent.putExtra("exercises", Exercise.Companion.toJson(walkExerciseArrayList));
                        intent.putExtra("loop", loop);
                        intent.putExtra("totalDurationVal", totalDuration);
                        intent.putExtra("pack_name", prefs.getString("todayWalkTitle", ""));
                        intent.putExtra("pack_extra", pack);
                        intent.putExtra("itemPremium", "false");

                        requireActivity().startActivity(intent);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        FlexboxLayout glassLayoutNine;
        glassLayoutNine = rootView.findViewById(R.id.glassLayout);

        // The glasses must be found before the saved count is redrawn and before the listeners
        // below are set.
        glassOne = rootView.findViewById(R.id.glass_one);
        glassTwo = rootView.findViewById(R.id.glass_two);
        glassThree = rootView.findViewById(R.id.glass_three);
        glassFour = rootView.findViewById(R.id.glass_four);
        glassFive = rootView.findViewById(R.id.glass_five);
        glassSix = rootView.findViewById(R.id.glass_six);
        glassSeven = rootView.findViewById(R.id.glass_seven);
        glassEight = rootView.findViewById(R.id.glass_eight);

        glassNine = rootView.findViewById(R.id.glass_nine);
        glassTen = rootView.findViewById(R.id.glass_ten);
        glassEleven = rootView.findViewById(R.id.glass_eleven);
        glassTwelve = rootView.findViewById(R.id.glass_twelve);
        glassThirteen = rootView.findViewById(R.id.glass_thirteen);

        glassFourteen = rootView.findViewById(R.id.glass_fourteen);
        glassFifteen = rootView.findViewById(R.id.glass_fifteen);
        glassSixteen = rootView.findViewById(R.id.glass_sixteen);

        // On the first open of a new day the glass count and amount are set to 0 and "waterMax" to
        // false, so the redraw below fills no glass.
        Date today = Calendar.getInstance().getTime();

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String waterDay = dayFormat.format(today);


        String storedWaterDay = prefs.getString("waterClear", "");

        if (!(storedWaterDay.equals(waterDay))) {


            prefs.edit().putString("waterClear", waterDay).apply();

            prefs.edit().putInt("currentGlassDrink", 0).apply();
            prefs.edit().putInt("currentDrinkAmount", 0).apply();

            prefs.edit().putBoolean("waterMax", false).apply();

            currentWaterText.setText("0 " + getResources().getString(R.string.glass));

        }

        Log.d("currentWaterText", "water: " + prefs.getInt("currentDrinkAmount", 0));

        // The label shows the stored amount, which the listeners keep equal to the glass count.
        if (prefs.getInt("currentDrinkAmount", 0) != 0) {
            currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
        } else {

            currentWaterText.setText("0 " + getResources().getString(R.string.glass));

        }

        // Rebuilds the glass images from the stored count each time the view is created. At nine
        // or more, glasses 1 to 8 and 10 up to the count (at most 16) are filled and glass nine
        // shows the plus icon.
        if (prefs.getInt("currentGlassDrink", 0) >= 1) {


            if (prefs.getInt("currentGlassDrink", 0) >= 9) {
                animateGlassesFilled(1, 8);
                animateGlassesFilled(10, prefs.getInt("currentGlassDrink", 0));
                glassNine.setImageResource(R.drawable.img_glass_plus);
            } else {
                // Below nine the glasses from one up to the count are filled, e.g. a count of 5
                // fills glasses 1 to 5.
                animateGlassesFilled(1, prefs.getInt("currentGlassDrink", 0));

            }

        }

        // Each glass n from 1 to 8 and 10 to 16 toggles around its own number: at a count of n or
        // more, glasses from the count down to n are emptied and the count becomes n - 1;
        // otherwise glasses from count + 1 up to n are filled and the count becomes n. For glass
        // one that means clearing all glasses or filling just the first. The amount is written as
        // 1 * n, the same as the count.
        glassOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 1) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 1);

                    prefs.edit().putInt("currentGlassDrink", 0).apply();
                    prefs.edit().putInt("currentDrinkAmount", 0).apply();

                } else {


                    animateGlassesFilled(1, 1);
                    prefs.edit().putInt("currentGlassDrink", 1).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1).apply();


                }


                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // With a stored count of 0, a tap fills glasses 1 and 2 and stores 2; with 4, it empties
        // 4, 3 and 2 and stores 1.
        glassTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 2) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 2);

                    prefs.edit().putInt("currentGlassDrink", 1).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 1).apply();

                } else {


                    // The fill starts one past the stored count; the default of 1 applies only
                    // when the key has never been written.
                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 2);
                    prefs.edit().putInt("currentGlassDrink", 2).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 2).apply();


                }


                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // Example: with 5 drunk, a tap here empties glasses 5, 4 and 3 and stores 2.
        glassThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 3) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 3);

                    prefs.edit().putInt("currentGlassDrink", 2).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 2).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 3);
                    prefs.edit().putInt("currentGlassDrink", 3).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 3).apply();


                }


                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        glassFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 4) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 4);

                    prefs.edit().putInt("currentGlassDrink", 3).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 3).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 4);
                    prefs.edit().putInt("currentGlassDrink", 4).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 4).apply();


                }


                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        glassFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 5) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 5);

                    prefs.edit().putInt("currentGlassDrink", 4).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 4).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 5);
                    prefs.edit().putInt("currentGlassDrink", 5).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 5).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        glassSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 6) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 6);

                    prefs.edit().putInt("currentGlassDrink", 5).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 5).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 6);
                    prefs.edit().putInt("currentGlassDrink", 6).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 6).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // Example: with 5 drunk, a tap here fills glasses 6 and 7 and stores 7.
        glassSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 7) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 7);

                    prefs.edit().putInt("currentGlassDrink", 6).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 6).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 7);
                    prefs.edit().putInt("currentGlassDrink", 7).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 7).apply();


                }


                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        glassEight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 8) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 8);

                    prefs.edit().putInt("currentGlassDrink", 7).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 7).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 8);
                    prefs.edit().putInt("currentGlassDrink", 8).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 8).apply();


                }


                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // The ninth glass counts every further glass, up to 30
        glassNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below 9 a tap fills up to glass nine and sets the count to 9; from 9 on each tap
                // adds one, e.g. 12 becomes 13. Either way glass nine plays the filling animation
                // and shows the plus icon 350 ms later. The count stops at 30: a tap at 30 shows a
                // warning instead.
                if (prefs.getInt("currentGlassDrink", 0) < 30) {

                    int newNum = 9;
                    if (prefs.getInt("currentGlassDrink", 0) >= 9) {
                        newNum = prefs.getInt("currentGlassDrink", 0) + 1;

                    } else {
                        animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 9);


                    }
                    try {

                        glassNine.setImageResource(R.drawable.filling_animation);
                        ((AnimationDrawable) glassNine.getDrawable()).start();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The Handler is created on the UI thread, so the icon swap runs on it 350 ms
                    // after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            glassNine.setImageResource(R.drawable.img_glass_plus);

                        }
                    }, 350);

                    prefs.edit().putInt("currentGlassDrink", newNum).apply();


                    prefs.edit().putInt("currentDrinkAmount", 1 * newNum).apply();


                    try {

                        prefs.getInt("currentDrinkAmount", 0);
                        currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {

                    try {

                        // While disabled the glass ignores taps, so no further warnings are
                        // queued; it is enabled again after 2100 ms.
                        glassNine.setEnabled(false);
                        glassNine.setClickable(false);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                glassNine.setEnabled(true);
                                glassNine.setClickable(true);


                            }
                        }, 2100);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {

                        Toast.makeText(requireActivity(), getResources().getString(R.string.water_warning), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        });

        // With counts above 16 only glasses up to 16 have images, so a tap here at a count of 20
        // changes glasses 16 down to 10 and stores 9.
        glassTen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 10) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 10);

                    prefs.edit().putInt("currentGlassDrink", 9).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 9).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 10);
                    prefs.edit().putInt("currentGlassDrink", 10).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 10).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        glassEleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 11) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 11);

                    prefs.edit().putInt("currentGlassDrink", 10).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 10).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 11);
                    prefs.edit().putInt("currentGlassDrink", 11).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 11).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        glassTwelve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 12) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 12);

                    prefs.edit().putInt("currentGlassDrink", 11).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 11).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 12);
                    prefs.edit().putInt("currentGlassDrink", 12).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 12).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        glassThirteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 13) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 13);

                    prefs.edit().putInt("currentGlassDrink", 12).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 12).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 13);
                    prefs.edit().putInt("currentGlassDrink", 13).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 13).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        glassFourteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 14) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 14);

                    prefs.edit().putInt("currentGlassDrink", 13).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 13).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 14);
                    prefs.edit().putInt("currentGlassDrink", 14).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 14).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        glassFifteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (prefs.getInt("currentGlassDrink", 0) >= 15) {
                    animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 15);

                    prefs.edit().putInt("currentGlassDrink", 14).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 14).apply();


                } else {


                    animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 15);
                    prefs.edit().putInt("currentGlassDrink", 15).apply();
                    prefs.edit().putInt("currentDrinkAmount", 1 * 15).apply();


                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // Same toggle as the other glasses, except that filling glass sixteen also plays the goal
        // sound.
        glassSixteen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (prefs.getInt("currentGlassDrink", 0) >= 16) {
                        animateGlassesEmptied(prefs.getInt("currentGlassDrink", 1), 16);

                        prefs.edit().putInt("currentGlassDrink", 15).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 15).apply();


                    } else {


                        animateGlassesFilled(prefs.getInt("currentGlassDrink", 1) + 1, 16);
                        prefs.edit().putInt("currentGlassDrink", 16).apply();
                        prefs.edit().putInt("currentDrinkAmount", 1 * 16).apply();



                        // A new player per fill, released by its completion listener. If create
                        // fails, the exception lands in the catch after the new count was already
                        // stored.
                        goalAchievedPlayer = MediaPlayer.create(requireActivity(), R.raw.drink_goal_achieved);
                        goalAchievedPlayer.setOnCompletionListener(MediaPlayer::release);

                        goalAchievedPlayer.start();


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {

                    prefs.getInt("currentDrinkAmount", 0);
                    currentWaterText.setText(prefs.getInt("currentDrinkAmount", 0) + " " + getResources().getString(R.string.glass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });


        // Opens the weight screen with a flag asking it to show the plan data.
        noWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(requireActivity(), UserWeightActivity.class);
                    intent.putExtra("showPlanData", true);
                    requireActivity().startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Shows the stored unit text, "Kg" when none was saved.
        kgOrLbsButton.setText(prefs.getString("WeightKgorLb", "Kg"));

        kgOrLbsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ToKg = prefs.getString("WeightKgorLb", "Kg");

                // "kg" in any case, such as the default "Kg", switches to "lbs". Any other value,
                // including the "Lb" written from the plan, becomes "kg".
                if (ToKg.equalsIgnoreCase("kg")) {
                    prefs.edit().putString("WeightKgorLb", "lbs").apply();
                } else {

                    prefs.edit().putString("WeightKgorLb", "kg").apply();
                }
                kgOrLbsButton.setText(prefs.getString("WeightKgorLb", "Kg"));

            }
        });

        Log.d("prefsPlan", "itemval prefsPlan: " + prefs.getString("prefsPlan", ""));
        // With no saved "prefsPlan" only the prompt layout is shown. Otherwise the entry layouts
        // are hidden in favor of the final weight layout, and on the first read the plan's
        // "weight" and "tweight" seed "userWeightVal" and "targetWeight" along with the unit: "Kg"
        // when the weight text contains "kg" in any case, otherwise "Lb". Later opens show the
        // stored values, which the step buttons may have changed.
        if (prefs.getString("prefsPlan", "").equals("")) {
            noWeightLayout.setVisibility(View.VISIBLE);
        } else {

            try {

                noWeightLayout.setVisibility(View.GONE);
                weightEnterLayout.setVisibility(View.GONE);
                twEnterLayout.setVisibility(View.GONE);
                finalWeightLayout.setVisibility(View.VISIBLE);

            } catch (Exception ex) {

                ex.printStackTrace();
            }

            try {

                Log.d("prefsPlan", "itemval: " + prefs.getString("prefsPlan", ""));

                String presp = prefs.getString("prefsPlan", "");
                JSONObject presObj = new JSONObject(presp);
                if (presObj.has("weight")) {


                    if (prefs.getString("userWeightVal", "").equals("")) {

                        if (presObj.getString("weight").toLowerCase().contains("kg")) {

                            prefs.edit().putString("WeightKgorLb", "Kg").apply();
                        } else {

                            prefs.edit().putString("WeightKgorLb", "Lb").apply();
                        }

                        prefs.edit().putString("userWeightVal", presObj.getString("weight")).apply();
                        prefs.edit().putString("targetWeight", presObj.getString("tweight")).apply();


                        currentWeightText.setText(presObj.getString("weight"));


                        goalWeightText.setText(getResources().getString(R.string.goal_text) + ": " + presObj.getString("tweight"));


                    } else {


                        // Stored values take precedence over the plan once "userWeightVal" exists.
                        goalWeightText.setText(getResources().getString(R.string.goal_text) + ": " + prefs.getString("targetWeight", ""));

                        currentWeightText.setText(prefs.getString("userWeightVal", ""));
                    }


                }


            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }


        // Lowers the stored weight by 0.1. Only digits and dots are kept from the text, the number
        // is rounded to one decimal, reduced, rounded again to drop floating error, and stored
        // with the current unit. Example: "70.25 kg" gives 70.25, rounded to 70.3, minus 0.1 gives
        // 70.2, stored as "70.2" plus the unit.
        decreaseWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("prefsPlan", "decrease clicked");

                try {

                    if (!prefs.getString("userWeightVal", "").equals("")) {

                        String phrase = prefs.getString("userWeightVal", "");
                        String number = phrase.replaceAll("[^\\d.]", "");

                        Log.d("prefsPlan", " decrease number: " + number);
                        Log.d("prefsPlan", " decrease weight: " + Float.parseFloat(number));
                        Log.d("prefsPlan", " decrease weight: " + Double.parseDouble(number));

                        double dValue = Double.parseDouble(number);

                        double scale = Math.pow(10, 1);
                        double rounded = Math.round(dValue * scale) / scale;

                        double valdouble = rounded - 0.1;

                        scale = Math.pow(10, 1);
                        valdouble = Math.round(valdouble * scale) / scale;

                        // The number is not converted when the unit changes; only the suffix
                        // follows "WeightKgorLb", which is empty if it was never saved.
                        phrase = valdouble + " " + prefs.getString("WeightKgorLb", "");

                        prefs.edit().putString("userWeightVal", phrase).apply();
                        currentWeightText.setText(prefs.getString("userWeightVal", ""));

                    }


                } catch (Exception ex) {

                    ex.printStackTrace();
                }


            }
        });

        // Same steps as the decrease button with +0.1, e.g. a stored 70.2 becomes 70.3.
        increaseWeightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("prefsPlan", "increase clicked");

                try {

                    if (prefs.getString("userWeightVal", "") != "") {

                        String phrase = prefs.getString("userWeightVal", "");
                        String number = phrase.replaceAll("[^\\d.]", "");

                        double dValue = Double.parseDouble(number);

                        double scale = Math.pow(10, 1);
                        double rounded = Math.round(dValue * scale) / scale;
                        double valdouble = rounded + 0.1;

                        scale = Math.pow(10, 1);
                        valdouble = Math.round(valdouble * scale) / scale;

                        phrase = valdouble + " " + prefs.getString("WeightKgorLb", "");

                        prefs.edit().putString("userWeightVal", phrase).apply();
                        currentWeightText.setText(prefs.getString("userWeightVal", ""));

                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }


            }
        });

        try {

            String format = "EEEE";
            Locale locale = Locale.getDefault();
            DateFormat dayForm = new SimpleDateFormat(format, locale);
            Calendar calendar = Calendar.getInstance();

            Date currentDate = calendar.getTime();
            DateFormat getDateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

            // The weekday name in the default locale, then the medium-length date, joined by a
            // comma.
            String dayAndDate = dayForm.format(currentDate) + ", " + getDateInstance.format(currentDate);

            todaysDateText.setText(dayAndDate);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both counters get the bundled Roboto font; a failure to load it leaves the default font.
        try {
            walkCountText = rootView.findViewById(R.id.walkCountText);
            walkCountText.setTypeface(loadRobotoTypeface(requireContext()));

            waterLevelText = rootView.findViewById(R.id.waterLevelText);
            waterLevelText.setTypeface(loadRobotoTypeface(requireContext()));
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // The recent plans section needs a cached plan list and a "dietPlanLangs" text containing
        // the current language code, e.g. "en,fr" matches "fr"; the match is a substring check on
        // the whole text.
        if (!(prefs.getString("dietListJson", "").equals(""))) {
            if (prefs.getString("dietPlanLangs", "en").contains(prefs.getString("languageset", "en"))) {
                recentPlansLayout.setVisibility(View.VISIBLE);
            } else {
                recentPlansLayout.setVisibility(View.GONE);
            }
        } else {

            recentPlansLayout.setVisibility(View.GONE);
        }
        // These loaders run after the views they hide on failure were looked up, and each one
        // reads only cached data.
        loadRecipeHome();
        loadDietPlans();
        loadArticles();
        loadRecentVideos();

        try {
            // With no cached "jsonval" the article section is hidden and no download is started
            // from here.
            if (prefs.getString("jsonval", "").equals("")) {
                articleLayout.setVisibility(View.GONE);
            } else {

                // Articles are shown for six languages; any other language hides the section.
                if (prefs.getString("languageset", "en").equals("ar") || prefs.getString("languageset", "en").equals("en") || prefs.getString("languageset", "en").equals("ru")
                        || prefs.getString("languageset", "en").equals("fr") || prefs.getString("languageset", "en").equals("es")
                        || prefs.getString("languageset", "en").equals("pl")
                ) {
                    articleLayout.setVisibility(View.VISIBLE);
                    featureHeadLayout.setVisibility(View.VISIBLE);

                    // Articles are fetched at most once per day
                    try {

                        Date c2 = Calendar.getInstance().getTime();

                        SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String formattedDate2 = df2.format(c2);

                        // The date is saved before the request starts, so a request that fails is
                        // not retried until the next day.
                        String sharedDate2 = requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getString("articleSeed", "");
                        if (!(sharedDate2.equals(formattedDate2))) {
                            requireContext().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).edit().putString("articleSeed", formattedDate2).apply();


                            String OLUrl = requireContext().getString(R.string.app_article_url);

                            OLUrl += "" + dataManager.buildLangParams(requireActivity());

                            // For this package each non-English language adds its own appname;
                            // English adds none.
                            if (requireContext().getPackageName().equals("com.example.ketorecipes")) {

                                if (prefs.getString("languageset", "en").equals("ar")) {

                                    OLUrl += "&appname=com.example.ketorecipes_ar";

                                } else if (prefs.getString("languageset", "en").equals("ru")) {

                                    OLUrl += "&appname=com.example.ketorecipes_ru";

                                } else if (prefs.getString("languageset", "en").equals("fr")) {

                                    OLUrl += "&appname=com.example.ketorecipes_fr";

                                } else if (prefs.getString("languageset", "en").equals("es")) {

                                    OLUrl += "&appname=com.example.ketorecipes_es";

                                } else if (prefs.getString("languageset", "en").equals("pl")) {

                                    OLUrl += "&appname=com.example.ketorecipes_pl";

                                }
                            }
                            // Asks for the first page of 60 items.
                            OLUrl += "&rstream&page=1&num=60";

                            dataManager.getHttpClient().get(requireContext(), OLUrl, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    try {
                                        String response = new String(responseBody);


                                        // Stored first, then redrawn, because loadArticles reads
                                        // only the cache.
                                        prefs.edit().putString("jsonval", "" + response).apply();


                                        loadArticles();


                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    articleLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            // The recent videos section and the shared feature heading follow whether a video list
            // is cached.
            if (prefs.getString("recentVideo", "").equals("")) {
                recentVideoLayout.setVisibility(View.GONE);
            } else {
                recentVideoLayout.setVisibility(View.VISIBLE);
                featureHeadLayout.setVisibility(View.VISIBLE);
            }


        } catch (Exception ex) {

            ex.printStackTrace();
        }


        String caloriesConsumed = prefs.getString("totalCalorieAmount", "");

        if (caloriesConsumed != null) {

            if (!caloriesConsumed.equals("")) {

                try {

                    // Formats today's total with grouping separators, e.g. 12345 becomes "12,345"
                    // with English symbols.
                    int calConsumedInt = prefs.getInt("todaysTotal", 0);
                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    String formattedCalories = formatter.format(calConsumedInt);

                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                }

            }
        }


        Date c2 = Calendar.getInstance().getTime();

        Locale currentlocale = Locale.getDefault();

        SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd/MM/yyyy", currentlocale);
        String currentDate = currentDateFormat.format(c2);

        String prevDate = prefs.getString("fCurrentDate", "");

        if (!(prevDate == null) && !(prevDate.equals(""))) {

            try {
                // Both dates are parsed with the same "dd/MM/yyyy" pattern, so the difference is
                // in milliseconds, e.g. 86,400,000 for consecutive days without a clock change in
                // between.
                Date date1 = currentDateFormat.parse(prevDate);
                Date date2 = currentDateFormat.parse(currentDate);

                long diff = date2.getTime() - date1.getTime();


            } catch (ParseException ex) {
                Log.d("wefaraefw", "error " + ex.getMessage());
                ex.printStackTrace();
            }


        }


        // Adds a ripple drawable as the card's foreground so taps show feedback.
        storiesCard.setForeground(getResources().getDrawable(R.drawable.ripple));


        try {

            waterRemainderCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Opens settings through the host activity's navigator.
        settingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    ((MainActivity) requireActivity()).navigator.navigate(R.id.settingsFragment2, null);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        try {
            // The surrounding try covers only setting the listener; the navigation itself runs
            // later, at click time.
            storiesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    ((MainActivity) requireActivity()).navigator.navigate(R.id.favorite2, null);


                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            steptrackcardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Requests the Google Fit read permissions only when the last signed-in
                        // account lacks them, using request code 4097; the activity passed in
                        // receives the result.
                        signInRequested = true;
                        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(requireContext()), fitnessOptions)) {
                            GoogleSignIn.requestPermissions(requireActivity(), 4097, GoogleSignIn.getLastSignedInAccount(requireContext()), fitnessOptions);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The view returned is the one every field and helper above refers to.
        return rootView;
    }


}
