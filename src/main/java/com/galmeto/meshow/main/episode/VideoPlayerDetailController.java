/*
 * Draws a tap-to-show control overlay over a video player and keeps it in step with the inherited
 * playerControl. State changes arrive through onVideoSizeChanged as integer codes. Each branch
 * sets the spinner, center button, background image and bottom icon, and starts or stops two
 * timers. One is a 50 ms java.util.Timer that posts updateProgress to the main thread to move the
 * seek bar and time labels; the other is a 3 s CountDownTimer that hides the overlay. The buttons
 * and seek bar act on playerControl directly, and OnControllerListener reports the duration and
 * back presses to the host.
 */
package com.galmeto.meshow.main.episode;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.BaseDynamicVideoPlayerController;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerDetailController extends BaseDynamicVideoPlayerController implements View.OnClickListener {

    private Context context8;

    private RelativeLayout bodyLayout;
    private ImageView bodyBg;

    private ImageView backBtn;
    private ImageView centerBtn;

    private ProgressBar loadingProgress;

    private ImageView bottomBtn;
    private SeekBar bottomProgress;
    protected  TextView rightTimeView;
    protected  TextView leftTimeView;

    /**
     * Created once, then cancelled and restarted, so each start gives a fresh 3 seconds.
     */
    private CountDownTimer hideTimer;
    /**
     * Both the Timer and the TimerTask are dropped on stop, because a cancelled one cannot be
     * scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Last duration read by updateProgress; the code-7 branch shows it in the left label.
     */
    private long duration;
    private OnControllerListener controllerListener;

    /**
     * Bound to the main looper so work from the timer thread reaches the views on the UI thread.
     */
    private Handler uiHandler ;
    public VideoPlayerDetailController(Context context) {
        super(context);
        context8 = context;
        uiHandler = new Handler(Looper.getMainLooper());
        initViews();
    }

    private void initViews() {
        // Inflated into this view with attachToRoot true, so the lookups below search the inflated
        // layout.
        LayoutInflater.from(context8).inflate(R.layout.kk_video_player_detail_controller,this, true);
        bodyLayout = findViewById(R.id.body_rl);
        bodyBg = findViewById(R.id.body_bg);
        backBtn = findViewById(R.id.back_btn);
        centerBtn = findViewById(R.id.center_btn);
        centerBtn.setBackgroundResource(R.drawable.kk_video_detail_play_icon);
        loadingProgress = findViewById(R.id.loading_progress);
        bottomBtn = findViewById(R.id.bottom_btn);
        leftTimeView = findViewById(R.id.left_time_tv);
        bottomProgress = findViewById(R.id.bottom_progress);
        rightTimeView = findViewById(R.id.right_time_tv);
        // A tap anywhere outside the buttons toggles the overlay through onClick below.
        setOnClickListener(this);
        // Releases the player before telling the host to finish.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerControl!=null){
                    playerControl.release();
                }
                if (controllerListener != null) {
                    controllerListener.onFinish();
                }
            }
        });
        // Idle starts playback, paused or buffering-paused resumes, and playing pauses. Completed
        // or error releases and then starts from scratch. Any other state does nothing, and the
        // bottom button below uses the same dispatch.
        centerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerControl == null) {
                    return;
                }
                if (playerControl.isIdle()) {
                    playerControl.start();
                } else if (playerControl.isPaused() || playerControl.isBufferingPaused()) {
                    playerControl.resume();
                } else if (playerControl.isPlaying()) {
                    playerControl.pause();
                } else if (playerControl.isCompleted() || playerControl.isError()) {
                    playerControl.release();
                    playerControl.start();
                }
            }
        });
        bottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerControl == null) {
                    return;
                }
                if (playerControl.isIdle()) {
                    playerControl.start();
                } else if (playerControl.isPaused() || playerControl.isBufferingPaused()) {
                    playerControl.resume();
                } else if (playerControl.isPlaying()) {
                    playerControl.pause();
                } else if (playerControl.isCompleted() || playerControl.isError()) {
                    playerControl.release();
                    playerControl.start();
                }
            }
        });
        bottomProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerControl != null) {
                    // The seek bar works in percent: a duration of 120000 ms with the bar at 25
                    // seeks to 30000. The onSeekComplete hook runs right after.
                    playerControl.seekTo((long) (playerControl.getDuration() * seekBar.getProgress() / 100f));
                    onSeekComplete();
                }
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Hook for subclasses, called after each user seek; empty here.
     */
    protected void onSeekComplete() {

    }

    private void cancelHideTimer() {
        if (hideTimer != null)
            hideTimer.cancel();
    }

    private void updateProgress() {
        if (playerControl == null) {
            return;
        }
        long currentPosition = playerControl.getCurrentPosition();
        // Stores the duration as a side effect; a position of 30000 out of 120000 gives 25.
        int progress = (int) (currentPosition * 100f / (duration = playerControl.getDuration()));
        bottomProgress.setProgress(progress);
        setLeftTime(currentPosition);
        // The right label changes only once a duration is known. If the position runs past the
        // reported duration, the label shows the position, so left never exceeds right.
        if (duration > 0) {
            if (currentPosition > duration){
                setDuration(currentPosition);
            }else {
                setDuration(duration);
            }

        }

    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Cancelling first makes a running countdown start over at the full 3 s. The interval equals
     * the total, so only onFinish matters.
     */
    private void startHideTimer() {
        cancelHideTimer();
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    bodyLayout.setVisibility(View.INVISIBLE);
                }
            };
        }
        hideTimer.start();
    }

    public void setControllerListener(OnControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * Stopping first keeps at most one timer running. The first tick fires at once, then one every
     * 50 ms.
     */
    public void startProgressUpdates() {
        stopProgressTimer();
        if (progressTimer == null)
            progressTimer = new Timer();
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        progressTimer.schedule(progressTask, 0, 50);
    }

    /**
     * Restores the initial look and stops the progress timer so no stale update moves the bar
     * afterwards.
     */
    @Override
    public void onReset() {
        super.onReset();
        if (null != bodyBg) {
            bodyBg.setVisibility(View.VISIBLE);
        }
        stopProgressTimer();
        bodyLayout.setVisibility(View.GONE);
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
        loadingProgress.setVisibility(View.GONE);
        centerBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Auto-hide is armed only when the player is not paused or buffering-paused, so the overlay
     * stays up while paused. Hiding by tap leaves any pending countdown running.
     */
    @Override
    public void onClick(View view) {
        if (bodyLayout.getVisibility() == View.VISIBLE)
            bodyLayout.setVisibility(View.INVISIBLE);
        else {
            bodyLayout.setVisibility(View.VISIBLE);
            if (playerControl != null && !playerControl.isPaused() && !playerControl.isBufferingPaused()) {
                startHideTimer();
            }
        }
    }

    /**
     * Loads actCode into the background with a cross-fade and no size setting.
     */
    public void setBodyBg(String actCode) {
        if (null != bodyBg) {
            GlideUtil.loadImageWithConfig(bodyBg, actCode, null,
                    wrap -> wrap.transition(GlideUtil.crossFadeOptions()));
        }
    }

    public void setCenterBtnBg(int resId) {
        if (null != centerBtn) {
            centerBtn.setBackgroundResource(resId);
        }
    }

    public void setDuration(long duration) {
        if (rightTimeView!=null){
            rightTimeView.setText(Util.formatDurationMs(duration));
        }
    }

    public void setLeftTime(long leftTime) {
        if (leftTimeView!=null){
            leftTimeView.setText(Util.formatDurationMs(leftTime));
        }
    }

    public void hideBackBtn() {
        if (backBtn != null) {
            backBtn.setVisibility(GONE);
        }
    }

    /**
     * Clears only the primary progress; onReset also clears the secondary one.
     */
    public void resetSeekBar() {
        bottomProgress.setProgress(0);
    }

    /**
     * The state branches choose between these two icons for the bottom button; subclasses override
     * them.
     */
    protected int getBottomBtnPlayIcon() {
        return R.drawable.kk_video_player_detail_pause_icon;
    }

    protected int getBottomBtnPauseIcon() {
        return R.drawable.kk_video_player_detail_play_icon;
    }

    /**
     * The second argument is handled as a player state code. Apart from super, the previous code
     * is not used.
     */
    @Override
    public void onVideoSizeChanged(int previousStateCode, int currentStateCode) {
        super.onVideoSizeChanged(previousStateCode, currentStateCode);
        switch (currentStateCode) {
            // Code -1 only stops the progress updates.
            case -1:
                stopProgressTimer();
                break;
            case 0:
                bodyBg.setVisibility(View.VISIBLE);
                centerBtn.setVisibility(View.VISIBLE);
                resetSeekBar();
                break;
            // Code 1 shows the spinner over the background and hides the center button.
            case 1:
                resetSeekBar();
                bodyBg.setVisibility(View.VISIBLE);
                centerBtn.setVisibility(GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            // Code 2 starts progress updates and reports the duration once to the listener.
            case 2:
                resetSeekBar();
                loadingProgress.setVisibility(View.GONE);
                centerBtn.setVisibility(View.GONE);
                startProgressUpdates();
                if (controllerListener != null && playerControl != null)
                    controllerListener.onDurationReady(playerControl.getDuration());
                break;
            case 4:
                centerBtn.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                bottomBtn.setBackgroundResource(getBottomBtnPauseIcon());
                break;
            // Code 3 clears the spinner, background and center button, and arms auto-hide.
            case 3:
                loadingProgress.setVisibility(View.GONE);
                centerBtn.setVisibility(View.GONE);
                bodyBg.setVisibility(GONE);
                bottomBtn.setBackgroundResource(getBottomBtnPlayIcon());
                startHideTimer();
                break;
            // Code 5 shows the spinner without touching the center button or the timers.
            case 5:
                loadingProgress.setVisibility(View.VISIBLE);
                bottomBtn.setBackgroundResource(getBottomBtnPlayIcon());
                break;
            case 6:
                loadingProgress.setVisibility(View.VISIBLE);
                bottomBtn.setBackgroundResource(getBottomBtnPauseIcon());
                centerBtn.setVisibility(View.VISIBLE);
                startHideTimer();
                break;
            // Code 7 stops updates, forces the overlay visible, and sets the left label to the
            // cached duration so it ends at full length.
            case 7:
                loadingProgress.setVisibility(View.GONE);
                centerBtn.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.VISIBLE);
                bottomBtn.setBackgroundResource(getBottomBtnPauseIcon());
                stopProgressTimer();
                setLeftTime(duration);
                break;
        }
    }

    /**
     * onDurationReady is called from code 2; onFinish is called from the back button after the
     * player is released.
     */
    public interface OnControllerListener {
        public void onDurationReady(long duration);

        public void onFinish();
    }
}
