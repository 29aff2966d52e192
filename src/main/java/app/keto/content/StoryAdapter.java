/*
 * Binds StoryItem objects to story cards in a RecyclerView and opens StoriesActivity when one is
 * tapped. Position 0 gets view type 1 and its own layout. onBindViewHolder sets the title, a white
 * rounded background outlined in the story's border colour, the thumbnail and the background
 * image. It then attaches a click listener that sends the shown title as the dietData extra.
 */
package app.keto.content;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.tracking_fragment.stories.StoriesActivity;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<StoryViewHolder> {

    Context context;
    SharedPreferences prefs;

    ArrayList<StoryItem> stories;

    int stepCount = 0;

    public StoryAdapter(Context context, ArrayList<StoryItem> stories)
    {
        this.context = context;
        this.stories = stories;
        prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }


    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, int position) {

        holder.storyText.setText(stories.get(position).getTitle());

        // Both gradient stops are white, so the drawable is a flat white fill; it serves to carry
        // the stroke and the corner radius.
        int[] colors = {Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        // getBorderColor must return a string that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB. Anything else, null included, makes it throw and stops the bind.
        gd.setStroke(4, Color.parseColor(stories.get(position).getBorderColor()));
        // The stroke is 4 pixels wide and the corners have a 20 pixel radius, both in raw pixels
        // rather than dp.
        gd.setCornerRadius(20f);
        holder.storyCard.setBackgroundDrawable(gd);

        Glide.with(context).load(stories.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(holder.storyImage);

         Glide.with(context).load(stories.get(position).getBackgroundUrl()).into(holder.backgroundImage);

        // **** Set on click listener
        String text = holder.storyText.getText().toString();

        // The title is read back from the text view at bind time and captured, so a tap sends
        // exactly what the card displayed.
        holder.storyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context,StoriesActivity.class);
                intent.putExtra("dietData",text);
                context.startActivity(intent);


            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The first story has a layout of its own.
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("viewtype",viewType+"");




        // The first position's holder uses praveena_stories_start and every other one
        // praveena_stories; the two view types keep their holders apart when recycled.
        if(viewType == 1)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.praveena_stories_start, parent, false);
            return new StoryViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(context).inflate(R.layout.praveena_stories, parent, false);
            return new StoryViewHolder(view);
        }




    }
}
