/*
 * A forEachFragment callback that delivers eventType and data, set before iterating, to
 * onRoomMessage of each fragment whose view exists.
 */
package com.galmeto.kkcommon.room.impl;

import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;

class RoomEventEachAction implements FragmentManager.OnEachAction {
    int eventType;
    Object data;

    @Override
    public void onEachFragment(int type, BaseKKFragment fragment) {
        if (fragment.isViewCreated())
            fragment.onRoomMessage(eventType, data);
    }
}
