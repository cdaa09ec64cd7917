/*
 * Adapts the room info header for date-song rooms: the parent sets up and binds its views first,
 * and then this class rewrites the ID text and hides the ID text's drawables, the next label and
 * the follow icon.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class DateSongRoomInfoView extends MeshowRoomInfoView {

    @Override
    protected void setContainerVisibility(int visibility) {
        // The container field may be null, in which case the visibility change is skipped instead
        // of throwing.
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    @Override
    public void bindRoomInfo(RoomInfo roomInfo) {
        // Runs first, so the ID text set below replaces whatever the parent wrote there.
        super.bindRoomInfo(roomInfo);
        if (roomInfo != null) {
            // A lucky ID is shown only when it is positive and luckidIslight is exactly 1; luckId
            // 888 with luckidIslight 0 falls back to getUserId().
            if (roomInfo.luckId > 0 && roomInfo.luckidIslight == 1) {
                idText.setText("ID:" + roomInfo.luckId);
            } else {
                idText.setText("ID:" + roomInfo.getUserId());
            }
        }
    }

    @Override
    public void updateCountdown(long time) {

    }

    @Override
    public void initView(View rootView, RoomListener.RoomInfoClick roomInfoClick) {
        super.initView(rootView, roomInfoClick);
        idText.setCompoundDrawables(null, null, null, null);
        // The lookups here are used without null checks, so the layout must contain next_text and
        // follow_icon.
        TextView next = rootView.findViewById(R.id.next_text);
        next.setVisibility(View.GONE);
        ImageView followI = rootView.findViewById(R.id.follow_icon);
        followI.setVisibility(View.GONE);
    }

}
