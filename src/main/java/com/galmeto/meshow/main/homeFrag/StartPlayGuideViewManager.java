/*
 * Shows a start-play guide popup through a shared RoomPoper. show builds the popup once, with the
 * close listener, and reuses it on later calls. It first dismisses whatever the poper is showing,
 * then attaches the guide and places it at the top right.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.view.Gravity;

import com.galmeto.kkcommon.pop.RoomPoper;

public class StartPlayGuideViewManager {
    private Context context;
    private RoomPoper roomPoper;
    private StartPlayGuidePop guidePop;
    private CloseListener closeListener;
    public StartPlayGuideViewManager(Context context, RoomPoper roomPoper, CloseListener closeListener){
        this.context = context;
        this.closeListener = closeListener;
        this.roomPoper = roomPoper;
    }

    public void show() {
        // Does nothing unless context, poper and listener were all given as non-null.
        if (context != null && roomPoper != null && closeListener != null) {
            if (roomPoper.isShowing()) {
                roomPoper.dismissWindow();
            }
            if (guidePop == null) {
                guidePop = new StartPlayGuidePop(context, closeListener);
            }
            roomPoper.attach(guidePop);
            roomPoper.showWithGravityX(Gravity.TOP | Gravity.RIGHT);
        }
    }

    public interface CloseListener {
        void onClose();
    }
}
