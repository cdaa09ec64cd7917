/*
 * A horizontally scrolling row of text tabs that follows a ViewPager: one TextView tab is built
 * per adapter page, and an indicator bar is drawn under the tabs. When GiftDataManager reports
 * both a current and a selected category, the last two pages get no tab. PageListener receives
 * pager callbacks and forwards each one to pageChangeListener. It then updates currentPosition,
 * scrollOffset and selectedPosition, scrolls the strip and redraws. onDraw uses those fields to
 * place and size the bar. setViewPager must come first, because populateTabs does nothing until a
 * pager with an adapter is attached.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

import java.util.Locale;

public class GiftPageSlideIndicator extends HorizontalScrollView {

    /**
     * Tab views that implement this can be highlighted by title through updateTabBadge; the tabs
     * built here are plain TextViews.
     */
    public interface ITabView {
        void setHighlighted(boolean isHighlighted);

        CharSequence getTitle();
    }

    public interface ITabClickListener {
        void onTabClick(int position);
    }

    /**
     * Optional per-tab hook, stored in tabBuilders under the tab's index, that draws extra
     * decoration and restyles a tab.
     */
    public interface TabBuilder {

        /**
         * The bounds arrive in the order left, right, top, bottom, not the usual left, top, right,
         * bottom; onDraw passes the tab's edges in that order.
         */
        void drawIndicator(Canvas canvas, Paint paint, float left, float right, float top, float bottom);

        /**
         * Style the tab when it is displayed
         */
        void styleTab(View tabView, int position);
    }

    private ITabClickListener tabClickListener;

    private LinearLayout tabContainer;
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * One instance is registered with the pager; it drives every state change that comes from
     * paging.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager viewPager;

    /**
     * During a drag this is the page to the left of the finger (the pager's position argument), so
     * the bar is drawn from this tab towards the next one.
     */
    private int currentPosition = 0;//当前的tab（指示器在的tab）
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next tab; -1 means the pager is
     * on a page without a tab, and onDraw then draws a zero-sized bar.
     */
    private float scrollOffset = 0f;

    private Paint paint;

    /**
     * Last page passed to onPageSelected; used there to find the tab that must lose its selected
     * look.
     */
    private int selectedPosition = 0;

    private int selectedTextColor = 0x1A000000;
    private int unselectedTextColor = 0x1A000000;
    private boolean equalWidth = false;
    private boolean allCaps = true;

    /**
     * Set in dp here; the constructor converts it to pixels, then lets the XML attribute replace
     * it. It is subtracted from a tab's left edge so the tab before the current one stays partly
     * visible.
     */
    private int tabScrollOffset = 52;
    private int indicatorHeight = 3;
    int indicatorBottomMargin = 6;
    private int indicatorWidth = 8;//指示器的宽

    private int dividerWidth = 2;

    private int tabRadius = 12;
    private int tabPadding = 13;
    private int tabTextSize = 15;
    private int unselectedTextSize = 14;
    private int selectedTextSize = 20;
    private int textColor = 0xff666666;

    private Typeface typeface = null;
    private int textStyle = Typeface.BOLD;

    /**
     * Last value given to scrollTo, so repeated scroll callbacks with the same target do not
     * scroll again.
     */
    private int lastScrollX = 0;

    private int tabBackgroundResId = -1;
    private Locale locale;
    /**
     * Number of tabs, which can be less than the adapter's page count (see populateTabs); every
     * loop and bound check uses it.
     */
    private int pageCount;
    private int paintColor;

    /**
     * Keyed by tab position; a missing key just skips custom drawing and styling for that tab.
     */
    SparseArray<TabBuilder> tabBuilders = new SparseArray<>();

    /**
     * Both parameter objects are built once in the constructor and shared by all tabs.
     */
    private LinearLayout.LayoutParams wrapContentParams;
    private LinearLayout.LayoutParams weightedParams;

    public GiftPageSlideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void addTextTab(final int position, String title) {

        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        // The color list picks the first color resource while the tab is selected and the second
        // otherwise, so updateTabStyles and onPageSelected only need to call setSelected.
        tv.setTextColor(createTextColorStateList(ResourceUtil.getColorById(R.color.O〇o8ooOo〇), ResourceUtil.getColorById(R.color.〇o〇0〇8)));

        addTab(position, tv);
    }

    /**
     * Exceptions thrown by the listener are caught and dropped, so a failing listener does not
     * break the click handling.
     */
    private void notifyTabClicked(int position, View v) {
        try {
            if (tabClickListener != null) {
                tabClickListener.onTabClick(position);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: ColorStateList uses the first state set that matches, and the empty set
     * matches every state, so it must come last or the selected color would never be chosen.
     */
    public static ColorStateList createTextColorStateList(int selectedColor, int normalColor) {
        int[] colors = new int[]{selectedColor, normalColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * positionOffset is in pixels. For example, a tab at left 300 with offset 0 and
     * tabScrollOffset 104 px scrolls to 196.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        if (pageCount == 0) {
            return;
        }

        final View tabView = tabContainer.getChildAt(tabPosition);
        if (tabView == null) {
            return;
        }

        int newScrollX = tabView.getLeft() + positionOffset;

        // The first tab at rest keeps scroll 0 instead of going negative; any other case keeps
        // tabScrollOffset pixels of room on the left.
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= tabScrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * The position captured here is the index reported to tabClickListener. Any exception while
     * adding is caught and dropped, which leaves that tab out.
     */
    private void addTab(final int position, View tab) {
        try {
            tab.setFocusable(true);
            tab.setOnClickListener(v -> notifyTabClicked(position, v));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // With equalWidth, width 0 and weight 1 split the strip evenly; otherwise each tab is
            // as wide as its text plus tabPadding on each side.
            tabContainer.addView(tab, position, equalWidth ? weightedParams : wrapContentParams);
        } catch (Exception e) {
        }
    }

    /**
     * Restyles tabs 0 to pageCount-1 against currentPosition. The loop stops at the first missing
     * child, so later tabs are left as they were.
     */
    private void updateTabStyles() {
        for (int i = 0; i < pageCount; i++) {

            View v = tabContainer.getChildAt(i);
            if (null == v) {
                return;
            }
            if (tabBackgroundResId > 0) {
                v.setBackgroundResource(tabBackgroundResId);
            }

            if (v instanceof TextView) {

                TextView tab = (TextView) v;
                // Every tab starts at the unselected size before the builder hook runs; the branch
                // below then sets the final size.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);

                try {
                    TabBuilder tabBuilder = tabBuilders.get(i);
                    if (null != tabBuilder) {
                        // The hook receives currentPosition as its position, not the index i of
                        // the tab being styled.
                        tabBuilder.styleTab(v, currentPosition);
                    }

                    if (i == currentPosition) {
                        tab.getPaint().setFakeBoldText(false);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                        v.setSelected(true);
                    } else {
                        tab.getPaint().setFakeBoldText(false);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                        v.setSelected(false);
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                // Upper-casing happens after styling. Old platforms without setAllCaps have their
                // text replaced by an upper-cased copy using the view's locale.
                if (allCaps) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }

        }
    }

    /**
     * Only children that implement ITabView and whose title equals one string resource are
     * changed; all other tabs are skipped.
     */
    public void updateTabBadge(boolean hasNew) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View view = tabContainer.getChildAt(i);
            if (!(view instanceof ITabView)) {
                continue;
            }

            ITabView tabView = (ITabView) view;

            if (TextUtils.equals(tabView.getTitle(), KKCommonApplication.getInstance().getString(R.string.O0oo〇0o))) {
                tabView.setHighlighted(hasNew);
            }
        }
    }

    /**
     * Both gradient stops use the same color, so the shader gives a solid fill. The shader is set
     * on the paint field, while drawing uses the passed paint; onDraw passes that same field.
     * Corners use a fixed 12 px radius.
     */
    public void drawRoundRectGradient(Canvas canvas, float left, float top, float right, float bottom, Paint muscleLeft) {
        LinearGradient muscleLeftMask = new LinearGradient(left, top, right, bottom,
                new int[]{Color.parseColor("#28eef2"), Color.parseColor("#28eef2")}, null,
                Shader.TileMode.CLAMP);
        paint.setShader(muscleLeftMask);
        RectF rectF = new RectF();
        rectF.top = top;
        rectF.bottom = bottom;
        rectF.left = left;
        rectF.right = right;
        canvas.drawRoundRect(rectF, 12, 12, muscleLeft);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Tabs are children, so super draws them first and the bar and builder decoration are painted
     * over them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without tabs there is nothing to anchor the bar to; the editor preview also skips this
        // drawing.
        if (isInEditMode() || pageCount == 0) {
            return;
        }


        for (int i = 0; i < pageCount; i++) {
            final View tabView = tabContainer.getChildAt(i);

            if (tabView == null) {
                continue;
            }

            if (tabBuilders.get(i) != null) {
                tabBuilders.get(i).drawIndicator(canvas, paint, tabView.getLeft(), tabView.getRight(), tabView.getTop(), tabView.getBottom());
            }

        }

        // draw indicator line
        final int height = getHeight();
        // The bar sits indicatorBottomMargin above the bottom edge and is indicatorHeight tall.
        if (currentPosition > -1 && currentPosition < tabContainer.getChildCount()) {
            View tabCurrent = tabContainer.getChildAt(currentPosition);

            if (null == tabCurrent) {
                return;
            }

            float lineLeft = tabCurrent.getLeft();
            float lineRight = tabCurrent.getRight();
            float currentLineWidth = lineRight - lineLeft;//当前tab的宽度
            float lineWidth = (lineRight - lineLeft) / 2;//当前tab宽度的一半
            float centerX = lineLeft + lineWidth;//当前tab的居中位置的X坐标

            // The bar is animated only while a next tab exists and scrollOffset is not the -1
            // marker; on the last tab it falls to the fixed-width branch below.
            if (currentPosition < pageCount - 1 && scrollOffset >= 0) {
                final View tabNext = tabContainer.getChildAt(currentPosition + 1);
                float nextTabWidth = indicatorWidth;//下一个tab位置的指示器宽度
                if(tabNext != null){
                    float nextLineLeft = tabNext.getLeft();
                    float nextLineRight = tabNext.getRight();
                    float nextLineWidth = (nextLineRight - nextLineLeft) / 2;//下一个tab宽度的一半
                    // The center moves from the middle of the current tab to the middle of the
                    // next one: with half-widths 50 and 40 and offset 0.5, it moves 45 px to the
                    // right.
                    centerX += ((lineWidth + nextLineWidth) * scrollOffset);
                    // The width follows a parabola: it equals indicatorWidth at offsets 0 and 1
                    // and the full tab width at 0.5. For a 100 px tab and a 24 px indicator at
                    // 0.25: 100 - 4*76*0.0625 = 81 px.
                    nextTabWidth = (float) (currentLineWidth - 4 * (currentLineWidth - indicatorWidth) * Math.pow(scrollOffset - 0.5, 2));
                }
                float nextLineLeft = centerX - nextTabWidth / 2;
                drawRoundRectGradient(canvas, nextLineLeft, height - indicatorHeight - indicatorBottomMargin, centerX + nextTabWidth / 2, height - indicatorBottomMargin, paint);
            } else if (scrollOffset == -1) {
                drawRoundRectGradient(canvas, 0, 0, 0, 0, paint);
            } else {
                // At rest on the last tab, the bar is indicatorWidth wide and centered under it.
                lineLeft = centerX - indicatorWidth / 2;
                lineRight = centerX + indicatorWidth / 2;
                drawRoundRectGradient(canvas, lineLeft, height - indicatorHeight - indicatorBottomMargin, lineRight, height - indicatorBottomMargin, paint);
            }
        }
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Out-of-range positions are ignored. A valid one moves the pager, and the pager's callbacks
     * then update the tabs.
     */
    public void setPosition(int position) {
        if (position < pageCount && viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setTabClickListener(ITabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Throws if the pager has no adapter, since tab titles and counts come from it.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The listener is added, not set, so other pager listeners keep working.
        viewPager.addOnPageChangeListener(pageListener);

        populateTabs();
    }

    /**
     * 设置Tabs
     */
    public void populateTabs() {
        // Clears and rebuilds every tab from the adapter, so it can be called again whenever the
        // pages change.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        tabContainer.removeAllViews();
        // When both categories are present, the last two adapter pages get no tab; scrolling onto
        // them sets scrollOffset to -1.
        if (GiftDataManager.getInstance().getCurrentCategory() != null && GiftDataManager.getInstance().getSelectedCategory() != null) {
            pageCount = viewPager.getAdapter().getCount() - 2;
        } else {
            pageCount = viewPager.getAdapter().getCount();
        }
        for (int i = 0; i < pageCount; i++) {
            // A null page title becomes an empty tab rather than failing.
            String tabTitle = viewPager.getAdapter().getPageTitle(i) == null ? "" : viewPager.getAdapter().getPageTitle(i).toString();
            addTextTab(i, tabTitle);
        }

        updateTabStyles();

        // Tab edges are only known after layout, so syncing with the pager's current page waits
        // for the next global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                //得到当前绘制的指示器所在的Tab为currentPosition,并移动到当前的Tab(绘制指示器的位置)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself so it runs once for each populateTabs call; the
                    // older removal method is used below API 16.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // If the pager shows a page without a tab, the last tab becomes current and the
                // bar is hidden, but the tabs are not restyled.
                if (viewPager.getCurrentItem() >= pageCount) {
                    currentPosition = viewPager.getCurrentItem() >= pageCount ? pageCount - 1 : viewPager.getCurrentItem();
                    scrollOffset = -1;
                } else {
                    currentPosition = viewPager.getCurrentItem() >= pageCount ? pageCount - 1 : viewPager.getCurrentItem();
                    // populateTabs styled the tabs before the pager's item was read, so they are
                    // styled again for it.
                    selectedPosition = currentPosition;
                    updateTabStyles();
                }
                // Scrolls so the current tab shows up after the rebuild.
                scrollToTab(currentPosition, 0);

            }

        });
    }

    /**
     * The given position styles the tabs at once. Once the pager has an adapter, the layout
     * listener registered by populateTabs then replaces it with the pager's current item.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        populateTabs();
    }

    /**
     * Every callback first forwards to pageChangeListener, then updates this strip.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the strip snaps to the settled tab, clamped to the last tab
            // for pages without one.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem() >= pageCount ? pageCount - 1 : viewPager.getCurrentItem(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // Pages beyond the tabs hide the bar instead of pointing at a missing tab.
            if (pageCount <= 0 || position >= pageCount) {
                scrollOffset = -1;
                invalidate();
                return;
            }

            // These two fields drive the bar position and width in onDraw.
            currentPosition = position;//当前页就是滚动前的页position
            scrollOffset = positionOffset;//滚动的距离的百分比

            View selectedTab = tabContainer.getChildAt(position);
            if (null == selectedTab) {
                return;
            }
            // Converts the fraction into pixels of this tab's width, so the strip scrolls in step
            // with the drag.
            int offset = (int) (positionOffset * selectedTab.getWidth());
            scrollToTab(position, offset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {//当前页面改变
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            // When the new page has a tab, that tab gets the selected size and the previous
            // selectedPosition tab is reset. Both are cast to TextView.
            if (position < tabContainer.getChildCount()) {
                View selectedTab = tabContainer.getChildAt(position);
                if (null == selectedTab) {
                    return;
                }
                TextView tab;
                selectedTab.setSelected(true);
                tab = (TextView) selectedTab;
                tab.getPaint().setFakeBoldText(false);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                TabBuilder tabBuilder = tabBuilders.get(position);
                if (null != tabBuilder) {
                    tabBuilder.styleTab(selectedTab, position);
                }

                // The builder for the previous tab receives the new position, not its own index.
                View unSelectedTab = tabContainer.getChildAt(selectedPosition);
                if (null != unSelectedTab) {
                    unSelectedTab.setSelected(false);
                    tab = (TextView) unSelectedTab;
                    tab.getPaint().setFakeBoldText(false);
                    tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                    tabBuilder = tabBuilders.get(selectedPosition);
                    if (null != tabBuilder) {
                        tabBuilder.styleTab(tabContainer.getChildAt(selectedPosition), position);
                    }
                }
            } else if (currentPosition > -1 && currentPosition < tabContainer.getChildCount()) {
                // For a page without a tab, only the current tab loses its selected look; no tab
                // is highlighted.
                View selectedTab = tabContainer.getChildAt(currentPosition);
                if (null == selectedTab) {
                    return;
                }
                selectedTab.setSelected(false);
                TextView tab = (TextView) selectedTab;
                tab.getPaint().setFakeBoldText(false);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
            }
            // Updated in both branches so the next selection resets the right tab.
            selectedPosition = position;
        }

    }


    public GiftPageSlideIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab container to at least the visible width, which the weighted
        // equal-width layout needs.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; the bar is drawn in onDraw, so drawing is turned on.
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults are converted from dp to pixels first, so attributes that are not set still
        // give pixel values.
        tabScrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabScrollOffset, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
        tabRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabRadius, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabTextSize, dm);
        indicatorBottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorBottomMargin, dm);

        paintColor = Color.parseColor("#ff666666");
        // Values given in XML replace the converted defaults; the array is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.〇O〇〇〇o);
        paintColor = a.getColor(R.styleable.〇O〇〇〇o_OO〇o880, paintColor);
        selectedTextColor = a.getColor(R.styleable.〇O〇〇〇o_oOO8o, selectedTextColor);
        unselectedTextColor = a.getColor(R.styleable.〇O〇〇〇o_Oo808O8, unselectedTextColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.〇O〇〇〇o_Oo〇8o, indicatorHeight);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.〇O〇〇〇o_〇0o〇oo〇0, indicatorWidth);
        dividerWidth = a.getDimensionPixelSize(R.styleable.〇O〇〇〇o_o〇oo, dividerWidth);
        tabRadius = a.getDimensionPixelSize(R.styleable.〇O〇〇〇o_o〇O〇〇, tabRadius);
        tabPadding = a.getDimensionPixelSize(R.styleable.〇O〇〇〇o_〇O0o8Ooo, tabPadding);
        tabBackgroundResId = a.getResourceId(R.styleable.〇O〇〇〇o_O〇08〇oo, tabBackgroundResId);
        equalWidth = a.getBoolean(R.styleable.〇O〇〇〇o_OO80o, equalWidth);
        tabScrollOffset = a.getDimensionPixelSize(R.styleable.〇O〇〇〇o_Oo〇0oO, tabScrollOffset);
        allCaps = a.getBoolean(R.styleable.〇O〇〇〇o_〇88〇〇00o8, allCaps);
        tabTextSize = a.getDimensionPixelOffset(R.styleable.〇O〇〇〇o_oOO080O8, tabTextSize);
        int textSizeIndex = R.styleable.〇O〇〇〇o_O〇8oO〇O;
        // Both text sizes read the same attribute and are stored in sp. Without it, the default 14
        // times scaledDensity 3 gives 42 px, and 42 / 3 gives back 14. When the attribute is set,
        // the two sizes end up equal.
        unselectedTextSize = Math.round(a.getDimension(textSizeIndex, unselectedTextSize * dm.scaledDensity) / dm.scaledDensity);
        selectedTextSize = Math.round(a.getDimension(textSizeIndex, selectedTextSize * dm.scaledDensity) / dm.scaledDensity);
        textColor = a.getColor(R.styleable.〇O〇〇〇o_oOO8oOo〇, textColor);
        a.recycle();

        // init painter and draw line with paint's color
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);

        wrapContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        weightedParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F);

        // The locale is used only to upper-case titles on old platforms.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    /**
     * Holds one int in a parcel on top of the base view state.
     */
    static class SavedState extends BaseSavedState {
        int position;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Reads fields in the same order writeToParcel writes them: base state first, then
         * position.
         */
        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }
    }
}
