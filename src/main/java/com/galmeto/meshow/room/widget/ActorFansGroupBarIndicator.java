/*
 * Builds a two-tab bar indicator with left and right titles on top of BaseBarIndicator, which
 * handles tab clicks and selection. setupViews inflates the layout and registers both titles as
 * tabs in index order. adjustIndicatorLayout then sizes the indicator and centres it under the
 * current tab. The title and colour setters read the views found in setupViews, so they only work
 * after that has run.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

public class ActorFansGroupBarIndicator extends BaseBarIndicator {

    private TextView leftTitleView;
    private TextView rightTitleView;

    public ActorFansGroupBarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActorFansGroupBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemNum() {
        return 2;
    }

    @Override
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Both titles are painted with the unselected colour here. The selected colour is only stored
     * in the base fields for later tab selection.
     */
    public void setTextColors(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        leftTitleView.setTextColor(unselectedColor);
        rightTitleView.setTextColor(unselectedColor);
    }

    /**
     * An empty or null title leaves the current text unchanged. setRightTitle and setTitles follow
     * the same rule.
     */
    public void setLeftTitle(String title) {
        if (!TextUtils.isEmpty(title))
            leftTitleView.setText(title);
    }

    public void setRightTitle(String title) {
        if (!TextUtils.isEmpty(title))
            rightTitleView.setText(title);
    }

    public void setTitleSize(int textSize) {
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void setTitles(String left, String right) {
        if (!TextUtils.isEmpty(left))
            leftTitleView.setText(left);

        if (!TextUtils.isEmpty(right))
            rightTitleView.setText(right);
    }

    /**
     * Views are added to tabViews in left-then-right order, so index 0 is the left title and index
     * 1 is the right one. The tab indexes used by selectTab and the indicator depend on this
     * order.
     */
    @Override
    public void setupViews() {
        directionChecker.reset();

        LayoutInflater.from(getContext()).inflate(R.layout.kk_fans_group_tab_bar_indicator, this, true);

        indicatorView = findViewById(R.id.indicator_view_root_indicator_bar);

        leftTitleView = findViewById(R.id.tv_left);
        rightTitleView = findViewById(R.id.tv_right);

        leftTitleView.setOnClickListener(tabClickListener);
        rightTitleView.setOnClickListener(tabClickListener);

        tabViews.add(leftTitleView);
        tabViews.add(rightTitleView);
    }

    @Override
    protected void adjustIndicatorLayout() {
        if (isInEditMode())
            return;

        // The sizing runs in a posted Runnable on the view's message queue instead of inline, so
        // it happens after the current work finishes and not during the call.
        post(new Runnable() {
            @Override
            public void run() {
                // the bar spans 160dp, split evenly between the tabs
                itemWidth = Util.dpToPx2(160.0f) / getItemNum();
                indicatorParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                // This centres the indicator inside its tab. For example, if dpToPx2(160) returns
                // 320, itemWidth is 160, and an indicatorWidth of 40 gives a leftMargin of 60.
                indicatorParams.leftMargin = (itemWidth - indicatorWidth) / 2;
                indicatorParams.width = indicatorWidth;
                indicatorView.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
                indicatorView.setLayoutParams(indicatorParams);

                // With two items, only position 1 matches. It moves the indicator to the end of
                // tab 0 with full offset, which puts it under tab 1. Position 0 keeps the margin
                // set above.
                if (position > 0) {
                    for (int i = 1; i < getItemNum(); i++) {
                        if (position == i) {
                            updateIndicatorPosition(i - 1, 1.0f, 1);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void selectTab(int selectedIndex) {
        super.selectTab(selectedIndex);
        // After the base selection runs, fake bold is switched off on the selected tab's paint, so
        // the chosen title is drawn without fake bold whatever the base call set.
        tabViews.get(selectedIndex).getPaint().setFakeBoldText(false);
    }

}
