/*
 * Draws a two-tab bar with an image indicator that slides under the selected tab. Tab width is
 * 345dp split over getItemNum() items. setCurrentTab restyles every tab, then moves the indicator
 * by setting its left margin to width times index. Tab clicks read the clicked view's tag as a
 * number and pass it to the callback. DirectionChecker accumulates the direction of pager scroll
 * offsets, and the saved instance state keeps the current index.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RankIndicator extends FrameLayout {

    private static final String TAG = BaseBarIndicator.class.getSimpleName();
    private int currentIndex;
    public BaseBarIndicator.ITabClickCallBack tabClickCallBack;
    public RelativeLayout.LayoutParams indicatorParams;
    public int itemWidth;
    public int selectedTextColor = Color.parseColor("#ffffff");
    public int normalTextColor = Color.parseColor("#333333");

    public RankIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers run after super returns and before initView, so directionChecker and
     * tabViews already exist when initView uses them.
     */
    public RankIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageView indicatorImage;

    private LinearLayout tabLayout;
    public DirectionChecker directionChecker = new DirectionChecker();
    public ArrayList<TextView> tabViews = new ArrayList<>();
    private TextView leftTab;
    private TextView rightTab;

    public void initView() {
        directionChecker.reset();
        LayoutInflater.from(getContext()).inflate(R.layout.rank_indicator, this, true);
        indicatorImage = findViewById(com.galmeto.kkcommon.R.id.indicator_image);
        tabLayout = findViewById(com.galmeto.kkcommon.R.id.tab_layout);
        leftTab = findViewById(com.galmeto.kkcommon.R.id.left_tab);
        rightTab = findViewById(com.galmeto.kkcommon.R.id.right_tab);
        leftTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);
        tabViews.add(leftTab);
        tabViews.add(rightTab);
        // Integer division of the pixel width, e.g. 1035 px over 2 items gives 517. The indicator
        // starts at margin 0, under the left tab.
        itemWidth = Util.dpToPx2(345) / getItemNum();
        indicatorParams = (RelativeLayout.LayoutParams) indicatorImage.getLayoutParams();
        indicatorParams.leftMargin = 0;
        indicatorParams.width = itemWidth;
        indicatorImage.setVisibility(VISIBLE);
        indicatorImage.setLayoutParams(indicatorParams);
    }

    public int getItemNum() {
        return 2;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only the index field is restored here; tab styling and indicator position are applied by
        // setCurrentTab.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentIndex = bundle.getInt("position");
            Log.logDoTaskMsgIn(TAG, "onRestoreInstanceState pos = " + currentIndex);
            Parcelable parcelable = bundle.getParcelable("superState");
            super.onRestoreInstanceState(parcelable);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", currentIndex);
        return bundle;
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabClickCallBack != null) {
                // The clicked tab's tag must be a String holding an integer; any other tag throws
                // when cast or parsed.
                tabClickCallBack.onTabClick(Integer.valueOf((String) v.getTag()));
            }
        }
    };

    public void setBg(int layoutBg) {
        tabLayout.setBackgroundResource(layoutBg);
    }

    public void setIndicatorBg(int layoutBg) {
        indicatorImage.setImageResource(layoutBg);
    }

    public void setTabClickCallBack(BaseBarIndicator.ITabClickCallBack callSendGiftCallBack) {
        tabClickCallBack = callSendGiftCallBack;
    }

    public interface ITabClickCallBack {

    }

    /**
     * currentTag must be a valid index into tabViews, or the get throws. For tab 1 the left margin
     * becomes itemWidth, placing the indicator under the right tab. If indicatorParams is null,
     * styling is applied but currentIndex is not updated.
     */
    public void setCurrentTab(int currentTag) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView view = tabViews.get(i);
            view.setSelected(false);
            view.getPaint().setFakeBoldText(false);
            view.setTextColor(normalTextColor);
        }
        TextView view = tabViews.get(currentTag);
        view.setSelected(true);
        view.getPaint().setFakeBoldText(true);
        view.setTextColor(selectedTextColor);
        if (indicatorParams == null) {
            return;
        }
        indicatorParams.width = itemWidth;
        indicatorParams.leftMargin = itemWidth * currentTag;
        indicatorImage.setLayoutParams(indicatorParams);
        currentIndex = currentTag;
        directionChecker.reset();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        directionChecker.onOffset(positionOffset);
    }

    /**
     * lastOffset -1 is a sentinel meaning no offset recorded yet, since pager offsets lie in 0..1.
     */
    public static class DirectionChecker {

        float lastOffset;
        int direction;

        public DirectionChecker() {
            lastOffset = -1;
            direction = 0;
        }

        public void reset() {
            lastOffset = -1;
            direction = 0;
        }

        public void onOffset(float offset) {
            // An offset of exactly 0 or 1 means the pager has settled on a page, so tracking
            // starts over.
            if (offset == 0 || offset == 1) {
                reset();
                return;
            }
            if (lastOffset == -1) {
                lastOffset = offset;
                return;
            }
            // Each rise adds one and each fall subtracts one. For example, offsets 0.2, 0.4, 0.5
            // leave direction at 2, and equal offsets leave it unchanged.
            if (offset > lastOffset) {
                direction += 1;
            } else if (offset < lastOffset) {
                direction -= 1;
            }
            lastOffset = offset;
        }

    }

    public void setTabTitles(String leftTitle, String rightTitle) {
        // A null or empty title leaves that tab's current text.
        if (leftTab != null && !TextUtils.isEmpty(leftTitle)) {
            leftTab.setText(leftTitle);
        }
        if (rightTab != null && !TextUtils.isEmpty(rightTitle)) {
            rightTab.setText(rightTitle);
        }
    }

    public void setTextColors(int selectedColor, int normalColor) {
        // Both tabs get the normal color at once. The selected color takes effect only on the next
        // setCurrentTab.
        selectedTextColor = selectedColor;
        normalTextColor = normalColor;
        leftTab.setTextColor(normalColor);
        rightTab.setTextColor(normalColor);
    }
}
