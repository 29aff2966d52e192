/*
 * Binds a list of DayPlan entries to recipe cards in a RecyclerView. Each card shows a name,
 * calories, a nutrient line, an image and a lock badge, and opens a detail screen when tapped. The
 * nutrient line is labelled sugar, sodium or carbs depending on the running package. The filter
 * mode string decides which of the holder's two text blocks is visible when a holder is created,
 * and it decides again during binding which rules fill the nutrient text. Purchase flags are read
 * from the package-named SharedPreferences at click time, so the premium decision follows whatever
 * is stored when the user taps.
 */
package ab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class RecipeListAdapter extends RecyclerView.Adapter<RecipeViewHolder> {
    /**
     * The caller's list itself is kept, not a copy, so getItemCount and binding always read its
     * current contents; structural changes made elsewhere need the usual adapter notify calls.
     */
    ArrayList<DayPlan> items;
    Context context;
    String title;

    SharedPreferences prefs;
    /**
     * Checked with contains, so it matches substrings: a mode containing "all" uses the full
     * nutrient rules, and one containing "you" switches to the data-card block. It must not be
     * null, because both binding and holder creation call contains on it.
     */
    String filterMode;

    int position;

    public RecipeListAdapter(Context context, String title, int position, ArrayList<DayPlan> items, String filterMode) {
        this.context = context;
        this.title = title;
        this.items = items;
        this.position = position;
        this.filterMode = filterMode;
        // Preferences file named after the app package, opened in private mode; only the click
        // handler reads from it.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecipeViewHolder holder, final int index) {
        if (index != items.size()) {
            holder.nameText.setText(items.get(index).name);
            holder.cardNameText.setText(items.get(index).name);
        }
        // In "all" mode, a null nutrient value blanks both text views so that a recycled holder
        // does not keep the previous row's text.
        if (filterMode.contains("all")) {
            if (index != items.size()) {
                if (items.get(index).carbs != null) {
                    if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                        holder.carbsCardText.setText(context.getString(R.string.sugar) + " : " + items.get(index).carbs);
                        holder.carbsText.setText(context.getString(R.string.sugar) + " : " + items.get(index).carbs);
                    } else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                        String sodiumVal;
                        // The stored value may already carry a "Sodium: " prefix; stripping it
                        // keeps the label from appearing twice. For example, "Sodium: 300mg" is
                        // shown as the sodium label, " : ", then "300mg".
                        if (items.get(index).carbs.contains("Sodium: ")) {
                            sodiumVal = items.get(index).carbs.replace("Sodium: ", "");
                        } else {
                            sodiumVal = items.get(index).carbs;
                        }
                        holder.carbsCardText.setText(context.getString(R.string.sodium) + " : " + sodiumVal);
                        holder.carbsText.setText(context.getString(R.string.sodium) + " : " + sodiumVal);
                    } else {
                        holder.carbsCardText.setText(context.getString(R.string.carbs) + " : " + items.get(index).carbs);
                        holder.carbsText.setText(context.getString(R.string.carbs) + " : " + items.get(index).carbs);
                    }
                } else {
                    holder.carbsCardText.setText("");
                    holder.carbsText.setText("");
                }
            }
        }
        // Runs after the "all" block, so for a mode containing both words, this block's text is
        // the one left on screen.
        if (filterMode.contains("you")) {
            if (items.get(index).carbs != null) {
                if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                    holder.carbsCardText.setText(context.getString(R.string.sugar) + " : " + items.get(index).carbs);
                    holder.carbsText.setText(context.getString(R.string.sugar) + " : " + items.get(index).carbs);
                } else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                    holder.carbsCardText.setText(context.getString(R.string.sodium) + " : " + items.get(index).carbs);
                    holder.carbsText.setText(context.getString(R.string.sodium) + " : " + items.get(index).carbs);
                } else {
                    holder.carbsCardText.setText(context.getString(R.string.carbs) + " : " + items.get(index).carbs);
                    holder.carbsText.setText(context.getString(R.string.carbs) + " : " + items.get(index).carbs);
                }
            } else {
                holder.carbsCardText.setText("");
                holder.carbsText.setText("");
            }
        }
        if (index != items.size()) {
            // A null calorie value is logged and clears both calorie views.
            if (items.get(index).calories != null) {
                holder.calorieText.setText(context.getString(R.string.calories) + " : " + items.get(index).calories);
                holder.calorieCardText.setText(context.getString(R.string.calories) + " : " + items.get(index).calories);
            } else {
                Log.d("calorieval", items.get(index).calories + " is null");
                holder.calorieText.setText("");
                holder.calorieCardText.setText("");
            }
        }
        if (index != items.size()) {
            // The loading animation shows until Picasso finishes; a failed load replaces it with a
            // fixed fallback drawable instead of leaving the placeholder in place.
            Picasso.get().load(items.get(index).imageUrl)
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.loadinganimation, null))
                    .into(holder.recipeImage, new Callback() {
                        @Override
                        public void onError(Exception exception) {
                            holder.recipeImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                                    R.drawable.mealworkout, null));
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
        }
        if (index != items.size()) {
            // The badge shows only when the locked string, once trimmed, equals "true", so " true
            // " also counts. Any other value hides it, and INVISIBLE keeps the badge's space in
            // the layout. A null locked value throws here.
            if (items.get(index).locked.trim().equals("true")) {
                holder.purchaseImage.setVisibility(View.VISIBLE);
            } else {
                holder.purchaseImage.setVisibility(View.INVISIBLE);
            }
        }

        // A new listener is set on every bind and replaces the one from the holder's previous row,
        // so the captured index matches the data now shown.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Disabling the card at once blocks a quick second tap from starting a second
                    // detail screen. It is re-enabled 100 ms later, or straight away if the launch
                    // throws.
                    holder.cardView.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Intent recipeDetailIntent;
                    boolean isPremiumForRecipe = false;
                    // The test flag or any of the three purchase flags makes the tap free.
                    // Otherwise rows 0 and 1 are free and index 2 onward is premium. Example: with
                    // no flags set, tapping the third card sends ItemPremium true.
                    if (prefs.getBoolean("cookbookPremiumTest", false)) {
                        isPremiumForRecipe = false;
                    } else {
                        if (prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("purchased", false)) {
                            isPremiumForRecipe = false;
                        } else {
                            if (index >= 2) {
                                isPremiumForRecipe = true;
                            }
                        }
                    }
                    if (isPremiumForRecipe) {
                        // The recipe code is the image file name without host, size suffix and extension
                        String recipeCode = items.get(index).imageUrl;
                        // Trace: an image URL under the stripped host that ends in "soup-m.jpg"
                        // becomes "soup-m.webp" and then "soup". A name without a size suffix
                        // keeps its ".webp" ending.
                        recipeCode = recipeCode.replace("jpg", "webp");
                        recipeCode = recipeCode.replace("png", "webp");
                        recipeCode = recipeCode.replace("http://images.cdn.example/", "");
                        recipeCode = recipeCode.replace("-s.webp", "");
                        recipeCode = recipeCode.replace("-l.webp", "");
                        recipeCode = recipeCode.replace("-m.webp", "");
                        recipeDetailIntent = new Intent(context, OnBoardingMainActivity.class);
                        recipeDetailIntent.putExtra("fromRecipe", true);
                        recipeDetailIntent.putExtra("ItemPremium", true);
                        recipeDetailIntent.putExtra("recipe_code", recipeCode);
                        // Both branches open the same activity with the same recipe code and
                        // differ only in the ItemPremium extra.
                        context.startActivity(recipeDetailIntent);
                    } else {
                        String recipeCode = items.get(index).imageUrl;
                        recipeCode = recipeCode.replace("jpg", "webp");
                        recipeCode = recipeCode.replace("png", "webp");
                        recipeCode = recipeCode.replace("http://images.cdn.example/", "");
                        recipeCode = recipeCode.replace("-s.webp", "");
                        recipeCode = recipeCode.replace("-l.webp", "");
                        recipeCode = recipeCode.replace("-m.webp", "");
                        recipeDetailIntent = new Intent(context, OnBoardingMainActivity.class);
                        recipeDetailIntent.putExtra("fromRecipe", true);
                        recipeDetailIntent.putExtra("ItemPremium", false);
                        recipeDetailIntent.putExtra("recipe_code", recipeCode);
                        context.startActivity(recipeDetailIntent);
                    }

                    if (!items.get(index).locked.trim().equals("true")) {

                    }

                    // A Handler built here is tied to the looper of the thread that handles the
                    // click, so the re-enable runs back on the UI thread.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.cardView.setEnabled(true);
                        }
                    }, 100);

                } catch (Exception e) {
                    e.printStackTrace();
                    // If the launch fails, the card is re-enabled right away so it stays tappable.
                    holder.cardView.setEnabled(true);
                }
                try {
                    // Logging sits in its own try so a failure here cannot affect navigation, and
                    // it still runs when the launch above failed. The language is the default
                    // locale's language code, such as "en".
                    Bundle params = new Bundle();
                    String locale = Locale.getDefault().getLanguage();
                    params.putString("language", locale);
                    FirebaseAnalytics.getInstance(context).logEvent("recipeOpenedFromExplore", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // The last card has a layout of its own.
        return position == items.size() - 1 ? 1 : 0;
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("viewtype", viewType + "");
        View v;
        // The last position's holder uses the end-of-list layout
        if (viewType == 1) {

            v = LayoutInflater.from(context).inflate(R.layout.subset_end, parent, false);

        } else {

            v = LayoutInflater.from(context).inflate(R.layout.subset, parent, false);

        }


        RecipeViewHolder viewHolder = new RecipeViewHolder(v);

        // The "you" mode shows the data-card block and hides the bottom block; every other mode
        // does the reverse. This choice is made once per holder, at creation.
        if (filterMode.contains("you")) {
            Log.d("carddataisthere", "yes " + items.size() + " youorall :" + filterMode);
            viewHolder.bottomCardLayout.setVisibility(View.GONE);
            viewHolder.cardDataLayout.setVisibility(View.VISIBLE);
        } else {
            Log.d("carddataisthere", "no " + items.size() + " youorall :" + filterMode);
            viewHolder.bottomCardLayout.setVisibility(View.VISIBLE);
            viewHolder.cardDataLayout.setVisibility(View.GONE);
        }
        return viewHolder;
    }
}
