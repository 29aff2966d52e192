/*
 * Feeds a RecyclerView with three workout cards whose titles, descriptions and pictures come from
 * string and drawable resources, and opens an exercise list when a card is tapped.
 * onCreateViewHolder sizes each card as a square from the screen width given to the constructor,
 * and onBindViewHolder fills the card by position and attaches the tap handler. The handler reads
 * a JSON catalogue from the app's SharedPreferences, picks the section for the card's workout, and
 * chooses one day of its first plan using the stored lastNumberOfDays counter. It packs that day's
 * exercises, loop count and total duration into an Intent for ExerciseListActivity, and writes a
 * picture name under workoutImage in the same preferences. A tap does nothing until that catalogue
 * JSON is stored.
 */
package galralor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.exercise_list.ExerciseListActivity;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ab.Exercise;

/**
 * Adapter with a fixed card count, so the cards appear even when no catalogue is stored; the
 * catalogue is only read when a card is tapped.
 */
public class HomeWorkoutAdapter extends RecyclerView.Adapter<HomeWorkoutAdapter.WorkoutViewHolder> {

    /**
     * Used for resources, Glide requests, the layout inflater and startActivity, and kept for the
     * adapter's whole life.
     */
    Context context;
    /**
     * Pixel sizes from the caller; screenWidth drives the square card size computed in
     * onCreateViewHolder.
     */
    int screenHeight, screenWidth;
    /**
     * True gives cards of screenWidth minus 176 pixels; false gives about 43.6 percent of the
     * screen width, from 35 percent times 1.247.
     */
    boolean compactLayout;
    /**
     * Holds the most recently inflated item view; each onCreateViewHolder call overwrites it, so
     * it refers to one card only.
     */
    View inflatedView;
    /**
     * Preferences file named after the package; the tap handler reads the catalogue JSON and
     * lastNumberOfDays from it and writes workoutImage back to it.
     */
    SharedPreferences prefs;
    /**
     * Number of view holders created so far; onCreateViewHolder checks it against zero to give
     * only the first created card a left margin.
     */
    int cardCount = 0;

