/*
 * Shows recommended categories as cards with a name and an image. A tap opens the category's
 * videos through openCategory, which needs a MainActivity context.
 */
package recommended;

import android.content.Context;

import java.util.ArrayList;

import app.keto.content.CategoryItem;
import home.CardAdapter;

/**
 * Recommended recipe categories; a tap opens the category's videos.
 */
public class RecommendedAdapter extends CardAdapter<CategoryItem> {

    public RecommendedAdapter(Context context, ArrayList<CategoryItem> items) {
        super(context, items);
    }

    @Override
    protected String title(CategoryItem item) {
        return item.getName();
    }

    @Override
    protected String subtitle(CategoryItem item) {
        // An empty subtitle makes CardAdapter hide the subtitle view, so the name stands alone.
        return "";
    }

    @Override
    protected String image(CategoryItem item) {
        return item.getImageUrl();
    }

    @Override
    protected void open(CategoryItem item) {
        openCategory(item.getName());
    }
}
