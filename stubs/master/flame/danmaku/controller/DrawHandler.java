// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    private DrawHandler() {
    }

    /**
     * Events of a danmaku view.
     */
    public interface Callback {
        /** The view is prepared and can be started. */
        void prepared();

        default void updateTimer(DanmakuTimer timer) {
        }

        default void danmakuShown(BaseDanmaku danmaku) {
        }

        /** Every danmaku has been drawn and nothing is left to show. */
        void drawingFinished();
    }
}
