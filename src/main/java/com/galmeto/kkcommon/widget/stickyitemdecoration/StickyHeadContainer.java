package com.galmeto.kkcommon.widget.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a copy of a list's sticky header (its single child) pinned above the list. The
 * decoration tells it which list position is pinned; the data callback fills the copy for that
 * position.
 */
public class StickyHeadContainer extends ViewGroup {

    /** Fills the pinned header with the data of list position {@code stickyPosition}. */
    public interface DataCallback {
        void onDataChange(int stickyPosition);
    }

    private DataCallback dataCallback;
    private int stickyPosition = -1;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback callback) {
        dataCallback = callback;
    }

    /** Shows list position {@code position} in the pinned header, if it changed. */
    public void setStickyPosition(int position) {
        if (stickyPosition != position) {
            stickyPosition = position;
            refresh();
        }
    }

    /** Fills the pinned header again, for example after the list data changed. */
    public void refresh() {
        if (dataCallback != null && stickyPosition >= 0) {
            dataCallback.onDataChange(stickyPosition);
        }
    }

    /** Height of the pinned header. */
    public int getChildHeight() {
        View child = getChildAt(0);
        return child == null ? 0 : child.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        if (child == null) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int left = getPaddingLeft() + lp.leftMargin;
        int top = getPaddingTop() + lp.topMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
