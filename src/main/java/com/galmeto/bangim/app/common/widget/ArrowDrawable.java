/*
 * Draws a solid triangle that fills the drawable's bounds and points in the direction given by
 * gravity, in the paint's colour. The path is rebuilt on every bounds change, and built lazily in
 * draw if bounds never changed. Colour, alpha and colour filter all go to the paint, and the
 * transparent fill drawn first leaves the canvas unchanged.
 */
package com.galmeto.bangim.app.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;

public class ArrowDrawable extends ColorDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Matched exactly against Gravity.TOP, BOTTOM, START and END. Any other value, including LEFT,
     * RIGHT or combined flags, leaves the path empty, so nothing is drawn.
     */
    private final int gravity;
    private final int fillColor;
    private Path path;

    public ArrowDrawable(@ColorInt final int arrowColor, int gravity) {
        this.gravity = gravity;
        this.fillColor = Color.TRANSPARENT;
        paint.setColor(arrowColor);
    }

    /**
     * Coordinates start at (0,0) and use only width and height, not bounds.left or bounds.top. The
     * midpoint uses integer division: a BOTTOM arrow in a 25x10 box runs (0,0) to (12,10) to
     * (25,0) and back.
     */
    private synchronized void buildPath(final Rect bounds) {
        path = new Path();

        switch (gravity) {
            case Gravity.TOP:
                path.moveTo(0, bounds.height());
                path.lineTo(bounds.width() / 2, 0);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
                break;
            case Gravity.BOTTOM:
                path.moveTo(0, 0);
                path.lineTo(bounds.width() / 2, bounds.height());
                path.lineTo(bounds.width(), 0);
                path.lineTo(0, 0);
                break;
            case Gravity.START:
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2);
                path.lineTo(bounds.width(), 0);
                path.lineTo(bounds.width(), bounds.height());
                break;
            case Gravity.END:
                path.moveTo(0, 0);
                path.lineTo(bounds.width(), bounds.height() / 2);
                path.lineTo(0, bounds.height());
                path.lineTo(0, 0);
                break;
        }

        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(fillColor);
        // Covers a draw that happens before any onBoundsChange call.
        if (path == null) {
            buildPath(getBounds());
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        if (paint.getColorFilter() != null) {
            return PixelFormat.TRANSLUCENT;
        }
        // The unsigned shift extracts the alpha byte: 255 reports OPAQUE, 0 reports TRANSPARENT,
        // and anything between reports TRANSLUCENT.
        switch (paint.getColor() >>> 24) {
            case 255:
                return PixelFormat.OPAQUE;
            case 0:
                return PixelFormat.TRANSPARENT;

        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColor(@ColorInt int color) {
        // Sends the colour to the arrow paint instead of ColorDrawable's own colour, so the
        // transparent fill is unaffected.
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
