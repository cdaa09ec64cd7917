/*
 * Sets the rules, module id and action type that BaseUserActionStatisticManager uses when it
 * tracks this user action.
 */
package com.galmeto.meshow.push.mgr;

import com.galmeto.kkcommon.userstatistics.BaseUserActionStatisticManager;
import com.galmeto.kkcommon.userstatistics.Rule;

public class MatchPromptActStatisticsManager extends BaseUserActionStatisticManager {
    @Override
    protected Rule getSecondaryRule() {
        // Both rules are built from the same arguments, so the primary and secondary rules here
        // are the same.
        return new Rule(3, 1);
    }

    @Override
    protected Rule getPrimaryRule() {
        return new Rule(3, 1);
    }

    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public int getActionType() {
        return 4;
    }
}
