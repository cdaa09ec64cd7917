/*
 * Slides the landscape room's top, side and bottom bars out of view and back, and hides them again
 * on a timer. Each direction runs a 350 ms ValueAnimator that moves the top and side bars up and
 * the bottom bar down by the same offset. A handler message 10, posted 3000 ms ahead, calls
 * hideBar. barVisible and barHidden change only when an animation ends, so both keep their old
 * values during a slide. keepShowing stops the show animation from rescheduling the hide.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

public class HoriHideBarManager extends BaseMeshowVertManager {
    private View topBar;
    private View bottomBar;
    private View sideBar;
    private View rootView;
    private Context context;
    /**
     * Message 10 is the only one handled; it is the auto-hide countdown posted by scheduleHide.
     * Built without a Looper argument, the handler binds to the looper of the thread that
     * constructs the manager.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10:
                    hideBar();
                    break;
            }
        }
    };
    /**
     * Both flags are set only in the animation end callbacks, and each callback sets both of them,
     * so the starting state counts as shown.
     */
    private boolean barVisible = true;
    private boolean barHidden;
    private boolean keepShowing;
    public HoriHideBarManager(Context context,View rootView){
        this.context = context;
        this.rootView = rootView;
        topBar = rootView.findViewById(R.id.top_bar_layout);
        // Falls back to a second view id when the layout has no top_bar_layout view.
        if (topBar == null){
            topBar = rootView.findViewById(R.id.roomResId185);
        }
        bottomBar = rootView.findViewById(R.id.roomResId273);
        sideBar = rootView.findViewById(R.id.side_bar_layout);
    }

    private void scheduleHide(){
        // Removing any pending message first leaves a single countdown, so repeated calls restart
        // the 3000 ms wait instead of stacking several hides.
        cancelHide();
        handler.sendEmptyMessageDelayed(10,3000);
    }

    private void cancelHide(){
        if (handler.hasMessages(10)){
            handler.removeMessages(10);
        }
    }

    /**
     * A tap on the room view: visible bars slide out, hidden bars slide in (and auto-hide again).
     */
    public void toggleBars(){
        cancelHide();
        // During a slide neither flag has flipped yet, so a tap while hiding calls hideBar again
        // and it returns early; a tap while showing calls showBar and it returns early too.
        if (barVisible) {
            hideBar();
        } else if (barHidden) {
            showBar();
        }
    }

    /**
     * Keeps the bars on screen, for example while the danmaku input is open; the pending
     * auto-hide is dropped until startHideDelay is called.
     */
    public void keepShow(){
        keepShowing = true;
        cancelHide();
        // Shows the bars only if the last finished animation left them hidden.
        if (!barVisible) {
            showBar();
        }
    }

    /**
     * Restarts the 3000 ms auto-hide countdown.
     */
    public void startHideDelay(){
        keepShowing = false;
        scheduleHide();
    }


    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    public void showBar(){
        // A call made while the bars are sliding in is ignored, so the slide is not restarted from
        // its start offset.
        if (showAnimator!=null && showAnimator.isRunning()){
            return;
        }

        // The animator and its listeners are built once and reused, so later calls do not add the
        // listeners a second time.
        if (showAnimator==null) {
            // Starts at the negated dpToPx2(85) offset and ends at 0, so the bars begin pushed off
            // their edges and finish at their layout position.
            showAnimator = ValueAnimator.ofFloat(-Util.dpToPx2(85.0F), 0.0F);
            showAnimator.setDuration(350);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue();

                    if (value != null) {
                        topBar.setTranslationY(value);
                        sideBar.setTranslationY(value);
                        // The bottom bar takes the opposite sign, so it moves toward the lower
                        // edge while the other two move up.
                        bottomBar.setTranslationY(-value);
                    }
                    // Runs on every frame, so the countdown restarts until the last frame and the
                    // hide fires about 3000 ms after the 350 ms slide ends, unless keepShow holds
                    // the bars.
                    if (!keepShowing) {
                        scheduleHide();
                    }

                }
            });

            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // The flags flip only after the slide finishes; a cancelled animator also
                    // reaches onAnimationEnd.
                    barVisible = true;
                    barHidden = false;
                }
            });
        }
        showAnimator.start();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the pending countdown so that message 10 cannot call hideBar after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        // Coming to the foreground with the bars shown restarts the countdown. Going to the
        // background, or returning with the bars hidden, drops any pending hide.
        if (foreground && barVisible){
            scheduleHide();
        }else {
            cancelHide();
        }
    }

    @Override
    public int getManagerType() {
        return 2;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void hideBar(){
        // A call made while the bars are sliding out is ignored, for the same reason as in
        // showBar.
        if (hideAnimator!=null && hideAnimator.isRunning()){
            return;
        }

        if (hideAnimator==null) {
            // Runs from 0 to the same negated offset, which is the reverse of the show animator.
            hideAnimator = ValueAnimator.ofFloat(0.0F, -Util.dpToPx2(85.0F));
            hideAnimator.setDuration(350);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float value = (Float) animator.getAnimatedValue();

                    if (value != null) {
                        topBar.setTranslationY(value);
                        sideBar.setTranslationY(value);
                        bottomBar.setTranslationY(-value);
                    }

                }
            });
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    barHidden = true;
                    barVisible = false;
                    // Drops any countdown still pending, such as one restarted by the frames of
                    // the show animation, because the bars are already out.
                    cancelHide();
                }

            });
        }

        hideAnimator.start();
    }

    public void enterFullscreen(){
        cancelHide();
        // Acts like a tap: visible bars slide out, hidden bars slide back in. The window
        // fullscreen flag and the hidden navigation bar are then applied in either case.
        if (barVisible) {
            hideBar();
        }else if (barHidden){
            showBar();
        }
        ((Activity)(context)).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
