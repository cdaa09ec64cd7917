/*
 * Image span that draws its drawable vertically centered between the line top and bottom. It
 * reports the same shifted font metrics as APNGStaticEmoSpan so the line makes room for the image.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(android.graphics.Canvas canvas, java.lang.CharSequence text, int start, int end, float x, int top, int y, int bottom, android.graphics.Paint paint) {
        android.graphics.drawable.Drawable b = getDrawable();
        canvas.save();
        // Example: top 0, bottom 60 and a drawable bottom of 40 give transY 10, leaving 10 pixels
        // above and below.
        int transY = top + (bottom - top - b.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is the drawable's right bound, so bounds must be set on the drawable before
        // layout.
        Drawable b = getDrawable();
        Rect rect = b.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            int centerY = drHeight / 2;
            int halfFontHeight = (fontHeight / 4);

            centerY = centerY - halfFontHeight;

            fm.ascent = -(drHeight / 2) - halfFontHeight;
            fm.top = fm.ascent;
            fm.bottom = centerY;
            fm.descent = centerY;
        }
        return rect.right;
    }
}
