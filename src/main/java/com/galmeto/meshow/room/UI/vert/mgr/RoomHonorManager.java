/*
 * Shows a room honor pop from the shared pop stack, anchored to the right in compact mode and to
 * the bottom otherwise. When no pop is held, showHonorPop builds one for the given user, then
 * pushes and shows it. It also installs a stack dismiss listener: if the top popable is an honor
 * pop at dismissal, the listener drops the held pop and tells the listener it closed. The pop's
 * own dismiss callback closes the top of the stack.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.RoomHonorPop;

public class RoomHonorManager extends BaseMeshowVertManager {
	private final View view;
	private final Context context;
	private RoomInfo roomInfo;
	RoomPopStack popStack;
	RoomHonorPop honorPop;
	/**
	 * Read on each show, so setCompact affects the next showHonorPop call, setting both the pop's
	 * compact mode and its gravity.
	 */
	private boolean compact = false;
	RoomListener.RoomHonorListener listener;

	public RoomHonorManager(Context context, View view, RoomPopStack popStack, RoomListener.RoomHonorListener listener) {
		this.context = context;
		this.view = view;
		this.listener = listener;
		this.popStack = popStack;
	}

	@Override
	public void onRoomInfoChanged(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
	}

	public void dismissHonorPop() {
		if (popStack != null
				&& (popStack.getCurrentPopable() instanceof RoomHonorPop)) {
			popStack.dismissCurrent();
		}
	}
	@Override
	public void destroy() {
		super.destroy();
		// Unlike dismissHonorPop, destroy dismisses the current popable whatever its type.
		KKNullCheck.ifNotEmpty(popStack,(poper)->poper.dismissCurrent());
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}


	public void showHonorPop(long userId) {
		// The user id is only used when a pop is built. A held pop keeps the id it was made with
		// until the dismiss listener clears honorPop.
		if (honorPop == null) {

			honorPop = new RoomHonorPop(context, userId, new RoomHonorPop.IRoomHonorPopListener() {
				@Override
				public void dismiss() {
                    if (popStack != null)
                        popStack.dismissCurrent();
				}
			});
		}
		honorPop.setCompact(compact);

		// popStack is used here without the null check that dismissHonorPop has, so it must be set
		// before a show.
		popStack.pushPopable(honorPop);
		if (compact) {
			popStack.showAtGravityOnly(Gravity.RIGHT);
		} else {
			popStack.showAtGravityOnly(Gravity.BOTTOM);
		}
		popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The check reads the stack's top at dismiss time, so it fires only if an honor
				// pop is current then. Clearing honorPop makes the next showHonorPop build a new
				// pop for its user id.
				if (popStack.getCurrentPopable() instanceof RoomHonorPop) {
					honorPop = null;
					if (listener != null) {
						listener.onClose();
					}
				}
			}
		});
	}

}
