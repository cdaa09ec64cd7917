/*
 * Runs the bottom bar of the short-video screen: it binds the photos, delete, play/pause and
 * beauty controls, forwards their clicks to a listener, and switches the bar's look among four
 * numbered states. refreshState sets the icon and visibility for each state, then slides the bar
 * container down out of view or back up with a 600 ms translation animation. The beauty control
 * opens a bottom pop through the shared pop stack, and only while beauty is enabled. The
 * record-time label is shown by updateRecordTime and hidden again by state changes or by
 * resetRecordTime.
 */
package com.galmeto.meshow.main.videoedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.beauty.pop.RoomBeautyV2Pop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.R;

public class ShortVideoBottomManager implements View.OnClickListener {
    private static final String TAG = ShortVideoBottomManager.class.getSimpleName();

    private Context context;
    private View rootView;

    // 布局
    private View bottomContainer;
    private View photoesLayout;
    private View deleteLayout;
    private ImageView playPauseButton;
    private View beautyLayout;
    private TextView recordTimeText;


    // 状态
    private int currentState = 0;
    /**
     * Tracks the target position, not animation progress: it flips as soon as an animation starts,
     * which keeps each direction from being started twice.
     */
    private boolean isCurrentShow = true;
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Set from the front-camera setting in the constructor; while false, taps on the beauty
     * control do nothing.
     */
    private boolean beautyEnabled = true;

    // 回调接口
    private ShortVideoBottomListener listener;

    // 美颜弹窗
    private RoomBeautyV2Pop beautyPop;
    private RoomPopStack popStack;


    public interface ShortVideoBottomListener extends RoomBeautyV2Pop.IRoomBeautyV2PopListener {
        void onDeleteClick();

        void onPhotosClick();

        void onPlayPauseClick();
    }

    /**
     * initViews runs here, so every view field is set before any public method is used; the root
     * view must contain each id looked up there.
     */
    public ShortVideoBottomManager(Context context, View rootView, RoomPopStack stack, ShortVideoBottomListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.popStack = stack;
        this.listener = listener;
        initViews();
        beautyEnabled = PushSetting.getInstance().isFrontCamera();
    }

    /**
     * Any pop already showing is dismissed first; the beauty pop is built once and reused on later
     * taps, with the same listener serving as its callback.
     */
    private void showBeautyPop() {
        if (popStack == null || context == null || listener == null) {
            return;
        }

        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

        if (beautyPop == null) {
            beautyPop = new RoomBeautyV2Pop(context, listener);
        }
        popStack.setStackOptions(true, false).show(beautyPop).showAtGravityOnly(Gravity.BOTTOM);
        beautyPop.showCurrentManager();
    }

