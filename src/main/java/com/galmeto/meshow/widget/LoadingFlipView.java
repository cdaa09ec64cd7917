/*
 * Shows a looping-free "flip" loading effect: two full-size image views are stacked with the back
 * one turned edge-on, and on attach an AnimatorSet turns the front view away and then swings the
 * back view into place with a small wobble. The images and an optional start delay come from
 * styled attributes read in the constructor. setupAnimations builds the two animators once,
 * playAnim runs them in order, and detaching from the window cancels the set.
 */
package com.galmeto.meshow.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 加载翻转动画
 * </pre>
 */
public class LoadingFlipView extends FrameLayout {

    private static final String TAG = "LoadingFlipView";
    /**
     * Holds the two animators in play order (front first, back second); setupAnimations clears and
     * refills it.
     */
    private List<Animator> animList = new ArrayList<>();
    private ImageView backView;
    private ImageView frontView;
    /**
     * Created once by setupAnimations and reused by every playAnim call, so its started state
     * decides whether a new play is ignored.
     */
    private AnimatorSet animSet;
    /**
     * Delay in milliseconds read from attribute index 1; a value of 0 or less makes
     * onAttachedToWindow play at once.
     */
    private int startDelay = 0;

    public LoadingFlipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFlipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    // 设置动画
    private void setupAnimations() {
        animList.clear();
        // 第一个动画
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(frontView, View.ROTATION_Y, 360f, 270f) ;
        animation1.setDuration(350);
        animList.add(animation1);
        // Over the 800 ms run these fractions give 270 at 0 ms, 180 at 350 ms, 155 at 500 ms, 195
        // at 650 ms and 180 at 800 ms, so the back view overshoots both ways before settling at
        // 180.
        PropertyValuesHolder propertyValuesHolder =
                PropertyValuesHolder.ofKeyframe("rotationY"
                        , Keyframe.ofFloat(0, 270)
                        , Keyframe.ofFloat(0.4375f, 180)
                        , Keyframe.ofFloat(0.625f, 155)
                        , Keyframe.ofFloat(0.8125f, 195)
                        , Keyframe.ofFloat(1f, 180)
                );
        // 第二个动画
        ObjectAnimator animation2 = ObjectAnimator.ofPropertyValuesHolder (backView
                , propertyValuesHolder) ;
        animation2.setDuration(800);
        animList.add(animation2);

        // 动画集
        animSet = new AnimatorSet();
        // The listener only logs each lifecycle event and does not drive any state.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.logDoTaskMsgIn(TAG, "onAnimationStart animation = " + animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.logDoTaskMsgIn(TAG, "onAnimationEnd animation = " + animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.logDoTaskMsgIn(TAG, "onAnimationCancel animation = " + animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.logDoTaskMsgIn(TAG, "onAnimationRepeat animation = " + animation);
            }
        });
    }

    /**
     * 初始化 View
     * @param context 上下文
     * @param attrs 属性
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        Log.logDoTaskMsgIn(TAG, "initViews context = " + context + " attrs = " + attrs);
        // Zero means no image; the later checks use > 0 so an absent attribute leaves the view
        // empty.
        int frongImgId = 0;
        int backImgId = 0;
        if (attrs != null) {
            // Front image comes from index 2, back image from index 0, delay from index 1 of this
            // styleable.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingFlipView);
            frongImgId = a.getResourceId(2, 0);
            backImgId = a.getResourceId(0, 0);
            startDelay = a.getInt(1, 0);
        }

        frontView = new ImageView(context);
        frontView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (frongImgId > 0) {
            frontView.setImageResource(frongImgId);
        }
        backView = new ImageView(getContext());
        backView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Starting the back view at 270 makes it edge-on and invisible, matching where the front
        // animator ends and where the back animator begins.
        backView.setRotationY(270);
        if (backImgId > 0) {
            backView.setImageResource(backImgId);
        }

        // The back view is added first so the front view, added second, draws on top of it.
        addView(backView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(frontView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setupAnimations();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A positive delay posts playAnim through the view's message queue; otherwise the
        // animation starts during attach.
        if (startDelay > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playAnim();
                }
            }, startDelay);
        } else {
            playAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    /**
     * 播放动画
     */
    public void playAnim() {
        Log.logDoTaskMsgIn(TAG, "playAnim mAnimList = " + animList + " mAnimSet = " + animSet);
        // Returns early while the set is already running, so a repeated call or re-attach does not
        // restart it midway.
        if (animList == null || animList.size() == 0 || animSet == null
                || animSet.isStarted()) {
            return;
        }

        // Both animators have explicit start values, so each play restarts from 360 and 270
        // wherever a cancel left the views.
        animSet.playSequentially(animList);
        animSet.start();
    }

    public void stopAnim() {
        Log.logDoTaskMsgIn(TAG, "stopAnim  mAnimSet = " + animSet);
        // Only a started set is cancelled.
        if (animSet != null && animSet.isStarted()) {
            animSet.cancel();
        }
    }
}
