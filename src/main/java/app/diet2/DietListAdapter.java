/*
 * Shows a diet list in a RecyclerView, with one row kind per position picked from the layoutTypes
 * strings: a date heading, a top card showing today's plan, or content cards for diets. Content
 * positions map to diet entries through rowIndices. The top card reads the stored plan JSON and
 * day index from the package-named SharedPreferences and feeds the parsed meals to a nested
 * horizontal adapter. Tapping a card starts DietExploreActivity; for content cards a connectivity
 * check runs first, and when it fails a retry dialog offers the same launch again.
 */
package app.diet2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.ketorecipes.R;

import app.attr.ApiClient;
import app.keto.content.DietItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;

/**
 * Each position is its own view type, so onCreateViewHolder always gets the position and can read
 * layoutTypes for it. A holder is therefore only reused for the same position.
 */
public class DietListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the view most recently inflated in onCreateViewHolder; the holders keep their own
     * references.
     */
    View inflatedView;

    /**
     * Diet entries for content cards, reached only through rowIndices, never directly by position.
     */
    ArrayList<DietListItem> items;
    /**
     * One string per row that sets both the row count and the kind of each row; "dietTopLayout"
     * and "dietHeadingLayout" are matched exactly, and any other value gives a content card.
     */
    ArrayList<String> layoutTypes;
    Context context;
    ApiClient apiClient;
    /**
     * Indexed by adapter position, giving the index into items for that row. It must have an entry
     * for every content position, or that row's binding throws and is left blank by the catch.
     */
    ArrayList<Integer> rowIndices;

    public DietListAdapter(Context context, ArrayList<DietListItem> items, ApiClient apiClient, ArrayList<String> layoutTypes, ArrayList<Integer> rowIndices) {
        this.context = context;
        this.items = items;
        this.apiClient = apiClient;
        this.layoutTypes = layoutTypes;
        this.rowIndices = rowIndices;
    }

    /**
     * Builds a non-cancelable dialog whose retry button runs the same launch as openDietExplore,
     * so the user must pick retry or cancel to leave it. The arguments are captured by the
     * listeners and passed on unchanged to each new attempt.
     */
    private AlertDialog createNoConnectionDialog(Context context, String title, String appName, String dietId) {
        AlertDialog alertDialog;
        try {
            alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The network is checked again on every retry press, not reused
                                // from the first check.
                                if (isNetworkAvailable(context)) {
                                    Intent i = new Intent(context, DietExploreActivity.class);
                                    i.putExtra("appName", appName);
                                    i.putExtra("dietName", title);
                                    i.putExtra("youOrAll", "all");
                                    i.putExtra("dietData", dietId);
                                    context.startActivity(i);
                                } else {
                                    // Still offline, so a fresh dialog with the same arguments is
                                    // built and shown; the loop lasts until the user is online or
                                    // cancels.
                                    createNoConnectionDialog(context, title, appName, dietId).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .create();

        } catch (Exception e) {
            e.printStackTrace();
            // A dialog that fails to build is reported as null to the caller.
            alertDialog = null;

        }
        return alertDialog;
    }

    /**
     * Holds the views of the top card: day title, plan name, the nested meal list and the tappable
     * layout that opens the user's own plan.
     */
    public static class TopViewHolder extends RecyclerView.ViewHolder {

        TextView dayText;
        TextView dietNameText;
        RecyclerView planRecycler;
        RelativeLayout planLayout;

        public TopViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.dietPlanDay);
            dietNameText = itemView.findViewById(R.id.todayDietName);
            planRecycler = itemView.findViewById(R.id.dietPlanRv);
            planLayout = itemView.findViewById(R.id.dietPlanLayout);

        }
    }

    /**
     * Holds the single text view that shows today's date on the heading row.
     */
    public static class HeadingViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        public HeadingViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.dateText);
        }
    }

    /**
     * Holds the views of a diet card; views not present in the content layout come back null from
     * findViewById, and this adapter only binds the name, description, label, images and card.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        final TextView appNameText;
        final TextView descText;

        final TextView dateText;
        final TextView dayText;
        final TextView todayDietNameText;
        final TextView keyWorkText;
        final ImageView appImage;
        final ImageView blurImage;
        final RelativeLayout nameLayout;
        final RelativeLayout contentLayout;
        final RelativeLayout dietLayout;
        CardView dietCard;
        RecyclerView planRecycler;

        public ContentViewHolder(View itemView) {
            super(itemView);
            appNameText = itemView.findViewById(R.id.dietAppName);
            dietCard = itemView.findViewById(R.id.dietCard);
            descText = itemView.findViewById(R.id.dietDesc);
            dateText = itemView.findViewById(R.id.dateText);
            dayText = itemView.findViewById(R.id.dietPlanDay);
            todayDietNameText = itemView.findViewById(R.id.todayDietName);
            keyWorkText = itemView.findViewById(R.id.keyWorkText);
            appImage = itemView.findViewById(R.id.dietAppImg);
            blurImage = itemView.findViewById(R.id.dietBlurImg);
            nameLayout = itemView.findViewById(R.id.dietNameLayout);
            contentLayout = itemView.findViewById(R.id.dietContentLayout);
            dietLayout = itemView.findViewById(R.id.dietLayout);
            planRecycler = itemView.findViewById(R.id.dietPlanRv);
        }
    }

    /**
     * Fills the top card from stored preferences: the plan array, the day index, and the purchase
     * flags that set each meal's premium flag. It always ends by attaching an adapter to the
     * nested list, even when parsing failed and the list is empty.
     */
    public void loadDietPlan(TopViewHolder topViewHolder) {
        ArrayList<DietItem> items = new ArrayList<>();
        try {
            // With no stored plan the default empty string is not valid JSON, so the outer catch
            // skips all parsing and text; only the empty nested list is set up below.
            JSONArray diet = new JSONArray(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietPlanData", ""));
            // The day count is used directly as the index into the plan array; a negative value is
            // clamped to 0, but an index past the end makes getJSONObject throw, and both inner
            // catches then leave the meals empty and the texts unset.
            int plan = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("dietNumberOfDays", 0);
            if (plan < 0) {
                plan = 0;
            }

            // From the third day on, items are locked unless the user has purchased or subscribed
            boolean premium = true;
            // Days 0 and 1 are never premium. For day index 2 with none of the three flags set,
            // premium stays true; any one flag set to true makes it false.
            if (plan >= 2) {
                if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("purchased", false) ||
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("monthlySubscribed", false) ||
                        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)) {
                    premium = false;
                }
            } else {
                premium = false;
            }

            try {
                // A day with no "exercises" key gives an empty meal list but still has its title
                // and name set below.
                if (diet.getJSONObject(plan).has("exercises")) {
                    JSONArray exercises = diet.getJSONObject(plan).getJSONArray("exercises");
                    for (int j = 0; j < exercises.length(); j++) {
                        try {

                            // Each missing field falls back to an empty string, or to 0 for
                            // duration, so a sparse entry still becomes a DietItem.
                            String title = exercises.getJSONObject(j).has("title") ? exercises.getJSONObject(j).getString("title") : "";
                            String id = exercises.getJSONObject(j).has("_id") ? exercises.getJSONObject(j).getString("_id") : "";
                            int duration = exercises.getJSONObject(j).has("duration") ? exercises.getJSONObject(j).getInt("duration") : 0;
                            String name = exercises.getJSONObject(j).has("name") ? exercises.getJSONObject(j).getString("name") : "";
                            String imgOriginal = exercises.getJSONObject(j).has("img") ? exercises.getJSONObject(j).getString("img") : "";
                            String code = exercises.getJSONObject(j).has("code") ? exercises.getJSONObject(j).getString("code") : "";
                            String serves = exercises.getJSONObject(j).has("serves") ? exercises.getJSONObject(j).getString("serves") : "";

                            // The nutrition values stay empty strings unless a "nutrition" object
                            // is present, and then each one is read only if its own key exists.
                            String cal = "", fat = "", carb = "", prot = "";
                            if (exercises.getJSONObject(j).has("nutrition")) {

                                cal = exercises.getJSONObject(j).getJSONObject("nutrition").has("cal") ? exercises.getJSONObject(j).getJSONObject("nutrition").getString("cal") : "";
                                fat = exercises.getJSONObject(j).getJSONObject("nutrition").has("fat") ? exercises.getJSONObject(j).getJSONObject("nutrition").getString("fat") : "";
                                carb = exercises.getJSONObject(j).getJSONObject("nutrition").has("carb") ? exercises.getJSONObject(j).getJSONObject("nutrition").getString("carb") : "";
                                prot = exercises.getJSONObject(j).getJSONObject("nutrition").has("prot") ? exercises.getJSONObject(j).getJSONObject("nutrition").getString("prot") : "";
                            }
                            // All meals of the day share the one premium flag computed above.
                            DietItem item = new DietItem(title, id, duration, name, imgOriginal, code, serves, cal, carb, fat, prot, premium);

                            items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (diet.getJSONObject(plan).has("title")) {
                    topViewHolder.dayText.setText(diet.getJSONObject(plan).getString("title"));
                }
                // The plan name is always written, prefixed by the your_plan string; with no
                // stored name it ends in a bare " - ".
                topViewHolder.dietNameText.setText(context.getResources().getString(R.string.your_plan) + " - " + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietNameSelected", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Caches up to 20 off-screen meal views in the nested list.
            topViewHolder.planRecycler.setItemViewCacheSize(20);
            topViewHolder.planRecycler.setDrawingCacheEnabled(true);
            topViewHolder.planRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // A horizontal LinearLayoutManager makes the day's meals scroll sideways inside the
            // vertical list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            topViewHolder.planRecycler.setLayoutManager(layoutManager);
            // The "fromdietList" string is passed on to DietPlanAdapter, which receives the built
            // meal list.
            app.keto.content.DietPlanAdapter adapter = new app.keto.content.DietPlanAdapter(context, items, "fromdietList");
            topViewHolder.planRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from layoutTypes, not items, because heading and top rows have no
        // diet entry.
        return layoutTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself so each row gets its own view type; see the class comment.
        return position;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The layout position read from the holder is used in place of the position argument, and
        // the card click listener keeps this value.
        final int pos = holder.getLayoutPosition();
        if (layoutTypes.get(pos).equals("dietHeadingLayout")) {
            try {
                // The pattern gives the full weekday name, a two-digit day and the full month name
                // in the device locale, then uppercases the result.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
                String todayDate = dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();
                ((HeadingViewHolder) holder).dateText.setText(todayDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (layoutTypes.get(pos).equals("dietTopLayout")) {

            try {
                // The plan is parsed and the nested adapter rebuilt on every bind of the top card.
                loadDietPlan((TopViewHolder) holder);
                ((TopViewHolder) holder).planLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                                Intent i = new Intent(context, DietExploreActivity.class);
                                // Opens the user's own plan ("you") with no dietData extra; the
                                // stored plan name and diet name are sent, or the fallbacks in
                                // getString when they are unset.
                                i.putExtra("appName", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentDietPlan", "keto.weightloss.diet.plan"));
                                i.putExtra("dietName", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("dietNameSelected", "Explore"));
                                i.putExtra("youOrAll", "you");
                                context.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // The blurred background is only attempted on positions divisible by 4, and only
                // when the mapped entry is not the last item. For example, position 8 mapped to
                // index 5 with six items is skipped.
                if (pos % 4 == 0) {
                    if (rowIndices.get(pos) != items.size() - 1) {
                        if (items.get(rowIndices.get(pos)).getImage() != null && !items.get(rowIndices.get(pos)).getImage().equals("")) {
                            // Glide loads the same image as the card with a BlurTransformation
                            // applied into the background view.
                            Glide.with(context).load(items.get(rowIndices.get(pos)).getImage()).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6))).into(((ContentViewHolder) holder).blurImage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ((ContentViewHolder) holder).appNameText.setText(items.get(rowIndices.get(pos)).getName().trim());
                // Description and label are only written when non-empty; otherwise the text from
                // the layout stays.
                if (items.get(rowIndices.get(pos)).getDesc() != null && !items.get(rowIndices.get(pos)).getDesc().equals("")) {
                    ((ContentViewHolder) holder).descText.setText(items.get(rowIndices.get(pos)).getDesc().trim());
                }
                if (items.get(rowIndices.get(pos)).getLabel() != null && !items.get(rowIndices.get(pos)).getLabel().equals("")) {
                    ((ContentViewHolder) holder).keyWorkText.setText(items.get(rowIndices.get(pos)).getLabel().trim());
                }
                // The diet image loads with the tile_default_diet drawable as its placeholder; an
                // empty image keeps the layout's own drawable.
                if (items.get(rowIndices.get(pos)).getImage() != null && !items.get(rowIndices.get(pos)).getImage().equals("")) {
                    Glide.with(((ContentViewHolder) holder).appImage).load(items.get(rowIndices.get(pos)).getImage()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(((ContentViewHolder) holder).appImage);
                }

                ((ContentViewHolder) holder).dietCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The entry is looked up again at tap time through rowIndices and the
                            // captured position, so the name, app and JSON passed are those of the
                            // current list contents.
                            openDietExplore(items.get(rowIndices.get(pos)).getName(), context, items.get(rowIndices.get(pos)).getApp(), items.get(rowIndices.get(pos)).getJson());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType is the position (see getItemViewType), so this selects the layout for that
        // exact row.
        if (layoutTypes.get(viewType).equals("dietTopLayout")) {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_plan_top, parent, false);
            viewHolder = new TopViewHolder(inflatedView);
        } else if (layoutTypes.get(viewType).equals("dietHeadingLayout")) {
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_heading, parent, false);
            viewHolder = new HeadingViewHolder(inflatedView);
        } else {
            // Every string other than the two known ones inflates the large content card.
            inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_list_content_large, parent, false);
            viewHolder = new ContentViewHolder(inflatedView);
        }
        return viewHolder;
    }

    /**
     * Reports whether an active network is connected; no active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws; the method then reports true, so callers go on to
        // launch the activity.
        return true;
    }

    /**
     * Starts DietExploreActivity for all diets ("all") with the diet's JSON when online. When
     * offline it shows the retry dialog built from the same arguments, so a successful retry sends
     * the same extras.
     */
    public void openDietExplore(String title, Context context, String app, String dietJson) {
        try {
            if (isNetworkAvailable(context)) {
                Intent i = new Intent(context, DietExploreActivity.class);
                i.putExtra("appName", app);
                i.putExtra("dietName", title);
                i.putExtra("youOrAll", "all");
                i.putExtra("dietData", dietJson);
                context.startActivity(i);
            } else {
                createNoConnectionDialog(context, title, app, dietJson).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
