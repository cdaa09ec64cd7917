/*
 * ScrollView that reports each scroll change to up to two optional listeners. The simple one gets
 * the vertical offset first, then the full one gets the new and old positions. Setting a listener
 * replaces the previous one, and null removes it.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class DistanceScrollView extends ScrollView {

    private int scrollY;
    private OnScrollListener scrollListener;
    private OnScrollChangeListener scrollChangeListener;

    public DistanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistanceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Equals the new vertical offset t.
        scrollY = getScrollY();
        if (scrollListener != null)
            scrollListener.onScroll(scrollY);

        if (scrollChangeListener != null)
            scrollChangeListener.onScrollChanged2(this, l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    /**
     * Inside this class the name refers to this interface, not View.OnScrollChangeListener. Its
     * method is onScrollChanged2, which also receives the view.
     */
    public interface OnScrollChangeListener {
        void onScrollChanged2(ScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
