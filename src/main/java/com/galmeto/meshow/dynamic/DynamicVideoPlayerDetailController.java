/*
 * Overlay view for a video player that turns player state codes into the visibility of the loading
 * spinner, cover frame, play buttons, end panel and progress bars, and forwards taps to a
 * VideoViewControllerListener. State arrives through onVideoSizeChanged. The prepared state starts
 * a 50 ms Timer whose task posts updateProgress to the UI thread and calls recordPlayTime, and
 * completion or -1 stops it. Tapping the view switches between a controls panel (seek bar with
 * times) and a thin progress line, and a one-shot 3 s CountDownTimer hides the panel again while
 * playback runs. On completion a looping hand-and-rings guide animation runs for as long as the
 * CommonSetting guide flag is on. setDynamicVideoPlayer has to be called before state callbacks or
 * clicks arrive, because several paths use the player without a null check.
 */
package com.galmeto.meshow.dynamic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.AddAudioPlayTimesReq;

import java.util.Timer;
import java.util.TimerTask;

public class DynamicVideoPlayerDetailController extends BaseDynamicVideoPlayerController implements View.OnClickListener {
    public static final String TAG = DynamicVideoPlayerDetailController.class.getSimpleName();
    public TextView seeLiveBtn;
    private ImageView playBtn, replayBtn, frameImg, nextVideoBtn, bottomPlayBtn,
            whiteShareMoreImg;
    public ImageView whiteShareFollowImg;
    private TextView bottomProgressTv, bottomProgressTv2,
            whiteShareMoreTv;
    public TextView whiteShareFollowTv, whiteShareCommentTv;
    private LinearLayout endPlayLy, shareTransLayout,
            whiteShareFollowLy, whiteShareCommentLy, whiteShareShareLy, whiteShareMoreLy;
    private RelativeLayout bottomProgressMix, guideView;
    private SeekBar bottomProgress;
    private ProgressBar loadingProgress, bottomProgressLine;
    private DynamicVideoPlayerControl player;
    /**
     * True while the controls panel (seek bar and times) is shown; the thin progress line is shown
     * in the opposite state.
     */
    private boolean topBottomVisible;
    /**
     * Holds the createTime of the last news item whose play was reported, so repeated timer ticks
     * for the same item submit only one request.
     */
    private long lastRecordedAudioId;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Set in the preparing state and cleared at prepared; the delayed showFrameAndLoading checks
     * it, so the cover and spinner appear only if preparing lasts past 300 ms.
     */
    private boolean preparing;
    private CountDownTimer hideTimer;
    private Handler mainHandler;
    private VideoViewControllerListener listener;
    /**
     * When false, setTopBottomVisible leaves the share layout hidden instead of toggling it with
     * the controls.
     */
    private boolean shareLayoutVisible = true;
    /**
     * Time of the first tap of a possible pair; 0 means no tap is pending.
     */
    long lastClickTime = 0;
    private UserNews userNews;
    private ImageView guideBigRing, guideSmallRing, guideHand;
    private ObjectAnimator guideBigRingFadeIn, guideSmallRingFadeIn, guideHandFadeIn,
            guideTranslateAnim, guideHandFadeOut, guideSmallRingFadeOut, guideBigRingFadeOut;
    /**
     * userNews has to be assigned before initViews, which reads it to decide whether the more
     * entry is enabled.
     */
    public DynamicVideoPlayerDetailController(Context context, UserNews userNews) {
        super(context);
        this.userNews = userNews;
        initViews();
        // The main-looper handler carries the delayed cover and spinner reveal; releaseResources
        // empties its queue.
        mainHandler = new Handler(context.getMainLooper());
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_view_detail_control, this, true);
        seeLiveBtn = findViewById(R.id.see_live_btn);
        playBtn = findViewById(R.id.play_btn);
        bottomPlayBtn = findViewById(R.id.bottom_play_btn);
        endPlayLy = findViewById(R.id.end_play_ly);
        replayBtn = findViewById(R.id.replay_btn);
        frameImg = findViewById(R.id.frame_img);
        nextVideoBtn = findViewById(R.id.next_video_btn);
        nextVideoBtn.setVisibility(GONE);
        bottomProgressLine = findViewById(R.id.bottom_progress_line);
        bottomProgress = findViewById(R.id.bottom_progress);
        loadingProgress = findViewById(R.id.loading_progress);
        shareTransLayout = findViewById(R.id.share_trans_layout);
        whiteShareFollowLy = findViewById(R.id.white_share_follow_ly);
        whiteShareCommentLy = findViewById(R.id.white_share_comment_ly);
        whiteShareShareLy = findViewById(R.id.white_share_share_ly);
        whiteShareMoreLy = findViewById(R.id.white_share_more_ly);
        whiteShareMoreImg = findViewById(R.id.white_share_more_img);
        whiteShareMoreTv = findViewById(R.id.white_share_more_tv);
        whiteShareFollowLy.setOnClickListener(this);
        whiteShareCommentLy.setOnClickListener(this);
        whiteShareShareLy.setOnClickListener(this);
        whiteShareMoreLy.setOnClickListener(this);
        // the "more" entry is disabled for the current user's own news in this state
        if (userNews != null && userNews.userId == CommonSetting.getInstance().getUserId()
                && userNews.commentCount == UserNews.maxCommentCount) {
            whiteShareMoreLy.setOnClickListener(null);
            whiteShareMoreImg.setImageResource(R.drawable.kk_share_more_disable);
            whiteShareMoreTv.setTextColor(ContextCompat.getColor(context, R.color.kk_caced6));
        } else {
            whiteShareMoreLy.setOnClickListener(this);
            whiteShareMoreImg.setImageResource(R.drawable.kk_share_more_normal);
            whiteShareMoreTv.setTextColor(ContextCompat.getColor(context, R.color.kk_white));
        }
        bottomProgressMix = findViewById(R.id.bottom_progress_mix);
        bottomProgressTv = findViewById(R.id.bottom_progress_tv);
        bottomProgressTv2 = findViewById(R.id.bottom_progress_tv_2);
        whiteShareFollowTv = findViewById(R.id.white_share_follow_tv);
        whiteShareCommentTv = findViewById(R.id.white_share_comment_tv);
        whiteShareFollowImg = findViewById(R.id.white_share_follow_img);

