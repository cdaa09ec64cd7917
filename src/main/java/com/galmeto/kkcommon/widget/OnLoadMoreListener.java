package com.galmeto.kkcommon.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for lists with a LinearLayoutManager that asks for the next page when a
 * downward scroll shows the last item. Subclasses override one of the two callbacks; both are
 * called.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = manager.getItemCount();
        if (itemCount > 0 && manager.findLastVisibleItemPosition() >= itemCount - 1) {
            onLoadMore(itemCount, manager.findFirstCompletelyVisibleItemPosition());
            onScrolled(dx, dy);
        }
    }

    /**
     * The last item became visible.
     *
     * @param loadItem                                number of items loaded so far
     * @param findFirstCompletelyVisibleItemPosition first fully visible item
     */
    protected void onLoadMore(int loadItem, int findFirstCompletelyVisibleItemPosition) {
    }

    /** The last item became visible during a scroll by {@code dx}, {@code dy}. */
    protected void onScrolled(int dx, int dy) {
    }
}
