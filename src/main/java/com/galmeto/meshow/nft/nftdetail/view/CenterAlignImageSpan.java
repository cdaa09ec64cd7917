/*
 * Draws an ImageSpan's drawable centred on the vertical middle of the surrounding text line
 * instead of on its baseline, and widens the span by its side margins.
 */
package com.galmeto.meshow.nft.nftdetail.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 居中视图span, 正常 ImageSpan 内部文字是底部对齐
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The text's middle is the baseline plus half of ascent plus descent, and half the
        // drawable's height is subtracted from it; with y 100, ascent -30, descent 10 and a 40 px
        // high drawable, the middle is 90 and the drawable's top lands at 70.
        int transY = (y + fm.descent + y + fm.ascent) / 2 -  (b.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x + leftMargin, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Both margins start at 0 and are only read here: leftMargin moves the drawing right, and both
     * are added to the width.
     */
    private int leftMargin = 0;
    private int rightMargin = 0;

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width from getSize reserves the margins, so the drawing at x plus leftMargin keeps
        // rightMargin free after the image.
        return leftMargin + super.getSize(paint, text, start, end, fm) + rightMargin;
    }
}
