/*
 * Shows one tab per page of a bound ViewPager in a horizontal scrolling strip and keeps the
 * selected tab and the pager in step both ways. setViewPager takes the pager's page change
 * listener slot and calls populateTabs, which builds tabs from the adapter's titles. A tab click
 * moves the pager, and pager selections return through onPageSelected to setCurrentItem, which
 * marks the tab and posts a centring scroll. onMeasure sets the per-tab width that each TabView
 * reads in its own measure pass, and a pager must be bound before setCurrentItem or populateTabs
 * run.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.meshow.R;

public class TabPageIndicator extends HorizontalScrollView implements IPageIndicator {
    /**
     * Used in place of a null page title so each page still gets a tab.
     */
    private static final CharSequence empty_title = "";

    /**
     * The current item is read before the pager moves, so tapping the tab that is already selected
     * reaches the reselect listener, if one is set.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            TabView tabview = (TabView) view;
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabview.getPosition();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    private ViewPager viewPager;
    /**
     * Receives every pager callback forwarded from this view, since setViewPager occupies the
     * pager's listener slot.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final LinearLayout tabContainer;

    /**
     * Minimum width that TabView stretches to, set in onMeasure; -1 turns stretching off.
     */
    private int maxTabWidth;
    private int selectedIndex;
    private int screenWidth = 0;

    /**
     * Pending centring scroll, nulled when it runs; onAttachedToWindow re-posts it if it is still
     * pending.
     */
    private Runnable scrollRunnable;
    private OnTabReselectedListener tabReselectedListener;

    @SuppressLint("InflateParams")
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        tabContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kk_section_tab_linear, null);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    /**
     * Posted so the tab's left edge and width come from a finished layout, and any pending scroll
     * is cancelled first so only the latest one runs. The offset centres the tab: for example,
     * left 300 and width 100 in a 500-wide strip gives 300 - 200 = 100.
     */
    private void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        post(scrollRunnable = new Runnable() {
            public void run() {
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        });

    }

    private void addTab(int index, CharSequence text) {
        TabView tabView = new TabView(getContext());
        tabView.position = index;
        tabView.setFocusable(true);

        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);

        tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // More than two tabs split the screen width, for example 1080 over 4 gives 270; two tabs
        // split this view's width spec in half; one tab or an unspecified width sets -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = screenWidth / childCount;
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // After an exact-width resize the selection is reapplied so the selected tab is centred
        // again.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        setCurrentItem(arg0);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(arg0);
        }
    }

    /**
     * Only the tab at item is marked selected and scrolled to; an index outside the tabs leaves
     * none selected.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        // An adapter is required because populateTabs reads the page count and titles from it.
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Rebuilds all tabs from the adapter, and one page or none hides the strip. A stored selection
     * past the end is clamped, for example 5 with 3 pages becomes 2.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        if (count <= 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = empty_title;
            }

            addTab(i, title);
        }
        if (count > 0 && selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    private class TabView extends TextView {
        private int position;

        public TabView(Context context) {
            super(context, null, R.attr.TabPageIndicatorStyle);
        }

        /**
         * Measures at natural width, then again at exactly maxTabWidth if that is wider, so short
         * titles get an even share while long ones keep their own width.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (maxTabWidth > 0 && getMeasuredWidth() < maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabReselectedListener {
        /**
         * Callback when the current tab is reselected.
         *
         * @param position Current tab position.
         */
        void onTabReselected(int position);
    }
}
