/*
 * Shows a ten-second countdown that ends when a program's end time is reached. startCountDown
 * works out the remaining time from a start timestamp and schedules countDownTask on the base
 * manager's handlerCheck, so it fires ten seconds before the end. The task then reposts itself
 * every second, writing the formatter's text for remainingSeconds into the marquee, and hides the
 * layout at zero. Destroying the manager or moving it to the background resets the counter and
 * hides the layout.
 */
package com.galmeto.meshow.push.manager;

import android.view.View;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.MarqueeText;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.Calendar;

public class JumpToOtherCountDownManager extends BaseMeshowVertManager {
    private View view;
    private MarqueeText marqueeText;
    /**
     * Seconds still to show; each tick decrements it, and the task stops when it reaches 0.
     */
    int remainingSeconds;

    /**
     * 显示字串build
     */
    public interface StringBuilder {
        String format(int current);
    }

    private StringBuilder formatter;

    public JumpToOtherCountDownManager(View parent) {
        view = parent.findViewById(R.id.jump_count_down_layout);
        marqueeText = parent.findViewById(R.id.jump_count_down_text);
    }

    private void resetState() {
        // Zeroing the count means a tick that is still queued sees 0 and only hides the view.
        remainingSeconds = 0;
        if (view != null) {
            view.setVisibility(View.GONE);
            formatter = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        resetState();
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        if (!foreground) {
            resetState();
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public JumpToOtherCountDownManager setSeconds(int seconds) {
        remainingSeconds = seconds;
        return this;
    }

    Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds == 0) {
                view.setVisibility(View.GONE);
                formatter = null;
                return;
            }
            view.setVisibility(View.VISIBLE);
            marqueeText.setText(formatter.format(remainingSeconds));
            remainingSeconds--;

            // Removing before reposting keeps a single pending tick, even if the task was also
            // posted by startCountDown or stopCountDown.
            handlerCheck.removeCallbacks(this);
            handlerCheck.postDelayed(this, 1000);
        }
    };


    /**
     * 开始倒计时，剩余 delayReason 毫秒。
     * delayReason 不大于 10 秒时不显示。
     *
     * @param program       倒计时实体
     * @param resumeTime    计时起点，会从剩余时间中扣除已过去的时间。
     */
    public void startCountDown(RoomActInfo program, long resumeTime) {
        Calendar calendar = Calendar.getInstance();
        long $delayTime = calendar.getTimeInMillis() - resumeTime;
        // Example: endTime 60000 ms with 20000 ms already elapsed since resumeTime leaves 40000
        // ms, so the task is posted after 30000 ms and shows 10 down to 1. With 10000 ms or less,
        // nothing is scheduled.
        long delayReason = program.endTime - $delayTime;

        if (delayReason > 10000) {
            // 无论如何倒计时要大于0
            if (remainingSeconds <= 0) {
                this.setFormatter(new StringBuilder() {
                    @Override
                    public String format(int current) {
                        // 显示秒
                        return ResourceUtil.getStringFormatted(R.string.jump_count_down_seconds, current);
                    }
                }).setSeconds(10);
            }

            handlerCheck.removeCallbacks(countDownTask);
            handlerCheck.postDelayed(countDownTask, delayReason - 10 * 1000);
        }

    }

    public void stopCountDown() {
        if (formatter == null) {
            Log.debug("hsw", "must set build first");
            return;
        }
        // Runs a tick right away on handlerCheck instead of waiting for the scheduled delay.
        handlerCheck.post(countDownTask);
    }

    public JumpToOtherCountDownManager setFormatter(StringBuilder builder) {
        formatter = builder;
        return this;
    }
}
