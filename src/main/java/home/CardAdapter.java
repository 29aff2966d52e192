/*
 * Base of the home tab's card rows. Subclasses supply each item's title, subtitle, picture URL and
 * tap action. This class inflates item_home_card, binds those values and wires the click.
 * RecyclerView calls getItemCount, then onCreateViewHolder and onBindViewHolder for each visible
 * position, and binding reads the list the subclass passed in. The two helpers give subclasses
 * their tap targets: a category opened inside MainActivity, or one video in SecondMainActivity's
 * player.
 */
package home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

/**
 * A horizontal row of cards (image, title, subtitle) on the home tab; a tap opens the item.
 */
public abstract class CardAdapter<T> extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    protected final Context context;
    /**
     * Holds the caller's list object, not a copy, and positions index straight into it. Changes to
     * it show only after the adapter is notified.
     */
    protected final ArrayList<T> items;

    protected CardAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String title(T item);

    /**
     * A null or empty result hides the subtitle view instead of leaving a blank line.
     */
    protected abstract String subtitle(T item);

    /**
     * The URL is handed to Glide, and the tile_default drawable shows while it loads.
     */
    protected abstract String image(T item);

    protected abstract void open(T item);

    /** Opens the videos of a category as MainActivity's category links do. */
    protected void openCategory(String category) {
        // Only a MainActivity host can open a category. Under any other context the tap does
        // nothing.
        if (context instanceof MainActivity) {
            ((MainActivity) context).openVideo(category, category, false, false);
        }
    }

    /** Opens one video in the player, as MainActivity's video links do. */
    protected void openVideo(String code, String title, String channel) {
        // Setting playerfragment to true, plus the code, title and channel, describes the one
        // video the player should show.
        Intent intent = new Intent(context, SecondMainActivity.class);
        intent.putExtra("playerfragment", true);
        intent.putExtra("code", code);
        intent.putExtra("title", title);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        T item = items.get(position);
        holder.title.setText(title(item));
        String subtitle = subtitle(item);
        holder.subtitle.setText(subtitle);
        // The view is set to GONE rather than INVISIBLE so an empty subtitle gives up its space.
        // Both states are set because holders are reused, and an earlier item may have hidden the
        // view.
        holder.subtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // Loading into a reused holder's ImageView replaces any earlier request for that view. A
        // null URL leaves the placeholder tile in place.
        Glide.with(context).load(image(item)).placeholder(R.drawable.tile_default).centerCrop().into(holder.image);
        // The lambda captures this position's item, so each bind gives the reused holder a fresh
        // listener for its current item.
        holder.itemView.setOnClickListener(v -> open(item));
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;

        CardViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.homeCardImage);
            title = v.findViewById(R.id.homeCardTitle);
            subtitle = v.findViewById(R.id.homeCardSubtitle);
        }
    }
}
