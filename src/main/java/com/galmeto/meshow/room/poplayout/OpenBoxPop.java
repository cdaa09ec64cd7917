/*
 * Specializes the shared live-finish and open-box pop by giving it an OpenBoxPopManager built from
 * the inherited context, content view, pop stack and listener, then forwards stop, open and finish
 * requests to that manager.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.meshow.room.UI.vert.mgr.BaseLiveFinishAndOpenBoxManager;
import com.galmeto.meshow.room.UI.vert.mgr.OpenBoxPopManager;

public class OpenBoxPop extends BaseLiveFinishAndOpenBoxPop {
    public OpenBoxPop(Context context, RoomPopStack popStack, BaseLiveFinishAndOpenBoxManager.BaseLiveFinishAndOpenBoxListener Listener) {
        super(context, popStack, Listener);
    }

    @Override
    protected BaseLiveFinishAndOpenBoxManager createManager() {
        return new OpenBoxPopManager(context, contentView, popStack, listener);
    }


    @Override
    public int getPopAnimationStyle() {
        return 0;
    }

    public void stopManager() {
        manager.dismiss();
    }

    /**
     * Casts manager to OpenBoxPopManager, the type createManager returns.
     */
    public void handleOpenBox() {
        ((OpenBoxPopManager) manager).clearGiftViews();
    }

    public void finishBox() {
        ((OpenBoxPopManager) manager).releaseAnimations();
    }
}
