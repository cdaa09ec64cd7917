/*
 * Wraps a scrolling content view in a FrameLayout with a spinner header and turns a downward drag
 * at the content's top into a refresh. onInterceptTouchEvent, or onTouchEvent for touches no child
 * took, decides when a drag passes the touch slop while the content cannot scroll up. From then
 * on, onTouchEvent moves the content by half the finger distance. Releasing past the header height
 * keeps it open and refreshing until refreshComplete; any other release animates it back. Every
 * movement goes through setOffset.
 */
package com.galmeto.kkcommon.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps a list (its first child). Pulling down while the list is at its top shows a spinner;
 * releasing past the threshold starts a refresh (loading older items), which lasts until
 * {@link #refreshComplete(String)} is called.
 */
public class PullToRefreshForList extends FrameLayout {

    /**
     * Refresh callbacks. Screens implement the names they know; all are called:
     * onStart when a pull begins, onRefresh and onUpdate when the refresh starts, onEnd and
     * onComplete when it has finished.
     */
    public interface UpdateHandle {
        default void onStart() {
        }

        default void onRefresh() {
        }

        default void onUpdate() {
        }

        default void onEnd() {
        }

        default void onComplete() {
        }
    }

    /**
     * Header height in dp. It is also the pull distance needed to start a refresh.
     */
    private static final int HEADER_DP = 50;

    /**
     * Added as a child in the constructor. getContent skips it to find the wrapped list.
     */
    private final ProgressBar header;
    private final int headerHeight;
    private final int touchSlop;
    private UpdateHandle updateHandle;
    private boolean refreshEnabled = true;
    /**
     * True from a release past the threshold until refreshComplete. While it is true, canPull
     * refuses any new pull.
     */
    private boolean refreshing;
    /**
     * Set once a drag passes the slop. After that, the rest of the gesture is handled in
     * onTouchEvent and ends at up or cancel.
     */
    private boolean pulling;
    private float downY;
    private float lastY;
    /**
     * Current downward shift of the content in pixels. It is never negative.
     */
    private int offset;
    private ValueAnimator animator;

    public PullToRefreshForList(Context context) {
        this(context, null);
    }

    public PullToRefreshForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (HEADER_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setIndeterminate(true);
        int size = (int) (28 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Centres the spinner vertically in the header strip. Example: at density 2 the header is
        // 100 and the spinner 56, so the margin is 22.
        lp.topMargin = (headerHeight - size) / 2;
        header.setVisibility(INVISIBLE);
        addView(header, lp);
    }

    public void setUpdateHandle(UpdateHandle handle) {
        updateHandle = handle;
    }

    public void enableRefresh() {
        refreshEnabled = true;
    }

    public void disableRefresh() {
        refreshEnabled = false;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /** Same as {@link #enableRefresh()}. */
    public void enablePullRefresh() {
        enableRefresh();
    }

    /** Same as {@link #disableRefresh()}. */
    public void disablePullRefresh() {
        disableRefresh();
    }

    /** Same as {@link #isRefreshEnabled()}. */
    public boolean isPullRefreshEnabled() {
        return isRefreshEnabled();
    }

    /** Shows {@code emptyView} while a wrapped AdapterView has no items; null removes it. */
    public void setEmptyView(View emptyView) {
        View content = getContent();
        if (content instanceof AdapterView) {
            ((AdapterView<?>) content).setEmptyView(emptyView);
        }
    }

    /**
     * Ends the running refresh and hides the spinner.
     *
     * @param errorMsg why the refresh failed, or null
     */
    public void refreshComplete(String errorMsg) {
        // A call while not refreshing, including a repeated call, does nothing and fires no
        // callbacks.
        if (!refreshing) {
            return;
        }
        refreshing = false;
        // The content springs back before onEnd and onComplete are called.
        animateOffset(0);
        if (updateHandle != null) {
            updateHandle.onEnd();
            updateHandle.onComplete();
        }
    }

    /** Same as {@link #refreshComplete(String)}. */
    public void onRefreshComplete(String errorMsg) {
        refreshComplete(errorMsg);
    }

    /**
     * Returns the first child that is not the header, or null when the header is the only child.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContent();
        // canScrollVertically(-1) being false means the content is at its top, so a pull never
        // competes with the list's own upward scrolling.
        return refreshEnabled && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the start point and clears pulling.
                downY = lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move of more than touchSlop from the down point counts. Upward
                // or small moves leave the events with the list.
                if (!pulling && canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    // lastY restarts here so the slop distance is not added to the offset.
                    lastY = ev.getY();
                    if (updateHandle != null) {
                        updateHandle.onStart();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes over the gesture: the child gets a cancel, and later events go to
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            // Touches that no child took (for example on an empty list) can still start a pull.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = lastY = ev.getY();
                // The down is claimed when a pull could start, so the following moves arrive here.
                // Otherwise the FrameLayout's own handling decides.
                return canPull() || super.onTouchEvent(ev);
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !canPull() || ev.getY() - downY <= touchSlop) {
                return super.onTouchEvent(ev);
            }
            pulling = true;
            lastY = ev.getY();
            if (updateHandle != null) {
                updateHandle.onStart();
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content moves by half the finger movement, floored at zero. Example: a 120
                // px drag from offset 0 gives 60. Each step is truncated to an int.
                setOffset(Math.max(0, offset + (int) ((ev.getY() - lastY) / 2)));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancel always springs back. Only a lift at or past headerHeight starts a
                // refresh.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
                    refreshing = true;
                    // The offset settles at headerHeight, so the spinner stays in view while
                    // refreshing.
                    animateOffset(headerHeight);
                    if (updateHandle != null) {
                        updateHandle.onRefresh();
                        updateHandle.onUpdate();
                    }
                } else {
                    animateOffset(0);
                }
                break;
            default:
                break;
        }
        // Once pulling, every event of the gesture is consumed here.
        return true;
    }

    private void setOffset(int value) {
        offset = value;
        View content = getContent();
        if (content != null) {
            // Only the content's translation changes, so no new layout pass is needed. The spinner
            // shows whenever the offset is above zero.
            content.setTranslationY(value);
        }
        header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
    }

    private void animateOffset(int target) {
        // Cancelling first keeps two animators from writing the offset at once. The new one starts
        // from wherever the offset stopped.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> setOffset((int) a.getAnimatedValue()));
        animator.start();
    }
}
