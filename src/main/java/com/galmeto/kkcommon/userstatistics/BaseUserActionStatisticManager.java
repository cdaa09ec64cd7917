package com.galmeto.kkcommon.userstatistics;

import com.galmeto.kkcommon.CommonSetting;

import java.util.Map;

/**
 * Counts how often the user does one kind of action, per tag, in UserActionStatisticsDatabase.
 * The primary rule limits counting to once per period; the secondary rule is the period after
 * which unused counts decay. Subclasses name the module and action.
 */
public abstract class BaseUserActionStatisticManager {

    private boolean decayed = false;

    public abstract int getModuleId();

    public abstract int getActionType();

    protected abstract Rule getPrimaryRule();

    protected abstract Rule getSecondaryRule();

    /**
     * True when the counts are kept for all users together (stored under user id 0).
     */
    public boolean shouldSkipUserId() {
        return false;
    }

    protected long getStatUserId() {
        return shouldSkipUserId() ? 0 : CommonSetting.getInstance().getUserId();
    }

    /**
     * Counts one action with the tag; runs in the background.
     */
    public void recordAction(String tag) {
        decayOnce();
        UserActionStatisticsDatabase.getInstance().incrementScore(getStatUserId(), getModuleId(), getActionType(), tag, getPrimaryRule());
    }

    /**
     * Count of the tag.
     */
    public int getCount(String tag) {
        decayOnce();
        return UserActionStatisticsDatabase.getInstance().getTotalScore(getStatUserId(), getModuleId(), getActionType(), tag, getPrimaryRule());
    }

    /**
     * Counts of all tags, highest first; null when the database cannot be read.
     */
    public Map<String, Integer> getStatistics() {
        decayOnce();
        return UserActionStatisticsDatabase.getInstance().getTotalScores(getStatUserId(), getModuleId(), getActionType(), getPrimaryRule());
    }

    private synchronized void decayOnce() {
        if (!decayed) {
            decayed = true;
            UserActionStatisticsDatabase.getInstance().decayScores(getModuleId(), getActionType(), getSecondaryRule());
        }
    }
}
