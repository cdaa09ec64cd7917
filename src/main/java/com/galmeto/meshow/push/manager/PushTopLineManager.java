package com.galmeto.meshow.push.manager;

import android.view.View;

/**
 * Top line of the ordinary push room: the primary button and the viewer count, as bound by
 * BasePushTopLineManager.
 */
public class PushTopLineManager extends BasePushTopLineManager<PushRoomListener.PushTopLineClickListener> {

    public PushTopLineManager(View view, PushRoomListener.PushTopLineClickListener listener) {
        super(view, listener);
    }
}
