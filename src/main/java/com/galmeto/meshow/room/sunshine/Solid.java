/*
 * View that paints the part of a circle, inscribed in its bounds, that lies below a horizontal
 * chord, showing a fill level. setPaint supplies the paint and must run before the first draw.
 * setProgressValue stores the level as a fraction and posts a message that invalidates the view.
 * onDraw turns the fraction into arc angles.
 */
package com.galmeto.meshow.room.sunshine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.Log;

import java.lang.ref.WeakReference;

/**
 * 纯色部分View
 */

class Solid extends View{

    /**
     * Holds the view weakly so pending messages don't keep it alive. It uses the constructing
     * thread's looper, so invalidate runs there.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Solid> solidRef;

        public MyHandler(Solid solid) {
            solidRef = new WeakReference<Solid>(solid);
        }

        @Override
        public void dispatchMessage(Message msg) {
            Solid solid = solidRef.get();

            if (solid == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    solid.invalidate();
                    break;

                default:
                    break;
            }
        }
    }


    private MyHandler handler;


    private RectF arcRect;

    private float progress;
    private int viewWidth;
    private int viewHeight;

    private Paint paint;

    public Solid(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Solid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(p);
        progress = 0;
        handler = new MyHandler(this);

    }



    public void setPaint(Paint paint) {
        this.paint = paint;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(handler != null){
            handler.removeMessages(0);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.logDoTaskMsgIn("onDraw", "Solid onDraw");
        viewWidth = getWidth();
        viewHeight = getHeight();

        // From 0.95 upward, the whole circle is drawn.
        if (progress >= 0.95) {
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
            return;
        }

        // angle is the chord's offset from the centre line in degrees, taken from the asin of that
        // offset over the radius. Example: width 200 and progress 0.25 give asin(50/100) = 30, so
        // the arc starts at 30 and sweeps 120, with the chord 50 px above the bottom.
        float angle = (float) (Math.asin(Math.abs(viewWidth * progress - viewWidth / 2) / (viewWidth / 2)) * 180 / Math.PI);
        float startAngle;
        float sweepAngle;
        // Above one half, the arc starts above the right horizontal and sweeps past 180 degrees,
        // wrapping the whole lower half.
        if (progress > 0.5F) {
            startAngle = 360 - angle; // 起始角度
            sweepAngle = 180 + angle * 2; // 扫过角度
        } else {
            startAngle = angle; // 起始角度
            sweepAngle = 180 - 2 * angle; // 扫过角度
        }

         arcRect = new RectF(0, 0, viewWidth, viewHeight);

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);


    }
    /**
     * A value of 40 becomes 0.4, and negative values become 0.
     */
    public void setProgressValue(float value) {

        if (value < 0) {

            progress = 0;
        } else if (value > 100) {
            progress = 100;
        } else {

            progress = value / 100;
        }

        handler.sendEmptyMessage(0);
    }

}
