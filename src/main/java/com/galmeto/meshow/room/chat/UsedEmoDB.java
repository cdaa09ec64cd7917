/*
 * Configures a user-action statistics manager through fixed values: primary and secondary Rule
 * objects, module id, action type, and skipping the user id.
 */
package com.galmeto.meshow.room.chat;

import com.galmeto.kkcommon.userstatistics.BaseUserActionStatisticManager;
import com.galmeto.kkcommon.userstatistics.Rule;

public class UsedEmoDB extends BaseUserActionStatisticManager {

	@Override
	protected Rule getSecondaryRule() {
		return new Rule(3, 1);
	}

	@Override
	protected Rule getPrimaryRule() {
		return new Rule(2, 1);
	}

	@Override
	public int getModuleId() {
		return 1;
	}

	@Override
	public int getActionType() {
		return 6;
	}

	@Override
	public boolean shouldSkipUserId() {
		return true;
	}
}
