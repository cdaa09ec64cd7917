/*
 * Shows an interactive-play banner in a vertical date-song room and, when the banner is tapped, a
 * bottom popup listing room members. An HTTP callback feeds a play info reply into the manager. It
 * sets the banner image and click handler and hands the inflated root view to the activity
 * function listener. Tapping opens the popup through the room pop stack. The popup is filled with
 * the anchor id from room info and a member list built from the date seats and the identity seat.
 * A song data observer keeps that list current while the popup is showing, and confirming in the
 * popup leads through a dialog to the anchor's user page.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongModel;
import com.galmeto.meshow.room.poplayout.DateSongInteractivePlayPop;
import com.galmeto.meshow.room.struct.InteractivePlayInfo;
import com.galmeto.meshow.room.struct.InteractivePlayResult;

import java.util.ArrayList;
import java.util.List;

public class DateSongInteractivePlayManager extends BaseMeshowVertManager {
    ImageView bannerView;
    public Context context;
    private View parentView;
    private DateSongInteractivePlayPop interactivePlayPop;
    private RoomPopStack popStack;
    /**
     * Room owner's user id, copied from the last non-null room info; the popup and the dialog's
     * user page both read it.
     */
    private long anchorId;
    /**
     * Latest seat list, set in showInteractivePlay and by the song data observer, and read
     * whenever the member list is rebuilt.
     */
    private List<DateSeat> seats;
    private DateSeat mySeat;
    RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener;
    private RoomListener.RoomGiftListener giftListener;
    View rootView;
    public DateSongInteractivePlayManager(Context context, View parentView, RoomPopStack popStack, RoomListener.RoomGiftListener giftListener, RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        this.context = context;
        this.parentView = parentView;
        this.popStack = popStack;
        this.giftListener = giftListener;
        this.activityFunctionListener = activityFunctionListener;
        // Inflated once with no parent; this root, not bannerView, is what the activity function
        // listener is given to add and remove.
        rootView = LayoutInflater.from(context).inflate(R.layout.inter_play_banner, null);
        bannerView = rootView.findViewById(R.id.inter_play_banner_img);

    }


    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        if (roomInfo != null) {
            anchorId = roomInfo.getUserId();
            // The refresh is posted to the main thread because it updates the popup; before the
            // popup first exists it does nothing.
            runOnMain(()-> refreshPopData());
        }
    }

    /**
     * Re-applies the anchor id and member list and asks the popup to reload its game list; a no-op
     * until showInteractivePlay has built the popup.
     */
    private void refreshPopData(){
        if (interactivePlayPop != null) {
            interactivePlayPop.setAnchorId(anchorId);
            interactivePlayPop.setMembers(buildMemberList(seats, mySeat));
            interactivePlayPop.requestGameList();
        }

    }
    /**
     * Returns a new list. The identity seat's user comes first, marked anchor and titled with the
     * host title string, when that seat is non-null, its user id is above 0 and it is not the
     * current user. Each qualifying seat follows in list order. Seats that are null, have a user
     * id of 0 or below, belong to the current user or have position 7 are skipped. Example: a seat
     * at position 2 is named Util.numberToText(3) followed by the seat suffix string, with
     * sortIndex 2. A null or empty seat list gives at most the identity entry.
     */
    private ArrayList<GiftRoomMember> buildMemberList(List<DateSeat> seats, DateSeat dateSeat){
        ArrayList<GiftRoomMember> members = new ArrayList<>();

        //主播置顶
        if(dateSeat != null
                && dateSeat.getUserId() > 0
                && dateSeat.getUserId() != CommonSetting.getInstance().getUserId()) {
            String name = context.getString(R.string.date_song_host_title_anchor);
            GiftRoomMember anchor = new GiftRoomMember(dateSeat.getUserId(), name, dateSeat.getPortraitUrl(), dateSeat.getSex());
            anchor.anchor = true;
            members.add(anchor);
        }
        if (seats != null && seats.size() > 0) {
            String name = null;
            for (int i = 0; i < seats.size(); i++) {
                if (seats.get(i) != null
                        && seats.get(i).getUserId() > 0
                        && seats.get(i).getUserId() != CommonSetting.getInstance().getUserId()
                        && seats.get(i).position != 7) {
                    name = Util.numberToText(seats.get(i).position + 1) + context.getString(R.string.inter_play_seat);
                    GiftRoomMember player = new GiftRoomMember(seats.get(i).getUserId(), name,
                            seats.get(i).getPortraitUrl(), seats.get(i).getSex());
                    player.sortIndex = seats.get(i).position;
                    members.add(player);
                }
            }
        }
        return members;
    }

    /**
     * Builds the popup on first use and registers the song data observer; removing before adding
     * keeps one registration if the listener already holds it. Seats are read through a cast to
     * BaseDateRoomGiftListener, so the gift listener passed in has to be of that type.
     */
    public void showInteractivePlay(InteractivePlayInfo interactivePlayInfo) {
        if (interactivePlayPop == null) {
            interactivePlayPop = new DateSongInteractivePlayPop(context, this::onPopRequestConfirm);
            if (giftListener != null) {
                ((RoomListener.BaseDateRoomGiftListener)giftListener).removeDataObserver(songDataObserver);
                ((RoomListener.BaseDateRoomGiftListener)giftListener).addDataObserver(songDataObserver);
            }
        }
        seats = ((RoomListener.BaseDateRoomGiftListener)giftListener).getSeats();
        mySeat = DateSongIdentityModel.getIdentitySeat();
        interactivePlayPop.setAnchorId(anchorId);
        // The popup is pushed on every call, but the stack is shown only when the popup already
        // has a window that is not showing, so a repeat call while it is open does not show it
        // again.
        popStack.setStackOptions(false, false).pushPopable(interactivePlayPop);
        if (interactivePlayPop.getPopWindow() != null && !interactivePlayPop.getPopWindow().isShowing()){
            popStack.showAtGravity(Gravity.BOTTOM);
        }
        // Play info is set before the game list request, and members are rebuilt from the seats
        // read just above.
        interactivePlayPop.setPlayInfo(interactivePlayInfo);
        interactivePlayPop.requestGameList();
        interactivePlayPop.setMembers(buildMemberList(seats, mySeat));

    }


    private void onPopRequestConfirm() {
        showConfirmDialog();
    }

    /**
     * The positive button runs onDialogConfirm, which opens the user page for the current
     * anchorId.
     */
    private void showConfirmDialog() {
        KKDialog.Builder builder = new KKDialog.Builder(context);
        builder.setTitle(R.string.inter_play_dialog_title);
        builder.setMessage(R.string.inter_play_dialog_content);
        builder.setPositiveButton(R.string.inter_play_dialog_confirm, this::onDialogConfirm);
        builder.create2().show();
    }

    private void onDialogConfirm(KKDialog dialog) {
        Util.showUserPage(context, anchorId);
    }

    /**
     * Only onSeatListUpdated and onSongListChanged act, and every other callback is empty. Both
     * cache the new data every time but rebuild the popup's members only while its window is
     * showing. A popup that is not showing gets fresh members when showInteractivePlay runs.
     */
    DateSongModel.ISongDataObserver songDataObserver = new DateSongModel.ISongDataObserver() {
        @Override
        public void onSeatListUpdated(List<DateSeat> seats) {
            DateSongInteractivePlayManager.this.seats = seats;
            if (interactivePlayPop != null && interactivePlayPop.getPopWindow() != null
                    && interactivePlayPop.getPopWindow().isShowing()) {
                interactivePlayPop.setMembers(buildMemberList(seats, mySeat));
            }
        }
        @Override
        public void onSongListChanged() {
            // A song list change re-reads the identity seat, which decides the first member entry.
            mySeat = DateSongIdentityModel.getIdentitySeat();
            if (interactivePlayPop != null && interactivePlayPop.getPopWindow() != null
                    && interactivePlayPop.getPopWindow().isShowing()) {
                interactivePlayPop.setMembers(buildMemberList(seats, mySeat));
            }
        }

        @Override
        public void onSeatListReset(List<DateSeat> seatList) {

        }

        @Override
        public void onDataChanged(List<DateSeat> seatList) {

        }

        @Override
        public void onSongCleared() {
        }

        public void onSeatsCleared(List<DateSeat> seatList) {

        }

        @Override
        public void onSeatUpdated(DateSeat seat) {

        }

        @Override
        public void onQueueUpdated(List<DateSeat> seatList, int seatIndex) {

        }

        public void onSeatUpdated(List<DateSeat> seatList, int seatIndex, DateSeat seat) {

        }

        public void onSeatJoined(List<DateSeat> seatList, int seatIndex, DateSeat seat) {

        }

        public void onSeatsSynced(List<DateSeat> seatList) {

        }
    };

    /**
     * Stops the base manager, then posts to the main thread the removal of the banner root from
     * the activity function listener.
     */
    public void onStop() {
        super.stop();
        runOnMain(this::postNotifyFunctionListener);
    }

    private void postNotifyFunctionListener() {
        notifyFunctionListener();

    }

    /**
     * Package-private so the HTTP callback can drop the banner before adding it again.
     */
    final void notifyFunctionListener(){
        if(activityFunctionListener != null) {
            activityFunctionListener.onViewRemoved(rootView);
        }
    }


    /**
     * Handles the play info reply. Every step goes through the manager field, so it must be
     * assigned before a reply arrives; failed replies or replies without data change nothing.
     */
    static class InteractivePlayInfoCallback implements IHttpCallback<ObjectValueParser<InteractivePlayResult>> {
        DateSongInteractivePlayManager manager;

        private void onBannerClick(InteractivePlayInfo interactivePlayInfo, View v) {
            manager.showInteractivePlay(interactivePlayInfo);
        }


        @Override
        public void onResult(ObjectValueParser<InteractivePlayResult> objectValueParser) throws Exception {
            if (objectValueParser.isSuccess()) {
                InteractivePlayResult result = objectValueParser.getValue();
                if (result != null && result.data != null) {
                    InteractivePlayInfo interactivePlayInfo = result.data;
                    // The root is reported removed before onViewAdded below, so the listener is
                    // told of a removal ahead of every addition.
                    manager.notifyFunctionListener();
                    // With an empty image url the banner keeps its current image, but the click
                    // handler and the view are still installed.
                    if (!TextUtils.isEmpty(interactivePlayInfo.img)) {
                        GlideUtil.loadImageUrl(manager.bannerView, interactivePlayInfo.img);
                    }
                    // The lambda captures this reply's info, so a tap opens the popup with the
                    // info from the latest successful reply.
                    manager.bannerView.setOnClickListener(view -> onBannerClick(interactivePlayInfo, view));
                    if (manager.activityFunctionListener != null) {
                        manager.activityFunctionListener.onViewAdded(manager.rootView);
                    }
                }
            }
        }
    }
}
