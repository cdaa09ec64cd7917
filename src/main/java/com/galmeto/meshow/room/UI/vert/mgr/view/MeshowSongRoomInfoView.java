/*
 * Variant of the room header that, after the base binding, replaces the count line with the host's
 * user ID prefixed by "ID:", while view setup is inherited unchanged.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class MeshowSongRoomInfoView extends MeshowRoomInfoView {

    @Override
    public void bindRoomInfo(RoomInfo data) {
        super.bindRoomInfo(data);
        if(data!=null){
            idText.setText("ID:"+data.getUserId());
        }
    }

    @Override
    public void initView(View view, RoomListener.RoomInfoClick listener) {
        super.initView(view,listener);
    }
}
