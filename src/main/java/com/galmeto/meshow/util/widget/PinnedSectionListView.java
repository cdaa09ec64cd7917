package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the row of the current section (a row whose view type the adapter reports
 * as pinned) drawn at the top while the rows of that section scroll under it. The next section row
 * pushes the pinned one up as it reaches the top.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter contract: tells which item view types are section rows to pin.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isPinnedViewType(int viewType);
    }

    private OnScrollListener delegateScrollListener;

    /** The section row currently drawn on top, or null. */
    private View pinnedView;
    /** Adapter position of pinnedView, -1 when none. */
    private int pinnedPosition = -1;
    /** Vertical offset of the pinned row, negative while the next section pushes it up. */
    private int pinnedOffset;
    private int pinnedAlpha = 255;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        clearPinned();
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        clearPinned();
    }

    private boolean isPinnedType(ListAdapter adapter, int position) {
        if (!(adapter instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return ((PinnedSectionListAdapter) adapter).isPinnedViewType(adapter.getItemViewType(position));
    }

    private void clearPinned() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffset = 0;
    }

    /**
     * Finds the section row at or above the first visible row and the next section row below it,
     * and hands the pinned row over to configurePinnedHeader.
     */
    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0 || visibleItemCount == 0) {
            clearPinned();
            return;
        }
        int sectionPosition = -1;
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinnedType(adapter, i)) {
                sectionPosition = i;
                break;
            }
        }
        // A section row that is itself the first row and fully in place needs no overlay.
        View firstChild = getChildAt(0);
        if (sectionPosition < 0 || (sectionPosition == firstVisibleItem && firstChild != null
                && firstChild.getTop() >= getPaddingTop())) {
            clearPinned();
            invalidate();
            return;
        }
        configurePinnedHeader(sectionPosition, firstVisibleItem, 255);
        if (pinnedView == null) {
            return;
        }
        // The next section row pushes the pinned one up.
        pinnedOffset = 0;
        int lastVisible = firstVisibleItem + visibleItemCount;
        for (int i = firstVisibleItem + 1; i < lastVisible; i++) {
            if (isPinnedType(adapter, i)) {
                View next = getChildAt(i - firstVisibleItem);
                if (next != null) {
                    int bottom = getPaddingTop() + pinnedView.getHeight();
                    if (next.getTop() < bottom) {
                        pinnedOffset = next.getTop() - bottom;
                    }
                }
                break;
            }
        }
        invalidate();
    }

    /**
     * Creates (or reuses) and lays out the view of the section row at position. realPosition is
     * the list row the header is shown over; alpha is applied when drawing.
     */
    void configurePinnedHeader(int position, int realPosition, int alpha) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            clearPinned();
            return;
        }
        pinnedAlpha = alpha;
        if (pinnedView != null && pinnedPosition == position) {
            return;
        }
        View recycled = (pinnedView != null
                && adapter.getItemViewType(pinnedPosition) == adapter.getItemViewType(position)) ? pinnedView : null;
        View view = adapter.getView(position, recycled, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int heightSpec = (lp != null && lp.height > 0)
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
    }

    /**
     * Draws the list rows only, without the pinned section overlay.
     */
    protected void dispatchDrawWithoutPinned(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView == null) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getPaddingTop() + pinnedView.getHeight());
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        if (pinnedAlpha < 255) {
            canvas.saveLayerAlpha(0, 0, pinnedView.getWidth(), pinnedView.getHeight(), pinnedAlpha);
        }
        pinnedView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
