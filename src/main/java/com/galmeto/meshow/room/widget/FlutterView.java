/*
 * Shows a burst of falling icons. start reuses images cached under flutter.ids, or downloads them
 * with Glide and waits for the last URL's callback. One image is then picked for the run. A pool
 * thread posts 15 icon launches to the UI thread, 200 ms apart. Each icon is an ImageView moved
 * along a random cubic Bezier path from above the top edge to the measured bottom, and is removed
 * when its animator ends. The running flag blocks overlapping runs; it is cleared when icon index
 * 14 ends or when no image could be chosen.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.Flutter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FlutterView extends FrameLayout {

    private Random random = new Random();
    /**
     * Maps a Flutter's ids string to its loaded images. The list is stored before any download
     * finishes, so a later start reuses whatever has arrived instead of downloading again.
     */
    private Map<String, List<Drawable>> drawableCache;
    /**
     * Set by start; while true, further start calls are ignored.
     */
    private boolean running;
    /**
     * Image shown by every icon of the current run.
     */
    public Drawable currentDrawable;
    private ProduceRunnable produceRunnable;
    /**
     * Height from the last measure spec; icons end their path at this y, and it bounds the random
     * control points.
     */
    private int measuredHeight;
    /**
     * One instance shared by all icons: icon-sized, with a negative top margin so an icon sits
     * above the top edge until its first animation update moves it.
     */
    private FrameLayout.LayoutParams layoutParams;
    private int itemWidth;
    private int itemHeight;
    /**
     * Animators still running; each removes itself when it ends, and all are cancelled on detach.
     */
    private List<Animator> animators;
    private int viewWidth;
    /**
     * Picks an image and starts production; the last URL's callback runs it once and then clears
     * it.
     */
    private After pendingAction;
    public final static int BASE_ICON_SIZE = Util.dpToPx2(30);
    public final static int ICON_SIZE = BASE_ICON_SIZE;
    private IEndListener endListener;

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 计算随机坐标点
     *
     * @param upLimit
     */
    private PointF randomPoint(int upLimit) {
        // x is uniform in [0, viewWidth - 200) and y in [0, measuredHeight - 200) divided by
        // upLimit. For example, height 1000 gives yBound 800, so upLimit 2 yields y in 0..399. A
        // bound of 0 or less leaves that coordinate at 0, since nextInt needs a positive bound.
        PointF point = new PointF();
        int xBound = viewWidth - 200;
        int yBound = measuredHeight - 200;
        if (xBound > 0) {
            point.x = random.nextInt(xBound);
        }
        if (yBound > 0) {
            point.y = random.nextInt(yBound) / upLimit;
        }
        return point;
    }

    /**
     * 加载所有flutter，遍历加载
     */
    private void loadDrawables(final Flutter flutter) {
        if (flutter == null) {
            return;
        }
        List<String> tags = flutter.tags;
        if (tags != null && tags.size() > 0) {
            final List<Drawable> drawables = new ArrayList<>();
            // Cached before any download finishes; every callback adds into this same list.
            drawableCache.put(flutter.ids, drawables);

            pendingAction = new After() {
                @Override
                public void execute() {
                    FlutterView.this.setRandomDrawable(drawables);
                    startProducing(flutter.type);
                }
            };

            for (int i = 0; i < flutter.tags.size(); i++) {
                String imgUrl = flutter.tags.get(i);
                // Production starts only from the success or failure callback of the last URL.
                // Images that load after it are added to the list but trigger nothing.
                final boolean isLast = i == flutter.tags.size() - 1;
                // Bitmaps are requested at icon size, and callbacks arrive asynchronously in any
                // order.
                Glide.with(getContext()).asBitmap().load(imgUrl).into(new CustomTarget<Bitmap>(
                        BASE_ICON_SIZE, ICON_SIZE) {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (isLast && pendingAction != null) {
                            pendingAction.execute();
                            pendingAction = null;
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.logDoTaskMsgIn("FlutterView", "加载成功了");
                        if (resource != null) {
                            // Built with the view's resources so the drawable takes the screen
                            // density.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                            drawables.add(bitmapDrawable);
                        }
                        if (isLast && pendingAction != null) {
                            pendingAction.execute();
                            pendingAction = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Called from the constructor, so the cache, animator list and shared layout exist before
     * start.
     */
    private void init() {
        drawableCache = new HashMap<>();

        itemHeight = BASE_ICON_SIZE;
        itemWidth = ICON_SIZE;

        layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.topMargin = -itemHeight;
        animators = new ArrayList<>();
    }

    /**
     * 创建贝塞尔变易器，图片动画
     */
    private ValueAnimator createBezierAnimator(View view, int speed) {
        // The first control point takes y from the upper half of the range (upLimit 2) and the
        // second from the full range, so each path bends differently.
        BezierEvaluator evaluator = new BezierEvaluator(
                randomPoint(2), randomPoint(1));
        // Start and end x are random across the current width, or across 50dp before layout gives
        // a width.
        int startX = random.nextInt(getWidth() > 0 ? getWidth() : Util.dpToPx2(50));
        int endX = random.nextInt(getWidth() > 0 ? getWidth() : Util.dpToPx2(50));
        ValueAnimator animator = ValueAnimator.ofObject(
                evaluator, new PointF(startX, -itemHeight),
                new PointF(endX, measuredHeight));
        animator.addUpdateListener(new BezierListener(view));
        animator.setTarget(view);
        // speed is in seconds: a type of 3 gives 3000 ms, and zero or less falls back to 4000 ms.
        if(speed > 0){
            animator.setDuration(speed*1000);
        }else{
            animator.setDuration(4000);
        }
        return animator;
    }

    /**
     * 一个图标动画
     *
     * @param index
     */
    private void startFlutter(int index, int speed) {
        // Each icon gets its own view, added before its animator starts so the update listener
        // moves an attached child.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(currentDrawable);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);

        ValueAnimator animator = createBezierAnimator(imageView, speed);
        animator.addListener(new AnimEndListener(imageView, index));
        animators.add(animator);
        animator.start();

    }

    /**
     * 动画控制器
     *
     * @param speed
     */
    private void startProducing(int speed) {
        // With no drawable chosen, as with an empty list, nothing is produced and running is
        // cleared, so a later start can run.
        if (currentDrawable != null) {
            // 15 icons per run; AnimEndListener treats index 14 as the last, so these two numbers
            // must change together.
            produceRunnable = new ProduceRunnable(15, speed);
            KKThreadPool.getInstance().execute(produceRunnable);
        } else {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Cached images are used at once; otherwise they are downloaded and production starts from the
     * last download's callback. flutter.type is passed on as the animation duration in seconds.
     */
    public void start(Flutter flutter) {
        if (!running) {
            if (flutter != null) {
                running = true;
                // A cached key whose list is null is downloaded again.
                if(drawableCache.containsKey(flutter.ids)){
                    List<Drawable> drawables = drawableCache.get(flutter.ids);
                    if(drawables == null){
                        loadDrawables(flutter);
                    }else{
                        setRandomDrawable(drawables);
                        startProducing(flutter.type);
                    }
                }else{
                    loadDrawables(flutter);
                }
            }
        }
    }

    /**
     * One drawable is picked per run, and every icon in that run shares it. An empty list leaves
     * none, so an earlier run's drawable is not shown again.
     */
    protected void setRandomDrawable(List<Drawable> drawables) {
        int len = drawables.size();
        currentDrawable = null;
        if (len > 0) {
            int randomIndex = random.nextInt(len);
            currentDrawable = drawables.get(randomIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The producer loop stops at its next check, at most one 200 ms sleep later.
        if (produceRunnable != null) {
            produceRunnable.stop();
        }
        if (animators != null && animators.size() > 0) {
            // Cancelling runs AnimEndListener, which removes that animator from this list. Walking
            // from the end keeps lower indices valid while entries disappear. Cancelling index 14
            // also clears running and calls the end listener.
            for (int i = animators.size() - 1; i >= 0; i--) {
                animators.get(i).cancel();
            }
        }
        animators.clear();
        Log.logDoTaskMsgIn("FlutterView", "onDetachedFromWindow");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are kept rather than the resolved measured size; they bound the random points
        // and set where icons stop.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    private class AnimEndListener extends AnimatorListenerAdapter {

        View view;
        int lastIndex;

        public AnimEndListener(View view, int lastIndex) {
            this.view = view;
            this.lastIndex = lastIndex;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            removeView(view);
            animators.remove(animation);
            // Index 14 is the fifteenth icon. All icons share one duration and start 200 ms apart,
            // so it normally ends last and closes the run.
            if (lastIndex == 14) {
                running = false;
                if(endListener != null){
                    endListener.onEnd();
                }
                Log.logDoTaskMsgIn("FlutterView", "all flutter stop");
            }
        }
    }

    /**
     * 贝塞尔控制器
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The evaluated point becomes the view's absolute x and y within this layout.
            PointF pointF = (PointF) animator.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
        }
    }

    /**
     * 贝塞尔曲线入点和出点
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF pointF1;
        private PointF pointF2;

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.pointF1 = pointF1;
            this.pointF2 = pointF2;
        }

        @Override
        public PointF evaluate(float time, PointF startValue, PointF endValue) {
            // Cubic Bezier B(t) = (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3, with the
            // stored points as P1 and P2. At t = 0.5 the weights are 0.125, 0.375, 0.375 and
            // 0.125.
            float timeLeft = 1.0f - time;
            PointF point = new PointF();//结果

            PointF point0 = startValue;//起点
            PointF point3 = endValue;//终点
            point.x = timeLeft * timeLeft * timeLeft * (point0.x)
                    + 3 * timeLeft * timeLeft * time * (pointF1.x)
                    + 3 * timeLeft * time * time * (pointF2.x)
                    + time * time * time * (point3.x);

            point.y = timeLeft * timeLeft * timeLeft * (point0.y)
                    + 3 * timeLeft * timeLeft * time * (pointF1.y)
                    + 3 * timeLeft * time * time * (pointF2.y)
                    + time * time * time * (point3.y);
            return point;
        }
    }

    /**
     * Runs on a pool thread and paces launches with sleep, handing each one to the UI thread
     * through post, since child views are added there.
     */
    private class ProduceRunnable implements Runnable {

        private int total;
        private int count;
        private int duration;
        private boolean active = true;

        public ProduceRunnable(int total, int speed) {
            this.total = total;
            this.duration = speed;
        }

        @Override
        public void run() {
            // Ends after total posts or once stop clears active; an interrupted sleep is printed
            // and the loop goes on.
            while (active && count < total) {
                final int index = count;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // index is the value of count when the task was posted.
                        startFlutter(index, duration);
                    }
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
            }
            // Drops the view's reference when finished, so a later detach has nothing to stop.
            produceRunnable = null;
            count = 0;
            Log.logDoTaskMsgIn("FlutterView", "生产结束");
        }

        public void stop() {
            active = false;
        }
    }

    public void setEndListener(IEndListener endListener) {
        this.endListener = endListener;
    }

    private interface IEndListener{
        void onEnd();
    }
}
