// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Draws the danmaku's text (spans included) on one line, with an optional stroke and border. */
public class SpannedCacheStuffer extends BaseCacheStuffer {
    private final TextPaint drawPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpannedCacheStuffer() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    private static CharSequence text(BaseDanmaku danmaku) {
        return danmaku.text == null ? "" : danmaku.text;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        CharSequence text = text(danmaku);
        float width = Layout.getDesiredWidth(text, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = (fm.descent - fm.ascent) + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromCache,
                            AndroidDisplayer.DisplayerConfig displayerConfig) {
        CharSequence text = text(danmaku);
        if (danmaku.textSize > 0) {
            drawPaint.setTextSize(danmaku.textSize);
        }
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, drawPaint)) + 1;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), drawPaint, width).build();
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        float stroke = displayerConfig == null ? 0 : displayerConfig.strokeWidth;
        if (stroke > 0 && danmaku.textShadowColor != 0) {
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(stroke);
            drawPaint.setColor(danmaku.textShadowColor);
            layout.draw(canvas);
        }
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setStrokeWidth(0);
        drawPaint.setColor(danmaku.textColor);
        layout.draw(canvas);
        canvas.restore();
        if (danmaku.borderColor != 0) {
            borderPaint.setColor(danmaku.borderColor);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, borderPaint);
        }
    }
}
