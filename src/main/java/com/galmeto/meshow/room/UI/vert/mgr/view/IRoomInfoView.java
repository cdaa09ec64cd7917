/*
 * Contract for a room info header view: it is set up from a root view and a click callback, filled
 * from RoomInfo, and then refreshed, reset and destroyed.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public interface IRoomInfoView {
    void refreshView();

    void bindRoomInfo(RoomInfo roomInfo);

    void updateCountdown(long countdownTime);

    void initView(View rootView, RoomListener.RoomInfoClick roomInfoClick);

    void onDestroy();

    void resetView();
}
