/*
 * Shows a vertical list of diet plans, one row per DietPlanItem, where each row holds a horizontal
 * carousel of the plan's packs and a day card for the chosen day. Each plan's packs arrive as JSON
 * strings, and parsePackItems and parseDays turn them into DayPlan objects that hold Exercise
 * entries. Both parsers mark every entry from the third onward as locked unless a purchase or
 * subscription flag is set in SharedPreferences. onCreateViewHolder parses the first plan's days
 * and binds the day card from stored preferences, while onBindViewHolder parses the bound plan's
 * packs into packItems and attaches the carousel through the shared rootView field. Tapping the
 * day card or its button opens PackActivity for the chosen day, so each method relies on fields
 * that an earlier call has filled.
 */
package app.diet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.pack_activity.PackActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.ketorecipes.R;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ab.DayPlan;
import ab.DietPlanItem;
import ab.Exercise;

public class DietDaysAdapter extends RecyclerView.Adapter<MainSetViewHolder> {
    /**
     * Both are replaced on every setupSubList call, so they always refer to the carousel of the
     * most recently bound row.
     */
    private LinearLayoutManager subLayoutManager;
    private RecyclerView subRecyclerView;

    int lastPosition = 0;
    boolean categoryNameEmpty = false;

    /**
     * packItems is rebuilt by every parsePackItems call, so it holds the packs of the last bound
     * plan; dayItems is rebuilt by every parseDays call from the first plan.
     */
    ArrayList<DayPlan> packItems, dayItems;
    /**
     * Each list gets one URL per parsed JSON entry, using a fixed fallback URL when the entry has
     * no image key.
     */
    ArrayList<String> listImageUrls, dayImageUrls;
    Context context;
    ArrayList<DietPlanItem> plans;
    /**
     * Holds the constructor's youOrAll value, which is passed unchanged to every RecipeCardAdapter
     * built in setupSubList.
     */
    String mode;
    View rootView;
    boolean showPlan = true;
    String planName, planType;
    int selectedDay = 0;

    /**
     * The preferences file opened here is the private one named after the app package, and every
     * parse and bind step reads it. onCreateViewHolder opens the same file again into prefs.
     */
    public DietDaysAdapter(Context context, ArrayList<DietPlanItem> plans, String youOrAll, String paidOrNot, String planName) {
        this.context = context;
        this.plans = plans;

        Log.d("youOrAll", "val: " + youOrAll);
        mode = youOrAll;
        planType = paidOrNot;
        this.planName = planName;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Fills the day card from the parsed days, using the day index stored under dietNumberOfDays,
     * and wires both click targets to open PackActivity for that day. It runs inside parseDays'
     * try block, so any exception thrown here is caught and logged there.
     */
    private void bindDayCard(final MainSetViewHolder holder,
                             final ArrayList<DayPlan> days) {
        Log.d("aweafeeacb", "set workout card: ");
        int categoryposition = prefs.getInt("categorysize", 0);
        int len = plans.size();
        int dayToSet = prefs.getInt("dietNumberOfDays", 0);
        // Negative stored values are clamped to 0. The index must also be below days.size(); with
        // 5 days and a stored value of 5, days.get throws and the card stays partly bound.
        dayToSet = Math.max(dayToSet, 0);
        String name = prefs.getString("categoryName", "");
        Log.d("aweafeeacb", "workOutImageData: "+ days.size());
        Log.d("aweafeeacb", "categoryPosition: "+ prefs.getInt("categoryPosition", 0));
        Log.d("aweafeeacb", "dietNumberOfDays: "+ prefs.getInt("dietNumberOfDays", 0));

        // The locked flag is a string, so only "true" (after trimming) shows the lock overlay. Any
        // other value hides the overlay but keeps its space, because INVISIBLE is used rather than
        // GONE.
        if (days.get(dayToSet).locked.trim().equals("true")) {
            holder.purchaseBackground.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(R.drawable.ic_lock__24dp)
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_lock__24dp))

                    .into(holder.purchaseImage);
        } else {
            holder.purchaseBackground.setVisibility(View.INVISIBLE);
        }
        // The day image loads only when the stored categoryPosition falls between 0 and
        // days.size() inclusive. The image always comes from dayToSet, whatever that position is,
        // and the break stops after the single match.
        for (int i = 0; i <= days.size(); i++) {
            if (i == prefs.getInt("categoryPosition", 0)) {


                Picasso.get()
                        .load(days.get(dayToSet).imageUrl)
                        .placeholder(context.getResources().getDrawable(R.drawable.loadinganimation))

                        .into(holder.workoutImage);
                break;
            }

        }
        holder.workoutImageName.setText("TODAY'S WORKOUT");

