package com.galmeto.kkcommon.util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of ItemTouchHelperCallback.
 */
public interface ItemTouchListener {

    /**
     * One drag step moved the item at fromPosition to toPosition.
     */
    void onMove(int fromPosition, int toPosition);

    void onSwiped(int position);

    /**
     * The drag or swipe ended and the item view was released.
     */
    default void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        onClearView(recyclerView, viewHolder);
    }

    default void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Whether the items may be dragged at all; adapters that reorder only some lists override it.
     */
    default boolean isDragEnabled() {
        return true;
    }
}
