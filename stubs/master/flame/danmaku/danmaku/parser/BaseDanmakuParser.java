// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

/** Supplies the danmakus that a view starts with. */
public abstract class BaseDanmakuParser {
    private Danmakus danmakus;

    /** Parses the source into danmakus. */
    protected abstract Danmakus parse();

    /** The parsed danmakus (parsed once, on first use). */
    public final synchronized Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            if (danmakus == null) {
                danmakus = new Danmakus();
            }
        }
        return danmakus;
    }
}
