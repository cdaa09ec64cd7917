/*
 * Draws a ring track and a progress arc with one stroke paint, switching its colour between the
 * two draw calls. Sizes come from the view's current bounds on each draw. setProgress clamps the
 * value to 0..100 and asks for a redraw with postInvalidate, which can be called from outside the
 * UI thread.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a faint full circle with an arc from the top, clockwise, for the progress
 * (0 to 100).
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * A 2 dp stroke, turned into pixels once in the constructor.
     */
    private final float ringWidth;
    /**
     * Track colour, drawn under the arc. Nothing in this class changes it.
     */
    private int circleColor = 0x33FFFFFF;
    private int circleProgressColor = 0xFFFFD700;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringWidth = 2 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        // Round caps give the arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Colour of the progress arc. */
    public void setCricleProgressColor(int color) {
        circleProgressColor = color;
        invalidate();
    }

    /** @param progress 0 to 100 */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by half the stroke so the ring stays inside the smaller side.
        // Example: a 40 by 40 view with a 4 px stroke gives radius 18.
        float radius = Math.min(cx, cy) - ringWidth / 2;
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setColor(circleProgressColor);
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent.
        // Example: 25 gives 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
