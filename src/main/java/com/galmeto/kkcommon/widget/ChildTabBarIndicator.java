/*
 * Builds a tab bar from the TextViews declared inside it. onFinishInflate moves them into a
 * horizontal row where each gets an equal share of the width. setupViews adds that row and a
 * bottom row holding a rounded line image. tabRow is shared between the two, so setupViews must
 * have created it before the inflated children are moved.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bar indicator whose tabs are the TextViews declared inside it in the layout; they are spread
 * evenly over the width and a line under the current tab follows the pager.
 */
public abstract class ChildTabBarIndicator extends BaseBarIndicator {

    private LinearLayout tabRow;

    public ChildTabBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildTabBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getItemNum() {
        // Never below 1, so with no declared TextViews it still reports one item.
        return Math.max(1, tabViews.size());
    }

    @Override
    public void setupViews() {
        directionChecker.reset();
        float density = getResources().getDisplayMetrics().density;
        tabRow = new LinearLayout(getContext());
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout indicatorRow = new LinearLayout(getContext());
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicatorRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        indicatorView = new ImageView(getContext());
        // The line is 3 dp tall with 2 dp corners, e.g. 6 px and 4 px at density 2. Its colour is
        // taken from selectedColor only here, so setTextColors changes the titles but not the
        // line.
        GradientDrawable line = new GradientDrawable();
        line.setColor(selectedColor);
        line.setCornerRadius(2 * density);
        indicatorView.setImageDrawable(line);
        indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        indicatorRow.addView(indicatorView, new LinearLayout.LayoutParams(indicatorWidth, (int) (3 * density)));
    }

    @Override
    protected void onFinishInflate() {
        // Move the declared TextViews into the tab row, in layout order.
        for (int i = 0; i < getChildCount(); ) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                // Removing a child shifts the later children down one place, so i stays unchanged
                // and the next child is read at the same index; i advances only past non-TextView
                // children.
                removeViewAt(i);
                // The tag is the tab's index as a string: "0" for the first tab, "1" for the
                // second.
                child.setTag(String.valueOf(tabViews.size()));
                child.setOnClickListener(tabClickListener);
                ((TextView) child).setGravity(Gravity.CENTER);
                ((TextView) child).setTextColor(unselectedColor);
                tabRow.addView(child, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                tabViews.add((TextView) child);
            } else {
                i++;
            }
        }
        // Runs after the move, so tabViews already holds every tab when the superclass's handling
        // starts.
        super.onFinishInflate();
    }

    /** Colours of the selected and the other tab titles. */
    public void setTextColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        for (TextView tab : tabViews) {
            tab.setTextColor(tab.isSelected() ? selectedColor : unselectedColor);
        }
    }
}
