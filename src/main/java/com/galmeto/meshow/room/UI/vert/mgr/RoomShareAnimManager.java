/*
 * Plays an attention animation on the room's share entrance and decides from server config whether
 * it should run. Each room-info change resets the animations, and when none is active it requests
 * the extended room config for the room owner. A fan-feedback value of 1 hands control to the
 * listener; other values stop everything. startFlipLoop plays a fade, a Y-axis flip and a frame
 * animation on a 15-second cycle until resetAnimations clears the handler. All timing goes through
 * the inherited handlerCheck.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.galmeto.kkcommon.sns.http.parser.RoomExtendConfInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetRoomExtendConfInfoReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class RoomShareAnimManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {
    private static final String TAG = RoomShareAnimManager.class.getSimpleName();
    private Context context;
    private View parentView;

    private AnimationDrawable frameAnimation;
    private ImageView frameView;

    private ObjectAnimator rotationAnimator;
    private AlphaAnimation fadeAnimation;

    private ImageView flipView;
    private RoomListener.RoomShareAnimListener listener;
    /**
     * Reposts itself, so one post of this task keeps replaying the flip every 15000 ms until
     * resetAnimations removes it with removeCallbacksAndMessages(null).
     */
    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            playFlipAnimation();

            handlerCheck.postDelayed(this, 15000);
        }
    };

    private int resultType;

    public RoomShareAnimManager(View parentView, Context context, RoomListener.RoomShareAnimListener listener) {
        this.context = context;
        this.listener = listener;
        this.parentView = parentView;
        findViews();
    }

    /**
     * One cycle on the timeline: the fade-in runs from 0 to 500 ms, the flip from 500 to 1500 ms,
     * and the frame animation from 1500 ms until stopAnimations hides both views 3000 ms later, at
     * about 4500 ms.
     */
    private void playFlipAnimation() {
        if (flipView != null) {
            fadeAnimation = new AlphaAnimation(0f, 1f);
            fadeAnimation.setDuration(500);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setFillBefore(false);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            flipView.startAnimation(fadeAnimation);

            rotationAnimator =
                    ObjectAnimator.ofFloat(flipView, "rotationY", 0f, 180f, 0f);
            // Delaying the flip by the fade's 500 ms duration starts the rotation only once the
            // view has faded in.
            handlerCheck.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handlerCheck.removeCallbacks(this);
                    if (rotationAnimator != null) {
                        rotationAnimator.setDuration(1000).start();
                    }
                }
            }, 500);
            flipView.setVisibility(View.VISIBLE);

            // The listener is added synchronously, before the delayed runnable above can start the
            // animator, so onAnimationEnd always sees it.
            rotationAnimator.addListener(new ObjectAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (frameView == null) {
                        return;
                    }
                    frameView.setBackgroundResource(R.drawable.share_frame_anim);
                    frameAnimation = (AnimationDrawable) frameView.getBackground();
                    frameView.setVisibility(View.VISIBLE);
                    if (frameAnimation != null) {
                        frameAnimation.start();
                    }
                    if (handlerCheck == null) {
                        return;
                    }
                    // Only the views and animators are stopped here; the repeat task stays posted,
                    // so the next cycle still starts at 15000 ms.
                    handlerCheck.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlerCheck.removeCallbacks(this);
                            stopAnimations();
                        }
                    }, 3000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private void findViews() {
        flipView = parentView.findViewById(R.id.iv_share_flip);
        frameView = parentView.findViewById(R.id.iv_share_frame);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        runOnMain(this::resetState);
        // The config request is made only when no animation object is held.
        if (rotationAnimator == null && fadeAnimation == null && frameAnimation == null) {
            requestConfInfo(roomInfo);
        }
    }

    @Override
    public void onRoomEnter() {

    }

    @Override
    public void onRoomLeave() {
        resetAnimations();
    }

    @Override
    public void onRoomStatus(int state) {

    }

    /**
     * A failed parse leaves the current state untouched. When the value is 1 but no listener is
     * set, control falls through to resetAnimations.
     */
    private void handleConfInfo(RoomExtendConfInfoParser parser) throws Exception {
        if (parser.isSuccess()) {
            resultType = parser.fanFeedBack;
            // 1 hands over to the listener; otherwise the animations are stopped
            if (resultType == 1) {
                if (listener != null) {
                    listener.onAnimStart();
                    return;
                }
            }
            resetAnimations();
        }
    }

    private void resetState() {
        resetAnimations();
    }

    private void requestConfInfo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        // handleConfInfo receives the parsed reply for the room owner's user id.
        HttpTaskManager.getInstance().submit(
                new GetRoomExtendConfInfoReq(context, this::handleConfInfo, roomInfo.getUserId()));
    }

    public void startFlipLoop() {
        if (parentView == null) {
            return;
        }
        if (handlerCheck != null) {
            handlerCheck.post(repeatTask);
        }
    }

    /** The share chest opened: the share entrance flips to point at it. */
    public void showTips() {
        startFlipLoop();
    }

    /**
     * Clears the 15-second repeat and any pending delayed flip or stop runnables, not only the
     * running animators.
     */
    public void resetAnimations() {
        stopAnimations();
        handlerCheck.removeCallbacksAndMessages(null);
    }

    public void stopAnimations() {
        // cancel() runs while the listener is still attached, so its end callback can start the
        // frame animation. The frameAnimation block below runs afterwards and stops that animation
        // too.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.end();
            rotationAnimator.removeAllListeners();
            rotationAnimator = null;
        }

        if (frameAnimation != null) {
            frameAnimation.stop();
            frameAnimation = null;
        }

        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation = null;
        }

        if (flipView != null) {
            flipView.setVisibility(View.GONE);
        }
        if (frameView != null) {
            frameView.setVisibility(View.GONE);
        }
    }

    /**
     * Pausing drops every pending cycle, so the loop does not restart by itself; startFlipLoop or
     * showTips must be called again.
     */
    @Override
    public void pause() {
        super.pause();

        resetAnimations();
    }
}
