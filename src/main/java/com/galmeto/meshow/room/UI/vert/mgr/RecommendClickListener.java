/*
 * Forwards clicks from the room recommend pop to a RoomEndPlayerManager. Close and room clicks
 * dismiss the current pop on the manager's popStack. Follow and room clicks go to the manager's
 * recommendListener when one is set.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.poplayout.RoomRecommandActorPop;

class RecommendClickListener implements RoomRecommandActorPop.RoomRecommandClickListener {
    /**
     * Must be assigned before any click arrives, because every callback reads it without a null
     * check.
     */
    RoomEndPlayerManager manager;

    @Override
    public void onCloseClick() {
        Log.logDoTaskMsgIn("showNoVideoDialog", "onClosePop");
        manager.popStack.dismissCurrent();
    }

    @Override
    public void onFollowClick(boolean isFollow) {
        if (manager.recommendListener != null) {
            manager.recommendListener.onRecommendFollowChanged(isFollow);
            // The event is posted only when a listener received the change.
            MeshowUtilActionEvent.postSimple("311", "31102");
        }
    }

    @Override
    public void onRoomClick(RoomNode temp) {
        manager.popStack.dismissCurrent();
        if (manager.recommendListener != null) {
            manager.recommendListener.onRecommendClick(temp);
        }
    }
}
