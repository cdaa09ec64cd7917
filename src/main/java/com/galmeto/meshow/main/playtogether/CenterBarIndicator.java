/*
 * A two-tab indicator with an activity tab and a play tab, built on `BaseBarIndicator`.
 * `setupViews` inflates the layout into this view and registers the two text tabs in `tabViews`.
 * It sends their clicks to the base click listener and sets the default selected and unselected
 * colours. `selectTab` enlarges the chosen tab's text before the base handles the selection. The
 * colour setters replace the base's colour fields and repaint the tabs at once. Scroll progress is
 * ignored here.
 */
package com.galmeto.meshow.main.playtogether;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.tab.HomeStyleFactory;

public class CenterBarIndicator extends BaseBarIndicator {

    private TextView activityText;
    private TextView playText;

    public CenterBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty or null title keeps the tab's current text. The text views are only set once
     * `setupViews` has run.
     */
    public void setTitles(String activityTitle, String playTitle) {
        if (!TextUtils.isEmpty(activityTitle)) {
            activityText.setText(activityTitle);
        }
        if (!TextUtils.isEmpty(playTitle)) {
            playText.setText(playTitle);
        }
    }

    @Override
    public int getItemNum() {
        // Matches the two views added to `tabViews` in `setupViews`.
        return 2;
    }

    @Override
    public void setupViews() {
        directionChecker.checkLayoutDirection();
        LayoutInflater.from(getContext()).inflate(R.layout.kk_center_bar_indicator, this, true);
        indicatorView = (ImageView) findViewById(R.id.indicator_view);
        indicatorVisible = false;
        activityText = findViewById(R.id.txt_activity);
        playText = findViewById(R.id.txt_play);
        activityText.setTextColor(HomeStyleFactory.getTabColors());
        playText.setTextColor(HomeStyleFactory.getTabColors());
        activityText.setOnClickListener(tabClickListener);
        playText.setOnClickListener(tabClickListener);
        activityText.setTextColor(HomeStyleFactory.getTabColors());
        playText.setTextColor(HomeStyleFactory.getTabColors());
        // The order of adding fixes the indexes: activity is 0 and play is 1. These match the
        // positions used by `selectTab` and by the click callback.
        tabViews.add(activityText);
        tabViews.add(playText);
        selectedColor = 0xFFFF6BB2;
        unselectedColor = 0xFF333333;

    }

    @Override
    public void onScrolled(int index, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void selectTab(int index) {
        // For example, `selectTab(1)` first sets both tabs to 14sp and then sets the play tab to
        // 20sp. An index outside 0–1 throws.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        tabViews.get(index).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        super.selectTab(index);
    }

    /**
     * Both tabs are painted with the unselected colour now. The selected colour is only stored in
     * the field.
     */
    public void setTextColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        if (activityText != null) {
            activityText.setTextColor(unselectedColor);
        }
        if (playText != null) {
            playText.setTextColor(unselectedColor);
        }
    }

    /**
     * Paints the play tab with the selected colour and the activity tab with the unselected one,
     * whichever tab is current.
     */
    public void setPlayTextColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        if (activityText != null) {
            activityText.setTextColor(unselectedColor);
        }
        if (playText != null) {
            playText.setTextColor(selectedColor);
        }
    }
}
