/*
 * A ListView that estimates how far its content has scrolled. It records the height and top of the
 * first visible item under that item's position on each scroll callback. It listens to its own
 * scroll events, so replacing the listener with setOnScrollListener stops the recording.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollDistanceListView extends ListView implements AbsListView.OnScrollListener {
    private SparseArray itemRecords = new SparseArray(0);
    private int firstVisibleItem = 0;

    public ScrollDistanceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public int getScrollDistance() {
        int distance = 0;
        // Adds the heights of the positions above the first visible one, skipping any never
        // recorded, then subtracts the first visible item's top. For example, heights 100 and 120
        // with item 2 at top -30 give 250.
        for (int i = 0; i < firstVisibleItem; i++) {
            ItemRecord itemRecord = (ItemRecord) itemRecords.get(i);
            if (itemRecord == null)
                continue;
            distance += itemRecord.height;
        }
        ItemRecord itemRecord = (ItemRecord) itemRecords.get(firstVisibleItem);
        if (itemRecord == null)
            itemRecord = new ItemRecord();

        return distance - itemRecord.top;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;

        View child = view.getChildAt(0);
        if (child != null) {
            ItemRecord itemRecord = (ItemRecord) itemRecords.get(firstVisibleItem);
            if (itemRecord == null) {
                itemRecord = new ItemRecord();
            }
            itemRecord.height = child.getHeight();
            itemRecord.top = child.getTop();
            itemRecords.append(firstVisibleItem, itemRecord);
        }
    }

    class ItemRecord {
        int height = 0;
        int top = 0;

        ItemRecord() {
        }
    }
}
