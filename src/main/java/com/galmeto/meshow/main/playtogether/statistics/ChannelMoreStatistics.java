/*
 * Configures a user-action statistics manager by returning fixed values to its base class: module
 * 1, action type 1, user id skipped, plus a primary and a secondary Rule.
 */
package com.galmeto.meshow.main.playtogether.statistics;

import com.galmeto.kkcommon.userstatistics.BaseUserActionStatisticManager;
import com.galmeto.kkcommon.userstatistics.Rule;

public class ChannelMoreStatistics extends BaseUserActionStatisticManager {
    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public int getActionType() {
        return 1;
    }

    @Override
    public boolean shouldSkipUserId() {
        return true;
    }

    @Override
    protected Rule getSecondaryRule() {
        return new Rule(3, 7);
    }

    @Override
    protected Rule getPrimaryRule() {
        return new Rule(3, 1);
    }
}
