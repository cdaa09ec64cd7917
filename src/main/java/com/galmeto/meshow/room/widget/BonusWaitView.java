/*
 * Draws a round countdown: a filled circle with a progress arc that grows clockwise from the top,
 * plus a centred 137dp TextView child. startCountdown runs a CountDownTimer that updates
 * sweepAngle every 60 ms and calls invalidate, and onDraw reads sweepAngle to draw the arc. When
 * the timer finishes, the arc is drawn full and, after 700 ms, the listener's onBonusClick("0",
 * 0L) is called. Tapping the centre view makes the same call and stops the timer if it returns
 * true. Taps only work after setListener, because that is where the click handler is attached.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.redpackage.OnBonusListener;

public class BonusWaitView extends RelativeLayout {
    private Paint fillPaint, strokePaint;
    private int radius, fillColor, strokeWidth, strokeColor;
    /**
     * Arc length in degrees, from 0 to 360; at 0 no arc is drawn.
     */
    private float sweepAngle = 0;
    private TextView centerView;
    private OnBonusListener listener;
    private CountDownTimer timer;
    private Context context;

    public BonusWaitView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BonusWaitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // 初始化默认值
        radius = Util.dpToPx2(42);
        // Colours come from resources once, at construction, and are copied into the two paints
        // below.
        fillColor = context.getResources().getColor(R.color.bonus_wait_fill_color);
        strokeColor = context.getResources().getColor(R.color.bonus_wait_progress_color);
        strokeWidth = Util.dpToPx2(5);

        // 填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        // 描边画笔（颜色）
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        // The centre child is fixed at 137dp square and centred by the RelativeLayout rule,
        // whatever size the view itself has.
        centerView = new TextView(context);
        centerView.setBackgroundResource(R.drawable.bonus_wait_center_bg);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.width = Util.dpToPx2(137);
        params.height = Util.dpToPx2(137);
        params.addRule(CENTER_IN_PARENT);
        addView(centerView, params);

        // ViewGroups skip onDraw by default; without this the circle and arc would never be
        // painted.
        setWillNotDraw(false);
    }

    private void onCenterClick(View v) {
          // The boolean from onBonusClick decides whether the countdown stops; false leaves the
          // timer and arc running.
          if (listener.onBonusClick("0", 0L)) {
              if (timer != null) {
                  timer.cancel();
              }
          }
    }

    public void cancelTimer(){
        if(timer != null ){
            timer.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Half of the smaller side is used for both x and y, so the circle is placed at (center,
        // center).
        int center = Math.min(width, height) / 2;

        // 画填充圆
        canvas.drawCircle(center, center, radius, fillPaint);

        // 画描边弧形（半径小于填充圆）
        int inset = radius - Util.dpToPx2(5);
        // The arc's box is 5dp inside the fill radius, the same as strokeWidth. With the 42dp
        // radius, the arc has a 37dp radius and a 74dp square box.
        RectF rectF = new RectF();
        rectF.left = rectF.top = center - inset;
        rectF.right = rectF.bottom = center + inset;
        if (sweepAngle > 0) {
            // A start of -90 degrees is twelve o'clock; a positive sweep runs clockwise.
            canvas.drawArc(rectF, -90, sweepAngle, false, strokePaint);
        }
    }

    public void setListener(OnBonusListener listener) {
        // A null argument is ignored, so the earlier listener and click handler stay.
        if (listener == null) {
            return;
        }
        this.listener = listener;
        if (centerView != null) {
            centerView.setOnClickListener(v -> onCenterClick(v));
        }
    }

    public void startCountdown(final long millisInFuture) {
        setVisibility(View.VISIBLE);
        // Cancelling first keeps two timers from writing sweepAngle at once when startCountdown is
        // called again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(millisInFuture, 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: millisInFuture 10000 and 7500 left gives 2500 / 10000 * 360 = 90
                // degrees.
                sweepAngle = (float) (millisInFuture - millisUntilFinished) / millisInFuture * 360f;
                invalidate();
            }

            @Override
            public void onFinish() {
                Log.logDoTaskMsgIn("BonusWaitView", "onFinish");
                // The last tick can land short of 360, so the ring is set full here.
                sweepAngle = 360f;
                invalidate();
                if (listener != null) {
                    // The full ring stays on screen for 700 ms before the listener is told.
                    postDelayed(() -> notifyTimeout(), 700);
                }

            }

            private void notifyTimeout() {
                // This is the same call a tap makes, but its return value is ignored here.
                listener.onBonusClick("0", 0L);
            }
        }.start();
    }
}
