/*
 * Holds the views of one exercise_item_new row, looked up once when the holder is created, so
 * ExerciseListAdapter can set the title, duration, description and expand icon on every bind
 * without searching the row again.
 */
package com.ixnonor.crafts.exercise_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class ExerciseViewHolder extends RecyclerView.ViewHolder {
    ImageView expandCollapseIcon;
    TextView titleTextView;
    TextView durationTextView;
    View topBarLayout;
    TextView descriptionTextView;

    public ExerciseViewHolder(@NonNull View itemView) {
        super(itemView);
        expandCollapseIcon = itemView.findViewById(R.id.expandCollapseIconImageView);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        durationTextView = itemView.findViewById(R.id.durationTextView);
        topBarLayout = itemView.findViewById(R.id.topBarLayout);
        descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
    }
}
