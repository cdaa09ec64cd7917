package com.galmeto.meshow.room.widget;

import android.view.View;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

/**
 * Close listener. Posts event 30134 with the dialog's watch time when known, then always
 * dismisses.
 */
class NewUserWatchGiftDialog$1 implements View.OnClickListener {
    NewUserWatchGiftDialog dialog;

    @Override
    public void onClick(View view) {
        if (this.dialog.watchInfo != null) {
            MeshowUtilActionEvent.postParamList("300", "30134", String.valueOf(this.dialog.watchInfo.watchTime));
        }
        this.dialog.dismiss();
    }
}