        guideView = findViewById(R.id.guide_view);
        guideBigRing = findViewById(R.id.guide_big_ring);
        guideSmallRing = findViewById(R.id.guide_small_ring);
        guideHand = findViewById(R.id.guide_hand);

        seeLiveBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        bottomPlayBtn.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        nextVideoBtn.setOnClickListener(this);
        // Clicks on the whole view also come to onClick, which drives the tap-to-toggle and
        // double-tap logic.
        setOnClickListener(this);
        bottomProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, mapping the 0–100 bar to milliseconds:
                // progress 40 of a 90000 ms video gives 36000.
                if (player != null) {
                    player.seekTo((long) (player.getDuration() * seekBar.getProgress() / 100f));
                }
            }
        });
    }

    /**
     * Runs on the UI thread through the progress timer; progress is a percent of duration, e.g.
     * 30000 of 120000 ms gives 25, and both bars get the same value.
     */
    private void updateProgress() {
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        int mProgress = (int) (100f * position / duration);
        bottomProgressLine.setProgress(mProgress);
        bottomProgress.setProgress(mProgress);
        bottomProgressTv.setText(Util.formatDurationMs(position));
        // If position runs past the reported duration, the total label shows the position so it
        // never reads less than the elapsed label.
        if (position > duration) {
            bottomProgressTv2.setText(Util.formatDurationMs(position));
        } else {
            bottomProgressTv2.setText(Util.formatDurationMs(duration));
        }
    }

    /**
     * Posted 300 ms after the preparing state; it returns early if prepared arrived within that
     * window, so short preparations don't flash the cover and spinner.
     */
    private void showFrameAndLoading() {
        if (!preparing) return;
        frameImg.setVisibility(VISIBLE);
        loadingProgress.setVisibility(VISIBLE);
    }

    @Override
    public void onVideoSizeChanged(int what, int stried) {
        // stried carries the player state, and each case is labeled by its log message; codes not
        // listed here leave the UI unchanged.
        switch (stried) {
            case 0:
                frameImg.setVisibility(VISIBLE);
                resetProgress();
                Log.debug(TAG, "idle");
                break;
            case 1:
                Log.debug(TAG, "preparing");
                resetProgress();
                preparing = true;
                mainHandler.postDelayed(this::showFrameAndLoading, 300);
                break;
            case 2:
                Log.debug(TAG, "prepared");
                resetProgress();
                preparing = false;
                endPlayLy.setVisibility(GONE);
                loadingProgress.setVisibility(GONE);
                // Progress polling starts at prepared, not at playing, and keeps running through
                // pause and buffering until completion, -1 or reset.
                startProgressTimer();
                break;
            case 3:
                Log.debug(TAG, "playing");
                hideFrameImg();
                loadingProgress.setVisibility(GONE);
                endPlayLy.setVisibility(GONE);
                bottomPlayBtn.setImageResource(R.drawable.kk_dynamic_video_pause_small_normal);
                playBtn.setVisibility(GONE);
                // Playing and buffering-while-playing restart the 3 s auto-hide, while the paused
                // states cancel it so the controls stay up.
                startHideTimer();
                break;
            case 4:
                Log.debug(TAG, "paused");
                loadingProgress.setVisibility(GONE);
                bottomPlayBtn.setImageResource(R.drawable.kk_dynamic_video_play_small_normal);
                playBtn.setVisibility(VISIBLE);
                cancelHideTimer();
                break;
            case 5:
                Log.debug(TAG, "buffering_playing");
                loadingProgress.setVisibility(VISIBLE);
                bottomPlayBtn.setImageResource(R.drawable.kk_dynamic_video_pause_small_normal);
                startHideTimer();
                break;
            case 6:
                Log.debug(TAG, "buffering_paused");
                loadingProgress.setVisibility(VISIBLE);
                bottomPlayBtn.setImageResource(R.drawable.kk_dynamic_video_play_small_normal);
                cancelHideTimer();
                break;
            case 7:
                Log.debug(TAG, "completed");
                loadingProgress.setVisibility(GONE);
                playBtn.setVisibility(GONE);
                cancelProgressTimer();
                // Completion hides the controls and the thin line, leaving the end panel with its
                // replay button.
                setTopBottomVisible(false);
                bottomProgressLine.setVisibility(GONE);
                bottomPlayBtn.setImageResource(R.drawable.kk_dynamic_video_play_small_normal);
                endPlayLy.setVisibility(VISIBLE);
                // The guide starts only when none is running, so repeated completion events don't
                // restart it mid-loop.
                if ((guideAnimatorSet == null || !guideAnimatorSet.isRunning())
                        && CommonSetting.getInstance().isShowDynamicVideoGuide()) {
                    showGuide();
                }
                break;
            // Stops polling and hides the controls without touching the spinner or the end panel.
            case -1:
                cancelProgressTimer();
                setTopBottomVisible(false);
                break;
        }
    }

    /**
     * The CountDownTimer is built once with an interval equal to its length, so only onFinish
     * fires, after 3 s; cancelling first makes each call restart the full 3 s.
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
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * The cover stays up whenever Util.hasNews(userNews) is true; only otherwise is it hidden once
     * playback starts.
     */
    private void hideFrameImg() {
        if (frameImg != null && !Util.hasNews(userNews)) {
            frameImg.setVisibility(GONE);
        }
    }

    /**
     * Shows the controls panel and hides the thin line (and share layout), or the reverse. The
     * auto-hide timer runs only when showing while the player is neither paused nor
     * buffering-paused, and the listener, if set, is told each time.
     */
    private void setTopBottomVisible(boolean visible) {
        if (shareLayoutVisible) {
            shareTransLayout.setVisibility(visible ? GONE : VISIBLE);
        }
        bottomProgressLine.setVisibility(visible ? GONE : VISIBLE);
        bottomProgressMix.setVisibility(visible ? VISIBLE : GONE);
        topBottomVisible = visible;
        if (visible) {
            // player must already be set here; onReset and the hide timer's onFinish also reach
            // this path.
            if (!player.isPaused() && !player.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
        if (listener != null) {
            listener.onTopBottomVisibilityChanged(visible);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == seeLiveBtn) { // online live
            if (listener != null) {
                listener.onSeeLiveClick();
            }
        } else if (view == playBtn) {
            // Only the idle and paused states react; in other states the big play button does
            // nothing.
            if (player.isIdle()) {
                player.start();
            } else if (player.isPaused()) {
                player.resume();
            }
        } else if (view == replayBtn) {
            // Replay restarts by releasing and starting again, then posts an action event with
            // these fixed codes.
            player.release();
            player.start();
            MeshowUtilActionEvent.postSimple("197", "19712");
        } else if (view == nextVideoBtn) {
            if (listener != null) {
                listener.onNextVideoClick();
            }
        } else if (view == bottomPlayBtn) {
            // Toggles between pause and resume, treating buffering as playing and buffering-paused
            // as paused.
            if (player.isPlaying() || player.isBuffering()) {
                player.pause();
            } else if (player.isPaused() || player.isBufferingPaused()) {
                player.resume();
            }
        } else if (view == this) {
            // A tap toggles the controls only once playback is active or hasNews is true. Each
            // such tap also feeds the double-tap detector, so a double tap toggles the controls
            // twice.
            if (player.isPlaying() || player.isPaused() || player.isBuffering() || player.isBufferingPaused() || Util.hasNews(userNews)) {
                setTopBottomVisible(!topBottomVisible);
                handleDoubleTap();
            }
        } else if (view == whiteShareFollowLy) {
            if (listener != null) {
                listener.onFollowClick();
            }
        } else if (view == whiteShareCommentLy) {
            if (listener != null) {
                listener.onCommentClick();
            }
        } else if (view == whiteShareShareLy) {
            if (listener != null) {
                listener.onShareClick();
            }
        } else if (view == whiteShareMoreLy) {
            if (listener != null) {
                listener.onMoreClick();
            }
        }
    }

    /**
     * A second tap within 1000 ms of the first ends the pair, and it counts as a double tap only
     * within 350 ms. For example, taps at 0 and 200 ms fire onDoubleTap, while taps at 0 and 600
     * ms fire nothing and the next tap starts a new pair.
     */
    private void handleDoubleTap() {
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1000) {
            if (System.currentTimeMillis() - lastClickTime <= 350) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
            }
            lastClickTime = 0;
            return;
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Called on the Timer thread every 50 ms, not posted to the UI. It submits
     * AddAudioPlayTimesReq once the current item has played 5000 ms or more, keyed by its
     * createTime.
     */
    private void recordPlayTime() {
        if (Util.hasNews(userNews) && player != null) {
            if (lastRecordedAudioId == userNews.createTime) return;
            long time = player.getCurrentPosition();
            if (time >= 5000) {
                lastRecordedAudioId = userNews.createTime;
                HttpTaskManager.getInstance().submit(new AddAudioPlayTimesReq(context, userNews.createTime));
                Log.info(TAG, "recordPlayTime");
            }
        }
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    /**
     * A cancelled Timer can't be rescheduled, so both references are dropped and
     * startProgressTimer builds new ones.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    public void onReset() {
        hideFrameImg();
        topBottomVisible = false;
        cancelProgressTimer();
        cancelHideTimer();
        bottomProgressLine.setProgress(0);
        bottomProgressLine.setSecondaryProgress(0);
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
        setTopBottomVisible(false);
        whiteShareShareLy.setVisibility(VISIBLE);
        bottomProgressLine.setVisibility(VISIBLE);
        endPlayLy.setVisibility(GONE);
        playBtn.setVisibility(GONE);
        endPlayLy.setVisibility(GONE);
        loadingProgress.setVisibility(GONE);
        cancelProgressTimer();
    }

    /**
     * hideGuide clears the guide flag and stops the loop, removing handler callbacks drops a
     * pending cover reveal, and nulling the animators makes the next showGuide rebuild them.
     */
    public void releaseResources() {
        hideGuide();
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        guideAnimatorSet = null;
        if (guideHandFadeIn != null) guideHandFadeIn = null;
        if (guideSmallRingFadeIn != null) guideSmallRingFadeIn = null;
        if (guideBigRingFadeIn != null) guideBigRingFadeIn = null;
        if (guideTranslateAnim != null) guideTranslateAnim = null;
        if (guideHandFadeOut != null) guideHandFadeOut = null;
        if (guideSmallRingFadeOut != null) guideSmallRingFadeOut = null;
        if (guideBigRingFadeOut != null) guideBigRingFadeOut = null;
    }

    /**
     * The flag is cleared before cancelling, so the end listener's showGuide call returns at once
     * and the loop stops; with the flag off, completion no longer shows the guide either.
     */
    public void hideGuide() {
        if (CommonSetting.getInstance().isShowDynamicVideoGuide()) {
            CommonSetting.getInstance().setShowDynamicVideoGuide(false);
        }
        if (guideAnimatorSet != null && guideAnimatorSet.isRunning()) {
            guideAnimatorSet.cancel();
        }
        if (guideView != null) {
            guideView.setVisibility(GONE);
        }
    }

    /**
     * Zeroes both bars and shows the thin line, without touching the time labels or the secondary
     * progress.
     */
    public void resetProgress() {
        bottomProgress.setProgress(0);
        bottomProgressLine.setProgress(0);
        bottomProgressLine.setVisibility(VISIBLE);
    }

    /**
     * Leaves the flag set. This cancel also runs the end listener, which skips showGuide here.
     */
    public void cancelGuideAnimation() {
        if (guideAnimatorSet != null && guideAnimatorSet.isRunning()) {
            guideCancelled = true;
            guideAnimatorSet.cancel();
            // Reset right away, so a later start of the same set loops again.
            guideCancelled = false;
        }
    }

    /**
     * cancelProgressTimer nulls both fields, so each call creates a fresh Timer and task; the task
     * runs at once and then every 50 ms.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        if (progressTask == null) {
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so the UI update is posted to
                    // this view.
                    DynamicVideoPlayerDetailController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                    recordPlayTime();
                }
            };
        }
        progressTimer.schedule(progressTask, 0, 50);
    }

    @Override
    public void setDynamicVideoPlayer(DynamicVideoPlayerControl player) {
        this.player = player;
        player.isIdle();
    }

    public void setFrameImg(String url) {
        if (frameImg != null) {
            // An empty or null url leaves the current frame image unchanged.
            if (!TextUtils.isEmpty(url)) {
                GlideUtil.loadImageUrl(frameImg, url);
            }
        }
    }

    public void setListener(VideoViewControllerListener listener) {
        this.listener = listener;
    }

    public void setShareLayoutVisible(boolean visible) {
        if (visible) {
            shareLayoutVisible = true;
            shareTransLayout.setVisibility(VISIBLE);
            seeLiveBtn.setTranslationY(0);
        } else {
            shareLayoutVisible = false;
            shareTransLayout.setVisibility(GONE);
            // Lifts the live button by its own height to take the freed space; before layout
            // getHeight is 0 and no shift happens.
            float translationY = -seeLiveBtn.getHeight();
            seeLiveBtn.setTranslationY(translationY);
        }
    }

    public void setUserNews(UserNews userNews) {
        this.userNews = userNews;
    }

    /**
     * Resumes only a set that showGuide has already built and that is idle, and only while the
     * flag is on; before the first showGuide it does nothing.
     */
    public void startGuideAnimation() {
        if (guideAnimatorSet != null && !guideAnimatorSet.isRunning() && CommonSetting.getInstance().isShowDynamicVideoGuide()) {
            guideView.setVisibility(VISIBLE);
            guideAnimatorSet.start();
        }
    }

    /**
     * Built once in showGuide and reused across loops; releaseResources nulls it.
     */
    private AnimatorSet guideAnimatorSet;
    /**
     * True only during cancelGuideAnimation's cancel, so the end listener doesn't restart the
     * loop.
     */
    private boolean guideCancelled;

    /**
     * One loop takes 270 + 200 + 130 + 400 + 330 = 1330 ms: hand, small ring and big ring fade in
     * one after another, the guide slides 120 dp left, then all three fade out together. The end
     * listener resets the slide, hides the view and, unless cancelGuideAnimation stopped it, calls
     * showGuide again. The guide therefore
     * repeats until the flag is cleared.
     */
    public void showGuide() {
        if (!CommonSetting.getInstance().isShowDynamicVideoGuide()) return;
        guideView.setVisibility(VISIBLE);
        // Each animator is created on first use and kept, so later loops reuse the same instances.
        if (guideHandFadeIn == null) {
            guideHandFadeIn = ObjectAnimator.ofFloat(guideHand, "alpha", 0f, 1f);
            guideHandFadeIn.setDuration(270);
        }
        if (guideSmallRingFadeIn == null) {
            guideSmallRingFadeIn = ObjectAnimator.ofFloat(guideSmallRing, "alpha", 0f, 1f);
            guideSmallRingFadeIn.setDuration(200);
        }
        if (guideBigRingFadeIn == null) {
            guideBigRingFadeIn = ObjectAnimator.ofFloat(guideBigRing, "alpha", 0f, 1f);
            guideBigRingFadeIn.setDuration(130);
        }
        if (guideTranslateAnim == null) {
            guideTranslateAnim = ObjectAnimator.ofFloat(guideView, "translationX", 0, -Util.dpToPx2(120));
            guideTranslateAnim.setDuration(400);
        }
        if (guideHandFadeOut == null) {
            guideHandFadeOut = ObjectAnimator.ofFloat(guideHand, "alpha", 1f, 0);
            guideHandFadeOut.setDuration(330);
        }
        if (guideSmallRingFadeOut == null) {
            guideSmallRingFadeOut = ObjectAnimator.ofFloat(guideSmallRing, "alpha", 1f, 0);
            guideSmallRingFadeOut.setDuration(330);
        }
        if (guideBigRingFadeOut == null) {
            guideBigRingFadeOut = ObjectAnimator.ofFloat(guideBigRing, "alpha", 1f, 0);
            guideBigRingFadeOut.setDuration(330);
        }
        if (guideAnimatorSet == null) {
            guideAnimatorSet = new AnimatorSet();
            guideAnimatorSet.playSequentially(guideHandFadeIn, guideSmallRingFadeIn, guideBigRingFadeIn, guideTranslateAnim, guideHandFadeOut);
            guideAnimatorSet.playTogether(guideHandFadeOut, guideSmallRingFadeOut, guideBigRingFadeOut);
            guideAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    guideView.setTranslationX(0);
                    guideView.setVisibility(GONE);
                    if (!guideCancelled) showGuide();
                }
            });
        }
        guideAnimatorSet.start();
    }


    /**
     * Implemented by the host to receive tap, visibility and button events; each call is skipped
     * when no listener is set.
     */
    public interface VideoViewControllerListener {
        void onTopBottomVisibilityChanged(boolean visible);

        void onSeeLiveClick();

        void onNextVideoClick();

        void onDoubleTap();

        void onFollowClick();

        void onCommentClick();

        void onShareClick();

        void onMoreClick();
    }
}
