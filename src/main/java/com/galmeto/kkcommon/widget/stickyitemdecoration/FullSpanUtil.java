/*
 * Supplies a grid span lookup that gives items of one chosen view type the whole row, and gives
 * other items the span from a previously installed lookup, or 1 when there is none.
 */
package com.galmeto.kkcommon.widget.stickyitemdecoration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullSpanUtil {

    static class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * Nothing here assigns these package-visible fields, so layoutManager and adapter must be
         * set before the grid asks for spans.
         */
        GridLayoutManager layoutManager;
        GridLayoutManager.SpanSizeLookup originalLookup;
        RecyclerView.Adapter adapter;
        int fullSpanViewType;

        @Override
        public int getSpanSize(int position) {
            if (adapter.getItemViewType(position) == fullSpanViewType) {
                return layoutManager.getSpanCount();
            }
            if (originalLookup != null) {
                return originalLookup.getSpanSize(position);
            }
            return 1;
        }

    }
}
