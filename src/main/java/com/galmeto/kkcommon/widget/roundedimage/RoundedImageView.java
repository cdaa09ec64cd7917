/*
 * Clips the image to a rounded rectangle inside the padding and can stroke a border along the same
 * outline. The four radii are kept in corner order and expanded into the eight x/y values that
 * Path.addRoundRect takes. onDraw fills pathRadii and drawBorder reuses it, so the border always
 * follows the outline of the last draw.
 */
package com.galmeto.kkcommon.widget.roundedimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners. Each corner has its own radius in pixels.
 */
public class RoundedImageView extends ImageView {

    /**
     * These indexes select a slot in cornerRadii and follow the clockwise corner order of
     * Path.addRoundRect.
     */
    public static final int CORNER_TOP_LEFT = 0;
    public static final int CORNER_TOP_RIGHT = 1;
    public static final int CORNER_BOTTOM_RIGHT = 2;
    public static final int CORNER_BOTTOM_LEFT = 3;

    /**
     * Each corner has one radius, used as both its x and y radius.
     */
    private final float[] cornerRadii = new float[4];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float[] pathRadii = new float[8];
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The largest of the four corner radii. */
    public float getCornerRadius() {
        // Starting at 0 means the result is 0 when every radius is 0 or negative, which onDraw
        // treats as no rounding.
        float max = 0;
        for (float r : cornerRadii) {
            max = Math.max(max, r);
        }
        return max;
    }

    /** Sets all four corners to {@code radius} pixels. */
    public void setCornerRadius(float radius) {
        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = radius;
        }
        invalidate();
    }

    /** Sets one corner ({@link #CORNER_TOP_LEFT} ... {@link #CORNER_BOTTOM_LEFT}) to {@code radius} pixels. */
    public void setCornerRadius(int corner, int radius) {
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException. The view is redrawn only
        // when the value actually changes.
        if (cornerRadii[corner] != radius) {
            cornerRadii[corner] = radius;
            invalidate();
        }
    }

    /** Colour of the border drawn along the rounded outline. */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Width of the border in pixels; 0 draws no border. */
    public void setBorderWidth(int width) {
        borderWidth = Math.max(0, width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCornerRadius() <= 0) {
            super.onDraw(canvas);
            // Zeroed radii make the border square, matching the unclipped image.
            for (int i = 0; i < pathRadii.length; i++) {
                pathRadii[i] = 0;
            }
            drawBorder(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        for (int i = 0; i < 4; i++) {
            // Each corner radius fills its x and y slot: corner i writes pathRadii[2i] and
            // pathRadii[2i+1].
            pathRadii[i * 2] = cornerRadii[i];
            pathRadii[i * 2 + 1] = cornerRadii[i];
        }
        clipPath.reset();
        clipPath.addRoundRect(bounds, pathRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring the canvas before drawing the border keeps the stroke from being cut by the
        // clip.
        canvas.restoreToCount(save);
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        // The outline is inset by half the stroke so the whole stroke stays inside the padding.
        // With a width of 4, the outline moves 2 px in on each side.
        float half = borderWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        clipPath.reset();
        clipPath.addRoundRect(bounds, pathRadii, Path.Direction.CW);
        canvas.drawPath(clipPath, borderPaint);
    }
}
