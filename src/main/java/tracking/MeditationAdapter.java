/*
 * Shows the meditations string-array resource as title-only cards. The empty subtitle hides its
 * view, the null image leaves the placeholder tile, and a tap does nothing.
 */
package tracking;

import android.app.Activity;

import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;
import java.util.Arrays;

import home.CardAdapter;

/**
 * The meditation row: the app's fixed meditation cards.
 */
public class MeditationAdapter extends CardAdapter<String> {

    public MeditationAdapter(Activity activity) {
        // The strings are copied into an ArrayList because CardAdapter takes one. Arrays.asList
        // alone gives only a fixed-size list view of the array.
        super(activity, new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.meditations))));
    }

    @Override
    protected String title(String item) {
        return item;
    }

    @Override
    protected String subtitle(String item) {
        return "";
    }

    @Override
    protected String image(String item) {
        return null;
    }

    @Override
    protected void open(String item) {
    }
}
