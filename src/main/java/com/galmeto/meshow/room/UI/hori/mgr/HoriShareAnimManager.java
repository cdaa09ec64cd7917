/*
 * Plays a share prompt animation in the landscape room when the room's extended configuration
 * allows it. A room info change cancels any running animation and, if idle and in the foreground,
 * requests that configuration for the room's user id. The reply either tells the listener to start
 * or cancels everything. startShare fades in and flips one image, then plays a frame animation on
 * another that is reset after 3000 ms, and refreshTask repeats that cycle. Each delayed step is
 * posted to handlerCheck, so clearing it in cancelAll stops the whole chain.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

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
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class HoriShareAnimManager extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {

    private static final String TAG = HoriShareAnimManager.class.getSimpleName();
    private Context context;

    private RoomListener.RoomShareAnimListener listener;

    private View rootView;
    /**
     * Holds the fanFeedBack value from the last successful reply; only the value 1 leads to
     * onAnimStart.
     */
    private int extendType;
    private ImageView flipImage, frameImage;
    private ObjectAnimator rotateAnimator;
    private AnimationDrawable frameAnimation;
    private AlphaAnimation fadeAnimation;

    public HoriShareAnimManager(View rootView, Context context, RoomListener.RoomShareAnimListener listener){
        this.context = context;
        this.listener = listener;
        this.rootView = rootView;
        initViews();
    }

    private void loadExtendConfig(RoomInfo roomInfo){
        // Without room info no request is made.
        if (roomInfo == null) return;
        // The parsed reply comes back through onConfigParsed.
        HttpTaskManager.getInstance().submit(
                new GetRoomExtendConfInfoReq(context, parser -> onConfigParsed(parser), roomInfo.getUserId()));
    }

    private void onConfigParsed(RoomExtendConfInfoParser parser) throws Exception {
        // A failed response changes nothing. Type 1 with a listener calls onAnimStart and
        // leaves running animations alone; any other outcome cancels all.
        if (parser.isSuccess()) {
            extendType = parser.fanFeedBack;
            if (extendType == 1){
                if (listener != null){
                    listener.onAnimStart();
                    Log.logHttpReturn(TAG, "HORI");
                    return;
                }
            }
            cancelAll();
        }
    }

    private void initViews(){
        flipImage = rootView.findViewById(R.id.share_flip_image);
        frameImage = (ImageView)rootView.findViewById(R.id.share_frame_image);
    }

    private void cancelShare(){
        cancelAll();
    }

    private void startShare(){
        if (flipImage != null) {
            // Fades the flip image in over 500 ms and keeps it opaque after the fade ends.
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeAnimation.setDuration(500);
            fadeAnimation.setFillAfter(true);
            fadeAnimation.setFillBefore(false);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
            flipImage.startAnimation(fadeAnimation);
            // Turns the image half a turn about its vertical axis and back; the 1000 ms run starts
            // only after the 500 ms fade.
            rotateAnimator = ObjectAnimator.ofFloat(flipImage, "rotationY", 0.0f, 180.0f, 0.0f);
            handlerCheck.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handlerCheck.removeCallbacks(this);
                    // The null check covers resetAnim having run during the 500 ms wait.
                    if (rotateAnimator != null){
                        rotateAnimator.setDuration(1000).start();
                    }
                }
            }, 500);
            flipImage.setVisibility(View.VISIBLE);
            rotateAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the flip ends, the frame animation is shown on the second image.
                    frameImage.setBackgroundResource(R.drawable.drawableId2131235713);
                    // getBackground returns the drawable just set, and the cast needs that
                    // resource to be an animation list.
                    frameAnimation = (AnimationDrawable) frameImage.getBackground();
                    frameImage.setVisibility(View.VISIBLE);
                    if (frameAnimation != null) {
                            frameAnimation.start();
                    }
                    // hide the frame animation again after 3 seconds
                    if (handlerCheck == null){
                        return;
                    }
                    handlerCheck.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlerCheck.removeCallbacks(this);
                            // resetAnim hides both images and ends the cycle. Each cycle animates
                            // for about 4.5 s: a 500 ms fade, a 1000 ms flip and 3000 ms of
                            // frames.
                            resetAnim();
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

    @Override
    public void onRoomInfoChanged(final RoomInfo roomInfo) {
        runOnMain(()-> {
            cancelShare();
        });

        // These fields are read straight away, so the request is made only when no share animation
        // still holds an animator or drawable.
        if (rotateAnimator == null && fadeAnimation == null && frameAnimation == null){
            if (isForeground())
                loadExtendConfig(roomInfo);
        }
    }

    public void cancelAll(){
        resetAnim();
        // Clearing every callback and message stops the delayed flip, the 3000 ms reset and
        // refreshTask together.
        if(handlerCheck != null) {
            handlerCheck.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onRoomLeave() {
        this.cancelAll();
    }

    public void stopRefresh(){
        if (rootView == null){
            return;
        }
        if (handlerCheck!=null){
            // Posts refreshTask at once, and it then reposts itself until cancelAll clears the
            // handler. Each call posts another copy, and every copy reposts itself.
            handlerCheck.post(refreshTask);
        }
    }

    // replays the share animation every 15 seconds
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            startShare();
            handlerCheck.postDelayed(this, 15000);
        }
    };

    public void resetAnim(){
        if (rotateAnimator != null){
            // The fields are set to null so that the idle check in onRoomInfoChanged can pass
            // again.
            rotateAnimator.cancel();
            rotateAnimator.end();
            rotateAnimator.removeAllListeners();
            rotateAnimator = null;
        }
        if (frameAnimation != null){
            frameAnimation.stop();
            frameAnimation = null;
        }
        if (fadeAnimation != null){
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
        // Both images are hidden even when nothing was running.
        flipImage.setVisibility(View.GONE);
        frameImage.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing ends the repeat chain; in this class only stopRefresh posts refreshTask again.
        cancelAll();
    }

    @Override
    public void onRoomEnter() {

    }

    @Override
    public void onRoomStatus(int roomState) {

    }
}
