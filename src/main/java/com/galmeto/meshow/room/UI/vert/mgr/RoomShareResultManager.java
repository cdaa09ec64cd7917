/*
 * Keeps the construction context and the room info last passed to onRoomInfoChanged, and does
 * nothing further with either.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkcommon.struct.RoomInfo;

public class RoomShareResultManager extends BaseMeshowVertManager {
    Context context;
    RoomInfo roomInfo;

    public RoomShareResultManager(Context context) {
        this.context = context;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }
}
