/*
 * Shows the song actor window while the room is online and hides it when offline. The window
 * starts as GONE, and the other room-state hooks leave it unchanged.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

public class DateSongActorWindowControl extends BaseMeshowVertManager implements
        IMeshowVertMgr.IRoomState {
    private View windowView;
    private boolean windowVisible;

    public DateSongActorWindowControl(View parentView) {
        windowView = parentView.findViewById(R.id.song_actor_window);
        windowView.setVisibility(View.GONE);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void onOffline() {
        windowVisible = false;
        // Hides the window with INVISIBLE, which keeps its layout space, and only when it is
        // currently VISIBLE.
        if (windowView.getVisibility() == View.VISIBLE) {
            windowView.setVisibility(View.INVISIBLE);
        }
    }

    public void onOnline() {
        windowVisible = true;
        // isShown is also false when an ancestor is hidden, and in that case VISIBLE is still set
        // on the window itself.
        if (!windowView.isShown()) {
            windowView.setVisibility(View.VISIBLE);
        }
    }

    public void onKKLoginResult(int onKKLoginResultType) {

    }

    public void onStatusChanged(int status) {

    }

    public void onRoomPause() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
}
