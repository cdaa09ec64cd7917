/*
 * Plays one APNG emoji into an ImageView and reports its end through IEmojiEndListener, with the
 * inherited WaitTimmer wait as a fallback. play loads the drawable, starts the inherited wait and
 * a CountDownTimer, then starts the animation; whichever of the animation-end callback or the
 * time-up listener comes first fires onEmojiEnd, and the emojiEnded flag suppresses the second.
 * The countdown fires onCountdownFinish on its own. reset stops the drawable, drops the view and
 * cancels the countdown.
 */
package com.galmeto.meshow.room.struct;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.galmeto.apng.drawable.ApngDrawable;
import com.galmeto.apng.drawable.FrameAnimationDrawable;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.util.WaitTimmer;

public class DateEmojiPlay extends WaitTimmer {
    private ApngDrawable apngDrawable;
    private CountDownTimer countDownTimer;
    private int emojiIndex = -1;
    private IEmojiEndListener endListener;
    private ImageView imageView;
    /**
     * Only stored and returned; playback timing reads the inherited delayMillis, not this field.
     */
    private long delay = 0;
    /**
     * Held for callers through setWaitTimer and getWaitTimer; playback uses this object's own
     * inherited wait instead.
     */
    private WaitTimmer waitTimer;
    /**
     * Shared by the animation-end callback and the time-up listener so onEmojiEnd fires once per
     * play; startApng clears it for each new play.
     */
    private boolean emojiEnded;

    /**
     * onEmojiEnd fires at the first of animation end or wait time-up; onCountdownFinish fires when
     * the countdown runs out.
     */
    public interface IEmojiEndListener {
        void onCountdownFinish();

        void onEmojiEnd();
    }

    /**
     * Empty implementation so callers override only the callback they need.
     */
    public static class EmojiEndListenerAdapter implements IEmojiEndListener {
        @Override
        public void onCountdownFinish() {
        }

        @Override
        public void onEmojiEnd() {
        }
    }

    public DateEmojiPlay() {
        super(2000L);
        // The time-up listener is registered only when the inherited delayMillis is positive after
        // the super call; otherwise only the animation-end callback can end the emoji.
        if (delayMillis > 0) {
            setTimeUpListener(new WaitTimmer.ITimeUpListener() {
                @Override
                public void onTimeUp() {
                    Log.logHttpReturn("hsw", "emo111 ontimeup");
                    if (DateEmojiPlay.this.apngDrawable != null) {
                        DateEmojiPlay.this.apngDrawable.stop();
                    }
                    // With no listener set the flag stays false, so a listener added later can
                    // still receive the end.
                    if (DateEmojiPlay.this.endListener != null && !DateEmojiPlay.this.emojiEnded) {
                        DateEmojiPlay.this.emojiEnded = true;
                        DateEmojiPlay.this.endListener.onEmojiEnd();
                    }
                }
            });
        }
    }

    private void startApng(ImageView imageView, String str, int i10) {
        if (imageView == null || TextUtils.isEmpty(str)) {
            return;
        }
        this.imageView = imageView;
        // A loop count of zero or below is raised to 1; play always passes 1.
        if (i10 <= 0) {
            i10 = 1;
        }
        ApngDrawable drawable = ApngDrawable.create(str);
        this.apngDrawable = drawable;
        drawable.setLoopLimit(i10);
        // Cleared before the timers and callback are armed so this play can report its own end.
        this.emojiEnded = false;
        // The wait and countdown start before the animation itself, so both measure from just
        // before the first frame.
        startWait();
        startCountDown();
        imageView.setImageDrawable(this.apngDrawable);
        Log.logHttpReturn("hsw", "apng  start");
        this.apngDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                if (DateEmojiPlay.this.endListener != null && !DateEmojiPlay.this.emojiEnded) {
                    DateEmojiPlay.this.emojiEnded = true;
                    Log.logHttpReturn("hsw", "apng  end");
                    DateEmojiPlay.this.endListener.onEmojiEnd();
                }
            }
        });
        this.apngDrawable.start();
    }

    private void startCountDown() {
        // Returns when there is no delay or a countdown is still running, so a replay within the
        // span keeps the first countdown rather than restarting it.
        if (delayMillis <= 0 || this.countDownTimer != null) {
            return;
        }
        (this.countDownTimer = new CountDownTimer(delayMillis - 500, 100L) {
            @Override
            public void onFinish() {
                if (DateEmojiPlay.this.endListener != null) {
                    DateEmojiPlay.this.endListener.onCountdownFinish();
                }
                // Cleared on finish so the next play can start a fresh countdown.
                DateEmojiPlay.this.countDownTimer = null;
            }

            @Override
            public void onTick(long j10) {
            }
        }).start();
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    /**
     * Plays the APNG once; nothing happens if the view is null or the URL empty.
     */
    public void play(ImageView imageView, String str) {
        startApng(imageView, str, 1);
    }

    /**
     * Cancels the countdown without firing onCountdownFinish and nulls imageView; apngDrawable and
     * emojiEnded keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        FrameAnimationDrawable frameAnimationDrawable = this.apngDrawable;
        if (frameAnimationDrawable != null) {
            frameAnimationDrawable.stop();
        }
        this.imageView = null;
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    public void setDelay(long j10) {
        this.delay = j10;
    }

    public void setEndListener(IEmojiEndListener iEmojiEndListener) {
        this.endListener = iEmojiEndListener;
    }

    public void setWaitTimer(WaitTimmer waitTimmer) {
        this.waitTimer = waitTimmer;
    }

    public WaitTimmer getWaitTimer() {
        return this.waitTimer;
    }

    public long getDelay() {
        return this.delay;
    }

    /**
     * The index given to DateEmojiPlay(int), or -1 when built without one.
     */
    public int getEmojiIndex() {
        return this.emojiIndex;
    }

    public DateEmojiPlay(int i10) {
        this();
        this.emojiIndex = i10;
    }
}
