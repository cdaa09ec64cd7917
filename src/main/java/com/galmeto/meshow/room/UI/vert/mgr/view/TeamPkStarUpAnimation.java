/*
 * Floats a "+N" score label up from the left or right edge of this layout and removes it when
 * done. showPlusText adds a coloured TextView, then createAnimator chains two 1500 ms cubic Bezier
 * segments. BezierEvaluator turns the linear fraction into a point, and BezierListenr writes that
 * point into the view's margins while shrinking and fading it. AnimEndListener removes the view
 * and lowers animCount once both segments end. release clears the shared context, after which
 * showPlusText does nothing and update frames stop moving views.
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
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * 组队PK，加分数字飞升动画
 */
public class TeamPkStarUpAnimation extends RelativeLayout {

    private final int leftType = 0;
    private final int rightType = 1;
    /**
     * These are dp values. lowTopMargin and highTopMargin equal 208 minus the 83 dp and 87 dp
     * vertical end points of the left and right first segments, so the second segment starts
     * exactly where the first stopped.
     */
    private final int baseTopMargin = 208;
    private final int lowTopMargin = 125;
    private final int zeroMargin = 0;
    private final int minusOne = -1;
    private final int highTopMargin = 121;
    /**
     * Number of labels added and not yet removed; resetCount sets it to zero without touching
     * running animations.
     */
    private int animCount;
    private Context context;

    public TeamPkStarUpAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Attached to the whole AnimatorSet, so it removes its label only after both segments have
     * ended, about 3000 ms after start.
     */
    private class AnimEndListener extends AnimatorListenerAdapter{
        private View view;
        public AnimEndListener(View view){
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeStarView(view);
        }
    }

    private void removeStarView(View v) {
        v.clearAnimation();
        removeView(v);
        animCount--;
    }

    /**
     * Left labels run NearLeft then FarLeft, and right labels run FarRight then NearRight. The
     * first segment is built with type 1 (equal to rightType) and the second with type 2, which
     * BezierListenr uses to pick the starting margin, scale and alpha range. The set's linear
     * interpolator is passed to both children, so the animated fraction grows evenly with time.
     */
    private Animator createAnimator(View v, boolean isLeft) {
        ValueAnimator firstAni = isLeft ? createNearLeftAnimator(v) : createFarRightAnimator(v);
        ValueAnimator secondAni = isLeft ? createFarLeftAnimator(v) : createNearRightAnimator(v);
        AnimatorSet aniSet = new AnimatorSet();
        aniSet.play(firstAni);
        aniSet.play(secondAni).after(firstAni);
        aniSet.setInterpolator(new LinearInterpolator());
        aniSet.setTarget(v);
        return aniSet;
    }

