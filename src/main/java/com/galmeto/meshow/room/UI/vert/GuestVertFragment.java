/*
 * Guest-room variant of the vertical room fragment. It overrides the parent's factory hooks to
 * supply guest-specific gift, runway and top-line managers and its own layout. It also wraps the
 * parent message listener so that artist socket events reach the gift manager and the rank
 * manager. The wrapper is built once and cached in the shared messageListener field. Refreshing
 * the rank here only closes the hourly rank.
 */
package com.galmeto.meshow.room.UI.vert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuestRunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuestTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.GuestVertRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RunwayManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.sns.socket.GuestMessageInListener;
import com.galmeto.meshow.room.sns.socketparser.ArtistRankParser;

public class GuestVertFragment extends MeshowVertFragment{

    @Override
    protected void initManagers(){
        super.initManagers();
    }

    @Override
    protected VertRoomGiftManager createGiftManager() {
        // The cast in onArtistReceiverInfo assumes the gift manager has this type.
        return new GuestVertRoomGiftManager(getCommonRoom(),rootView, createGiftListener(),popStack, dialog,
                getRoomId(), getRoomType(),getRoomAction());
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // The wrapper is built only on the first call, and that is the only time the parent
        // listener is fetched. Later calls return the cached instance, and events not overridden
        // here go to the parent listener.
        if (messageListener == null) {
            RoomMessageListener parentListener = super.getMessageListener();
            messageListener = new GuestMessageInListener(parentListener) {
                @Override
                public void onArtistReceiverInfo(ArtistRankParser parser) {
                    // Artist lists that arrive before the gift manager exists are dropped, not
                    // queued.
                    if (roomGiftManager != null){
                        ((GuestVertRoomGiftManager)roomGiftManager).syncArtistMembers(parser.artists);
                    }
                }

                @Override
                public void onArtistEarnings(long userId, long earnings) {
                    // One guest artist's earnings go to the rank manager, keyed by user id.
                    rankManager.updateGuestArtist(userId, earnings);
                }

                @Override
                public void onArtistRankUpdate(ArtistRankParser parser) {
                    // A null parser is ignored, so the rank manager never sees null.
                    if(parser != null){
                        rankManager.onArtistRank(parser);
                    }
                }
            };
        }
        return messageListener;
    }

    @NonNull
    @Override
    protected RunwayManager createRunwayManager() {
        return new GuestRunwayManager(getCommonRoom(), rootView, getRoomId(), getRoomType(), rankListener);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.Oo〇0oO, container, false);
    }

    @Override
    protected void refreshRank() {
        rankManager.closeHourRank();
    }

    @Override
    protected BaseTopLineManager createTopLineManager(View rootView) {
        MeshowTopLineClickListener listener = new MeshowTopLineClickListener(createTopLineClickListener()) {
            @Override
            public void onTopLineClick() {
                // A page event with fixed codes is logged before the guest rank opens.
                MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "300", "30004");
                rankManager.showGuestRank();
            }

            @Override
            public void onCloseClick() {
                // Closing keeps the wrapped listener's default behaviour.
                super.onCloseClick();
            }
        };
        return new GuestTopLineManager(getRoomAction(), getActivity(), rootView, listener);
    }
}
