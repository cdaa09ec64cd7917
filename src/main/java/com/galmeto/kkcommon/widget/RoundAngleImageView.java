/*
 * Clips the ImageView drawing to a rectangle with rounded corners. The clip path is rebuilt from
 * the current size on every draw, and the canvas is restored afterwards so only the image drawing
 * is clipped.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose four corners are cut round (5 dp by default).
 */
public class RoundAngleImageView extends ImageView {

    private static final float DEFAULT_ROUND_DP = 5f;

    /**
     * Separate x and y corner radii are passed to addRoundRect. Both start at 5 dp, and nothing in
     * this class changes them.
     */
    private float roundWidth;
    private float roundHeight;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Converted to pixels once. Example: 5 dp at density 3 gives 15 px.
        roundWidth = DEFAULT_ROUND_DP * density;
        roundHeight = DEFAULT_ROUND_DP * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, roundWidth, roundHeight, Path.Direction.CW);
        // restoreToCount with the saved count removes exactly this clip and nothing more.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
