/*
 * Measures and draws a banner's page dots from the inherited config and paint. The dot of the
 * current position is selectedWidth wide and the others are normalWidth wide, with indicatorSpace
 * between them. onMeasure sizes the view to that row and onDraw lays the dots left to right in the
 * same order, so the two must change together. With one page or none it keeps the base measurement
 * and draws nothing.
 */
package com.galmeto.kkcommon.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

/**
 * Banner indicator: one round dot per page, where the dot of the current page is drawn as a
 * wider pill (its width is the config's selected width).
 */
public class HallDrawableIndicator extends BaseIndicator {

    private final RectF rect = new RectF();

    public HallDrawableIndicator(Context context) {
        this(context, null);
    }

    public HallDrawableIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HallDrawableIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        // Example: 3 pages, selected width 20, normal width 8 and space 6 give 20 + 2 × (8 + 6) =
        // 48 px.
        int width = config.getSelectedWidth() + (count - 1) * (config.getNormalWidth() + config.getIndicatorSpace());
        int height = Math.max(config.getHeight(), config.getNormalWidth());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float height = getHeight();
        float left = 0;
        for (int i = 0; i < count; i++) {
            boolean selected = i == config.getCurrentPosition();
            float width = selected ? config.getSelectedWidth() : config.getNormalWidth();
            // Each dot is normalWidth tall, cut down to the view height and centred vertically. A
            // corner radius of half that height rounds the ends, so normal dots are circles when
            // the view is at least normalWidth tall, and the selected dot is a pill.
            float dot = Math.min(config.getNormalWidth(), height);
            float top = (height - dot) / 2;
            rect.set(left, top, left + width, top + dot);
            mPaint.setColor(selected ? config.getSelectedColor() : config.getNormalColor());
            canvas.drawRoundRect(rect, dot / 2, dot / 2, mPaint);
            left += width + config.getIndicatorSpace();
        }
    }
}
