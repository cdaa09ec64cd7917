/*
 * Shows a short burst of icons drifting down the view along random cubic Bezier curves. start()
 * loads six 22 dp bitmaps through Glide on first use, then hands a ProduceRunnable to the shared
 * thread pool, which posts one addFlutter call to the UI thread every 200 ms until 15 icons exist.
 * Each icon gets its own ValueAnimator, whose end listener removes the view; the end of the icon
 * with index 14 clears running and notifies the IEndListener. stop(), which also runs on detach,
 * cancels production and every live animator.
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
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TeamPKFlutterView extends FrameLayout {
    /**
     * 这个view专门用来处理漂浮物沿贝塞尔曲线飘落的效果
     */

    private boolean running;
    /**
     * Spec sizes recorded in onMeasure. randomPoint bounds control points by them, and
     * createAnimator uses viewHeight as the y where each icon's path ends.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * The task currently producing. stop() cancels it, and the task clears this field itself when
     * it finishes, but only if it is still the current one.
     */
    private ProduceRunnable produceTask;
    /**
     * Null until the first start(); after that, start() skips loading and produces at once. The
     * list is filled asynchronously, so it may hold fewer than six drawables when production
     * begins.
     */
    private List<Drawable> drawables;
    private int[] drawableIds = {
            R.drawable.team_pk_flutter_icon_1,
            R.drawable.team_pk_flutter_icon_2,
            R.drawable.team_pk_flutter_icon_3,
            R.drawable.team_pk_flutter_icon_4,
            R.drawable.team_pk_flutter_icon_5,
            R.drawable.team_pk_flutter_icon_6
    };
    private List<Animator> animators;
    /**
     * Set while loading and run once by the callback for the last id in drawableIds. stop() nulls
     * it, so a load that finishes after stop does not start production.
     */
    private After pendingStart;
    private Random random = new Random();
    private IEndListener endListener;

    public TeamPKFlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public interface IEndListener {
        void onEnd();
    }

    private int iconWidth;
    private int iconHeight;

    /**
     * @param controlRate 控制点的控制范围
     * @return 返回一个按比例缩放后的随机点
     */
    private PointF randomPoint(int controlRate) {
        PointF pointF = new PointF();
        // Each coordinate stays 0 when its dimension is 200 px or less, since nextInt needs a
        // positive bound. Example: viewHeight 1000 with controlRate 2 gives y in [0, 400), so the
        // first control point sits higher than the second, which uses rate 1 and ranges over [0,
        // 800).
        if (viewWidth - 200 > 0) pointF.x = random.nextInt(viewWidth - 200);
        if (viewHeight - 200 > 0)
            pointF.y = random.nextInt(viewHeight - 200) / (controlRate);
        return pointF;
    }

    private void startProducing() {
        produce(5);
    }

    private void loadDrawables() {
        drawables = new ArrayList<>();
        // Production waits until the images arrive; holding it here lets stop() drop the deferred
        // start.
        pendingStart = () -> startProducing();

        for (int i = 0; i < drawableIds.length; ++i) {
            int drawableId = drawableIds[i];
            boolean isLastItem = i == drawableIds.length - 1;
            // Both target sizes are 22 dp, matching the icon size set in initLayout.
            Glide.with(getContext()).asBitmap().load(drawableId).into(new CustomTarget<Bitmap>(ViewUtil.dpToPx(getContext(), 22), ViewUtil.dpToPx(getContext(), 22)) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Log.logDoTaskMsgIn("FlutterView", "加载成功了");
                    if (resource != null) {
                        Drawable drawable = new BitmapDrawable(getResources(), resource);
                        drawables.add(drawable);
                    }
                    // 最后一张图加载完成后开始生产
                    if (isLastItem && pendingStart != null) {
                        // Nulled after running so the deferred start fires at most once.
                        pendingStart.execute();
                        pendingStart = null;
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    private void initLayout() {
        iconHeight = ViewUtil.dpToPx(getContext(), 22);
        iconWidth = ViewUtil.dpToPx(getContext(), 22);

        // One LayoutParams instance is shared by every icon; the negative top margin lays each
        // icon out just above the view until its animator first moves it.
        iconLayoutParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.topMargin = -iconHeight;

        animators = new ArrayList<>();
    }

    /**
     * @return 根据传入的view，返回与之对用的动画，用persistTime控制移动的时间
     */
    private ValueAnimator createAnimator(View view, int persistTime) {
        BezierEvaluator evaluator = new BezierEvaluator(randomPoint(2), randomPoint(1));
        // The start x is random across the current width, or across 50 dp before layout gives a
        // width, which keeps nextInt's bound positive. The path runs from just above the top edge
        // down to viewHeight.
        int start = random.nextInt(getWidth() > 0 ? getWidth() : ViewUtil.dpToPx(getContext(), 50));
        int start2 = random.nextInt(getWidth() > 0 ? getWidth() : ViewUtil.dpToPx(getContext(), 50));
        Log.logDoTaskMsgIn("FlutterView", "start2 => " + start2);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(start, -iconHeight), new PointF(start2, viewHeight));
        animator.addUpdateListener(new BezierListener(view));
        animator.setTarget(view);
        // persistTime is in seconds. Production passes 5, so each icon falls for 5000 ms; zero or
        // a negative value falls back to 4000 ms.
        if (persistTime > 0)
            animator.setDuration(persistTime * 1000);
        else
            animator.setDuration(4000);
        return animator;
    }

    private FrameLayout.LayoutParams iconLayoutParams;

    private void addFlutter(int index, int persistTime) {
        ImageView flutter = new ImageView(getContext());
        // If no drawable has loaded yet, currentDrawable keeps its previous value, which is null
        // before the first successful load.
        pickDrawable();
        flutter.setImageDrawable(currentDrawable);
        flutter.setLayoutParams(iconLayoutParams);
        addView(flutter);
        ValueAnimator animator = createAnimator(flutter, persistTime);
        animator.addListener(new AnimEndListener(flutter, index));
        // Kept so stop() can cancel the animator; removed from this list when it ends.
        animators.add(animator);
        animator.start();
    }

    private void produce(int persistTime) {
        // Fifteen icons; the persist time is carried in the runnable's type field and handed to
        // addFlutter.
        produceTask = new ProduceRunnable(15, persistTime);
        KKThreadPool.getInstance().execute(produceTask);
    }


    /**
     * @return 获取漂浮物是否正在运行的标志
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 生产任务执行单元，用于生产一定数量的view，并控制生产间隔时间
     */
    private class ProduceRunnable implements Runnable {
        private boolean active = true;
        private int total;
        private int producedCount;
        private int type;

        public ProduceRunnable(int total, int type) {
            this.total = total;
            this.type = type;
        }

        @Override
        public void run() {
            // Runs on a pool thread. Each pass posts the view work to the UI thread and sleeps 200
            // ms, so 15 icons take about 3 s to produce. Clearing active stops further posts, but
            // posts already queued still run.
            while (active && producedCount < total) {
                final int index = producedCount;
                post(new Runnable() {
                    @Override
                    public void run() {
                        addFlutter(index, type);
                    }
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Counted after the sleep, so an interrupted sleep still moves on to the next
                // icon.
                ++producedCount;
            }
            if (produceTask == this)
                produceTask = null;
            producedCount = 0;
            Log.logDoTaskMsgIn("FlutterView", "生产结束");
        }

        public void cancel2() {
            active = false;
        }
    }

    public Drawable currentDrawable;

    protected void pickDrawable() {
        if (drawables == null)
            return;
        int size = drawables.size();
        if (size > 0) {
            int randomPos = random.nextInt(size);
            currentDrawable = drawables.get(randomPos);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        Log.logDoTaskMsgIn("FlutterView", "onDetachedFromWindow");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 动画执行时长监听，根据执行时间，将生产好的addview移除出当前容器，减少ram资源
     */
    private class AnimEndListener extends AnimatorListenerAdapter {
        private View view;
        private int index;

        public AnimEndListener(View flutter, int index) {
            this.view = flutter;
            this.index = index;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The view and its animator are removed on every end, including ends fired by
            // cancel(), so neither the container nor the list keeps finished icons.
            removeView(view);
            animators.remove(animation);
            // 14 is the index of the last of the 15 icons ProduceRunnable makes, so changing that
            // total means changing this check. Cancelling that icon's animator in stop() also
            // lands here and fires the end listener.
            if (index == 14) { // 动画执行结束
                running = false;
                if (endListener != null)
                    endListener.onEnd();
                Log.logDoTaskMsgIn("FlutterView", "all flutter stop");
            }
        }
    }

    public void setEndListener(IEndListener listener) {
        this.endListener = listener;
    }

    public void start() {
        // 正在运行的时候，屏蔽掉再次的start请求
        if (running)
            return;
        running = true;
        if (drawables == null) {
            loadDrawables();
        } else {
            // 开始加载开始生产的任务
            produce(5);
        }
    }

    public void stop() {
        pendingStart = null;
        if (produceTask != null)
            produceTask.cancel2();
        if (animators != null && animators.size() > 0) {
            // Iterates over a copy because cancel() runs onAnimationEnd, which removes the
            // animator from animators while the loop is still going.
            List<Animator> toCancel = new ArrayList<>(animators);
            for (int i = 0; i < toCancel.size(); i++) {
                toCancel.get(i).cancel();
            }
        }

        animators.clear();
        running = false;
    }

    /**
     * 三阶贝塞尔曲线估值器
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF controlPoint1, controlPoint2;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float t, PointF startPoint, PointF endPoint) {
            // Cubic Bezier B(t) = (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3 with the two
            // random control points fixed per animator. At t = 0.5 the four weights are 0.125,
            // 0.375, 0.375, 0.125; at t = 0 and t = 1 it returns the start and end points exactly.
            float temp = 1.0f - t;
            PointF pointF = new PointF();
            pointF.x = temp * temp * temp * startPoint.x + 3 * temp * temp * t * controlPoint1.x
                    + 3 * temp * t * t * controlPoint2.x + t * t * t * endPoint.x;
            pointF.y = temp * temp * temp * startPoint.y + 3 * temp * temp * t * controlPoint1.y
                    + 3 * temp * t * t * controlPoint2.y + t * t * t * endPoint.y;
            return pointF;
        }
    }

    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {
        private View view;

        public BezierListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // setX and setY place the view at this position in its parent by adjusting translation
            // from its laid-out spot above the top edge.
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            //这里获取到贝塞尔曲线计算出来的的x y值赋值给view 这样就能让云朵随着曲线走啦
            view.setX(pointF.x);
            view.setY(pointF.y);
        }
    }
}
