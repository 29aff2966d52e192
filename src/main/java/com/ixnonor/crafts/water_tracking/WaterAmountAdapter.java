/*
 * Supplies the drink-size picker with its rows: each label string is bound to an inflated
 * item_water_card row, and the row's holder lets the owning activity turn a highlight on or off
 * with select and deselect. The adapter keeps the RecyclerView it is attached to, so tapping a
 * row's amount text scrolls the list to that row.
 */
package com.ixnonor.crafts.water_tracking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.ketorecipes.R;

import java.util.List;

public class WaterAmountAdapter extends RecyclerView.Adapter<WaterAmountAdapter.WaterAmountViewHolder> {

    /**
     * Labels are shown in list order; the list passed in is kept as is, not copied, so later
     * changes to it need an adapter notification.
     */
    private List<String> items;
    /**
     * Set in onAttachedToRecyclerView and null before that; the holder's click handler scrolls
     * through it.
     */
    private RecyclerView recyclerView;


    public WaterAmountAdapter(List<String> mItems) {
        items = mItems;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull WaterAmountViewHolder holder, int position) {
        String item = items.get(position);

        holder.amountText.setText(item);
    }

    @NonNull
    @Override
    public WaterAmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_water_card, parent, false);
        WaterAmountViewHolder holder = new WaterAmountViewHolder(view);
        return holder;
    }

    /**
     * Holds the amount text and a selection indicator; only the amount text gets the click
     * listener, not the whole row.
     */
    class WaterAmountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView amountText;
        private View selectionView;

        public WaterAmountViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.waterAmt);
            selectionView = itemView.findViewById(R.id.selectionView);
            itemView.findViewById(R.id.waterAmt).setOnClickListener(this);
        }

        /**
         * Hides the indicator and restores the normal text color; select below does the reverse
         * with the primary color.
         */
        public void deselect() {
            selectionView.setVisibility(View.INVISIBLE);
            amountText.setTextColor(ContextCompat.getColor(amountText.getContext(), R.color.water_text_color));
        }

        public void select() {
            selectionView.setVisibility(View.VISIBLE);
            amountText.setTextColor(ContextCompat.getColor(amountText.getContext(), R.color.primary));
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter position at the moment of the click, so the scroll target follows
            // the row even after list changes.
            int position = getAdapterPosition();
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
