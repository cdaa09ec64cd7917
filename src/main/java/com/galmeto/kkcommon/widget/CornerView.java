/*
 * An ImageView that clips its drawing to a rectangle with curved corners. onLayout caches the
 * view's size, and onDraw builds a path from it before letting the image draw inside the clip. The
 * corners are quadratic curves with the control point at the rectangle's corner, so they
 * approximate rather than exactly match a circular arc of the given radius.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galmeto.kkcommon.util.Util;

public class CornerView extends AppCompatImageView {

    /**
     * Corner size in pixels, converted from 8.2 dp; setRadius replaces it with a pixel value.
     */
    int radius = Util.dpToPx2(8.2f);
    /**
     * Filled in by onLayout; they stay 0 until the first layout, so no clip is applied before
     * then.
     */
    float width, height;

    public CornerView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public CornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so software
        // rendering is forced there.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Clipping is skipped when the view is smaller than the radius, so the straight edges
        // never get a negative length.
        if (width >= radius && height > radius) {
            // For example, with width 100 and radius 20, the top edge runs from x = 20 to x = 80
            // and then curves down to (100, 20).
            Path path = new Path();
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);
            path.quadTo(width, 0, width, radius);
            path.lineTo(width, height - radius);

            path.quadTo(width, height, width - radius, height);//右下
            path.lineTo(radius, height);
            path.quadTo(0, height, 0, height - radius);
            path.lineTo(0, radius);

            path.quadTo(0, 0, radius, 0);//左上
            canvas.clipPath(path);
        }
        // Drawn after the clip so that the image is confined to the rounded shape.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here because onDraw reads these fields rather than querying the size itself.
        width = (float) getWidth();
        height = (float) getHeight();
    }

    /**
     * Does not redraw, so the new radius appears at the next draw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
