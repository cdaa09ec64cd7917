/*
 * Contract for a push room info panel: bindView wires views and a click listener, then the setters
 * show room, viewer and fan data.
 */
package com.galmeto.meshow.push.manager.v;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.push.manager.PushRoomListener;

public interface IPushRoomInfoView {
    void updateFansCount(int counts);

    void setViewerCount(long viewerCount);

    void setRoomInfo(RoomInfo roomInfo);

    void bindView(View view, PushRoomListener.PushRoomInfoClick clickListener);
}
