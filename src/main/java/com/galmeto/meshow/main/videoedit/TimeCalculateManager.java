/*
 * Times recording segments with a java.util.Timer that fires every 200 ms on its own thread. Each
 * tick adds the time since the current segment started to accumulatedTime and posts the total to a
 * main-looper Handler. The Handler calls onTick, or stops the timer and calls onTimeout once the
 * total reaches maxLiveSeconds + 0.2 s. setPaused(true) stops the timer and adds the finished
 * segment into accumulatedTime, and setPaused(false) starts a new segment. The segment fields are
 * written on the timer thread and read on the main thread.
 */
package com.galmeto.meshow.main.videoedit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galmeto.kkcommon.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCalculateManager {

    private static final String logTag = "TimeCalculateManager";
    private Timer timer = null;

    /**
     * Elapsed milliseconds of the segment now running, recomputed each tick from liveStartTime.
     */
    private MyTimerTask timerTask = null;

    /**
     * Wall-clock start of the current segment; 0 means no segment is running, and run() skips the
     * tick then.
     */
    private long liveStartTime = 0;

    private long accumulatedTime = 0;

    private long currentSubsectionTime = 0;

    private long currentTotalTime = 0;

    private boolean isPaused = false;

    private int maxLiveSeconds = 30;

    public TimeCalculateManager(TimeListener listener, int liveSeconds){
        this.listener = listener;
        this.maxLiveSeconds = liveSeconds;
    }

    public void setPaused(boolean paused) {
        Log.logDoTaskMsgIn(logTag, "pauseTimer ******* isPaused = " + paused);
        this.isPaused = paused;
        if (paused) {
            stopMicLiveTimer();
            // The finished segment is added into the total here. Adding 600 ms to 4000 gives 4600,
            // and because 600 < 1000 the listener also gets onShortPause.
            accumulatedTime += currentSubsectionTime;
            if(currentSubsectionTime < 1000 ){
                if(listener != null){
                    listener.onShortPause();
                }
            }
        } else {
            startMicLiveTimer();
        }
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }

    /**
     * Meant to follow a pause. It takes the last segment back out of the total, for example 4600
     * back to 4000, and zeroes it so a second call takes nothing more away.
     */
    public void discardSubsection(){
        accumulatedTime -= currentSubsectionTime;
        currentSubsectionTime = 0;
    }

    public void reset() {
        Log.logDoTaskMsgIn(logTag, "reset *** ");
        stopMicLiveTimer();
        accumulatedTime = 0;
        currentSubsectionTime = 0;
        currentTotalTime = 0;
        liveStartTime = 0;
        timer = null;
        timerTask = null;
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Copied to a local so that stopMicLiveTimer setting it to 0 mid-run cannot mix
            // values. A tick that arrives after a stop is dropped.
            long startTime = liveStartTime;
            if (startTime == 0) {
                return;
            }
            Message message = handler.obtainMessage();
            currentSubsectionTime = System.currentTimeMillis() - startTime;
            currentTotalTime = currentSubsectionTime + accumulatedTime;
            Log.logDoTaskMsgIn(logTag, "LiveTimerTask **** run *** mCurrentSubsectionTime = "
                    + currentSubsectionTime + " ** mLiveStartTime = " + liveStartTime);
            message.obj = currentTotalTime;
            handler.sendMessage(message);
        }

    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            long currentTime = (long) msg.obj;
            if(listener != null){
                // For maxLiveSeconds 30 the limit is 30200 ms, so a total of 30000 still ticks and
                // the first total at or past 30200 times out.
                if(currentTime < (maxLiveSeconds + 0.2) * 1000){
                    listener.onTick(currentTime);
                } else {
                    Log.logDoTaskMsgIn(logTag, "handler stopLiveTimer");
                    stopMicLiveTimer();
                    listener.onTimeout();
                }
            }
        }
    };

    public void startMicLiveTimer() {
        Log.logDoTaskMsgIn(logTag, "startMicLiveTimer *******");
        // Cancels any running timer first, so only one timer ever posts ticks.
        if (timer != null) {
            stopMicLiveTimer();
        }
        timer = new Timer();
        timerTask = new MyTimerTask();
        liveStartTime = System.currentTimeMillis();
        timer.schedule(timerTask , 0, 200);
    }

    public long getCurrentTotalTime() {
        return currentTotalTime;
    }

    public void release() {
        Log.logDoTaskMsgIn(logTag, "clear *** ");
        reset();
        // Clearing the listener makes any message already in the queue a no-op, because
        // handleMessage checks it for null.
        listener = null;
    }
    public void stopMicLiveTimer() {
        Log.logDoTaskMsgIn(logTag, "stopMicLiveTimer *******");
        if (timer != null) {
            timer.cancel();
            timer = null;
            liveStartTime = 0;
        }
        // Drops ticks already queued, so none is delivered after the timer stops.
        handler.removeCallbacksAndMessages(null);
    }

    private TimeListener listener;

    public interface TimeListener{
        void onTick(long currentTime);
        void onShortPause();
        void onTimeout();
    }
}
