/*
 * A horizontally scrolling tab strip for a ViewPager, with one text tab per adapter page and an
 * animated indicator bar under the current tab. setViewPager must come first: it registers the
 * inner PageListener on the pager and calls populateTabs. populateTabs rebuilds TextView tabs from
 * the adapter titles, styles them, and after the next layout scrolls to the pager's current item.
 * While the pager scrolls, PageListener records currentPosition and positionOffset, scrolls the
 * strip and invalidates, so onDraw can stretch the indicator toward the next tab. Per-index
 * TabBuilders can restyle tabs and draw extra decoration, and all page events are forwarded to
 * onPageChangeListener.
 */
package com.galmeto.kkcommon.widget;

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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.R;

import java.util.Locale;

/**
 * Holds one horizontal LinearLayout, built in the constructor, that contains every tab, so a tab's
 * index is also its child index in tabContainer.
 */
public class PageSlideIndicator extends HorizontalScrollView {

    /**
     * Receives the tapped tab's index before the pager is asked to move to that page.
     */
    public interface ITabClickListener{
        void onTabClick(int index);
    }
    /**
     * Per-index hook: configureTab runs whenever tab styles are applied, and drawIndicator runs on
     * each frame with that tab's bounds, before the main indicator is drawn over it.
     */
    public interface TabBuilder{
        void configureTab(View tab, int position);
        void drawIndicator(Canvas canvas, Paint paint, float left, float right, float top, float bottom);
    }
    /**
     * Gets every ViewPager event after this strip has handled it, because the strip takes over the
     * pager's single page-change listener.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener;
    private ITabClickListener tabClickListener;
    private final PageListener pageListener = new PageListener();
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private int tabCount;

    /**
     * The left page of the pair being scrolled between, as reported by onPageScrolled; it is not
     * necessarily the selected page.
     */
    private int currentPosition = 0;
    /**
     * Fraction in [0, 1) of the way from currentPosition to the next page; it drives both the
     * indicator's position and its width.
     */
    private float positionOffset = 0f;

    /**
     * The tab that currently carries the selected styling; onPageSelected reads it to restore the
     * previous tab before overwriting it.
     */
    private int selectedPosition = 0;

    private Paint paint;
    private int shadowColor = 0x1a000000;
    private int underlineColor = 0x1a000000;

    private boolean fillEqually = false;
    private boolean allCaps = true;
    /**
     * The dimension defaults here are in dp (text sizes in sp) until the constructor converts them
     * to pixels.
     */
    private int tabSpacing = 72;

    private int indicatorHeight = 3;
    int bottomMargin = 0;
    private int indicatorWidth = 10;

    private int scrollOffset = 2;
    private int tabPadding = 12;

    private int tabHorizontalPadding = 13;
    private int tabMargin = 15;
    private int tabTextSize = 15;
    private int selectedTabTextSize = 20;
    private int selectedTextColor = 0xFF333333;
    private int textColor = 0xFFA1A2A6;
    private int indicatorColor;
    private int indicatorStyle = 1;
    /**
     * One params instance is shared by every tab; the equal variant has width 0 and weight 1, so
     * the tabs split the container width evenly.
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout.LayoutParams equalTabLayoutParams;

    private Typeface typeface = null;
    private Locale locale;
    /**
     * Last position passed to scrollTo, which avoids repeating the call when the target has not
     * changed.
     */
    private int lastScrollX = 0;
    /**
     * Applied only when it is greater than 0, so -1 leaves the tabs without a background.
     */
    private int tabBackgroundResId = -1;
    private String indicatorColorHex = "#0197FF";

    /**
     * Sparse map from tab index to its builder; indices without a builder get default behaviour
     * only.
     */
    SparseArray<TabBuilder> tabBuilders = new SparseArray<>();


    /**
     * Rebuilds every tab with the given index styled as selected, without moving the pager, so a
     * pager must already be set.
     */
    public void setCurrentPosition(int pos){
        currentPosition = pos;
        // populateTabs styles this tab as selected, so onPageSelected resets it next.
        this.selectedPosition = currentPosition;
        populateTabs();
    }

