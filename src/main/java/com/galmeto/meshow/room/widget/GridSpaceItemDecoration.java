/*
 * Adds gaps between grid cells. Inner column edges each get half of columnSpacing, outer edges get
 * none, and every row except the first gets rowSpacing above it. Column and row are worked out
 * from the adapter position on the assumption that each item takes one span.
 */
package com.galmeto.meshow.room.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int columnSpacing;
    private int rowSpacing;

    public GridSpaceItemDecoration(int spanCount, int columnSpacing, int rowSpacing) {
        this.spanCount = spanCount;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with spanCount 3 and columnSpacing 20, position 4 is column 1, so it gets left
        // 10 and right 10. Its row is 1, so it also gets top rowSpacing.
        int column = position % spanCount;
        // With spanCount 1 every item is column 0, so this branch always runs and leaves half
        // spacing on the right.
        if (column == 0) {
            outRect.left = 0;
            outRect.right = columnSpacing / 2;
        } else if (column == spanCount - 1) {
            outRect.left = columnSpacing / 2;
            outRect.right = 0;
        } else {
            outRect.left = columnSpacing / 2;
            outRect.right = columnSpacing / 2;
        }

        int row = position / spanCount;
        if (row == 0) {
            outRect.top = 0;
        } else {
            outRect.top = rowSpacing;
        }
    }
}
