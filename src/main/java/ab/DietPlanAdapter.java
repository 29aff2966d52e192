/*
 * Builds a two-type list. Position 0 is a header that shows the diet's description, quote and
 * goals and has a start button, and each later position shows the plan at that position minus one.
 * For a plan row, days() turns each pack, stored as JSON text, into a DayPlan and marks days from
 * the third pack on as locked unless a purchase flag is set. The row then shows those days in a
 * horizontal RecipeListAdapter. The flags are read again on every bind, so a new purchase shows
 * the next time a row is bound.
 */
package ab;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.diet.GoalAdapter;

/**
 * The "all" view of a diet: a header with its description, quote, goals and a start button, then one row per
 * plan with the plan's days as recipe cards. Days from the third on are locked unless premium.
 */
public class DietPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns HEADER only for position 0, and every other position is a PLAN row.
     */
    static final int HEADER = 0, PLAN = 1;

    final Context context;
    final ArrayList<DietPlanItem> plans;
    final String description, quote;
    final ArrayList<String> goals;
    final SharedPreferences prefs;

    public DietPlanAdapter(Context context, Activity activity, ArrayList<DietPlanItem> plans, String scope, String dietName,
                           String appName, String description, String quote, ArrayList<String> goals) {
        this.context = context;
        this.plans = plans;
        this.description = description;
        this.quote = quote;
        this.goals = goals;
        // This is the package-named preferences file whose purchase flags days() reads on each
        // call.
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty plan list still gives a count of 1 and shows
        // the header alone.
        return plans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : PLAN;
    }

    /** The plan's days as recipe cards: title, image, total calories and carbs. */
    ArrayList<DayPlan> days(DietPlanItem plan) {
        // Any one of the three flags is enough, and a flag that was never saved reads as false.
        boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false);
        ArrayList<DayPlan> days = new ArrayList<>();
        for (int i = 0; i < plan.getPacks().size(); i++) {
            try {
                // A pack that is not valid JSON throws here and is skipped by the catch. The lock
                // test still uses the pack index i, so with packs 0, 1 and 2 where pack 1 is
                // broken, two days come back and pack 2's day is locked without premium.
                JSONObject day = new JSONObject(plan.getPacks().get(i));
                // A missing key gives "" from optString and 0 for loop. The locked flag is the
                // text "true" or "false": indices 0 and 1 always get "false", and later ones get
                // "true" unless premium.
                days.add(new DayPlan(day.optString("_id"), false, false, day.optString("desc"), day.optString("image"),
                        day.optString("title"), i >= 2 && !premium ? "true" : "false", new ArrayList<>(), day.optInt("loop"),
                        day.optString("totalCal"), day.optString("totalCarb")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return days;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts must contain dietPlanList, because onBindViewHolder looks it up before
        // checking the type.
        int layout = viewType == HEADER ? R.layout.diet_plan_header : R.layout.diet_plan_row;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // The same list view shows the goals vertically in the header and the days horizontally in
        // a plan row. Its layout manager and adapter are set again on every bind because holders
        // are reused.
        RecyclerView list = v.findViewById(R.id.dietPlanList);
        if (position == 0) {
            ((TextView) v.findViewById(R.id.dietPlanDescription)).setText(description);
            ((TextView) v.findViewById(R.id.dietPlanQuote)).setText(quote);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(new GoalAdapter(context, goals));
            // Starts the diet as the screen's start card does, which is hidden at the top of the list.
            v.findViewById(R.id.dietPlanStart).setOnClickListener(b -> b.getRootView().findViewById(R.id.startPlanCard).performClick());
        } else {
            // The header takes position 0, so the plan index is one less, and that same index is
            // handed to RecipeListAdapter.
            DietPlanItem plan = plans.get(position - 1);
            ((TextView) v.findViewById(R.id.dietPlanName)).setText(plan.getName());
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(new RecipeListAdapter(context, plan.getName(), position - 1, days(plan), "all"));
        }
    }
}
