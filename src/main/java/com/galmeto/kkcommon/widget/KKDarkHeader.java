/*
 * Works as a pull-to-refresh header for SmartRefreshLayout that consists only of a Lottie
 * animation view added in the constructor. The layout drives it through the RefreshHeader
 * callbacks: playback starts in onStartAnimator and is cancelled in onFinish, and the other
 * callbacks do nothing. Callers choose the animation through setAnimationViewJson before a refresh
 * runs.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class KKDarkHeader extends LinearLayout implements RefreshHeader {
    LottieAnimationView animationView;

    /**
     * The header holds only its Lottie view, which the refresh callbacks play and cancel.
     */
    public KKDarkHeader(Context context) {
        super(context);
        animationView = new LottieAnimationView(context);
        addView(animationView);
    }


    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the pulled content instead of staying
        // fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    public void setAnimationViewJson(String animationJson){
        animationView.setAnimation(animationJson);
    }

    public void setAnimationViewJson(Animation json){
        animationView.setAnimation(json);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        animationView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Returning 0 asks the layout for no extra delay before it closes the header after the
        // refresh ends.
        animationView.cancelAnimation();
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
