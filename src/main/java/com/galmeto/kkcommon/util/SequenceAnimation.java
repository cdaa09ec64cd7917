/*
 * Plays an array of frames into an ImageView by reposting one Runnable on the view with a delay
 * per frame. Each run draws the current frame, advances or wraps for a repeat, preloads the next
 * frame with Glide and reschedules, until the last frame of the last pass ends the run and
 * notifies the listener. stop clears the position and the pending post, and the stopped flag makes
 * an already queued run return without drawing.
 */
package com.galmeto.kkcommon.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;

public class SequenceAnimation<T> {

    public interface SequenceAnimationListener {
        public void onAnimationStart();

        public void onAnimationEnd();
    }
    private T[] frames;
    /**
     * When -1, delays come from frameDurations, indexed by the frame about to be shown; otherwise
     * every frame waits this many milliseconds.
     */
    int fixedInterval = -1;
    private ImageView imageView;
    SequenceAnimationListener listener;
    int currentRepeat = 0;
    /**
     * Counts extra passes after the first: with 3 frames and repeatTimes 1 the frames shown are
     * 0,1,2,0,1,2.
     */
    int repeatTimes;
    int currentFrame = -1;
    boolean running = false;
    private int[] frameDurations;

    Runnable frameRunner = new Runnable() {

        @Override
        public void run() {
            //防止前一帧数据延迟执行
            if(stopped) {
                return;
            }

            // The frame is drawn before the end check, so the last frame is on screen when
            // onAnimationEnd fires, with no further delay.
            loadFrame(imageView, frames[currentFrame]);

            if (currentFrame == frames.length - 1) {
                if (currentRepeat < repeatTimes) {
                    currentRepeat++;
                    currentFrame = 0;
                } else {
                    running = false;
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                    return;
                }
            } else {
                currentFrame++;
            }
            Glide.with(KKCommonApplication.getInstance())
                    .load(frames[currentFrame])
                    .preload();
            scheduleNextFrame();
        }
    };

    //防止前一帧数据延迟执行
    boolean stopped = false;

    public SequenceAnimation(ImageView imageView,T[] frames, int fixedInterval) {
        super();
        this.imageView = imageView;
        this.fixedInterval = fixedInterval;
        this.frames = frames;

        // Reading frames[0] here means an empty array throws ArrayIndexOutOfBoundsException at
        // construction.
        Glide.with(KKCommonApplication.getInstance())
                .load(frames[0])
                .preload();
    }

    public SequenceAnimation(ImageView imageView, T[] frames, int fixedInterval, int repeatInterval) {
        this(imageView, frames, fixedInterval);
        this.repeatTimes = repeatInterval;
    }

    public SequenceAnimation(ImageView imageView, T[] frames, int[] frameDurations) {
        this(imageView, frames, -1);
        // The array needs at least as many entries as frames, since scheduleNextFrame reads
        // frameDurations[currentFrame] for each frame.
        this.frameDurations = frameDurations;
    }

    private void scheduleNextFrame() {
        //防止前一帧数据延迟执行
        if(stopped){
            return;
        }

        // On start the first run waits frame 0's delay, so nothing new is drawn until that delay
        // passes.
        imageView.postDelayed(frameRunner, fixedInterval == -1 ? frameDurations[currentFrame] : fixedInterval);
    }

    public int getFrameCount() {
        return frames.length;
    }

    public void stop() {
        this.currentRepeat = 0;
        this.currentFrame = -1;
        //防止前一帧数据延迟执行
        stopped = true;
        running = false;
        if (imageView != null) {
            imageView.removeCallbacks(frameRunner);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        this.stop();
    }

    protected void loadFrame(ImageView imageView, T model) {
        // Only Integer resource ids and String URLs are loaded; any other frame type leaves the
        // view unchanged.
        if (model instanceof Integer) {
            GlideUtil.loadImageRes(imageView, (Integer) model);
        } else if (model instanceof String) {
            GlideUtil.loadImageUrl(imageView, (String) model);
        }

    }

    public void start() {
        this.currentFrame = 0;
        this.currentRepeat = 0;
        running = true;
        if (listener != null) {
            listener.onAnimationStart();
        }
        stopped = false;
        scheduleNextFrame();
    }
}
