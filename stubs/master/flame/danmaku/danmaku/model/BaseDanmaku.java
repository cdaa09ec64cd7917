// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model;

/** One comment: its text and look, when it starts, and where it was last laid out. */
public class BaseDanmaku {
    /** Scrolling from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    /** Text. */
    public CharSequence text;
    /** Text colour. */
    public int textColor;
    /** Text shadow (stroke) colour. */
    public int textShadowColor;
    /** Border colour; 0 draws no border. */
    public int borderColor;
    /** Text size in pixels. */
    public float textSize;
    /** Padding around the text in pixels. */
    public int padding;
    /** Priority; a danmaku with priority above 0 is shown even when the screen is full. */
    public byte priority;
    /** Whether the danmaku was sent live (as opposed to loaded from a parser). */
    public boolean isLive;
    /** Free slot for the project's own data. */
    public Object tag;
    /** Measured width, set by the cache stuffer's measure. */
    public float paintWidth;
    /** Measured height, set by the cache stuffer's measure. */
    public float paintHeight;

    private final int type;
    private long time;
    private float left;
    private float top = -1;
    private boolean measured;
    private boolean shown;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    /** Sets the start time in milliseconds of the view's timeline. */
    public void setTime(long time) {
        this.time = time;
    }

    /** Top edge of the danmaku as last laid out (-1 before it is shown). */
    public float getTop() {
        return top;
    }


    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public boolean isMeasured() {
        return measured;
    }

    public void setMeasured(boolean measured) {
        this.measured = measured;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