        // Finding which day to show in the second line of cardview
        holder.workoutDayCount.setText(days.get(dayToSet).name);
        // The stored category name becomes the card's title, with the personalised category
        // relabelled. A null name is passed through to setText unchanged.
        if (name != null && name.equals("Personalised for you")) {
            name = "Your current plan";
        }
        // apply writes the shown day's calories asynchronously, so a reader that runs straight
        // after this may still see the previous value.
        prefs.edit().putString("totalCalorieAmount",days.get(dayToSet).calories).apply();

        // This overwrites the fixed title set a few lines above, so the stored category name is
        // what the card finally shows.
        holder.workoutImageName.setText(name);
        holder.calorieCardText.setText(context.getString(R.string.calories) + " : " + days.get(dayToSet).calories);
        // The package name picks the label only. The value is always the carbs field, which
        // parseDays fills from totalSugar for the diabetes and DASH packages.
        if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
            holder.carbCardText.setText(context.getString(R.string.sugar) + " : " + days.get(dayToSet).carbs);
        else if (context.getPackageName().equals("dash.diet.meal.plan"))
            holder.carbCardText.setText(context.getString(R.string.sodium) + " : " + days.get(dayToSet).carbs);
        else
            holder.carbCardText.setText(context.getString(R.string.carbs) + " : " + days.get(dayToSet).carbs);

