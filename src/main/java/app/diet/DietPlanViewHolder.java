/*
 * Caches the views of one diet plan row, looked up by id once when the holder is created so
 * binding does not search the view tree again. DietPlanAdapter writes the title, image name,
 * image, calorie and carb views and puts its click listener on exercisesCard; it does not touch
 * the remaining references.
 */
package app.diet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class DietPlanViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;
    View topBar;
    TextView descriptionText;

    ImageView expandIcon;
    TextView imageNameText;
    ImageView ketoImage;
    TextView calorieText;
    TextView carbText;
    TextView durationText;
    CardView exercisesCard;
    /**
     * Each lookup returns null if the inflated layout lacks that id.
     */
    public DietPlanViewHolder(@NonNull View itemView) {
        super(itemView);
        expandIcon = itemView.findViewById(R.id.expandCollapseIconImageView);
        ketoImage = itemView.findViewById(R.id.keto_diet_imageview);
        titleText = itemView.findViewById(R.id.titleTextView);
        imageNameText=itemView.findViewById(R.id.ImageNameTextView);
        calorieText=itemView.findViewById(R.id.calorieTextView);
        carbText=itemView.findViewById(R.id.carbTextView);
        durationText=itemView.findViewById(R.id.durationTextView);
        topBar = itemView.findViewById(R.id.topBarLayout);
        descriptionText = itemView.findViewById(R.id.descriptionTextView);
        exercisesCard=itemView.findViewById(R.id.exercisesCardMain);


    }
}
