/*
 * Draws a track over the whole view and, on top of it, a fill whose length is the clamped ratio of
 * currentCount to maxCount, both with a corner radius of half the shorter side.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded progress bar that fills from the bottom up (vertical, the default) or from left to
 * right. The filled part is currentCount / maxCount.
 */
public class VerticalProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean vertical = true;
    private float maxCount = 100f;
    private float currentCount;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33000000);
        fillPaint.setColor(0xFFFFC636);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        invalidate();
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The ratio is clamped to 0..1; a maxCount of zero or less draws only the track.
        float ratio = maxCount > 0 ? Math.max(0f, Math.min(1f, currentCount / maxCount)) : 0f;
        if (ratio <= 0) {
            return;
        }
        if (vertical) {
            // The fill never gets shorter than twice the radius, so its rounded ends stay whole:
            // with h 200, w 20 and ratio 0.05 the fill is 20 px tall, not 10.
            rect.top = h - Math.max(2 * radius, h * ratio);
        } else {
            rect.right = Math.max(2 * radius, w * ratio);
        }
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
