/*
 * Plays gift effects in mic-linked rooms with RoomGiftPlayerManager's behaviour unchanged. It
 * implements the IMicState callbacks with empty bodies, so every mic state change, including the
 * two extra user-change methods, is ignored here.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

// 连麦房间礼物特效管理器
public class MicGiftPlayerManager extends RoomGiftPlayerManager implements IMeshowVertMgr.IMicState {
    /**
     * Passes every argument straight to the parent and adds no state of its own.
     */
    public MicGiftPlayerManager(Context context, View roomLayout,
                                long roomId, RoomListener.RoomGiftPlayerListener playerListener,
                                boolean canBack) {
        super(context, roomLayout, roomId, playerListener, canBack);
    }

    @Override
    public void onMicEnabled(boolean open) {
    }

    @Override
    public void onMicIndexChanged(int count) {
    }

    public void onMicUserChanged(long userId, int state) {
    }

    @Override
    public void onMicClose() {
    }

    public void onMicUserUpdate(long userId, int state) {
    }

    @Override
    public void onMicName(String micName) {
    }

    @Override
    public void onMicEvent() {
    }

    @Override
    public void onMicSlot(int slotLock) {
    }

    @Override
    public void onMicListUpdate(long anchorId, ArrayList<Long> gameUsers, ArrayList<Long> offlineUsers) {
    }

    @Override
    public void onMicUpdate(long userId, int state) {

    }
}
