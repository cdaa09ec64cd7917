/*
 * Image span that vertically centers its bitmap within the line when drawing and reports line
 * metrics sized to the image.
 */
package com.galmeto.meshow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ImageSpanCenterVert extends ImageSpan {
	private Paint paint;
	private CharSequence text;
	private int textStart;
	private int textEnd;
	private Paint.FontMetricsInt fontMetrics;

	public ImageSpanCenterVert(Activity context, Bitmap b) {
		super(context, b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		// The offset centers the drawable between top and bottom: top 0, bottom 60 and an image
		// bottom of 40 give a 10-pixel shift.
		canvas.translate(x, top + (bottom - top - b.getBounds().bottom) / 2);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {

		this.paint = paint;
		this.text = text;
		this.textStart = start;
		this.textEnd = end;
		this.fontMetrics = fmi;
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		// Makes ascent plus descent equal the image height, shifted up by a quarter of the font
		// height: an image of 40 and a font of 20 give ascent -25 and descent 15.
		if (fmi != null) {
			Paint.FontMetricsInt fm = paint.getFontMetricsInt();
			int fontHeight = fm.bottom - fm.top;
			int drHeight = rect.bottom - rect.top;
			int centerY = drHeight / 2;
			int fontHeightY = fontHeight / 4;
			int halfFHeightY = centerY - fontHeightY;
			fmi.top = -(centerY + fontHeightY);
			fmi.ascent = -(centerY + fontHeightY);
			fmi.bottom = halfFHeightY;
			fmi.descent = halfFHeightY;
		}
		// The span's width is the right edge of the drawable's bounds.
		return rect.right;
	}

}
