/*
 * Shows the hint, sponsor and extra views while the room is entered and hides them on exit. While
 * active, it hides them when the keyboard opens and shows them again when it closes. The active
 * flag, set by onEnterRoom and cleared by onExitRoom, gates the keyboard handling.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

/**
 * 主持房间成员窗口控制器
 */
public class DateHostActorWindowControl extends BaseMeshowVertManager implements IMeshowVertMgr.IRoomState {

    private boolean active;
    private View hintView;
    private View sponsorView;
    private View extraView;

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * All three views start hidden (the hint GONE, the others INVISIBLE) until onEnterRoom shows
     * them.
     */
    public DateHostActorWindowControl(View parentView) {
        super();

        hintView = parentView.findViewById(R.id.tip_view);
        hintView.setVisibility(View.GONE);
        sponsorView = parentView.findViewById(R.id.sponsor_view);
        sponsorView.setVisibility(View.INVISIBLE);
        extraView = parentView.findViewById(R.id.extra_view);
        extraView.setVisibility(View.INVISIBLE);

    }


    @Override
    public void onKeyboardShown(int height) {
        if (active) {

            hintView.setVisibility(View.INVISIBLE);
            sponsorView.setVisibility(View.INVISIBLE);
            extraView.setVisibility(View.INVISIBLE);
        }
    }

    public void onRoomStateChanged(int height) {

    }

    /**
     * Each view is hidden only if isShown reports it on screen, which also takes its ancestors
     * into account.
     */
    @Override
    public void onExitRoom() {
        active = false;
        if (hintView.isShown()) {
            hintView.setVisibility(View.INVISIBLE);
        }

        if (sponsorView.isShown()) {
            sponsorView.setVisibility(View.INVISIBLE);
        }

        if (extraView.isShown()) {
            extraView.setVisibility(View.INVISIBLE);
        }
    }

    public void onEnterRoom() {
        active = true;
        if (!hintView.isShown()) {
            hintView.setVisibility(View.VISIBLE);
        }

        if (!sponsorView.isShown()) {
            sponsorView.setVisibility(View.VISIBLE);
        }

        if (!extraView.isShown()) {
            extraView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        // Shows all three views without checking their current state, mirroring onKeyboardShown.
        if (active) {
            hintView.setVisibility(View.VISIBLE);
            sponsorView.setVisibility(View.VISIBLE);
            extraView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }
}
