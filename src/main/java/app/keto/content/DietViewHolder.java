/*
 * Caches the views of one diet card. They are looked up by id once, when the holder is created, so
 * DietPlanAdapter can rebind them without searching the view tree again.
 */
package app.keto.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class DietViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;
    ImageView imageView;
    TextView nameText;
    TextView calText;

    RelativeLayout rootView;

    TextView carbsText;
    TextView fatText;
    TextView proteinText;

    CardView calorieCard;
    CardView carbsCard;
    CardView fatCard;
    CardView proteinCard;

    ImageView lockIcon;

    public DietViewHolder(View v)
    {
        super(v);

        // Both diet card layouts must contain these ids. findViewById returns null for an id it
        // cannot find, and the adapter's calls on that field would then throw.
        titleText = v.findViewById(R.id.dietTitleText);
        imageView = v.findViewById(R.id.dietImageView);
        nameText = v.findViewById(R.id.dietNameText);
        calText = v.findViewById(R.id.dietCalText);
        fatText = v.findViewById(R.id.fatCalText);
        carbsText = v.findViewById(R.id.carbsCalText);
        proteinText = v.findViewById(R.id.proteinCalText);
        rootView = v.findViewById(R.id.dietPlanRootView);
        // The four macro card views are fetched here as well, each by its own id.
        calorieCard = v.findViewById(R.id.calorieCardView);
        fatCard = v.findViewById(R.id.fatCardView);
        carbsCard = v.findViewById(R.id.carbsCardView);
        proteinCard = v.findViewById(R.id.proteinCardView);

        lockIcon = v.findViewById(R.id.dietPurchaseLock);
    }
}
