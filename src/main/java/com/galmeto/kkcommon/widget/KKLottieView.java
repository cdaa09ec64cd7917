package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class KKLottieView extends LottieAnimationView {
    private String currentAnimation;

    public KKLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KKLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repeating the same name is a no-op, which avoids reloading. currentAnimation is set by this
     * overload and cleared by the raw resource overload, and TextUtils.equals treats two nulls as equal.
     */
    @Override
    public void setAnimation(String animationName) {
        if (!TextUtils.equals(animationName, currentAnimation)) {
            currentAnimation = animationName;
            super.setAnimation(animationName);
        }
    }

    /** A raw resource replaces any named animation: the next setAnimation by name loads it again. */
    @Override
    public void setAnimation(int rawRes) {
        currentAnimation = null;
        super.setAnimation(rawRes);
    }

    /** An image in place of the animation (or none) cancels its load: the next setAnimation loads it again. */
    @Override
    public void setImageResource(int resId) {
        currentAnimation = null;
        super.setImageResource(resId);
    }

}
