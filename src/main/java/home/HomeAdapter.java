/*
 * Builds a vertical home screen in which each row is one section, chosen by the string key at that
 * position in layoutOrder. getItemViewType returns the position itself, so onCreateViewHolder
 * reads the same key to inflate the matching layout and holder, and onBindViewHolder switches on
 * it again to call a bindX method or attach listeners inline. Most sections fill a nested
 * horizontal RecyclerView from SharedPreferences, from the ApiClient's store, or from lists pushed
 * in through the setX methods. Those setters replace layoutOrder and layoutIndexes and then
 * refresh the whole list. The water and weight row keeps its counters in SharedPreferences, so
 * taps, daily resets and later binds all read and write the same state.
 */
package home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietListActivity;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.newHome.NewHomeActivity;
import com.ixnonor.crafts.fragment.settings.SettingsActivity;
import com.ixnonor.crafts.keto_veg.KetoVegActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.others.ArticleItem;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;
import com.ixnonor.crafts.tracking_fragment.carnival.CarnivalActivity;
import com.ixnonor.ketorecipes.R;

import article.Article;
import articles.ArticlesAdapter;
import app.keto.content.CategoryItem;
import app.keto.content.DietItem;
import app.keto.content.DietPlanAdapter;
import app.keto.content.StoryItem;
import app.keto.content.RecentVideoItem;
import app.keto.content.StoryAdapter;
import app.keto.content.SupplementaryAdapter;
import app.keto.content.SupplementaryItem;
import app.attr.ApiClient;
import app.diet2.DietListItem;
import dietlist.DietListAdapter;
import favorites.FavoritesAdapter;
import recentvideo.RecentVideoAdapter;
import recommended.RecommendedAdapter;
import galralor.HomeWorkoutAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to read preferences and resources and to start most of the screens opened from row
     * clicks; inflation uses the parent ViewGroup's context instead.
     */
    Context context;
    /**
     * Passed to StoriesAdapter and SupplementaryAdapter, and used instead of context to start
     * FavoriteActivity and OnBoardingMainActivity.
     */
    Activity activity;
    /**
     * Source of the favorites list and the home category JSON, both read through its store field.
     */
    ApiClient dataStore;
    /**
     * One section key per row. Its size is the item count, and a row's position doubles as its
     * view type, so onCreateViewHolder and onBindViewHolder both index into this list. Every
     * setter replaces it, so each caller must pass the full order for all rows.
     */
    ArrayList<String> layoutOrder;
    /**
     * Parallel to layoutOrder. For an "otherCategories" row, the entry at the same position is the
     * index into superCategories that the row shows.
     */
    ArrayList<Integer> layoutIndexes;
    int startIndex = 0, endIndex = 0;
    /**
     * Not used by this adapter's own layout code; both values are forwarded to
     * SuperCategoryAdapter and HomeWorkoutAdapter.
     */
    int screenHeight, screenWidth;
    /**
     * Stays null until setLearnStories runs; bindLearnStories hides its row while this is null or
     * empty.
     */
    ArrayList<StoryItem> learnStories = null;
    /**
     * Stays null until setSupplementary runs; bindSupplementary hides its row while this is null
     * or empty.
     */
    ArrayList<SupplementaryItem> supplementaryItems = null;
    /**
     * Stays null until setStories runs; bindShorts only makes its row visible when this holds
     * items.
     */
    ArrayList<ShortsCategoryItem> stories = null;
    /**
     * Stays null until setDietPlan runs; bindDietPlan hides its row while this is null or empty.
     */
    ArrayList<DietItem> dietPlanItems = null;
    /**
     * Replaced by a new StoriesAdapter on each bind of the shorts row.
     */
    StoriesAdapter storiesAdapter = null;
    /**
     * Set by setDietPlan together with dietPlanItems and shown as the diet row's day heading.
     */
    String dietPlanTitle;
    /**
     * The preferences file named after the package, opened with mode 0 (private). The methods that
     * call context.getSharedPreferences(context.getPackageName(), 0) again reach this same file,
     * so the keys they write are visible here.
     */
    SharedPreferences prefs;
    /**
     * Indexed by the layoutIndexes entry of each "otherCategories" row; one entry supplies both
     * the row's title and its items.
     */
    ArrayList<SuperCategoryItem> superCategories;
    /**
     * Forwarded to the nested adapters that size their cards by device type.
     */
    boolean isPhone;

    /**
     * Keeps the caller's lists by reference, so the caller must not change them without telling
     * the adapter. The preferences are opened once here and reused by every bind method.
     */
    public HomeAdapter(Context con, Activity ac, ApiClient dStore, ArrayList<String> loadOrder, ArrayList<Integer> loadOrderIds, ArrayList<SuperCategoryItem> superCategoryItems, int screenWidth, int screenHeight, boolean isPhone) {
        context = con;
        activity = ac;
        dataStore = dStore;
        layoutOrder = loadOrder;
        layoutIndexes = loadOrderIds;
        superCategories = superCategoryItems;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.isPhone = isPhone;
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    /**
     * Shows the favorites in a horizontal list. When the store returns null or an empty list, the
     * row is left as inflated with no adapter set. Any exception is printed and the row stays
     * visible.
     */
    public void bindFavVideos(HomeAdapter.FavVideoViewHolder holder) {
        try {
            ArrayList<ArticleItem> favItems = dataStore.store.getFavorites();
            if (favItems != null) {
                if (favItems.size() > 0) {
                    try {
                        // Keeps up to 20 item views attached off screen so they are not rebound
                        // while scrolling back and forth, and turns on the legacy drawing cache.
                        // Every nested list in this adapter gets the same three settings before
                        // its adapter is set.
                        holder.recentFavRecycler.setItemViewCacheSize(20);
                        holder.recentFavRecycler.setDrawingCacheEnabled(true);
                        holder.recentFavRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        // Horizontal and not reversed, so the first item sits at the left edge.
                        // Every nested row in this adapter uses the same orientation.
                        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        holder.recentFavRecycler.setLayoutManager(linearLayoutManager);
                        // A fresh adapter is built on each bind, so a rebind after favorites
                        // change shows the current list.
                        FavoritesAdapter adapter = new FavoritesAdapter(context, favItems);
                        holder.recentFavRecycler.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the recommended row from up to three consecutive entries of the home category JSON
     * array. The start of the window is stored per day, so every bind on one day shows the same
     * categories. If anything throws, including malformed JSON or a null string from the store,
     * the whole recipe row is hidden.
     */
    public void bindRecommended(RecipeViewHolder holder){
        try {
            ArrayList<CategoryItem> categoryItems = new ArrayList<>();
            // Expected to hold a JSON array of objects with optional "category" and "imgurl" keys.
            // A null value makes the equals call below throw, which lands in the catch that hides
            // the row.
            String homeCategoryJson = dataStore.store.getHomeCategoryJson();
            Log.d("homeCategoryJson", "" + homeCategoryJson);
            // An empty string binds nothing and leaves the row visible with no adapter.
            if (!homeCategoryJson.equals("")) {
                JSONArray data = new JSONArray(homeCategoryJson);
                try {
                    // nextInt throws on an empty array. The inner catch then swallows the error,
                    // no new seed is stored, and the read below falls back to an earlier stored
                    // value or to its default.
                    int firstNumber = new Random().nextInt(data.length());
                    final Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    // Day-month-year text in the device locale. It changes once per calendar day,
                    // and the stored copy is compared against it to decide whether to pick a new
                    // start.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(date);
                    // a new random start category is picked once per day
                    if (!context.getSharedPreferences(context.getPackageName(), 0).getString("categoryHomeSeed", "").equals(formattedDate)) {
                        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("categoryHomeSeed", formattedDate).apply();
                        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("randomCatefory", firstNumber).apply();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The default of length / 2 applies only when no start has ever been stored. For
                // an empty array that default is 0, the check below keeps it 0, and the window
                // becomes 0..-1, so the loop adds nothing and the row gets an empty adapter.
                int initialNo = context.getSharedPreferences(context.getPackageName(), 0).getInt("randomCatefory", data.length() / 2);
                // A stored start at or past the array's end, such as one saved from a longer list,
                // falls back to the start.
                if (initialNo >= data.length()) {
                    initialNo = 0;
                }
                // Local to this method; it hides the field of the same name.
                int endIndex;
                String catgoryName = "", categoryImage = "";
                // Picks a window of three consecutive categories, start to end inclusive. With 10
                // categories a stored start of 8 gives 5..7 and a start of 7 gives 7..9. With 4 or
                // fewer categories the window is 0..2, or the whole array when it is shorter.
                if (data.length() > 4) {
                    if (initialNo > data.length() - 3) {
                        endIndex = initialNo - 1;
                        initialNo = initialNo - 3;
                    } else {
                        endIndex = initialNo + 2;
                    }
                } else {
                    initialNo = 0;
                    endIndex = Math.min(2, data.length() - 1);
                }
                int i = 0;
                // Inclusive at both ends, so a window such as 7..9 visits three entries.
                for (int j = initialNo; j <= endIndex; j++) {
                    try {
                        // An entry whose category is blank after trimming is skipped. The continue
                        // also skips the i++ below, so the list stays dense with no gaps.
                        if (data.getJSONObject(j).has("category")) {
                            catgoryName = data.getJSONObject(j).getString("category");
                            if (catgoryName.trim().equals("")) {
                                continue;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Any entry whose image URL contains "buypremium" is left out of the row.
                        if (data.getJSONObject(j).has("imgurl")) {
                            categoryImage = data.getJSONObject(j).getString("imgurl");
                            if (categoryImage.contains("buypremium")) {
                                continue;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Because i equals the list's current size at every call, add(i, ...) appends.
                    // Skipped entries shrink the row below three cards.
                    categoryItems.add(i, new CategoryItem(catgoryName, categoryImage));
                    i++;
                }
                // Reached only after the loop, so the adapter receives the finished list of
                // categories.
                holder.recipeRecycler.setItemViewCacheSize(20);
                holder.recipeRecycler.setDrawingCacheEnabled(true);
                holder.recipeRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.recipeRecycler.setLayoutManager(linearLayoutManager);
                RecommendedAdapter homeRecommendedAdapter = new RecommendedAdapter(context, categoryItems);
                holder.recipeRecycler.setAdapter(homeRecommendedAdapter);
            }

        }catch (Exception e) {
            // Covers JSON parse errors and failures while setting up the nested list.
            holder.recipeLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * startIndex is an index into superCategories that the caller takes from layoutIndexes for
     * this row. An index out of range throws, and the catch hides the row.
     */
    public void bindSuperCategory(OtherCategoriesViewHolder holder,int startIndex){
        try {
            holder.superCatRecycler.setItemViewCacheSize(20);
            holder.superCatRecycler.setDrawingCacheEnabled(true);
            holder.superCatRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.superCatRecycler.setLayoutManager(linearLayoutManager);
            // Each row gets its own adapter over that super category's items, sized with the
            // stored screen dimensions.
            SuperCategoryAdapter adapter = new SuperCategoryAdapter(context, superCategories.get(startIndex).items,dataStore,screenWidth,screenHeight,isPhone);
            holder.superCatRecycler.setAdapter(adapter);
        } catch (Exception e) {
            // Hides the row instead of leaving an empty strip.
            holder.superCatLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Builds the plans row from the "diets" array inside the "home" object of the stored diet list
     * JSON. It shows a window of up to three consecutive plans, starting from an index that is
     * re-rolled once per day. Each card gets a label picked at random on every bind. Any failure
     * hides the whole row.
     */
    public void bindRecentPlans(RecentPlansViewHolder holder) {
        ArrayList<DietListItem> dietItems = new ArrayList<>();
        try {
            // An empty string binds nothing. Visibility is then left to the coursesLayout case,
            // which hides the row when this key is empty.
            String dietListJson = prefs.getString("dietListJson", "");
            if (!dietListJson.equals("")) {
                JSONObject dataObject = new JSONObject(dietListJson);
                // A missing "home" object or "diets" array throws and hides the row.
                JSONObject homeObject = dataObject.getJSONObject("home");
                JSONArray homeArray = homeObject.getJSONArray("diets");

                int lastNumber = Math.min(homeArray.length(), 2);
                try {
                    // Throws on an empty array. The inner catch keeps the previous stored start,
                    // so the length checks below decide the window.
                    int firstNumber = new Random().nextInt(homeArray.length());
                    final Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(date);
                    if (!context.getSharedPreferences(context.getPackageName(), 0).getString("categoryPlanSeed", "").equals(formattedDate)) {
                        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("categoryPlanSeed", formattedDate).apply();
                        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("randomPlanNo", firstNumber).apply();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Falls back to the middle index only when no start was ever stored.
                int initialNo = context.getSharedPreferences(context.getPackageName(), 0).getInt("randomPlanNo", homeArray.length() / 2);
                int finalInitialNo;
                // near the end of the list the window of three plans is shifted back
                if (initialNo == homeArray.length() - 1) {
                    finalInitialNo = initialNo - 2;
                    lastNumber = finalInitialNo + 2;
                } else {
                    if (initialNo == homeArray.length() - 2) {
                        finalInitialNo = initialNo - 2;
                        lastNumber = finalInitialNo + 2;
                    } else {
                        finalInitialNo = initialNo;
                        lastNumber = finalInitialNo + 2;
                    }
                }
                // With three plans or fewer the window is always the whole array.
                if (homeArray.length() <= 3) {
                    finalInitialNo = 0;
                    lastNumber = Math.min(2, homeArray.length() - 1);
                }
                // A stored start at or beyond the array's end, left from a longer list, falls back
                // to 0..2.
                if (initialNo >= homeArray.length()) {
                    finalInitialNo = 0;
                    lastNumber = Math.min(2, homeArray.length() - 1);
                }
                int i = 0;
                // Inclusive loop over the chosen window; every index is in range because of the
                // three adjustments above.
                for (int j = finalInitialNo; j <= lastNumber; j++) {
                    String name = "",title="",backgroundImage="",detailedText="",term="",heroText="";
                    ArrayList<String> goals = new ArrayList<>();
                    // Every text field is optional and stays an empty string when its key is
                    // absent. "desc" feeds the detailed text and "description" feeds the term, as
                    // the DietListItem arguments show.
                    if (homeArray.getJSONObject(j).has("name")) {
                        name = homeArray.getJSONObject(j).getString("name");
                    }
                    if (homeArray.getJSONObject(j).has("app")) {
                        title = homeArray.getJSONObject(j).getString("app");
                    }
                    if (homeArray.getJSONObject(j).has("img")) {
                        backgroundImage = homeArray.getJSONObject(j).getString("img");
                    }
                    if (homeArray.getJSONObject(j).has("desc")) {
                        detailedText = homeArray.getJSONObject(j).getString("desc");
                    }
                    if (homeArray.getJSONObject(j).has("description")) {
                        term = homeArray.getJSONObject(j).getString("description");
                    }
                    if (homeArray.getJSONObject(j).has("quote")) {
                        heroText = homeArray.getJSONObject(j).getString("quote");
                    }
                    // Goals are copied in array order; entries are read as strings.
                    if (homeArray.getJSONObject(j).has("goals")) {
                        JSONArray goalsArray = homeArray.getJSONObject(j).getJSONArray("goals");
                        for (int k = 0; k < goalsArray.length(); k++) {
                            try {
                                goals.add(k, goalsArray.getString(k));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The label is chosen anew on every bind, so it can change each time the row
                    // scrolls back into view.
                    String finalLabel = "";
                    try {
                        Random random = new Random();
                        // Yields 0 to 5. Values 1 to 4 map to their own labels, and 0 and 5 both
                        // fall to the default, so "trending" comes up in 2 of 6 cases.
                        int labelIndex = random.nextInt(6);
                        switch (labelIndex) {
                            case 1:
                                finalLabel = context.getResources().getString(R.string.featured);
                                break;
                            case 2:
                                finalLabel = context.getResources().getString(R.string.our_favorites);
                                break;
                            case 3:
                                finalLabel = context.getResources().getString(R.string.try_something_new);
                                break;
                            case 4:
                                finalLabel = context.getResources().getString(R.string.newly_added);
                                break;
                            default:
                                finalLabel = context.getResources().getString(R.string.trending);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The plan's whole JSON object is also passed as text, so the list item
                    // carries the raw plan besides the extracted fields.
                    dietItems.add(i, new DietListItem(name, title, backgroundImage, detailedText, finalLabel, term, heroText, goals,homeArray.getJSONObject(j).toString()));
                    i++;
                }
                Log.d("dietListJson", "recyclerview");
                holder.recentPlanRv.setItemViewCacheSize(20);
                holder.recentPlanRv.setDrawingCacheEnabled(true);
                holder.recentPlanRv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.recentPlanRv.setLayoutManager(linearLayoutManager);
                // The adapter also gets the ApiClient.
                DietListAdapter adapter = new DietListAdapter(context, dietItems, dataStore);
                holder.recentPlanRv.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any JSON or view failure above hides the plans row.
            holder.recentPlansLayout.setVisibility(View.GONE);
            e.printStackTrace();

        }
    }

    /**
     * Fills the recent videos row from the "recentVideo" array inside the JSON object stored under
     * the preference of the same name. Each entry becomes one item in array order. On failure the
     * error is only printed and the row keeps whatever it showed before.
     */
    public void bindRecentVideos(RecentVideoViewHolder holder) {
        try {
            ArrayList<RecentVideoItem> recentVideoItems = new ArrayList<>();
            String recentVideoValue = "", title = "", tags = "", image_url = "";
            // An empty string skips all binding, and the row stays as inflated.
            String recentVideo = prefs.getString("recentVideo", "");
            Log.d("weafwe", "recentvideo: " + recentVideo);
            if (!recentVideo.equals("")) {
                // The stored object must have a "recentVideo" array; otherwise this throws and
                // nothing is bound.
                JSONArray recentArray = new JSONObject(recentVideo).getJSONArray("recentVideo");
                // Each of the four fields is read in its own try, so one bad value does not stop
                // the others.
                for (int i = 0; i < recentArray.length(); i++) {
                    try {
                        if (recentArray.getJSONObject(i).has("Effect_code")) {
                            recentVideoValue = recentArray.getJSONObject(i).getString("Effect_code");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (recentArray.getJSONObject(i).has("Effect_name")) {
                            title = recentArray.getJSONObject(i).getString("Effect_name");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (recentArray.getJSONObject(i).has("image_url")) {
                            image_url = recentArray.getJSONObject(i).getString("image_url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (recentArray.getJSONObject(i).has("channel")) {
                            tags = recentArray.getJSONObject(i).getString("channel");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // add(i, ...) appends because i equals the list's size at each step.
                    recentVideoItems.add(i, new RecentVideoItem(tags, title, recentVideoValue, image_url));
                }
                holder.recentVideoRecycler.setItemViewCacheSize(20);
                holder.recentVideoRecycler.setDrawingCacheEnabled(true);
                holder.recentVideoRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.recentVideoRecycler.setLayoutManager(linearLayoutManager);
                RecentVideoAdapter adapter = new RecentVideoAdapter(context, recentVideoItems);
                holder.recentVideoRecycler.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the diet plan data, its heading and the row order, then asks the whole list to
     * rebind. The other setters follow the same pattern, so whichever setter runs last decides
     * layoutOrder.
     */
    public void setDietPlan(ArrayList<DietItem> dietPlanItemsList, String dayValue, ArrayList<String> loadOrder, ArrayList<Integer> loadOrderIndexes) {
        try {
            Log.d("dietplandatas", "dietPlanTitle");
            dietPlanItems = dietPlanItemsList;
            dietPlanTitle = dayValue;
            // The order is taken from this call and not merged, so loadOrder must list every row,
            // not just the diet row.
            layoutOrder = loadOrder;
            layoutIndexes = loadOrderIndexes;
            Log.d("ewafawf", "loadOrder: " + loadOrder.size());
            // Rebinds every visible row, not only the diet row, because the positions may now map
            // to different keys.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the shorts categories and the new row order, then refreshes the whole list.
     * bindShorts reads the stored list on its next bind.
     */
    public void setStories(ArrayList<ShortsCategoryItem> storyItems, ArrayList<String> loadOrder, ArrayList<Integer> loadOrderIndexes) {
        try {
            Log.d("ewafawf", "stories");
            stories = storyItems;
            layoutOrder = loadOrder;
            layoutIndexes = loadOrderIndexes;
            Log.d("ewafawf", "loadOrder: " + loadOrder.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the learn stories and the new row order, then refreshes the whole list. The daily
     * shuffle happens at bind time, not here.
     */
    public void setLearnStories(ArrayList<StoryItem> storyItems, ArrayList<String> loadOrder, ArrayList<Integer> loadOrderIndexes) {
        try {
            Log.d("ewafawf", "stories");
            learnStories = storyItems;
            layoutOrder = loadOrder;
            layoutIndexes = loadOrderIndexes;
            Log.d("ewafawf", "loadOrder: " + loadOrder.size());
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the supplementary items and the new row order, then refreshes all rows.
     */
    public void setSupplementary(ArrayList<SupplementaryItem> supplementaryItemsList, ArrayList<String> loadOrder, ArrayList<Integer> loadOrderIndexes) {
        try {
            supplementaryItems = supplementaryItemsList;
            layoutOrder = loadOrder;
            layoutIndexes = loadOrderIndexes;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the diet plan row only when setDietPlan has supplied at least one item, and hides it
     * otherwise. Any exception is printed without changing the row's visibility.
     */
    public void bindDietPlan(DietPlanViewHolder holder) {
        try {
            if (dietPlanItems != null && dietPlanItems.size() > 0) {
                Log.d("dietplandatas", "size: "+dietPlanItems.size());
                holder.dietLayout.setVisibility(View.VISIBLE);
                holder.dietDayText.setText(dietPlanTitle);
                // Reads as the "your plan" text, a spaced dash, then the stored dietNameSelected.
                // The name part is empty when no name is stored.
                holder.dietNameText.setText(""+context.getResources().getString(R.string.your_plan)+" - "+prefs.getString("dietNameSelected",""));
                holder.dietRecycler.setItemViewCacheSize(20);
                holder.dietRecycler.setDrawingCacheEnabled(true);
                holder.dietRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.dietRecycler.setLayoutManager(linearLayoutManager);
                // The "fromtracking" string is handed to DietPlanAdapter unchanged.
                DietPlanAdapter dietPlanAdapter = new DietPlanAdapter(context, dietPlanItems,"fromtracking");
                holder.dietRecycler.setAdapter(dietPlanAdapter);

            }
            else
            {
                Log.d("dietplandatas", "empty");
                // Hidden rather than left empty, so the row takes no space until plan items
                // arrive.
                holder.dietLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the workouts row only when the stored workouts JSON is neither empty nor the text
     * "[]". The check compares strings and does not parse the JSON.
     */
    public void bindExercises(ExerciseViewHolder holder) {
        try {
            if (!prefs.getString("homeWorkoutsjsonval", "").equals("")&&!prefs.getString("homeWorkoutsjsonval", "").equals("[]")) {
                holder.exerciseLayout.setVisibility(View.VISIBLE);
                holder.exerciseRecycler.setItemViewCacheSize(20);
                holder.exerciseRecycler.setDrawingCacheEnabled(true);
                holder.exerciseRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.exerciseRecycler.setLayoutManager(linearLayoutManager);
                // No list is passed here; the adapter gets only the screen size and the isPhone
                // flag.
                HomeWorkoutAdapter homeWorkoutAdapter = new HomeWorkoutAdapter(context,screenHeight,screenWidth,isPhone);
                holder.exerciseRecycler.setAdapter(homeWorkoutAdapter);
            } else {
                holder.exerciseLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the shorts row and its heading visible and attaches a fresh StoriesAdapter when
     * categories are present. When the list is null or empty, the row is left as inflated.
     */
    public void bindShorts(HomeAdapter.ShortsViewHolder holder) {
        try {

            if (stories != null && stories.size() > 0) {
                holder.shortsLayout.setVisibility(View.VISIBLE);
                holder.shortsHeadText.setVisibility(View.VISIBLE);
                holder.shortsRecycler.setItemViewCacheSize(20);
                holder.shortsRecycler.setDrawingCacheEnabled(true);
                holder.shortsRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.shortsRecycler.setLayoutManager(linearLayoutManager);
                // The activity is passed along with the context. The new adapter replaces the one
                // kept in the field.
                storiesAdapter = new StoriesAdapter(activity, context, stories);
                holder.shortsRecycler.setAdapter(storiesAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the learn stories row in a day-stable shuffled order and hides both the row and its
     * heading when there are no stories.
     */
    public void bindLearnStories(HomeAdapter.StoriesViewHolder holder) {
        try {
            if (learnStories != null && learnStories.size() > 0) {
                holder.storiesLayout.setVisibility(View.VISIBLE);
                holder.storiesHeadText.setVisibility(View.VISIBLE);
                // A copy is shuffled, seeded with the day of the month, so the order stays the
                // same for a whole day however often the row is bound.
                ArrayList<StoryItem> dayStories = new ArrayList<>(learnStories);
                // java.util.Random with a fixed seed gives the same permutation for a list of the
                // same size. The same day number in another month therefore gives the same order
                // for an unchanged list, and learnStories itself is never reordered.
                Collections.shuffle(dayStories, new Random(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
                holder.storiesRecycler.setItemViewCacheSize(20);
                holder.storiesRecycler.setDrawingCacheEnabled(true);
                holder.storiesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.storiesRecycler.setLayoutManager(linearLayoutManager);
                StoryAdapter storyAdapter = new StoryAdapter(context, dayStories);
                holder.storiesRecycler.setAdapter(storyAdapter);
            } else {
                holder.storiesLayout.setVisibility(View.GONE);
                holder.storiesHeadText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the supplementary row with a fresh adapter when items exist and hides it otherwise.
     */
    public void bindSupplementary(HomeAdapter.SupplementaryViewHolder holder) {
        try {
            if (supplementaryItems != null && supplementaryItems.size() > 0) {
                holder.supplementaryLayout.setVisibility(View.VISIBLE);
                holder.supplementaryRecycler.setItemViewCacheSize(20);
                holder.supplementaryRecycler.setDrawingCacheEnabled(true);
                holder.supplementaryRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.supplementaryRecycler.setLayoutManager(linearLayoutManager);
                // Receives the activity as well as the context.
                SupplementaryAdapter supplementaryAdapter = new SupplementaryAdapter(context, activity, supplementaryItems);
                holder.supplementaryRecycler.setAdapter(supplementaryAdapter);
            } else {
                holder.supplementaryLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rows come only from layoutOrder. The data lists do not affect the count; they only decide
     * whether a row shows content or is hidden.
     */
    @Override
    public int getItemCount() {
        return layoutOrder.size();
    }

    /**
     * Every position is its own view type, so a holder built for one row is not reused for a
     * different row. onCreateViewHolder relies on this to recover the position and read the row's
     * key.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Dispatches on the row's key. Each case casts the holder to the type that onCreateViewHolder
     * made for that key and prints any failure instead of crashing the list. A key with no case
     * binds nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder dataObjectHolder, int position) {
        switch (layoutOrder.get(position)) {
            case "exerciseLayout":
                try {
                    ExerciseViewHolder exerciseViewHolder = (ExerciseViewHolder) dataObjectHolder;
                    bindExercises(exerciseViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "articlesLayout":
                try {
                    ArticlesViewHolder articlesViewHolder = (ArticlesViewHolder) dataObjectHolder;
                    bindArticles(articlesViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Only the cast happens; no data is set, so this row shows its layout as inflated.
            case "featureHead":
                try {
                    FeatureHeadViewHolder featureHeadViewHolder = (FeatureHeadViewHolder) dataObjectHolder;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Binds the weight and water tracker. The weight half shows either a prompt or the
            // stored current and goal weights with +/- buttons. The water half shows nine glass
            // images whose fill state, daily count and 30-glass cap live in SharedPreferences
            // under "currentGlassDrink" and "currentDrinkAmount".
            case "waterAndWeight":
                try {
                    WaterViewHolder waterViewHolder = (WaterViewHolder) dataObjectHolder;
                    // With no stored plan, only the prompt layout is shown; tapping it opens the
                    // weight screen. Otherwise the weight layout replaces the prompt.
                    if (prefs.getString("prefsPlan", "").equals("")) {
                        waterViewHolder.noWeightLayout.setVisibility(View.VISIBLE);
                        waterViewHolder.finalWeightLayout.setVisibility(View.GONE);
                    } else {
                        waterViewHolder.noWeightLayout.setVisibility(View.GONE);
                        waterViewHolder.finalWeightLayout.setVisibility(View.VISIBLE);
                        // The plan is JSON with "weight" and "tweight" text values such as "70
                        // kg".
                        JSONObject weightObject = new JSONObject(prefs.getString("prefsPlan",""));
                        if (weightObject.has("weight")) {
                            // The first bind after a plan exists copies the plan's weight, goal
                            // and unit into their own keys. Later binds read those keys instead,
                            // so +/- edits survive rebinds and are not reset from the plan.
                            if (prefs.getString("userWeightVal", "").equals("")) {
                                // The match ignores case, so "70 KG" and "70 kg" both set the unit
                                // to "Kg". Any weight text without "kg" is treated as pounds.
                                if (weightObject.getString("weight").toLowerCase().contains("kg")) {
                                    prefs.edit().putString("WeightKgorLb", "Kg").apply();
                                } else {
                                    prefs.edit().putString("WeightKgorLb", "Lb").apply();
                                }
                                prefs.edit().putString("userWeightVal", weightObject.getString("weight")).apply();
                                prefs.edit().putString("targetWeight", weightObject.getString("tweight")).apply();
                                waterViewHolder.currentWeightText.setText(weightObject.getString("weight"));
                                waterViewHolder.goalWeightText.setText(context.getResources().getString(R.string.goal_text)+": "+weightObject.getString("tweight"));
                            }
                            else{
                                // Shows the values saved earlier, including any +/- changes.
                                waterViewHolder.goalWeightText.setText(context.getResources().getString(R.string.goal_text)+": "+prefs.getString("targetWeight",""));
                                waterViewHolder.currentWeightText.setText(prefs.getString("userWeightVal",""));
                            }
                        }
                    }
                    // Lowers the stored weight by 0.1 and shows the result. Nothing happens before
                    // a weight has been stored.
                    waterViewHolder.decreaseWeightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("prefsPlan", "decrease" + " clicked");
                            try {
                                if (!prefs.getString("userWeightVal", "").equals("")) {
                                    String input = prefs.getString("userWeightVal", "");
                                    // Keeps only digits and dots, so "70 kg" becomes "70". Text
                                    // with two dots fails to parse, and the catch below leaves the
                                    // weight unchanged.
                                    String number = input.replaceAll("[^\\d.]", "");
                                    Log.d("prefsPlan", " decrease number: " + number);
                                    Log.d("prefsPlan", " decrease weight: " + Float.parseFloat(number));
                                    Log.d("prefsPlan", " decrease weight: " + Double.parseDouble(number));
                                    double weight = Double.parseDouble(number);
                                    // 10 means one decimal place: values are scaled by 10,
                                    // rounded, and scaled back.
                                    int precision = 1 * 10;
                                    weight = (double) Math.round(weight * precision) / precision;
                                    // The second rounding removes binary floating point error, so
                                    // 70.0 minus 0.1 is shown as 69.9 and not as a long fraction.
                                    double weightNew = (weight) - 0.1;
                                    weightNew = (double) Math.round(weightNew * precision) / precision;
                                    // The stored unit is appended, so "70 kg" becomes "69.9 Kg"
                                    // after one tap.
                                    String finalWeight = weightNew + " " + prefs.getString("WeightKgorLb", "");
                                    prefs.edit().putString("userWeightVal", finalWeight).apply();
                                    waterViewHolder.currentWeightText.setText(prefs.getString("userWeightVal", ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    waterViewHolder.increaseWeightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("prefsPlan", "increase" + " clicked");
                            try {
                                if ((prefs.getString("userWeightVal", "") == "") == false) {
                                    // Same digit-and-dot stripping as the decrease button. A
                                    // stored "69.9 Kg" parses to 69.9.
                                    double weightPrev = Double.parseDouble(prefs.getString("userWeightVal", "").replaceAll("[^\\d.]", ""));
                                    int precision = 1 * 10;
                                    weightPrev = (double) Math.round(weightPrev * precision) / precision;
                                    // After rounding, 69.9 plus 0.1 becomes 70.0, which is stored
                                    // as "70.0 Kg" because a double prints with its decimal part.
                                    double weightNew = (weightPrev) + 0.1;
                                    weightNew = (double) Math.round(weightNew * precision) / precision;
                                    String finalWeight = weightNew + " " + prefs.getString("WeightKgorLb", "");
                                    prefs.edit().putString("userWeightVal", finalWeight).apply();
                                    waterViewHolder.currentWeightText.setText(prefs.getString("userWeightVal", ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The weight screen is asked to show the plan data.
                    waterViewHolder.noWeightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent openWeight = new Intent(context, UserWeightActivity.class);
                                openWeight.putExtra("showPlanData",true);
                                context.startActivity(openWeight);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Day-month-year text in the device locale. The reset below therefore runs on
                    // the first bind after the date text changes, not at midnight itself.
                    final Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                    String formattedDate = df.format(date);
                    // the water counter is reset once per day
                    if (!prefs.getString("waterClear", "").equals(formattedDate)) {
                        // Clears the glass count, the drink amount and the waterMax flag together,
                        // so the first tap on the new day starts filling from glass 1.
                        prefs.edit().putString("waterClear", formattedDate).apply();
                        prefs.edit().putInt("currentGlassDrink", 0).apply();
                        prefs.edit().putInt("currentDrinkAmount", 0).apply();
                        prefs.edit().putBoolean("waterMax",false).apply();
                        waterViewHolder.currentWaterText.setText("0 "+context.getResources().getString(R.string.glass));
                    }
                    // Shows the stored drink amount, or 0, followed by the glass label.
                    if(prefs.getInt("currentDrinkAmount",0)!=0) {
                        if (prefs.getInt("currentDrinkAmount",0)  == 1)
                            waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0) + " " + context.getResources().getString(R.string.glass));
                        else
                            waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0) + " " + context.getResources().getString(R.string.glass));

                    }
                    else{
                        waterViewHolder.currentWaterText.setText("0 "+context.getResources().getString(R.string.glass));
                    }
                    // Restores the glass images from the stored count on every bind. Above eight
                    // glasses, glasses 1 to 8 are filled and the ninth shows the plus image. A
                    // count of 12 therefore shows eight full glasses, the plus glass and "12" in
                    // the text.
                    if (prefs.getInt("currentGlassDrink", 0) >= 1) {
                        if (prefs.getInt("currentGlassDrink", 0) >= 9)
                        {
                            // The ninth glass keeps the plus image above nine glasses, since taps
                            // on it add further glasses past the ninth.
                            fillGlasses(1,8,waterViewHolder);
                            waterViewHolder.glassNine.setImageResource(R.drawable.img_glass_plus);
                        }
                        else
                            fillGlasses(1,prefs.getInt("currentGlassDrink", 0),waterViewHolder);

                    }
                    // Glasses one to eight share one toggle rule. Tapping glass n when the count
                    // is at least n empties every glass from the current count down to n and
                    // stores n - 1. Otherwise it fills from count + 1 up to n and stores n. The
                    // drink amount always mirrors the count, one per glass.
                    waterViewHolder.glassOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(prefs.getInt("currentGlassDrink", 0)>=1)
                            {
                                // From a count of 5, this animates glasses 5, 4, 3, 2 and 1 to
                                // empty, and the count becomes 0.
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),1,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 0).apply();
                                prefs.edit().putInt("currentDrinkAmount",0).apply();
                            }
                            else {
                                // Glass one is filled alone, and the count becomes 1.
                                fillGlasses(1,1,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 1).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*1).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass two follows the shared toggle rule with n = 2.
                    waterViewHolder.glassTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // From a count of 7, a tap here empties glasses 7 down to 2 and stores
                            // 1.
                            if(prefs.getInt("currentGlassDrink", 0)>=2)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),2,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 1).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*1).apply();
                            }
                            else {
                                // From a count of 0, which the daily reset stores, this fills
                                // glasses 1 and 2 and stores 2.
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,2,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 2).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*2).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass three follows the same toggle rule with n = 3.
                    waterViewHolder.glassThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(prefs.getInt("currentGlassDrink", 0)>=3)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),3,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 2).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*2).apply();
                            }
                            else {
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,3,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 3).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*3).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass four follows the shared rule. From a count of 7, a tap empties glasses
                    // 7, 6, 5 and 4 and stores 3.
                    waterViewHolder.glassFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(prefs.getInt("currentGlassDrink", 0)>=4)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),4,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 3).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*3).apply();
                            }
                            else {
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,4,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 4).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*4).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass five follows the shared rule. From a count of 2, a tap fills glasses
                    // 3, 4 and 5 and stores 5.
                    waterViewHolder.glassFive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(prefs.getInt("currentGlassDrink", 0)>=5)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),5,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 4).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*4).apply();
                            }
                            else {
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,5,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 5).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*5).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass six follows the shared rule with n = 6.
                    waterViewHolder.glassSix.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(prefs.getInt("currentGlassDrink", 0)>=6)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),6,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 5).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*5).apply();
                            }
                            else {
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,6,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 6).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*6).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass seven follows the shared rule with n = 7.
                    waterViewHolder.glassSeven.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(prefs.getInt("currentGlassDrink", 0)>=7)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),7,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 6).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*6).apply();
                            }
                            else {
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,7,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 7).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*7).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Glass eight follows the shared rule with n = 8.
                    waterViewHolder.glassEight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With a count above nine, for example 12, emptyGlasses(12, 8) steps
                            // through 12 down to 8, but only 9 and 8 change image. The count then
                            // becomes 7.
                            if(prefs.getInt("currentGlassDrink", 0)>=8)
                            {
                                emptyGlasses(prefs.getInt("currentGlassDrink", 1),8,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 7).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*7).apply();
                            }
                            else {
                                fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,8,waterViewHolder);
                                prefs.edit().putInt("currentGlassDrink", 8).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*8).apply();
                            }
                            try {
                                if(prefs.getInt("currentDrinkAmount",0)==1)
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                else
                                    waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The ninth glass adds glasses instead of toggling. Below nine it jumps the
                    // count to 9, and from nine onward each tap adds one, up to 30. At 30 or more
                    // it shows a warning and briefly disables itself.
                    waterViewHolder.glassNine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Caps the daily count at 30 glasses; a tap at 29 still adds one and
                            // reaches 30.
                            if(prefs.getInt("currentGlassDrink", 0)<30)
                            {
                                // From a count of 4, the else branch fills glasses 5 through 9 and
                                // stores 9. From 9 a tap stores 10, and from 20 it stores 21.
                                int prevLevel = prefs.getInt("currentGlassDrink", 0);
                                int glassDrunk;
                                if(prevLevel>=9)
                                {
                                    glassDrunk = prefs.getInt("currentGlassDrink", 0) +1;
                                }
                                else {
                                    // Above nine, lower glasses are not redrawn because they are
                                    // already full.
                                    glassDrunk = 9;
                                    fillGlasses(prefs.getInt("currentGlassDrink", 1) + 1,glassDrunk,waterViewHolder);
                                }

                                try {
                                    // The fill animation plays on the ninth glass for every
                                    // accepted tap, even when no lower glass changes.
                                    waterViewHolder.glassNine.setImageResource(R.drawable.filling_animation);
                                    ((AnimationDrawable) waterViewHolder.glassNine.getDrawable()).start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The Handler is created on the click's thread, the UI thread, so
                                // the delayed image swap runs there too.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                            waterViewHolder.glassNine.setImageResource(R.drawable.img_glass_plus);
                                    }
                                }, 350);
                                // Saved once the animation has started; the delayed task only
                                // swaps the image and does not touch the count.
                                prefs.edit().putInt("currentGlassDrink", glassDrunk).apply();
                                prefs.edit().putInt("currentDrinkAmount",1*glassDrunk).apply();
                                try {
                                    if(prefs.getInt("currentDrinkAmount",0)==1)
                                        waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));
                                    else
                                        waterViewHolder.currentWaterText.setText(prefs.getInt("currentDrinkAmount",0)+" "+context.getResources().getString(R.string.glass));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // Blocks further taps on the ninth glass for 2100 ms so that
                                // repeated taps at the cap do not stack warnings.
                                try {
                                    waterViewHolder.glassNine.setEnabled(false);
                                    waterViewHolder.glassNine.setClickable(false);
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            waterViewHolder.glassNine.setEnabled(true);
                                            waterViewHolder.glassNine.setClickable(true);
                                        }
                                    }, 2100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Shown once per blocked tap; the count stays at its stored
                                    // value.
                                    Toast.makeText(context, context.getResources().getString(R.string.water_warning), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Sets the carnival card's subtitle and opens the carnival screen when the card is
            // tapped.
            case "carnival":
                try {
                    CarnivalViewHolder carnivalViewHolder = (CarnivalViewHolder) dataObjectHolder;
                    // Appends two spaces and a right arrow (U+2192) to the localized "explore"
                    // text.
                    carnivalViewHolder.carnivalSubText.setText(context.getResources().getString(R.string.explore)+"  \u2192");
                    carnivalViewHolder.carnivalCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent openCarnival = new Intent(context, CarnivalActivity.class);
                                context.startActivity(openCarnival);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Binds the premium and shortcuts row. It shows the upgrade banner only to users
            // without any purchase flag, counts favorites, decides which shortcut cards appear and
            // wires each card to its screen.
            case "homePremiumLayout":
                try {
                    PremiumViewHolder premiumViewHolder = (PremiumViewHolder) dataObjectHolder;
                    // The banner is hidden as soon as any one of the three purchase flags is true,
                    // and shown only when all three are false.
                    if(!(prefs.getBoolean("purchased",false)==false&&
                            prefs.getBoolean("monthlySubscribed",false)==false&&
                            prefs.getBoolean("sixMonthSubscribed",false)==false))
                    {
                        premiumViewHolder.premiumLayout.setVisibility(View.GONE);
                    }
                    else{
                        premiumViewHolder.premiumLayout.setVisibility(View.VISIBLE);
                    }
                    // The head text is replaced only for the English language setting; other
                    // languages keep the layout's own text.
                    if(prefs.getString("languageset","en").equals("en")){
                        premiumViewHolder.headText.setText(context.getResources().getString(R.string.upgrade_to_premium));
                    }
                    try {
                        // A null or empty favorites list both show "0" with the favorites label.
                        ArrayList<ArticleItem> favItems = dataStore.store.getFavorites();
                        if (favItems != null) {
                            if (favItems.size() > 0) {
                                // For 4 favorites this shows "4" followed by the localized
                                // favorites text.
                                String size_text = "" + favItems.size();
                                premiumViewHolder.favCountText.setText(size_text + " " + context.getResources().getString(R.string.favorites));
                            }
                            else
                            {
                                premiumViewHolder.favCountText.setText("0 " + context.getResources().getString(R.string.favorites));
                            }
                        }
                        else
                        {
                            premiumViewHolder.favCountText.setText("0 " +  context.getResources().getString(R.string.favorites));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (prefs.getString("languageset", "en").equals("en")) {
                            if (prefs.getString("currentDietPlan", "").equals("")) {
                                premiumViewHolder.dietCard.setVisibility(View.VISIBLE);
                            } else {
                                premiumViewHolder.dietCard.setVisibility(View.GONE);
                            }
                        }
                        else {
                            premiumViewHolder.dietCard.setVisibility(View.GONE);
                        }
                        if (prefs.getString("currentDietPlan", "").equals("")) {
                            premiumViewHolder.dietCard.setVisibility(View.VISIBLE);
                        }
                        else{
                            premiumViewHolder.dietCard.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        // The vegetarian card is hidden when the app runs under the vegetarian
                        // package name, and shown for every other package.
                        if (context.getPackageName().equals("ketorecipes.vegetarian")) {
                            premiumViewHolder.vegCard.setVisibility(View.GONE);
                        }
                        else{
                            premiumViewHolder.vegCard.setVisibility(View.VISIBLE);
                        }
                        // Analytics logging and navigation sit in separate try blocks, so a
                        // logging failure still opens the community screen.
                        premiumViewHolder.communityCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The event carries the current language code and the package
                                    // name.
                                    Bundle params = new Bundle();
                                    params.putString("language", context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en"));
                                    params.putString("app_id", context.getPackageName());
                                    FirebaseAnalytics.getInstance(context).logEvent("CommunityCardClickedHome", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Intent openCommunitySearch = new Intent(context, CommunityActivity.class);
                                    context.startActivity(openCommunitySearch);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Opens the vegetarian recipes screen.
                        premiumViewHolder.vegCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent openVeg = new Intent(context, KetoVegActivity.class);
                                    // The extra is the package name with "_veg" appended.
                                    openVeg.putExtra("appName",context.getPackageName()+"_veg");
                                    context.startActivity(openVeg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Opens the diet list screen.
                        premiumViewHolder.dietCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent openDiet = new Intent(context, DietListActivity.class);
                                    context.startActivity(openDiet);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Logs a "newHomeClicked" event with the language code, then opens
                        // NewHomeActivity.
                        premiumViewHolder.recipeCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("language", context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(context).logEvent("newHomeClicked", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Intent openRecipeFragment = new Intent(context, NewHomeActivity.class);
                                    context.startActivity(openRecipeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Despite its name, this card logs a favorites event and opens the
                        // favorites screen.
                        premiumViewHolder.storiesCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("language", context.getSharedPreferences(context.getPackageName(), 0).getString("languageset", "en"));
                                    FirebaseAnalytics.getInstance(context).logEvent("FavCardclicked", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Started from the activity rather than the context.
                                    Intent openFavorites = new Intent(activity, FavoriteActivity.class);
                                    activity.startActivity(openFavorites);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Tapping the banner opens the onboarding screen, which is also started
                        // from the activity.
                        premiumViewHolder.premiumLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent openPremium = new Intent(activity, OnBoardingMainActivity.class);
                                    // Lets the opened screen know the launch came from this card.
                                    openPremium.putExtra("fromCardView","fromCardView");
                                    activity.startActivity(openPremium);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fills the recent videos row from the stored recent video JSON.
            case "recentVideoLayout":
                try {
                    RecentVideoViewHolder recentVideoViewHolder = (RecentVideoViewHolder) dataObjectHolder;
                    bindRecentVideos(recentVideoViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows or hides the diet plan row depending on the items set by setDietPlan.
            case "homeDietLayout":
                try {
                    Log.d("dietplandatas", "top");
                    DietPlanViewHolder dietPlanViewHolder = (DietPlanViewHolder) dataObjectHolder;
                    bindDietPlan(dietPlanViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows or hides the supplementary row depending on setSupplementary's items.
            case "supplementaryDiet":
                try {
                    SupplementaryViewHolder supplementaryViewHolder = (SupplementaryViewHolder) dataObjectHolder;
                    bindSupplementary(supplementaryViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fills the shorts row when setStories has supplied categories.
            case "shortsCategories":
                try {
                    ShortsViewHolder shortsViewHolder = (ShortsViewHolder) dataObjectHolder;
                    bindShorts(shortsViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fills the learn stories row with its daily shuffle.
            case "LearnStories":
                try {
                    StoriesViewHolder storiesViewHolder = (StoriesViewHolder) dataObjectHolder;
                    bindLearnStories(storiesViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Decides the plans row's visibility before binding. bindRecentPlans still runs when
            // the row is hidden, and it can hide the row again on a parse failure.
            case "coursesLayout":
                try {
                    RecentPlansViewHolder recentViewHolder = (RecentPlansViewHolder) dataObjectHolder;
                    // The language test is a substring check on the stored dietPlanLangs text.
                    // With nothing stored, the default "en" matches the default language "en".
                    if (!prefs.getString("dietListJson", "").equals("") && prefs.getString("dietPlanLangs", "en").contains(prefs.getString("languageset", "en"))) {
                        recentViewHolder.recentPlansLayout.setVisibility(View.VISIBLE);
                    } else {
                        recentViewHolder.recentPlansLayout.setVisibility(View.GONE);
                    }
                    // Runs after the visibility choice, so its catch can still hide a row that was
                    // made visible here.
                    bindRecentPlans(recentViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Binds the recommended categories and makes the whole row open NewHomeActivity when
            // tapped.
            case "recommendedLayout":
                try {
                    RecipeViewHolder recipeViewHolder = (RecipeViewHolder) dataObjectHolder;
                    bindRecommended(recipeViewHolder);
                    // Set after binding, so the listener is attached even when bindRecommended hid
                    // the row.
                    recipeViewHolder.recipeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent openNewHome = new Intent(context, NewHomeActivity.class);
                                context.startActivity(openNewHome);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // One holder type serves every "otherCategories" row. The row's layoutIndexes entry
            // chooses which super category fills it.
            case "otherCategories":
                try {
                    OtherCategoriesViewHolder superCategoryViewHolder = (OtherCategoriesViewHolder) dataObjectHolder;
                    try {
                        // With no super categories, the row is hidden instead of showing an empty
                        // strip.
                        if (superCategories != null && superCategories.size() > 0) {
                            // For example, if position 5 holds "otherCategories" and layoutIndexes
                            // has 2 at position 5, the third super category supplies both the
                            // title and the list.
                            superCategoryViewHolder.categoryNameText.setText(superCategories.get(layoutIndexes.get(position)).getName());
                            bindSuperCategory(superCategoryViewHolder,layoutIndexes.get(position));
                        }
                        else {
                            superCategoryViewHolder.superCatLayout.setVisibility(View.GONE);
                        }

                    }
                    catch (Exception e)
                    {
                        // An out-of-range index or a null layoutIndexes lands here and hides the
                        // row.
                        superCategoryViewHolder.superCatLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Fills the favorites row from the store.
            case "favVideoLayout":
                try {
                    FavVideoViewHolder favViewHolder = (FavVideoViewHolder) dataObjectHolder;
                    bindFavVideos(favViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The settings card always opens SettingsActivity. The search card is shown only for
            // English and opens the search screen.
            case "SettingsLayout":
                try {
                    SettingsViewHolder settingsViewHolder = (SettingsViewHolder) dataObjectHolder;
                    settingsViewHolder.settingsCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent openSettings = new Intent(context, SettingsActivity.class);
                                context.startActivity(openSettings);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Visibility follows the stored language code, which defaults to "en".
                    if (prefs.getString("languageset", "en").equals("en"))
                        settingsViewHolder.searchCard.setVisibility(View.VISIBLE);
                    else
                        settingsViewHolder.searchCard.setVisibility(View.GONE);
                    settingsViewHolder.searchCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent openSearch = new Intent(context, SecondMainActivity.class);
                                // Asks SecondMainActivity to open on its search fragment.
                                openSearch.putExtra("searchFragment", true);
                                context.startActivity(openSearch);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Plays the empty animation on glasses from startIndex down to endIndex inclusive. Indices
     * outside 1..9 change nothing, and startIndex below endIndex runs no steps. emptyGlasses(4, 2)
     * animates glasses 4, 3 and 2.
     */
    public void emptyGlasses(int startIndex,int endIndex,WaterViewHolder holder) {
        for (int i = startIndex; i >= endIndex; i--)
        {
            // Each glass gets a fresh copy of the animation drawable, which is cast and started
            // right away. The cast expects the resource to inflate to an AnimationDrawable.
            if(i==1) {
                holder.glassOne.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassOne.getDrawable()).start();
            }
            else if(i==2) {
                holder.glassTwo.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassTwo.getDrawable()).start();
            }
            else if(i==3) {
                holder.glassThree.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassThree.getDrawable()).start();
            }
            else if(i==4) {
                holder.glassFour.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassFour.getDrawable()).start();
            }
            else if(i==5) {
                holder.glassFive.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassFive.getDrawable()).start();
            }
            else if(i==6) {
                holder.glassSix.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassSix.getDrawable()).start();
            }
            else if(i==7) {
                holder.glassSeven.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassSeven.getDrawable()).start();
            }
            else if(i==8) {
                holder.glassEight.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassEight.getDrawable()).start();
            }
            else if(i==9) {
                holder.glassNine.setImageResource(R.drawable.water_empty_animation);
                ((AnimationDrawable) holder.glassNine.getDrawable()).start();
            }
        }
    }

    /**
     * Plays the fill animation on glasses from startIndex up to endIndex inclusive, with indices
     * outside 1..9 ignored. fillGlasses(3, 5) animates glasses 3, 4 and 5, while fillGlasses(6, 5)
     * does nothing.
     */
    public void fillGlasses(int startIndex,int endIndex,WaterViewHolder holder) {
        for (int i = startIndex; i<= endIndex; i++)
        {
            if(i==1) {
                holder.glassOne.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassOne.getDrawable()).start();
            }
            else if(i==2) {
                holder.glassTwo.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassTwo.getDrawable()).start();
            }
            else if(i==3) {
                holder.glassThree.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassThree.getDrawable()).start();
            }
            else if(i==4) {
                holder.glassFour.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassFour.getDrawable()).start();
            }
            else if(i==5) {
                holder.glassFive.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassFive.getDrawable()).start();
            }
            else if(i==6) {
                holder.glassSix.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassSix.getDrawable()).start();
            }
            else if(i==7) {
                holder.glassSeven.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassSeven.getDrawable()).start();
            }
            else if(i==8) {
                holder.glassEight.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassEight.getDrawable()).start();
            }
            else if(i==9) {
                holder.glassNine.setImageResource(R.drawable.filling_animation);
                ((AnimationDrawable) holder.glassNine.getDrawable()).start();
            }
        }
    }

    /**
     * Fills the articles row with three articles from the middle of the stored article array. Each
     * card gets a random label and a premium flag derived from purchase state, a free click
     * allowance and a purchase date. With four or fewer articles, or any failure, nothing is
     * bound.
     */
    public void bindArticles(ArticlesViewHolder articlesViewHolder) {
        try {
            JSONArray dataList;
            String allArticles = prefs.getString("jsonval", "");
            // An empty string leaves the row as inflated.
            if (!allArticles.equals(""))
            {
                dataList = new JSONArray(allArticles);
                // More than three entries guarantees that the index length + 1 below stays in
                // range. With 4 entries, half is 2 and the indices read are 1, 2 and 3.
                if(dataList.length()>3)
                {
                    // Despite its name, this holds half the array size: for 10 entries it is 5, so
                    // entries 4, 5 and 6 are read.
                    int length = dataList.length()/2;
                    JSONObject data;
                    ArrayList<Article> articleItems = new ArrayList<>();
                    // Five labels; each card picks one independently, so labels can repeat within
                    // the row and change on every rebind.
                    ArrayList<String> labels = new ArrayList<>();
                    labels.add(context.getResources().getString(R.string.newly_added));
                    labels.add(context.getResources().getString(R.string.discover_article));
                    labels.add(context.getResources().getString(R.string.trending_now));
                    labels.add(context.getResources().getString(R.string.popular_near_view));
                    labels.add(context.getResources().getString(R.string.more_button));
                    // the three articles around the middle of the list
                    for (int i = 0; i < 3; i++) {
                        // i = 0, 1 and 2 read the entries just before, at and just after the half
                        // index.
                        if(i==0)
                            data = dataList.getJSONObject(length-1);
                        else if(i==1)
                            data = dataList.getJSONObject(length);
                        else
                            data = dataList.getJSONObject(length+1);
                        String label="";
                        try {
                            Random random = new Random();
                            // Uniform over 0 to 4, matching the five labels.
                            int r = random.nextInt(labels.size());
                            label = labels.get(r);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        String title = "";
                        int id = 0;
                        String img = "";
                        String description = "";
                        try {
                            if (data.has("id")) {
                                id = data.getInt("id");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (data.has("Title")) {
                                title = data.getString("Title");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (data.has("img")) {
                                // Only the first image of the "img" array is used.
                                img = data.getJSONArray("img").getString(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The key is read as "decsription", and only the first element of that
                            // array is kept.
                            if (data.has("decsription")) {
                                description = data.getJSONArray("decsription").getString(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Starts true when any of the three purchase flags is set; the two checks
                        // below can only raise it to true.
                        boolean premium = (prefs.getBoolean("purchased", false) == true || prefs.getBoolean("monthlySubscribed", false) == true || prefs.getBoolean("sixMonthSubscribed", false) == true);
                        try {
                            // Fewer than two stored article clicks also mark every card as
                            // premium.
                            if(prefs.getInt("articleClickNumber",0)<2)
                                premium = true;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            // Expected in "yyyy-MM-dd HH:mm:ss" form. Text that does not parse
                            // throws, and the catch leaves the flag as it was.
                            String priorDate = prefs.getString("articlePurchaseDate","");

                            if(!priorDate.equals(""))
                            {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                Date lastDate = simpleDateFormat.parse(priorDate);
                                // A null parse result is measured from zero, which gives an
                                // elapsed time far beyond 14 days.
                                long different = System.currentTimeMillis() - (lastDate!=null?lastDate.getTime():0);
                                long secondsInMilli = 1000;
                                long minutesInMilli = secondsInMilli * 60;
                                long hoursInMilli = minutesInMilli * 60;
                                long daysInMilli = hoursInMilli * 24;
                                // Integer division rounds down, so 13 days and 23 hours counts as
                                // 13 and still falls inside the 14-day window.
                                long elapsedDays = different / daysInMilli;
                                long elapsedMinutes = different / minutesInMilli;
                                // Within 14 whole days of the stored date every card is marked
                                // premium; from day 14 on this check adds nothing.
                                if(elapsedDays<14)
                                    premium = true;
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Appends at index i, which equals the list size at each step, so the
                        // three articles keep the middle order.
                        articleItems.add(i,new Article(label,title,id,img,description,premium));
                    }
                    articlesViewHolder.articleRecycler.setItemViewCacheSize(20);
                    articlesViewHolder.articleRecycler.setDrawingCacheEnabled(true);
                    articlesViewHolder.articleRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    articlesViewHolder.articleRecycler.setLayoutManager(linearLayoutManager);
                    // A new adapter is built on each bind with the three articles.
                    ArticlesAdapter adapter = new ArticlesAdapter(context,articleItems);
                    articlesViewHolder.articleRecycler.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses viewType as a position into layoutOrder, which works because getItemViewType returns
     * the position. Each key here must pair with the holder type that its case in onBindViewHolder
     * casts to.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the view itself.
        switch (layoutOrder.get(viewType)) {
            case "exerciseLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exercises_home_layout, viewGroup, false);
                return new ExerciseViewHolder(listItem);
            }
            case "articlesLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.articles_home_layout, viewGroup, false);
                return new ArticlesViewHolder(listItem);
            }
            case "coursesLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.courses_home_layout, viewGroup, false);
                return new RecentPlansViewHolder(listItem);
            }
            case "recommendedLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommended_home_layout, viewGroup, false);
                return new RecipeViewHolder(listItem);
            }
            case "otherCategories": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.super_cat_home_layout, viewGroup, false);
                return new OtherCategoriesViewHolder(listItem);
            }
            case "featureHead": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feature_head_layout, viewGroup, false);
                return new FeatureHeadViewHolder(listItem);
            }
            case "waterAndWeight": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.weight_water_home_layout, viewGroup, false);
                return new WaterViewHolder(listItem);
            }
            case "carnival": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.carnrival_card_home_layout, viewGroup, false);
                return new CarnivalViewHolder(listItem);
            }
            case "recentVideoLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_video_home_layout, viewGroup, false);
                return new RecentVideoViewHolder(listItem);
            }
            case "homeDietLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_diet_layout, viewGroup, false);
                return new DietPlanViewHolder(listItem);
            }
            case "supplementaryDiet": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.supplementary_home_layout, viewGroup, false);
                return new SupplementaryViewHolder(listItem);
            }
            case "favVideoLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fav_video_home_layout, viewGroup, false);
                return new FavVideoViewHolder(listItem);
            }
            case "homePremiumLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_premium_layout, viewGroup, false);
                return new PremiumViewHolder(listItem);
            }
            case "shortsCategories": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shorts_videos_home_layout, viewGroup, false);
                return new ShortsViewHolder(listItem);
            }
            case "LearnStories": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.learn_stories_home_layout, viewGroup, false);
                return new StoriesViewHolder(listItem);
            }
            case "SettingsLayout": {
                View listItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_settings_layout, viewGroup, false);
                return new SettingsViewHolder(listItem);
            }
        }
        return null;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        protected EmptyViewHolder() {
            super(null);
        }
    }

    /**
     * Holds the workouts container that bindExercises shows or hides, and the nested horizontal
     * list.
     */
    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        RecyclerView exerciseRecycler;
        RelativeLayout exerciseLayout;

        ExerciseViewHolder(View v) {
            super(v);
            exerciseLayout = v.findViewById(R.id.exerciseLayout);
            exerciseRecycler = v.findViewById(R.id.workou_recycler_view);
        }
    }

    /**
     * Holds the recommended row; recipeLayout is hidden on bind failure and also serves as the tap
     * target that opens NewHomeActivity.
     */
    public static class RecipeViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recipeRecycler;
        RelativeLayout recipeLayout;

        RecipeViewHolder(View v) {
            super(v);
            recipeLayout = v.findViewById(R.id.recipeLayout);
            recipeRecycler = v.findViewById(R.id.recipeHomeRv);
        }
    }

    /**
     * Holds the plans row container, which is shown or hidden from preferences and on failure, and
     * its nested list.
     */
    public static class RecentPlansViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recentPlanRv;
        RelativeLayout recentPlansLayout;

        RecentPlansViewHolder(View v) {
            super(v);
            recentPlansLayout = v.findViewById(R.id.recentPlansLayout);
            recentPlanRv = v.findViewById(R.id.recentPlanRv);
        }
    }

    /**
     * Looks up the feature header views. onBindViewHolder only casts to this type and sets none of
     * them, so the row shows its inflated content.
     */
    public static class FeatureHeadViewHolder extends RecyclerView.ViewHolder {
        TextView appNameText, exerciseNameText, dayWalkTimeText;
        CardView todaysWalkingCard;
        RelativeLayout exerciseLayout;
        ImageView walkImageView;

        FeatureHeadViewHolder(View v) {
            super(v);
            appNameText = v.findViewById(R.id.workoutAppText);
            walkImageView = v.findViewById(R.id.walkImageView);
            exerciseNameText = v.findViewById(R.id.exerciseNameText);
            dayWalkTimeText = v.findViewById(R.id.dayWalkTotalTime);
            todaysWalkingCard = v.findViewById(R.id.todaysWalking);
            exerciseLayout = v.findViewById(R.id.exercise_layout);
        }
    }

    /**
     * Holds both halves of the tracker. The two weight layouts are swapped depending on whether a
     * plan is stored. fillGlasses and emptyGlasses address the nine glass images by the numbers 1
     * to 9.
     */
    public static class WaterViewHolder extends RecyclerView.ViewHolder {
        TextView goalWeightText,currentWeightText,currentWaterText;
        CardView todaysWeightCard,waterCard;
        ImageView glassOne,glassTwo,glassThree,glassFour,glassFive,glassSix,glassSeven,glassEight,glassNine;
        RelativeLayout noWeightLayout,finalWeightLayout;
        ImageView decreaseWeightButton,increaseWeightButton;
        WaterViewHolder(View v) {
            super(v);
            todaysWeightCard = v.findViewById(R.id.todaysWeight);
            waterCard = v.findViewById(R.id.waterRemainderCard);
            noWeightLayout = v.findViewById(R.id.noWeightLayout);
            finalWeightLayout = v.findViewById(R.id.finalWeightLayout);
            goalWeightText = v.findViewById(R.id.goalWeightText);
            currentWeightText = v.findViewById(R.id.currentWeightText);
            currentWaterText = v.findViewById(R.id.currentWaterText);
            decreaseWeightButton = v.findViewById(R.id.decreaseWeight);
            increaseWeightButton = v.findViewById(R.id.increaseWeight);
            glassOne = v.findViewById(R.id.glass_one);
            glassTwo = v.findViewById(R.id.glass_two);
            glassThree = v.findViewById(R.id.glass_three);
            glassFour = v.findViewById(R.id.glass_four);
            glassFive = v.findViewById(R.id.glass_five);
            glassSix = v.findViewById(R.id.glass_six);
            glassSeven = v.findViewById(R.id.glass_seven);
            glassEight = v.findViewById(R.id.glass_eight);
            glassNine = v.findViewById(R.id.glass_nine);
        }
    }

    /**
     * Holds the articles row; only articleRecycler is set by bindArticles.
     */
    public static class ArticlesViewHolder extends RecyclerView.ViewHolder {
        RecyclerView articleRecycler;
        RelativeLayout articleLayout;
        TextView articleNameText;

        ArticlesViewHolder(View v) {
            super(v);
            articleRecycler = v.findViewById(R.id.articleRv);
            articleLayout = v.findViewById(R.id.articleLayout);
            articleNameText = v.findViewById(R.id.articleName);
        }
    }

    /**
     * Holds the favorites row; bindFavVideos sets only the nested list.
     */
    public static class FavVideoViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recentFavRecycler;
        RelativeLayout recentFavLayout;
        TextView favTitleText;

        FavVideoViewHolder(View v) {
            super(v);
            favTitleText = v.findViewById(R.id.favTitleText);
            recentFavRecycler = v.findViewById(R.id.recentFavRv);
            recentFavLayout = v.findViewById(R.id.recentFav);
        }
    }

    /**
     * Holds the recent videos row; bindRecentVideos sets only the nested list.
     */
    public static class RecentVideoViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recentVideoRecycler;
        RelativeLayout recentVideoLayout;
        TextView recentVideoNameText;

        RecentVideoViewHolder(View v) {
            super(v);
            recentVideoRecycler = v.findViewById(R.id.recentVideoRv);
            recentVideoLayout = v.findViewById(R.id.recentVideoLayout);
            recentVideoNameText = v.findViewById(R.id.recentVideoName);
        }
    }

    /**
     * Holds the banner, the favorites count and the five shortcut cards wired in the
     * homePremiumLayout case.
     */
    public static class PremiumViewHolder extends RecyclerView.ViewHolder {
        TextView favCountText, headText;
        CardView recipeCard, storiesCard,dietCard,vegCard,communityCard;
        RelativeLayout premiumLayout;

        PremiumViewHolder(View v) {
            super(v);
            headText = v.findViewById(R.id.mainSetTextViewHead);
            favCountText = v.findViewById(R.id.favCountText);
            premiumLayout = v.findViewById(R.id.homePremiumLayout);
            recipeCard = v.findViewById(R.id.recipeCard);
            storiesCard = v.findViewById(R.id.storiesCard);
            dietCard = v.findViewById(R.id.dietDefaultCard);
            vegCard = v.findViewById(R.id.vegCard);
            communityCard = v.findViewById(R.id.communityCard);
        }
    }

    /**
     * Holds one super category row: its title, its nested list and the container that is hidden
     * when binding fails.
     */
    public static class OtherCategoriesViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameText;
        RecyclerView superCatRecycler;
        RelativeLayout superCatLayout;

        OtherCategoriesViewHolder(View v) {
            super(v);
            categoryNameText = v.findViewById(R.id.category_name);
            superCatRecycler = v.findViewById(R.id.superCatRV);
            superCatLayout = v.findViewById(R.id.superCatLayout);
        }
    }

    /**
     * Holds the shorts row; the layout and heading are made visible only when categories exist.
     */
    public static class ShortsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView shortsRecycler;
        RelativeLayout shortsLayout;
        TextView shortsHeadText;

        ShortsViewHolder(View v) {
            super(v);
            shortsLayout = v.findViewById(R.id.shortsLayout);
            shortsRecycler = v.findViewById(R.id.shorts_recycler_view);
            shortsHeadText = v.findViewById(R.id.shorts_head_text);
        }
    }

    /**
     * Holds the learn stories row; the layout and heading are shown or hidden together.
     */
    public static class StoriesViewHolder extends RecyclerView.ViewHolder {
        RecyclerView storiesRecycler;
        RelativeLayout storiesLayout;
        TextView storiesHeadText;

        StoriesViewHolder(View v) {
            super(v);
            storiesLayout = v.findViewById(R.id.storiesLayout);
            storiesRecycler = v.findViewById(R.id.stories_recycler_view);
            storiesHeadText = v.findViewById(R.id.stories_head_text);
        }
    }

    /**
     * Holds the carnival card, whose tap opens the carnival screen, and its subtitle.
     */
    public static class CarnivalViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout carnivalLayout;
        CardView carnivalCard;
        TextView carnivalSubText;

        CarnivalViewHolder(View v) {
            super(v);
            carnivalLayout = v.findViewById(R.id.carnivalLayout);
            carnivalCard = v.findViewById(R.id.carnivalCard);
            carnivalSubText = v.findViewById(R.id.carnival_subText);
        }
    }

    /**
     * Holds the diet plan row: the container shown or hidden by bindDietPlan, the day and plan
     * name texts, and the nested list.
     */
    public static class DietPlanViewHolder extends RecyclerView.ViewHolder {
        TextView dietDayText,dietNameText;
        RelativeLayout dietLayout;
        RecyclerView dietRecycler;

        DietPlanViewHolder(View v) {
            super(v);
            dietLayout = v.findViewById(R.id.dietLayout);
            dietDayText = v.findViewById(R.id.dietPlanDay);
            dietNameText = v.findViewById(R.id.todayDietName);
            dietRecycler = v.findViewById(R.id.dietPlanRv);
        }
    }

    /**
     * Holds the supplementary row's container and nested list.
     */
    public static class SupplementaryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView supplementaryRecycler;
        RelativeLayout supplementaryLayout;

        SupplementaryViewHolder(View v) {
            super(v);
            supplementaryLayout = v.findViewById(R.id.supplementaryLayout);
            supplementaryRecycler = v.findViewById(R.id.supplymentary_recycler_view);
        }
    }

    /**
     * Holds the settings card, which is always shown, and the search card, which is shown only for
     * English.
     */
    public static class SettingsViewHolder extends RecyclerView.ViewHolder {
        CardView settingsCard,searchCard;

        SettingsViewHolder(View v) {
            super(v);
            settingsCard = v.findViewById(R.id.settingsCard);
            searchCard = v.findViewById(R.id.searchCard);
        }
    }
}
