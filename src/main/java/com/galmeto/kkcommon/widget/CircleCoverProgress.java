/*
 * Draws a round image with a darkened pie sector over it, which grows clockwise from 12 o'clock as
 * progress rises. The paints and the drawing rectangle are built in onSizeChanged, so drawing
 * relies on the view having been laid out, and setMax must be called before setCurrent.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Util;

public class CircleCoverProgress extends ImageView {

    private Paint coverPaint;
    private Paint ringPaint;
    private int viewHeight;
    private int viewWidth;
    private int maxValue;
    private RectF ovalRect;
    private int sweepAngle;
    private Paint circlePaint;

    public CircleCoverProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCoverProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circlePaint != null) {
            // With a circle color set, the full circle is filled in that color and a ring-color
            // disc 1dp smaller is drawn on top, leaving a 1dp outer band; otherwise only the
            // ring-color disc is drawn.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, circlePaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - Util.dpToPx2(1.0F), ringPaint);
        } else {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, ringPaint);
        }

        super.onDraw(canvas);

        // The arc is drawn after the image so that it covers it; useCenter true makes it a pie
        // slice, starting at -90 degrees (12 o'clock).
        canvas.drawArc(ovalRect, -90, sweepAngle, true, coverPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        ovalRect = new RectF(0, 0, w, h);

        // A cover color set earlier through setCorverColor is kept; the ring paint is recreated on
        // each size change.
        if (coverPaint == null) {
            coverPaint = new Paint();
            String cover_color = "#80333333";
            coverPaint.setColor(Color.parseColor(cover_color));
        }

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#8670c7"));
        ringPaint.setAntiAlias(true);

    }

    public void setCircleColor(int color) {
        circlePaint = new Paint();
        circlePaint.setColor(color);
        circlePaint.setAntiAlias(true);
        invalidate();
    }

    public void setCorverColor(int color) {
        if (coverPaint == null) {
            coverPaint = new Paint();
        }
        // The new color shows on the next redraw; this method does not invalidate.
        coverPaint.setColor(color);
    }

    public void setCurrent(Float current) {
        // The angle is current/max of a full turn, truncated, e.g. max 200 and current 50 give 90
        // degrees; a redraw happens only when the whole-degree value changes.
        int d = (int) (current * 360 / maxValue);
        if (d != sweepAngle) {
            sweepAngle = d;
            invalidate();
        }

    }

    public void setCurrentPercent(Float current) {
        // Same as setCurrent with a fixed maximum of 100, e.g. 25 gives 90 degrees.
        int d = (int) (current * 360 / 100);
        if (d != sweepAngle) {
            sweepAngle = d;
            invalidate();
        }

    }

    public void setMax(int max) {
        maxValue = max;
    }
}
