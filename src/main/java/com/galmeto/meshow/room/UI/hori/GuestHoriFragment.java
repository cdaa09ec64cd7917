/*
 * Builds the horizontal guest room screen on BaseMeshowHoriFragment by supplying its layout, a
 * config manager and a GuestHoriRoomGiftManager through the base's factory hooks. Room socket
 * messages reach this screen through a GuestMessageInListener that is built on first use and wraps
 * the base listener. That listener routes artist data to the gift manager and the rank manager.
 * The member menu listener also wraps the base one and passes through every call except the two
 * report actions.
 */
package com.galmeto.meshow.room.UI.hori;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment;
import com.galmeto.meshow.room.UI.hori.mgr.GuestHoriRoomGiftManager;
import com.galmeto.meshow.room.UI.hori.mgr.HoriRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.sns.socket.GuestMessageInListener;
import com.galmeto.meshow.room.sns.socketparser.ArtistRankParser;

public class GuestHoriFragment extends BaseMeshowHoriFragment<MeshowConfigManager> {

    /**
     * Set on each keyboard hide to whether the reported height exceeds 70% of the screen height.
     */
    private boolean isFullHeight = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meshow_hori_room, container, false);
    }

    /**
     * This override does not call super, so the base class's room info setup does not run for this
     * screen.
     */
    @Override
    protected void initRoomInfo() {

    }

    /**
     * Closing the star rank view triggers no action here.
     */
    RoomListener.RoomStarRankListener starRankListener = new RoomListener.RoomStarRankListener() {
        @Override
        public void onClose() {

        }
    };

    @Override
    protected RoomMemMenuPop.MenuClickListener getMenuClickListener() {
        // Fetched once, when the menu listener is built, and every forwarding method below calls
        // this same instance.
        final RoomMemMenuPop.MenuClickListener superListener = super.getMenuClickListener();
        return new RoomMemMenuPop.MenuClickListener() {
            @Override
            public boolean isAttentionBlocked() {
                return superListener.isAttentionBlocked();
            }

            @Override
            public void onFansClubClick(NameCardInfo data) {
                superListener.onFansClubClick(data);
            }

            @Override
            public void onMedalWallClick(long userId) {
                superListener.onMedalWallClick(userId);
            }

            @Override
            public void onOpenHomePage(long userId) {
                superListener.onOpenHomePage(userId);
            }

            // Report callbacks are not passed to superListener, so reporting an actor or a user
            // from this menu has no effect.
            @Override
            public void onReportActor(CommitReportV2 commitReport2) {

            }

            @Override
            public void onReportUser(CommitReportV2 commitReport2) {

            }

            @Override
            public void onMenuClick(int menuItem, long userId, String userName, boolean blockGift, String anchorName, int anonyFollow, boolean reject, boolean transBag) {
                superListener.onMenuClick(menuItem, userId, userName, blockGift, anchorName, anonyFollow, reject, transBag);
            }

            @Override
            public void onMenuDismiss() {
                superListener.onMenuDismiss();
            }
        };
    }

    @Override
    protected MeshowConfigManager createConfigManager() {
        // The anonymous subclass only changes getManagerType to return 2, which matches the gift
        // manager created below.
        return new MeshowConfigManager(getCommonRoom(), rootView) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    protected void initManagers() {
        super.initManagers();
    }

    @Override
    protected HoriRoomGiftManager createGiftManager() {
        // Builds the guest gift manager from the base fragment's listeners, pop stack and dialog
        // plus the current room id, type and action. getMessageListener later casts giftManager
        // back to GuestHoriRoomGiftManager.
        return new GuestHoriRoomGiftManager(getCommonRoom(), rootView, roomGiftListener, popStack, roomDialog,
                getRoomId(), getRoomType(), getRoomAction()) {
            @Override
            public int getManagerType() {
                return 2;
            }
        };
    }

    @Override
    protected void onSpecialUrlClick() {
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Created only on the first call and cached in roomMessageListener, so later calls return
        // the same wrapper around the base listener.
        if (roomMessageListener == null) {
            roomMessageListener = new GuestMessageInListener(super.getMessageListener()) {
                @Override
                public void onArtistReceiverInfo(ArtistRankParser rankParser) {
                    // Skipped while no gift manager exists; otherwise the parser's artist list is
                    // handed to syncGiftMembers.
                    if (giftManager != null) {
                        ((GuestHoriRoomGiftManager) giftManager).syncGiftMembers(rankParser.artists);
                    }
                }

                @Override
                public void onArtistEarnings(long earningAudio, long earningVideo) {
                    rankManager.updateGuestArtist(earningAudio, earningVideo);
                }

                @Override
                public void onArtistRankUpdate(ArtistRankParser rankParser) {
                    // A null parser is dropped here, and a non-null one goes to
                    // rankManager.onArtistRank.
                    if (rankParser != null) rankManager.onArtistRank(rankParser);
                }

            };
        }
        return roomMessageListener;
    }

    protected void refreshRankManager() {
        rankManager.refresh();
    }

    @Override
    public int getRoomFlags() {
        return KKType.FragmentType.encodeType2(7);
    }

    @Override
    public void onKeyboardHide(int width, int height) {
        // Example: with a screen height of 1920 the threshold is 1344, so a height of 1400 sets
        // the flag and 1200 clears it. The flag is updated before the base handler runs.
        isFullHeight = height > Global.screenHeight * 0.7;
        super.onKeyboardHide(width, height);
    }
}
