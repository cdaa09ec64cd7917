// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls; the
// names follow the renamed ones that the project (and the in-tree IDanmakus) uses.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    private DrawHandler() {
    }

    /**
     * Events of a danmaku view. The project implements updateTimer and danmakuShown under their
     * real names in some places and under renamed ones (〇Ooo, 〇o0〇o0) in others; the real ones
     * forward to the renamed ones, and the view calls the real ones.
     */
    public interface Callback {
        /** The view is prepared and can be started. */
        void 〇O8();

        default void updateTimer(DanmakuTimer timer) {
            〇Ooo(timer);
        }

        default void 〇Ooo(DanmakuTimer timer) {
        }

        default void danmakuShown(BaseDanmaku danmaku) {
            〇o0〇o0(danmaku);
        }

        default void 〇o0〇o0(BaseDanmaku danmaku) {
        }

        /** Every danmaku has been drawn and nothing is left to show. */
        void O8〇oO8〇88();
    }
}
