/*
 * Room manager whose room-info callback does nothing and which holds no state.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.RoomInfo;

public class DateSongRankPostManager extends BaseMeshowVertManager {
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
