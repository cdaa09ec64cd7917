package com.galmeto.meshow.room.UI.hori.mgr;

import android.view.View;

class XiuBiRankClickListener implements View.OnClickListener {
    XiuBiManager owner;

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the owner has a rank listener.
        if (owner.rankListener != null) {
            owner.rankListener.onOpen();
        }
    }
}