    /**
     * Tabs that were already configured keep whatever a builder did to them until they are
     * restyled.
     */
    public void clearTabBuilders(){
        tabBuilders.clear();
    }

    public PageSlideIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    /**
     * Both gradient stops are indicatorColor, so the bar is a single colour with corners of 12 px
     * radius. The shader is set on the field paint, which is the paint onDraw passes in.
     */
    public void drawGradientIndicator(Canvas canvas,float start,  float top,float end, float bottom,  Paint paint){

        LinearGradient gradient=new LinearGradient(start,top,end,bottom,new int[]{
                indicatorColor, indicatorColor}, null,Shader.TileMode.CLAMP);
        this.paint.setShader(gradient);

        RectF rectF = new RectF();
        rectF.top = top;
        rectF.bottom = bottom;
        rectF.left = start;
        rectF.right = end;
        canvas.drawRoundRect(rectF,12, 12, paint);
    }


    /**
     * setWillNotDraw(false) in the constructor is what makes this container call onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // Builder decorations come first, so the main indicator is painted over them.
        for (int i = 0; i < tabCount; i++) {
            View tab = tabContainer.getChildAt(i);
            if(tab!=null && tabBuilders.get(i)!=null) {
                tabBuilders.get(i).drawIndicator(canvas, paint, tab.getLeft(), tab.getRight(), tab.getTop(), tab.getBottom());
            }
        }

        // The indicator sits indicatorHeight tall and bottomMargin above the bottom edge of this
        // view.
        int height = getHeight();
        View currentTab = tabContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // 滑动过程中指示线宽度按抛物线变化：偏移为0或1时为indicatorWidth，偏移为0.5时等于当前tab宽度
        float tempLeft = lineLeft;
        float tempRight = lineRight;
        float lineWidth = tempRight - tempLeft;
        lineLeft = tempLeft + lineWidth / 2;
        double malposition= 0.5;
        float left, right;
        // The stretching animation needs a next tab, so the last tab, or any negative offset,
        // falls through to the fixed-width bar.
        if (positionOffset >= 0f && currentPosition<(tabCount-1)) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);

            float leftDiffe = indicatorWidth;
            if (nextTab != null) {
                float nextTabLeft = nextTab.getLeft();
                float nextTabRight = nextTab.getRight();
                // The centre moves from the current tab's centre to the next tab's centre. For
                // example, with a current tab at 0..200 and a next tab 100 wide, offset 1 gives
                // 100 + (50 + 100) = 250, which is the next tab's centre.
                lineLeft = lineLeft + ((nextTabRight - nextTabLeft) / 2 + lineWidth / 2) * positionOffset;

                // Parabola with value indicatorWidth at offsets 0 and 1 and the current tab width
                // at 0.5. For example, with width 200, indicatorWidth 30 and offset 0.25:
                // -4*170*0.0625 + 200 = 157.5.
                leftDiffe = (float)(-((lineWidth - indicatorWidth)*4)*Math.pow(positionOffset-malposition,2)+lineWidth);
            }
            left = lineLeft - leftDiffe / 2;
            right = lineLeft + leftDiffe / 2;
            drawGradientIndicator(canvas,left, height - indicatorHeight-bottomMargin,right, height -bottomMargin, paint);
        }else{
            // Integer division, so an odd indicatorWidth loses one pixel from each half.
            left = lineLeft - indicatorWidth / 2;
            right = lineLeft + indicatorWidth / 2;
            drawGradientIndicator(canvas,left, height - indicatorHeight-bottomMargin,right, height -bottomMargin, paint);
        }

    }

    /**
     * The click lambda captures position, so rebuilding tabs through populateTabs is what keeps
     * these indices correct.
     */
    private void addTab(int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(v -> onTabClicked(position, v));
        tab.setPadding(tabHorizontalPadding, 0, tabHorizontalPadding, 0);
        tabContainer.addView(tab, position, fillEqually ? equalTabLayoutParams : tabLayoutParams);
    }

