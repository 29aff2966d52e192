/*
 * Binds a list of DietItem objects to RecyclerView cards and opens OnBoardingMainActivity when a
 * card is tapped. getItemViewType marks position 0 as type 1, and onCreateViewHolder inflates a
 * separate layout for that type. onBindViewHolder fills the DietViewHolder with title, name,
 * macros, image and lock state, plus a colour scheme picked from the source string. The list is
 * kept by reference, so its size and contents at bind time decide what is shown.
 */
package app.keto.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

public class DietPlanAdapter extends RecyclerView.Adapter<DietViewHolder> {

    Context context;
    SharedPreferences prefs;

    ArrayList<DietItem> dietPlans;
    /**
     * Holds the view most recently inflated by onCreateViewHolder; each call overwrites it.
     */
    View currentView;

    /**
     * Tested with contains, so any source string that holds fromtracking selects the tracking
     * colours. It must be non-null, or binding throws.
     */
    String source;

    public DietPlanAdapter(Context context, ArrayList<DietItem> dietPlans,String source)
    {
        this.context = context;
        this.dietPlans = dietPlans;
        this.source = source;

        Log.d("dietPlanData","size: " + dietPlans.size());
        prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return dietPlans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DietViewHolder holder, int position) {

        // Show purchase lock icon for premium items
        if(dietPlans.get(position).isPremium())
        {
            holder.lockIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lockIcon.setVisibility(View.GONE);
        }


        holder.titleText.setText(dietPlans.get(position).getTitle());
        holder.nameText.setText(dietPlans.get(position).getName());

        // Each macro text is set only when its value is non-null and non-empty. Otherwise the text
        // view is cleared, so a recycled card shows no other item's value.
        if(dietPlans.get(position).getCalories() != null && !dietPlans.get(position).getCalories().equals(""))
        {
            holder.calText.setText(dietPlans.get(position).getCalories());
        }
        else holder.calText.setText("");

        if(dietPlans.get(position).getCarbs() != null && !dietPlans.get(position).getCarbs().equals(""))
        {
            holder.carbsText.setText(dietPlans.get(position).getCarbs());
        }
        else holder.carbsText.setText("");

        if(dietPlans.get(position).getFat() != null && !dietPlans.get(position).getFat().equals(""))
        {
            holder.fatText.setText(dietPlans.get(position).getFat());
        }
        else holder.fatText.setText("");

        if(dietPlans.get(position).getProtein() != null && !dietPlans.get(position).getProtein().equals(""))
        {
            holder.proteinText.setText(dietPlans.get(position).getProtein());
        }
        else holder.proteinText.setText("");

        // Glide shows tile_default_diet while the image loads. centerCrop scales the image to fill
        // the image view and trims whatever overflows.
        Glide.with(context).load(dietPlans.get(position).getImageUrl()).centerCrop().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder.imageView);

        // Tracking sources get the home_plan colours, and every other source gets the
        // diet_gradient_center background with its own text colours. Both branches set all three
        // colours, so a recycled card never keeps the other scheme.
        if(source.contains("fromtracking"))
        {
            holder.rootView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.home_plan_color, null));
            holder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.home_plan_sub_header_color, null));
            holder.nameText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.home_plan_sub_name_color, null));
        }

        else {
            holder.rootView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.diet_gradient_center, null));
            holder.titleText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.new_sub_sub_header_color, null));
            holder.nameText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.reading_room_text, null));
        }

        //Set onclick
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches open the same activity and differ only in the ItemPremium extra.
                Intent i;

                if(dietPlans.get(position).isPremium())
                {
                    i = new Intent(context, OnBoardingMainActivity.class);
                    i.putExtra("ItemPremium", true);
                }
                else
                {
                    i = new Intent(context, OnBoardingMainActivity.class);
                    i.putExtra("ItemPremium", false);
                }
                // fromRecipe and recipe_code are added on every tap, so the activity gets the
                // tapped item's recipe code whatever its premium state.
                i.putExtra("fromRecipe",true);
                i.putExtra("recipe_code",dietPlans.get(position).getRecipeCode());

                // Started from the adapter's context, which is expected to be an Activity because
                // no FLAG_ACTIVITY_NEW_TASK is set.
                context.startActivity(i);
            }
        });


    }

    /**
     * For a list of three items, positions 0, 1 and 2 map to view types 1, 0 and 0.
     */
    @Override
    public int getItemViewType(int position) {
        // The first card has a layout of its own.
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public DietViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The first position's holder uses home_diet_content_one and every other one
        // home_diet_content; the two view types keep their holders apart when recycled.
        if(viewType == 1)
        {
            // parent supplies the layout params, but attachToRoot is false because RecyclerView
            // attaches the view itself.
            currentView = LayoutInflater.from(context).inflate(R.layout.home_diet_content_one,parent,false);
        }

        else
        {
            currentView = LayoutInflater.from(context).inflate(R.layout.home_diet_content,parent,false);
        }

        return new DietViewHolder(currentView);
    }


}
