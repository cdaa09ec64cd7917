/*
 * Forwards a view click to the fragment's right-menu action.
 */
package com.galmeto.meshow.room.UI.vert;

import android.view.View;

class MeshowVertMenuClickListener implements View.OnClickListener {

    MeshowVertFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.vertMenuListener.onAction();
    }
}
