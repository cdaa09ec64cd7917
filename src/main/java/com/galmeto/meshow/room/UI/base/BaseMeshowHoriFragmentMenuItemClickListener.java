/*
 * Click handler that runs the fragment's rightMenuListener.onMenuItemClick on every click, holding
 * the fragment it was built with.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

class BaseMeshowHoriFragmentMenuItemClickListener implements View.OnClickListener {
    final /* synthetic */ BaseMeshowHoriFragment fragment;

    BaseMeshowHoriFragmentMenuItemClickListener(BaseMeshowHoriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rightMenuListener.onMenuItemClick();
    }
}
