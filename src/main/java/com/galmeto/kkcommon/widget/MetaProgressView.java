/*
 * Draws a full-size rounded track and, on top of it, a rounded fill whose width follows the
 * progress. setProgress clamps the value and redraws. onDraw rebuilds both shapes from the view's
 * current size on every draw.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal download progress bar: a rounded track with a rounded filled part.
 */
public class MetaProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /** 0 to 100. */
    private int progress;

    public MetaProgressView(Context context) {
        this(context, null);
    }

    public MetaProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFFFFFF);
    }

    /** @param progress percent, 0 to 100 */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 draws as 100 and -5 draws as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives both shapes fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0) {
            // The fill is width times percent, but never narrower than the height, so even a small
            // value draws a round cap. Example: width 300, height 20 and progress 5 give 15, which
            // is raised to 20.
            rect.right = Math.max(getHeight(), getWidth() * progress / 100f);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
