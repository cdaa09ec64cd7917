/*
 * Subclass of RoomIMManager that hands its constructor arguments straight to the parent and adds
 * no behaviour of its own; destroy only delegates to the parent's teardown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;

public class LiveBuyRoomIMManager extends RoomIMManager {
    public LiveBuyRoomIMManager(Context context, View rootView, RoomPopStack mRoomPopStack, RoomListener.ImStateListener listener) {
        super(context, rootView, mRoomPopStack, listener);
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
