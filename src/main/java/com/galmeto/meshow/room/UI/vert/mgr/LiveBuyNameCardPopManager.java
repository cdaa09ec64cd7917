/*
 * Three constructors chain to one another, filling in false for any disable flag that is left out,
 * and pass everything to NameCardPopManager. The only override, createMenuPop, makes the member
 * menu a LiveBuyRoomMemMenuPop. That pop is built from the same name, user, freight-insurance and
 * profile arguments, plus the stored room info and both action-disabling flags.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.room.poplayout.LiveBuyRoomMemMenuPop;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;

/**
 * LiveBuy name card pop manager for vertical room
 */
public class LiveBuyNameCardPopManager extends NameCardPopManager {

	/**
	 * Both disableFlower and disableAction default to false here.
	 */
	public LiveBuyNameCardPopManager(Context context, ICommonAction action, LiveBuyRoomMemMenuPop.LiveBuyMenuListener memberMenuListener, RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack) {
		this(context, action, memberMenuListener, attentionListener, roomInfo, popStack, false);
	}

	public LiveBuyNameCardPopManager(Context context, ICommonAction action, LiveBuyRoomMemMenuPop.LiveBuyMenuListener memberMenuListener, RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack, boolean disableFlower) {
		this(context, action, memberMenuListener, attentionListener, roomInfo, popStack, disableFlower, false);
	}

	public LiveBuyNameCardPopManager(Context context, ICommonAction action, LiveBuyRoomMemMenuPop.LiveBuyMenuListener memberMenuListener, RoomMemMenuPop.AttentionListener attentionListener, RoomInfo roomInfo, RoomPopStack popStack, boolean disableFlower, boolean disableAction) {
		super(context, action, memberMenuListener, attentionListener, roomInfo, popStack, disableFlower, disableAction);
	}

    @Override
    protected RoomMemMenuPop createMenuPop(String nickName, long userId, boolean bFreightInsurance, UserProfile profile, boolean disableActions) {
        // Passes both the per-call disableActions argument and the stored actionDisabled field, so
        // the pop receives the two flags separately.
        return new LiveBuyRoomMemMenuPop(context, nickName, userId, bFreightInsurance, profile, roomInfo, disableActions, actionDisabled);
    }
}
