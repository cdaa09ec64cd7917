/*
 * An adapter view that scrolls horizontally and keeps as children only the item views overlapping
 * its width. Touches go to a GestureDetector whose scroll and fling handlers change scrollX or
 * start the Scroller, then request layout. onLayout clamps scrollX to the range 0 to maxScrollX
 * and takes dx as the change since the last pass. It moves children that leave either edge into a
 * recycle queue, asks the adapter for views to fill the gaps and lays children out from leftEdgeX.
 * firstItemIndex is one before the first child and nextItemIndex one after the last, so child i is
 * item firstItemIndex + 1 + i.
 */
package com.galmeto.basic.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

    public boolean scrollEnabled = true;
    protected ListAdapter adapter;
    protected int scrollX;
    protected int previousScrollX;
    protected Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * A value of -1 means item 0 is the first child, which is where fillLeft stops.
     */
    private int firstItemIndex = -1;
    private int nextItemIndex = 0;
    /**
     * Unbounded until the last item has been added, so scrolling right has no limit before then.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    /**
     * The x of the first child's left side. It moves by dx on every layout, and by a child's width
     * plus right padding whenever a child is added or removed on the left.
     */
    private int leftEdgeX = 0;

    /**
     * Removed children are handed back to the adapter as convertView, and a view removed at one
     * position may be reused for any other.
     */
    private Queue<View> recycleQueue = new LinkedList<>();

    private boolean dataChanged = false;

    /**
     * onChanged only sets a flag, so the next layout rebuilds the children while keeping the
     * scroll offset. onInvalidated drops all views and returns to the start.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            resetViews();
            invalidate();
            requestLayout();
        }
    };

    private OnItemClickListener onItemClickListener;

    private OnItemLongClickListener onItemLongClickListener;

    private OnItemSelectedListener onItemSelectedListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    private synchronized void reset() {
        firstItemIndex = -1;
        nextItemIndex = 0;
        leftEdgeX = 0;
        previousScrollX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        // A fresh Scroller and GestureDetector are made on every reset, so any fling in progress
        // is dropped.
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Places children left to right from leftEdgeX, each at its measured size with its top at 0;
     * each child's right padding also acts as a gap before the next child.
     */
    private void positionChildren(int dx) {
        int childCount = getChildCount();
        if (childCount > 0) {
            leftEdgeX += dx;
            int left = leftEdgeX;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());

                left += childWidth + child.getPaddingRight();
            }
        }
    }

    private synchronized void resetViews() {
        reset();
        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Works on the previous layout's positions shifted by dx. With dx -50, a child whose right
     * edge is at 40 would end at -10, so it is removed. leftEdgeX then grows by that child's width
     * and padding so the remaining children keep their places.
     */
    private void removeOffscreenViews(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx <= 0) {
            leftEdgeX += child.getMeasuredWidth() + child.getPaddingRight();
            recycleQueue.offer(child);
            removeViewInLayout(child);
            firstItemIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // Removing the last child lowers nextItemIndex, so fillRight fetches that item again once
        // it returns into view.
        while (child != null && (child.getLeft() + dx >= getWidth())) {
            recycleQueue.offer(child);
            removeViewInLayout(child);
            nextItemIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillRight(int rightEdge, int dx) {
        while (rightEdge + dx < getWidth() && nextItemIndex < adapter.getCount()) {

            View child = adapter.getView(nextItemIndex, recycleQueue.poll(),
                    this);
            addAndMeasureView(child, -1);
            rightEdge += child.getMeasuredWidth();

            // The scroll limit is set only when the last item is added: previousScrollX 300,
            // rightEdge 1000 and width 720 give 580.
            if (nextItemIndex == adapter.getCount() - 1) {
                maxScrollX = previousScrollX + rightEdge - getWidth();
            }
            // Content narrower than the view gives a negative limit, which is clamped to 0 so the
            // list does not scroll.
            if (maxScrollX < 0) {
                maxScrollX = 0;
            }
            nextItemIndex++;
        }
    }

    /**
     * Children without layout params get MATCH_PARENT in both directions, and each child is
     * measured with this view's width and height as upper bounds.
     */
    private void addAndMeasureView(View view, int layoutPosition) {
        LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(view, layoutPosition, params, true);
        view.measure(
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    /**
     * Both edges come from the current last and first children; with no children both start at 0.
     */
    private void fillBothSides(int dx) {
        View child = getChildAt(getChildCount() - 1);
        int rightEdge = 0;
        if (child != null) {
            rightEdge = child.getRight();
        }
        fillRight(rightEdge, dx);

        child = getChildAt(0);
        int leftEdge = 0;
        if (child != null) {
            leftEdge = child.getLeft();
        }
        fillLeft(leftEdge, dx);
    }

    private void fillLeft(int leftEdge, int dx) {
        // Stops when firstItemIndex reaches -1, the start of the data.
        while (leftEdge + dx > 0 && firstItemIndex >= 0) {
            View child = adapter.getView(firstItemIndex, recycleQueue.poll(),
                    this);
            // Prepends at index 0 and moves leftEdgeX left by the new width and gap, so existing
            // children keep their place.
            addAndMeasureView(child, 0);
            leftEdge -= child.getMeasuredWidth();
            firstItemIndex--;
            leftEdgeX -= child.getMeasuredWidth() + child.getPaddingRight();
        }
    }

    /**
     * Flings from scrollX opposite to the finger's velocity, bounded by 0 and maxScrollX; the
     * following layout passes read the Scroller's current position.
     */
    protected boolean flingScroll(MotionEvent e1, MotionEvent e2,
                                  float velocityX, float velocityY) {
        synchronized (HorizontalListView.this) {
            scroller.fling(scrollX, 0, (int) -velocityX, 0, 0,
                    maxScrollX, 0, 0);
        }
        requestLayout();

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every event even when a child handles it, so item clicks are
        // still detected over clickable children.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (adapter == null) {
            return;
        }

        // A data change drops all children and restarts from item 0 but restores the scroll
        // offset. Because reset sets previousScrollX to 0, this pass's dx shifts the newly filled
        // views to the old offset.
        if (dataChanged) {
            int oldCurrentX = previousScrollX;
            reset();
            removeAllViewsInLayout();
            scrollX = oldCurrentX;
            dataChanged = false;
        }

        // While a fling runs, its position replaces scrollX for this pass.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        // Clamping at either end also stops any fling in progress there.
        if (scrollX <= 0) {
            scrollX = 0;
            scroller.forceFinished(true);
        }
        if (scrollX >= maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }

        // dx is positive when scrolling back toward the start, which moves children to the right.
        int dx = previousScrollX - scrollX;
        // Removing children before filling puts their views in the recycle queue, where the new
        // items can reuse them.
        removeOffscreenViews(dx);

        fillBothSides(dx);

        positionChildren(dx);

        previousScrollX = scrollX;

        // While the Scroller is still running, another layout is posted, so each pass moves the
        // fling one step further.
        if (!scroller.isFinished()) {
            final HorizontalListView listView = this;
            post(new Runnable() {
                @Override
                public void run() {
                    listView.requestLayout();
                }
            });
        }
    }

    /**
     * Touching down stops a fling, and returning true lets the detector go on to report scrolls
     * and taps.
     */
    protected boolean onDownEvent(MotionEvent e) {
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter so its changes stop reaching this view, then
        // resets to the first item.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        resetViews();
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hit-tests children in screen coordinates and reports the item at firstItemIndex + 1
            // + index; with firstItemIndex 4, the child at index 2 is item 7.
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (isTouchInView(e, child)) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontalListView.this, child,
                                firstItemIndex + 1 + index,
                                adapter.getItemId(firstItemIndex + 1 + index));
                    }

                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child,
                                firstItemIndex + 1 + index,
                                adapter.getItemId(firstItemIndex + 1 + index));
                    }
                    // Only the first child under the touch is reported.
                    break;
                }

            }
            return true;
        }

        // Compares the raw screen coordinates with the child's on-screen rectangle, so the result
        // does not depend on where this view sits in its parent.
        private boolean isTouchInView(MotionEvent e, View view) {
            Rect rect = new Rect();
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);

            rect.set(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
            boolean isInRect = rect.contains((int) e.getRawX(), (int) e.getRawY());

            return isInRect;

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return flingScroll(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.onDownEvent(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which increases scrollX; the
                // value is clamped later in onLayout.
                scrollX += (int) distanceX;
            }
            requestLayout();

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (isTouchInView(e, child)) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, firstItemIndex + 1 + index, adapter.getItemId(firstItemIndex + 1 + index));
                    }
                    break;
                }

            }
        }

    };

    @Override
    public View getSelectedView() {
        // No selection is tracked: this always returns null, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
