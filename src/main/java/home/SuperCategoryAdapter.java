/*
 * Lists one super category's sub-sections as cards with their name, description and image. A tap
 * opens the videos of the category named by the sub-section.
 */
package home;

import android.content.Context;

import java.util.ArrayList;

import app.attr.ApiClient;

/**
 * The sub-sections of one super category; a tap opens the sub-section's videos.
 */
public class SuperCategoryAdapter extends CardAdapter<SubSectionItem> {

    public SuperCategoryAdapter(Context context, ArrayList<SubSectionItem> items, ApiClient apiClient,
                                int screenWidth, int screenHeight, boolean isPhone) {
        super(context, items);
    }

    @Override
    protected String title(SubSectionItem item) {
        return item.getName();
    }

    @Override
    protected String subtitle(SubSectionItem item) {
        return item.getDescription();
    }

    @Override
    protected String image(SubSectionItem item) {
        return item.getImageUrl();
    }

    @Override
    protected void open(SubSectionItem item) {
        // The name serves both as the category key and as the title that openCategory passes on.
        openCategory(item.getName());
    }
}
