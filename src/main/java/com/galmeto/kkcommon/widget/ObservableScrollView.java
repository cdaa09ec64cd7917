/*
 * Adds a scroll-position listener and an optional vertical limit to ScrollView. The limit is
 * enforced in two places: scrollTo clamps direct jumps, and overScrollBy narrows the range used by
 * drags and flings. setMaxScrollY also pulls the view back at once if it already sits past a new
 * limit. onScrollChanged passes each position change on after the base class has handled it.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to a listener and can cap how far it
 * scrolls.
 */
public class ObservableScrollView extends ScrollView {

    /** Scroll position callback, with the same arguments as {@link #onScrollChanged}. */
    public interface OnObservableScrollViewListener {
        void onObservableScrollViewListener(int l, int t, int oldl, int oldt);
    }

    private OnObservableScrollViewListener listener;
    /**
     * -1 means no limit, and any negative value works the same way.
     */
    private int maxScrollY = -1;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnObservableScrollViewListener(OnObservableScrollViewListener listener) {
        this.listener = listener;
    }

    /** Largest vertical scroll offset allowed; a negative value removes the cap. */
    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        // A lowered limit takes effect at once. Example: at scrollY 500, setMaxScrollY(300) jumps
        // to 300.
        if (maxScrollY >= 0 && getScrollY() > maxScrollY) {
            scrollTo(getScrollX(), maxScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Only y is clamped and x passes through unchanged. A limit of 0 pins the view to the top.
        if (maxScrollY >= 0 && y > maxScrollY) {
            y = maxScrollY;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Narrowing the range handed to the base class stops drags at the limit. A limit larger
        // than the content's own range leaves the range unchanged.
        if (maxScrollY >= 0 && scrollRangeY > maxScrollY) {
            scrollRangeY = maxScrollY;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the view's state is updated before the listener hears of
        // the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onObservableScrollViewListener(l, t, oldl, oldt);
        }
    }
}
