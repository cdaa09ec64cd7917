/*
 * Room IM manager for program rooms that keeps the IM popup pointed at the current host.
 * onProgramUser stores hostProfile, and refreshUser runs again before every show. It resets the
 * popup when no host is known or selects the host's conversation otherwise.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.im.MeshowRoomImPop;

public class ProgramRoomImManager extends RoomIMManager implements IMeshowVertMgr.IProgramState, IMeshowVertMgr.IRoomState {
    private UserProfile hostProfile;

    public ProgramRoomImManager(Context context, View roomRoot, RoomPopStack popStack, RoomListener.ImStateListener listener_im) {
        super(context, roomRoot, popStack, listener_im);
    }

    public void onProgramReset() {
    }

    public void onStateChanged(int state) {

    }

    @Override
    public void onRoomInfoChanged(RoomInfo mCurrentRoom) {
        super.onRoomInfoChanged(mCurrentRoom);
    }

    public void clearUser() {
        // Clears the host and resets any existing popup immediately, not just on the next show.
        hostProfile = null;
        if (imPop != null) {
            imPop.reset();
        }
    }

    @Override
    public void showImForUser(long imId) {
        // Refreshed first, so the popup is synced to the host before the base class opens
        // conversation imId.
        refreshUser();
        super.showImForUser(imId);
    }

    @Override
    public void onProgramUser(UserProfile userProfile) {
        hostProfile = userProfile;
        refreshUser();
    }

    @Override
    public void showIm() {
        Log.debug("kkdev", "RoomIm show");
        // Order matters: the popup is synced to the host and shown, and only then is the listener
        // told that IM is connected, followed by a page event.
        refreshUser();
        showImPop();
        imStateListener.onImConnected();

        MeshowUtilActionEvent.insertNormalPage(context, "300", "30017");
    }

    private void applyUserId(MeshowRoomImPop pop) {
        // Reached only through refreshUser when hostProfile is non-null.
        pop.selectConversation(hostProfile.getUserId());
    }

    private void refreshUser() {
        if(hostProfile == null) {
            KKNullCheck.ifNotEmpty(imPop, pop -> pop.reset());
        }else {
            KKNullCheck.ifNotEmpty(imPop, pop -> applyUserId(pop));
        }
    }
}
