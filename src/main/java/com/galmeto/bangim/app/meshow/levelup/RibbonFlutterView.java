/*
 * Animates a burst of falling, spinning, swaying coloured rectangles. start sizes the burst from
 * its type and posts the build to the next frame. startWave seeds random ribbons into the shared
 * list and runs a linear ValueAnimator whose updates call onFrame, which moves each ribbon by the
 * time since the previous frame and redraws it through onDraw. stop, also run on detach, cancels
 * the animator, empties the list and bumps generation so that a pending build does nothing.
 */
package com.galmeto.bangim.app.meshow.levelup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Ribbons fluttering down over the level-up dialog. start(type) drops one wave of ribbons, more of
 * them for a higher type (0 light, 1 medium, 2 heavy); stop() ends the animation and clears the
 * view.
 */
public class RibbonFlutterView extends View {

    private static final int[] COLORS = {0xFFFF5A5F, 0xFFFFC93C, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8};
    private static final long DURATION = 4000L;

    private final List<Ribbon> ribbons = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private ValueAnimator animator;
    private long lastPlayTime;
    /** Bumped by every start and stop, so a wave posted before a stop never begins. */
    private int generation;

    private static class Ribbon {
        float x;
        float y;
        float width;
        float height;
        float speed;
        float angle;
        float spin;
        float swayPhase;
        int color;
    }

    public RibbonFlutterView(Context context) {
        super(context);
    }

    public RibbonFlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RibbonFlutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(int type) {
        stop();
        // Type 0 gives 20 ribbons, 1 gives 35 and 2 gives 50; a negative type counts as 0.
        final int count = 20 + 15 * Math.max(0, type);
        final int startGeneration = ++generation;
        // Sizes are only known once laid out, so the wave is built on the next frame.
        post(() -> {
            if (startGeneration == generation) {
                startWave(count);
            }
        });
    }

    public void stop() {
        generation++;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        ribbons.clear();
        invalidate();
    }

    private void startWave(int count) {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no area to fill, so the wave is dropped and not retried.
        if (width <= 0 || height <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        ribbons.clear();
        for (int i = 0; i < count; i++) {
            Ribbon ribbon = new Ribbon();
            ribbon.x = random.nextFloat() * width;
            // Spread above the top edge so the ribbons enter one after another.
            ribbon.y = -random.nextFloat() * height;
            // Between 4 and 7 dp wide and between 10 and 17 dp tall.
            ribbon.width = (4 + random.nextInt(4)) * density;
            ribbon.height = (10 + random.nextInt(8)) * density;
            // Pixels per millisecond, so a ribbon crosses the view in about 1.5 to 3 seconds.
            ribbon.speed = height / (1500f + random.nextInt(1500));
            ribbon.angle = random.nextInt(360);
            // Degrees per millisecond, between -0.2 and 0.2.
            ribbon.spin = (random.nextFloat() - 0.5f) * 0.4f;
            ribbon.swayPhase = random.nextFloat() * 6.28f;
            ribbon.color = COLORS[random.nextInt(COLORS.length)];
            ribbons.add(ribbon);
        }
        // Reset so that the first frame's delta is measured from the animator's start.
        lastPlayTime = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        // 6 seconds: a ribbon starting a full height above the top at the slowest speed,
        // height/2999 px per ms, needs about this long to fall the 2 × height down to the bottom
        // edge.
        animator.setDuration(DURATION + 2000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onFrame);
        animator.start();
    }

    private void onFrame(ValueAnimator animation) {
        long playTime = animation.getCurrentPlayTime();
        // Clamped so that a play time going back never moves the ribbons upward.
        long delta = Math.max(0, playTime - lastPlayTime);
        lastPlayTime = playTime;
        float density = getResources().getDisplayMetrics().density;
        for (Ribbon ribbon : ribbons) {
            ribbon.y += ribbon.speed * delta;
            ribbon.angle += ribbon.spin * delta;
            // At 0.004 radians per ms, one sway cycle takes about 1.57 seconds.
            ribbon.swayPhase += 0.004f * delta;
            ribbon.x += (float) Math.sin(ribbon.swayPhase) * 0.6f * density;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (Ribbon ribbon : ribbons) {
            // Ribbons above the top or past the bottom are not drawn, but they stay in the list
            // until the next start or stop.
            if (ribbon.y < -ribbon.height || ribbon.y > height + ribbon.height) {
                continue;
            }
            paint.setColor(ribbon.color);
            canvas.save();
            canvas.translate(ribbon.x, ribbon.y);
            // The turn is about the ribbon's centre, because the origin was moved there and the
            // rectangle is drawn centred on it.
            canvas.rotate(ribbon.angle);
            canvas.drawRect(-ribbon.width / 2, -ribbon.height / 2, ribbon.width / 2, ribbon.height / 2, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