        // A final copy of the day index, captured so both click listeners open the same day that
        // the card shows.
        final int clickedDay = dayToSet;
        holder.startWorkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The locked flag is read again at click time. A locked day opens PackActivity
                // with itemPremium true and an unlocked day opens it with itemPremium false; all
                // other extras are the same.
                if (days.get(clickedDay).locked.trim().equals("true")) {

                    // As with the image, an activity starts only when the stored categoryPosition
                    // lies between 0 and days.size(); otherwise the tap does nothing.
                    // packItems.size() is read at click time, so it reflects whichever plan was
                    // parsed last.
                    for (int i = 0; i <= days.size(); i++) {
                        if (i == prefs.getInt("categoryPosition", 0)) {
                            DayPlan model = days.get(clickedDay);
                            Intent newIntent = new Intent(context, PackActivity.class);
                            newIntent.putExtra("categoryName", "Your diet plan");
                            newIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                            newIntent.putExtra("dateClicked", clickedDay);
                            // packItems is filled by parsePackItems, which onBindViewHolder runs
                            // for the row's plan.
                            newIntent.putExtra("categorysize", packItems.size());
                            newIntent.putExtra("youorallworkout", "you");
                            newIntent.putExtra("itemPremium", true);
                            newIntent.putExtra("pack_extra", model);
                            context.startActivity(newIntent);
                        }


                    }
                } else {

                    for (int i = 0; i <= days.size(); i++) {
                        if (i == prefs.getInt("categoryPosition", 0)) {
                            DayPlan model = days.get(clickedDay);
                            Intent newIntent = new Intent(context, PackActivity.class);
                            newIntent.putExtra("categoryName", "Your diet plan");
                            newIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                            newIntent.putExtra("dateClicked", clickedDay);
                            newIntent.putExtra("categorysize", packItems.size());
                            newIntent.putExtra("youorallworkout", "you");
                            newIntent.putExtra("itemPremium", false);
                            newIntent.putExtra("pack_extra", model);
                            context.startActivity(newIntent);
                        }

                    }

                }
            }
        });
        // Tapping anywhere on the card behaves exactly like the start button: same target
        // activity, same extras and the same locked-to-itemPremium mapping.
        holder.workoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (days.get(clickedDay).locked.trim().equals("true")) {

                    for (int i = 0; i <= days.size(); i++) {
                        if (i == prefs.getInt("categoryPosition", 0)) {
                            DayPlan model = days.get(clickedDay);
                            Intent newIntent = new Intent(context, PackActivity.class);
                            newIntent.putExtra("categoryName", "Your diet plan");
                            newIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                            newIntent.putExtra("dateClicked", clickedDay);
                            newIntent.putExtra("categorysize", packItems.size());
                            newIntent.putExtra("youorallworkout", "you");
                            newIntent.putExtra("pack_extra", model);
                            newIntent.putExtra("itemPremium", true);
                            context.startActivity(newIntent);
                        }


                    }
                } else {

                    for (int i = 0; i <= days.size(); i++) {
                        if (i == prefs.getInt("categoryPosition", 0)) {
                            DayPlan model = days.get(clickedDay);
                            Intent newIntent = new Intent(context, PackActivity.class);
                            newIntent.putExtra("categoryName", "Your diet plan");
                            newIntent.putExtra("categoryPosition", prefs.getInt("categoryPosition", 0));
                            newIntent.putExtra("dateClicked", clickedDay);
                            newIntent.putExtra("categorysize", packItems.size());
                            newIntent.putExtra("youorallworkout", "you");
                            newIntent.putExtra("pack_extra", model);
                            newIntent.putExtra("itemPremium", false);
                            context.startActivity(newIntent);
                        }

                    }
                }
            }
        });

    }

    /**
     * Turns the plan's JSON strings into DayPlan entries in packItems and fills listImageUrls in
     * parallel. An entry with no exercises array throws; the outer catch then ends the loop and
     * keeps the entries already added.
     */
    private void parsePackItems(ArrayList<String> packsAl) {
        try {
            listImageUrls = new ArrayList<>();
            packItems = new ArrayList<>();
            // The JSONArray is built from the string list, and each element is parsed again below
            // as its own JSONObject.
            JSONArray packsJa = new JSONArray(packsAl);
            for (int i = 0; i < packsJa.length(); i++) {
                JSONObject packJo = new JSONObject(packsJa.get(i).toString());
                if(packJo.has("image") )
                    listImageUrls.add(""+packJo.get("image"));
                else
                    listImageUrls.add("http://images.example/wellness/Packs/w-keto-diet-p.png");
                JSONArray exercisesJa = packJo.getJSONArray("exercises");
                ArrayList<Exercise> exercises = new ArrayList<>();
                for (int j = 0; j < exercisesJa.length(); j++) {
                    // Worked example: title Breakfast, name Omelette, cal 300 and carb 5 give
                    // "Breakfast-;-Omelette-;-300-;-5". With no title key, the name starts with
                    // "-;-".
                    String name = "";
                    JSONObject exerciseJo = new JSONObject(exercisesJa.get(j).toString());
                    if (exerciseJo.has("title"))
                        name = exerciseJo.getString("title");
                    // Exercise name is stored as title-;-name-;-calories-;-carbs
                    try {
                        if (exerciseJo.has("name"))
                            name = name + "-;-" + exerciseJo.get("name");
                        else
                            name = name + "-;-";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (exerciseJo.has("nutrition")) {
                            // If cal is present but the sugar or carb key is missing, org.json's
                            // get throws after cal is appended. The name then stops at
                            // "Breakfast-;-Omelette-;-300" and has no fourth field.
                            name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("cal");
                            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                                name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("sug");
                            else if (context.getPackageName().equals("dash.diet.meal.plan"))
                                name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("sug");
                            else
                                name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("carb");
                        } else {
                            // empty calories and carbs fields
                            name = name + "-;-";
                            // With no nutrition object, the name ends in two empty fields, so
                            // "Breakfast-;-Omelette" becomes "Breakfast-;-Omelette-;--;-".
                            name = name + "-;-";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each optional field falls back to a default when its key is absent. A key
                    // that is present but of the wrong type throws, and the outer catch stops
                    // parsing the remaining packs.
                    String exerciseImage = exerciseJo.has("img") ? exerciseJo.getString("img") : "http://images.example/wellness/Packs/w-keto-diet-p.png";
                    String exerciseDescription = exerciseJo.has("desc") ? exerciseJo.getString("desc") : "";
                    int exerciseLoop = exerciseJo.has("loop") ? exerciseJo.getInt("loop") : 0;
                    String exerciseCode = exerciseJo.has("code") ? exerciseJo.getString("code") : "";
                    int exercisePc = exerciseJo.has("pC") ? exerciseJo.getInt("pC") : 0;
                    exercises.add(new Exercise(name, 0L, exerciseImage, false, exerciseDescription, exerciseLoop, exerciseCode, exercisePc));
                }
                String id = "";
                // Each pack field has its own try block, so a value of the wrong type leaves only
                // that field at its default while the pack is still added.
                try {
                    id = packJo.has("_id") ? packJo.getString("_id") : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isHero = false;
                try {
                    isHero = packJo.has("isHero") ? packJo.getBoolean("isHero") : false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean listed = false;
                try {
                    listed = packJo.has("listed") ? packJo.getBoolean("listed") : false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String description = "";
                try {
                    // No has check guards desc, so a pack without desc throws here and the catch
                    // leaves the description empty.
                    description = packJo.get("desc").toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String imageUrl = "";
                try {
                    imageUrl = packJo.has("image") ? packJo.get("image").toString().trim() : "http://images.example/wellness/Packs/w-keto-diet-p.png";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String packName = "";
                try {
                    packName = packJo.has("title") ? packJo.get("title").toString().trim() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int packServings = 0;
                try {
                    packServings = packJo.has("loop") ? packJo.getInt("loop") : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String totalCal = "0";
                try {
                    totalCal = packJo.has("totalCal") ? packJo.get("totalCal").toString() : "0";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike parseDays, the sugar-or-carb choice here comes from the stored
                // currentDietPlan preference rather than the app package, and a missing key yields
                // "0" instead of "".
                String totalCarbs = "0";
                try {
                    if (prefs.getString("currentDietPlan", "").equals("diabetes.apps.sugar.tracker.log"))
                        totalCarbs = !packJo.has("totalSugar") ? "0" : packJo.get("totalSugar").toString();
                    else if (prefs.getString("currentDietPlan", "").equals("dash.diet.meal.plan"))
                        totalCarbs = !packJo.has("totalSugar") ? "0" : packJo.get("totalSugar").toString();
                    else
                        totalCarbs = !packJo.has("totalCarb") ? "0" : packJo.get("totalCarb").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Worked example: with 7 packs and no purchased, monthlySubscribed or
                    // sixMonthSubscribed flag, packs 0 and 1 get locked "false" and packs 2 to 6
                    // get "true". Any one of the flags unlocks every pack.
                    if (i >= 2 && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
                        packItems.add(new DayPlan(id, isHero, listed, description, imageUrl, packName, "true", exercises, packServings, totalCal, totalCarbs));
                    } else {
                        packItems.add(new DayPlan(id, isHero, listed, description, imageUrl, packName, "false", exercises, packServings, totalCal, totalCarbs));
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
     * Builds dayItems from the plan's JSON in the same way as parsePackItems, then binds the day
     * card from the result. bindDayCard runs only if every day parses, so an exception skips the
     * card binding entirely.
     */
    private void parseDays(ArrayList<String> packsAl, MainSetViewHolder holder) {
        try {
            Log.d("aweafeeacb", "days size: "+packsAl.size());
            dayImageUrls = new ArrayList<>();
            dayItems = new ArrayList<>();
            JSONArray dayJa = new JSONArray(packsAl);
            for (int i = 0; i < dayJa.length(); i++) {
                JSONObject dayJo = new JSONObject(dayJa.get(i).toString());
                if (dayJo.has("image"))
                    dayImageUrls.add("" + dayJo.get("image"));
                else
                    dayImageUrls.add("http://images.example/wellness/Packs/w-keto-diet-p.png");
                JSONArray exercisesJa = dayJo.getJSONArray("exercises");
                ArrayList<Exercise> exercises = new ArrayList<>();
                for (int j = 0; j < exercisesJa.length(); j++) {
                    String name = "";
                    JSONObject exerciseJo = new JSONObject(exercisesJa.get(j).toString());
                    if (exerciseJo.has("title"))
                        name = exerciseJo.getString("title");
                    // Exercise name is stored as title-;-name-;-calories-;-carbs
                    try {
                        if (exerciseJo.has("name"))
                            name = name + "-;-" + exerciseJo.get("name");
                        else
                            name = name + "-;-";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (exerciseJo.has("nutrition")) {
                            name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("cal");
                            if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log"))
                                name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("sug");
                            else if (context.getPackageName().equals("dash.diet.meal.plan"))
                                name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("sug");
                            else
                                name = name + "-;-" + exerciseJo.getJSONObject("nutrition").get("carb");
                        } else {
                            // empty calories and carbs fields
                            name = name + "-;-";
                            name = name + "-;-";
                        }
                    } catch (Exception e) {
                        Log.d("nutritionerror", e.getMessage());
                        e.printStackTrace();
                    }
                    String exerciseImage = exerciseJo.has("img") ? exerciseJo.getString("img") : "http://images.example/wellness/Packs/w-keto-diet-p.png";
                    String exerciseDescription = exerciseJo.has("desc") ? exerciseJo.getString("desc") : "";
                    int exerciseLoop = exerciseJo.has("loop") ? exerciseJo.getInt("loop") : 0;
                    String exerciseCode = exerciseJo.has("code") ? exerciseJo.getString("code") : "";
                    int exercisePc = exerciseJo.has("pC") ? exerciseJo.getInt("pC") : 0;
                    exercises.add(new Exercise(name, 0L, exerciseImage, false, exerciseDescription, exerciseLoop, exerciseCode, exercisePc));
                }

                // Here the sugar-or-carb field follows the app's package name, and a missing key
                // yields an empty string.
                String totalCarbs = "";
                try {
                    if (context.getPackageName().equals("diabetes.apps.sugar.tracker.log")) {
                        totalCarbs = dayJo.has("totalSugar") ? dayJo.get("totalSugar").toString() : "";
                    } else if (context.getPackageName().equals("dash.diet.meal.plan")) {
                        totalCarbs = dayJo.has("totalSugar") ? dayJo.get("totalSugar").toString() : "";
                    } else {
                        totalCarbs = dayJo.has("totalCarb") ? dayJo.get("totalCarb").toString() : "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // These fields are read without their own try blocks, so a value of the wrong type
                // aborts the rest of the days and the card binding.
                String id = "";
                if (dayJo.has("_id"))
                    id = dayJo.getString("_id");
                boolean isHero = false;
                if (dayJo.has("isHero"))
                    isHero = dayJo.getBoolean("isHero");
                boolean listed = false;
                if (dayJo.has("listed"))
                    listed = dayJo.getBoolean("listed");
                String description = "";
                if (dayJo.has("desc"))
                    description = dayJo.get("desc").toString().trim();
                String imageUrl = "";
                if (dayJo.has("image"))
                    imageUrl = dayJo.get("image").toString().trim();
                String packName = "";
                if (dayJo.has("title"))
                    packName = dayJo.get("title").toString().trim();

                String totalCal = "";
                if (dayJo.has("totalCal"))
                    totalCal = dayJo.get("totalCal").toString().trim();
                int loop = 0;
                if (dayJo.has("loop"))
                    loop = dayJo.getInt("loop");
                // Uses the same lock rule as parsePackItems: the first two days are always free
                // and later days stay locked unless a purchase or subscription flag is set.
                if (i >= 2 && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("monthlySubscribed", false) && !prefs.getBoolean("sixMonthSubscribed", false)) {
                    dayItems.add(new DayPlan(id, isHero, listed, description, imageUrl, packName, "true", exercises, loop, totalCal, totalCarbs));
                } else {
                    dayItems.add(new DayPlan(id, isHero, listed, description, imageUrl, packName, "false", exercises, loop, totalCal, totalCarbs));
                }
            }
            // The day card is bound only after the loop completes, so it always sees the full list
            // of days.
            bindDayCard(holder, dayItems);
        } catch (Exception e) {
            Log.d("aweafeeacb", "error: "+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Assigned in the constructor and again in onCreateViewHolder, both times to the same private
     * file named after the package, and read by every parse, bind and click step.
     */
    SharedPreferences prefs;

    /**
     * Inflates one row and binds its day card right away, so the day card reflects preferences as
     * they were when the holder was created, not when it is bound. RecyclerView calls this only
     * when getItemCount is positive, which keeps plans.get(0) in range.
     */
    @Override
    public MainSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept in a field. onBindViewHolder points it at the row being bound before setupSubList
        // searches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.mainsetyou, parent, false);
        MainSetViewHolder holder = new MainSetViewHolder(rootView);

        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        boolean startPlan = prefs.getBoolean("startPlan", false);
        int categoryposition = prefs.getInt("categoryPosition", 50);
        Log.d("categoryPositionval", categoryposition + " , " + startPlan);

        String name = prefs.getString("categoryName", "");
        // True when the stored category name is null or only whitespace.
        categoryNameEmpty = name == null || name.trim().equals("");
        // The day card is bound from the first plan's days; onBindViewHolder parses the bound
        // plan's packs.
        final int pos = 0;
        Log.d("youOrAll", plans.get(pos).getPacks().size() + " ,  is list size");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The row root is forced to fill its parent in both directions.
        holder.mainSetRoot.setLayoutParams(layoutParams);


        parseDays(plans.get(pos).getPacks(),holder);

        return holder;

    }

    /**
     * Lists the bound plan's name and packItems in the row held in rootView.
     */
    public void setupSubList(int position) {

        subRecyclerView = rootView.findViewById(R.id.subSetRecyclerView);
        // Keeps up to 20 off-screen cards cached and turns on drawing caching for the carousel.
        subRecyclerView.setItemViewCacheSize(20);
        subRecyclerView.setDrawingCacheEnabled(true);
        subRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Creates a left-to-right horizontal layout, with the first pack at the start.
        subLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        subRecyclerView.setLayoutManager(subLayoutManager);
        Log.d("youOrAll", packItems.size() + " is imageData size");


        // The carousel gets the bound plan's name and the packItems list parsed for that plan.
        // setupSubList must therefore run after parsePackItems for the same position.
        RecipeCardAdapter cardAdapter = new RecipeCardAdapter(context, plans.get(position).getName(), 0, packItems, mode);
        subRecyclerView.setAdapter(cardAdapter);

    }

    @Override
    public int getItemCount() {
        // One row for each plan, in the order of the list passed to the constructor.
        return plans.size();
    }

    /**
     * Sets the row title, points rootView at this row and parses its packs, then builds the
     * carousel. The carousel needs both rootView and packItems, so the order of these steps
     * matters.
     */
    @Override
    public void onBindViewHolder(MainSetViewHolder holder, int position) {

        holder.mainSetText.setText(plans.get(position).getName());
        rootView = holder.itemView;
        parsePackItems(plans.get(position).getPacks());
        setupSubList(position);


        // The more card is hidden. Its listener below runs only if something makes the card
        // visible again.
        holder.moreCard.setVisibility(View.GONE);

        holder.moreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The category is URL-encoded into the offers link before
                    // OnBoardingMainActivity is opened. A null category makes encode throw, and
                    // the catch then skips starting the activity.
                    String url = "https://offers.example/RIA/premiumOffers.php?enableappcache=true&category=" + URLEncoder.encode(plans.get(position).getCategory(), StandardCharsets.UTF_8.name());
                    Intent intent = new Intent(context, OnBoardingMainActivity.class);
                    intent.putExtra("frompremiumcategory", true);
                    intent.putExtra("premiumCategory", url);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (!((plans.get(position).getCategory() == null && plans.get(position).getName() == null)) && !prefs.getBoolean("cookbookPremiumTest", false)) {
                        if ((prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)))
                            return;
                        if (prefs.getBoolean("purchased", false))
                            return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
