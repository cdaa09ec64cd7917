package com.galmeto.meshow.room.UI.base;

import android.view.View;

/**
 * Passes taps on the first right-menu entry to the fragment's rightMenuListener.
 */
class BaseMeshowHoriFragment$41 implements View.OnClickListener {
    final /* synthetic */ BaseMeshowHoriFragment fragment;

    BaseMeshowHoriFragment$41(BaseMeshowHoriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rightMenuListener.onMenuItemClick();
    }
}
