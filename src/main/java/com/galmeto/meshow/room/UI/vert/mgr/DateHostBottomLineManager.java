/*
 * Adds to the base bottom line a song entry that opens a seat popup, plus a notification badge.
 * Tapping the entry clears the badge and pushes a DateSeatPop onto the shared pop stack, shown at
 * the bottom. Seat data and per-seat updates are passed on to that popup. The caller's identity
 * decides whether the song entry or the regular line view is shown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;
import com.galmeto.meshow.room.poplayout.DateSeatPop;

import java.util.ArrayList;

public class DateHostBottomLineManager extends DateBottomLineManager {


    private RelativeLayout songLayout;
    private DateSeatPop seatPop;
    private ImageView notifyBadge;

    /**
     * The requestor goes only to the seat popup, and the base class's iconButton sends its taps to
     * listener.onMicClick.
     */
    public DateHostBottomLineManager(Context context,
                                     View rootView,
                                     RoomListener.DateBottomLineClickListener listener,
                                     RoomPopStack roomPop,
                                     BaseDateMsgRequestor requestor) {
        super(context, rootView, listener, roomPop);
        songLayout = rootView.findViewById(R.id.song_layout);
        notifyBadge = rootView.findViewById(R.id.notify_badge);
        seatPop = new DateSeatPop(context, requestor, roomPop);
        songLayout.setOnClickListener(this::onSeatClicked);
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMicClick();
            }
        });
    }

    /**
     * Clears the badge before the popup opens and records the tap through MeshowUtilActionEvent.
     */
    private void onSeatClicked(View v) {
        notifyBadge.setVisibility(View.GONE);
        popStack.pushPopable(seatPop);
        popStack.showAtGravity(Gravity.BOTTOM);
        MeshowUtilActionEvent.postSimple("300", "30070");
    }

    /**
     * If DateSongIdentityModel reports the self identity, it shows the song entry; otherwise it
     * restores the line view and refreshes the bottom, as resetToNormal does without closing
     * popups.
     */
    public void refreshByIdentity() {
        if (DateSongIdentityModel.isSelfIdentity()) {
            showSongLayout();
        } else {
            songLayout.setVisibility(View.GONE);
            notifyBadge.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            refreshBottom();
        }
    }

    /**
     * Dismisses every popup on the stack before hiding the song entry and badge and restoring the
     * line view.
     */
    public void resetToNormal() {
        popStack.dismissAll();
        songLayout.setVisibility(View.GONE);
        notifyBadge.setVisibility(View.GONE);
        lineView.setVisibility(View.VISIBLE);
        refreshBottom();
    }

    public void showSongLayout() {
        songLayout.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.GONE);
    }

    /**
     * Passes the seat list on to the popup; this manager keeps no copy.
     */
    public void setSeats(ArrayList<DateSeat> seats) {
        seatPop.setMainSeats(seats);
    }

    public void updateSeatState(long userId, int seatIndex) {
        seatPop.updateSeat(userId, seatIndex);
    }

    /**
     * The badge stays visible until the seat entry is tapped, resetToNormal runs, or
     * refreshByIdentity finds that the identity is not self.
     */
    public void showNotifyBadge() {
        notifyBadge.setVisibility(View.VISIBLE);
    }
}
