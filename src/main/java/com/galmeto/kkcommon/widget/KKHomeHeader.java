/*
 * Works as a pull-to-refresh header for SmartRefreshLayout that inflates a layout into itself and
 * plays the Lottie view found there. Unlike a header that plays in onStartAnimator, this one
 * starts playback in onStateChanged as soon as the state becomes PullDownToRefresh. Playback is
 * cancelled on RefreshFinish, on PullDownCanceled and again in onFinish. Callers pick the
 * animation through setAnimationViewJson.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class KKHomeHeader extends LinearLayout implements RefreshHeader {
    LottieAnimationView animationView;

    public KKHomeHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to the header and returns the
        // header itself, so findViewById searches inside it.
        View mContent = mInflater.inflate(R.layout.〇o〇0O〇0O, this);
        animationView = mContent.findViewById(R.id.oOO);
        // The transparent background leaves only the animation visible over whatever is behind the
        // header.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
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
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        animationView.cancelAnimation();
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Any state not listed leaves playback as it is, so the animation keeps running from the
        // start of the pull through the refresh until it finishes or is cancelled.
        switch (newState){
            case PullDownToRefresh:
                animationView.playAnimation();
                break;
            case RefreshFinish:
                animationView.cancelAnimation();
                break;
            case PullDownCanceled:
                animationView.cancelAnimation();
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
