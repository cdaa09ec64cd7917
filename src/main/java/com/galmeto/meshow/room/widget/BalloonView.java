/*
 * Floats balloon images up cubic Bézier paths in a FrameLayout, lets the user tap them when
 * enabled, and keeps each animator it starts in a list so the animator can be cancelled.
 * addBalloon sizes an ImageView by the anim's scale, moves it with a ValueAnimator driven by
 * BezierEvaluator and BezierListener, and records an AnimNode. AnimEndListener removes the view
 * and node when the flight ends and fires onAllStopped once none remain. Paths come from the room
 * config's left or right list, picked by index. reset, also run on detach, stops production,
 * clears views and callbacks, cancels animators and releases the players.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.BalloonAnim;
import com.galmeto.kkcommon.struct.BalloonWay;
import com.galmeto.kkcommon.struct.BalloonWayConfig;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.BgmPlayer;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 气球动画
 */
public class BalloonView extends FrameLayout {

    /**
     * Base balloon size; addBalloon multiplies both this and SMALL_HEIGHT by anim.scale().
     */
    public static final int SMALL_WIDTH = Util.dp2px(108);

    public static final int SMALL_HEIGHT = Util.dp2px(137);

    public static final int LARGE_HEIGHT = Util.dp2px(250);

    public static final int XLARGE_HEIGHT = Util.dp2px(323);

    /**
     * Filled with four strings only when setCanClick(true) is called.
     */
    private String[] actionTexts;

    /**
     * Each animator started here is added to this list so reset can cancel it; the end listeners
     * remove their own entries.
     */
    List<Animator> animators;

    private boolean animating;

    private ProduceRunnable produceRunnable;

    private LayoutInflater inflater;

    private ICallback callback;

    /**
     * Read once in init; when it is null, currentWays stays null, findWayById returns null and
     * addBalloon skips the balloon.
     */
    private BalloonWayConfig wayConfig;

    private List<BalloonWay> currentWays;

    /**
     * True makes loadWays pick leftWays, and false makes it pick rightWays.
     */
    private boolean useDefaultWays = true;

    /**
     * Holds one node per balloon in flight; AnimEndListener removes nodes and reports onAllStopped
     * when the list empties.
     */
    private List<AnimNode> animNodes;

    private ImageView explosionView;


    private boolean canClick;

    private static class AnimNode {

        public String id;

        public BalloonWay way;

        public BalloonAnim anim;

        public ImageView view;

        public Animator animator;
    }

    public static interface ICallback {

        void onBalloonClicked(BalloonAnim balloonAnim);

        void onAllStopped();
    }

    private Random random;

