/*
 * A two-tab title bar built on BaseBarIndicator, with a left and a right text tab and an indicator
 * image. setupViews inflates the layout, keeps references to the views, wires both tabs to the
 * base class's tabClickListener and adds them to tabViews. The title, colour, size and height
 * setters all dereference views found there, so they depend on setupViews having run. selectTab
 * resets every tab to titleSize and, when boldSelect is set, enlarges the chosen one by 2 sp.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

public class CommonBarIndicator extends BaseBarIndicator {
    private static final String TAG23 = CommonBarIndicator.class.getSimpleName();

    private TextView leftTitleView;
    private TextView rightTitleView;
    private LinearLayout titleContainer;
    private LinearLayout.LayoutParams textLayoutParams;
    private int titleSize = 14;

    @Override
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Null or empty text is ignored and the previous title is kept. Use clearRightTitle to blank
     * the right tab.
     */
    public void setLeftTitle(String leftTitle) {
        if(!TextUtils.isEmpty(leftTitle)) {
            this.leftTitleView.setText(leftTitle);
        }
    }

    public void setRightTitle(String rightTitle) {
        if(!TextUtils.isEmpty(rightTitle)) {
            this.rightTitleView.setText(rightTitle);
        }
    }

    /**
     * Takes a View visibility constant, such as VISIBLE or GONE.
     */
    public void setRightVisibility(int rightVisibility) {
        this.rightTitleView.setVisibility(rightVisibility);
    }

    /**
     * The height is given in dp. The same LayoutParams object taken in setupViews is changed and
     * then set again so the container lays out at the new height.
     */
    public void setTextHeight(int height){
        textLayoutParams.height = Util.dpToPx2(height);
        this.titleContainer.setLayoutParams(textLayoutParams);
    }


    public CommonBarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In sp. selectTab reads it, so it should be set before a tab is selected; until then it is 14.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleSize);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
    }

    public void clearRightTitle() {
        rightTitleView.setText("");
    }

    @Override
    public void setupViews() {
        directionChecker.checkLayoutDirection();//标识控件布局方向是正常还是反向

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_bar_indicator, this, true);
        titleContainer = findViewById(R.id.title_container);
        // Kept so that setTextHeight can change the container's height later.
        textLayoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();

        indicatorView = (ImageView) findViewById(R.id.indicator_view);
        leftTitleView = findViewById(R.id.left_title);
        rightTitleView = findViewById(R.id.right_title);

        // Both tabs share the base class's click listener, and their order in tabViews gives their
        // positions: left is 0 and right is 1.
        leftTitleView.setOnClickListener(tabClickListener);
        rightTitleView.setOnClickListener(tabClickListener);

        tabViews.add(leftTitleView);
        tabViews.add(rightTitleView);
    }

    @Override
    public int getItemNum() {
        // Matches the two tab views added in setupViews.
        return 2;
    }

    @Override
    public void selectTab(int position) {
        super.selectTab(position);
        // Resetting every tab first means only the newly selected one stays enlarged. For example,
        // with titleSize 14 the selected tab is 16 sp and the other is 14 sp.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = (TextView) tabViews.get(i);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        if (boldSelect) {
            TextView tab = (TextView) tabViews.get(position);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize + 2);
        }

    }

    /**
     * 设置标题
     * @param leftTitle
     * @param rightTitle
     */
    public void setTitles(String leftTitle, String rightTitle) {
        // Each title is applied only when it is non-empty, so one side can be updated alone.
        if(!TextUtils.isEmpty(leftTitle)){
            this.leftTitleView.setText(leftTitle);
        }

        if(!TextUtils.isEmpty(rightTitle)) {
            this.rightTitleView.setText(rightTitle);
        }
    }

    /**
     * Stores both colours in the base class fields, but only the unselected colour is applied to
     * the tabs here.
     */
    public void setTextColors(int selectColor, int normalTextColor) {
        this.selectedColor = selectColor;
        this.unselectedColor = normalTextColor;
        leftTitleView.setTextColor(normalTextColor);
        rightTitleView.setTextColor(normalTextColor);

    }
}
