package com.galmeto.meshow.room.UI.hori.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class XiuBiManager extends BaseMeshowVertManager {

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // roomInfo is dereferenced without a null check, so callers must pass a non-null room.
        this.userId = roomInfo.getUserId();
    }

    @Override
    public int getManagerType() {
        return 2;
    }

    View contentView;
    RoomListener.RoomRankListener rankListener;
    private long userId;
}
