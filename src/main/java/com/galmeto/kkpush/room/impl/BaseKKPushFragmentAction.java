/*
 * Implements IFrag2PushMainAction by forwarding each request to the room returned by the wrapped
 * fragment's getCommonRoom(), or to the fragment itself for panels such as beauty, share, settings
 * and input. Most methods call through without checks, so they need a fragment with a room
 * attached. Only hidePreview, onTitleChanged, isPushing and sendMessage check for null first.
 * refreshUi and onPageHidden do nothing while the room is closing.
 */
package com.galmeto.kkpush.room.impl;

import android.graphics.drawable.Drawable;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.IFrag2PushMainAction;

public class BaseKKPushFragmentAction implements IFrag2PushMainAction {

    /**
     * Set once by the constructor; a null value is tolerated only by the null-checking methods.
     */
    BaseKKPushFragment fragment;

    public BaseKKPushFragmentAction(BaseKKPushFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hidePreview() {
        if(fragment != null && fragment.getCommonRoom() != null) {
            fragment.getCommonRoom().hidePreview();
        }
    }

    @Override
    public void setBackground(boolean fixed, Drawable drawable, int key, int defaultKey) {
        fragment.getCommonRoom().setBackground(fixed, drawable, key, defaultKey);
    }

    @Override
    public void setMicEnabled(boolean enabled) {
        fragment.getCommonRoom().setMicEnabled(enabled);
    }

    @Override
    public void refreshUi() {
        if(fragment.getCommonRoom().isClosing()){
            return;
        }
        fragment.getCommonRoom().refreshUi();
    }

    @Override
    public void setBeautyEnabled(boolean enabled) {
        fragment.getCommonRoom().setBeautyEnabled(enabled);
    }

    @Override
    public void showExitDialog() {
        fragment.getCommonRoom().showExitDialog();
    }

    @Override
    public void setOrientation(int orientation) {
        fragment.getCommonRoom().setOrientation(orientation);
    }

    @Override
    public void setStatus(int status) {
        fragment.getCommonRoom().setStatus(status);
    }

    @Override
    public void onRoomStateChanged() {
        fragment.getCommonRoom().onRoomStateChanged();
    }

    @Override
    public void hideLoading() {
        fragment.getCommonRoom().hideLoading();
    }

    @Override
    public void showGiftPanel() {
        fragment.getCommonRoom().showGiftPanel();
    }

    @Override
    public void switchFullScreen() {
        fragment.getCommonRoom().switchFullScreen();
    }

    @Override
    public void showSettings() {
        // The settings panel opens only when the fragment allows it; otherwise the call does
        // nothing.
        if (fragment.canShowSettings()) {
            fragment.getCommonRoom().showSettings();
        }
    }

    @Override
    public void onMessageReceived(int messageType, String message) {
        // Messages go to the room's message dispatcher rather than the room itself; onPageShown
        // uses the same dispatcher.
        fragment.getCommonRoom().getMessageDispatcher().onMessageReceived(messageType, message);
    }

    @Override
    public void setCountdown(int countdown) {
        fragment.getCommonRoom().setCountdown(countdown);
    }

    @Override
    public void updateRoomStatus(long status, int streamType, int mVerticalScreen) {
        fragment.getCommonRoom().updateRoomStatus(status, streamType, mVerticalScreen);
    }

    @Override
    public void onPageShown() {
        fragment.getCommonRoom().getMessageDispatcher().onPageShown();
    }

    @Override
    public void setRoomId(long roomId) {
        fragment.getCommonRoom().setRoomId(roomId);
    }

    @Override
    public void onPageHidden() {
        if (fragment.getCommonRoom().isClosing()) {
            return;
        }
        // The layout reset depends on the fragment's room flags: flag one resets the flag-one
        // layout, while flag two or an empty flag set resets the flag-two layout; any other flags
        // leave the page untouched and onPageHidden is not called.
        if (KKType.LiveScreenType.hasFlagOne(fragment.getRoomFlags())) {
            fragment.getCommonRoom().resetFlagOneLayout();
            fragment.getCommonRoom().onPageHidden();
        } else if (KKType.LiveScreenType.hasFlagTwo(fragment.getRoomFlags())
                || KKType.LiveScreenType.matchesFlagEmpty(fragment.getRoomFlags())) {
            fragment.getCommonRoom().resetFlagTwoLayout();
            fragment.getCommonRoom().onPageHidden();
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // A title change is sent as a socket message carrying the title text, and a null title is
        // dropped.
        if (title != null && fragment != null && fragment.getCommonRoom() != null) {
            fragment.getCommonRoom().sendSocketMessage(title);
        }
    }

    @Override
    public boolean isPushing() {
        // Returns false when no fragment or room is attached; otherwise true while the room is
        // not finishing.
        if (fragment != null && fragment.getCommonRoom() != null) {
            return !fragment.getCommonRoom().isFinishing();
        }
        return false;
    }


    @Override
    public void sendMessage(String message) {
        if (fragment != null && fragment.getCommonRoom() != null) {
            fragment.getCommonRoom().sendSocketMessage(message);
        }
    }

    @Override
    public void exitRoom() {
        fragment.getCommonRoom().exitRoom();
    }

    @Override
    public void reloadRoomInfo() {
        // Reloading room info is done by reconnecting, so it behaves exactly like reconnect().
        fragment.getCommonRoom().reconnect();
    }

    @Override
    public void reconnect() {
        fragment.getCommonRoom().reconnect();
    }

    @Override
    public void startPlayer() {
        // Starting the player starts the room's live session via startLive.
        fragment.getCommonRoom().startLive();
    }

    @Override
    public void showWaiting() {
        // showWaiting and hideWaiting drive the room's loading indicator, so hideWaiting is the
        // same as hideLoading.
        fragment.getCommonRoom().showLoading();
    }

    @Override
    public void hideWaiting() {
        fragment.getCommonRoom().hideLoading();
    }

    @Override
    public void dismissDialogs() {
        // Dialogs are dismissed by resetting the fragment's popup stack, which is skipped when
        // there is none.
        if (fragment.mPopStack != null) {
            fragment.mPopStack.reset();
        }
    }

    @Override
    public void switchCamera() {
        fragment.getCommonRoom().switchCamera();
    }

    @Override
    public void showBeauty() {
        // Beauty, share, more and chat open panels on the fragment itself, not on the room.
        fragment.showBeautyPanel();
    }

    @Override
    public void share() {
        fragment.showShare();
    }

    @Override
    public void toggleMic() {
        fragment.getCommonRoom().toggleMic();
    }

    @Override
    public void showMore() {
        fragment.showSettingsPanel();
    }

    @Override
    public void showChat() {
        fragment.showInputView();
    }

    @Override
    public void toggleOrientation() {
        fragment.getCommonRoom().toggleOrientation();
    }
}
