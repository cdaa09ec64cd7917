/*
 * Hides the navigation bar on the root view held by the manager whenever it is run.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.view.View;

class FullscreenRunnable implements Runnable {
    HorizSendTxtManager manager;

    @Override
    public void run() {
        manager.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
