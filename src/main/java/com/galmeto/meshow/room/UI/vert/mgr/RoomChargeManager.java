/*
 * Stores the Context given at construction and the most recent RoomInfo passed to
 * onRoomInfoChanged; nothing else in this class reads either.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkcommon.struct.RoomInfo;

public class RoomChargeManager extends BaseMeshowVertManager {
    private final Context context;
    private RoomInfo roomInfo;

    public RoomChargeManager(Context context) {
        this.context = context;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
      this.roomInfo = roomInfo;
    }
}
