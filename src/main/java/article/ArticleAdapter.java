/*
 * Supplies CardAdapter with each article's title, its label as the subtitle and its image, and
 * decides what a tap does. An unlocked article increments an open counter in the app's preferences
 * and is opened through MainActivity. A locked one shows PremiumConsumableDialog, built with the
 * stored screen width.
 */
package article;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixnonor.crafts.activity.MainActivity;

import java.util.ArrayList;

import home.CardAdapter;
import premium.PremiumConsumableDialog;

/**
 * Article cards. An unlocked article opens through MainActivity (each open is counted in
 * "articleClickNumber"); a locked one offers the article pass.
 */
public class ArticleAdapter extends CardAdapter<Article> {

    final Activity activity;
    final int screenWidth;

    public ArticleAdapter(Context context, Activity activity, ArrayList<Article> items, int screenWidth) {
        super(context, items);
        this.activity = activity;
        this.screenWidth = screenWidth;
    }

    @Override
    protected String title(Article item) {
        return item.getTitle();
    }

    @Override
    protected String subtitle(Article item) {
        return item.getLabel();
    }

    @Override
    protected String image(Article item) {
        return item.getImageUrl();
    }

    @Override
    protected void open(Article item) {
        if (item.isUnlocked()) {
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
            // The counter starts from 0 when absent, so the first open stores 1. It is incremented
            // even when the host is not MainActivity and nothing opens.
            prefs.edit().putInt("articleClickNumber", prefs.getInt("articleClickNumber", 0) + 1).apply();
            // Only a MainActivity host can open the article; with any other activity the tap does
            // nothing beyond the count.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openArticle(String.valueOf(item.getId()), false);
            }
        } else {
            new PremiumConsumableDialog(context, activity, screenWidth).show();
        }
    }
}
