/*
 * Builds one bottom tab view in code: a vertical LinearLayout with a 24dp icon frame, whose
 * top-end corner holds the flag TextView, above a 10sp name label. The item supplies tag, name,
 * colours and icon ids. setSelected swaps the icon, while the label colour follows the view's
 * selected state through a ColorStateList. NavigationTabBar creates these tabs and selects them,
 * and NavigationTabManager reaches them through the bar for setFlag and setText.
 */
package com.galmeto.meshow.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bottom tab: icon over name, with a red flag (dot, or count above 1) at the icon's corner.
 * The look of the selected and normal states comes from its HomeStyle.Item.
 */
public class NavigationTab extends LinearLayout {

    /**
     * Source of tag, name, colours and icons; kept because setSelected looks up the icon on each
     * selection change.
     */
    private final HomeStyle.Item item;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView flagView;

    public NavigationTab(Context context, HomeStyle.Item item) {
        super(context);
        this.item = item;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // The frame lets the flag overlap the icon's top-end corner instead of taking a row of its
        // own.
        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        int iconSize = dp(24);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        flagView = new TextView(context);
        flagView.setTextColor(Color.WHITE);
        flagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        flagView.setGravity(Gravity.CENTER);
        GradientDrawable flagBg = new GradientDrawable();
        flagBg.setColor(Color.parseColor("#FF3B30"));
        // With an 8dp radius, an 8x8dp flag becomes a circle and a 16dp-tall count flag gets fully
        // rounded ends.
        flagBg.setCornerRadius(dp(8));
        flagView.setBackground(flagBg);
        // Hidden until setFlag is called with a positive value.
        flagView.setVisibility(GONE);
        FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        iconFrame.addView(flagView, flagParams);
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(item.name);
        // The item's own colours are used only when both are set; otherwise the shared tab colours
        // apply. Color.parseColor throws IllegalArgumentException on a malformed colour string.
        if (!TextUtils.isEmpty(item.checkColor) && !TextUtils.isEmpty(item.unCheckColor)) {
            nameView.setTextColor(HomeStyle.createColorStateList(
                    Color.parseColor(item.checkColor), Color.parseColor(item.unCheckColor)));
        } else {
            nameView.setTextColor(HomeStyleFactory.getTabColors());
        }
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Applies the unselected icon at construction, since nothing else sets the image before
        // the bar selects a tab.
        setSelected(false);
    }

    public String getTabTag() {
        return item.tag;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The animated-icon form has no selected drawable; it keeps its normal one.
        int icon = selected && item.iconCheck != 0 ? item.iconCheck : item.iconUncheck;
        // Resource id 0 means no icon, so the image already shown is kept.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
    }

    /**
     * Replaces the name taken from the item; NavigationTabManager.setTabTextRes calls this and
     * skips id 0.
     */
    public void setText(int resId) {
        nameView.setText(resId);
    }

    /**
     * flag <= 0 hides the flag, 1 shows a dot, more shows the count (99+ above 99).
     */
    public void setFlag(int flag) {
        if (flag <= 0) {
            flagView.setVisibility(GONE);
            return;
        }
        if (flag == 1) {
            // Dot form: text cleared and padding removed so the 8dp minimum size alone sets its
            // shape.
            flagView.setText("");
            flagView.setMinWidth(dp(8));
            flagView.setMinHeight(dp(8));
            flagView.setPadding(0, 0, 0, 0);
        } else {
            flagView.setText(flag > 99 ? "99+" : String.valueOf(flag));
            // A 16dp minimum with 4dp side padding keeps a single digit round and lets "99+"
            // stretch the pill sideways.
            flagView.setMinWidth(dp(16));
            flagView.setMinHeight(dp(16));
            flagView.setPadding(dp(4), 0, dp(4), 0);
        }
        flagView.setVisibility(VISIBLE);
    }

    /**
     * Converts dp to pixels, truncating the fraction; 24dp at density 2.0 gives 48.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
