/*
 * Shows a three-bar signal strength indicator with a text label. One strength level decides how
 * many bars are colored, plus the label's text and color. The bars and label are inflated once at
 * construction, and the indicator starts in the unknown state.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class StrengthLayout extends FrameLayout {
    private TextView strengthText;
    private StrengthView firstBar;
    private StrengthView secondBar;
    private StrengthView thirdBar;

    public StrengthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrengthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_strength_layout, this, true);
        strengthText = findViewById(R.id.strength_txt);
        firstBar = findViewById(R.id.strength1);
        secondBar = findViewById(R.id.strength2);
        thirdBar = findViewById(R.id.strength3);
        // Starts in the unknown state: all bars grey and no label.
        setStrength((byte) -1);
    }

    /**
     * 设置信号强度: -1 未知, 0 低, 1 中, 2 高
     */
    public void setStrength(byte strength) {
        // Levels fill the bars cumulatively: 0 colors only the first bar, 1 colors the first two
        // and 2 colors all three, each in the level's own color from StrengthView, while uncolored
        // bars get -1. A value outside -1 to 2 matches no case and leaves the current display as
        // it is.
        switch (strength) {
            case -1:
                firstBar.setStrength((byte) -1);
                secondBar.setStrength((byte) -1);
                thirdBar.setStrength((byte) -1);
                // GONE rather than INVISIBLE, so the label takes up no space in the unknown state.
                strengthText.setVisibility(View.GONE);
                break;
            case 0:
                firstBar.setStrength(strength);
                secondBar.setStrength((byte) -1);
                thirdBar.setStrength((byte) -1);
                strengthText.setVisibility(View.VISIBLE);
                strengthText.setText(R.string.kk_low);
                // Only the low level uses this color; the middle and high levels share the same
                // text color.
                strengthText.setTextColor(getResources().getColor(R.color.kk_ff2f2f));
                break;
            case 1:
                firstBar.setStrength(strength);
                secondBar.setStrength(strength);
                thirdBar.setStrength((byte) -1);
                strengthText.setVisibility(View.VISIBLE);
                strengthText.setText(R.string.kk_middle);
                strengthText.setTextColor(getResources().getColor(R.color.kk_ffb300));
                break;
            case 2:
                firstBar.setStrength(strength);
                secondBar.setStrength(strength);
                thirdBar.setStrength(strength);
                strengthText.setVisibility(View.VISIBLE);
                strengthText.setText(R.string.kk_high);
                strengthText.setTextColor(getResources().getColor(R.color.kk_ffb300));
                break;
        }
    }
}
