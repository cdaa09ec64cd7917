// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model;

/** The view's playback clock in milliseconds. */
public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long delta = curr - currMillisecond;
        currMillisecond = curr;
        return delta;
    }
}
