/*
 * Forwards calls from a room fragment to its hosting room. Each method reads
 * fragment.getCommonRoom(), casts it to BaseKKRoom and calls one room method, so the room must be
 * a BaseKKRoom or the cast throws ClassCastException. Most methods first call isFragmentAttached()
 * and, when the fragment or its room is null, return without acting or return a default.
 * setBackground, hasTag and refreshRoom have no such check and need an attached fragment.
 */
package com.galmeto.kkcommon.room.impl;

import android.graphics.drawable.Drawable;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.struct.RoomBackgroundInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;

/**
 * 该对象由子Fragment创建
 * 子Fragment通过该对象来调用到主房间对象.
 */
public class BaseKKFragmentAction implements IFrag2MainAction {
    BaseKKFragment fragment;

    public BaseKKFragmentAction(BaseKKFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void hideToolbar() {
        if (!isFragmentAttached())
            return;
            
        // Besides the attachment check, user info is refreshed only once the fragment reports the
        // room as ready.
        if (!fragment.isRoomReady()) {
            return;
        }
        
        ((BaseKKRoom) fragment.getCommonRoom()).updateUserInfo();
    }

    @Override
    public void showToolbar() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).refreshBalance();
    }

    @Override
    public void setBackground(boolean equal, Drawable drawable, int modelId, int pictureId) {
        ((BaseKKRoom) fragment.getCommonRoom()).setLogoLayout(equal, drawable, modelId, pictureId);
    }

    @Override
    public boolean hasTag(String enterFrom, int liveType) {
        return ((BaseKKRoom) fragment.getCommonRoom()).canPlayUrl(enterFrom, liveType);
    }

    /**
     * Refreshes the layout before the player. onPageHidden reuses this after its own attachment
     * check.
     */
    @Override
    public void refreshRoom() {
        ((BaseKKRoom) fragment.getCommonRoom()).refreshLayout();
        ((BaseKKRoom) fragment.getCommonRoom()).refreshPlayer();
    }

    @Override
    public String getRoomName() {
        // Callers must handle null, which is returned while detached; otherwise the result is the
        // room's enter-from string.
        if (!isFragmentAttached())
            return null;
            
        return ((BaseKKRoom) fragment.getCommonRoom()).getEnterFrom();
    }

    @Override
    public void setMicEnabled(boolean hasMic) {
        if (!isFragmentAttached())
            return;
            
        // true refreshes the current background; false reloads it.
        if (hasMic) {
            ((BaseKKRoom) fragment.getCommonRoom()).refreshBackground();
        } else {
            ((BaseKKRoom) fragment.getCommonRoom()).reloadBackground();
        }
    }

    @Override
    public void setChatEnabled(boolean podcasting) {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).setVideoMute(podcasting);
    }

    @Override
    public void showGiftAnimation(Object giftAnima, long nobleEnd, boolean nobleGuardian, int activityId) {
        // Gift effects go through the room's main action object rather than the room itself, as do
        // toggleMute, onMessageReceived and the leave branch of onPageShown.
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).getMainAction().showGiftEffect(giftAnima, nobleEnd, nobleGuardian, activityId);
    }

    @Override
    public void stopPlayback() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).hideLoading();
    }

    @Override
    public void resumePlayer() {
        if (!isFragmentAttached())
            return;

        ((BaseKKRoom) fragment.getCommonRoom()).resumePlayer();
    }

    @Override
    public void onEndRecommendHidden() {
        if (!isFragmentAttached())
            return;

        ((BaseKKRoom) fragment.getCommonRoom()).showPlayerView();
    }

    @Override
    public void setBackgroundInfo(RoomBackgroundInfo roomBackgroundInfo) {
        if (!isFragmentAttached())
            return;
            
        KKNullCheck.ifNotEmpty((BaseKKRoom) fragment.getCommonRoom(), baseKKRoom -> baseKKRoom.setBackground(roomBackgroundInfo));
    }

    public boolean isFragmentAttached() {
        // Both the fragment and its room must be non-null; most methods here use this as their
        // guard.
        return fragment != null && fragment.getCommonRoom() != null;
    }

    @Override
    public void onRoomStateChanged() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).runPendingSocketCallback();
    }

    @Override
    public void showLoadingDialog() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).showLoading();
    }

    @Override
    public void dismissDialogs() {
        if (!isFragmentAttached())
            return;

        ((BaseKKRoom) fragment.getCommonRoom()).dismissDialogs();
    }

    @Override
    public void showBenefitsPopup() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).showPlayerView();
    }

    @Override
    public void toggleMute() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).getMainAction().stopPlayer();
    }

    @Override
    public void onMessageReceived(int messageType, String message) {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).getMainAction().showFragmentMessage(messageType, message);
    }

    @Override
    public void onPageShown() {
        if (!isFragmentAttached())
            return;
            
        // Tests bit 0 of the global flags. Example: flags 5 (binary 101) open the default room,
        // while flags 4 (binary 100) leave the room.
        if ((Global.featureFlags & 1) == 1) {
            Util.openRoomDefault(fragment.getCommonRoom());
        } else {
            ((BaseKKRoom) fragment.getCommonRoom()).getMainAction().leaveRoom();
        }
    }

    @Override
    public void showMessage(String message) {
        if (!isFragmentAttached())
            return;

        ((BaseKKRoom) fragment.getCommonRoom()).setVideoPath(message);
    }

    @Override
    public void onPageHidden() {
        if (!isFragmentAttached())
            return;

        // When the room flags pass hasFlagTwo, only the layout and player are refreshed. Otherwise
        // a fragment registered under key 2 must exist before the bar is hidden and the state
        // change is handled.
        if (KKType.FragmentType.hasFlagTwo(fragment.getRoomFlags())) {
            refreshRoom();
        } else {
            if (FragmentManager.getInstance().getFragment(2) == null) {
                // When that fragment is missing, the toast appears only in debug builds, and no
                // build does anything else.
                if (ReleaseConfig.isDebugEnabled())
                    Util.showToastOnUiThread("no hori fragment");
                return;
            }
            ((BaseKKRoom) fragment.getCommonRoom()).hideRoomBar();
            ((BaseKKRoom) fragment.getCommonRoom()).onRoomStateChanged();
            // The page event is logged only after the state change, with the two codes passed
            // through as given.
            MeshowUtilActionEvent.insertNormalPage(fragment.getCommonRoom(), "300", "221");
        }
    }

    @Override
    public void clearRoomState() {
        if (!isFragmentAttached())
            return;
            
        ((BaseKKRoom) fragment.getCommonRoom()).resumePlayer();
    }

    @Override
    public void onTitleChanged(String otherMsg) {
        // A null message is dropped before the attachment check.
        if (otherMsg == null || !isFragmentAttached()) {
            return;
        }
        ((BaseKKRoom) fragment.getCommonRoom()).sendSocketMessage(otherMsg);
    }

    @Override
    public void showGuide() {
        if (!isFragmentAttached())
            return;

        ((BaseKKRoom) fragment.getCommonRoom()).pauseVideo();
    }

    @Override
    public boolean isLiveStarted() {
        // While detached this reports true; otherwise it returns the room's isFinishing() result.
        if (!isFragmentAttached())
            return true;
        return ((BaseKKRoom) fragment.getCommonRoom()).isFinishing();
    }

    @Override
    public void exitRoom() {
        if (!isFragmentAttached())
            return;
            
        // There is no cast here, so this works for any common room type.
        fragment.getCommonRoom().exitRoom();
    }
}
