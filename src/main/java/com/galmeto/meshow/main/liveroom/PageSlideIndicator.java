/*
 * A horizontal tab strip driven by a ViewPager. setViewPager installs the internal PageListener,
 * and populateTabs builds one TextView per adapter page title inside tabContainer. As the pager
 * scrolls, PageListener records currentPosition and currentPositionOffset, scrolls the strip to
 * keep the active tab near the left edge, and invalidates. onDraw then paints a rounded indicator
 * that stretches while moving between tabs. Selected styling (bold, larger text, selected state)
 * is applied by updateTabStyles and onPageSelected. Optional per-position TabBuilder hooks add
 * custom drawing and styling.
 */
package com.galmeto.meshow.main.liveroom;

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

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.Locale;

/**
 * 支持滑动改变tab颜色的指示器
 *
 */
public class PageSlideIndicator extends HorizontalScrollView {

    /**
     * tab 点击监听接口
     */
    public interface ITabClickListener {
        /**
         * Receives the index of the tapped tab before the pager is moved to it.
         */
        void onTabClick(int poistion);
    }

    /**
     * Per-position hook. drawTab is called on every onDraw with that tab's bounds and the shared
     * indicatorPaint, and styleTab is called from updateTabStyles and onPageSelected.
     */
    public interface TabBuilder {
        /*
		 * 绘制tab
		 * @param canvas
		 * @param paint
		 */
        void drawTab(Canvas canvas, Paint paint, float left, float right, float top, float bottom);

        /*
         * 切换tab时，tab作出变化
         * @param tab
         * @param position
         */
        void styleTab(View tab, int position);
    }


