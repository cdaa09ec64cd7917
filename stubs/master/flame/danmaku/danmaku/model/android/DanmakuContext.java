// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** Settings shared by the danmakus of a view: style, speed, line limits and the stuffer. */
public class DanmakuContext {
    /** Style with a stroke around the text; its value is the stroke width. */
    public static final int STYLE_STROKEN = 2;

    /** Creates the danmakus. */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public final AndroidDisplayer.DisplayerConfig displayerConfig = new AndroidDisplayer.DisplayerConfig();
    public boolean duplicateMergingEnabled;
    public int maximumVisibleSize = -1;
    public float scrollSpeedFactor = 1f;
    public final Map<Integer, Integer> maxLines = new HashMap<>();
    public final Map<Integer, Boolean> preventOverlapping = new HashMap<>();
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;

    private DanmakuContext() {
    }

    /** Creates a context with the default settings. */
    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Sets the text style (STYLE_STROKEN with the stroke width). */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        displayerConfig.strokeWidth = style == STYLE_STROKEN && values != null && values.length > 0 ? values[0] : 0;
        return this;
    }

    /** Whether duplicates (same text at the same time) are merged into one. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** Most danmakus on screen at once; 0 or less for no limit. */
    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSize = maxSize;
        return this;
    }

    /** Scroll duration factor: above 1 is slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    /** Most lines per danmaku type. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maxLines.clear();
        if (pairs != null) {
            maxLines.putAll(pairs);
        }
        return this;
    }

    /** Per danmaku type, whether a danmaku waits for a free line instead of overlapping. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping.clear();
        if (pairs != null) {
            preventOverlapping.putAll(pairs);
        }
        return this;
    }

    /** Stuffer that measures and draws the danmakus, and the proxy told about their resources. */
    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        if (stuffer != null) {
            cacheStuffer = stuffer;
        }
        cacheStufferProxy = proxy;
        return this;
    }

    /** Vertical space between lines in pixels. */
    public DanmakuContext setDanmakuMargin(int margin) {
        displayerConfig.margin = margin;
        return this;
    }
}
