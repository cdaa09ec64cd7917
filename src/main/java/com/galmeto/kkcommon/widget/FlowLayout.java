/*
 * Places children in rows that wrap by width, and onMeasure and onLayout repeat the same
 * row-breaking rule. Both passes add getItemSpacing after each child, so a subclass override
 * changes measuring and placing alike. Rows beyond lineNum add no height, and their children are
 * laid out at zero size. Layout params are forced to LinearLayout.LayoutParams so the
 * MarginLayoutParams casts hold.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays its children out left to right and starts a new row when a child does not fit. At most
 * {@link #lineNum} rows are shown (0 or less: no limit); children that would need another row are
 * not shown. Children use {@link LinearLayout.LayoutParams}, so their margins count.
 */
public class FlowLayout extends ViewGroup {

    protected LayoutInflater inflater;
    /** Most rows shown; 0 or less means no limit. */
    protected int lineNum;
    /** Where subclasses put their click animations. */
    protected ViewGroup animationBase;
    protected FlowLineLayout.OnFlowClickListener onFlowClickListener;
    /** Whether the children of a row are centred vertically in that row (else aligned to its top). */
    protected boolean centerInLine;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
    }

    public void setLineNum(int lineNum) {
        // Relayout only on a real change, since the limit alters both the measured height and
        // which children are shown.
        if (this.lineNum != lineNum) {
            this.lineNum = lineNum;
            requestLayout();
        }
    }

    public void setAnimationBase(ViewGroup animationBase) {
        this.animationBase = animationBase;
    }

    public void setOnFlowClickListener(FlowLineLayout.OnFlowClickListener listener) {
        this.onFlowClickListener = listener;
    }

    /**
     * Extra space after {@code view} in its row. {@code isAdd} is true when the space is added
     * to the row being built.
     */
    protected int getItemSpacing(View view, boolean isAdd) {
        // Called with isAdd true in both passes; the default adds no gap.
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Padding is passed as used space, so a child's MATCH_PARENT width resolves to the
            // inner width.
            measureChildWithMargins(child, widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    heightMeasureSpec, getPaddingTop() + getPaddingBottom());
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first visible child always opens row 1. Later children wrap only when the row
            // already holds something, so a child wider than maxWidth gets a row to itself.
            // Example: maxWidth 100 and widths 40, 40, 40 with no spacing give rows of 80 and 40.
            if (rows == 0 || (rowWidth + w > maxWidth && rowWidth > 0)) {
                // A further row would be needed past the limit, so the loop stops. Later children
                // are not measured, and the height covers lineNum rows only.
                if (lineNum > 0 && rows == lineNum) {
                    break;
                }
                // Adds the height of the row just closed; for the first row this is 0.
                totalHeight += rowHeight;
                rows++;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w + getItemSpacing(child, true);
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // Adds the last open row, which no wrap has closed.
        totalHeight += rowHeight;

        // EXACTLY keeps the given width. AT_MOST shrinks to the widest row plus padding, capped at
        // the limit. UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in this view's own coordinates; the wrap test starts from
        // paddingLeft, matching maxWidth in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int count = getChildCount();
        int rows = 0;
        int top = getPaddingTop();
        int i = 0;
        while (i < count) {
            // Collect one row.
            int rowStart = i;
            int rowWidth = 0;
            int rowHeight = 0;
            int end = i;
            for (; end < count; end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // Same wrap rule as onMeasure: an empty row always takes the child.
                if (rowWidth > 0 && getPaddingLeft() + rowWidth + w > maxRight) {
                    break;
                }
                rowWidth += w + getItemSpacing(child, true);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            if (end == rowStart) {
                end++;
            }
            // Rows are counted from 0, so with lineNum 2, rows 0 and 1 are shown and later rows
            // are collapsed.
            boolean shown = lineNum <= 0 || rows < lineNum;
            int left = getPaddingLeft();
            for (int j = rowStart; j < end; j++) {
                View child = getChildAt(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                if (!shown) {
                    // Children past the row limit get a zero-size rect at the origin, so nothing
                    // of them is drawn.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childTop = top + lp.topMargin;
                if (centerInLine) {
                    // Centring compares the child's height without margins against a row height
                    // that includes margins, and ignores topMargin. For example, a row of 50 and a
                    // child of 30 give top + 10.
                    childTop = top + (rowHeight - child.getMeasuredHeight()) / 2;
                }
                int childLeft = left + lp.leftMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
                // Advances by the same width and spacing that built rowWidth, so placement matches
                // the wrap test.
                left = childLeft + child.getMeasuredWidth() + lp.rightMargin + getItemSpacing(child, true);
            }
            top += rowHeight;
            rows++;
            i = end;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LinearLayout.LayoutParams((MarginLayoutParams) p);
        }
        return new LinearLayout.LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any other params fail this check and are converted by
        // generateLayoutParams(LayoutParams), which the MarginLayoutParams casts in onMeasure and
        // onLayout depend on.
        return p instanceof LinearLayout.LayoutParams;
    }
}
