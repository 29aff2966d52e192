/*
 * Builds the sheet's rows once per view creation: it reads the saved exercise list and the current
 * position from the app's preferences, parses the list with Exercise.Companion.fromJson and
 * inflates one row per exercise into the exerciseRows container. Nothing is refreshed while the
 * sheet stays open.
 */
package com.ixnonor.crafts.exercise_activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixnonor.ketorecipes.R;

import java.util.List;
import java.util.Locale;

import ab.Exercise;

/**
 * A bottom sheet listing the session's exercises (as the player saved them in "exerciseListVal")
 * with their durations; the current one is marked.
 */
public class ExerciseListDialog extends BottomSheetDialogFragment {

    /**
     * Public no-argument constructor, which the fragment manager uses when it re-creates the
     * dialog after a configuration change or process restart.
     */
    public ExerciseListDialog() {
    }

    public ExerciseListDialog(ExerciseActivity host) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_exercise_list, container, false);
        LinearLayout rows = root.findViewById(R.id.exerciseRows);
        String saved = requireContext().getSharedPreferences(requireContext().getPackageName(), 0).getString("exerciseListVal", "");
        // Index into the parsed list; a position outside it simply marks no row.
        int current = requireContext().getSharedPreferences(requireContext().getPackageName(), 0).getInt("currentExercisePosition", 0);
        List<Exercise> exercises = Exercise.Companion.fromJson(saved);
        for (int i = 0; i < exercises.size(); i++) {
            View row = inflater.inflate(R.layout.exercise_item_new, rows, false);
            TextView title = row.findViewById(R.id.titleTextView);
            title.setText((i == current ? "\u25B6 " : "") + exercises.get(i).getTitle());
            long seconds = exercises.get(i).getDuration();
            ((TextView) row.findViewById(R.id.durationTextView)).setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            rows.addView(row);
        }
        return root;
    }
}
