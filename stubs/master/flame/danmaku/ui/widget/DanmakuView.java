// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
// Draws scrolling (right-to-left) danmakus on the UI thread, frame by frame: each danmaku enters at
// its start time on a free line (up to the context's line limit), crosses the view in
// 3800 ms x the scroll speed factor, and is dropped when it has left. The context's cache stuffer
// measures and draws each one.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

public class DanmakuView extends View {
    private static final long BASE_DURATION = 3800;

    private final Object lock = new Object();
    private final TextPaint measurePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    /** Danmakus waiting for their start time, ordered by time. */
    private Danmakus pending = new Danmakus();
    /** Danmakus on screen, with the line each one occupies. */
    private final List<BaseDanmaku> active = new ArrayList<>();
    private final List<Integer> activeLines = new ArrayList<>();

    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean drawingCacheEnabled;
    private boolean finishedReported;
    private long lastFrameTime;
    private float lineHeightCache;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Loads the parser's danmakus with the context's settings, then reports prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        context = danmakuContext != null ? danmakuContext : DanmakuContext.create();
        synchronized (lock) {
            pending = new Danmakus();
            active.clear();
            activeLines.clear();
            if (parser != null) {
                final Danmakus source = parser.getDanmakus();
                source.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                    @Override
                    public int accept(BaseDanmaku danmaku) {
                        pending.addItem(danmaku);
                        return 0;
                    }
                });
            }
        }
        timer.update(0);
        prepared = true;
        post(() -> {
            if (prepared && callback != null) {
                callback.prepared();
            }
        });
    }

    /** Enables or disables drawing through a cache (this view always draws directly). */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }

    /** Starts the clock. */
    public void start() {
        if (!prepared) {
            return;
        }
        started = true;
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    /** Whether prepare has run (and release has not). */
    public boolean isPrepared() {
        return prepared;
    }

    /** Whether the view is paused. */
    public boolean isPaused() {
        return paused;
    }

    /** Pauses the clock; danmakus on screen stay where they are. */
    public void pause() {
        paused = true;
    }

    /** Resumes after a pause. */
    public void resume() {
        if (!prepared) {
            return;
        }
        if (!started) {
            start();
            return;
        }
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    /** Hides the danmakus; the clock keeps running. */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** Shows the danmakus again. */
    public void show() {
        setVisibility(VISIBLE);
        postInvalidateOnAnimation();
    }

    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (lock) {
            if (context != null && context.duplicateMergingEnabled && isDuplicate(danmaku)) {
                return;
            }
            pending.addItem(danmaku);
        }
        finishedReported = false;
        postInvalidateOnAnimation();
    }

    private boolean isDuplicate(BaseDanmaku danmaku) {
        for (BaseDanmaku d : active) {
            if (DanmakuUtils.isDuplicate(d, danmaku)) {
                return true;
            }
        }
        return pending.contains(danmaku);
    }

    /** Removes every waiting danmaku, and those on screen too when clearOnScreen is set. */
    public void removeAllDanmakus(boolean clearOnScreen) {
        synchronized (lock) {
            pending.clear();
            if (clearOnScreen) {
                releaseActive();
            }
        }
        invalidate();
    }

    /** Removes the waiting danmakus that were sent live. */
    public void removeAllLiveDanmakus() {
        synchronized (lock) {
            pending.forEachSync(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                @Override
                public int accept(BaseDanmaku danmaku) {
                    return danmaku.isLive ? 2 : 0;
                }
            });
        }
    }

    /** Clears the danmakus on screen. */
    public void clear() {
        synchronized (lock) {
            releaseActive();
        }
        invalidate();
    }

    /** Stops and forgets everything; prepare must run again before the next start. */
    public void release() {
        synchronized (lock) {
            pending.clear();
            releaseActive();
        }
        prepared = false;
        started = false;
        paused = false;
        timer.update(0);
        invalidate();
    }

    private void releaseActive() {
        for (BaseDanmaku d : active) {
            releaseOne(d);
        }
        active.clear();
        activeLines.clear();
    }

    /** Tells the context's proxy that a danmaku's resources can go. */
    private void releaseOne(BaseDanmaku d) {
        d.setShown(false);
        if (context != null && context.cacheStufferProxy != null) {
            context.cacheStufferProxy.releaseResource(d);
        }
    }

    private long duration() {
        float factor = context == null ? 1f : context.scrollSpeedFactor;
        return (long) (BASE_DURATION * (factor > 0 ? factor : 1f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || context == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (started && !paused) {
            timer.update(timer.currMillisecond + (now - lastFrameTime));
        }
        lastFrameTime = now;
        long current = timer.currMillisecond;
        int width = getWidth();
        long duration = duration();
        boolean hasWork;
        synchronized (lock) {
            if (started && !paused) {
                admit(current, width, duration);
            }
            Iterator<BaseDanmaku> it = active.iterator();
            Iterator<Integer> lines = activeLines.iterator();
            while (it.hasNext()) {
                BaseDanmaku d = it.next();
                int line = lines.next();
                float progress = (current - d.getTime()) / (float) duration;
                float left = width - progress * (width + d.paintWidth);
                if (left + d.paintWidth < 0) {
                    it.remove();
                    lines.remove();
                    releaseOne(d);
                    continue;
                }
                float top = line * lineHeightCache;
                d.layout(left, top);
                context.cacheStuffer.drawDanmaku(d, canvas, left, top, false, context.displayerConfig);
                if (!d.isShown()) {
                    d.setShown(true);
                    if (callback != null) {
                        callback.danmakuShown(d);
                    }
                }
            }
            hasWork = !active.isEmpty() || !pending.isEmpty();
        }
        if (callback != null && started) {
            callback.updateTimer(timer);
        }
        if (started && !paused) {
            if (hasWork) {
                finishedReported = false;
                postInvalidateOnAnimation();
            } else if (!finishedReported) {
                finishedReported = true;
                if (callback != null) {
                    callback.drawingFinished();
                }
            }
        }
    }

    /** Moves danmakus whose time has come onto free lines. */
    private void admit(long current, int width, long duration) {
        while (!pending.isEmpty()) {
            BaseDanmaku d = pending.first();
            if (d.getTime() > current) {
                break;
            }
            if (current - d.getTime() > duration) {
                pending.removeItem(d);
                continue;
            }
            if (!d.isMeasured()) {
                if (context.cacheStufferProxy != null) {
                    context.cacheStufferProxy.prepareDrawing(d, false);
                }
                context.cacheStuffer.measure(d, measurePaint, false);
                d.setMeasured(true);
            }
            lineHeightCache = Math.max(lineHeightCache, d.paintHeight + context.displayerConfig.margin);
            int maxVisible = context.maximumVisibleSize;
            boolean full = maxVisible > 0 && active.size() >= maxVisible && d.priority <= 0;
            int line = full ? -1 : freeLine(d, width, duration, current);
            if (line < 0) {
                Boolean prevent = context.preventOverlapping.get(d.getType());
                if (prevent != null && prevent || full) {
                    break;
                }
                line = 0;
            }
            pending.removeItem(d);
            active.add(d);
            activeLines.add(line);
        }
    }

    private int maxLines() {
        int byHeight = lineHeightCache > 0 ? (int) (getHeight() / lineHeightCache) : 1;
        Integer limit = context.maxLines.get(BaseDanmaku.TYPE_SCROLL_RL);
        int lines = Math.max(1, byHeight);
        if (limit != null && limit > 0) {
            lines = Math.min(lines, limit);
        }
        return lines;
    }

    /** First line whose last danmaku has fully entered the view and will not be caught up. */
    private int freeLine(BaseDanmaku d, int width, long duration, long current) {
        int lines = maxLines();
        for (int line = 0; line < lines; line++) {
            BaseDanmaku last = null;
            for (int i = 0; i < active.size(); i++) {
                if (activeLines.get(i) == line) {
                    last = active.get(i);
                }
            }
            if (last == null) {
                return line;
            }
            float lastProgress = (current - last.getTime()) / (float) duration;
            float lastRight = width - lastProgress * (width + last.paintWidth) + last.paintWidth;
            if (lastRight >= width) {
                continue;
            }
            // The new one is faster when wider; it must not reach the old one's tail before that leaves.
            float lastSpeed = (width + last.paintWidth) / (float) duration;
            float newSpeed = (width + d.paintWidth) / (float) duration;
            float timeLeftForLast = lastRight / lastSpeed;
            if (newSpeed <= lastSpeed || width - newSpeed * timeLeftForLast >= 0) {
                return line;
            }
        }
        return -1;
    }
}
