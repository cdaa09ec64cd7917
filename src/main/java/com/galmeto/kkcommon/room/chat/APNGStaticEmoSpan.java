/*
 * Draws a fixed drawable inline in text and reports font metrics that recenter the line around it.
 * getSize returns the drawable's right bound as the span width, so the drawable's bounds must be
 * set before layout.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class APNGStaticEmoSpan extends DynamicDrawableSpan {

    private static final String TAG = StaticEmoSpan.class.getSimpleName();

    private Drawable b;

    public APNGStaticEmoSpan(Drawable b, int verticalAlignment) {
        super(verticalAlignment);
        this.b = b;
    }

    @Override
    public Drawable getDrawable() {
        return b;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Puts the drawable's bottom edge on the line bottom; with alignment 1,
        // DynamicDrawableSpan.ALIGN_BASELINE, it is raised by the font descent.
        int transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == 1)
            transY -= paint.getFontMetricsInt().descent;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable b = getDrawable();
        Rect rect = b.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            int halfFontHeight = (fontHeight / 4);

            centerY = centerY - halfFontHeight;

            // Example: drawable height 40 and font height 32 give halfFontHeight 8, ascent and top
            // -28, and descent and bottom 12, so the drawable's box sits a quarter font height
            // above its center.
            fm.ascent = -(drHeight / 2) - halfFontHeight;
            fm.top = fm.ascent;
            fm.bottom = centerY;
            fm.descent = centerY;
        }
        return rect.right;
    }
}
