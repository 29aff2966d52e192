/*
 * Checks under Robolectric that the diet plan adapter clears the nutrition values a card showed
 * for one item when the same card is bound again for an item whose values are empty or null, so
 * nothing from the earlier item stays on screen.
 */
package app.keto.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DietPlanAdapterTest {

    @Test
    public void aReboundCardShowsNoNutritionOfTheLastItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DietItem> items = new ArrayList<>();
        // The first item fills the four nutrition strings and its calorie value is what the card
        // shows first; the second item below has empty strings and nulls in those places.
        items.add(new DietItem("Breakfast", "", 0, "Bacon and eggs", "", "k101", "", "380", "6", "28", "22", false));
        items.add(new DietItem("Snack", "", 1, "Olives", "", "k109", "", "", null, "", null, false));
        DietPlanAdapter adapter = new DietPlanAdapter(activity, items, "fromtracking");
        DietViewHolder card = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals("380", card.calText.getText().toString());
        adapter.onBindViewHolder(card, 1); // the card recycled for the next item
        for (TextView value : new TextView[]{card.calText, card.carbsText, card.fatText, card.proteinText}) {
            assertEquals("", value.getText().toString());
        }
    }
}