    // 延迟移除覆盖层
    private Runnable removeOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with a one-second delay by removeExplosion and removed by reset, so a view
            // that has been reset gets no late removal.
            if (overlayView != null) {
                removeView(overlayView);
            }
        }
    };

    private Runnable hideRunnable = () -> removeExplosion();

    public BalloonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 气球上升的路径
     *
     * @param way           要使用的路径
     */
    private ValueAnimator createBezierAnimator(View viewToAnimate, int duration, BalloonWay way) {

        // The animator runs from way.endPoint at t=0 to way.startPoint at t=1, bending through
        // controlPoint and then anchorPoint.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(way.controlPoint, way.anchorPoint), way.endPoint,
                way.startPoint);

        valueAnimator.addUpdateListener(new BezierListener(viewToAnimate));

        valueAnimator.setTarget(viewToAnimate);

        // A duration of zero or less falls back to 10000 ms.
        if (duration > 0)
            valueAnimator.setDuration(duration);
        else
            valueAnimator.setDuration(10000);

        return valueAnimator;
    }

    private void init() {
        wayConfig = AppConfig.getInstance().getRoomConfig().getBalloonWayConfig();

        animators = new ArrayList<>();
        inflater = LayoutInflater.from(getContext());
        animNodes = new ArrayList<>();

        // wayConfig must be read before loadWays, because loadWays picks its list from it.
        loadWays();

        random = new Random();
    }

    private BalloonWay findWayById(int id) {
        if (currentWays != null) {
            for (BalloonWay way : currentWays) {
                if (way.index == id) {
                    return way;
                }
            }
        }

        return null;
    }

    public void setCanClick(boolean click) {
        canClick = click;
        // Passing false only clears canClick; an array built earlier stays in place.
        if (canClick) {
            actionTexts = new String[4];
            actionTexts[0] = Util.getResString(R.string.balloon_action_1);
            actionTexts[1] = Util.getResString(R.string.balloon_action_2);
            actionTexts[2] = Util.getResString(R.string.balloon_action_3);
            actionTexts[3] = Util.getResString(R.string.balloon_action_4);
        }
    }

    private void onBalloonClick(ImageView imageView, BalloonAnim anim, View v) {
        // While canClick is false, a tap is ignored completely, with no animation and no callback.
        if (canClick) {
            playPopAnimation(imageView);
            // 回调点击事件
            if (callback != null) {
                callback.onBalloonClicked(anim);
            }
        }
    }

    private void loadWays() {
        // With no config, currentWays keeps its previous value.
        if (wayConfig != null) {
            if (useDefaultWays) {
                currentWays = wayConfig.leftWays;
            }
            else {
                currentWays = wayConfig.rightWays;
            }
        }
    }

    private void removeExplosion() {

        // Only bgmPlayer2 is released here, and the overlay is removed one second later rather
        // than at once.
        stopBgm();

        if (explosionView != null) {
            removeView(explosionView);
        }

        if (overlayView != null) {
            postDelayed(removeOverlayRunnable, 1000);
        }
    }

    /**
     * 气球被点击，展示大小变换动画
     */
    private void playPopAnimation(ImageView balloonView) {
        if (balloonView == null) {
            return;
        }

        // Both axes grow to 1.8 times and back over 300 ms, so the balloon pops in place.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(balloonView, View.SCALE_X, 1F, 1.8f, 1F);
        scaleX.setDuration(300);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(balloonView, View.SCALE_Y, 1F, 1.8f, 1F);
        scaleY.setDuration(300);

        animatorSet.play(scaleX).with(scaleY);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after cancel, so the set leaves the list whether it
                // finishes or reset cancels it.
                animators.remove(animatorSet);
            }
        });

        animatorSet.start();

        animators.add(animatorSet);
    }

    /**
     * Evaluates a cubic Bézier curve, using the animator's start and end values as end points and
     * the two way points as controls. At t=0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so x
     * values of 0, 0, 100 and 100 give 50.
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF startControl;

        private PointF endControl;

        // 贝塞尔点
        public BezierEvaluator(PointF firstControl, PointF secondControl) {
            startControl = firstControl;
            endControl = secondControl;
        }


        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            float percentage = 1 - t;
            PointF pointF = new PointF();
            pointF.x = startValue.x * (percentage * percentage * percentage)
                    + 3 * startControl.x * (percentage * percentage) * t
                    + 3 * endControl.x * percentage * (t * t)
                    + endValue.x * (t * t * t);
            pointF.y = startValue.y * (percentage * percentage * percentage)
                    + 3 * startControl.y * (percentage * percentage) * t
                    + 3 * endControl.y * percentage * (t * t)
                    + endValue.y * (t * t * t);
            return pointF;
        }
    }

    /**
     * Writes the evaluated point to the view's absolute X and Y on each frame, overriding where
     * BOTTOM gravity first placed it.
     */
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public BezierListener(View target) {
            view = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
        }
    }

    /**
     * 添加一颗气球
     */
    private void addBalloon(BalloonAnim anim, BalloonWay balloonWay) {

        // A way that reports itself invalid is dropped just like a null one, so no view or node is
        // created for it.
        if (anim == null || balloonWay == null || balloonWay.isInvalid()) {
            return;
        }

        // A scale of 0.5 gives half of SMALL_WIDTH and SMALL_HEIGHT, and the int cast drops any
        // fraction.
        int minWidth = (int) (anim.scale() * SMALL_WIDTH);
        int minHeight = (int) (anim.scale() * SMALL_HEIGHT);

        ImageView img = new ImageView(getContext());

        LayoutParams params = new LayoutParams(minWidth, minHeight);
        params.gravity = Gravity.BOTTOM;
        img.setImageResource(getDrawableRes(anim.color));
        img.setLayoutParams(params);

        img.setOnClickListener((v) -> {
            onBalloonClick(img, anim, v);
        });
        addView(img);

        // 飞的路线
        ValueAnimator animator = createBezierAnimator(img, anim.duration, balloonWay);
        // This end listener removes the view and its node when the flight finishes or is
        // cancelled.
        animator.addListener(new AnimEndListener(img));
        animators.add(animator);
        animator.start();

        AnimNode node = new AnimNode();
        node.id = anim.id;
        node.anim = anim;
        node.way = balloonWay;
        node.view = img;
        node.animator = animator;
        animNodes.add(node);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels everything, so no animator or posted runnable keeps acting on the detached view.
        reset();

        Log.i("BalloonView", "onDetachedFromWindow");
    }

    public int getDrawableRes(int color) {

        // Colors 1 to 6 each map to their own drawable, and any other value falls back to
        // balloon_color_1.
        int id = R.drawable.balloon_color_1;
        switch (color) {
            case 1:
                id = R.drawable.balloon_color_1;
                break;
            case 2:
                id = R.drawable.balloon_color_2;
                break;
            case 3:
                id = R.drawable.balloon_color_3;
                break;
            case 4:
                id = R.drawable.balloon_color_4;
                break;
            case 5:
                id = R.drawable.balloon_color_5;
                break;
            case 6:
                id = R.drawable.balloon_color_6;
                break;
        }

        return id;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    private class AnimEndListener extends AnimatorListenerAdapter {

        private View view;

        public AnimEndListener(View view) {
            this.view = view;
        }

        /**
         * Runs on a normal finish, and also during reset's cancel loop, because cancelling an
         * Android animator ends it too.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            // 移除view
            removeView(view);
            animators.remove(animation);

            int size = animNodes.size();
            for (int i = 0; i < size; i++) {
                AnimNode node = animNodes.get(i);

                // Only the first node with this view is removed, and the loop breaks at once so
                // the shortened list is not read past its end.
                if (view.equals(node.view)) {
                    animNodes.remove(i);
                    Log.i("BalloonView", "remove anim node id => " + node.id);
                    break;
                }
            }

            // When the last balloon ends, animating is cleared, the callback gets onAllStopped and
            // bgmPlayer2 is released.
            if (animNodes.size() == 0) {
                animating = false;
                if (callback != null)
                    callback.onAllStopped();
                Log.i("BalloonView", "all balloon stop");

                stopBgm();

            }
        }
    }

    /**
     * Posts each non-null anim to the owner's UI thread and sleeps one second after each one, so
     * three anims are posted at about 0, 1 and 2 seconds. A null anim is skipped with no pause,
     * and an interrupt only ends that one pause early.
     */
    private class ProduceRunnable implements Runnable {


        private boolean running = true;

        private List<BalloonAnim> anims;

        /**
         * Must be set before run, because run calls findWayById and post on it.
         */
        BalloonView owner;

        @Override
        public void run() {
            if (anims != null && anims.size() > 0) {
                // running is checked before every item, so stop() ends the loop at the next item,
                // while posts already queued still run.
                for (int i = 0; running && i < anims.size(); i++) {
                    BalloonAnim anim = anims.get(i);
                    if (anim == null) {
                        continue;
                    }
                    // A wayNum with no matching way gives null, and addBalloon then skips this
                    // anim.
                    BalloonWay way = owner.findWayById(anim.wayNum);
                    owner.post(() -> spawnBalloon(anim, way));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.i("BalloonView", "生产结束");
        }

        private void spawnBalloon(BalloonAnim anim, BalloonWay way) {
            owner.addBalloon(anim, way);
        }


        public void stop() {
            running = false;
        }
    }

    private View overlayView;

    private BgmPlayer bgmPlayer;

    private BgmPlayer extraBgmPlayer;

    private BgmPlayer bgmPlayer2;

    protected void stopBgm() {
        if (bgmPlayer2 != null) {
            bgmPlayer2.release();
            bgmPlayer2 = null;
        }
    }

    private long lastTime = 0;


    public void reset() {
        // Stopping the producer first ends its loop at the next item check; balloons it has
        // already posted are still added.
        if (produceRunnable != null) {
            produceRunnable.stop();
        }

        removeCallbacks(hideRunnable);
        removeCallbacks(removeOverlayRunnable);

        removeAllViews();
        // Always takes index 0, because a cancel can remove the animator itself through its end
        // listener; the loop ends only when the list is empty.
        while (animators.size() > 0) {
            Animator animator = animators.get(0);
            animator.cancel();
            animators.remove(animator);
        }
        animators.clear();

        stopBgm();

        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }

        if (extraBgmPlayer != null) {
            extraBgmPlayer.release();
            extraBgmPlayer = null;
        }

        this.lastTime = 0;
    }

    /**
     * On each frame, keeps a label offsetX to the right of its balloon and 25 dp above the
     * balloon's top; all three fields must be set before the listener is registered.
     */
    static class LabelFollowListener implements ValueAnimator.AnimatorUpdateListener {
        int offsetX;
        ImageView balloonImage;
        View label;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            this.label.setX(balloonImage.getX() + (float)offsetX);
            this.label.setY(this.balloonImage.getY() - (float)Util.dp2px(25));
        }
    }

    /**
     * When the animation ends, removes the view from owner, drops the given animator from owner's
     * list and clears imageView's tag.
     */
    static class RemoveViewClearTagListener extends AnimatorListenerAdapter {
        View view;
        ImageView imageView;
        ValueAnimator animator;
        BalloonView owner;

        @Override
        public void onAnimationEnd(Animator animation) {
            owner.removeView(view);
            owner.animators.remove(animator);
            imageView.setTag(null);
        }
    }

    static class RemoveViewAfterSetListener extends AnimatorListenerAdapter {
        View view;
        AnimatorSet animatorSet;
        BalloonView owner;

        @Override
        public void onAnimationEnd(Animator animation) {
            owner.removeView(view);
            owner.animators.remove(animatorSet);
        }
    }

    /**
     * An SVGA callback whose onFinished and onStep do nothing; owner and imageView must be set
     * before it is used.
     */
    static class ExplosionSvgaCallback implements SVGACallback {
        BalloonView owner;
        SVGAImageView imageView;

        @Override
        public void onFinished() {
        }

        /**
         * Clears the SVGA drawable, then detaches that image view from owner.
         */
        public void O8〇oO8〇88() {
            Log.i("BalloonView", "explode removed");
            this.imageView.setImageDrawable(null);
            owner.removeView(this.imageView);
        }

        @Override
        public void onStep(int frame, double percentage) {
        }
    }
}
