/*
 * Shows a seconds countdown inside count_down_layout. start replaces any running timer with a
 * CountDownTimer that ticks every 50 ms and writes the rounded-up seconds left into
 * count_down_text. When the timer finishes, it clears timer and running and calls onFinish. cancel
 * stops the timer, can call onCancel and hides the container. release cancels without notice and
 * drops the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;

public class LiveBuyCountDownView {
    private static final String TAG = "LiveBuyCountDownView";
    private Context context;
    private TextView countText;
    private View container;
    private CountDownTimer timer;
    /**
     * Mirrors whether timer is live: true from start until finish or cancel.
     */
    private boolean running = false;
    private LiveBuyCountDownListener listener;


    public LiveBuyCountDownView(Context context, View rootView, LiveBuyCountDownListener listener) {
        this.context = context;
        container = rootView.findViewById(R.id.count_down_layout);
        this.listener = listener;
        countText = rootView.findViewById(R.id.count_down_text);
    }

    private void showTime(long millis) {
        Log.logDoTaskMsgIn(TAG, "setText time = " + millis);
        if (countText != null && context != null) {
            // Rounds up to whole seconds, so 2950 ms left shows 3 and 50 ms shows 1.
            long second = millis / 1000 ;
            if(millis % 1000 > 0 ) second ++;
            Log.logDoTaskMsgIn(TAG, "setText second = " + second);
            countText.setText(context.getResources().getString(R.string.count_down_seconds, (int) second));
            countText.invalidate();
        }

    }

    public void start(long duration) {
        // A non-positive duration is ignored, and any timer that is already running is left
        // untouched.
        if (duration <= 0) return;
        // Stops a previous timer without calling onCancel, so only one timer runs at a time;
        // cancel may hide the container, which the next line shows again.
        cancel(false);
        setVisible(true);
        // A 50 ms tick keeps the shown second current, well inside each one-second step.
        timer = new CountDownTimer(duration, 50L) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.logDoTaskMsgIn(TAG, "onTick " + " millisUntilFinished = " + millisUntilFinished);
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.logDoTaskMsgIn(TAG, "onFinish " + " ");
                // Finishing leaves the container's visibility as it is; only cancel hides it.
                timer = null;
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
        running = true;
    }

    public void cancel(boolean notify) {
        Log.logDoTaskMsgIn(TAG, "cancel " + " needNotify = " + notify);
        // With no timer, cancel does nothing: no onCancel call and no hiding.
        if (timer != null) {
            timer.cancel();
            timer = null;
            running = false;
            if (notify && listener != null) {
                listener.onCancel();
            }
            setVisible(false);
        }
    }

    public void setVisible(boolean visible) {
        // Compares only against VISIBLE, so an INVISIBLE container counts as hidden and
        // setVisible(false) leaves it INVISIBLE.
        if ((container.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void release() {
        cancel(false);
        // A later start still runs the timer, but it notifies no one.
        listener = null;
    }

    public boolean isRunning() {
        return running;
    }

    public interface LiveBuyCountDownListener {
        void onFinish();

        void onCancel();
    }
}
