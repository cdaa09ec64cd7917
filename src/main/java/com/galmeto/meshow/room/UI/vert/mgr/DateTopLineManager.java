/*
 * Date-room top-line manager using a DateTopLineView; its protected constructor passes null for
 * every base argument.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateTopLineView;

public class DateTopLineManager extends GuideTopLineManager<DateTopLineView> {


    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
    }

    @Override
    protected DateTopLineView createView() {
        return new DateTopLineView();
    }

    @Override
    public boolean isSudGameRunning(boolean rotating) {
        // While rotating, the result comes from hideGuide; otherwise the base class answers for
        // the non-rotating case.
        if (rotating){
            return topLineView.hideGuide();
        }else {
            return super.isSudGameRunning(false);
        }
    }

    protected DateTopLineManager() {
        super(null, null, null, null);
    }
}
