/*
 * Caches the views of one main-set row: a heading, a nested RecyclerView for sub-items, and a day
 * card with an image, name, day count, calorie and carb texts. It also holds a start button, a
 * more card and a purchase overlay. Each reference is looked up by id once in the constructor, so
 * binding code reuses it for every item the holder shows.
 */
package app.diet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class MainSetViewHolder extends RecyclerView.ViewHolder {

    TextView mainSetText;
    /**
     * Nested list inside the row; the constructor only finds it and sets no adapter or layout
     * manager on it.
     */
    RecyclerView subSetRecycler;
    View mainSetView;
    RelativeLayout dayCardLayout;
    ImageView workoutImage;
    TextView workoutImageName;
    TextView workoutDayCount;
    TextView workoutCardText;
    TextView calorieCardText;
    TextView carbCardText;
    CardView workoutCard;
    Button startWorkoutButton;
    LinearLayout mainSetRoot;
    CardView moreCard;

    /**
     * Background and image of the purchase overlay, found together from the Main-prefixed ids.
     */
    View purchaseBackground;
    ImageView purchaseImage;

    /**
     * An id missing from the inflated layout leaves its field null, so the layout must contain
     * every id looked up here for all fields to be usable.
     */
    public MainSetViewHolder(@NonNull View itemView) {
        super(itemView);
        mainSetText = itemView.findViewById(R.id.mainSetTextView);
        subSetRecycler = itemView.findViewById(R.id.subSetRecyclerView);
        mainSetView = itemView.findViewById(R.id.mainSetView);
        dayCardLayout = itemView.findViewById(R.id.dayCardLayout);
        workoutImage = itemView.findViewById(R.id.workoutImageView);
        workoutImageName = itemView.findViewById(R.id.workOutImageNameText);
        workoutDayCount = itemView.findViewById(R.id.workOutIDayCount);
        workoutCardText = itemView.findViewById(R.id.workoutCardTextView);
        workoutCard = itemView.findViewById(R.id.workoutCardView);
        startWorkoutButton = itemView.findViewById(R.id.startWorkoutButton);
        mainSetRoot = itemView.findViewById(R.id.mainsetRootView);
        purchaseBackground = itemView.findViewById(R.id.MainpurchaseBackground);
        purchaseImage = itemView.findViewById(R.id.MainPurchaseImageView);
        calorieCardText = itemView.findViewById(R.id.calorieCardTextView);
        carbCardText = itemView.findViewById(R.id.carbCardTextView);
        moreCard=itemView.findViewById(R.id.moreCardView);

    }
}