    /**
     * Opens the preferences once, so every click handler shares this single SharedPreferences
     * instance; a null context throws NullPointerException at the getSharedPreferences call.
     */
    public HomeWorkoutAdapter(Context context, int screenHeight,int screenWidth, boolean compact) {
        this.context = context;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.compactLayout = compact;
        prefs = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Caches the four views of one inflated workout_home item so binding does not repeat
     * findViewById. A missing ID leaves its field null; the card view must exist, because the
     * click listener is set on it outside any try block.
     */
    public static class WorkoutViewHolder extends RecyclerView.ViewHolder {
        public CardView workoutCard;

        public ImageView workoutImage;

        public TextView dayCountText;
        public TextView exerciseNameText;

        public WorkoutViewHolder(View itemView) {
            super(itemView);
            // dayCountText receives the workout title and exerciseNameText its description in
            // onBindViewHolder.
            dayCountText = itemView.findViewById(R.id.dayCountWalkText);
            exerciseNameText = itemView.findViewById(R.id.exerciseNameText);
            workoutCard = itemView.findViewById(R.id.galraLorCard);
            workoutImage= itemView.findViewById(R.id.walkImageView);

        }
    }

    @Override
    public int getItemCount() {
        // Three cards: positions 0, 1 and 2 are walking, running and cycling, both for the
        // resources shown and for the catalogue key read on tap.
        return 3;
    }

    /**
     * position is final because the anonymous click listener captures it. Setting the listener on
     * every bind replaces the one from the holder's previous use, so a recycled card opens the
     * workout of its new position.
     */
    @Override
    public void onBindViewHolder(WorkoutViewHolder holder, final int position) {

        // A resource or Glide failure is printed and swallowed, so the card still gets its click
        // listener below.
        try {
            // Position 0 is walking; both text views are set on every bind, so a recycled card
            // shows no text left from its earlier position.
            if (position == 0) {
                holder.dayCountText.setText(context.getString(R.string.walking_text));
                holder.exerciseNameText.setText(context.getString(R.string.walking_desc_text));
                // The drawable is resolved here and handed to Glide as an object. tile_default is
                // resolved the same way for the placeholder.
                Glide.with(context)
                        .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.walking_workout, null
                        )).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.workoutImage);
            } else if (position == 5) {
                holder.dayCountText.setText(context.getString(R.string.jogging_text));
                holder.exerciseNameText.setText(context.getString(R.string.jogging_desc_text));
                Glide.with(context)
                        .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.walking_workout, null
                        )).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.workoutImage);
            } else if (position == 1) {
                // Running card, the same pattern with running_workout as the picture.
                holder.dayCountText.setText(context.getString(R.string.running_text));
                holder.exerciseNameText.setText(context.getString(R.string.running_desc_text));
                Glide.with(context)
                        .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.running_workout, null
                        )).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.workoutImage);
            } else if (position == 2) {
                // Cycling card; on tap this position sends cycling_text as exercise_mode, the same
                // string shown as the title here.
                holder.dayCountText.setText(context.getString(R.string.cycling_text));
                holder.exerciseNameText.setText(context.getString(R.string.cycling_desc_text));
                Glide.with(context)
                        .load(ResourcesCompat.getDrawable(context.getResources(), R.drawable.cycling_workout, null
                        )).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.workoutImage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // The listener reads the preferences at tap time, not bind time, so a catalogue stored
        // after the card is shown is still used.
        holder.workoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer catch covers parsing the stored string and picking the section:
                // malformed JSON is logged under clickedworkout with its message and nothing
                // opens.
                try{

                    Log.d("clickedworkout", "top");

                    // A missing key reads as the empty default, so an absent or empty catalogue
                    // ends the tap here before any parsing.
                    if (prefs.getString("homeWorkoutsjsonval","").equals("")){
                        return;
                    }

                    Log.d("clickedworkout", "not empty");
                    // Parsed afresh on every tap; nothing from the catalogue is kept between taps.
                    JSONObject jsonObject = new JSONObject(prefs.getString("homeWorkoutsjsonval",""));
                    // Position selects the catalogue key: 0 walking, 1 running, 2 cycling. A
                    // missing key or missing plans array makes the tap do nothing.
                    if (position == 0){
                        if(jsonObject.has("walking")){
                            JSONObject workoutObj = jsonObject.getJSONObject("walking");
                            Log.d("clickedworkout", "walking json: "+workoutObj);
                            if (workoutObj.has("plans")){
                                JSONArray plansArray = workoutObj.getJSONArray("plans");
                                String planName= "";
                                // Math.min caps the loop at one pass, so only the first plan is
                                // used; with an empty plans array the body never runs and no
                                // activity starts.
                                for (int i = 0; i < Math.min(plansArray.length(), 1); i++) {
                                    ArrayList<Exercise> exercises = new ArrayList<>();

                                    // Failures inside the plan are caught here, so a malformed
                                    // day, or a days array of length zero, is logged and the tap
                                    // ends without opening the list.
                                    try {
                                        if (plansArray.getJSONObject(i).has("name")){
                                            // planName stays empty when the plan has no name, and
                                            // that empty string is sent as pack_name.
                                            planName = plansArray.getJSONObject(i).getString("name");
                                        }
                                        if (plansArray.getJSONObject(i).has("days")){

                                            JSONArray daysArray = plansArray.getJSONObject(i).getJSONArray("days");

                                            // The stored counter picks a day cyclically. Example:
                                            // lastNumberOfDays 7 with 5 days gives 7 % 5 = 2, the
                                            // third day; a missing counter reads as 0, the first
                                            // day. A zero-length days array makes this remainder
                                            // throw ArithmeticException.
                                            int nextDay = (prefs.getInt("lastNumberOfDays",0))% daysArray.length();

                                            // Day 0's image is written first as a fallback; it
                                            // stays in workoutImage only when the chosen day has
                                            // no image of its own, since the later write
                                            // overwrites it. This write happens even if the chosen
                                            // day has no exercises and nothing opens.
                                            try{
                                                if (daysArray.getJSONObject(0).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(0).getString("image")
                                                    ).apply();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            int loop;

                                            // A missing or non-integer loop on the chosen day
                                            // falls back to 0 instead of ending the tap.
                                            try {
                                                if (daysArray.getJSONObject(nextDay).has("loop")) {
                                                    loop = daysArray.getJSONObject(nextDay).getInt("loop");
                                                } else {
                                                    loop = 0;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                loop = 0;
                                            }

                                            // Without an exercises array on the chosen day nothing
                                            // is launched, though workoutImage may already have
                                            // been changed above.
                                            if (daysArray.getJSONObject(nextDay).has("exercises")){
                                                JSONArray exercisesArray = daysArray.getJSONObject(nextDay).getJSONArray("exercises");

                                                // Sum of the durations of the exercises that carry
                                                // one; sent as totalDurationVal.
                                                long totalDuration = 0;

                                                // Each exercise is parsed in its own try, so one
                                                // malformed entry is dropped while the rest are
                                                // still listed. Example: durations 30, absent and 45
                                                // give totalDuration 75 and three exercises, the
                                                // middle one with duration 0.
                                                for (int j = 0; j < exercisesArray.length(); j++) {

                                                    try {
                                                        // Missing text fields become empty strings rather
                                                        // than failing the entry.
                                                        String exerciseTitle=(exercisesArray.getJSONObject(j).has("title") ? exercisesArray.getJSONObject(j).getString("title") : "");
                                                        String exerciseDesc=(exercisesArray.getJSONObject(j).has("desc") ? exercisesArray.getJSONObject(j).getString("desc") : "");
                                                        String exerciseId=(exercisesArray.getJSONObject(j).has("_id") ? exercisesArray.getJSONObject(j).getString("_id") : "");

                                                        String exerciseVideo=(exercisesArray.getJSONObject(j).has("video") ? exercisesArray.getJSONObject(j).getString("video") : "");
                                                        long exerciseDuration=0;

                                                        // The duration is read twice, into the exercise and
                                                        // into the total; a value that cannot be read as a
                                                        // long throws at the first read, so the entry is
                                                        // dropped without touching the total.
                                                        if (exercisesArray.getJSONObject(j).has("duration")){
                                                            exerciseDuration = exercisesArray.getJSONObject(j).getLong("duration");

                                                            try{
                                                                totalDuration+=exercisesArray.getJSONObject(j).getLong("duration");
                                                            }catch (JSONException e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // A missing per-exercise loop defaults to 0, like
                                                        // the day-level loop.
                                                        int exerciseLoop=(exercisesArray.getJSONObject(j).has("loop") ? exercisesArray.getJSONObject(j).getInt("loop") : 0);


                                                        // The false and 0 arguments are the same for every
                                                        // exercise built in this adapter.
                                                        Exercise nextExercise = new Exercise(exerciseTitle,exerciseDuration,exerciseVideo,false, exerciseDesc,exerciseLoop, exerciseId,0);

                                                        exercises.add(nextExercise);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // The exercise list travels as one JSON string made
                                                // by Exercise.Companion.toJson, next to the day's
                                                // loop count.
                                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                                intent.putExtra("exercises", Exercise.Companion.toJson(exercises));
                                                intent.putExtra("loop",loop);


                                                // Replaces the day 0 fallback with the chosen day's
                                                // image when it has one; apply updates the in-memory
                                                // preferences at once and writes to disk in the
                                                // background.
                                                if (daysArray.getJSONObject(nextDay).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(nextDay).getString("image")
                                                    ).apply();
                                                }

                                                // The premium flag is sent as the string true or
                                                // false, not a boolean. Only nextDay 0 and 1 send
                                                // false; nextDay 2 and above send true.
                                                if (nextDay > 1){
                                                    intent.putExtra("itemPremium", "true");
                                                }else{
                                                    intent.putExtra("itemPremium", "false");
                                                }
                                                // totalDurationVal is a long extra; readers must
                                                // fetch it as a long to get the sum.
                                                intent.putExtra("totalDurationVal", totalDuration);
                                                intent.putExtra("pack_name", planName);
                                                // exercise_mode is the localized workout label, the
                                                // same string shown as this card's title.
                                                intent.putExtra("exercise_mode", context.getString(R.string.walking_text));

                                                // The list opens from the context passed to the
                                                // constructor.
                                                context.startActivity(intent);
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }else if (position == 5){
                        if(jsonObject.has("jogging")){
                            JSONObject workoutObj = jsonObject.getJSONObject("jogging");
                            Log.d("clickedworkout", "walking json: "+workoutObj);
                            if (workoutObj.has("plans")){
                                JSONArray plansArray = workoutObj.getJSONArray("plans");
                                String planName= "";
                                for (int i = 0; i < Math.min(plansArray.length(), 1); i++) {
                                    ArrayList<Exercise> exercises = new ArrayList<>();

                                    try {
                                        if (plansArray.getJSONObject(i).has("name")){
                                            planName = plansArray.getJSONObject(i).getString("name");
                                        }
                                        if (plansArray.getJSONObject(i).has("days")){

                                            JSONArray daysArray = plansArray.getJSONObject(i).getJSONArray("days");

                                            int nextDay = (prefs.getInt("lastNumberOfDays",0))% daysArray.length();

                                            try{
                                                if (daysArray.getJSONObject(0).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(0).getString("image")
                                                    ).apply();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            int loop;

                                            try {
                                                if (daysArray.getJSONObject(nextDay).has("loop")) {
                                                    loop = daysArray.getJSONObject(nextDay).getInt("loop");
                                                } else {
                                                    loop = 0;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                loop = 0;
                                            }

                                            if (daysArray.getJSONObject(nextDay).has("exercises")){
                                                JSONArray exercisesArray = daysArray.getJSONObject(nextDay).getJSONArray("exercises");

                                                long totalDuration = 0;

                                                for (int j = 0; j < exercisesArray.length(); j++) {

                                                    try {
                                                        String exerciseTitle=(exercisesArray.getJSONObject(j).has("title") ? exercisesArray.getJSONObject(j).getString("title") : "");
                                                        String exerciseDesc=(exercisesArray.getJSONObject(j).has("desc") ? exercisesArray.getJSONObject(j).getString("desc") : "");
                                                        String exerciseId=(exercisesArray.getJSONObject(j).has("_id") ? exercisesArray.getJSONObject(j).getString("_id") : "");

                                                        String exerciseVideo=(exercisesArray.getJSONObject(j).has("video") ? exercisesArray.getJSONObject(j).getString("video") : "");
                                                        long exerciseDuration=0;

                                                        if (exercisesArray.getJSONObject(j).has("duration")){
                                                            exerciseDuration = exercisesArray.getJSONObject(j).getLong("duration");

                                                            try{
                                                                totalDuration+=exercisesArray.getJSONObject(j).getLong("duration");
                                                            }catch (JSONException e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        int exerciseLoop=(exercisesArray.getJSONObject(j).has("loop") ? exercisesArray.getJSONObject(j).getInt("loop") : 0);


                                                        Exercise nextExercise = new Exercise(exerciseTitle,exerciseDuration,exerciseVideo,false, exerciseDesc,exerciseLoop, exerciseId,0);

                                                        exercises.add(nextExercise);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                }

                                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                                intent.putExtra("exercises", Exercise.Companion.toJson(exercises));
                                                intent.putExtra("loop",loop);


                                                if (daysArray.getJSONObject(nextDay).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(nextDay).getString("image")
                                                    ).apply();
                                                }

                                                if (nextDay > 1){
                                                    intent.putExtra("itemPremium", "true");
                                                }else{
                                                    intent.putExtra("itemPremium", "false");
                                                }
                                                intent.putExtra("totalDurationVal",totalDuration);
                                                intent.putExtra("pack_name",planName);
                                                intent.putExtra("exercise_mode",context.getString(R.string.jogging_text));

                                                context.startActivity(intent);
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }else if (position == 1){
                        // Running follows the walking steps under the running key, with
                        // running_text as exercise_mode; the day pick, fallback image and premium
                        // flag follow the same rules.
                        if(jsonObject.has("running")){
                            JSONObject workoutObj = jsonObject.getJSONObject("running");
                            Log.d("clickedworkout", "walking json: "+workoutObj);
                            if (workoutObj.has("plans")){
                                JSONArray plansArray = workoutObj.getJSONArray("plans");
                                String planName= "";
                                for (int i = 0; i < Math.min(plansArray.length(), 1); i++) {
                                    ArrayList<Exercise> exercises = new ArrayList<>();

                                    try {
                                        if (plansArray.getJSONObject(i).has("name")){
                                            planName = plansArray.getJSONObject(i).getString("name");
                                        }
                                        if (plansArray.getJSONObject(i).has("days")){

                                            JSONArray daysArray = plansArray.getJSONObject(i).getJSONArray("days");

                                            // Same cyclic pick; example: counter 4 with 3 days
                                            // gives 4 % 3 = 1, the second day, which sends
                                            // itemPremium false.
                                            int nextDay = (prefs.getInt("lastNumberOfDays",0))% daysArray.length();

                                            // As with walking, day 0's image is stored first and
                                            // replaced below only if the chosen day has one.
                                            try{
                                                if (daysArray.getJSONObject(0).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(0).getString("image")
                                                    ).apply();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            int loop;

                                            try {
                                                if (daysArray.getJSONObject(nextDay).has("loop")) {
                                                    loop = daysArray.getJSONObject(nextDay).getInt("loop");
                                                } else {
                                                    loop = 0;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                loop = 0;
                                            }

                                            if (daysArray.getJSONObject(nextDay).has("exercises")){
                                                JSONArray exercisesArray = daysArray.getJSONObject(nextDay).getJSONArray("exercises");

                                                long totalDuration = 0;

                                                // Entries parse one by one here too; a dropped entry
                                                // neither appears in the list nor adds to the total.
                                                for (int j = 0; j < exercisesArray.length(); j++) {

                                                    try {
                                                        String exerciseTitle=(exercisesArray.getJSONObject(j).has("title") ? exercisesArray.getJSONObject(j).getString("title") : "");
                                                        String exerciseDesc=(exercisesArray.getJSONObject(j).has("desc") ? exercisesArray.getJSONObject(j).getString("desc") : "");
                                                        String exerciseId=(exercisesArray.getJSONObject(j).has("_id") ? exercisesArray.getJSONObject(j).getString("_id") : "");

                                                        String exerciseVideo=(exercisesArray.getJSONObject(j).has("video") ? exercisesArray.getJSONObject(j).getString("video") : "");
                                                        long exerciseDuration=0;

                                                        if (exercisesArray.getJSONObject(j).has("duration")){
                                                            exerciseDuration = exercisesArray.getJSONObject(j).getLong("duration");

                                                            try{
                                                                totalDuration+=exercisesArray.getJSONObject(j).getLong("duration");
                                                            }catch (JSONException e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        int exerciseLoop=(exercisesArray.getJSONObject(j).has("loop") ? exercisesArray.getJSONObject(j).getInt("loop") : 0);


                                                        Exercise nextExercise = new Exercise(exerciseTitle,exerciseDuration,exerciseVideo,false, exerciseDesc,exerciseLoop, exerciseId,0);

                                                        exercises.add(nextExercise);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                }

                                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                                intent.putExtra("exercises", Exercise.Companion.toJson(exercises));
                                                intent.putExtra("loop",loop);


                                                if (daysArray.getJSONObject(nextDay).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(nextDay).getString("image")
                                                    ).apply();
                                                }

                                                // Example: nextDay 1 sends false, nextDay 2 sends
                                                // true.
                                                if (nextDay > 1){
                                                    intent.putExtra("itemPremium", "true");
                                                }else{
                                                    intent.putExtra("itemPremium", "false");
                                                }
                                                intent.putExtra("totalDurationVal", totalDuration);
                                                intent.putExtra("pack_name", planName);
                                                // running_text here keeps exercise_mode matching the
                                                // running card's title.
                                                intent.putExtra("exercise_mode", context.getString(R.string.running_text));

                                                context.startActivity(intent);
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }else if (position == 2){
                        // Cycling repeats the same flow under the cycling key.
                        if(jsonObject.has("cycling")){
                            JSONObject workoutObj = jsonObject.getJSONObject("cycling");
                            Log.d("clickedworkout", "walking json: "+workoutObj);
                            if (workoutObj.has("plans")){
                                JSONArray plansArray = workoutObj.getJSONArray("plans");
                                String planName= "";
                                for (int i = 0; i < Math.min(plansArray.length(), 1); i++) {
                                    ArrayList<Exercise> exercises = new ArrayList<>();

                                    try {
                                        if (plansArray.getJSONObject(i).has("name")){
                                            planName = plansArray.getJSONObject(i).getString("name");
                                        }
                                        if (plansArray.getJSONObject(i).has("days")){

                                            JSONArray daysArray = plansArray.getJSONObject(i).getJSONArray("days");

                                            // The default counter of 0 picks the first day and
                                            // therefore sends itemPremium false.
                                            int nextDay = (prefs.getInt("lastNumberOfDays",0))% daysArray.length();

                                            try{
                                                if (daysArray.getJSONObject(0).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(0).getString("image")
                                                    ).apply();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            int loop;

                                            try {
                                                if (daysArray.getJSONObject(nextDay).has("loop")) {
                                                    loop = daysArray.getJSONObject(nextDay).getInt("loop");
                                                } else {
                                                    loop = 0;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                loop = 0;
                                            }

                                            // A chosen day without exercises ends the tap with no
                                            // activity started.
                                            if (daysArray.getJSONObject(nextDay).has("exercises")){
                                                JSONArray exercisesArray = daysArray.getJSONObject(nextDay).getJSONArray("exercises");

                                                long totalDuration = 0;

                                                for (int j = 0; j < exercisesArray.length(); j++) {

                                                    try {
                                                        String exerciseTitle=(exercisesArray.getJSONObject(j).has("title") ? exercisesArray.getJSONObject(j).getString("title") : "");
                                                        String exerciseDesc=(exercisesArray.getJSONObject(j).has("desc") ? exercisesArray.getJSONObject(j).getString("desc") : "");
                                                        String exerciseId=(exercisesArray.getJSONObject(j).has("_id") ? exercisesArray.getJSONObject(j).getString("_id") : "");
                                                        String exerciseVideo=(exercisesArray.getJSONObject(j).has("video") ? exercisesArray.getJSONObject(j).getString("video") : "");
                                                        long exerciseDuration=0;

                                                        if (exercisesArray.getJSONObject(j).has("duration")){
                                                            exerciseDuration = exercisesArray.getJSONObject(j).getLong("duration");

                                                            try{
                                                                // Only durations readable as a long reach the total;
                                                                // the first read above already rejected any other
                                                                // value.
                                                                totalDuration+=exercisesArray.getJSONObject(j).getLong("duration");
                                                            }catch (JSONException e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        int exerciseLoop=(exercisesArray.getJSONObject(j).has("loop") ? exercisesArray.getJSONObject(j).getInt("loop") : 0);


                                                        Exercise nextExercise = new Exercise(exerciseTitle,exerciseDuration,exerciseVideo,false, exerciseDesc,exerciseLoop, exerciseId,0);

                                                        exercises.add(nextExercise);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // Same extras as the other branches, so
                                                // ExerciseListActivity receives one shape of Intent
                                                // from every card.
                                                Intent intent = new Intent(context, ExerciseListActivity.class);
                                                intent.putExtra("exercises", Exercise.Companion.toJson(exercises));
                                                intent.putExtra("loop",loop);

                                                if (daysArray.getJSONObject(nextDay).has("image")) {
                                                    prefs.edit().putString(
                                                            "workoutImage",
                                                            daysArray.getJSONObject(nextDay).getString("image")
                                                    ).apply();
                                                }

                                                if (nextDay > 1){
                                                    intent.putExtra("itemPremium", "true");
                                                }else{
                                                    intent.putExtra("itemPremium", "false");
                                                }
                                                intent.putExtra("totalDurationVal", totalDuration);
                                                intent.putExtra("pack_name", planName);
                                                // cycling_text here keeps exercise_mode matching the
                                                // cycling card's title.
                                                intent.putExtra("exercise_mode", context.getString(R.string.cycling_text));

                                                context.startActivity(intent);
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }catch (Exception e){
                    // Only failures outside the per-plan try reach here, such as unparseable
                    // stored JSON or a workout key whose value is not a JSON object.
                    Log.d("clickedworkout", "error: "+e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs once per holder the RecyclerView creates, not once per position, so the margin choice
     * below depends on creation order.
     */
    @Override
    public WorkoutViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still lets the layout's own params resolve against it.
        inflatedView= LayoutInflater.from(context).inflate(R.layout.workout_home,viewGroup,false);
        WorkoutViewHolder viewHolder = new WorkoutViewHolder(inflatedView);
        try {
            // Compact size: a square of screenWidth minus 176 pixels; example: 1080 gives 904 by
            // 904.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    screenWidth-176,
                    screenWidth-176
            );
            if (!compactLayout){
                // Integer division truncates before scaling. Example: 1080 gives 37800 / 100 =
                // 378, then 378 * 1.247 = 471.366, cast to 471 by 471.
                int cardWidth = (screenWidth*35)/100;
                params = new FrameLayout.LayoutParams(
                        (int) (cardWidth*1.247),
                        (int) (cardWidth*1.247)
                );
            }

            // The post-increment compares the old count, so only the first holder ever created
            // gets the 48-pixel left margin. Margins belong to the holder, not the position, so
            // that margin goes wherever the first holder is later rebound.
            if (cardCount++ == 0){
                params.setMargins(
                        48,
                        16,
                        48,
                        24
                );
            }else{
                // Later cards get no left margin; the previous card's 48-pixel right margin alone
                // spaces them apart.
                params.setMargins(
                        0,
                        16,
                        48,
                        24
                );
            }
            // Size and margins are pixel values set once at creation; onBindViewHolder never
            // changes them.
            viewHolder.workoutCard.setLayoutParams(params);

        }catch (Exception e){
            // A failure here, such as a missing card view, is printed and the holder is still
            // returned with the layout's own sizing.
            e.printStackTrace();
        }

        return viewHolder;
    }
}
