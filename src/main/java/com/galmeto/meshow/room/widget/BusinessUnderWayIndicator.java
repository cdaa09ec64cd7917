/*
 * Extends BaseBarIndicator into a four-tab bar. Each tab, inflated from a layout, has a title text
 * and a count text. setupViews attaches the inherited tabClickListener to each tab and builds
 * three index-aligned lists: tab layouts in tabViews2, count texts in countTexts, and titles
 * appended to the inherited tabViews. selectTab and onScrolled give the count texts the same
 * selected or blended colours as the tab selection, and setCounts writes the four numbers.
 * selectTab reads the lists built in setupViews, so setupViews must have run before it.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class BusinessUnderWayIndicator extends BaseBarIndicator {
    /**
     * Index i is the count text of tab i. The list is null until setupViews runs.
     */
    public ArrayList<TextView> countTexts;
    /**
     * Tab containers in the same order as countTexts; their selected state is set alongside the
     * count texts.
     */
    public ArrayList<View> tabViews2;
    private TextView countText3;
    private TextView countText2;
    private TextView countText0;
    private TextView countText1;

    public BusinessUnderWayIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusinessUnderWayIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public int getItemNum() {
        // This must stay 4 to match the four tabs inflated and listed in setupViews.
        return 4;
    }

    @Override
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onScrolled(position, positionOffset, positionOffsetPixels);
        // Returns early when setupViews has not run yet or when position is past the last tab.
        if (countTexts == null || position >= countTexts.size()) {
            return;
        }

        // The colour arguments here are in the opposite order to the enterColor call below, so the
        // tab being left and the tab being entered get opposite blends for the same offset.
        int leaveColor = blendColor(positionOffset, selectedColor, unselectedColor);
        countTexts.get(position).setTextColor(leaveColor);

        int enterColor = blendColor(positionOffset, unselectedColor, selectedColor);
        // Moving right, the next tab is coloured and the method returns, so the left check below
        // is skipped.
        if (directionChecker.isRight()) {
            if (position + 1 < countTexts.size()) {
                countTexts.get(position + 1).setTextColor(enterColor);
                return;
            }
        }
        if (directionChecker.isLeft()) {
            // Moving backward, the tab at position + 1 gets enterColor, which fades toward the
            // unselected colour as positionOffset falls toward zero.
            if (position + 1 < countTexts.size()) {
                countTexts.get(position + 1).setTextColor(enterColor);
            }
        }

    }

    public void setCounts(int count0, int count1, int count2, int count3) {
        // Each count text is null-checked, so calling this before setupViews does nothing.
        if (countText0 != null) {
            countText0.setText(String.valueOf(count0));
        }
        if (countText1 != null) {
            countText1.setText(String.valueOf(count1));
        }
        if (countText2 != null) {
            countText2.setText(String.valueOf(count2));
        }
        if (countText3 != null) {
            countText3.setText(String.valueOf(count3));
        }
    }

    @Override
    public void setupViews() {
        // The direction state is reset before the views are rebuilt, so scrolling starts without a
        // direction.
        directionChecker.reset();

        LayoutInflater.from(getContext()).inflate(R.layout.business_under_way_indicator, this, true);
        // indicatorView is an inherited field and gets the moving indicator image from this
        // layout.
        indicatorView = (ImageView) findViewById(R.id.business_indicator_icon);


        View tab0Layout = findViewById(R.id.business_tab0_layout);
        countText0 = findViewById(R.id.business_tab0_count);
        TextView txtTabText0 = findViewById(R.id.business_tab0_text);

        View tab1Layout = findViewById(R.id.business_tab1_layout);
        countText1 = findViewById(R.id.business_tab1_count);
        TextView txtTabText1 = findViewById(R.id.business_tab1_text);

        View tab2Layout = findViewById(R.id.business_tab2_layout);
        countText2 = findViewById(R.id.business_tab2_count);
        TextView txtTabText2 = findViewById(R.id.business_tab2_text);

        View tab3Layout = findViewById(R.id.business_tab3_layout);
        countText3 = findViewById(R.id.business_tab3_count);
        TextView txtTabText3 = findViewById(R.id.business_tab3_text);

        // All four tabs share the inherited click listener, so a tap is handled by
        // BaseBarIndicator.
        tab0Layout.setOnClickListener(tabClickListener);
        tab1Layout.setOnClickListener(tabClickListener);
        tab2Layout.setOnClickListener(tabClickListener);
        tab3Layout.setOnClickListener(tabClickListener);

        tabViews2 = new ArrayList<>();
        tabViews2.add(tab0Layout);
        tabViews2.add(tab1Layout);
        tabViews2.add(tab2Layout);
        tabViews2.add(tab3Layout);

        countTexts = new ArrayList<>();
        countTexts.add(countText0);
        countTexts.add(countText1);
        countTexts.add(countText2);
        countTexts.add(countText3);

        // The title texts go into the inherited tabViews list, in the same order as countTexts.
        tabViews.add(txtTabText0);
        tabViews.add(txtTabText1);
        tabViews.add(txtTabText2);
        tabViews.add(txtTabText3);
    }

    @Override
    public void selectTab(int tab) {
        super.selectTab(tab);

        // Every tab is cleared first, so only one count text is bold and selected afterwards.
        for (int i = 0; i < countTexts.size(); i++) {
            TextView text = countTexts.get(i);
            text.setSelected(false);
            text.getPaint().setFakeBoldText(false);
            text.setTextColor(unselectedColor);
            tabViews2.get(i).setSelected(false);
        }

        // A tab index at or beyond the list size leaves every count text unselected.
        if (tab < countTexts.size()) {
            TextView text = countTexts.get(tab);
            text.setSelected(true);
            text.getPaint().setFakeBoldText(true);
            text.setTextColor(selectedColor);
            tabViews2.get(tab).setSelected(true);
        }
    }
}
