/*
 * Shows a list of goal strings, one per row inflated from goal_data, with each row's text taken
 * straight from the list by position.
 */
package app.diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

import java.util.ArrayList;

public class GoalAdapter extends RecyclerView.Adapter<GoalViewHolder> {


    ArrayList <String> goals;
    Context context;

    /**
     * Holds the most recently inflated row; each onCreateViewHolder call replaces it.
     */
    View itemView;

    public GoalAdapter(Context context, ArrayList<String> goalList) {

        this.context=context;
        goals=goalList;


    }

    @Override
    public int getItemCount() {
        // Caps the list at five rows: eight goals show the first five, while three goals show all
        // three.
        return Math.min(goals.size(), 5);
    }

    @Override
    public void onBindViewHolder(@NonNull GoalViewHolder goalViewHolder, final int i) {

        goalViewHolder.textView.setText(goals.get(i));
    }

    @NonNull
    @Override
    public GoalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        itemView = LayoutInflater.from(context).inflate(R.layout.goal_data,parent,false);

        return new GoalViewHolder(itemView);
    }
}
