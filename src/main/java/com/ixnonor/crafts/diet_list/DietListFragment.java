/*
 * Shows a list of diet plans from a web endpoint, using a JSON copy cached in the app's shared
 * preferences so the list can appear before the network answers. onViewCreated adds header rows,
 * starts an asynchronous GET, and then at once renders any cached JSON. The response handler
 * updates the cache but renders only when nothing was cached before. Both paths parse the same
 * {"home":{"diets":[...]}} shape into DietListItem objects, appending to dietItems and to the
 * parallel itemTypes and itemIndexes lists before calling setupRecyclerView, which picks a
 * one-column list or a two-column grid from isPhone.
 */
package com.ixnonor.crafts.diet_list;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.attr.ApiClient;
import app.diet2.DietListAdapter;

import app.diet2.DietListItem;

import static android.content.Context.MODE_PRIVATE;

/**
 * Expects its views to contain dietListProgress and dietListRv, and reads and writes one
 * shared-preferences file named after the package.
 */
public class DietListFragment extends Fragment {
    /**
     * Parsed diet entries in JSON order. It is replaced with a fresh list in onViewCreated, so
     * entries from an earlier view do not carry over.
     */
    ArrayList<DietListItem> dietItems = new ArrayList<DietListItem>();
    RecyclerView recyclerView;
    ApiClient apiClient;
    /**
     * Row kinds, kept in step with itemIndexes: every add here has a matching add there. Header
     * rows pair with index 0, and diet rows pair with their position k in the JSON array.
     */
    ArrayList<String> itemTypes;
    ArrayList<Integer> itemIndexes;
    /**
     * Stays true when the is_phone resource cannot be read, so the single-column layout is the
     * fallback.
     */
    boolean isPhone = true;
    ProgressBar progressBar;
    public DietListFragment() {
        // Required empty public constructor
    }



    /**
     * Inflates without attaching to the container. The views are looked up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(com.ixnonor.ketorecipes.R.layout.fragment_diet_list, container, false);
    }
/**
 * Needs recyclerView, apiClient, itemTypes and itemIndexes, which onViewCreated sets first. A new
 * adapter is built on each call, and both branches pass it the same arguments, so only the layout
 * manager differs.
 */
public void setupRecyclerView(final ArrayList<DietListItem> items){
    // Keeps up to 20 off-screen rows bound, so scrolling back does not rebind them.
    recyclerView.setItemViewCacheSize(20);
    recyclerView.setDrawingCacheEnabled(true);
    recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    if(isPhone) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new DietListAdapter(requireActivity(), items, apiClient, itemTypes, itemIndexes);
    }
    else{
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(),2);
        // Spans are chosen by position, not by row kind. With a top layout, positions 0 and 1 are
        // the two header rows and diets then sit two per line. Without one, position 1 is the
        // first diet, and it also takes the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {


