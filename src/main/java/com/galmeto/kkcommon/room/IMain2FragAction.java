/*
 * Calls the main room screen makes on its fragment. They cover data reload, tab and layout
 * control, player and media control, seat and gift updates, and passing on intents, activity
 * results and back presses.
 */
package com.galmeto.kkcommon.room;

import android.content.Intent;
import android.widget.RelativeLayout;

/**
 * 主界面调用Fragment的Action
 */
public interface IMain2FragAction {

    void reloadData();

    void switchTab(int index);

    void updateUserInfo();

    void showRank();

    void openRecharge();

    void leaveRoom();

    void startPlayer();
    void stopPlayer();
    void resetState();

    void handleIntent(Intent intent, boolean isInit);

    void updateSeat(int mIndex, boolean isCloseMic, long userId, int currentValure);

    void joinRoom(long roomId);

    void showGiftEffect(final Object mCurGiftInfo , final long userId, final boolean isAudience, final int replyMsg);

    void hideMessageBar();

    int getCurrentTab();

    void hideInput();

    void showShare();

    void setLayoutMode(int layoutMode);

    void showRoomMenu();

    void pauseMedia();

    void showFragmentMessage(int fragmentType, String message);

    void scrollToTop();

    void sendGiftAnimation(long userId, int anim, int quantity, int giftId);

    void refreshBalance();

    RelativeLayout.LayoutParams adjustLayoutParams(RelativeLayout.LayoutParams layoutParams);

    boolean isPlaying();

    boolean handleBackPressed(boolean isShowTianlu);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setLoading(boolean show);

}
