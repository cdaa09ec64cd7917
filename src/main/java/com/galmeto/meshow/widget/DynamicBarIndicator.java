/*
 * Tab bar indicator with up to four text tabs, where the selected tab is shown enlarged.
 * setupViews inflates the layout and registers the date, hot, attention and audio tabs in
 * tabViews, tagging each with its list position as a string. It leaves out the hot tab when the
 * app config sets hideDynamic. selectTab resizes the tab texts and then hands over to the base
 * class for the rest of the selection.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.tab.HomeStyleFactory;

public class DynamicBarIndicator extends BaseBarIndicator {
    /**
     * log tag
     */
    private static final String LOG_TAG = DynamicBarIndicator.class.getSimpleName();

    public DynamicBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Empty override: scroll progress causes no change in this subclass.
     */
    @Override
    public void onScrolled(int currentPosition, float offset, int percent) {
    }

    @Override
    public int getItemNum() {
        // Returns a fixed 4 whether or not the hot tab is present in tabViews.
        return 4;
    }

    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    @Override
    public void setupViews() {
        directionChecker.checkLayoutDirection();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.kk_dynamic_bar_indicator, this, true);
        indicatorView = (ImageView) findViewById(R.id.indicator_view);
        indicatorVisible = false;
        // index tracks each tab's position in tabViews, and the tags follow it, so with the hot
        // tab hidden the attention and audio tabs get "1" and "2" instead of "2" and "3".
        int index = 0;
        TextView tabDate = findViewById(R.id.txt_date);
        tabDate.setTag(String.valueOf(index));
        tabViews.add(tabDate);
        index++;
        TextView textHot = findViewById(R.id.txt_hot);
        // the hot tab is removed from the layout when the config hides it
        if (AppConfig.getInstance().getConfig().hideDynamic) {
            // If the parent is not a LinearLayout, the exception is swallowed and the view stays
            // in the layout, but it is still left out of tabViews.
            try {
                LinearLayout parent = (LinearLayout) textHot.getParent();
                parent.removeView(textHot);
            } catch (Exception ignored) {
            }
        } else {
            textHot.setTag(String.valueOf(index));
            tabViews.add(textHot);
            index++;
        }
        TextView tabMy = findViewById(R.id.txt_attention);
        tabMy.setTag(String.valueOf(index));
        tabViews.add(tabMy);
        index++;
        TextView tabAudio = findViewById(R.id.txt_audio);
        tabAudio.setTag(String.valueOf(index));
        tabViews.add(tabAudio);

        // Colors and the click listener are also applied to the hot tab even when it was removed
        // from the layout.
        tabDate.setTextColor(HomeStyleFactory.getTabColors());
        tabAudio.setTextColor(HomeStyleFactory.getTabColors());
        textHot.setTextColor(HomeStyleFactory.getTabColors());
        tabMy.setTextColor(HomeStyleFactory.getTabColors());

        tabDate.setOnClickListener(tabClickListener);
        tabAudio.setOnClickListener(tabClickListener);
        textHot.setOnClickListener(tabClickListener);
        tabMy.setOnClickListener(tabClickListener);

        // Fixed opaque ARGB colors set at the end of setup; setColors can replace them afterwards.
        selectedColor = 0xffff6bb2;
        unselectedColor = 0xff333333;
    }


    @Override
    public void selectTab(int tabIndex) {
        // Every tab is reset to 14sp first so only the new selection shows 20sp. tabIndex indexes
        // tabViews, so it must be below that list's size, which is three when the hot tab is
        // hidden.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
        tabViews.get(tabIndex).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        super.selectTab(tabIndex);
    }


}
