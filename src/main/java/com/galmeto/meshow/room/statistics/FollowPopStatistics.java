package com.galmeto.meshow.room.statistics;

import com.galmeto.kkcommon.KKSpUtil;

/**
 * Counts how often the follow pop was shown for each actor. The counts are kept in the app's
 * preference store, so they survive room switches and restarts.
 */
public class FollowPopStatistics {

    private static final String KEY_PREFIX = "follow_pop_show_count_";

    /**
     * Adds one show for the actor.
     */
    public synchronized void recordShow(String actorId) {
        String key = KEY_PREFIX + actorId;
        KKSpUtil.getSp().putInt(key, KKSpUtil.getSp().getInt(key, 0) + 1);
    }

    /**
     * Number of times the pop was shown for the actor, 0 if never.
     */
    public synchronized int getShowCount(String actorId) {
        return KKSpUtil.getSp().getInt(KEY_PREFIX + actorId, 0);
    }
}
