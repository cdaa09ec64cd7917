/*
 * Contract for a room's top line bar, generic over the listener type L that is passed in at bind
 * time.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;

public interface ITopLineView<L> {
    void bind(View rootView, L listener);

    void show();

    void hide();

    void setCount(int cnt);

    void showGuide();

    void setRoomInfo(RoomInfo info);

}
