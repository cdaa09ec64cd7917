package com.galmeto.meshow.struct;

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

    /**
     * State 0 is locked; state 2, or state 1 with time 0, is unlocked; state 1 with positive time
     * is claimable.
     */
    public boolean isLocked() {
        return this.state == 0;
    }

    public boolean isUnlocked() {
        return this.state == 2 || (this.state == 1 && this.time == 0);
    }

    public boolean isClaimable() {
        return this.time > 0 && this.state == 1;
    }

    @Override
    protected Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Descending by progress; equal progress compares as 0, so a stable sort keeps such bonuses in
     * input order.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        DailyBonus bonus = (DailyBonus) o;
        if (this == o || this.getProgress() == ((DailyBonus) o).getProgress()) {
            return 0;
        } else if (this.getProgress() > bonus.getProgress()) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Locked gives -level, unlocked gives level, claimable gives 1 - time/86400, e.g. time 21600
     * gives 0.75. Anything else, such as state 1 with negative time, gives 0.
     */
    public float getProgress()
    {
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

    public interface ITimeListener {
        public void onTick(long ms);
        public void onFinished();
    }

    class Timer{
        DailyBonus bonus;
        ITimeListener listener;
        long lastValue;
        public void clearListener(){
            this.listener = null;
        }
    }
}
