/*
 * Adapter for a fixed row of five chart metric tabs in which one tab is highlighted at a time.
 * Tapping a tab stores its index as the selection, rebinds every row so the highlight moves, and
 * then reports the index to the callback supplied by the owner.
 */
package com.galmeto.meshow.growing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.meshow.R;

public class AnchorGrowingChartSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private int[] titleResIds;

    /**
     * Starts at 0, so the first tab is highlighted before any tap.
     */
    private int selectedIndex = 0;

    /**
     * May be null; a tap then only moves the highlight.
     */
    private Callback1<Integer> callback;

    public AnchorGrowingChartSelectAdapter(Context context, Callback1<Integer> callback) {
        this.context = context;
        this.callback = callback;
        titleResIds = new int[]{
                R.string.kk_start_broadcasting_duration,
                R.string.kk_average_popularity,
                R.string.kk_number_of_gifts,
                R.string.kk_gift_amount,
                R.string.kk_number_of_interactions
        };
    }

    @Override
    public int getItemCount() {
        return titleResIds.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both branches set a background, because a recycled holder would otherwise keep the
        // previous row's highlight.
        if (position == selectedIndex) {
            ((ItemViewHolder) holder).textView.setBackgroundResource(R.color.kk_ffffff);

        } else {
            ((ItemViewHolder) holder).textView.setBackgroundResource(R.color.kk_f3f5f9);
        }
        ((ItemViewHolder) holder).textView.setText(context.getString(titleResIds[position]));
        ((ItemViewHolder) holder).textView.setOnClickListener(v -> {
            onItemClick(position, v);
        });

    }

    /**
     * notifyDataSetChanged rebinds all five rows and clears the old highlight. The callback runs
     * afterwards with the new index, for example 2 for the third title.
     */
    private void onItemClick(int position, View v) {
        selectedIndex = position;
        notifyDataSetChanged();
        if (callback != null) {
            callback.invoke(selectedIndex);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_anchor_growing_chart_select_item, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.chart_select_tv);
        }
    }
}
