package com.galmeto.kkcommon.widget.Asymmetric;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a grid whose items may cover several columns: on a GridLayoutManager each item
 * takes {@link AsymmetricItem#getSpanSize()} columns (at least one, at most all).
 *
 * @param <VH> view holder type
 */
public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract AsymmetricItem getItem(int position);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    AsymmetricItem item = getItem(position);
                    int span = item == null ? 1 : Math.round(item.getSpanSize());
                    return Math.max(1, Math.min(grid.getSpanCount(), span));
                }
            });
        }
    }
}
