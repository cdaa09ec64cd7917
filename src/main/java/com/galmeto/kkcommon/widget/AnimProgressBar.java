/*
 * Shows one of four states inside an inflated layout by switching the visibility of five child
 * views: a Lottie loading animation, a retry prompt with an error icon, a text message, or
 * nothing. The constructors inflate the layout and start in the loading state, and each public
 * show method sets the visibility of every child, so the last call decides what is on screen. The
 * text setters run after the state method because that method hides the text views, which the
 * setter then shows again.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.R;

public class AnimProgressBar extends LinearLayout {
    private LottieAnimationView loadingAnimation;
    private ImageView errorIcon;
    private TextView retryText;
    private TextView primaryText;
    private TextView messageText;
    private View contentView;
    private OnClickListener retryClickListener = null;
    /**
     * Used to resolve string resources in setText(int).
     */
    private Context hostContext;

    public AnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        initViews(context);
    }

    /**
     * Starts playback of the Lottie view when it exists; showLoading calls it last, after the view
     * has been made visible.
     */
    private void cancelAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.playAnimation();
        }
    }

    private void setText(int stringResId) {
        String str = hostContext.getString(stringResId);
        setText(str);
    }

    /**
     * Stops the Lottie animation if the view exists; the null check matters because initViews
     * leaves every view field unset in edit mode.
     */
    private void resetAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancelAnimation();
            loadingAnimation.cancelAnimation();
        }
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        // In the layout editor no children are inflated, so the view fields stay null and the
        // public show methods would throw there.
        if (isInEditMode()) return;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView gives it this LinearLayout's default params.
        contentView = inflater.inflate(R.layout.anim_progress_bar, null);
        addView(contentView);
        loadingAnimation = findViewById(R.id.loading_animation);
        errorIcon = findViewById(R.id.error_icon);
        retryText = findViewById(R.id.retry_text);
        primaryText = findViewById(R.id.primary_text);
        messageText = findViewById(R.id.message_text);
        // Every instance therefore starts in the loading state.
        showLoading();
    }

    /**
     * @param stringResId 显示错误提示
     */
    public void showErrorMessage(int stringResId) {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        primaryText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
        // Errors use only the primary line; the secondary message view stays hidden.
        primaryText.setText(stringResId);
        resetAnimation();
    }

    public void setLoadingView(int viewResId) {
        showLoading();
    }

    public void setRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
        // Only the retry text is clickable; the error icon gets no listener.
        retryText.setOnClickListener(retryClickListener);
    }

    public void setRetryView(int viewResId) {
        // Order matters: showRetry hides both text views and setText makes them visible again, so
        // the result is the icon, the retry text and both text lines.
        showRetry();
        setText(viewResId);
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        // Playback is stopped here and started again by the private cancelAnimation call at the
        // end, once the view is visible.
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        primaryText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        cancelAnimation();
    }

    /**
     * 隐藏所有信息以及动画
     */
    public void hideAll() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        primaryText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        resetAnimation();
    }

    /**
     * 显示重试
     */
    public void showRetry() {
        loadingAnimation.cancelAnimation();
        loadingAnimation.setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.VISIBLE);
        primaryText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        resetAnimation();
    }

    /**
     * Shows both text views but writes the text only into primaryText.
     */
    private void setText(String text) {
        primaryText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        primaryText.setText(text);
    }

    public void setLoadingView(String text) {
        showLoading();
    }

    public void setRetryView(String text) {
        showRetry();
        setText(text);
    }

    @SuppressLint("NewApi")
    public AnimProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
        initViews(context);
    }
}