    private void animateHide() {
        Log.info(TAG, "hide ***  mIsCurrentShow = " + isCurrentShow + " ** mHideAnim  = " + hideAnimator);
        // Runs only while the bar is shown and no hide is running; a running show is cancelled
        // first, and its cancel handler moves the bar to the show animation's start height before
        // the hide begins.
        if (isCurrentShow && (hideAnimator == null || !hideAnimator.isRunning())) {
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }

            isCurrentShow = false;

            int height = bottomContainer.getHeight();
            Log.info(TAG, "hide ** height = " + height);
            // The animator is built only once, so its end value stays the height measured on the
            // first hide; for example a 120 px bar animates translationY from 0 to 120 on every
            // later hide as well.
            if (hideAnimator == null) {
                hideAnimator = ValueAnimator.ofFloat(0, height);
                hideAnimator.setDuration(600);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        bottomContainer.setTranslationY(value);
                    }
                });

                hideAnimator.addListener(new AniEndListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // A cancelled hide puts the bar back at its shown position before the show
                        // animation takes over.
                        bottomContainer.setTranslationY(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });

            }

            hideAnimator.start();

        }
    }

    /**
     * Keeps whole seconds through integer division: 12500 ms gives 12", 999 ms gives 0", and any
     * negative value also gives 0".
     */
    private String formatTime(long timeMs) {
        if (timeMs < 0) return "0\"";
        int seconds = (int) (timeMs / 1000);
        return seconds + "\"";
    }

    private void initViews() {
        bottomContainer = rootView.findViewById(R.id.photoes_and_beauty_layout);
        photoesLayout = rootView.findViewById(R.id.photoes_layout);
        photoesLayout.setOnClickListener(this);
        deleteLayout = rootView.findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        playPauseButton = rootView.findViewById(R.id.play_pause_btn);
        playPauseButton.setOnClickListener(this);
        beautyLayout = rootView.findViewById(R.id.beauty_layout);
        beautyLayout.setOnClickListener(this);
        // INVISIBLE keeps the beauty control's space in the layout, so the other controls do not
        // shift on these API levels.
        if (Build.VERSION.SDK_INT <= 19) {
            beautyLayout.setVisibility(View.INVISIBLE);
        }
        recordTimeText = rootView.findViewById(R.id.record_time);
    }

    private void animateShow() {
        Log.info(TAG, "show ***  mIsCurrentShow = " + isCurrentShow + " ** mShowAnim  = " + showAnimator);
        // Mirrors animateHide: runs only while hidden and no show is running, and cancels a
        // running hide, whose cancel handler returns the bar to translation 0.
        if (!isCurrentShow && (showAnimator == null || !showAnimator.isRunning())) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }

            isCurrentShow = true;

            int height = bottomContainer.getHeight();
            Log.info(TAG, "show ** onAnimationUpdate height = " + height);

            if (showAnimator == null) {
                // Built once, so the start value stays the height measured on the first show, just
                // as the hide animator keeps its first height.
                showAnimator = ValueAnimator.ofFloat(height, 0);
                showAnimator.setDuration(600);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        bottomContainer.setTranslationY(value);
                    }
                });

                showAnimator.addListener(new AniEndListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // A cancelled show leaves the bar at the height captured when this
                        // animator was built, which is the hidden position the following hide
                        // moves toward.
                        bottomContainer.setTranslationY(height);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
            }

            showAnimator.start();

        }
    }

    /**
     * States 0, 2 and 3 hide the label, so in state 1 it appears only once this is called; each
     * call makes it visible again.
     */
    public void updateRecordTime(long timeMs) {
        if (recordTimeText.getVisibility() != View.VISIBLE) {
            recordTimeText.setVisibility(View.VISIBLE);
        }
        recordTimeText.setText(formatTime(timeMs));
    }

    /**
     * refreshState(0) does nothing when already in state 0, so the label and button are also set
     * directly here; among the shown methods, only this one enables the play button again after
     * state 3 disables it.
     */
    public void resetRecordTime() {
       refreshState(0);
       recordTimeText.setText("");
       recordTimeText.setVisibility(View.GONE);
       playPauseButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Clicks are routed by view id; the first three reach the listener only if one was given.
        if (id == R.id.photoes_layout) {
            if (listener != null) {
                listener.onPhotosClick();
            }
        } else if (id == R.id.delete_layout) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        } else if (id == R.id.play_pause_btn) {
            if (listener != null) {
                listener.onPlayPauseClick();
            }
        } else if (id == R.id.beauty_layout) {
            if (beautyEnabled) {
                showBeautyPop();
            }
        }

    }

    public void setDeleteEnabled(boolean enable) {
        if (deleteLayout == null) {
            return;
        }
        deleteLayout.setEnabled(enable);
    }

    public void refreshState(int state) {
        Log.info(TAG, "refreshState ***  state = " + state + " ** mCurrentState  = " + currentState);
        // Values outside 0 to 3 and repeats of the current state are ignored, so each state's
        // layout and animation runs once per change; for example refreshState(1) called twice
        // hides the bar once.
        if (state >= 0 && state <= 3 && currentState != state) {
            currentState = state;
            switch (state) {
                case 0:
                    // 显示相册，隐藏删除和时长，显示底部栏
                    playPauseButton.setImageResource(R.drawable.kk_meshow_short_video_play_btn);
                    photoesLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    recordTimeText.setVisibility(View.GONE);

                    animateShow();
                    break;
                case 1:
                    // 隐藏相册和删除，显示暂停按钮，隐藏底部栏
                    playPauseButton.setImageResource(R.drawable.kk_meshow_short_video_pause_btn);
                    photoesLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);

                    // State 1 is the only state that slides the bar out of view; the other three
                    // slide it back.
                    animateHide();
                    break;
                case 2:
                    // 隐藏相册，显示删除和播放按钮
                    playPauseButton.setImageResource(R.drawable.kk_meshow_short_video_play_btn);
                    photoesLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    recordTimeText.setVisibility(View.GONE);

                    animateShow();
                    break;
                case 3:
                    // 隐藏相册、删除和时长，禁用播放按钮
                    playPauseButton.setImageResource(R.drawable.kk_meshow_short_video_play_btn);
                    // Only state 3 disables the button; states 0 to 2 leave its enabled flag
                    // unchanged.
                    playPauseButton.setEnabled(false);
                    photoesLayout.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.INVISIBLE);
                    recordTimeText.setVisibility(View.GONE);

                    animateShow();
                    break;
                default:
                    break;

            }
        }
    }

    public void setBeautyEnabled(boolean enable) {
        // Replaces the front-camera default chosen in the constructor; it is checked on each
        // beauty tap.
        this.beautyEnabled = enable;
    }


}
