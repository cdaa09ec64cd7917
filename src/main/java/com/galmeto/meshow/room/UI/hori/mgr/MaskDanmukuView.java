/*
 * Danmaku view that, on Lollipop and later, draws its comments into an offscreen layer and erases
 * part of that layer with a mask bitmap. Comments then show only in the left and right thirds of
 * the view. onMeasure keeps the mask matched to the view size, createMask paints it and onDraw
 * applies it. Until a mask exists, drawing falls back to the plain view.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import master.flame.danmaku.ui.widget.DanmakuView;

public class MaskDanmukuView extends DanmakuView {
    PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Bitmap maskBitmap;

    public MaskDanmukuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskDanmukuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init(){}
    int width,height;
    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && maskBitmap != null) {
            // The offscreen layer lets DST_OUT erase only the comments, not whatever is drawn
            // beneath the view.
            int save = canvas.saveLayer(0, 0, width, height, maskPaint);
            super.onDraw(canvas);
            maskPaint.setXfermode(clearMode);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            // The xfermode must be reset before restoreToCount, because the layer is composited
            // back with this same paint and would otherwise merge in DST_OUT mode.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(save);
        } else super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The mask is rebuilt whenever the measured size changes. A zero width or height makes
        // createBitmap throw, so no mask is built for it.
        if (width > 0 && height > 0 && (maskBitmap == null
                || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height)) {
            maskBitmap = createMask(width, height);
        }
    }

    public Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#00ffffff"));
        // For example, a width of 1000 gives 333, so the clear bands cover 0 to 333 and 666 to
        // 1000 and the opaque middle band covers 333 to 666. Any remainder from the division goes
        // to the right band.
        int leftrecWidth = width/3;
        int rectLeft = 0;
        int rectRight = leftrecWidth;
        // A fully transparent colour drawn in the default SRC_OVER mode leaves these pixels at
        // alpha 0, so DST_OUT keeps the comments there.
        canvas.drawRect(new Rect(rectLeft, 0, rectRight, height), paint);
        rectLeft = leftrecWidth*2;
        rectRight = width;
        canvas.drawRect(new Rect(rectLeft, 0, rectRight, height), paint);
        paint.setColor(Color.parseColor("#ffffff"));
        rectLeft = leftrecWidth;
        rectRight = leftrecWidth*2;
        // The opaque middle band is where DST_OUT removes the comments.
        canvas.drawRect(new Rect(rectLeft, 0, rectRight, height), paint);
        return mask;
    }

}
