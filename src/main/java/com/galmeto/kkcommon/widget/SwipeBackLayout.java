/*
 * Lays out its first child at the padded origin, shifted by a signed offset along one axis, and
 * lets a ViewDragHelper move it. Touch events reach the helper through onInterceptTouchEvent and
 * onTouchEvent. The DragCallback clamps each move, records the offset that onLayout also uses, and
 * reports progress to the listener. On release the child is always settled back to the origin
 * through computeScroll. The finish callbacks fire only when the offset passed a quarter of the
 * size, or when a fling went the same way. Each new direction in a gesture resets the drag flags
 * and asks the listener first, so it can block that direction by calling setDragEnabled(false)
 * from its progress callback.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds one content view that can be dragged away from its place. Dragging past a fraction of the
 * size and releasing (or flinging) reports the edge the content moved towards, then the content
 * settles back so that the caller can show the next item in it.
 */
public class SwipeBackLayout extends ViewGroup {

    /** The edge the content is dragged towards. */
    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** The axis along which the content may be dragged. */
    public enum DragDirectMode {
        HORIZONTAL, VERTICAL
    }

    /**
     * Drag callbacks. Screens implement one progress callback and one release callback; they are
     * all called, so each screen may use the names it knows.
     */
    public interface SwipeBackListener {
        /**
         * @param fractionAnchor drag distance relative to the release threshold, at most 1
         * @param fractionScreen drag distance relative to the layout size
         */
        default void onSwipe(float fractionAnchor, float fractionScreen, DragEdge edge) {
        }

        /** The drag was released past the threshold towards {@code edge}. */
        default void onSwipeFinished(DragEdge edge) {
        }

        default void onSwiping(float fractionAnchor, float fractionScreen, DragEdge edge) {
        }

        default void onSwipeProgress(float fractionAnchor, float fractionScreen, DragEdge edge) {
        }

        default void onSwipeBack(DragEdge edge) {
        }

        default void onSwipeReleased(DragEdge edge) {
        }
    }

    /**
     * Release threshold as a share of the layout size along the drag axis: with a width of 1000 px
     * the offset must exceed 250 px, unless a fling qualifies.
     */
    private static final float FINISH_FRACTION = 0.25f;
    /**
     * Minimum fling speed in pixels per second, the unit ViewDragHelper reports release velocities
     * in; it only counts when the fling goes the same way as the offset.
     */
    private static final float FLING_VELOCITY = 2000f;

