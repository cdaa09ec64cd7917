/*
 * Drives a three-tab bar whose underline follows pager scrolling and stretches as it moves between
 * tabs. setupViews inflates the three tabs and registers them with the base class. setTitleSize
 * must run next to fill textWidths and midpoints, because both the posted initial layout and every
 * updateIndicatorPosition call index into those lists. The indicator is positioned and sized only
 * through its LinearLayout left margin and width, which are computed from the measured tab widths.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * tab分栏指示器
 */
public class ThreeBarIndicator2 extends BaseBarIndicator {

    private static final String TAG4 = ThreeBarIndicator2.class.getSimpleName();

    /**
     * Distances between the centers of adjacent tabs: index 0 is from the first tab to the second,
     * index 1 from the second to the third.
     */
    public List<Integer> midpoints = new ArrayList<>();
    /**
     * Each tab's measured title width plus 20dp; the layout math treats the tabs as sitting side
     * by side from the left at exactly these widths.
     */
    public List<Integer> textWidths = new ArrayList<>();

    private TextView firstTextView;
    private TextView secondTextView;
    private TextView thirdTextView;

    public ThreeBarIndicator2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeBarIndicator2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemNum() {
        return 3;
    }

    public void setTitleSize(int size) {
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        thirdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        /*动态计算两个分割点*/
        Paint mPaint = new TextPaint();
        mPaint.setTextSize(Util.dpToPx2(size));

        this.textWidths.clear();
        this.midpoints.clear();

        final int extraWidth = Util.dpToPx2(20);
        this.textWidths.add((int) mPaint.measureText(firstTextView.getText().toString()) + extraWidth);
        this.textWidths.add((int) mPaint.measureText(secondTextView.getText().toString()) + extraWidth);
        this.textWidths.add((int) mPaint.measureText(thirdTextView.getText().toString()) + extraWidth);

        // Each entry is the gap between two tab centers; widths of 100, 80 and 120 px give
        // (100+80)/2 = 90 and (80+120)/2 = 100.
        midpoints.add((int) ((textWidths.get(0) + textWidths.get(1)) / 2f));
        midpoints.add((int) ((textWidths.get(1) + textWidths.get(2)) / 2f));
    }

    @Override
    public void setupViews() {
        directionChecker.reset();
        LayoutInflater.from(getContext()).inflate(R.layout.three_bar_indicator2, this, true);

        indicatorView = findViewById(R.id.indicator_line);
        firstTextView = findViewById(R.id.tab_first);
        secondTextView = findViewById(R.id.tab_second);
        thirdTextView = findViewById(R.id.tab_third);

        firstTextView.setOnClickListener(tabClickListener);
        secondTextView.setOnClickListener(tabClickListener);
        thirdTextView.setOnClickListener(tabClickListener);

        tabViews.add(firstTextView);
        tabViews.add(secondTextView);
        tabViews.add(thirdTextView);
    }

    /**
     * 初始化调整indicator布局
     */
    @Override
    protected void adjustIndicatorLayout() {
        if (isInEditMode()) {
            return;
        }
        // Posted so it runs after the current layout pass; indicatorParams stays null until then,
        // so updateIndicatorPosition returns early in the meantime.
        post(new Runnable() {
            @Override
            public void run() {
                indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                // The first tab's center is w0/2, so this margin centers an indicatorWidth-wide
                // line under it.
                indicatorParams.leftMargin = (textWidths.get(0) - indicatorWidth) / 2;
                indicatorParams.width = indicatorWidth;
                indicatorView.setVisibility(indicatorVisible ? View.VISIBLE : View.INVISIBLE);
                indicatorView.setLayoutParams(indicatorParams);

                // For a preset position of 1 or 2, this replays a completed scroll (offset 1) from
                // the previous tab so the indicator lands under the selected one.
                if (position > 0) {
                    for (int i = 1; i < getItemNum(); i++) {
                        if (ThreeBarIndicator2.this.position == i) {
                            updateIndicatorPosition(i - 1, 1f, 1);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void updateIndicatorPosition(int position, float positionOffset, int positionOffsetPixels) {
        directionChecker.recordOffset(positionOffset);

        if (indicatorParams == null) return;
        //指示器宽度随偏移按抛物线变化：两端为indicatorWidth，偏移0.5时为文字宽度

        int dy;
        // Up to offset 0.5 the curve uses the current tab's width; above 0.5 it uses the next
        // tab's width.
        int currentCheckedTextWidth = (positionOffset > 0.5 ? textWidths.get(position + 1) : textWidths.get(position));
        // For example, a width of 100 with indicatorWidth 40 and offset 0.25 gives
        // -4*60*0.0625+100 = 85; offsets 0 and 1 give 40, and offset 0.5 gives 100.
        dy = (int) (-4 * (currentCheckedTextWidth - indicatorWidth) * (positionOffset - 0.5) * (positionOffset - 0.5)
                + currentCheckedTextWidth);

        indicatorParams.width = dy;

        int start;
        if (position == 0) {
            start = textWidths.get(0) / 2;
        } else {
            // This is the center of the current tab: w0/2, w0 + w1/2, or w0 + w1 + w2/2 for
            // positions 0, 1 and 2.
            start = textWidths.get(0) + (position == 1 ? textWidths.get(1) / 2 : textWidths.get(1) + textWidths.get(2) / 2);
        }

        int dx = 0;
        // The last tab has no next tab, so there the center does not move with the offset.
        if (position != 2) {
            dx = midpoints.get(position);
        }
        // With widths 100, 80 and 120, position 0 and offset 0.5 give 50 + 90*0.5 = 95, halfway
        // between the centers at 50 and 140; leftMargin then becomes 95 - 100/2 = 45.
        int center = (int) (start + dx * positionOffset);

        indicatorParams.leftMargin = center - dy / 2;
        indicatorView.setLayoutParams(indicatorParams);
        Log.i("hsw", "offset = " + positionOffset + ",y=" + dy + ",start=" + center + ",position=" + position);
        // Hands the scroll on to the base class once the indicator has been moved.
        onScrolled(position, positionOffset, positionOffsetPixels);
    }

}
