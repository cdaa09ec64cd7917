/*
 * Holds a view and a string callback given at construction, and takes no action when room info
 * changes.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.RoomInfo;

public class LiveBuyActivityManager extends BaseMeshowVertManager {
    private final View view;
    private final Callback1 callback;

    public LiveBuyActivityManager(View view, Callback1<String> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // do nothing
    }
}
