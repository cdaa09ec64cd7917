/*
 * Horizontal bar that creates a NavigationTab for each HomeStyle.Item and keeps the tabs in a list
 * in add order. Each tab gets zero width and weight 1, so all tabs share the width equally. Clicks
 * report the item's tag to a single listener. Lookup and selection work by tag, and clear()
 * detaches the listeners and removes every tab.
 */
package com.galmeto.meshow.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Row of bottom tabs of equal width, in the order they were added.
 */
public class NavigationTabBar extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(String tag);
    }

    /**
     * Tabs in add order; addTab fills this list and the child views together, and clear empties
     * both together.
     */
    private final ArrayList<NavigationTab> tabs = new ArrayList<>();
    private OnTabClickListener onTabClickListener;

    public NavigationTabBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public NavigationTab addTab(HomeStyle.Item item) {
        NavigationTab tab = new NavigationTab(getContext(), item);
        // The listener is read at click time, so one set later, or cleared, also applies to tabs
        // added earlier.
        tab.setOnClickListener(v -> {
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(item.tag);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return tab;
    }

    /**
     * Linear search that returns the first tab with an equal tag, or null when none matches.
     */
    public NavigationTab getTab(String tag) {
        for (NavigationTab tab : tabs) {
            if (tab.getTabTag().equals(tag)) {
                return tab;
            }
        }
        return null;
    }

    public ArrayList<NavigationTab> getTabs() {
        // Returns the live list itself, not a copy.
        return tabs;
    }

    /**
     * Marks the tab with this tag as selected and every other tab as not selected.
     */
    public void select(String tag) {
        for (NavigationTab tab : tabs) {
            // An unknown tag leaves every tab unselected.
            tab.setSelected(tab.getTabTag().equals(tag));
        }
    }

    public void clear() {
        for (NavigationTab tab : tabs) {
            // Detaches click handlers so removed tabs no longer call back.
            tab.setOnClickListener(null);
        }
        tabs.clear();
        removeAllViews();
        onTabClickListener = null;
    }
}
