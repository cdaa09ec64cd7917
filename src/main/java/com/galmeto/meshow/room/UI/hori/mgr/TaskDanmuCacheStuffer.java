/*
 * Draws a task danmaku as a rounded bar whose height is the left icon plus padding above and
 * below. measure sets the size from the text width and fixed icon slots; drawDanmaku fills the
 * background, draws the left icon, centres the text after it and places the right icon against the
 * right edge. measure reserves the right slot whenever the "rbitmap" key exists, while drawDanmaku
 * draws the icon only when the value is non-null. So a key that maps to null leaves an empty slot.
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

/**
 * Draws a rounded bar with a left icon, the text and an optional right icon. tag must hold a Map
 * with "content" (CharSequence), "lbitmap", an optional "rbitmap" and "bgColor" (Integer).
 */
public class TaskDanmuCacheStuffer extends BaseCacheStuffer {
    private int textColor = Color.WHITE;
    /**
     * iconSize also sets the bar height, because paintHeight is iconSize plus padding on both
     * sides.
     */
    private int iconSize = Util.dpToPx2(15f);
    private int padding = Util.dpToPx2(3f);
    private int endPadding = Util.dpToPx2(8f);

    private int rightIconWidth = Util.dpToPx2(30f);
    private int rightIconHeight = Util.dpToPx2(16f);
    private int textSize = Util.dpToPx2(10f);

    private Paint bgPaint;

    public TaskDanmuCacheStuffer() {
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromCache, AndroidDisplayer.DisplayerConfig displayerConfig) {
        Map map = (Map) danmaku.tag;
        // A null tag skips drawing here, but measure reads the tag without a check.
        if (map == null) {
            return;
        }
        CharSequence text = (CharSequence) map.get("content");
        Bitmap lBitmap = (Bitmap) map.get("lbitmap");
        Bitmap rBitmap = (Bitmap) map.get("rbitmap");
        // A missing or null "bgColor" fails when it is unboxed to int.
        int bgColor = (int) map.get("bgColor");

        // 画文本
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        // 画背景
        RectF rectF0 = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
        bgPaint.setColor(bgColor);
        // A radius of paintHeight is more than half the bar height, so the ends are drawn as
        // semicircles.
        canvas.drawRoundRect(rectF0, danmaku.paintHeight, danmaku.paintHeight, bgPaint);

        // 画左侧图标
        float lIconLeft = left + padding;
        float lIconTop = top + padding;
        float lIconRight = lIconLeft + iconSize;
        float lIconBottom = lIconTop + iconSize;

        RectF lIconRect = new RectF(lIconLeft, lIconTop, lIconRight, lIconBottom);
        if (lBitmap != null) {
            canvas.drawBitmap(lBitmap, null, lIconRect, paint);
        }


        // 画主文本，y 方向居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The offset centres the font's top-to-bottom box on the bar's centre. For example, with
        // top -12 and bottom 3 it is 7.5 - 3 = 4.5.
        float centerOffset = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
        float baseline = rectF0.centerY() + centerOffset;
        // The text starts one padding after the left icon, which itself sits one padding from the
        // left and top edges.
        float textLeft = lIconRight + padding;
        canvas.drawText(text, 0, text.length(), textLeft, baseline, paint);

        // 画右文本图标
        if (rBitmap != null) {
            // The right icon sits one padding in from the right edge and is centred vertically.
            // With paintHeight 42 and rightIconHeight 32, its top is 5 px below the bar's top.
            float rIconRight = left + danmaku.paintWidth - padding;
            float rIconLeft = rIconRight - rightIconWidth;
            float rIconTop = top + (danmaku.paintHeight - rightIconHeight) / 2f;
            float rIconBottom = rIconTop + rightIconHeight;
            RectF rIconRect = new RectF(rIconLeft, rIconTop, rIconRight, rIconBottom);
            canvas.drawBitmap(rBitmap, null, rIconRect, paint);
        }

    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        Map map = (Map) danmaku.tag;
        CharSequence text = (CharSequence) map.get("content");
        // Only the key's presence counts here, not whether its value is null.
        boolean hasBtn = map.containsKey("rbitmap");

        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text, 0, text.length());

        // 计算弹幕尺寸
        if (hasBtn) {
            // With padding 6, iconSize 30, a text 100 px wide and rightIconWidth 60, the width is
            // 214. Without the right icon, and with endPadding 16, it is 158.
            danmaku.paintWidth = padding + iconSize + padding + textWidth + padding + rightIconWidth + padding;
        } else {
            danmaku.paintWidth = padding + iconSize + padding + textWidth + endPadding;
        }

        // With padding 6 and iconSize 30, paintHeight is 42.
        danmaku.paintHeight = padding + iconSize + padding;
    }
}
