/*
 * Feeds a RecyclerView of DayPlan recipe cards. onCreateViewHolder picks the subset or subset_end
 * layout from the view type and uses sourceType to decide which of two text blocks is visible.
 * onBindViewHolder fills the name, nutrient and calorie texts, loads the image with Picasso and
 * shows a lock overlay for locked items. A tap opens the recipe in PackActivity when a
 * subscription flag is set in preferences or the card is one of the first two; otherwise it opens
 * the onboarding screen. Either way, the tap then logs an analytics event.
 */
package app.diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.pack_activity.PackActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import com.squareup.picasso.Callback;
import ab.DayPlan;

public class RecipeCardAdapter extends RecyclerView.Adapter<RecipeCardViewHolder> {

    ArrayList<DayPlan> recipes;
    Context context;
    SharedPreferences prefs;
    /**
     * Checked for the substring "you": it chooses the visible text block at creation and whether
     * nutrient texts are filled at bind time.
     */
    String sourceType;
    int mode;
    String filter;

    public RecipeCardAdapter(Context context, String filter, int mode, ArrayList<DayPlan> recipes, String sourceType) {
        this.context = context;
        this.filter = filter;
        this.recipes = recipes;
        this.mode = mode;
        this.sourceType = sourceType;
        // Preferences named after the package, opened in private mode; the click handler reads
        // subscription flags and pack extras from it.
        prefs = context.getSharedPreferences(
                context.getPackageName(), 0);
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecipeCardViewHolder recipeCardViewHolder, final int i) {
        if (i != recipes.size()) {
            recipeCardViewHolder.nameText.setText(recipes.get(i).name);
            recipeCardViewHolder.subImageCardName.setText(recipes.get(i).name);
        }
        // Here the nutrient label follows the app's package name, not a preference, and both the
        // card and bottom text views get the same text.
        if (sourceType.contains("you")) {
            // When carbs is null neither view is written, so a recycled holder keeps the text from
            // its previous item.
            if(recipes.get(i).carbs!=null){
            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                recipeCardViewHolder.carbsCardText.setText(context.getString(R.string.sugar)+" : "+recipes.get(i).carbs);
                recipeCardViewHolder.carbsText.setText(context.getString(R.string.sugar)+" : "+recipes.get(i).carbs);
            }
            else if (context.getPackageName().equals("dash.diet.meal.plan")){
                recipeCardViewHolder.carbsCardText.setText(context.getString(R.string.sodium)+" : "+recipes.get(i).carbs);
                recipeCardViewHolder.carbsText.setText(context.getString(R.string.sodium)+" : "+recipes.get(i).carbs);
            }
            else {
                recipeCardViewHolder.carbsCardText.setText(context.getString(R.string.carbs)+" : "+recipes.get(i).carbs);
                recipeCardViewHolder.carbsText.setText(context.getString(R.string.carbs)+" : "+recipes.get(i).carbs);
            }
        }
        }
        if (i != recipes.size()) {
            if(recipes.get(i).calories!=null){
            recipeCardViewHolder.calorieText.setText(context.getString(R.string.calories)+" : " + recipes.get(i).calories);
            recipeCardViewHolder.calorieCardText.setText(context.getString(R.string.calories)+" : "+recipes.get(i).calories);
            }
            else {
                // Null calories clear both calorie views.
                Log.d("calorieval",recipes.get(i).calories+" is null");
                recipeCardViewHolder.calorieText.setText("");
                recipeCardViewHolder.calorieCardText.setText("");
            }
        }

        if (i != recipes.size()) {

            // The loading animation shows until Picasso finishes; a failed load swaps in the
            // mealworkout drawable, and a successful one needs no further work.
            Picasso.get().load(recipes.get(i).imageUrl).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.loadinganimation, null)).into(recipeCardViewHolder.imageView, new Callback() {
                @Override
                public void onError(Exception ignored) {
                    recipeCardViewHolder.imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mealworkout, null));
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        if (i != recipes.size()) {
            // Only the string "true", ignoring surrounding whitespace, locks the card: " true "
            // locks, "True" does not.
            if (recipes.get(i).locked.trim().equals("true")) {
                recipeCardViewHolder.purchaseBackground.setVisibility(View.VISIBLE);
                Picasso.get().load(R.drawable.ic_lock__24dp).placeholder(context.getResources().getDrawable(R.drawable.ic_lock__24dp)).into(recipeCardViewHolder.purchaseImage);
            } else {
                // INVISIBLE hides the overlay but keeps its space in the layout.
                recipeCardViewHolder.purchaseBackground.setVisibility(View.INVISIBLE);
            }
        }



        // The listener captures position i from this bind, so a tap opens the item bound here.
        recipeCardViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                try {
                    // Disabling the card first keeps a quick second tap from starting the activity
                    // twice.
                    recipeCardViewHolder.cardView.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Any of the four preference flags, or a position below two, opens the recipe:
                    // without a purchase, position 1 opens and position 2 goes to onboarding.
                    if (prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("purchased", false) || i < 2) {

                        DayPlan recipe = recipes.get(i);
                        Intent intent = new Intent(context, PackActivity.class);
                        intent.putExtra("categoryName", "Your diet plan");
                        // Both values come from preferences and default to 0 when unset.
                        intent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                        intent.putExtra("dateClicked", prefs.getInt("dietNumberOfDays", 0));
                        intent.putExtra("categorysize", recipes.size());
                        intent.putExtra("youorallworkout", "you");
                        intent.putExtra("itemPremium", true);
                        // The whole DayPlan is passed as the pack_extra extra.
                        intent.putExtra("pack_extra", recipe);
                        context.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        context.startActivity(intent);
                    }

                    // If starting the activity threw, the catch re-enables the card at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Runs 100 ms later on the thread that created the Handler, so the
                            // card accepts taps again once the new screen has been started.
                            recipeCardViewHolder.cardView.setEnabled(true);

                        }
                    }, 100);

                } catch (Exception e) {
                    e.printStackTrace();
                    recipeCardViewHolder.cardView.setEnabled(true);
                }


                try {

                    // Logged after navigation in either branch, even when starting the activity
                    // failed. The event carries only the device language code, and an analytics
                    // error is printed without affecting the tap.
                    Bundle bundle = new Bundle();
                    bundle.putString("language", Locale.getDefault().getLanguage());
                    FirebaseAnalytics.getInstance(context).logEvent("recipeOpenedFromExplore", bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
    }

    /**
     * With five recipes, only position 4 gets type 1; positions 0 to 3 get type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // The last card has a layout of its own.
        return position == recipes.size() - 1 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecipeCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        Log.d("viewtype", i + "");
        View itemView;
        // The view type keeps the end layout on the last card when holders are recycled.
        if (i == 1)
            itemView = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);
        else
            itemView = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);
        RecipeCardViewHolder recipeViewHolder = new RecipeCardViewHolder(itemView);

        // Visibility is set once here because this class assigns sourceType only in its
        // constructor. A "you" source shows subCardData and removes bottomCardData from the
        // layout, and any other source does the reverse.
        if (sourceType.contains("you")) {
            Log.d("carddataisthere", "yes " + recipes.size() + " youorall :" + sourceType);
            recipeViewHolder.bottomCardData.setVisibility(View.GONE);
            recipeViewHolder.subCardData.setVisibility(View.VISIBLE);
        } else {
            Log.d("carddataisthere", "no " + recipes.size() + " youorall :" + sourceType);
            recipeViewHolder.bottomCardData.setVisibility(View.VISIBLE);
            recipeViewHolder.subCardData.setVisibility(View.GONE);
        }
        return recipeViewHolder;
    }
}
