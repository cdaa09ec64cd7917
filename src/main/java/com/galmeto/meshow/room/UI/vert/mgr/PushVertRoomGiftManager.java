/*
 * Adjusts the vertical gift manager for the streaming side. It creates a PushVertGiftPop, and it
 * answers game gifts and big-event settings with a toast. It also closes the gift pop when the
 * room leaves the foreground.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.PushVertGiftPop;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPop;

/**
 * 推流端送礼管理
 **/
public class PushVertRoomGiftManager extends VertRoomGiftManager {
	public PushVertRoomGiftManager(Context ctx, View parent, RoomListener.RoomGiftListener roomGiftListener, RoomPopStack popStack, Dialog dialog, long targetId, int targetSource, ICommonAction iCommonAction) {
		super(ctx, parent, roomGiftListener, popStack, dialog, targetId, targetSource, iCommonAction);
	}

	@Override
	protected VertRoomGiftPop createVertGiftPop() {
		return new PushVertGiftPop(context, popStack.getAnchorView());
	}

	@Override
	protected void sendGameGiftInfo(RoomGameInfo gameInfo) {
		Util.showToastById(R.string.push_game_gift_tip);
	}
	@Override
	public void setForeground(boolean isTop) {
		super.setForeground(isTop);
		if (!isTop) {
			// Only the current pop is dismissed, and only when it is a PushVertGiftPop, so other
			// pops on the stack stay open.
			if (popStack != null && popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof PushVertGiftPop) {
				popStack.dismissCurrent();
			}
		}
	}
	/** A room event (show state, owner info, a kick or a ban; the socket's key): the gift panel is refreshed. */
	public void onGiftState(int event) {
		refreshGiftPop();
	}
	@Override
	protected void openBigEventSettings() {
		Util.showToastById(R.string.push_big_event_tip);
	}
}
