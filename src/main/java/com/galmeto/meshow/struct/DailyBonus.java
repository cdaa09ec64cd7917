/*
 * Models a daily bonus driven by state (0 locked, 1 pending, 2 opened) and by time, its remaining
 * seconds. getProgress folds state and time into one float, and compareTo sorts by that float from
 * highest to lowest. A lazily made inner Timer lowers time and reports to an ITimeListener.
 * release drops only the listener, while destroy also stops the countdown. createNext clones this
 * bonus into a fresh pending one that has no timer of its own.
 */
package com.galmeto.meshow.struct;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class DailyBonus extends Bonus implements Comparable, Cloneable {
    public int    level;
    public int    maxPrice;
    public String name;
    public int    currentLevel;
    public int    unlockLevel;
    public int    currentInvite;
    public int    unlockInvite;
    public int    state;
    public long    time;

    public String currentDate;

    public boolean isLocked() {
        return this.state == 0;
    }

    public boolean isUnlocked() {
        // State 1 with time exactly 0 also counts as unlocked.
        return this.state == 2 || (this.state == 1 && this.time == 0);
    }

    public boolean isClaimable() {
        return this.time > 0 && this.state == 1;
    }

    @Override
    protected Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so super.clone succeeds. The null fallback is what
            // createNext checks for.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        DailyBonus bonus = (DailyBonus) o;
        // Different bonuses with equal progress compare as 0. An argument that is not a DailyBonus
        // makes the cast throw.
        if (this == o || this.getProgress() == ((DailyBonus) o).getProgress()) {
            return 0;
        } else if (this.getProgress() > bonus.getProgress()) {
            return -1;
        } else {
            return 1;
        }
    }

    public float getProgress()
    {
        // Locked maps to -level and unlocked to +level, so level 3 gives -3 or 3. A claimable
        // bonus with 21600 s left gives 1 - 21600/86400 = 0.75, which sorts between those two.
        // State 1 with negative time falls to 0.
        if (isLocked())
            return -level;
        else if(isUnlocked())
            return level;
        else if (isClaimable())
            return 1 - (float)time / (24 * 60 * 60);
        else
            return 0;
    }

    @Override
    public String toString() {
        return "DailyBonus{" +
                "level=" + level +
                ", maxPrice=" + maxPrice +
                ", name='" + name + '\'' +
                ", currentLevel=" + currentLevel +
                ", unlockLevel=" + unlockLevel +
                ", currentInvite=" + currentInvite +
                ", unlockInvite=" + unlockInvite +
                ", state=" + state +
                ", time=" + time +
                ", currentDate='" + currentDate + '\'' +
                '}';
    }

    /**
     * A bonus of state 1 counts its remaining time (seconds) down to 0 and is then ready to open;
     * state 2 is opened.
     */
    public boolean isCountingDown() {
        return state == 1 && time > 0;
    }

    public boolean isReadyToOpen() {
        // Covers state 1 with time 0 and also with negative time.
        return state == 1 && time <= 0;
    }

    public boolean isOpened() {
        return state == 2;
    }

    public boolean canReceive() {
        return isReadyToOpen();
    }

    public boolean hasBonusLevel() {
        return level > 0;
    }

    public boolean needsTimer() {
        return isCountingDown();
    }

    /** The listener hears each second of the countdown (as milliseconds left) and its end. */
    public void setTimeListener(ITimeListener listener) {
        // The first call creates the timer and binds it to this bonus. Later calls only swap the
        // listener.
        if (timer == null) {
            timer = new Timer();
            timer.bonus = this;
        }
        timer.listener = listener;
    }

    /** Counts time down by one each second on the main thread while the bonus counts down. */
    public void startTimer() {
        if (timer == null) {
            // Without a prior listener the timer is created with none, so the countdown runs
            // silently.
            setTimeListener(null);
        }
        // start does nothing when the timer is already running or time is not above 0.
        timer.start();
    }

    /** Drops the listener (its view is gone); the countdown goes on. */
    public void release() {
        if (timer != null) {
            timer.clearListener();
        }
    }

    /** Stops the countdown and drops the listener. */
    public void destroy() {
        if (timer != null) {
            timer.stop();
            timer.clearListener();
        }
    }

    /** The bonus of the same level that comes after this one was opened, due in the given seconds. */
    public DailyBonus createNext(long seconds) {
        DailyBonus next = (DailyBonus) clone();
        if (next == null) {
            return null;
        }
        // The shallow clone copied the timer reference, and that timer's bonus is this object.
        // Clearing it keeps next from counting down or stopping this bonus.
        next.timer = null;
        next.state = 1;
        next.time = seconds;
        return next;
    }

    /**
     * transient, so Java serialization skips it. After deserialization it is null and is recreated
     * on demand.
     */
    private transient Timer timer;

    public interface ITimeListener {
        public void onTick(long ms);
        public void onFinished();
    }

    class Timer implements Runnable {
        DailyBonus bonus;
        ITimeListener listener;
        long lastValue;
        /**
         * Bound to the main looper, so run and the listener callbacks execute on the main thread,
         * whichever thread calls start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean running;

        public void clearListener(){
            this.listener = null;
        }

        void start() {
            // The running flag stops a second chain of delayed posts from starting.
            if (!running && bonus.time > 0) {
                running = true;
                handler.postDelayed(this, 1000);
            }
        }

        void stop() {
            running = false;
            // Clearing running also makes any run that still fires return at once.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            // With time 3, the listener gets onTick(2000), then onTick(1000), then onFinished when
            // time reaches 0. state is not changed here, so the bonus ends as state 1 with time 0,
            // ready to open.
            bonus.time--;
            lastValue = bonus.time * 1000;
            if (bonus.time > 0) {
                if (listener != null) {
                    listener.onTick(lastValue);
                }
                handler.postDelayed(this, 1000);
            } else {
                running = false;
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }
}
