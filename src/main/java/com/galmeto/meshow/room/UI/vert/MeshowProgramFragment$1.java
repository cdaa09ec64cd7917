package com.galmeto.meshow.room.UI.vert;

import android.view.View;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

/**
 * Right-menu click: logs the page event, hides the menu, then forwards the click. fragment must be
 * set first.
 */
class MeshowProgramFragment$1 implements View.OnClickListener {
    MeshowProgramFragment fragment;

    @Override
    public void onClick(View v) {
        MeshowUtilActionEvent.insertNormalPage(fragment.getCommonRoom(), "310", "31004");
        fragment.rightMenuManager.hideMenus();
        fragment.getRoomAction().clearRoomState();
    }
}
