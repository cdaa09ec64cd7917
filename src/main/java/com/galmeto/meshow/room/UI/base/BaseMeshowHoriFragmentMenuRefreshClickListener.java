/*
 * Click handler that runs the fragment's rightMenuListener.onMenuRefresh on every click, holding
 * the fragment it was built with.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

class BaseMeshowHoriFragmentMenuRefreshClickListener implements View.OnClickListener {
    final /* synthetic */ BaseMeshowHoriFragment fragment;

    BaseMeshowHoriFragmentMenuRefreshClickListener(BaseMeshowHoriFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rightMenuListener.onMenuRefresh();
    }
}
