/*
 * Holds a story card's thumbnail, background image, title text and card view, found by id once
 * when StoryAdapter creates the holder.
 */
package app.keto.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class StoryViewHolder extends RecyclerView.ViewHolder {

    ImageView storyImage, backgroundImage;
    TextView storyText;
    CardView storyCard;

    public StoryViewHolder(View v)
    {
        super(v);

        // Both story layouts need these ids, or the matching field stays null.
        storyImage = v.findViewById(R.id.storiesImageView);
        backgroundImage = v.findViewById(R.id.mainBackgroundIv);
        storyText = v.findViewById(R.id.textViewStorycard);
        storyCard = v.findViewById(R.id.storiesCardView);
    }
}
