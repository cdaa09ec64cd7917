// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls; the
// names follow the renamed ones that the project (and the in-tree IDanmakus) uses.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures and draws danmakus. */
public abstract class BaseCacheStuffer {

    /** Told before a danmaku is drawn and when its resources can be released. */
    public abstract static class Proxy {
        /** Called before the danmaku is measured and drawn for the first time. */
        public abstract void O8〇oO8〇88(BaseDanmaku danmaku, boolean fromWorkerThread);

        /** Called when the danmaku has left the screen and its resources can be released. */
        public abstract void 〇Ooo(BaseDanmaku danmaku);
    }

    /** Sets the danmaku's measured width (O〇o8ooOo〇) and height (O〇〇〇o). */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromCache,
                                     AndroidDisplayer.DisplayerConfig displayerConfig);
}
