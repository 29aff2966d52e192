/*
 * Shows the meal plans of one diet in a RecyclerView and lets the user start following that diet
 * from a card. onCreateView reads the intent extras into fields, draws any plan JSON cached in
 * SharedPreferences under a per-diet key, then fetches fresh JSON. The fetch callbacks store the
 * reply under that same key but draw it only when the key was still empty. populateDietList parses
 * the array named by planScope and hands it to one of two adapters. Starting a plan writes the
 * diet into prefs, then reloadCachedPlan and routeToNextScreen choose the next activity. A visible
 * progress bar means nothing is drawn yet, and that gates the retry dialog.
 */
package app.diet2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attr.ApiClient;
import app.diet.DietDaysAdapter;
import ab.DietPlanAdapter;
import ab.DietPlanItem;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.diet_list.DietExploreActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.tracking_fragment.UserWeightActivity;
import com.ixnonor.ketorecipes.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietExploreFragment extends Fragment {

    /**
     * Inflated layout. populateDietList configures the recycler only once this is set, which
     * onCreateView does before any list is drawn.
     */
    View rootView;

    /**
     * Diet identifier, replaced by the "appName" intent extra when present. It picks the endpoint,
     * is sent as the appname query parameter, and for diets outside the known list it is also the
     * prefs key of the cache.
     */
    String appName = "keto.weightloss.diet.plan";
    /**
     * Header text and the name passed to both adapters. It stays "Explore" when the activity
     * carries no "dietName" extra.
     */
    String dietName = "Explore";
    RecyclerView planRecycler;
    /**
     * Rebuilt as a new list on every populateDietList call, so a later draw replaces the earlier
     * one rather than adding to it.
     */
    ArrayList<DietPlanItem> planItems;
    /**
     * Reassigned to a fresh list for each plan in populateDietList, so every DietPlanItem keeps
     * its own day list.
     */
    ArrayList<String> dayNames;
    /**
     * Names the array under "plans" that populateDietList reads, "all" by default or the
     * "youOrAll" extra. "you" selects DietDaysAdapter, any other value selects DietPlanAdapter,
     * and only "all" triggers saveTopImage.
     */
    String planScope = "all";
    ArrayList<String> youPlanNames;
    ApiClient apiClient;
    SharedPreferences prefs;
    ProgressBar progressBar;
    /**
     * JSON text from the "dietData" extra. The description, quote and goals shown by
     * DietPlanAdapter are read from it when the scope is not "you".
     */
    String dietData = "";
    /**
     * Card that starts this diet. Scrolling and the click handler change its visibility and the
     * current selection.
     */
    CardView startPlanCard = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_diet_explore, container, false);

        progressBar = rootView.findViewById(R.id.dietExploreProgress);
        // Private prefs file named after the package. The same instance holds the per-diet JSON
        // caches, the selected diet and the purchase flags that routeToNextScreen reads.
        prefs = requireActivity().getSharedPreferences(
                requireActivity()
                        .getPackageName(),
                Context.MODE_PRIVATE);
        planRecycler = rootView.findViewById(R.id.all_recycler_view);
        startPlanCard = rootView.findViewById(R.id.startPlanCard);

        // Hide the start card while scrolling down, show it again on scrolling up unless this diet is already active
        planRecycler.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // scrollY > oldScrollY means the view moved further down.
                    if (scrollY > oldScrollY) {
                        if (startPlanCard != null) {
                            startPlanCard.setVisibility(View.GONE);
                        }
                    } else if (scrollY < oldScrollY) {
                        // The check uses the activity's "appName" extra, not the appName field.
                        // When the extra is missing, the stored string never equals null, so the
                        // card is shown again.
                        if (startPlanCard != null && !prefs.getString("currentDietPlan", "").equals(requireActivity().getIntent().getStringExtra("appName"))) {
                            startPlanCard.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // requireActivity throws IllegalStateException once the fragment is detached.
                    // A scroll event arriving then is caught here instead of crashing.
                    e.printStackTrace();
                }
            }
        });
        planRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                // canScrollVertically(-1) is false when the list is already at its top. The card
                // is hidden there, and this listener runs alongside the scroll-change listener
                // above.
                if (!v.canScrollVertically(-1)) {
                    startPlanCard.setVisibility(View.GONE);
                }
            }
        });

        startPlanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("afewifaew", "appname: " + requireActivity().getIntent().getStringExtra("appName"));
                Log.d("afewifaew", "dietName: " + requireActivity().getIntent().getStringExtra("dietName"));

                // An empty currentDietPlan means no diet is being followed, so the selection is
                // written without asking.
                if (prefs.getString("currentDietPlan", "").equals("")) {
                    // Each apply() updates the in-memory prefs at once. That lets
                    // reloadCachedPlan, called two lines below, already read the new
                    // currentDietPlan.
                    prefs.edit().putString("currentDietPlan", requireActivity().getIntent().getStringExtra("appName")).apply();
                    prefs.edit().putString("dietNameSelected", requireActivity().getIntent().getStringExtra("dietName")).apply();
                    // Both the no-diet path and the dialog's OK path reset dietNumberOfDays to -1
                    // and dietClear to the empty string whenever a diet is started.
                    prefs.edit().putInt("dietNumberOfDays", -1).apply();
                    prefs.edit().putString("dietClear", "").apply();
                    // May start another activity and finish this one. If this diet has no cached
                    // JSON yet, it returns without navigating and only the toast appears.
                    reloadCachedPlan();
                    Toast.makeText(requireActivity(), "Diet plan started", Toast.LENGTH_SHORT).show();
                } else {
                    // Another diet is active, so switching needs a confirmation. Only the positive
                    // button overwrites the stored selection.
                    if (!prefs.getString("currentDietPlan", "").equals(requireActivity().getIntent().getStringExtra("appName"))) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(
                                requireContext()).create();
                        alertDialog.setTitle(getResources().getString(R.string.following_another_diet));
                        alertDialog.setMessage(getResources().getString(R.string.you_may_lose_streak));
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The same four writes as the no-diet path, followed by
                                        // the same navigation attempt.
                                        prefs.edit().putString("currentDietPlan", requireActivity().getIntent().getStringExtra("appName")).apply();
                                        prefs.edit().putString("dietNameSelected", requireActivity().getIntent().getStringExtra("dietName")).apply();
                                        prefs.edit().putInt("dietNumberOfDays", -1).apply();
                                        prefs.edit().putString("dietClear", "").apply();
                                        reloadCachedPlan();
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.create();
                        alertDialog.show();
                    } else {
                        // The stored diet already equals this screen's diet, so nothing is
                        // written.
                        Toast.makeText(requireActivity(), "Already following this diet plan.", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        TextView headTextView = rootView.findViewById(R.id.mainSetTextViewHead);

        try {
            // Reuses the host MainActivity's client. If the host is another activity, the cast
            // throws ClassCastException and the catch builds a new ApiClient instead.
            apiClient = ((MainActivity) requireActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(requireActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(requireActivity(), null, null);
        }

        try {
            // Each extra is read in its own try block, so one failure does not skip the rest. A
            // null extra keeps the field's default.
            if (requireActivity().getIntent().getStringExtra("dietData") != null) {
                dietData = requireActivity().getIntent().getStringExtra("dietData");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (requireActivity().getIntent().getStringExtra("appName") != null) {
                appName = requireActivity().getIntent().getStringExtra("appName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (requireActivity().getIntent().getStringExtra("youOrAll") != null) {
                planScope = requireActivity().getIntent().getStringExtra("youOrAll");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (requireActivity().getIntent().getStringExtra("dietName") != null) {
                dietName = requireActivity().getIntent().getStringExtra("dietName");
            }
            // Set even without a "dietName" extra, in which case the header shows the default
            // "Explore".
            headTextView.setText(dietName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show the cached plan right away, then refresh it from the server
        try {
            // Every branch builds the same query: g and f from prefs, then diet=app, the client's
            // extra parameters and appname. For example, with no g or f stored the keto URL starts
            // with "?g=m&f=nonveg&diet=app".
            String dietPlanApiUrl = "";
            // appName cannot be null at this point, since it starts non-null and is only replaced
            // by a non-null extra. Each known diet maps to its own endpoint and its own cache key.
            if (appName != null && appName.equals("keto.weightloss.diet.plan")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/keto.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "keto.weightloss.diet.plan";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("ketojsonval", "");
                // Drawing the cache hides the progress bar. From then on the fetch below only
                // refreshes the cache, and its failures raise no retry dialog.
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                // The fetch runs even when the cache was drawn. The fresher reply is stored and
                // shows the next time this fragment's view is created.
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("keto.vegetarian.diet.plan")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/dietPlansNew.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "keto.vegetarian.diet.plan";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("ketovegjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("paleo.diet.app")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/paleo.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "paleo.diet.app";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("paleojsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("mediterranean.diet.weightloss")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/dietPlansNew.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "mediterranean.diet.weightloss";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("mediterraneanjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    Log.d("loadWebview", "mediterraneanjsonval");
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("low.carb.recipes.diet")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/lowcarb.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "low.carb.recipes.diet";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("lowcarbjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("diabetes.apps.sugar.tracker.log")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/diabetic.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "diabetes.apps.sugar.tracker.log";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("diabeticjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("dash.diet.meal.plan")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/dietPlansNew.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "dash.diet.meal.plan";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("dashjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("vegan.recipes.diet.plan")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/dietPlansNew.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "vegan.recipes.diet.plan";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("veganjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("recipes.low.fat.diet")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/dietPlansNew.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "recipes.low.fat.diet";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("lowfatjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else if (appName != null && appName.equals("weightloss.women.diet.lose_weight")) {
                dietPlanApiUrl = "https://dietplans.example/RIA/weightloss.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + "weightloss.women.diet.lose_weight";
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString("weightlossjsonval", "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            } else {
                dietPlanApiUrl = "https://dietplans.example/RIA/dietPlansNew.php?g=" + prefs.getString("g", "m") + "&f=" + prefs.getString("f", "nonveg");
                dietPlanApiUrl += "&diet=app";
                dietPlanApiUrl += apiClient.getUrlParameters(requireContext());
                dietPlanApiUrl += "&appname=" + appName;
                Log.d("ioexceptionff", dietPlanApiUrl);
                String jsonInfo = prefs.getString(appName, "");
                if (jsonInfo != null && !jsonInfo.trim().equals("")) {
                    populateDietList(jsonInfo);
                }
                fetchDietPlan(dietPlanApiUrl, requireActivity());
            }
        } catch (Exception e) {
            // A failure anywhere in the URL building or the fetch leaves the view returned with
            // the progress bar still showing.
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Builds a non-cancelable dialog. Retry checks the network and repeats the GET with a handler
     * that mirrors fetchDietPlan's; when still offline, a new dialog is built and shown. Returns
     * null if building fails.
     */
    private AlertDialog buildRetryDialog(final Context context, final String url) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    // Runs only when a network is reported. The callbacks below
                                    // write the same cache keys as fetchDietPlan.
                                    apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            try {
                                                // Parsing first means a non-JSON body throws
                                                // JSONException before anything is drawn or cached,
                                                // and the catch drops it.
                                                JSONObject responseJSON = new JSONObject(new String(responseBody));

                                                // The cache key is chosen by which diet name appears
                                                // in the URL, the appname parameter added in
                                                // onCreateView. No name in the list contains
                                                // another, so branch order does not change the
                                                // result.
                                                if (url.contains("keto.weightloss.diet.plan")) {
                                                    if (prefs.getString("ketojsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    // Stores JSONObject.toString(), the re-serialized
                                                    // compact form, rather than the raw response bytes.
                                                    prefs.edit().putString("ketojsonval", responseJSON + "").apply();
                                                } else if (url.contains("keto.vegetarian.diet.plan")) {
                                                    if (prefs.getString("ketovegjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("ketovegjsonval", responseJSON + "").apply();
                                                } else if (url.contains("paleo.diet.app")) {
                                                    if (prefs.getString("paleojsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("paleojsonval", responseJSON + "").apply();
                                                } else if (url.contains("mediterranean.diet.weightloss")) {
                                                    if (prefs.getString("mediterraneanjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("mediterraneanjsonval", responseJSON + "").apply();
                                                } else if (url.contains("low.carb.recipes.diet")) {
                                                    if (prefs.getString("lowcarbjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("lowcarbjsonval", responseJSON + "").apply();
                                                } else if (url.contains("diabetes.apps.sugar.tracker.log")) {
                                                    if (prefs.getString("diabeticjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("diabeticjsonval", responseJSON + "").apply();
                                                } else if (url.contains("dash.diet.meal.plan")) {
                                                    if (prefs.getString("dashjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("dashjsonval", responseJSON + "").apply();
                                                } else if (url.contains("vegan.recipes.diet.plan")) {
                                                    if (prefs.getString("veganjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("veganjsonval", responseJSON + "").apply();
                                                } else if (url.contains("weightloss.women.diet.lose_weight")) {
                                                    if (prefs.getString("weightlossjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("weightlossjsonval", responseJSON + "").apply();
                                                } else if (url.contains("recipes.low.fat.diet")) {
                                                    if (prefs.getString("lowfatjsonval", "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString("lowfatjsonval", responseJSON + "").apply();
                                                } else {
                                                    // Any other diet uses the appName field as its prefs
                                                    // key, matching the fallback in onCreateView and
                                                    // reloadCachedPlan.
                                                    if (prefs.getString(appName, "").equals("")) {
                                                        populateDietList(new String(responseBody));
                                                    }
                                                    prefs.edit().putString(appName, responseJSON + "").apply();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A list drawn from cache stays. With nothing drawn yet
                                        // (the progress bar still showing) the retry is offered
                                        // again.
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                            // isAdded guards against a reply arriving after the
                                            // fragment has left its activity.
                                            if (isAdded() && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                                                buildRetryDialog(context, url).show();
                                            }
                                        }
                                    });

                                } else {
                                    // Still offline, so another dialog is shown for the same URL.
                                    // The loop lasts until a request goes out or the user cancels.
                                    buildRetryDialog(context, url).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Reads plans.you from the full JSON. For each plan with at least two days, it stores the
     * first day's "image" value, or a fixed default image address, under "imageTop", so the last
     * such plan wins.
     */
    public void saveTopImage(String jsonInfo) {
        try {
            JSONObject responseJSON = new JSONObject(jsonInfo);
            JSONArray plansJsonArray = responseJSON.getJSONObject("plans").getJSONArray("you");

            for (int i = 0; i < plansJsonArray.length(); i++) {
                JSONObject eachDietPlan = plansJsonArray.getJSONObject(i);

                // A plan without a "days" array throws here, and the outer catch ends the loop, so
                // later plans are not examined.
                JSONArray daysJsonArray = eachDietPlan.getJSONArray("days");
                // A single-day or empty plan leaves imageTop unchanged. For example, plans with 1
                // and 7 days write only the second plan's image.
                if (daysJsonArray.length() > 1) {
                    // The first day must be a JSON object here; otherwise getJSONObject throws and
                    // the loop stops.
                    JSONObject firstDay = daysJsonArray.getJSONObject(0);
                    String image = "http://media.example/wellness/Packs/w-keto-diet-p.png";
                    if (firstDay.has("image")) {
                        image = firstDay.getString("image");
                    }
                    prefs.edit().putString("imageTop", image).apply();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns true only when an active network exists and reports itself connected. If the lookup
     * throws, it returns true, so the request is still attempted and any failure reaches
     * onFailure.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnected();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return true;
    }

    /**
     * Sends a GET for the diet JSON. When offline it shows the retry dialog at once, whether or
     * not a cached list is already drawn.
     */
    public void fetchDietPlan(String url, Context context) {
        try {
            Log.d("loadWebview", "loadWebview");
            if (isNetworkAvailable(context)) {
                // The handler is created here on the main thread, so its callbacks run on that
                // thread and may touch views.
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Cache the response per diet; render it here only when nothing was cached yet
                        try {
                            // Invalid JSON throws before anything is drawn or cached.
                            JSONObject responseJSON = new JSONObject(new String(responseBody));
                            // Substring match on the URL's appname parameter picks the prefs key.
                            // The list mirrors the one in buildRetryDialog.
                            if (url.contains("keto.weightloss.diet.plan")) {
                                if (prefs.getString("ketojsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                // Written after the emptiness check, so the first reply is both
                                // drawn and cached. Later replies only replace the cache.
                                prefs.edit().putString("ketojsonval", responseJSON + "").apply();
                            } else if (url.contains("keto.vegetarian.diet.plan")) {
                                if (prefs.getString("ketovegjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("ketovegjsonval", responseJSON + "").apply();
                            } else if (url.contains("paleo.diet.app")) {
                                if (prefs.getString("paleojsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("paleojsonval", responseJSON + "").apply();
                            } else if (url.contains("mediterranean.diet.weightloss")) {
                                if (prefs.getString("mediterraneanjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("mediterraneanjsonval", responseJSON + "").apply();
                            } else if (url.contains("low.carb.recipes.diet")) {
                                if (prefs.getString("lowcarbjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("lowcarbjsonval", responseJSON + "").apply();
                            } else if (url.contains("diabetes.apps.sugar.tracker.log")) {
                                if (prefs.getString("diabeticjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("diabeticjsonval", responseJSON + "").apply();
                            } else if (url.contains("dash.diet.meal.plan")) {
                                if (prefs.getString("dashjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("dashjsonval", responseJSON + "").apply();
                            } else if (url.contains("vegan.recipes.diet.plan")) {
                                if (prefs.getString("veganjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("veganjsonval", responseJSON + "").apply();
                            } else if (url.contains("weightloss.women.diet.lose_weight")) {
                                if (prefs.getString("weightlossjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("weightlossjsonval", responseJSON + "").apply();
                            } else if (url.contains("recipes.low.fat.diet")) {
                                if (prefs.getString("lowfatjsonval", "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString("lowfatjsonval", responseJSON + "").apply();
                            } else {
                                // Fallback key is the appName field, the same key onCreateView
                                // read the cache from.
                                if (prefs.getString(appName, "").equals("")) {
                                    populateDietList(new String(responseBody));
                                }
                                prefs.edit().putString(appName, responseJSON + "").apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // With nothing drawn yet (the progress bar still showing) the retry is offered.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        if (isAdded() && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            buildRetryDialog(context, url).show();
                        }
                    }
                });

            } else {
                // Called without checking the progress bar, so the dialog can appear over a list
                // already drawn from cache.
                buildRetryDialog(context, url).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads plans.you, keeps the day list of the last plan, and stores it as ArrayList.toString()
     * under "dietPlanData". It then opens the plan screen when any of the three purchase flags is
     * set, or otherwise the weight or onboarding screen, and finishes this activity.
     */
    public void routeToNextScreen(String jsonInfo) {
        try {
            JSONObject responseJSON = new JSONObject(jsonInfo);
            JSONArray plansJsonArray = responseJSON.getJSONObject("plans").getJSONArray("you");
            // This local list shadows the field. It ends holding only the last plan's days and
            // stays null when the "you" array is empty.
            ArrayList<String> dayNames = null;
            for (int i = 0; i < plansJsonArray.length(); i++) {
                JSONObject planJsonObject = plansJsonArray.getJSONObject(i);
                String planName = planJsonObject.getString("name");
                JSONArray daysJsonArray = planJsonObject.getJSONArray("days");
                dayNames = new ArrayList<>();
                for (int j = 0; j < daysJsonArray.length(); j++) {
                    // Each day entry is stored as its string form.
                    dayNames.add(daysJsonArray.getString(j));
                }
            }
            // Any one of purchased, monthlySubscribed or sixMonthSubscribed is enough to open the
            // plan screen directly.
            if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {
                if (dayNames != null) {
                    // ArrayList.toString() joins the entries as "[a, b]". For example, days "d1"
                    // and "d2" are stored as "[d1, d2]".
                    prefs.edit().putString("dietPlanData", dayNames.toString()).apply();
                }
                try {
                    Intent returnIntent = new Intent(requireActivity(), DietExploreActivity.class);
                    // The extras come from prefs, so the new screen shows the diet just saved by
                    // the start-card handlers, with defaults when a key is missing.
                    returnIntent.putExtra("appName", prefs.getString("currentDietPlan", "keto.weightloss.diet.plan"));
                    returnIntent.putExtra("dietName", prefs.getString("dietNameSelected", "Explore"));
                    returnIntent.putExtra("youOrAll", "you");
                    requireActivity().startActivity(returnIntent);
                    requireActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                if (dayNames != null) {
                    prefs.edit().putString("dietPlanData", dayNames.toString()).apply();
                }
                // An empty prefsPlan sends the user to UserWeightActivity; any stored value goes
                // to OnBoardingMainActivity instead.
                if (prefs.getString("prefsPlan", "").equals("")) {
                    try {
                        Intent returnIntent = new Intent(requireActivity(), UserWeightActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance
                        // of the target in the back stack, and finish() then closes this one.
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        requireActivity().startActivity(returnIntent);
                        requireActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent returnIntent = new Intent(requireActivity(), OnBoardingMainActivity.class);
                        returnIntent.putExtra("fromCardView", "fromCardView");
                        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        requireActivity().startActivity(returnIntent);
                        requireActivity().finish();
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
     * Draws a plan JSON string into the recycler. It hides the progress bar first, then builds a
     * DietPlanItem per plan from the planScope array and attaches the adapter that matches the
     * scope.
     */
    public void populateDietList(String jsonInfo) {
        try {
            // Hidden before parsing, so even JSON that fails to parse counts as drawn. After that,
            // fetch failures raise no retry dialog.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        try {

            JSONObject responseJSON = new JSONObject(jsonInfo);
            JSONObject plansJsonObject = responseJSON.getJSONObject("plans");
            JSONArray obj = new JSONArray();
            // A missing planScope key throws JSONException, and the outer catch leaves the
            // previous adapter in place.
            JSONArray plansJsonArray = plansJsonObject.getJSONArray(planScope);
            planItems = new ArrayList<>();
            for (int i = 0; i < plansJsonArray.length(); i++) {
                JSONObject planJsonObject = plansJsonArray.getJSONObject(i);
                String planName = planJsonObject.getString("name");

                JSONArray daysJsonArray = planJsonObject.getJSONArray("days");
                // Plans without "cat" get an empty category.
                String category = "";
                try {
                    if (planJsonObject.has("cat")) {
                        category = planJsonObject.getString("cat");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject o = new JSONObject();
                try {
                    if (planJsonObject.has("name")) {
                        o.put("name", planJsonObject.getString("name"));
                    }
                    if (planJsonObject.has("cat")) {
                        o.put("category", planJsonObject.getString("cat"));
                    }
                    obj.put(i, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A fresh list per plan, filled below from that plan's "days" array.
                dayNames = new ArrayList<>();
                try {
                    if (planScope.equals("you")) {
                        youPlanNames = new ArrayList<>();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String dayArrayJsonString = planJsonObject.getString("days");
                Log.d("youOrAll", daysJsonArray.length() + " is daysJsonArray.length()");
                for (int j = 0; j < daysJsonArray.length(); j++) {
                    dayNames.add(daysJsonArray.getString(j));
                }

                // One item per plan in array order, holding the name, the day strings and the
                // category.
                planItems.add(new DietPlanItem(planName, dayNames, category));
            }
            RecyclerView.Adapter adapter = null;
            if (rootView != null) {
                // Keeps up to 20 off-screen item views ready to reuse instead of rebinding them.
                planRecycler.setItemViewCacheSize(20);
                planRecycler.setDrawingCacheEnabled(true);
                planRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                // A new layout manager and adapter on every call replace the ones set by an
                // earlier draw, for example a cached draw followed by a fresh one.
                LinearLayoutManager planLayoutManager = new LinearLayoutManager(requireActivity());
                planRecycler.setLayoutManager(planLayoutManager);

                // The "you" scope shows the plan days with DietDaysAdapter. Any other scope uses
                // DietPlanAdapter together with the diet's description, quote and goals.
                if (planScope.equals("you")) {
                    Log.d("youOrAll", planItems.size() + " is size");
                    adapter = new DietDaysAdapter(requireActivity(), planItems, planScope, dietName, appName);
                    planRecycler.setAdapter(adapter);
                } else {
                    String description = "", quote = "";
                    ArrayList<String> goals = new ArrayList<>();
                    try {
                        // With no dietData extra, description and quote stay empty and goals stays
                        // an empty list.
                        if (dietData != null && dietData != "") {
                            JSONObject dietDataJson = new JSONObject(dietData);
                            if (dietDataJson.has("description")) {
                                description = dietDataJson.getString("description");
                            }
                            if (dietDataJson.has("quote")) {
                                quote = dietDataJson.getString("quote");
                                // Removes the space after each "- ". For example, "text - author"
                                // becomes "text -author".
                                if (quote.contains("- ")) {
                                    Log.d("quoteval", "yes");
                                    quote = quote.replace("- ", "-");
                                }
                            }
                            if (dietDataJson.has("goals")) {
                                JSONArray goalsArray = dietDataJson.getJSONArray("goals");
                                for (int j = 0; j < goalsArray.length(); j++) {
                                    try {
                                        goals.add(j, goalsArray.getString(j));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter = new DietPlanAdapter(requireActivity(), requireActivity(), planItems, planScope, dietName, appName, description, quote, goals);
                    planRecycler.setAdapter(adapter);
                }
            }

        } catch (Exception e) {
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            Log.d("ioexceptionff", e.getMessage());
            Log.d("fahsdkjfs", "error: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            // Only in the "all" scope. saveTopImage reads plans.you from the same JSON regardless
            // of scope.
            if (planScope.equals("all")) {
                saveTopImage(jsonInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the cached JSON for the diet stored in currentDietPlan and passes it to
     * routeToNextScreen. If that cache is empty, it returns without navigating.
     */
    public void reloadCachedPlan() {
        String jsonInfo;
        // The match uses contains rather than equals. For example, a currentDietPlan of
        // "paleo.diet.app" selects the "paleojsonval" cache.
        if (prefs.getString("currentDietPlan", "").contains("keto.weightloss.diet.plan")) {
            jsonInfo = prefs.getString("ketojsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("ketojsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("keto.vegetarian.diet.plan")) {
            jsonInfo = prefs.getString("ketovegjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("ketovegjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("paleo.diet.app")) {
            jsonInfo = prefs.getString("paleojsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("paleojsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("mediterranean.diet.weightloss")) {
            jsonInfo = prefs.getString("mediterraneanjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("mediterraneanjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("low.carb.recipes.diet")) {
            jsonInfo = prefs.getString("lowcarbjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("lowcarbjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("diabetes.apps.sugar.tracker.log")) {
            jsonInfo = prefs.getString("diabeticjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("diabeticjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("dash.diet.meal.plan")) {
            jsonInfo = prefs.getString("dashjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("dashjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("vegan.recipes.diet.plan")) {
            jsonInfo = prefs.getString("veganjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("veganjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("weightloss.women.diet.lose_weight")) {
            jsonInfo = prefs.getString("weightlossjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("weightlossjsonval", ""));
        } else if (prefs.getString("currentDietPlan", "").contains("recipes.low.fat.diet")) {
            jsonInfo = prefs.getString("lowfatjsonval", "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString("lowfatjsonval", ""));
        } else {
            // The fallback key is the fragment's appName. It matches currentDietPlan when both
            // come from the same "appName" extra, as in the start-card handlers.
            jsonInfo = prefs.getString(appName, "");
            if (jsonInfo.equals("")) {
                return;
            }
            routeToNextScreen(prefs.getString(appName, ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


}