    /**
     * The single listener placed on the pager. pageChangeListener is an outside listener that
     * receives every pager event after the strip's own handling, except onPageSelected, which is
     * forwarded first.
     */
    private final PageListener pageListener = new PageListener();
    public ViewPager.OnPageChangeListener pageChangeListener;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private int tabCount;
    /**
     * This is the page to the left of the current scroll. currentPositionOffset runs from 0 to 1
     * toward the next page. selectedPosition is the last selected page and is used to unstyle that
     * tab.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    // 画笔
    private Paint indicatorPaint;
    private int indicatorColor;
    private int tabBackgroundColor = 0x1A000000;
    private int selectedColor = 0x1A000000;

    private boolean expandTabs = false;
    private boolean allCaps = true;

    private LinearLayout.LayoutParams expandParams;
    private LinearLayout.LayoutParams wrapParams;

    /**
     * These defaults are in dp and are converted to pixels in the constructor, for example 72 dp
     * of tabPadding becomes 216 px at density 3; XML attributes can then override them.
     */
    private int tabPadding = 24 * 3;
    private int indicatorHeight = 3;
    /**
     * Gap in pixels between the indicator's bottom edge and the bottom of the view.
     */
    int indicatorOffset = (int) (0 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    private int indicatorWidth = 10;
    private int tabSpacing = 2;
    private int tabTextPadding = 4 * 3;
    private int tabHorizontalPadding = 13;
    //文字长度偏移量
    private int textOffset = 15;


    /**
     * Text sizes are in sp and are applied with COMPLEX_UNIT_SP.
     */
    private int normalTextSize = 15;
    private int selectedTextSize = 20;
    private int unselectedTextColor = 0xff666666;

    private Typeface locale0 = null;
    private Locale locale;

    private int tabCountLimit = 1;

    /**
     * Caches the last scroll target so scrollToChild skips redundant scrollTo calls.
     */
    private int lastScrollX = 0;

    /**
     * -1 means no background; only values above 0 are applied to tabs.
     */
    private int tabBackgroundRes = -1;

    private String defaultIndicatorColor = "#0197FF";

    /**
     * Keyed by tab position and consulted while drawing and styling.
     */
    SparseArray<TabBuilder> tabBuilders = new SparseArray<TabBuilder>();


    public PageSlideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageSlideIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets tabContainer stretch to the strip's width when expanded tabs are
        // narrower than it. setWillNotDraw(false) is needed so a ScrollView subclass actually
        // receives onDraw.
        setFillViewport(true);
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        // 当没有指定大小时，默认的大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, dm);
        tabSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabSpacing, dm);
        tabTextPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabTextPadding, dm);
        tabHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabHorizontalPadding, dm);
        textOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textOffset, dm);
        indicatorOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorOffset, dm);

        // The parsed default colour serves as the fallback for the indicator colour attribute
        // below.
        indicatorColor = Color.parseColor(defaultIndicatorColor);

        // get custom attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageSlideIndicator);

        // Each attribute is read by its index in the PageSlideIndicator styleable array, and the
        // value computed above is used when the attribute is absent.
        indicatorColor = a.getColor(4, indicatorColor);
        tabBackgroundColor = a.getColor(15, tabBackgroundColor);
        indicatorOffset = a.getDimensionPixelSize(0, indicatorOffset);
        selectedColor = a.getColor(2, selectedColor);
        indicatorHeight = a.getDimensionPixelSize(5, indicatorHeight);
        indicatorWidth = a.getDimensionPixelSize(6, indicatorWidth);
        tabSpacing = a.getDimensionPixelSize(16, tabSpacing);
        tabTextPadding = a.getDimensionPixelSize(3, tabTextPadding);
        tabHorizontalPadding = a.getDimensionPixelSize(10, tabHorizontalPadding);
        tabBackgroundRes = a.getResourceId(9, tabBackgroundRes);

        expandTabs = a.getBoolean(8, expandTabs);

        tabPadding = a.getDimensionPixelSize(7, tabPadding);
        allCaps = a.getBoolean(14, allCaps);

        textOffset = a.getDimensionPixelOffset(1, textOffset);
        // getDimension returns pixels, so dividing by scaledDensity converts back to sp. The
        // fallback is pre-multiplied so an absent attribute round-trips, for example 15 sp × 3 =
        // 45 px, then / 3 = 15.
        normalTextSize = Math.round(a.getDimension(12, normalTextSize * dm.scaledDensity) / dm.scaledDensity);
        selectedTextSize = Math.round(a.getDimension(13, selectedTextSize * dm.scaledDensity) / dm.scaledDensity);
        unselectedTextColor = a.getColor(11, unselectedTextColor);

        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);

        // Wrap lets each tab take its text width. Expand gives width 0 with weight 1, so all tabs
        // share the container width equally.
        wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    public void clearTabBuilders() {
        tabBuilders.clear();
    }

    /**
     * 往tab里添加文字内容
     *
     * @param position 当前tab的位置
     * @param text    显示的文字
     */
    private void addTextTab(final int position, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();

        // The selected state comes first because ColorStateList uses the first matching state set;
        // the empty set is the fallback for unselected tabs.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        ColorStateList colorStateList = new ColorStateList(states, new int[]{ResourceUtil.getColorById(2131100016),
                ResourceUtil.getColorById(2131100323)});
        tv.setTextColor(colorStateList);

        addTab(position, tv);
    }

    /**
     * 往tab里添加内容
     * @param position 当前tab的位置
     */
    private void addTab(final int position, View tabView) {
        // The click listener captures the position at creation time; populateTabs rebuilds every
        // tab, which keeps these positions aligned with pager pages.
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position, v);
            }
        });
        tabView.setPadding(tabHorizontalPadding, 0, tabHorizontalPadding, 0);
        // Inserts at the given index, using expanded or wrapped params depending on expandTabs.
        tabContainer.addView(tabView, position, expandTabs ? expandParams : wrapParams);

    }

    /**
     * 点击时候的响应事件
     * @param position 当前tab的位置
     * @param v
     */
    private void onTabClick(final int position, View v) {
        try {
            if (tabClickListener != null) {
                // The listener is notified before the pager switches to the tapped page.
                tabClickListener.onTabClick(position);
            }
            viewPager.setCurrentItem(position);
        } catch (Exception e) {
        }
    }

    /**
     * Walks the first tabCount children. A builder receives currentPosition rather than its own
     * index. Only the tab at currentPosition gets bold text, selectedTextSize and the selected
     * state.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View bg = tabContainer.getChildAt(i);

            if (tabBackgroundRes > 0) {
                bg.setBackgroundResource(tabBackgroundRes);
            }

            if (bg instanceof TextView) {
                TextView tv = (TextView) bg;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);


                try {
                    //使用 Builder
                    TabBuilder builder = tabBuilders.get(i);
                    if (builder != null) {
                        builder.styleTab(bg, currentPosition);
                    }

                    if (i == currentPosition) {
                        tv.getPaint().setFakeBoldText(true);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                        bg.setSelected(true);
                    } else {
                        tv.getPaint().setFakeBoldText(false);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                        bg.setSelected(false);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                if (allCaps) {
                    // On API 14 and above setAllCaps transforms the displayed text; older versions
                    // replace the text with an uppercased copy using the stored locale.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tv.setAllCaps(true);
                    } else {
                        tv.setText(tv.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }
    }


    /**
     * The target is the tab's left edge plus the in-page offset, minus tabPadding so the tab sits
     * inset from the left edge. For example, a tab whose left is 400, with offset 0 and tabPadding
     * 216, scrolls to 184. Only the first tab at offset 0 is left flush, with no padding
     * subtracted.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabContainer.getChildAt(position).getLeft() + offset;

        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 外部使用
    public void setTabBuilder(int position, TabBuilder builder) {
        // SparseArray.append falls back to put for a key that is not larger than the last one, so
        // an existing builder at that position is replaced.
        tabBuilders.append(position, builder);
    }

    /**
     * The gradient uses two equal colours, so it fills solid with indicatorColor. The shader is
     * set on the field paint while drawing uses the parameter; onDraw passes the same object for
     * both. The fourth coordinate is the bottom edge, and corners have a 12 px radius.
     */
    public void drawIndicator(Canvas canvas, float left, float top,float right, float height,Paint indicatorPaint) {
        LinearGradient linearGradient = new LinearGradient(left,top,right,height,
                new int[] {indicatorColor,indicatorColor},null, Shader.TileMode.CLAMP);
        this.indicatorPaint.setShader(linearGradient);

        RectF rectF= new RectF();
        rectF.top = top;
        rectF.bottom = height;
        rectF.left = left;
        rectF.right = right;
        canvas.drawRoundRect(rectF,12, 12,indicatorPaint);
    }
    //最底下的那条线
    @Override
    protected void onDraw(Canvas canvas) {
        // Builders draw first, so the indicator is painted over any custom tab drawing.
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            if (null == child) {
                continue;
            }

            TabBuilder builder = tabBuilders.get(i);
            if (builder != null) {
                builder.drawTab(canvas, indicatorPaint, child.getLeft(), child.getRight(), child.getTop(), child.getBottom());
            }
        }

        final int height = getHeight();
        View currentTab = tabContainer.getChildAt(currentPosition);
        float currentTabLeft = currentTab.getLeft();
        float currentTabRight = currentTab.getRight();
        float currentTabWidth = (currentTabRight - currentTabLeft);
        // Half the current tab's width, giving fromxCurLeft as the tab's horizontal centre.
        float indicatorCurrent = currentTabWidth / 2;
        float fromxCurLeft = currentTabLeft + indicatorCurrent;

        // While a next tab exists, the centre moves by the offset times the distance between the
        // two tab centres. With widths 100 and 140 that distance is 50 + 70 = 120, so at offset
        // 0.5 the centre shifts 60 px.
        if (currentPositionOffset >= 0f && currentPosition < tabCount - 1) {
            View nextTab = tabContainer.getChildAt((currentPosition + 1));
            float indicatorNext = indicatorWidth;
            if (null != nextTab) {
                float nextTabLeft = nextTab.getLeft();
                float nextTabRight = nextTab.getRight();
                indicatorNext = ((nextTabRight - nextTabLeft) / 2 + (currentTabRight - currentTabLeft) / 2);
                fromxCurLeft = fromxCurLeft + currentPositionOffset * indicatorNext;
                // 滑动中指示器宽度按抛物线变化：两端为 indicatorWidth，中点为当前 tab 宽度
                indicatorNext = (float) (currentTabWidth + (
                        - 4 * (currentTabWidth - indicatorWidth) * (currentPositionOffset - 0.5) * (currentPositionOffset - 0.5)));
            }

            float indicatorNext2 = indicatorNext / 2;
            float left = fromxCurLeft - indicatorNext2;
            // The bar is indicatorHeight tall and is raised indicatorOffset pixels above the
            // view's bottom.
            float top = height - indicatorHeight - indicatorOffset;
            float right = fromxCurLeft + indicatorNext2;
            float bottom = height - indicatorOffset;
            drawIndicator(canvas,left,top,right,bottom,indicatorPaint);
        } else {
            // On the last tab the bar keeps the fixed indicatorWidth centred under the tab. The
            // halving uses integer division, so 31 px yields 15 on each side.
            float left = fromxCurLeft - indicatorWidth / 2;
            float top = height - indicatorHeight - indicatorOffset;
            float right = fromxCurLeft + indicatorWidth / 2;
            float bottom = height - indicatorOffset;
            drawIndicator(canvas,left,top,right,bottom,indicatorPaint);
        }
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPosition(int position) {
        // Positions at or beyond tabCount are ignored, and nothing happens before a pager is
        // attached.
        if (position < tabCount) {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    private ITabClickListener tabClickListener;

    public void setTabClickListener(ITabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }


    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // setOnPageChangeListener keeps only one listener on the pager, so outside code should
        // register through this class's setOnPageChangeListener to keep receiving events.
        pager.setOnPageChangeListener(pageListener);

        populateTabs();
    }

    /**
     * 将adapter对应的条目添加进来
     */
    public void populateTabs() {
        // Rebuilds every tab from the adapter, using an empty string for null titles, then applies
        // styles. Tab left edges are only valid after layout, so a one-shot global layout listener
        // then syncs currentPosition with the pager and scrolls to it.
        tabContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            addTextTab(i, viewPager.getAdapter().getPageTitle(i) == null ? "" : viewPager.getAdapter().getPageTitle(i).toString());
        }

        updateTabStyles();

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                currentPosition = viewPager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });

    }

    public void resetPosition(int PagerPosition) {
        // A positive position sets selectedPosition to -1, so the next onPageSelected finds no
        // previous tab, because getChildAt(-1) returns null. The layout listener added by
        // populateTabs later overwrites currentPosition with the pager's current item.
        currentPosition = PagerPosition;
        if (PagerPosition > 0) {
            selectedPosition = -1;
        }
        populateTabs();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;

            // The pixel offset is the fraction times the tab's width, for example 0.5 of a 200 px
            // tab gives 100.
            scrollToChild(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));

            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, snaps exactly to the current item's tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

            // Positions without a tab still update selectedPosition below. The previous tab's
            // builder receives the newly selected position, not its own.
            if (position < tabContainer.getChildCount()) {
                View selectedTab = tabContainer.getChildAt(position);
                selectedTab.setSelected(true);
                TextView tv = (TextView) (tabContainer.getChildAt(position));
                tv.getPaint().setFakeBoldText(true);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                if (tabBuilders.get(position) != null) {
                    tabBuilders.get(position).styleTab(selectedTab, position);
                }


                View previousTab = tabContainer.getChildAt(selectedPosition);
                if (previousTab != null) {
                    previousTab.setSelected(false);
                    TextView pV = (TextView) previousTab;
                    pV.getPaint().setFakeBoldText(false);
                    pV.setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
                    if (tabBuilders.get(selectedPosition) != null) {
                        tabBuilders.get(selectedPosition).styleTab(tabContainer.getChildAt(selectedPosition), position);
                    }
                }
            }
            selectedPosition = position;
        }
    }

    /**
     * Stores a single int position. The Parcel constructor must read fields in the same order
     * writeToParcel writes them, and CREATOR is required for Parcelable unmarshalling.
     */
    static class SavedState extends View.BaseSavedState {
        int position;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }
    }
}
