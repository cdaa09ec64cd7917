/*
 * Clips the normal ImageView drawing to a rounded rectangle the size of the view. The path is
 * rebuilt from the current width and height on every draw, so a resize needs no extra handling.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cut to a rectangle with round corners (4 dp).
 */
public class MultiShapeView extends ImageView {

    private float roundRadius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public MultiShapeView(Context context) {
        this(context, null);
    }

    public MultiShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp is turned into pixels once, here. Nothing in this class changes it afterwards.
        roundRadius = 4f * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
        // Saving, then restoring to that count, limits the clip to the image drawing. Later
        // drawing on the same canvas is not cut by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
