/*
 * Draws an animated check mark inside a fixed 15 dp square as two line segments, first from a
 * start point down to a middle point and then up to an end point. A TickTask on the Timer thread
 * raises progress by one pixel per run and calls updatePoint, which moves the current tip and
 * requests a redraw through postInvalidate. onDraw then draws the segments reached so far. When
 * the tip reaches the end point, the timer is cancelled, the TickEndListener is notified, and the
 * next onDraw resets the state.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘制对勾标签的view
 */
public class TickView extends View {
    private final static String tag = TickView.class.getSimpleName();
    private float[] startPoint;
    private float[] midPoint;
    private float[] endPoint;
    private boolean active = false;
    private boolean finished = false;

    private float[] currentPoint;
    private boolean inFirstSegment = true;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    Timer timer;
    float progress;
    private float slope;
    private float intercept;

    public interface TickEndListener {
        void onEnd();
    }

    private TickEndListener endListener;

    public TickView(Context context, AttributeSet set) {
        super(context, set);
        startPoint = new float[]{0f, 0f};
        midPoint = new float[2];
        endPoint = new float[2];
        currentPoint = new float[2];

        initialize();
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        startPoint = new float[]{0f, 0f};
        midPoint = new float[2];
        endPoint = new float[2];
        currentPoint = new float[2];

        initialize();
    }

    private void initialize() {
        viewWidth = (int) dp(15);
        viewHeight = (int) dp(15);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.tick_line_color));
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        reset();

        // 第二段线段的斜率和截距
        slope = (endPoint[1] - midPoint[1]) / (endPoint[0] - midPoint[0]);
        intercept = midPoint[1] - slope * midPoint[0];
        Log.logDoTaskMsgIn(tag, "k ==> " + slope + ", b ==> " + intercept);
    }

     private void reset() {
        active = false;
        finished = false;
        inFirstSegment = true;
        progress = 0;

        startPoint[0] = 0;
        startPoint[1] = dp(5);

        midPoint[0] = dp(3);
        midPoint[1] = dp(10);

        endPoint[0] = dp(13);
        endPoint[1] = dp(3);
    }

    final void updatePoint(float progress) {
        active = true;
        if (inFirstSegment) {
            currentPoint[0] = progress;
            // Progress is used directly as the x in pixels. Since the start x is 0, the first
            // segment's slope is (mid y - start y) / mid x. With density 2, start (0,10) and mid
            // (6,20), progress 6 gives y 20, which switches to the second segment and snaps the
            // tip onto the middle point.
            currentPoint[1] = (midPoint[1] - startPoint[1]) / (midPoint[0]) * progress + startPoint[1];
            if (currentPoint[1] >= midPoint[1] || progress >= midPoint[0]) {
                inFirstSegment = false;
                currentPoint[0] = midPoint[0];
                currentPoint[1] = midPoint[1];
            }
        } else {
            currentPoint[0] = progress;
            currentPoint[1] = slope * progress + intercept;
            // With the density-2 values, progress 26 gives y = 24.2 - 18.2 = 6, which reaches the
            // end y and finishes the tick.
            if (currentPoint[1] <= endPoint[1] || progress > endPoint[0]) {
                currentPoint[0] = endPoint[0];
                currentPoint[1] = endPoint[1];
                timer.cancel();
                finished = true;
                if (endListener != null)
                    endListener.onEnd();
                Log.logDoTaskMsgIn(tag, "Stop tick!!!");
            }
        }
        postInvalidate();
    }

    private float dp(float size) {
        return getResources().getDisplayMetrics().density * size;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (active) {
            if (inFirstSegment) {
                canvas.drawLine(startPoint[0], startPoint[1], currentPoint[0], currentPoint[1], paint);
            } else {
                canvas.drawLine(startPoint[0], startPoint[1], midPoint[0], midPoint[1], paint);
                canvas.drawLine(midPoint[0], midPoint[1], currentPoint[0], currentPoint[1], paint);
            }

            if (finished) {
                // The reset happens only after the final frame is drawn, so the full tick stays
                // visible until the next redraw; after that, active is false and nothing is drawn.
                reset();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always a 15 dp square, whatever specs the parent passes.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setTickEndListener(TickEndListener listener) {
        endListener = listener;
    }

    static class TickTask extends TimerTask {
        TickView owner;

        @Override
        public void run() {
            // Runs on the Timer thread, so owner must be set before the task is scheduled.
            owner.progress++;

            owner.updatePoint(owner.progress);
        }
    }
}
