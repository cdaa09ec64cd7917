/*
 * Drives the vertical room's top line through a MeshowTopLineView. On each room info change, it
 * shows or hides the view's container depending on the room source type. When isSudGameRunning is
 * asked to close the guide, the view's hideGuide result replaces the parent's check.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowTopLineView;

public class MeshowVertTopLineManager extends GuideTopLineManager<MeshowTopLineView> {
    private Context context;

    public MeshowVertTopLineManager(IFrag2MainAction action, Context context, View root,
                                    MeshowVertFragment.MeshowTopLineClickListener clickListener) {
        super(action, context, root, clickListener);
        this.context = context;
    }

    private void updateRoomSource(RoomInfo roomInfo) {
        if (KKType.RoomSourceType.isSource34(roomInfo.getRoomSource())) {
            topLineView.hideContainer();
        } else {
            topLineView.showContainer();
        }
    }

    /**
     * 设置房间信息
     *
     * @param roomInfo 房间信息
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        super.onRoomInfoChanged(roomInfo);
        // The parent update runs first on the calling thread. The container visibility change is
        // posted with runOnMain because Android views may only be changed on the main thread.
        runOnMain(() -> updateRoomSource(roomInfo));
    }

    @Override
    protected MeshowTopLineView createView() {
        return new MeshowTopLineView();
    }

    @Override
    public boolean isSudGameRunning(boolean closeGuide) {
        // With closeGuide set, the parent's check is skipped and the result is whatever hideGuide
        // returns. Otherwise the parent is always asked with false.
        if (closeGuide) {
            return topLineView.hideGuide();
        }
        return super.isSudGameRunning(false);
    }
}
