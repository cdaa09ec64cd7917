/*
 * A tab bar of two or three text tabs built on BaseBarIndicator. setupViews inflates the bar and
 * wires all three titles to the shared tab click listener, setTitles fills the tabViews list the
 * base class works with, and selectTab enlarges the chosen title. The center title is shown and
 * counted as a tab only when setTitles gets a non-empty center text.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

public class ThreeBarIndicator extends BaseBarIndicator {
    private static final String TAG3 = ThreeBarIndicator.class.getSimpleName();

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView centerTextView;

    public ThreeBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getItemNum() {
        // Gives 2 or 3 after setTitles, matching the tabs added there.
        return tabViews.size();
    }

    @Override
    public void onScrolled(int position, float offset, int positionOffsetPixels) {
    }

    /**
     * Empty or null text is ignored and the old text kept; this setter and the two below never
     * change visibility or tabViews.
     */
    public void setLeftTitle(String left) {
        if (!TextUtils.isEmpty(left)) {
            leftTextView.setText(left);
        }
    }

    public void setRightTitle(String right) {
        if (!TextUtils.isEmpty(right)) {
            rightTextView.setText(right);
        }
    }

    public void setThreeTitle(String center) {
        if (!TextUtils.isEmpty(center)) {
            centerTextView.setText(center);
        }
    }

    /**
     * Sizes are in sp; selectTab later overwrites them with 14 and 16.
     */
    public void setTitleSize(int size) {
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitles(String left, String right, String center) {
        // Each call rebuilds tabViews from scratch. The order sets tab positions: left 0,
        // right 1, center 2 when shown.
        tabViews.clear();
        if (!TextUtils.isEmpty(left)) {
            leftTextView.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            rightTextView.setText(right);
        }
        if (!TextUtils.isEmpty(center)){
            centerTextView.setText(center);
            centerTextView.setVisibility(VISIBLE);
            tabViews.add(leftTextView);
            tabViews.add(rightTextView);
            tabViews.add(centerTextView);
        } else {
            centerTextView.setVisibility(GONE);
            tabViews.add(leftTextView);
            tabViews.add(rightTextView);
        }
    }

    @Override
    public void setupViews() {
        // The direction checker is reset before the views are rebuilt.
        directionChecker.reset();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true appends the bar as this view's last child, which the
        // indicator lookup below relies on.
        inflater.inflate(R.layout.three_bar_indicator, this, true);
        // looked up in the inflated bar: the indicator itself may carry the same id in its screen's layout
        indicatorView = (ImageView) getChildAt(getChildCount() - 1).findViewById(R.id.indicator);
        leftTextView = findViewById(R.id.left_title);
        rightTextView = findViewById(R.id.right_title);
        centerTextView = findViewById(R.id.three_title);

        leftTextView.setOnClickListener(tabClickListener);
        rightTextView.setOnClickListener(tabClickListener);
        centerTextView.setOnClickListener(tabClickListener);
    }

    @Override
    public void selectTab(int position) {
        // position must be below tabViews.size(); for example, 2 throws when the center tab is
        // hidden.
        super.selectTab(position);
        for (int i =0;i<tabViews.size();i++){  //先都恢复成默认大小，下面再把选中的textView设置成大的
            tabViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        }
        tabViews.get(position).setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    }

    /**
     * All three titles start in the unselected color; selectedColor is only stored here.
     */
    public void setTextColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        this.leftTextView.setTextColor(unselectedColor);
        this.rightTextView.setTextColor(unselectedColor);
        this.centerTextView.setTextColor(unselectedColor);
    }
}
