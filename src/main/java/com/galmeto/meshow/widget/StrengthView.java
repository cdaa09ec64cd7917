/*
 * Draws one fixed-size rounded bar whose fill color reflects a signal strength level. Colors and
 * sizes are resolved once in the constructor, onMeasure forces the bar's exact size, and
 * setStrength swaps the paint color and asks for a redraw. In the layout editor this setup is
 * skipped, so onDraw and setStrength return early there.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

/**
 * 信号强度条
 */
public class StrengthView extends View {
    private int inactiveColor;
    private int lowColor;
    private int middleColor;
    private int highColor;

    /**
     * Holds only the starting color; later changes go straight into paint.
     */
    private int currentColor;
    //长条宽度
    private int barWidth;
    //长条高度
    private int barHeight;
    //长条圆角半径
    private int cornerRadius;

    private RectF barRect;
    private Paint paint;

    public StrengthView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In edit mode the paint and sizes stay unset, which is why onDraw and setStrength also
        // check isInEditMode.
        if (isInEditMode())
            return;
        initAttributes();
    }

    private void initAttributes() {
        inactiveColor = getResources().getColor(R.color.kk_d8d8d8);
        lowColor = getResources().getColor(R.color.kk_ff6262);
        middleColor = getResources().getColor(R.color.kk_ffb300);
        highColor = getResources().getColor(R.color.kk_ffb300);
        currentColor = inactiveColor;

        barWidth = Util.dpToPx(getContext(), 22);
        barHeight = Util.dpToPx(getContext(), 5);
        cornerRadius = Util.dpToPx(getContext(), 1);

        // The bar is drawn at the view's top-left corner at its fixed size.
        barRect = new RectF(0, 0, barWidth, barHeight);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(currentColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode())
            return;
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super measured: the view is always exactly barWidth by barHeight,
        // which is 22 by 5 dp, whatever the parent's constraints.
        int width = MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
    }

    public void setStrength(byte strength) {
        if (isInEditMode())
            return;

        // Any level other than 0, 1 or 2, including -1, falls back to the inactive grey.
        int targetColor = inactiveColor;
        switch (strength) {
            case 0:
                targetColor = lowColor;
                break;
            case 1:
                targetColor = middleColor;
                break;
            case 2:
                targetColor = highColor;
                break;
        }
        paint.setColor(targetColor);
        // Requests a redraw so that onDraw paints the bar in the new color.
        invalidate();
    }
}
