/*
 * Shows a floating "+N" score label that rises along two chained cubic Bezier curves inside this
 * RelativeLayout, on either the left or the right side. showScoreText builds and adds a TextView,
 * and playStarAnimation chains two ValueAnimators whose BezierEvaluator yields an offset point.
 * BezierListenr turns each point into layout margins plus scale and alpha. When the chained set
 * ends, AnimEndListener removes the label and starCount is lowered, mirroring the increment made
 * when the label was added. After release clears context, new labels are not shown and running
 * updates stop moving views.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * PK模式下的加星动画
 */
public class PkStarUpAnimation extends RelativeLayout {

    /**
     * Set to null by release; showScoreText and the update listener both check it before doing any
     * work.
     */
    private Context context;
    /**
     * Number of labels added and not yet removed: raised in showScoreText, lowered in
     * removeStarView, and forced to 0 by resetStarCount.
     */
    private int starCount;

    /**
     * All of these margins are in dp and are converted with Util.dpToPx in the listener. Each
     * second-stage base equals the point where the first stage ends, so the label does not jump at
     * the handoff: left side 5+1=6 and 208-83=125, right side 5-1=4 and 208-87=121.
     */
    private final int leftMarginCenter = 5; //第一段左侧加星TextView的左边距
    private final int leftMarginSide = 6; //第二段左侧加星TextView的左边距
    private final int topMarginTop = 208; //第一段加星TextView的上边距
    private final int topMarginMiddle = 125; //第二段左侧加星TextView的上边距
    private final int leftMarginBase = 5; //第一段右侧加星TextView的右边距
    private final int rightMarginSide = 4; //第二段右侧加星TextView的右边距
    private final int topMarginBottom = 121; //第二段右侧加星TextView的上边距

    public PkStarUpAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 移除view
     */
    private void removeStarView(View targetView){
        // Called from AnimEndListener once the two-stage set ends. On Android this also happens
        // after a cancel, so a cancelled label is still removed and counted down.
        targetView.clearAnimation();
        removeView(targetView);
        starCount--;
    }

    /**
     * 开启动画
     * @param isInLeft 是否在左边
     */
    private Animator playStarAnimation(View targetView, boolean isInLeft) {
        // Left labels run InLeft then InRight, and right labels run OutRight then OutLeft. Each
        // curve lasts 1500 ms, so the whole rise takes 3000 ms.
        ValueAnimator valueAnimator1 = isInLeft ? createBezierInLeft(targetView) : createBezierOutRight(targetView);
        ValueAnimator valueAnimator2 = isInLeft ? createBezierInRight(targetView) : createBezierOutLeft(targetView);
        AnimatorSet set = new AnimatorSet();
        set.play(valueAnimator1);
        // after() makes the second curve start only once the first has ended. Both curves start at
        // point (0,0) because the listener adds each point to its own stage's base margins.
        set.play(valueAnimator2).after(valueAnimator1);
        // Applied to both child animators in place of their default ease timing, so the curve
        // parameter t grows evenly with time.
        set.setInterpolator(new LinearInterpolator());
        set.setTarget(targetView);
        return set;
    }

    /**
     * 贝塞尔曲线 右侧加星第一段
     */
    private ValueAnimator createBezierOutRight(View targetView) {
        // First right-side stage. The listener subtracts x from rightMargin, so the negative
        // control x values push the label leftwards. The end point x=1dp then brings it back near
        // its starting column, and y=87dp is the total rise.
        ValueAnimator valueAnimator = new ValueAnimator();

        //两个控制点
        PointF control1 = new PointF(-Util.dpToPx(context, 10), Util.dpToPx(context, 29));
        PointF control2 = new PointF(-Util.dpToPx(context, 14), Util.dpToPx(context, 58));
        PointF startValue = new PointF(0, 0);
        PointF endValue = new PointF(Util.dpToPx(context, 1), Util.dpToPx(context, 87));
        valueAnimator.setObjectValues(startValue,endValue);
        //给ValueAnimator设置估值算法
        valueAnimator.setEvaluator(new BezierEvaluator(control1,control2));
        valueAnimator.addUpdateListener(new BezierListenr(targetView, 1, false));
        valueAnimator.setTarget(targetView);
        valueAnimator.setDuration(1500);
        return valueAnimator;
    }

