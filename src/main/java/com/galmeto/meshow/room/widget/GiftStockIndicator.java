/*
 * A two-tab bar indicator with a left and a right text label, built on BaseBarIndicator.
 * setupViews inflates the layout, binds the indicator image and both labels, sends their clicks to
 * the inherited tabClickListener and registers them in tabViews. The label setters need setupViews
 * to have run first, since until then the label fields are null. selectTab lets the base class
 * handle selection, then resets every tab to 14sp normal text.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.room.R;

/**
 * 礼物库存指示器
 */
public class GiftStockIndicator extends BaseBarIndicator {
    private static final String TAG = BaseBarIndicator.class.getSimpleName();

    private TextView leftTextView;
    private TextView rightTextView;

    public GiftStockIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftStockIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getItemNum() {
        // Fixed at 2 to match the two labels that setupViews adds to tabViews.
        return 2;
    }

    /**
     * A null or empty title is ignored, so the label keeps its current text instead of going
     * blank.
     */
    public void setLeftTitle(String leftTitle) {
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTextView.setText(leftTitle);
        }
    }

    public void setRightTitle(String rightTitle) {
        if (!TextUtils.isEmpty(rightTitle)) {
            rightTextView.setText(rightTitle);
        }
    }

    public void setRightVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    /**
     * Sets both labels to the same size, but selectTab later overwrites it with 14sp on every
     * selection.
     */
    public void setTitleSize(int sp) {
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Stores both colours in inherited fields and paints both labels with the unselected colour
     * here.
     */
    public void setTextColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        leftTextView.setTextColor(unselectedColor);
        rightTextView.setTextColor(unselectedColor);
    }

    /**
     * Scroll progress is ignored; the indicator only changes when a tab is selected.
     */
    @Override
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void setupViews() {
        directionChecker.reset();

        // Inflating with attachToRoot true adds the layout's children directly under this
        // indicator.
        LayoutInflater.from(getContext()).inflate(R.layout.ooo8o0〇O, this, true);
        indicatorView = (ImageView) findViewById(R.id.oOo00);
        leftTextView = findViewById(R.id.OoO8〇8〇O);
        rightTextView = findViewById(R.id.Oo0o08);

        leftTextView.setOnClickListener(tabClickListener);
        rightTextView.setOnClickListener(tabClickListener);

        // The order of adding sets the tab indices: the left label is 0 and the right label is 1.
        tabViews.add(leftTextView);
        tabViews.add(rightTextView);

    }

    @Override
    public void selectTab(int position) {
        super.selectTab(position);
        // After the base selection, every tab is forced to 14sp normal style, so size and weight
        // do not mark the selected tab.
        for (int i = 0; i < tabViews.size(); i++) {
            final TextView textView = tabViews.get(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
