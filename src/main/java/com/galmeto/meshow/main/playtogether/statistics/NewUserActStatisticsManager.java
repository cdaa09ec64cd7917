package com.galmeto.meshow.main.playtogether.statistics;

import com.galmeto.kkcommon.userstatistics.BaseUserActionStatisticManager;
import com.galmeto.kkcommon.userstatistics.Rule;

/**
 * Usage statistics of a new user's actions on the main page, module 1, action type 2; counted per
 * user.
 */
public class NewUserActStatisticsManager extends BaseUserActionStatisticManager {
    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public int getActionType() {
        return 2;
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