    /**
     * Each create*Animator builds a cubic curve from the origin through two control points to an
     * end point, all in px converted from dp. A growing y moves the label up because the listener
     * subtracts it from the top margin.
     */
    private ValueAnimator createNearRightAnimator(View v) {
        PointF point1 = new PointF(0, 0);
        PointF point2 = new PointF(Util.dpToPx(context, 14), Util.dpToPx(context, 27));
        PointF point3 = new PointF(Util.dpToPx(context, 1), Util.dpToPx(context, 56));
        PointF point4 = new PointF(-Util.dpToPx(context, 12), Util.dpToPx(context, 98));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(point2, point3), point1, point4);
        animator.addUpdateListener(new BezierListenr(v, 2, false));
        animator.setTarget(v);
        animator.setDuration(1500);
        return animator;
    }

    private ValueAnimator createNearLeftAnimator(View v) {
        PointF point1 = new PointF(0, 0);
        PointF point2 = new PointF(Util.dpToPx(context, 12), Util.dpToPx(context, 24));
        PointF point3 = new PointF(Util.dpToPx(context, 7), Util.dpToPx(context, 48));
        PointF point4 = new PointF(Util.dpToPx(context, 1), Util.dpToPx(context, 83));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(point2, point3), point1, point4);
        animator.addUpdateListener(new BezierListenr(v, 1, true));
        animator.setTarget(v);
        animator.setDuration(1500);
        return animator;
    }

    private ValueAnimator createFarLeftAnimator(View v) {
        PointF point1 = new PointF(0, 0);
        PointF point2 = new PointF(-Util.dpToPx(context, 12), Util.dpToPx(context, 27));
        PointF point3 = new PointF(-Util.dpToPx(context, 8), Util.dpToPx(context, 56));
        PointF point4 = new PointF(Util.dpToPx(context, 6), Util.dpToPx(context, 98));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(point2, point3), point1, point4);
        animator.addUpdateListener(new BezierListenr(v, 2, true));
        animator.setTarget(v);
        animator.setDuration(1500);
        return animator;
    }

    private ValueAnimator createFarRightAnimator(View v) {
        PointF point1 = new PointF(0, 0);
        PointF point2 = new PointF(-Util.dpToPx(context, 10), Util.dpToPx(context, 29));
        PointF point3 = new PointF(-Util.dpToPx(context, 14), Util.dpToPx(context, 58));
        PointF point4 = new PointF(Util.dpToPx(context, 1), Util.dpToPx(context, 87));
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(point2, point3), point1, point4);
        animator.addUpdateListener(new BezierListenr(v, 1, false));
        animator.setTarget(v);
        animator.setDuration(1500);
        return animator;
    }

    public void showPlusText(long num, boolean isLeft) {
        if (this.context == null) {
            return;
        }
        final TextView textView = new TextView(this.context);
        textView.setText("+" + num);
        textView.setTextColor(isLeft ? context.getResources().getColor(R.color.team_pk_left_text) : context.getResources().getColor(R.color.team_pk_right_text));
        textView.setTextSize(12f);
        textView.setMaxLines(1);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams starParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right labels are anchored to the parent's right edge so the listener can move them
        // through rightMargin.
        if (isLeft) {
            starParams.leftMargin = Util.dpToPx(context, zeroMargin);
        } else {
            starParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            starParams.rightMargin = Util.dpToPx(context, zeroMargin);
        }
        // BezierListenr replaces this with the dp-converted value on the first frame.
        starParams.topMargin = baseTopMargin;
        addView(textView, starParams);
        textView.invalidate();
        animCount++;
        // animCount is raised before start and lowered by AnimEndListener when the set ends.
        Animator animator = createAnimator(textView, isLeft);
        animator.addListener(new AnimEndListener(textView));
        animator.start();

    }

    public void resetCount() {
        this.animCount = 0;
    }

    public void release() {
        resetCount();
        this.context = null;
    }

    public class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF point1;
        private PointF point2;

        public BezierEvaluator(PointF point1, PointF point2) {
            this.point1 = point1;
            this.point2 = point2;
        }

        @Override
        public PointF evaluate(float time, PointF startPoint, PointF endPoint) {
            float timeLeft = 1.0f - time;
            PointF point = new PointF();//结果
            point.x = timeLeft * timeLeft * timeLeft * (startPoint.x)
                    + 3 * timeLeft * timeLeft * time * (point1.x)
                    + 3 * timeLeft * time * time * (point2.x)
                    + time * time * time * (endPoint.x);
            point.y = timeLeft * timeLeft * timeLeft * (startPoint.y)
                    + 3 * timeLeft * timeLeft * time * (point1.y)
                    + 3 * timeLeft * time * time * (point2.y)
                    + time * time * time * (endPoint.y);
            return point;
        }
    }

    private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View targetView;
        private int type;
        private boolean isLeft;
        public BezierListenr(View targetView, int type, boolean isLeft) {
            this.targetView = targetView;
            this.type = type;
            this.isLeft = isLeft;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Once release has nulled the context, frames leave the view where it is; the end
            // listener still removes it.
            if (context == null) return;
            //获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            RelativeLayout.LayoutParams ivParams = (LayoutParams) targetView.getLayoutParams();
            if (isLeft) {
                // Segment 1 starts from 0 dp and segment 2 from 1 dp, the x end point of the left
                // first segment. On the right x is subtracted, so the path is mirrored; its first
                // segment ends at x = 1 dp, leaving rightMargin at minus 1 dp, which matches the
                // minusOne base of segment 2.
                ivParams.leftMargin = Util.dpToPx(context, type == rightType ? zeroMargin : 1) + (int) pointF.x;
            } else {
                ivParams.rightMargin = Util.dpToPx(context, type == rightType ? zeroMargin : minusOne) - (int) pointF.x;
            }
            ivParams.topMargin = Util.dpToPx(context, isLeft ? (type == rightType ? baseTopMargin : lowTopMargin) : (type == rightType ? baseTopMargin : highTopMargin)) - (int) pointF.y;
            targetView.setLayoutParams(ivParams);
            // Segment 1 goes from scale 1 and alpha 1 to 0.8 and 0.55, and segment 2 continues
            // from there to 0.6 and 0.1, so there is no jump. At fraction 0.5 of segment 2, scale
            // is 0.7 and alpha is 0.325.
            float startScale = type == rightType ? 1f : 0.8f;
            float endScale = type == rightType ? 0.8f : 0.6f;
            float startAlpha = type == rightType ? 1f : 0.55f;
            float endAlpha = type == rightType ? 0.55f : 0.1f;
            float fraction = animation.getAnimatedFraction();
            targetView.setScaleX(startScale + (endScale - startScale) * fraction);
            targetView.setScaleY(startScale + (endScale - startScale) * fraction);
            targetView.setAlpha(startAlpha + (endAlpha - startAlpha) * fraction);
        }
    }

}
