/*
 * Looks up every child view the adapter fills, once per inflated row, so that binding never
 * searches the view hierarchy again. Both row layouts, the regular one and the end-of-list one,
 * are passed to this constructor.
 */
package ab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class RecipeViewHolder extends RecyclerView.ViewHolder {
    ImageView recipeImage, purchaseImage;
    TextView nameText, calorieText, carbsText;
    CardView cardView;
    View purchaseBackground;
    LinearLayout subsetLayout;
    LinearLayout cardDataLayout;
    TextView cardNameText, calorieCardText, carbsCardText;
    LinearLayout bottomCardLayout;

    public RecipeViewHolder(View itemView) {
        super(itemView);
        recipeImage = itemView.findViewById(R.id.subImageView);
        purchaseImage = itemView.findViewById(R.id.subPurchaseImageView);
        nameText = itemView.findViewById(R.id.subImageNameText);
        cardView = itemView.findViewById(R.id.subSetCardView);
        purchaseBackground = itemView.findViewById(R.id.purchaseBackground);
        subsetLayout = itemView.findViewById(R.id.subsetLinearLayout);

        calorieText = itemView.findViewById(R.id.calorieTextView);
        carbsText = itemView.findViewById(R.id.carbsTextView);

        // cardDataLayout and bottomCardLayout are the two alternative text blocks; the adapter
        // makes one visible and hides the other when it creates the holder. Any id missing from
        // the inflated layout leaves its field null.
        cardDataLayout = itemView.findViewById(R.id.subCardData);

        cardNameText = itemView.findViewById(R.id.subImageCardNameText);
        calorieCardText = itemView.findViewById(R.id.calorieCardTextView);
        carbsCardText = itemView.findViewById(R.id.carbsCardTextView);
        bottomCardLayout = itemView.findViewById(R.id.bottomCardData);
    }
}
