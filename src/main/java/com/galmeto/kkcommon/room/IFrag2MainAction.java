/*
 * Calls a room fragment makes on its host screen. It adds room, playback, background, dialog,
 * toolbar and benefits-popup controls to the shared callbacks it inherits.
 */
package com.galmeto.kkcommon.room;

import android.graphics.drawable.Drawable;

import com.galmeto.kkcommon.struct.RoomBackgroundInfo;

/**
 * Fragment调用主界面的Action
 */
public interface IFrag2MainAction extends ICommonAction {

    String getRoomName();

    void refreshRoom();

    void setBackground(boolean isLandscape, Drawable bg, int width, int height);

    boolean hasTag(String tag, int expire);

    void exitRoom();

    void clearRoomState();

    void showGuide();

    void setMicEnabled(boolean micEnabled);

    void setChatEnabled(boolean chatEnabled);

    void showGiftAnimation(Object mCurGiftInfo, long roomId, boolean b, int i);

    boolean isLiveStarted();

    void stopPlayback();

    /** The end-of-live recommendation was hidden again: the player view comes back. */
    void onEndRecommendHidden();

    /** The room's video goes on playing (after a pause of the room screen). */
    void resumePlayer();

    void setBackgroundInfo(RoomBackgroundInfo roomBackgroundInfo);


    void showLoadingDialog();

    void dismissDialogs();

    void showBenefitsPopup();

    void showMessage(String pageFragInfo);

    void toggleMute();

    void showToolbar();

    void hideToolbar();

    /**
     * These four re-declare ICommonAction methods without changing them; onRoomStateChanged is
     * inherited but not repeated here.
     */
    @Override
    void onMessageReceived(int message, String content);

    @Override
    void onPageShown();

    @Override
    void onPageHidden();

    @Override
    void onTitleChanged(String title);

}
