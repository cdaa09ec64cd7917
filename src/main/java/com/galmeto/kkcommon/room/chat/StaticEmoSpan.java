/*
 * Draws a fixed drawable inline in text; its bounds must already be set, because both the width
 * and the vertical metrics come from them.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class StaticEmoSpan extends DynamicDrawableSpan {
    private static final String TAG = StaticEmoSpan.class.getSimpleName();
    private Drawable drawable;

    public StaticEmoSpan(Drawable drawable, int verticalAlignment) {
        super(verticalAlignment);
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Puts the drawable's bottom on the line bottom, raised by the font descent for baseline
        // alignment.
        int transY = (bottom - b.getBounds().bottom);
        if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            transY -=
                    paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {

        Rect rect = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Centres a band half the font height tall on the drawable's midpoint: a 40 px
            // drawable with a 20 px font gives top 15 and bottom 25, so ascent -25 and descent 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // Width is the right edge of the bounds, which equals the drawable width when bounds start
        // at 0.
        return rect.right;
    }
}