    /**
     * 贝塞尔曲线 左侧加星第一段
     */
    private ValueAnimator createBezierInLeft(View targetView) {
        // First left-side stage. At t=0.5 the evaluator gives about 0.375*12+0.375*7+0.125*1 =
        // 7.25dp across and 0.375*24+0.375*48+0.125*83 = 37.375dp up, which means leftMargin
        // 12.25dp and topMargin 170.625dp.
        ValueAnimator valueAnimator = new ValueAnimator();

        //两个控制点
        PointF control1 = new PointF(Util.dpToPx(context, 12), Util.dpToPx(context, 24));
        PointF control2 = new PointF(Util.dpToPx(context, 7), Util.dpToPx(context, 48));
        PointF startValue = new PointF(0, 0);
        PointF endValue = new PointF(Util.dpToPx(context, 1), Util.dpToPx(context, 83));
        valueAnimator.setObjectValues(startValue,endValue);
        //给ValueAnimator设置估值算法
        valueAnimator.setEvaluator(new BezierEvaluator(control1,control2));
        valueAnimator.addUpdateListener(new BezierListenr(targetView, 1, true));
        valueAnimator.setTarget(targetView);
        valueAnimator.setDuration(1500);

        return valueAnimator;
    }

    /**
     * 贝塞尔曲线 左侧加星第二段
     */
    private ValueAnimator createBezierInRight(View targetView) {
        // Second left-side stage, measured from base margins 6dp/125dp; it ends 6dp further right
        // and 98dp higher.
        ValueAnimator valueAnimator = new ValueAnimator();

        //两个控制点
        PointF control1 = new PointF(-Util.dpToPx(context, 12), Util.dpToPx(context, 27));
        PointF control2 = new PointF(-Util.dpToPx(context, 8), Util.dpToPx(context, 56));
        PointF startValue = new PointF(0, 0);
        PointF endValue = new PointF(Util.dpToPx(context, 6), Util.dpToPx(context, 98));
        valueAnimator.setObjectValues(startValue,endValue);
        //给ValueAnimator设置估值算法
        valueAnimator.setEvaluator(new BezierEvaluator(control1,control2));
        valueAnimator.addUpdateListener(new BezierListenr(targetView, 2, true));
        valueAnimator.setTarget(targetView);
        valueAnimator.setDuration(1500);
        return valueAnimator;
    }

    /**
     * 贝塞尔曲线 右侧加星第二段
     */
    private ValueAnimator createBezierOutLeft(View targetView) {
        // Second right-side stage, measured from base margins 4dp/121dp. The end x of -12dp raises
        // rightMargin to 16dp, so the label drifts left while rising 98dp.
        ValueAnimator valueAnimator = new ValueAnimator();
        //两个控制点
        PointF control1 = new PointF(Util.dpToPx(context, 14),Util.dpToPx(context, 27));
        PointF control2 = new PointF(Util.dpToPx(context, 1),Util.dpToPx(context, 56));
        PointF startValue = new PointF(0, 0);
        PointF endValue = new PointF(-Util.dpToPx(context, 12), Util.dpToPx(context, 98));
        valueAnimator.setObjectValues(startValue,endValue);
        //给ValueAnimator设置估值算法
        valueAnimator.setEvaluator(new BezierEvaluator(control1,control2));
        valueAnimator.addUpdateListener(new BezierListenr(targetView, 2, false));
        valueAnimator.setTarget(targetView);
        valueAnimator.setDuration(1500);
        return valueAnimator;
    }


    /**
     * 给ValueAnimator提供的贝塞尔动画估值器
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {

        /**
         * Inner control points of the cubic curve; the outer two points come from the animator's
         * start and end values.
         */
        private PointF control1;
        private PointF control2;

