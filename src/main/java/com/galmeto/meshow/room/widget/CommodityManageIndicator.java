package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.galmeto.kkcommon.widget.CommonBarIndicator;

/**
 * Two-tab indicator of the commodity management page: selling on the left, off shelf on the
 * right. Each tab title carries its count, e.g. "Selling(3)".
 */
public class CommodityManageIndicator extends CommonBarIndicator {

    private String sellingTitle;
    private String offShelfTitle;

    public CommodityManageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityManageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The titles first set on the tabs are kept as the labels the counts are appended to. Does
     * nothing before the tabs are set up.
     */
    public void updateCounts(int sellingCount, int offShelfCount) {
        if (tabViews.size() < 2) {
            return;
        }
        if (sellingTitle == null) {
            sellingTitle = tabViews.get(0).getText().toString();
            offShelfTitle = tabViews.get(1).getText().toString();
        }
        setTitles(sellingTitle + "(" + Math.max(sellingCount, 0) + ")",
                offShelfTitle + "(" + Math.max(offShelfCount, 0) + ")");
    }
}
