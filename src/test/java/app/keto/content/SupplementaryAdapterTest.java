package app.keto.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        assertEquals("Magnesium : Mineral", ((TextView) dialog.findViewById(R.id.supNameText)).getText().toString());
        assertEquals("Eases cramps", ((TextView) dialog.findViewById(R.id.supDesc)).getText().toString());
    }
}