    private final ViewDragHelper dragHelper;
    private DragDirectMode dragDirectMode = DragDirectMode.HORIZONTAL;
    private SwipeBackListener listener;
    private boolean enablePullToBack = true;
    /**
     * This and touchEnabled must both be true for the content to move or for a release to finish;
     * clamp resets both to true whenever the drag turns to a new edge.
     */
    private boolean dragEnabled = true;
    private boolean touchEnabled = true;
    private View target;
    /**
     * Signed displacement of the child from the padded origin along the active axis; onLayout
     * reads it so a layout pass during a drag or settle keeps the child where it is.
     */
    private int offset;
    /**
     * Edge of the current drag direction; it is null at the start of each gesture and after
     * release, so the first movement always triggers the zero-progress query.
     */
    private DragEdge currentEdge;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragDirectMode(DragDirectMode mode) {
        dragDirectMode = mode;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** Turns the whole drag gesture on or off. */
    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    /** Allows or blocks moving the content further in the current drag (set from the callbacks). */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Same as {@link #setDragEnabled(boolean)}. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    private boolean isVertical() {
        return dragDirectMode == DragDirectMode.VERTICAL;
    }

    private View getTarget() {
        // Only the first child is handled; the reference is cached until onViewRemoved clears it.
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == target) {
            target = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View child = getTarget();
        if (child != null) {
            // The child always gets exactly the padded size, whatever the spec modes are; the
            // layout itself takes the spec sizes as given.
            child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getTarget();
        if (child == null) {
            return;
        }
        // The offset applies only on the active axis; the other coordinate stays at the padding.
        int left = getPaddingLeft() + (isVertical() ? 0 : offset);
        int top = getPaddingTop() + (isVertical() ? offset : 0);
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || getTarget() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture asks the listener again which directions are allowed.
            currentEdge = null;
        }
        // An IllegalArgumentException from the helper makes this event not intercepted instead of
        // propagating.
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || getTarget() == null) {
            return super.onTouchEvent(event);
        }
        try {
            dragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Consuming every event keeps the rest of the gesture coming to this layout, so the helper
        // sees the moves that follow the down.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started by settleCapturedViewAt in onViewReleased, and
        // keeps posting frames until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int dragRange() {
        return isVertical() ? getHeight() : getWidth();
    }

    /**
     * Negative distances map to RIGHT or BOTTOM, and zero or positive ones to LEFT or TOP; for
     * example, an offset of -150 in horizontal mode gives RIGHT.
     */
    private DragEdge edgeOf(int distance) {
        if (isVertical()) {
            return distance < 0 ? DragEdge.BOTTOM : DragEdge.TOP;
        }
        return distance < 0 ? DragEdge.RIGHT : DragEdge.LEFT;
    }

    private void notifyProgress(float fractionAnchor, float fractionScreen, DragEdge edge) {
        if (listener == null) {
            return;
        }
        // All three progress aliases get the same values, in this order.
        listener.onSwipe(fractionAnchor, fractionScreen, edge);
        listener.onSwiping(fractionAnchor, fractionScreen, edge);
        listener.onSwipeProgress(fractionAnchor, fractionScreen, edge);
    }

    private void notifyFinished(DragEdge edge) {
        if (listener == null) {
            return;
        }
        listener.onSwipeFinished(edge);
        listener.onSwipeBack(edge);
        listener.onSwipeReleased(edge);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return enablePullToBack && child == getTarget();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A zero range on the inactive axis makes the helper ignore movement along it when
            // deciding whether to capture.
            return isVertical() ? 0 : dragRange();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return isVertical() ? dragRange() : 0;
        }

        private int clamp(int position, int start) {
            int wanted = position - start;
            DragEdge edge = edgeOf(wanted);
            // A zero move keeps the last edge, so only an actual change of sign starts a new
            // query.
            if (wanted != 0 && currentEdge != edge) {
                // Direction changed: ask the listener whether this direction is allowed.
                currentEdge = edge;
                dragEnabled = true;
                touchEnabled = true;
                // The listener receives zero fractions here and may call setDragEnabled(false) or
                // setTouchEnabled(false) to block this direction for the rest of the move.
                notifyProgress(0f, 0f, edge);
            }
            if (!dragEnabled || !touchEnabled) {
                // A blocked direction pins the child at the origin, which also leaves offset at
                // zero.
                return start;
            }
            int range = dragRange();
            // Limits the move to one full layout size either way.
            return start + Math.max(-range, Math.min(range, wanted));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return isVertical() ? getPaddingLeft() : clamp(left, getPaddingLeft());
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return isVertical() ? clamp(top, getPaddingTop()) : getPaddingTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            offset = isVertical() ? top - getPaddingTop() : left - getPaddingLeft();
            int range = dragRange();
            // A zero offset, including the end of the settle back, sends no progress, so listeners
            // never get a final zero from here.
            if (range <= 0 || offset == 0) {
                return;
            }
            float fractionScreen = Math.abs(offset) / (float) range;
            // Example: a width of 1000 and an offset of -150 give fractionScreen 0.15,
            // fractionAnchor 0.6 and edge RIGHT; from 250 px onwards fractionAnchor stays at 1.
            float fractionAnchor = Math.min(1f, fractionScreen / FINISH_FRACTION);
            notifyProgress(fractionAnchor, fractionScreen, edgeOf(offset));
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            float velocity = isVertical() ? yvel : xvel;
            int range = dragRange();
            // Example with a width of 1000: an offset of 300 finishes; an offset of 100 finishes
            // only with a same-signed velocity above 2000 px/s; an offset of 0 or a blocked drag
            // never finishes.
            boolean finish = offset != 0 && dragEnabled && touchEnabled
                    && (Math.abs(offset) > range * FINISH_FRACTION
                    || (Math.abs(velocity) > FLING_VELOCITY && Math.signum(velocity) == Math.signum(offset)));
            // The edge is read from the offset at release time, before the settle animation starts
            // moving the child back and rewriting offset.
            DragEdge edge = edgeOf(offset);
            currentEdge = null;
            // The child always returns to the padded origin, finished or not; the listener is told
            // after the settle has started.
            if (dragHelper.settleCapturedViewAt(getPaddingLeft(), getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
            if (finish) {
                notifyFinished(edge);
            }
        }
    }
}
