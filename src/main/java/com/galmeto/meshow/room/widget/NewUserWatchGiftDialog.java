package com.galmeto.meshow.room.widget;

import android.app.Dialog;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

/**
 * Posts event 30132 on every show when watchInfo is set. The callback receives the info that
 * replaces it.
 */
public class NewUserWatchGiftDialog extends Dialog {
    NewUserWatchInfo watchInfo;
    Callback1<NewUserWatchInfo> callback;

    @Override
    public void show() {
        super.show();
        if (watchInfo != null) {
            MeshowUtilActionEvent.postParamList("300", "30132", String.valueOf(watchInfo.watchTime));
        }
    }

    protected NewUserWatchGiftDialog() {
        super(null);
    }
}
