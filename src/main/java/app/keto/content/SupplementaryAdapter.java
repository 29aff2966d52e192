/*
 * Shows SupplementaryItem rows in a RecyclerView and opens a SupplementaryDialog with the item's
 * details when a row is tapped. getItemViewType gives position 0 its own layout, and
 * onCreateViewHolder inflates the matching layout into the nested SupplementaryViewHolder.
 * onBindViewHolder fills the name, subtitle and image. The Activity passed in goes to each dialog,
 * together with the item's name, description, subtitle and image URL.
 */
package app.keto.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

public class SupplementaryAdapter extends RecyclerView.Adapter<SupplementaryAdapter.SupplementaryViewHolder> {

    Context context;
    Activity activity;
    SharedPreferences prefs;
    ArrayList<SupplementaryItem> items;
    View currentView;

    public SupplementaryAdapter(Context context, Activity activity, ArrayList<SupplementaryItem> items)
    {
        this.context = context;
        this.activity = activity;
        this.items = items;
        prefs = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SupplementaryViewHolder holder, int position) {

        // An exception while binding is printed and swallowed, so one bad item leaves its row
        // partly filled instead of stopping the list. The click listener below is still attached.
        try {

            holder.nameText.setText(items.get(position).getName());
            holder.descText.setText(items.get(position).getSubtitle());


            // A null URL skips Glide and clears the image view, so a recycled row shows no image
            // of another item.
            if (items.get(position).getImageUrl() != null) {
                // fitCenter scales the whole image inside the view without cropping, and
                // tile_default shows while it loads.
                Glide.with(context).load(items.get(position).getImageUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).fitCenter().into(holder.imageView);

            } else {
                Glide.with(context).clear(holder.imageView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //Onclick action
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The row shows only the subtitle, while the dialog also gets the description.
                    // Any failure building or showing the dialog is printed, and the tap then does
                    // nothing.
                    Dialog dialog = new SupplementaryDialog(context, activity,items.get(position).getName(),items.get(position).getDescription(),items.get(position).getSubtitle(),items.get(position).getImageUrl());
                    // create() runs the dialog's onCreate, which sets its content view, before
                    // show() puts it on screen.
                    dialog.create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * With two items, positions 0 and 1 map to view types 1 and 0.
     */
    @Override
    public int getItemViewType(int position) {
        // The first row has a layout of its own.
        return position == 0 ? 1 : 0;
    }

    @NonNull
    @Override
    public SupplementaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first position's holder uses suppleymentary_home_data_one and every other one
        // suppleymentary_home_data; the two view types keep their holders apart when recycled.
        if(viewType == 1)
        {
            currentView = LayoutInflater.from(context).inflate(R.layout.suppleymentary_home_data_one,parent,false);

        } else
        {
            currentView = LayoutInflater.from(context).inflate(R.layout.suppleymentary_home_data,parent,false);
        }

        return new SupplementaryViewHolder(currentView);

    }

    /**
     * Static, so holders keep no reference to the adapter; views are looked up once for each
     * inflated row.
     */
    public static class SupplementaryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText ,descText;
        public CardView card;
        LinearLayout rootLayout;
        ImageView imageView;

        public SupplementaryViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.supNameText);
            descText = v.findViewById(R.id.supDesc);
            card = v.findViewById(R.id.supplementaryHomeCard);
            rootLayout = v.findViewById(R.id.sup_root_layout);
            imageView = v.findViewById(R.id.sup_image_view);
        }
    }


}
