/*
 * Keeps one CountDownTimer per level-up record, driven by the same RichLevelCelebrateDataManager
 * notifications as the icon. Adding a record posts addTimer to the main thread with the record's
 * remaining seconds, and remove-all cancels every timer. Each timer reports a tick every 50 ms. On
 * finish, a timer removes itself from the list and tells the listener whether any timers remain.
 * Adding, removing and clearing the list happen inside synchronized(lock).
 */
package com.galmeto.meshow.room.richlevel;

import android.os.CountDownTimer;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RichLevelTimerManager extends BaseMeshowVertManager implements Observer {
    private static final String TAG = RichLevelTimerManager.class.getSimpleName();

    /**
     * Guards timers, which is changed both from update callbacks and from the timers' own
     * onFinish.
     */
    private Object lock = new Object();
    //升级计时器列表
    private List<UserLevelTimer> timers = new ArrayList<>();
    /**
     * Receives ticks and finishes for every timer; it is not cleared anywhere in this class.
     */
    private UserLevelTimerListener timerListener;

    public RichLevelTimerManager(UserLevelTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    /**
     * Runs on the calling thread. It cancels each timer before clearing the list, so no cancelled
     * timer can still report a finish.
     */
    public void removeAllTimers() {
        Log.logDoTaskMsgIn(TAG, "removeAllTimer");
        if (timers == null) {
            return;
        }
        synchronized (lock) {
            for (UserLevelTimer timer : timers) {
                timer.cancel();
            }
            timers.clear();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        Log.logDoTaskMsgIn(TAG, "update o = " + o + " arg = " + arg);
        if (o != null && arg != null) {
            if (o instanceof RichLevelCelebrateDataManager) {
                RichLevelCelebrateDataManager manager = (RichLevelCelebrateDataManager) o;
                RichLevelCelebrateDataManager.CelebrateCmd cmd = (RichLevelCelebrateDataManager.CelebrateCmd) arg;

                // Only add and remove-all are handled. When a single record is removed, its timer
                // keeps running until it finishes or all timers are removed.
                switch (cmd.type) {
                    case ON_ADD_BEAN:
                        final UserUpdateShowPanelBean.UpdatePanelBean bean = (UserUpdateShowPanelBean.UpdatePanelBean) cmd.data;
                        if (bean != null) {
                            // Posted to the main thread, so the CountDownTimer is constructed
                            // there.
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    addTimer(bean.getUserLevelHistId(), bean.getLeftTime());
                                }
                            });
                        }
                        break;
                    case ON_REMOVE_ALL_BEANS:
                        removeAllTimers();
                        break;
                }
            }
        }
    }

    public void addTimer(long userLevelHistId, long leftTime) {
        Log.logDoTaskMsgIn(TAG, "addTimer userLevelHistId = " + userLevelHistId + " secInFuture = " + leftTime);
        // A record with no valid id or no time left gets no timer, and so never produces a tick or
        // finish callback.
        if (userLevelHistId <= 0 || leftTime <= 0) {
            return;
        }

        synchronized (lock) {
            // Keeps at most one timer per id. Re-adding an id cancels the old timer and restarts
            // the countdown with the new time.
            int position = -1;
            for (int i = 0, size = timers.size(); i < size; i++) {
                UserLevelTimer timer = timers.get(i);
                if (timer.userLevelHistId == userLevelHistId) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                UserLevelTimer removeTimer = timers.remove(position);
                removeTimer.cancel();
            }
            // Remaining time arrives in seconds and CountDownTimer counts in milliseconds, e.g. 30
            // becomes 30000 ms.
            UserLevelTimer timer = new UserLevelTimer(userLevelHistId, leftTime * 1000);
            // Newest timers go to the front of the list.
            timers.add(0, timer);
            timer.start();
        }
    }

    /**
     * Timers are matched by reference, since UserLevelTimer does not override equals. Cancelling
     * happens only if the timer was still in the list.
     */
    public void removeTimer(UserLevelTimer timer) {
        Log.logDoTaskMsgIn(TAG, "removeTimer timer = " + timer);
        if (timer == null || timers == null) {
            return;
        }
        synchronized (lock) {
            if (timers.contains(timer)) {
                timers.remove(timer);
                timer.cancel();
            }
        }
    }

    private class UserLevelTimer extends CountDownTimer {
        private long userLevelHistId;

        public UserLevelTimer(long userLevelHistId, long millisInFuture) {
            // 50 ms tick interval, so onTimerTick fires about twenty times a second.
            super(millisInFuture, 50);

            this.userLevelHistId = userLevelHistId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timerListener != null) {
                timerListener.onTimerTick(userLevelHistId, millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Removing first makes the size check below exclude this timer. With two timers
            // running, the first to finish reports false and the second reports true.
            removeTimer(this);
            if (timerListener != null) {
                timerListener.onTimerFinish(userLevelHistId, timers.size() == 0);
            }
        }
    }

    public interface UserLevelTimerListener {
        void onTimerTick(long userLevelHistId, long millisUntilFinished);

        void onTimerFinish(long userLevelHistId, boolean isAllFinished);
    }
}
