/*
 * Actions a push fragment asks of the push main side, on top of ICommonAction. BaseKKPushFragment
 * reaches them through getRoomAction.
 */
package com.galmeto.kkpush.room;

import android.graphics.drawable.Drawable;

import com.galmeto.kkcommon.room.ICommonAction;

public interface IFrag2PushMainAction extends ICommonAction {

    void showWaiting();

    /**
     * BaseKKPushFragment.onWallPaperChanged calls this with false and a null drawable, passing the
     * id and type from getBackgroundInfo.
     */
    void setBackground(boolean isCloseCloud, Drawable defaultDrawable, int backgroundId, int backgroundType);

    void setBeautyEnabled(boolean beauty);

    void hideWaiting();

    void setMicEnabled(boolean mic);

    void startPlayer();

    void setCountdown(int size);

    void setOrientation(int screenOrientation);

    /**
     * BaseKKPushFragment calls this from notifyViewCreated, after marking its view created.
     */
    @Override
    void onRoomStateChanged();

    void refreshUi();

    void dismissDialogs();

    /**
     * BaseKKPushFragment.reconnect forwards here when a room action exists.
     */
    void reconnect();

    void switchFullScreen();

    @Override
    void onMessageReceived(int msgType, String msg);

    void setStatus(int status);

    void updateRoomStatus(long roomId, int newState, int showType);

    void showExitDialog();

    void setRoomId(long newRoomId);

    void hideLoading();

    /**
     * BaseKKPushFragment.onStartPush passes strings built by SocketMessagFormer.
     */
    @Override
    void onTitleChanged(String s);

    boolean isPushing();

    void hidePreview();

    void showGiftPanel();

    void showSettings();

    /**
     * Sends a message to the room over the socket.
     */
    void sendMessage(String message);

    void exitRoom();

    void reloadRoomInfo();

    void switchCamera();

    void showBeauty();

    void share();

    void toggleMic();

    void showMore();

    /**
     * Opens the chat input of the push room.
     */
    void showChat();

    void toggleOrientation();

}
