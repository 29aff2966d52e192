/*
 * Caches the views of one recipe card and serves both the subset and subset_end layouts, so each
 * layout needs the same ids. The name, calorie and carb texts come in pairs that RecipeCardAdapter
 * writes together. Only one of the subCardData and bottomCardData blocks is visible.
 */
package app.diet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class RecipeCardViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;
    TextView nameText;

    CardView cardView;

    View purchaseBackground;
    ImageView purchaseImage;

    LinearLayout subsetLayout;

    TextView calorieText;
    TextView carbsText;

    LinearLayout subCardData;
    TextView subImageCardName;

    TextView calorieCardText;
    TextView carbsCardText;

    LinearLayout bottomCardData;

    /**
     * A missing id leaves its field null. The adapter calls setVisibility on subCardData and
     * bottomCardData right after creation, so both layouts must contain those two ids.
     */
    public RecipeCardViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.subImageView);
        purchaseImage = itemView.findViewById(R.id.subPurchaseImageView);
        nameText = itemView.findViewById(R.id.subImageNameText);
        cardView = itemView.findViewById(R.id.subSetCardView);
        purchaseBackground = itemView.findViewById(R.id.purchaseBackground);
        subsetLayout = itemView.findViewById(R.id.subsetLinearLayout);
        calorieText = itemView.findViewById(R.id.calorieTextView);
        carbsText = itemView.findViewById(R.id.carbsTextView);
        subCardData = itemView.findViewById(R.id.subCardData);
        subImageCardName = itemView.findViewById(R.id.subImageCardNameText);
        calorieCardText = itemView.findViewById(R.id.calorieCardTextView);
        carbsCardText = itemView.findViewById(R.id.carbsCardTextView);
        bottomCardData = itemView.findViewById(R.id.bottomCardData);
    }
}
