/*
 * Shows categories of short videos as cards, with the category name, its difficulty beneath and
 * the category image. A tap opens the category's videos through openCategory, which acts only when
 * the host is a MainActivity.
 */
package home;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The shorts row: categories of short recipe videos; a tap opens the category's videos.
 */
public class StoriesAdapter extends CardAdapter<ShortsCategoryItem> {

    public StoriesAdapter(Activity activity, Context context, ArrayList<ShortsCategoryItem> items) {
        // The activity, not the second context, becomes the adapter's context. It inflates the
        // cards, loads the images and is the object openCategory tests for MainActivity.
        super(activity, items);
    }

    @Override
    protected String title(ShortsCategoryItem item) {
        return item.getCategory();
    }

    @Override
    protected String subtitle(ShortsCategoryItem item) {
        return item.getDifficulty();
    }

    @Override
    protected String image(ShortsCategoryItem item) {
        return item.getImageUrl();
    }

    @Override
    protected void open(ShortsCategoryItem item) {
        openCategory(item.getCategory());
    }
}
