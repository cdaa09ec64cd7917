/*
 * On popup dismissal, calls onInit on the manager's web pop and then notifies its listener; the
 * manager field must be assigned before any dismissal.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.widget.PopupWindow;

class VertH5WebManagerDismissListener implements PopupWindow.OnDismissListener {

    VertH5WebManager manager;

    @Override
    public void onDismiss() {
        if (manager.webPop != null) {
            manager.webPop.onInit();
        }
        if (manager.listener != null) {
            manager.listener.onDismiss();
        }
    }
}
