/*
 * Fires on every forward scroll event while a LinearLayoutManager shows the last item, not once
 * per reach of the end.
 */
package com.galmeto.meshow.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolled toward its end shows its last item.
 */
public abstract class RvLoadMoreListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A scroll back or the 0,0 call after a layout is ignored.
        if (dx <= 0 && dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = layoutManager.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // E.g. 10 items need position 9 visible; an empty list or -1 never triggers.
        if (itemCount > 0 && lastVisible >= itemCount - 1) {
            onLoadMore();
        }
    }
}
