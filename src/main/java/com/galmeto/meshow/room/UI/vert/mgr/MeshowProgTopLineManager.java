/*
 * Top-line manager for program rooms, built on GuideTopLineManager with a ProgTopLineView. It
 * changes isSudGameRunning only for calls made from the top line; other calls get the base result.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgTopLineView;

public class MeshowProgTopLineManager extends GuideTopLineManager<ProgTopLineView> {
    private Context context;

    public MeshowProgTopLineManager(IFrag2MainAction fragAction, Context context, View container, RoomListener.OnTopLineClickListener topLinelistener) {
        super(fragAction, context, container, topLinelistener);
        this.context = context;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
    }

    @Override
    protected ProgTopLineView createView() {
        return new ProgTopLineView();
    }


    /**
     * For top-line calls the answer is whatever topLineView.hideGuide returns, so asking also
     * hides the guide.
     */
    @Override
    public boolean isSudGameRunning(boolean fromTopline) {
        if (fromTopline) {
            return topLineView.hideGuide();
        } else {
            return super.isSudGameRunning(fromTopline);
        }
    }
}
