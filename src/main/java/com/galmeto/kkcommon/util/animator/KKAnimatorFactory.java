package com.galmeto.kkcommon.util.animator;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds animators that move a view along a Bezier curve whose control points are given in
 * order; the view's x and y (its left and top) follow the curve from the first point to the
 * last.
 */
public class KKAnimatorFactory {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<PointF> points = new ArrayList<>();
        private long duration = 300;
        private View target;

        public Builder addPoint(float x, float y) {
            points.add(new PointF(x, y));
            return this;
        }

        /**
         * Values taken as x, y pairs; an odd last value is ignored.
         */
        public Builder addPoints(float... xy) {
            for (int i = 0; i + 1 < xy.length; i += 2) {
                points.add(new PointF(xy[i], xy[i + 1]));
            }
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        /**
         * Not started. With no target or no point, the animator runs without moving anything.
         */
        public ValueAnimator build() {
            final PointF[] controls = points.toArray(new PointF[0]);
            final View view = target;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.addUpdateListener(animation -> {
                if (view == null || controls.length == 0) {
                    return;
                }
                PointF p = bezier(controls, (float) animation.getAnimatedValue());
                view.setX(p.x);
                view.setY(p.y);
            });
            return animator;
        }
    }

    /**
     * De Casteljau evaluation of the curve at t in [0, 1].
     */
    static PointF bezier(PointF[] controls, float t) {
        float[] xs = new float[controls.length];
        float[] ys = new float[controls.length];
        for (int i = 0; i < controls.length; i++) {
            xs[i] = controls[i].x;
            ys[i] = controls[i].y;
        }
        for (int n = controls.length - 1; n > 0; n--) {
            for (int i = 0; i < n; i++) {
                xs[i] = xs[i] + (xs[i + 1] - xs[i]) * t;
                ys[i] = ys[i] + (ys[i + 1] - ys[i]) * t;
            }
        }
        return new PointF(xs[0], ys[0]);
    }
}
