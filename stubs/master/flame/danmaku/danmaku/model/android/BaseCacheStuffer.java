// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures and draws danmakus. */
public abstract class BaseCacheStuffer {

    /** Told before a danmaku is drawn and when its resources can be released. */
    public abstract static class Proxy {
        /** Called before the danmaku is measured and drawn for the first time. */
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** Called when the danmaku has left the screen and its resources can be released. */
        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets the danmaku's measured width (paintWidth) and height (paintHeight). */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromCache,
                                     AndroidDisplayer.DisplayerConfig displayerConfig);
}
