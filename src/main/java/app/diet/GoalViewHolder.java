/*
 * Caches the single text view of a goal row, so GoalAdapter sets its text on each bind without
 * another lookup.
 */
package app.diet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

public class GoalViewHolder extends RecyclerView.ViewHolder {

    TextView textView;

    public GoalViewHolder(@NonNull View itemView) {
        super(itemView);

        textView= itemView.findViewById(R.id.goalTextView);
    }
}
