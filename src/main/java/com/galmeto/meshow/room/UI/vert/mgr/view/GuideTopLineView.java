/*
 * Generic top line view for listeners that extend GuideListener. bind keeps the root view and the
 * listener after the parent binds, so subclasses and the nested click handlers can reach them. The
 * two nested handlers serve the guide tip. One logs an event, hides tipLayout and reports
 * onGuideClose. The other logs a different event, hides tipLayout and opens the room described by
 * a RoomNode.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.GuideListener;

public class GuideTopLineView<T extends GuideListener> extends BaseTopLineView<T> {
    /**
     * Same view that bind receives, kept for subclasses that look up their own child views.
     */
    protected View rootView8;
    T listener;
    RelativeLayout tipLayout;

    @Override
    public boolean hideGuide() {
        return super.hideGuide();
    }

    @Override
    public void bind(View rootView, T listener) {
        super.bind(rootView, listener);
        this.rootView8 = rootView;
        this.listener = listener;
    }

    /**
     * Static nested class that holds the view explicitly, so it reaches tipLayout and listener
     * through guideView.
     */
    static class GuideCloseClickListener implements View.OnClickListener {
        GuideTopLineView guideView;

        GuideCloseClickListener(GuideTopLineView guideTopLineView) {
            this.guideView = guideTopLineView;
        }

        @Override
        public void onClick(View v) {
            MeshowUtilActionEvent.postSimple("514", "51401");
            // tipLayout must be non-null when this runs, and listener must have been set by bind.
            guideView.tipLayout.setVisibility(View.GONE);
            guideView.listener.onGuideClose();
        }
    }

    static class GuideRoomClickListener implements View.OnClickListener {
        GuideTopLineView guideView;
        RoomNode roomNode;
        Context context;


        GuideRoomClickListener(GuideTopLineView guideTopLineView, RoomNode roomNode, Context context) {
            this.guideView = guideTopLineView;
            this.roomNode = roomNode;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            MeshowUtilActionEvent.postSimple("514", "51400");
            guideView.tipLayout.setVisibility(View.GONE);
            // Opens the room using the user ID, room ID, source and stream type taken from
            // roomNode.
            Util.openRoom(context, roomNode.userId, roomNode.roomId, roomNode.roomSource, roomNode.streamType, Util.getHomeChannelFrom(null, "Room.EndLive.Rec"));
        }
    }
}