                switch(position){
                    case 0:
                    case 1:{
                        return 2;
                    }

                    default: return 1;
                }

            }
        });
        // isPhone is read only when this method runs. A later configuration change does not
        // relayout a list that is already showing.
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter =  new DietListAdapter(requireActivity(),items,apiClient,itemTypes,itemIndexes);
    }
    recyclerView.setAdapter(adapter);


}
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The is_phone boolean comes from resources, so its value follows the current
            // configuration.
            isPhone = getResources().getBoolean(com.ixnonor.ketorecipes.R.bool.is_phone);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        progressBar = view.findViewById(com.ixnonor.ketorecipes.R.id.dietListProgress);
        recyclerView = view.findViewById(com.ixnonor.ketorecipes.R.id.dietListRv);
        try {
            // Reuses the host activity's client when the host is MainActivity. A different host
            // makes the cast throw, and the catch below builds a standalone client instead.
            apiClient = ((MainActivity) requireActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(requireActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(requireActivity(), null, null);
        }
        // All three lists are rebuilt here, so the header rows must be added before any diet rows.
        // That puts the optional top row at position 0 and the heading right after it.
        itemTypes = new ArrayList<String>();
        itemIndexes = new ArrayList<Integer>();
        dietItems = new ArrayList<DietListItem>();

        SharedPreferences prefs = requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE);
        String dietPlanData = prefs.getString("dietPlanData","");
        // An empty stored diet plan means no top row. The list then starts with the heading.
        if(!dietPlanData.equals("")){
            itemTypes.add("dietTopLayout");
            itemIndexes.add(0);
        }
        itemTypes.add("dietHeadingLayout");
        itemIndexes.add(0);
        // Only the lang query value is changed below. Every other parameter is fixed.
        String url = "https://dietplans.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home&appname=calorie.diet.plan.macro.calculator&lang=en";
        try {

            try{
                // The check is substring containment on the stored language list. For example,
                // dietPlanLangs "en,de" with languageset "de" turns the URL to lang=de. When both
                // keys are missing they default to "en", so the URL keeps lang=en.
                if(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("dietPlanLangs","en").contains(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("languageset","en"))) {
                    url = url.replace("lang=en", "lang=" + requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
            Log.d("dietPlanLangs", "url: "+url);
            // The request runs asynchronously. The cache path further down does not wait for it,
            // so any cached list is shown first.
            apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes the body with the platform default charset.
                        String response = new String(responseBody);
                        // Empty bodies, "[]" and bodies equal to the cached copy are ignored. An
                        // unchanged response therefore never causes a re-render.
                        if(!response.equals("")&&!response.equals("[]")&&!response.equals(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("dietListJson",""))) {

                            try {
                                // With a cached list already shown, only refresh the cache for the next launch
                                if(!requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("dietListJson","").equals("")){
                                    requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("dietListJson",response).apply();

                                    return;
                                }
                                else{
                                    // Storing before parsing lets the next line read the new value
                                    // back. apply updates the in-memory preferences at once, even
                                    // though the disk write happens later. This branch runs only
                                    // when the cache was empty, and in that case the cache path
                                    // returned before adding diet rows. So the shared lists hold
                                    // only the header rows at this point.
                                    requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("dietListJson",response).apply();
                                }
                                JSONObject dietListJsonObj = new JSONObject(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("dietListJson", ""));
                                // A missing home or diets key throws JSONException, which is
                                // caught below. Nothing is rendered then, but the response has
                                // already been cached.
                                JSONArray diets = dietListJsonObj.getJSONObject("home").getJSONArray("diets");
                                for (int k = 0;k<diets.length();k++){
                                    String name = "";
                                    String appName = "";
                                    String image = "";
                                    String desc = "";
                                    String label = "";
                                    String description= "";
                                    String quote= "";
                                    ArrayList<String> goals = new ArrayList<String>();

                                    // Each field is optional and stays an empty string when
                                    // absent.
                                    if (diets.getJSONObject(k).has("name"))
                                        name = diets.getJSONObject(k).getString("name");
                                    if (diets.getJSONObject(k).has("app"))
                                        appName = diets.getJSONObject(k).getString("app");
                                    if (diets.getJSONObject(k).has("img"))
                                        image = diets.getJSONObject(k).getString("img");
                                    if (diets.getJSONObject(k).has("desc"))
                                        desc = diets.getJSONObject(k).getString("desc");
                                    if (diets.getJSONObject(k).has("description"))
                                        description = diets.getJSONObject(k).getString("description");
                                    if (diets.getJSONObject(k).has("quote"))
                                        quote = diets.getJSONObject(k).getString("quote");
                                    // goals keeps the array order. Each element is read as a
                                    // string.
                                    if (diets.getJSONObject(k).has("goals")) {
                                        JSONArray goalsArray = diets.getJSONObject(k).getJSONArray("goals");
                                        for (int l = 0;l<goalsArray.length();l++){
                                            try {
                                                goals.add(l,goalsArray.getString(l));
                                            }
                                            catch (JSONException e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    try {
                                        // nextInt(6) yields 0 to 5. The values 1 to 5 pick one of
                                        // five labels, and 0 falls to the default, so each of the
                                        // six labels has about a one-in-six chance. A failed
                                        // lookup leaves the label empty.
                                        int random = new Random().nextInt(6);
                                        switch (random) {
                                            case 1:
                                                label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.featured);
                                                break;
                                            case 2:
                                                label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.our_favorites);
                                                break;
                                            case 3:
                                                label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.try_something_new);
                                                break;
                                            case 4:
                                                label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.lets_diet);
                                                break;
                                            case 5:
                                                label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.diet_life);
                                                break;
                                            default:
                                                label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.featured_diet);
                                                break;
                                        }
                                    }
                                    catch (Exception exc){
                                        exc.printStackTrace();
                                    }
                                    itemTypes.add("dietList");
                                    itemIndexes.add(k);
                                    // The entry's full JSON is passed along as text next to the
                                    // extracted fields.
                                    dietItems.add(new DietListItem(name,appName,image,desc,label,description,quote,goals,diets.getJSONObject(k).toString()));
                                    try {
                                        // Sets a default plan only while currentDietPlan is empty
                                        // and the entry's app matches. Once the key is set, later
                                        // matching entries leave it alone. The days value -1 and
                                        // the cleared dietClear are saved with it.
                                        if(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("currentDietPlan","").equals("")&&appName.equals("keto.weightloss.diet.plan")){
                                            requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("currentDietPlan",appName).apply();
                                            requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("dietNameSelected",name).apply();
                                            requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putInt("dietNumberOfDays",-1).apply();
                                            requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("dietClear","").apply();
                                        }
                                    }
                                    catch (Exception exc){
                                        exc.printStackTrace();
                                    }
                                }
                                // The spinner is hidden only after the whole array has parsed. A
                                // parse failure leaves it showing.
                                progressBar.setVisibility(View.GONE);
                                setupRecyclerView(dietItems);
                            } catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    catch (Exception e){
                        // This also catches the IllegalStateException thrown by requireActivity or
                        // requireContext when the fragment has been detached before the response
                        // arrives.
                        Log.d("artilceitem", "error in async: " + e.getMessage());
                        e.printStackTrace();
                    }

                }

                // With no handling here, a failed request leaves whatever the cache path showed,
                // or the spinner when there was no cache.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }

            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // On a first launch there is no cache, so nothing is rendered here and the spinner
            // stays until the response handler fills the list.
            if (requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("dietListJson", "").equals("")) {
                Log.d("dietitem", " empty ");
                return;
            } else {
                try {
                    JSONObject dietListJsonObj = new JSONObject(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("dietListJson", ""));
                    JSONArray diets = dietListJsonObj.getJSONObject("home").getJSONArray("diets");
                    // Mirrors the parsing in the response handler, but it reads the cached copy
                    // and runs synchronously during view creation.
                    for (int k = 0;k<diets.length();k++){
                        String name = "";
                        String appName = "";
                        String image = "";
                        String desc = "";
                        String label = "";
                        String description= "";
                        String quote= "";
                        ArrayList<String> goals = new ArrayList<String>();
                        if (diets.getJSONObject(k).has("name"))
                            name = diets.getJSONObject(k).getString("name");
                        if (diets.getJSONObject(k).has("app"))
                            appName = diets.getJSONObject(k).getString("app");
                        if (diets.getJSONObject(k).has("img"))
                            image = diets.getJSONObject(k).getString("img");
                        if (diets.getJSONObject(k).has("desc"))
                            desc = diets.getJSONObject(k).getString("desc");
                        if (diets.getJSONObject(k).has("description"))
                            description = diets.getJSONObject(k).getString("description");
                        if (diets.getJSONObject(k).has("quote"))
                            quote = diets.getJSONObject(k).getString("quote");
                        if (diets.getJSONObject(k).has("goals")) {
                            JSONArray goalsArray = diets.getJSONObject(k).getJSONArray("goals");
                            for (int l = 0;l<goalsArray.length();l++){
                                try {
                                    goals.add(l,goalsArray.getString(l));
                                }
                                catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            // Labels are chosen again on each view creation, so the same diet can
                            // show a different label each time the list is built.
                            int random = new Random().nextInt(6);
                            switch (random) {
                                case 1:
                                    label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.featured);
                                    break;
                                case 2:
                                    label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.our_favorites);
                                    break;
                                case 3:
                                    label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.try_something_new);
                                    break;
                                case 4:
                                    label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.lets_diet);
                                    break;
                                case 5:
                                    label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.diet_life);
                                    break;
                                default:
                                    label = requireContext().getResources().getString(com.ixnonor.ketorecipes.R.string.featured_diet);
                                    break;
                            }
                        }
                        catch (Resources.NotFoundException e){
                            e.printStackTrace();
                        }
                        itemTypes.add("dietList");
                        itemIndexes.add(k);
                        // dietItems is empty when this loop starts, so inserting at k is the same
                        // as appending.
                        dietItems.add(k,new DietListItem(name,appName,image,desc,label,description,quote,goals,diets.getJSONObject(k).toString()));
                        try {
                            if(requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).getString("currentDietPlan","").equals("")&&appName.equals("keto.weightloss.diet.plan")){
                                requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("currentDietPlan",appName).apply();
                                requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("dietNameSelected",name).apply();
                                requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putInt("dietNumberOfDays",-1).apply();
                                requireActivity().getSharedPreferences(requireActivity().getPackageName(), MODE_PRIVATE).edit().putString("dietClear","").apply();
                            }
                        }
                        catch (Exception exc){
                            exc.printStackTrace();
                        }
                    }
                    // The list can show here, before the network response arrives. If the response
                    // differs from the cache, it is only stored for the next launch.
                    progressBar.setVisibility(View.GONE);
                    setupRecyclerView(dietItems);
                } catch (JSONException |Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Refreshes isPhone for the next setupRecyclerView call. It does not rebuild the adapter or
     * the layout manager on its own.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            isPhone = getResources().getBoolean(com.ixnonor.ketorecipes.R.bool.is_phone);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing beyond the superclass. All setup happens in onViewCreated, once the views
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
