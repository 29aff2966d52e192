/*
 * Drives the supplement list adapter by hand under Robolectric: one row holder is created, items
 * are bound into it, and the test checks the row texts, the dialog a tap opens, and the image
 * after the row is reused for another item. The second test starts the local backend so the first
 * item's image address can load, and it waits until the loaded image replaces whatever was shown
 * right after binding.
 */
package app.keto.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static testing.Looping.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SupplementaryAdapterTest {

    @Test
    public void rowShowsTheSupplementAndATapOpensItsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SupplementaryItem> items = new ArrayList<>();
        items.add(new SupplementaryItem("1", "Magnesium", "Mineral", "Eases cramps", null));
        SupplementaryAdapter adapter = new SupplementaryAdapter(activity, activity, items);

        SupplementaryAdapter.SupplementaryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Magnesium", holder.nameText.getText().toString());
        assertEquals("Mineral", holder.descText.getText().toString());

        holder.rootLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title joins the name and the type with " : ", while the row shows them in two
        // separate views.
        assertEquals("Magnesium : Mineral", ((TextView) dialog.findViewById(R.id.supNameText)).getText().toString());
        assertEquals("Eases cramps", ((TextView) dialog.findViewById(R.id.supDesc)).getText().toString());
    }

    @Test
    public void aRowReboundForAnItemWithoutAnImageDropsTheLastImage() throws Exception {
        BackendServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SupplementaryItem> items = new ArrayList<>();
        items.add(new SupplementaryItem("1", "Magnesium", "Mineral", "Eases cramps", "http://images.example/sup/magnesium.png"));
        items.add(new SupplementaryItem("2", "Water", "Drink", "Two litres a day", null));
        SupplementaryAdapter adapter = new SupplementaryAdapter(activity, activity, items);
        SupplementaryAdapter.SupplementaryViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // The row gets a fixed 300 by 300 size before binding, so the image view has real bounds
        // when the load starts.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.itemView.layout(0, 0, 300, 300);
        adapter.onBindViewHolder(row, 0);
        Drawable placeholder = row.imageView.getDrawable();
        // The drawable captured right after binding is compared against until it changes, which
        // tells the loaded image apart from the one shown first; the second item has no image
        // address, so binding it must replace this loaded drawable.
        waitFor(() -> row.imageView.getDrawable() != placeholder);
        Drawable magnesium = row.imageView.getDrawable();
        adapter.onBindViewHolder(row, 1); // the row recycled for the next item
        assertNotSame(magnesium, row.imageView.getDrawable());
    }
}
