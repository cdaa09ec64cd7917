/*
 * Draws a single dashed line through the middle of the view, horizontal when the orientation
 * attribute is 0 and vertical otherwise. Dash length, gap, stroke width and color come from XML
 * attributes, read once in the constructor into one Paint.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;

public class DividerView extends View {

    private int orientation;
    private Paint paint;

    public DividerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int dashWidth, dashSpace, strokeWidth, color;
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.O0〇8, 0, 0);
        try {
            // The defaults are in pixels: 5 for the dash, 5 for the gap and 3 for the stroke, with
            // black as the color.
            dashWidth = styledAttributes.getDimensionPixelSize(R.styleable.O0〇8_〇oO〇0o0O, 5);
            dashSpace = styledAttributes.getDimensionPixelSize(R.styleable.O0〇8_〇0〇〇0ooo, 5);
            strokeWidth = styledAttributes.getDimensionPixelSize(R.styleable.O0〇8_〇00Oo〇, 3);
            color = styledAttributes.getColor(R.styleable.O0〇8_OO0OoO08O, Color.BLACK);
            orientation = styledAttributes.getInt(R.styleable.O0〇8_ooO0808, 0);
        } finally {
            // finally recycles the array even if reading an attribute throws.
            styledAttributes.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // The intervals alternate on and off lengths starting at phase 0, for example a 5 px dash
        // then a 5 px gap.
        DashPathEffect effect = new DashPathEffect(new float[]{dashWidth, dashSpace}, 0);
        paint.setPathEffect(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (orientation == 0) {
            // Centred on the height: a view 10 px tall draws its line at y = 5.
            float y = getHeight() * 0.5f;
            canvas.drawLine(0, y, getWidth(), y, paint);
        } else {
            float x = getWidth() * 0.5f;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
