/*
 * Feeds a RecyclerView of diet plan items, each shown in an exercise_item_layout row.
 * onBindViewHolder splits each item's title on the -;- separator into name, image name, calories
 * and a nutrient amount, and picks the nutrient label from the currentDietPlan preference. It then
 * loads the item's image with Glide and makes the card open the onboarding screen with the item's
 * id. Holders are recycled as the list scrolls, which is why the image view is cleared before each
 * load.
 */
package app.diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

import ab.Exercise;

public class DietPlanAdapter extends RecyclerView.Adapter<DietPlanViewHolder> {


    /**
     * Backing list read by position; binding and the click listener both index into it.
     */
    ArrayList<Exercise> dietItems;
    Context context;
    /**
     * Preferences file named after the app package, opened in private mode (0); read on every bind
     * to find the current plan.
     */
    SharedPreferences prefs;
    int clickCount = 0;
    int lastPosition = 0;

    public DietPlanAdapter(Context context, ArrayList<Exercise> dietItems) {

        this.dietItems = dietItems;
        this.context = context;
        prefs = context.getSharedPreferences(
                context.getPackageName(), 0);

    }

    @Override
    public int getItemCount() {
        return dietItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DietPlanViewHolder dayViewHolder, final int i) {
        // A title such as "Egg salad-;-egg.png-;-250 kcal-;-4 g" splits into four parts: name,
        // image name, calories and nutrient amount.
        final String[] details = dietItems.get(i).getTitle().split("-;-");

        // A title made only of separators splits into zero parts, so the raw title is shown
        // instead.
        if(details.length<1) {
            dayViewHolder.titleText.setText(dietItems.get(i).getTitle());
        }
        if (details.length > 0) {
            if (details[0] != null) {
                dayViewHolder.titleText.setText(details[0]);
            }
        }
        // With fewer than two parts the image name view is not written and keeps its previous
        // text.
        if (details.length > 1) {
            if (details[1] != null) {
                dayViewHolder.imageNameText.setText(details[1]);
            }
        }



        // Calories and the nutrient are shown only when all four fields are present; otherwise
        // both are cleared.
        if (details.length > 3) {
            // Unit and spaces are stripped, so "250 kcal" becomes "250", shown after the localized
            // calories label.
            dayViewHolder.calorieText.setText(context.getString(R.string.calories)+" : "+ details[2].replace("kcal", "").replace(" ", ""));

            // An unset preference reads as the empty string, matches neither plan identifier and
            // falls through to the carbs label.
            if (prefs.getString("currentDietPlan", "").equals("diabetes.apps.sugar.tracker.log")) {
                dayViewHolder.carbText.setText(context.getString(R.string.sugar)+" : "+ details[3].replace("g", "").replace(" ", ""));
            }
            else if (prefs.getString("currentDietPlan", "").equals("dash.diet.meal.plan")) {
                // Removes "mg", then spaces, then the prefix: "Sodium: 300 mg" becomes
                // "Sodium:300" and finally "300".
                dayViewHolder.carbText.setText(context.getString(R.string.sodium)+" : "+ details[3].replace("mg", "").replace(" ", "").replace("Sodium:", ""));
            }
            else {
                dayViewHolder.carbText.setText(context.getString(R.string.carbs) + " : " + details[3].replace("g", "").replace(" ", ""));
            }
        } else {
            dayViewHolder.calorieText.setText("");
            dayViewHolder.carbText.setText("");
        }

        // Empty or null image URLs skip loading and leave the view cleared; otherwise the default
        // tile shows until the image arrives.
        com.bumptech.glide.Glide.with(dayViewHolder.ketoImage).clear(dayViewHolder.ketoImage);
        if (dietItems != null) {
            if (dietItems.get(i).getVideo() != null) {
                if (!dietItems.get(i).getVideo().equals("")) {

                    com.bumptech.glide.Glide.with(dayViewHolder.ketoImage).load(dietItems.get(i).getVideo()).
                            placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(dayViewHolder.ketoImage);
                }
            }
        }


        // The listener captures the bind-time position i and reads that item's id when tapped; any
        // failure starting the activity is only printed.
        dayViewHolder.exercisesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    // Marks the launch as coming from a recipe, flags the item as not premium and
                    // passes the item's id as the recipe code.
                    intent.putExtra("fromRecipe", true);
                    intent.putExtra("ItemPremium", false);
                    intent.putExtra("recipe_code", dietItems.get(i).getId());


                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public DietPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Every view type gets the same row layout; false leaves attaching the row to the
        // RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.exercise_item_layout, parent, false);


        return new DietPlanViewHolder(itemView);
    }
}