    /**
     * Every tab is a TextView; onPageSelected depends on this when it casts tabs.
     */
    private void addTextTab(int position, String title) {

        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();

        // ColorStateList picks the first matching state set, so the selected entry has to come
        // before the empty catch-all.
        int[][] states = new int[][] {
                new int[] {  android.R.attr.state_selected},  // selected
                new int[] {}                                  // default
        };
        int[] colors = new int[] {
                selectedTextColor,
                textColor
        };
        ColorStateList list = new ColorStateList(states, colors);
        textView.setTextColor(list);
        addTab(position, textView);

    }
    /**
     * The listener is notified before the pager moves, and any exception from either call is
     * discarded.
     */
    private void onTabClicked(int position, View tab) {
        try {
            if(tabClickListener!=null) {
                tabClickListener.onTabClick(position);
            }
            viewPager.setCurrentItem(position);
        } catch (Exception e) {
        }
    }

    /**
     * configureTab runs before the selected and unselected styling, so a builder's changes to
     * bold, text size or selected state are overwritten here, while its other changes remain.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabContainer.getChildAt(i);

            // setBackgroundResource is given the same resource for each tab.
            if(tabBackgroundResId > 0) {
                v.setBackgroundResource(tabBackgroundResId);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);                          //设置静态字体大小
                try {
                    if(tabBuilders.get(i)!=null){
                        tabBuilders.get(i).configureTab(v,currentPosition);
                    }
                    if(i==currentPosition) {
                        tab.getPaint().setFakeBoldText(true);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);           //设置选中后字体大小
                        v.setSelected(true);
                    }else{
                        tab.getPaint().setFakeBoldText(false);
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                        v.setSelected(false);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                // setAllCaps transforms only the display on API 14 and later; older versions
                // uppercase the stored text with the view's locale.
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
     * Scrolls so the target point sits tabSpacing pixels from the left edge. For example, with
     * tabSpacing 144 px and a tab at left 400 with offset 0, the scroll goes to 256.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabContainer.getChildAt(tabPosition).getLeft() + positionOffset;
        // The first tab with no offset keeps scroll 0 instead of a negative value.
        if (tabPosition > 0 || positionOffset > 0) {
            newScrollX -= tabSpacing;
        }

        // HorizontalScrollView.scrollTo clamps to the scrollable range, so values past either end
        // stop at the edge.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * SparseArray.append falls back to put for keys that are not ascending, so a second builder
     * for the same index replaces the first.
     */
    public void setTabBuilder(int index, TabBuilder tabBuilder){
        tabBuilders.append(index,tabBuilder);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Out-of-range indices, or having no pager, are ignored; tab styling follows through the
     * pager's onPageSelected.
     */
    public void setPosition(int position) {
        if (position < tabCount && viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void setTabClickListener(ITabClickListener listener){
        this.tabClickListener = listener;
    }

    /**
     * The pager is stored before the adapter check, so a failed call still leaves it assigned.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Uses the pager's single-listener setter, so any listener set there earlier is replaced;
        // use onPageChangeListener to get the events.
        pager.setOnPageChangeListener(pageListener);
        populateTabs();
    }

    /**
     * Requires a pager with an adapter. It clears and recreates every tab, so tab views and their
     * click lambdas never outlive a rebuild.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        this.tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {

            // A null title becomes an empty tab instead of failing.
            String title = (null == viewPager.getAdapter().getPageTitle(i)) ? "" : viewPager.getAdapter().getPageTitle(i).toString();

             addTextTab(i, title);
        }
        updateTabStyles();
        // Tab positions are known only after layout, so the initial scroll waits for the next
        // global layout. The listener removes itself, so it runs once for each rebuild.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Syncs with the pager, overriding any value set earlier by setCurrentPosition.
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
            }
        });

    }
    /**
     * Converts the dp/sp defaults to pixels first, because the styled-attribute getters return
     * pixels and use these values as fallbacks.
     */
    public PageSlideIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the viewport when the tabs are narrower, which gives weighted
        // equal tabs the full width.
        setFillViewport(true);
        setWillNotDraw(false);


        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabSpacing, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, dm);
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        tabHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabHorizontalPadding, dm);
        tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabMargin, dm);
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMargin, dm);
        // Text sizes are stored in pixels, which is why every setTextSize call uses
        // COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);
        selectedTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selectedTabTextSize, dm);
        indicatorColor = Color.parseColor(indicatorColorHex);
        // Each attribute that is present in XML overrides the converted default; the array is
        // recycled once the reads are done.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Oo00O88);

        indicatorColor = a.getColor(R.styleable.Oo00O88_〇0〇o, indicatorColor);
        shadowColor = a.getColor(R.styleable.Oo00O88_〇OOO, shadowColor);
        bottomMargin = a.getDimensionPixelSize(R.styleable.Oo00O88_O8oO, bottomMargin);
        underlineColor = a.getColor(R.styleable.Oo00O88_O8〇Oo00o, underlineColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.Oo00O88_oo〇O, indicatorHeight);
        indicatorWidth = a.getDimensionPixelSize(R.styleable.Oo00O88_O8O0o80, indicatorWidth);
        scrollOffset = a.getDimensionPixelSize(R.styleable.Oo00O88_〇088〇oO, scrollOffset);
        tabPadding = a.getDimensionPixelSize(R.styleable.Oo00O88_O〇8o00808, tabPadding);
        tabHorizontalPadding = a.getDimensionPixelSize(R.styleable.Oo00O88_ooo880〇oO, tabHorizontalPadding);
        tabBackgroundResId = a.getResourceId(R.styleable.Oo00O88_o〇〇oO, tabBackgroundResId);
        fillEqually = a.getBoolean(R.styleable.Oo00O88_oO〇〇0〇o, fillEqually);
        tabSpacing = a.getDimensionPixelSize(R.styleable.Oo00O88_oo〇O0ooO〇, tabSpacing);
        allCaps = a.getBoolean(R.styleable.Oo00O88_O8O8, allCaps);
        tabMargin = a.getDimensionPixelOffset(R.styleable.Oo00O88_Oo〇ooo〇o, tabMargin);
        tabTextSize = a.getDimensionPixelSize(R.styleable.Oo00O88_O0〇o〇, tabTextSize);
        selectedTabTextSize = a.getDimensionPixelSize(R.styleable.Oo00O88_〇808, selectedTabTextSize);
        selectedTextColor = a.getColor(R.styleable.Oo00O88_O〇O0o〇0, selectedTextColor);
        textColor = a.getColor(R.styleable.Oo00O88_O8O〇〇8〇O, textColor);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(indicatorColor);

        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 makes each tab take an equal share of the container.
        equalTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        // locale is not assigned anywhere else, so it always comes from the resource
        // configuration.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }


    /**
     * Registered on the pager by setViewPager; it updates the strip and then forwards each event.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            PageSlideIndicator.this.positionOffset = positionOffset;
            // Converts the fractional offset into pixels of the current tab's width, so the strip
            // scrolls in step with the page.
            scrollToTab(position, (int) (positionOffset * tabContainer.getChildAt(position).getWidth()));
            invalidate();
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
            // Styles the new tab first, then restores the tab recorded in selectedPosition;
            // builders for both receive the newly selected position.
            if (position < tabContainer.getChildCount()) {
                View tab = tabContainer.getChildAt(position);
                tab.setSelected(true);
                ((TextView) tab).getPaint().setFakeBoldText(true);
                ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
                if( tabBuilders.get(position)!=null) {
                    tabBuilders.get(position).configureTab(tab,position);
                }
                View preTab = tabContainer.getChildAt(selectedPosition);
                if(preTab!=null) {
                    preTab.setSelected(false);
                    ((TextView) preTab).getPaint().setFakeBoldText(false);
                    ((TextView) preTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                    if(tabBuilders.get(selectedPosition)!=null) {
                        tabBuilders.get(selectedPosition).configureTab(tabContainer.getChildAt(selectedPosition),position);
                    }
                }

            }

            // Updated last, because the block above still needs the old index to find the previous
            // tab.
            selectedPosition = position;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the strip snaps to the current item with zero offset, which
            // discards any partial scroll left by the last onPageScrolled.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Parcelable state that holds one position after the superclass state.
     */
    static class SavedState extends BaseSavedState {
        int savedPosition;

        private SavedState(Parcel in) {
            super(in);
            // Reads happen in the same order as writeToParcel: superclass state first, then the
            // int.
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }

        /**
         * Android rebuilds Parcelable objects through this static CREATOR field.
         */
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
    }
}
