package com.galmeto.meshow.room.UI.hori;

import android.view.View;

class MeshowHorizontalFragment$3 implements View.OnClickListener {

    MeshowHorizontalFragment fragment;

    @Override
    public void onClick(View v) {
        // The invite button delegates to rightMenuListener2, which logs and opens the red packet.
        fragment.rightMenuListener2.onInviteClick();
    }
}
