/*
 * Extends RoomSinglePkManager, passing the room view, pop stack, show-change callback and listener
 * straight to its constructor, and also holds the common-action handle for subclasses.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;

public class RoomSinglePkPushManager extends RoomSinglePkManager {
    protected ICommonAction commonAction;
    public RoomSinglePkPushManager(View roomView, RoomPopStack popStack, Callback3<Integer, Boolean, Boolean> onShowChange, ICommonAction commonAction, IRoomSinglePkManagerListener listener) {
        super(roomView, popStack,onShowChange,listener);
        this.commonAction = commonAction;
    }

}
