/*
 * Draws hollow white rings that appear at random points, grow from minRadius to maxRadius and fade
 * out over circleDuration. While the view is attached, spawnRunnable reposts itself every
 * spawnInterval and calls trySpawnCircle, which adds a Circle to the shared list and invalidates.
 * onDraw paints each live Circle from its age and drops the expired ones. It keeps redrawing every
 * 40 ms while the list is non-empty, so frames stop by themselves once every ring has expired.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class WaveCircleView extends View {
    // 用来存放所有产生的圆环实例
    private List<Circle> circles;

    // 绘制圆环的Paint
    private Paint paint;

    // 计算圆环半径的差值器
    private Interpolator interpolator;

    // 最小的圆环半径
    private int minRadius;

    // 最大的圆环半径，为本View宽高的最小值
    private int maxRadius;

    /**
     * Set in onSizeChanged and 0 until the first layout; ring centers are picked from 0 up to
     * these values inclusive.
     */
    private int viewWidth, viewHeight;

    // 是否正在载入圆环
    private boolean running;

    // 圆环生成之后在界面显示的时间
    private long circleDuration;

    // 随机生成圆环消息间隔
    private int spawnInterval;

    // 随机生成的中心点位置
    private int randomX, randomY;

    Random random;

    private Context context;

    public WaveCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        circleDuration = 10000;                                                     // 一个圆从产生到消失的总时间
        spawnInterval = 5000;
        interpolator = new LinearInterpolator();
        minRadius = 1;               // 最小半径默认为1
        circles = new ArrayList<>();
        random = new Random();
        initPaint();                                                                // 绘制图环的画笔

    }

    private int getRandomX() {
        // The +1 makes the right edge reachable and keeps the bound positive when the width is
        // still 0, since nextInt rejects a zero bound.
        randomX = random.nextInt(viewWidth + 1);
        return randomX;
    }

    private int getRandomY() {
        randomY = random.nextInt(viewHeight + 1);
        return randomY;
    }

    public boolean getRunning() {
        return running;
    }

    /**
     * Circle对象存放了每个圆的信息，并计算半径和透明度
     */
    private class Circle {
        private int centerX, centerY;     // 圆心位置
        private long startTime;           // 创建时间

        public Circle(int x, int y) {
            startTime = System.currentTimeMillis();
            this.centerX = x;
            this.centerY = y;
        }
        // 根据当前时时间计算应该显示半径
        public float getRadius() {
            // Age as a fraction of circleDuration; with the linear interpolator, 5000 ms of 10000
            // gives 1 + 0.5 × (200 − 1) = 100.5 for maxRadius 200.
            float radio =  (System.currentTimeMillis() - startTime) * 1.0f / circleDuration;
            return minRadius + interpolator.getInterpolation(radio) * (maxRadius - minRadius);
        }

        // 根据当前时时间计算应该显示透明度
        public int getAlpha() {
            float radio =  (System.currentTimeMillis() - startTime) * 1.0f / circleDuration;
            // Alpha falls from 51 at birth to 0 at circleDuration; halfway gives (int) 25.5 = 25.
            return (int) (51 * (1 - interpolator.getInterpolation(radio)));
        }

        public int getCenterX() {
            return centerX;
        }

        public int getCenterY() {
            return centerY;
        }
    }

    private Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                trySpawnCircle();
                postDelayed(spawnRunnable, spawnInterval);
            }
        }
    };

    private long lastCircleTime;
    private void trySpawnCircle() {
        long now = System.currentTimeMillis();
        // Throttles spawns to one per spawnInterval, so an extra post after a quick detach and
        // reattach cannot add rings faster; lastCircleTime starts at 0, so the first call spawns.
        if (now - lastCircleTime < spawnInterval) {
            return;
        }
        Circle circle = new Circle(getRandomX(), getRandomY());
        circles.add(circle);

        // Starts the draw loop, which onDraw keeps going while rings exist.
        invalidate();
        lastCircleTime = now;
    }

    /**
     * 初始话绘制圆环的画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);  // 空心效果
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(false);           // 不开抗锯齿
        paint.setStrokeWidth(Util.dpToPx(context, 4f));
    }

    /**
     * 绘制圆环
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Circle> iterator = circles.iterator();
        // 遍历保存的圆环list，按照对应的透明度和半径绘制出圆环，
        // 如果当前圆环已经存在的时间超过了设定时间则将其移除
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            // Expired rings are removed only here, so the list shrinks only while drawing.
            if (System.currentTimeMillis() - circle.startTime < circleDuration) {
                paint.setAlpha(circle.getAlpha());
                canvas.drawCircle(circle.getCenterX(), circle.getCenterY(), circle.getRadius(), paint);
            } else {
                iterator.remove();
            }
        }

        // A 40 ms delay is about 25 frames per second; with an empty list no frame is requested
        // until the next spawn invalidates.
        if (circles.size() > 0) {
            postInvalidateDelayed(40);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        maxRadius = Math.min(w, h) ;
    }

    /**
     * Rings spawn while the view is attached. The post runs after the first layout, so the first
     * ring gets the view's size.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        post(spawnRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running flag stops spawnRunnable from reposting and removeCallbacks drops the queued
        // post, so no new rings are added while detached.
        running = false;
        removeCallbacks(spawnRunnable);
    }
}
