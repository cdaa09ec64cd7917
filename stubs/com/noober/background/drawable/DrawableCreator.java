// Stand-in for the BackgroundLibrary (com.noober.background), written from the project's calls.
package com.noober.background.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableCreator {

    /** Builds a rounded solid background (optionally per enabled state and with a ripple) and text colors. */
    public static class Builder {
        private Integer solidColor;
        private Integer enabledSolidColor;
        private Integer disabledSolidColor;
        private float cornersRadius;
        private boolean ripple;
        private int rippleColor;
        private Integer enabledTextColor;
        private Integer unEnabledTextColor;

        public Builder setSolidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder setEnabledSolidColor(int enabledColor, int disabledColor) {
            enabledSolidColor = enabledColor;
            disabledSolidColor = disabledColor;
            return this;
        }

        public Builder setCornersRadius(float radius) {
            cornersRadius = radius;
            return this;
        }

        public Builder setRipple(boolean ripple, int rippleColor) {
            this.ripple = ripple;
            this.rippleColor = rippleColor;
            return this;
        }

        public Builder setEnabledTextColor(int color) {
            enabledTextColor = color;
            return this;
        }

        public Builder setUnEnabledTextColor(int color) {
            unEnabledTextColor = color;
            return this;
        }

        private GradientDrawable shape(int color) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            d.setCornerRadius(cornersRadius);
            d.setColor(color);
            return d;
        }

        public Drawable build() {
            Drawable content;
            if (enabledSolidColor != null || disabledSolidColor != null) {
                StateListDrawable states = new StateListDrawable();
                int normal = solidColor != null ? solidColor : 0;
                states.addState(new int[]{-android.R.attr.state_enabled},
                        shape(disabledSolidColor != null ? disabledSolidColor : normal));
                states.addState(new int[]{android.R.attr.state_enabled},
                        shape(enabledSolidColor != null ? enabledSolidColor : normal));
                content = states;
            } else {
                content = shape(solidColor != null ? solidColor : 0);
            }
            if (ripple) {
                return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, shape(0xFFFFFFFF));
            }
            return content;
        }

        public ColorStateList buildTextColor() {
            int enabled = enabledTextColor != null ? enabledTextColor : 0xFF000000;
            int disabled = unEnabledTextColor != null ? unEnabledTextColor : enabled;
            return new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                    new int[]{disabled, enabled});
        }
    }
}
