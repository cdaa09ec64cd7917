/*
 * Clips the image to a rounded rectangle covering the whole view, padding included. Only the
 * corners switched on by setCorners are rounded. The radii and flags are read again on every
 * onDraw, so each setter only needs to invalidate.
 */
package com.galmeto.kkimageview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose chosen corners are rounded: a radius for all of them, or separate x and y
 * radii; {@link #setCorners} picks the corners (top-left, top-right, bottom-right, bottom-left).
 */
public class RoundAngleImageView extends AppCompatImageView {

    private float radiusX;
    private float radiusY;
    /**
     * Flags are indexed clockwise from top-left, the same order Path.addRoundRect expects.
     */
    private final boolean[] corners = {true, true, true, true};
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    public void setRadius(int radius) {
        setRadii(radius, radius);
    }

    public void setRadii(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        corners[0] = topLeft;
        corners[1] = topRight;
        corners[2] = bottomRight;
        corners[3] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // A corner that is switched off gets 0 for both radii and stays square. For example,
            // setCorners(true, true, false, false) with setRadius(10) rounds only the top edge.
            radii[2 * i] = corners[i] ? radiusX : 0;
            radii[2 * i + 1] = corners[i] ? radiusY : 0;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        // The save and restore pair limits the clip to the image drawing done by the superclass.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
