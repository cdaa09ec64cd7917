/*
 * Draws a money danmaku as a translucent pill with a square avatar at the left and one line of
 * text after it. measure sizes the item from the text width plus the avatar slot, the gap and the
 * end padding. drawDanmaku then draws inside those bounds: a filled background, a border inset by
 * 2 px, the avatar and the vertically centred text. Both methods read the same Map from
 * danmaku.tag, so the tag must be set before the item is measured. The background and border
 * paints are shared fields whose color and alpha are set again on every draw.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.galmeto.kkcommon.util.Util;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

public class MoneyDanmuCacheStuffer extends BaseCacheStuffer {
    private int textColor = Color.WHITE;
    /**
     * height is both the bar height and the width of the avatar slot: measure adds it to the
     * width, and draw uses paintHeight as the avatar's side.
     */
    private int height = Util.dpToPx2(24f);
    private int gap = Util.dpToPx2(5f);
    private int padding = Util.dpToPx2(15f);

    private int textSize = Util.dpToPx2(14f);

    private Paint outlinePaint;

    private Paint bgPaint;
    private Paint borderPaint;

    public MoneyDanmuCacheStuffer() {
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Color 0 is fully transparent, so the rectangle drawn with this paint leaves no visible
        // mark.
        outlinePaint.setColor(0);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        // The alpha set here does not survive setColor in drawDanmaku, which is why the alpha is
        // set again there.
        bgPaint.setAlpha(178);
        bgPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Util.dpToPx2(1f));
        borderPaint.setAlpha(155);
        borderPaint.setAntiAlias(true);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromCache, AndroidDisplayer.DisplayerConfig displayerConfig) {
        // tag must hold a Map with "content" (String), "bitmap" (Bitmap, may be null), and
        // "bgColor" and "fColor" as Integer. A missing color fails when it is unboxed to int.
        Map openTaskDanmus = (Map) danmaku.tag;
        String text = (String) openTaskDanmus.get("content");
        Bitmap rBitmap = (Bitmap) openTaskDanmus.get("bitmap");
        int bgColor = (int) openTaskDanmus.get("bgColor");
        int fColor = (int) openTaskDanmus.get("fColor");


        // 画文本
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);


        RectF rect = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
        canvas.drawRect(rect, outlinePaint);

//        background
        RectF rectF1 = new RectF(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2);
        // setColor replaces the alpha with the color's own; colors parsed from "#rrggbb" are
        // opaque, so alpha 178 (about 70%) and 155 must be applied after it.
        bgPaint.setColor(bgColor);
        bgPaint.setAlpha(178);
        borderPaint.setColor(fColor);
        borderPaint.setAlpha(155);
        // A corner radius of paintHeight is more than half the height, so the radius is clamped
        // and the ends come out as semicircles.
        canvas.drawRoundRect(rect, danmaku.paintHeight, danmaku.paintHeight, bgPaint);
        canvas.drawRoundRect(rectF1, danmaku.paintHeight, danmaku.paintHeight, borderPaint);

        // 画头像
        float imageRight = left + danmaku.paintHeight;
        float imageLeft = left;
        float imageTop = top;
        float imageBottom = top + danmaku.paintHeight;

        // The avatar is a square of side paintHeight at the left end, which is why the text starts at
        // paintHeight + gap.
        RectF imgRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
        if (rBitmap != null) {
            // A null source rectangle scales the whole bitmap into the square.
            canvas.drawBitmap(rBitmap, null, imgRect, paint);
        }


        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The offset moves the baseline so the font's top-to-bottom box is centred on centerY. For
        // example, with top -15 and bottom 4 it is 19/2 - 4 = 5.5, so the box spans centre - 9.5
        // to centre + 9.5.
        float centerOffset = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
        float baseline = rectF1.centerY() + centerOffset;
        canvas.drawText(text, left + danmaku.paintHeight + gap, baseline, paint);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        Map openTaskDanmus = (Map) danmaku.tag;
        String text = (String) openTaskDanmus.get("content");

        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);

        // 头像尺寸
        danmaku.paintWidth = textWidth + height + gap + padding;
        danmaku.paintHeight = height;
    }
}
