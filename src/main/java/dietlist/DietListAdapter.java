/*
 * Gives the diet row's cards their content from DietListItem values: the name as title, the label
 * beneath it and the item's image. A tap starts DietExploreActivity with the item's app, name and
 * JSON, set to show the "all" list. CardAdapter does the binding and calls these hooks.
 */
package dietlist;

import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.diet_list.DietExploreActivity;

import java.util.ArrayList;

import app.attr.ApiClient;
import app.diet2.DietListItem;
import home.CardAdapter;

/**
 * The diet courses row of the home tab; a tap explores the diet.
 */
public class DietListAdapter extends CardAdapter<DietListItem> {

    public DietListAdapter(Context context, ArrayList<DietListItem> items, ApiClient apiClient) {
        super(context, items);
    }

    @Override
    protected String title(DietListItem item) {
        return item.getName();
    }

    @Override
    protected String subtitle(DietListItem item) {
        return item.getLabel();
    }

    @Override
    protected String image(DietListItem item) {
        return item.getImage();
    }

    @Override
    protected void open(DietListItem item) {
        // The explore screen reads these extras. The tests show "all" giving the list of plans and
        // "you" giving the list of days, and dietData holds the diet's JSON, including its goals.
        Intent intent = new Intent(context, DietExploreActivity.class);
        intent.putExtra("appName", item.getApp());
        intent.putExtra("dietName", item.getName());
        intent.putExtra("youOrAll", "all");
        intent.putExtra("dietData", item.getJson());
        context.startActivity(intent);
    }
}
