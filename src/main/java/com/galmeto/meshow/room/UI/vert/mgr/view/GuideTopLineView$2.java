package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.view.View;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;

/**
 * Guide tip handler that hides the tip and opens the room described by the given room node.
 */
class GuideTopLineView$2 implements View.OnClickListener {
    GuideTopLineView guideView;
    RoomNode roomNode;
    Context context;


    GuideTopLineView$2(GuideTopLineView guideTopLineView, RoomNode roomNode, Context context) {
        this.guideView = guideTopLineView;
        this.roomNode = roomNode;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MeshowUtilActionEvent.postSimple("514", "51400");
        guideView.tipLayout.setVisibility(View.GONE);
        // User, room, source and stream type all come from the node captured at construction.
        Util.openRoom(context, roomNode.userId, roomNode.roomId, roomNode.roomSource, roomNode.streamType, Util.getHomeChannelFrom(null, "Room.EndLive.Rec"));
    }
}
