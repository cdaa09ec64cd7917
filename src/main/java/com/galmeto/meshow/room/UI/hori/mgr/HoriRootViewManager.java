/*
 * Turns clicks on the landscape room's root view into onHoriTouch calls; the manager holds no
 * state of its own and ignores room info changes.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class HoriRootViewManager extends BaseMeshowVertManager {
    public HoriRootViewManager(Context context, View rootView, RoomListener.HoriRooViewTouchListener touchListener){
        rootView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The listener is checked on every click, so the manager can be built with a null
                // listener, and clicks then do nothing.
                if (touchListener != null){
                    touchListener.onHoriTouch();
                }

            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
