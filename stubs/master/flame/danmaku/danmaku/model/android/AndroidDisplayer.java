// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model.android;

/** Drawing settings passed to the cache stuffer. */
public class AndroidDisplayer {
    private AndroidDisplayer() {
    }

    public static class DisplayerConfig {
        /** Width of the text stroke in pixels (0 for none). */
        public float strokeWidth;
        /** Vertical space between lines in pixels. */
        public int margin;
    }
}
