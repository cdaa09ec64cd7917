/*
 * A pinned-section list that suppresses the pinned header when a HomePinnedSectionListAdapter
 * marks the relevant row's view type as pinned. In that case dispatchDraw draws without the pinned
 * view, and configurePinnedHeader skips its setup.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class HomePinnedSectionListView extends PinnedSectionListView {

    public HomePinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface HomePinnedSectionListAdapter extends PinnedSectionListAdapter {

        boolean isPinnedViewType(int position);

    }


    public static synchronized boolean isPinnedPosition(ListAdapter adapter, int position) {
        if (adapter == null) {
            return false;
        }

        if (adapter instanceof HomePinnedSectionListAdapter) {
            HomePinnedSectionListAdapter pinnedSectionListAdapter = (HomePinnedSectionListAdapter) adapter;
            // The adapter receives the row's view type from getItemViewType, so all rows of one
            // type answer alike. A null adapter or any other adapter gives false.
            return pinnedSectionListAdapter.isPinnedViewType(adapter.getItemViewType(position));
        }

        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only the first visible row decides whether the pinned view is drawn.
        int pos = getFirstVisiblePosition();
        if (isPinnedPosition(getAdapter(), pos)) {
            dispatchDrawWithoutPinned(canvas);
            return;
        }

        super.dispatchDraw(canvas);
    }

    @Override
    void configurePinnedHeader(int position, int realPosition, int alpha) {
        if (isPinnedPosition(getAdapter(), realPosition)) {
            return;
        }

        super.configurePinnedHeader(position, realPosition, alpha);
    }
}
