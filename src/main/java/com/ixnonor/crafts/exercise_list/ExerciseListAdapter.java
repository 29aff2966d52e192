package com.ixnonor.crafts.exercise_list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

import java.util.List;

import ab.Exercise;

public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseViewHolder> {
    List<Exercise> exercises;
    Context context;
    View inflatedView;
    int loopCount = 0;

    /**
     * loopCount is the repeat count shown in the extra row. It is also what decides whether that
     * row exists.
     */
    ExerciseListAdapter(Context context, List<Exercise> exercises, int loopCount) {
        this.context = context;
        this.exercises = exercises;
        this.loopCount = loopCount;
    }

    @Override
    public int getItemCount() {

        int count = exercises.size();
        if (loopCount > 0) {
            count += 1;
        } else {
            count += 0;
        }
        // Rows are the exercises plus one "repeat the pack" row when loopCount is above zero, and
        // from two to six rows the list is padded to seven with hidden rows. For example, 5
        // exercises with a loop of 2 give 7 rows, and 8 exercises with no loop give 8.
        if (count < 7&&count>1) {
            return 7 - count+count;
        } else {
            return count;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseViewHolder holder, int position) {
        // The row at index exercises.size() is the repeat row, and only when loopCount > 0. Any
        // other position past the list is hidden rather than bound.
        if (position >= exercises.size()) {
            try {
                if (position == exercises.size() && loopCount > 0) {
                    holder.titleTextView.setText(context.getString(R.string.repeat_the_pack));
                    holder.durationTextView.setText(context.getResources().getQuantityString(R.plurals.times, loopCount, loopCount));
                    // the repeat row has no exercise behind it, so it has no description
                    holder.expandCollapseIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionTextView.setVisibility(View.GONE);


                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                holder.titleTextView.setText(exercises.get(position).getTitle());

                // Exactly 60 takes this whole-minutes branch, so the seconds-only branch below
                // covers values under 60, and the mixed branch covers values above 60 that are not
                // whole minutes.
                if (exercises.get(position).getDuration() % 60 == 0) {
                    holder.durationTextView.setText((exercises.get(position).getDuration() / 60) + " min");
                } else {
                    if(exercises.get(position).getDuration() > 60) {
                        holder.durationTextView.setText((exercises.get(position).getDuration() / 60) + " min " + exercises.get(position).getDuration() % 60 + " sec");
                    }else{
                        holder.durationTextView.setText((exercises.get(position).getDuration() % 60) + " sec");
                    }
                }
                // Null, an empty string and the literal text "null" all count as no description,
                // and the expander icon is hidden for them.
                if (exercises.get(position).getDesc() != null && !exercises.get(position).getDesc().equals("") && !exercises.get(position).getDesc().equals("null")) {
                    holder.expandCollapseIcon.setVisibility(View.VISIBLE);
                    holder.descriptionTextView.setVisibility(View.VISIBLE);
                    holder.descriptionTextView.setText(exercises.get(position).getDesc());
                } else {
                    holder.expandCollapseIcon.setVisibility(View.INVISIBLE);
                    holder.descriptionTextView.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @NonNull
    @Override
    public ExerciseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.exercise_item_new, parent, false);
        return new ExerciseViewHolder(inflatedView);
    }


}
