package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws itself and its children in grey, for days when the app is shown
 * without colour. Activities that are in grey mode let it replace every inflated FrameLayout.
 */
public class GrayFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();

    public GrayFrameLayout(Context context) {
        this(context, null);
    }

    public GrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        setWillNotDraw(false);
    }

    /**
     * Makes a GrayFrameLayout for an inflated FrameLayout tag; returns null for other tags.
     */
    public static View createGrayFrameLayout(String name, Context context, AttributeSet attrs) {
        if ("FrameLayout".equals(name)) {
            return new GrayFrameLayout(context, attrs);
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(null, paint);
        super.draw(canvas);
        canvas.restore();
    }
}