        public BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue,
                               PointF endValue) {
            // The cubic weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3 sum to 1, so t=0 yields
            // startValue and t=1 yields endValue. At t=0.5 the weights are 0.125, 0.375, 0.375 and
            // 0.125.
            float timeLeft = 1.0f - t;
            PointF point = new PointF();//结果

            point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * t * (control1.x)
                    + 3 * timeLeft * t * t * (control2.x)
                    + t * t * t * (endValue.x);

            point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * t * (control1.y)
                    + 3 * timeLeft * t * t * (control2.y)
                    + t * t * t * (endValue.y);
            return point;
        }
    }

    /**
     * 动画动作监听器 设置view的位置，缩放比例，和透明度
     */
    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener{

        private View targetView;
        /**
         * 1 selects the first-stage margins, scale and alpha; any other value selects the
         * second-stage ones.
         */
        private int bgRes;
        /**
         * True anchors the label by leftMargin; false anchors it by rightMargin against the
         * parent's right edge.
         */
        private boolean isLeft;

        public BezierListenr (View targetView, int bgRes, boolean isLeft) {
            this.targetView = targetView;
            this.bgRes = bgRes;
            this.isLeft = isLeft;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // After release the update is skipped, and the view stays where it is until the set
            // ends and removes it.
            if(null == context){
                return;
            }
            //获取当前点坐标
            PointF pointf = (PointF) animation.getAnimatedValue();
            // The existing params object is changed and set back, so the label must have been
            // added with RelativeLayout.LayoutParams, as showScoreText does.
            RelativeLayout.LayoutParams params =
                    (LayoutParams) targetView.getLayoutParams();
            if (isLeft) { //往右移动
                int marLeft = bgRes == 1 ? leftMarginCenter : leftMarginSide;
                params.leftMargin = Util.dpToPx(context, marLeft) + (int) pointf.x;
            } else {
                // 往左移动
                int marginRight = bgRes == 1 ? leftMarginBase : rightMarginSide;
                int rightMargin = Util.dpToPx(context, marginRight);
                params.rightMargin = rightMargin - (int) pointf.x;
            }

            //top
            int marginTop;
            if (isLeft) {
                marginTop = bgRes == 1 ? topMarginTop : topMarginMiddle;
            } else {
                marginTop = bgRes == 1 ? topMarginTop : topMarginBottom;
            }
            marginTop = Util.dpToPx(context, marginTop);
            // Subtracting y turns the curve's growing y into a shrinking top margin, so the label
            // moves up.
            params.topMargin = marginTop - (int) pointf.y;
            //重新设置布局
            targetView.setLayoutParams(params);

            //设置缩放
            float startScale = bgRes == 1 ? 1.0f : 0.8f;
            float endScale = bgRes == 1 ? 0.8f : 0.6f;
            float startAlpha = bgRes == 1 ? 1f : 0.55f;
            float endAlpha = bgRes == 1 ? 0.55f : 0.1f;

            // Scale and alpha follow the animated fraction, not the curve point, so they change
            // linearly with time.
            float value = animation.getAnimatedFraction();
            float scale = startScale + value * (endScale - startScale);
            targetView.setScaleX(scale);
            targetView.setScaleY(scale);
            //设置透明度
            targetView.setAlpha(startAlpha+value*(endAlpha-startAlpha));
        }
    }


    /**
     * 显示加星动画
     * @param addStarCount 加的星数
     * @param isStarUp 左边是否加星
     */
    public void showScoreText(long addStarCount, boolean isStarUp) {
        if(context == null){
            return;
        }

        // Builds a single-line bold label; for example, addStarCount 3 shows "+3". isStarUp
        // chooses the left colour and left margin, or the right colour with alignment to the
        // parent's right edge.
        TextView targetView = new TextView(this.context);
        targetView.setText("+"+addStarCount);
        int textColor = isStarUp ? R.color.pk_star_up_left_text : R.color.pk_star_up_right_text;
        targetView.setTextColor(context.getResources().getColor(textColor));
        targetView.setTextSize(21);
        targetView.setMaxLines(1);
        targetView.getPaint().setFakeBoldText(true);
        targetView.setGravity(Gravity.CENTER);

        // These starting margins hold only until the first update, when the listener rewrites the
        // side margin and topMargin from the dp bases.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isStarUp){
            lp.leftMargin = Util.dpToPx(context, leftMarginCenter);
        }else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = Util.dpToPx(context, leftMarginBase);
        }
        lp.topMargin = topMarginTop;

        addView(targetView,lp);

        targetView.invalidate();
        starCount++;

        // Each label gets its own set and end listener, so several labels can animate at once and
        // each is removed when its own set ends.
        Animator animator = playStarAnimation(targetView, isStarUp);
        animator.addListener(new AnimEndListener(targetView));
        animator.start();
    }

    /**
     * 重置加星数
     */
    public void resetStarCount(){
        starCount = 0;
    }

    /**
     * Resets the count and drops the context; labels already added stay in place until their
     * animations end.
     */
    public void release() {
        resetStarCount();
        context = null;
    }

    private class AnimEndListener extends AnimatorListenerAdapter {
        /**
         * The label this set animates, kept so that the end callback removes exactly that view.
         */
        private View starView;
        public AnimEndListener(View starView) {
            this.starView = starView;
        }
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeStarView(starView);
        }
    }
}
